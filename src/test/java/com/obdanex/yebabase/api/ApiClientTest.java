/*
 * Runs ApiClient's calls against the server from StandInServer, driving each call to its end with
 * MainLooperRx.await or apiErrorCode. All tests share that server and its accounts, so each one
 * registers a fresh mobile through sendCode. The access token lives in AppGlobals: the tests set
 * it by hand, and the client's refresh replaces it.
 */
package com.obdanex.yebabase.api;

import com.obdanex.yebabase.StandInServer;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.PhoneCodeResp;
import com.obdanex.yebabase.bean.gsonbean.TemplateSMS;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.Md5Utils;
import com.telvinia.yeba.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** ApiClient against the REST server stand-in: token grants, SMS registration and login, refresh, error mapping. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Starts at 1000, so the first mobile is 13800001001; each call takes a new number, which
     * keeps registrations apart on a server that lives for the whole run.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger(1000);
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // AppGlobals is static and would otherwise carry the previous test's login into the next
        // one.
        AppGlobals.accessToken = null;
    }

    /** Sends the SMS code the way PhoneCodeVerityActivity does; returns the mobile. */
    private String sendCode(String code) throws InterruptedException {
        String mobile = "1380000" + MOBILES.incrementAndGet();
        Map<String, String> headers = new HashMap<>();
        String time = "20261210120000";
        // The header is Base64 of account id, colon and the fixed time string, and the signature
        // is the upper-case MD5 of id, token and the same time, so both must use one time value.
        headers.put("Authorization", Base64.getEncoder().encodeToString(("YOUR_ACCOUNT_SID:" + time).getBytes()));
        String sig = Md5Utils.md5("YOUR_ACCOUNT_SID" + "YOUR_ACCOUNT_TOKEN" + time).toUpperCase();
        PhoneCodeResp resp = await(ApiClient.getInstance()
                .sendSms(headers, sig, new TemplateSMS("YOUR_APP_ID", code + ",1", "52703", "0086" + mobile)))
                .getOnNextEvents().get(0);
        assertEquals("000000", resp.getResp().getRespCode());
        return mobile;
    }

    private static Map<String, Object> account(String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", "pw123456");
        return params;
    }

    /** Subscribes as the screens do (ErrorSubscriber) and returns the code of the APIError it handled. */
    private static int apiErrorCode(Observable<?> call) throws InterruptedException {
        // One-element arrays let the anonymous subscriber write results back; the code stays 0
        // when the failure was not an APIError.
        final int[] code = {0};
        final boolean[] done = {false};
        call.subscribe(new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                // Calling super.onError keeps ErrorSubscriber's own handling, which is how the
                // test receives handleApiError.
                super.onError(e);
                done[0] = true;
            }

            @Override
            public void handleApiError(APIError apiError) {
                code[0] = apiError.getCode();
            }
        });
        // Waits at most 500 rounds of 10 ms, about 5 seconds, running main-thread work in between.
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return code[0];
    }

    @Test
    public void clientTokenOpensTheClientEndpoints() throws Exception {
        AppGlobals.accessToken = await(ApiClient.getInstance().requestClientToken()).getOnNextEvents().get(0);

        // 13899999999 is not of the 1380000 form that sendCode makes, so no test registers it.
        OneResultResponse registered = await(ApiClient.getInstance().checkMobileRegistered("13899999999"))
                .getOnNextEvents().get(0);

        assertFalse(registered.isResult());
    }

    @Test
    public void registerBySmsThenLogInAndReadTheCurrentUser() throws Exception {
        String mobile = sendCode("4321");
        await(ApiClient.getInstance().registerByMobile(account(mobile)));

        AppGlobals.accessToken = await(ApiClient.getInstance().loginByPassword(mobile, "pw123456"))
                .getOnNextEvents().get(0);
        User me = await(ApiClient.getInstance().getCurrentUser()).getOnNextEvents().get(0);

        assertEquals(mobile, me.getMobile());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        String mobile = sendCode("1111");
        await(ApiClient.getInstance().registerByMobile(account(mobile)));
        AccessToken first = await(ApiClient.getInstance().loginByPassword(mobile, "pw123456")).getOnNextEvents().get(0);
        AppGlobals.accessToken = first;
        server.expireAccessTokens();

        User me = await(ApiClient.getInstance().getCurrentUser()).getOnNextEvents().get(0);

        assertEquals(mobile, me.getMobile());
        // The retried call leaves a new token in AppGlobals, so the refresh wrote its result back.
        assertNotEquals(first.getAccess_token(), AppGlobals.accessToken.getAccess_token());
    }

    @Test
    public void wrongSmsCodeAndWrongPasswordAreApiErrors() throws Exception {
        String mobile = sendCode("2222");
        Map<String, Object> wrongCode = account(mobile);
        wrongCode.put("code", "9999");
        // The code sent was 2222 but registration uses 9999; the rejected attempt leaves the
        // mobile free for the plain registration below.
        assertEquals(20207, apiErrorCode(ApiClient.getInstance().registerByMobile(wrongCode)));

        await(ApiClient.getInstance().registerByMobile(account(mobile)));
        assertEquals(20201, apiErrorCode(ApiClient.getInstance().loginByPassword(mobile, "wrong-pw")));
    }
}
