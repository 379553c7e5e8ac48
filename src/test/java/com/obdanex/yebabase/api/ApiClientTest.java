package com.obdanex.yebabase.api;

import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import okhttp3.OkHttpClient;
import rx.observers.TestSubscriber;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ApiClient against a small OAuth-style server started by the test: token grants, the refresh on an expired token
 * (code 1002) and the mapping of an error body to APIError.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static HttpServer server;
    /** token the server accepts now */
    private static String validToken;
    private static String refreshToken;
    private static int disabledCode;
    private static final List<Map<String, String>> grants = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/token", ApiClientTest::token);
            server.createContext("/users/me", ApiClientTest::me);
            server.start();
        }
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppGlobals.appCallback = (OkHttpClient.Builder builder) -> { };
        AppGlobals.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppGlobals.accessToken = null;
        AppGlobals.isSyncing = false;
        validToken = null;
        refreshToken = null;
        disabledCode = 0;
        grants.clear();
    }

    private static void token(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        grants.add(form);
        String grant = form.get("grant_type");
        if ("password".equals(grant) && !"secret".equals(form.get("password"))) {
            send(ex, 401, "{\"code\":1001,\"message\":\"wrong password\"}");
            return;
        }
        if ("refresh_token".equals(grant) && !form.get("refresh_token").equals(refreshToken)) {
            send(ex, 401, "{\"code\":1003,\"message\":\"bad refresh token\"}");
            return;
        }
        validToken = "t" + grants.size();
        refreshToken = "r" + grants.size();
        send(ex, 200, "{\"data\":{\"access_token\":\"" + validToken + "\",\"token_type\":\"Bearer\",\"refresh_token\":\""
                + refreshToken + "\"}}");
    }

    private static void me(HttpExchange ex) throws IOException {
        if (disabledCode != 0) {
            send(ex, 403, "{\"code\":" + disabledCode + ",\"message\":\"user disabled\"}");
        } else if (validToken != null && ("Bearer " + validToken).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 200, "{\"data\":{\"id\":\"7\",\"nickname\":\"Ann\"}}");
        } else {
            send(ex, 401, "{\"code\":1002,\"message\":\"token expired\"}");
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void clientTokenIsRequestedWithClientCredentials() throws Exception {
        ApiClient.clientSecret = "s3";
        AccessToken token = await(ApiClient.getInstance().requestClientToken()).getOnNextEvents().get(0);

        assertEquals(validToken, token.getAccess_token());
        assertEquals("client_credentials", grants.get(0).get("grant_type"));
        assertEquals("yeba-android", grants.get(0).get("client_id"));
        assertEquals("s3", grants.get(0).get("client_secret"));
    }

    @Test
    public void wrongPasswordEndsInError() throws Exception {
        TestSubscriber<AccessToken> login = await(ApiClient.getInstance().loginByPassword("13800000000", "nope"));

        assertEquals(1, login.getOnErrorEvents().size());
        assertEquals("password", grants.get(0).get("grant_type"));
        assertEquals("nope", grants.get(0).get("password"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        AppGlobals.accessToken = await(ApiClient.getInstance().loginByPassword("13800000000", "secret"))
                .getOnNextEvents().get(0);
        validToken = null; // the server lets the token expire

        TestSubscriber<User> me = await(ApiClient.getInstance().getCurrentUser());

        assertEquals("Ann", me.getOnNextEvents().get(0).getNickname());
        assertEquals("refresh_token", grants.get(1).get("grant_type"));
        assertEquals("r1", grants.get(1).get("refresh_token"));
        assertEquals(validToken, AppGlobals.accessToken.getAccess_token());
    }

    @Test
    public void errorBodyIsMappedToApiError() throws Exception {
        disabledCode = 20205;

        TestSubscriber<User> me = await(ApiClient.getInstance().getCurrentUser());

        Throwable error = me.getOnErrorEvents().get(0);
        assertTrue(error instanceof APIError);
        assertEquals(20205, ((APIError) error).getCode());
        assertEquals("user disabled", error.getMessage());
    }
}
