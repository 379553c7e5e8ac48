package com.telvinia.yeba;

import android.app.Activity;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obdanex.yebabase.StandInServer;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.TemplateSMS;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.Md5Utils;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.beforeMain.activity.SplashActivity;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The program's start, from the launcher, against the REST server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    static final EMCallBack IGNORED = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // a fresh process: nobody logged in
        AppGlobals.accessToken = null;
        AppGlobals.currentUser = null;
        EMClient.getInstance().logout(false, IGNORED);
    }

    /** Runs the main looper for a while and returns the screen the activity started next. */
    static Intent nextScreen(Activity activity, long seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static final AtomicInteger MOBILES = new AtomicInteger(2000);

    /** A user registered on the stand-in the way the SMS screens do it; returns the mobile (password pw123456). */
    static String registeredUser() throws InterruptedException {
        String mobile = "1390000" + MOBILES.incrementAndGet();
        Map<String, String> headers = new HashMap<>();
        String time = "20261210120000";
        headers.put("Authorization", Base64.getEncoder().encodeToString(("YOUR_ACCOUNT_SID:" + time).getBytes()));
        await(ApiClient.getInstance().sendSms(headers,
                Md5Utils.md5("YOUR_ACCOUNT_SID" + "YOUR_ACCOUNT_TOKEN" + time).toUpperCase(),
                new TemplateSMS("YOUR_APP_ID", "1234,1", "52703", "0086" + mobile)));
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", "pw123456");
        await(ApiClient.getInstance().registerByMobile(params));
        return mobile;
    }

    @Test
    public void withASavedTokenAndChatLoginSplashLoadsTheUserAndOpensMain() throws Exception {
        String mobile = registeredUser();
        AppGlobals.accessToken = await(ApiClient.getInstance().loginByPassword(mobile, "pw123456")).getOnNextEvents().get(0);
        EMClient.getInstance().login(mobile, "im", IGNORED);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        Intent next = nextScreen(splash, 5);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, AppGlobals.currentUser.getMobile());
    }

    @Test
    public void withoutASavedTokenSplashOpensTheLoginScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        Intent next = nextScreen(splash, 5);

        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
