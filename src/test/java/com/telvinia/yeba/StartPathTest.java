/*
 * Drives SplashActivity the way a launcher would, then checks which screen it starts next, based
 * on whether a login was saved beforehand through the Screens helpers. Each test begins with
 * Screens.freshStart, so no token or user carries over from another test.
 */
package com.telvinia.yeba;

import android.content.Intent;

import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.module.beforeMain.activity.SplashActivity;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The program's start, from the launcher, against the REST server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * The same action and category a launcher sends, so the splash screen sees an ordinary cold
     * start.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    @Test
    public void withoutASavedTokenSplashOpensTheLoginScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup().get();

        Screens.openNext(splash, WxLoginActivity.class);
    }

    @Test
    public void withASavedTokenAndChatLoginSplashLoadsTheUserAndOpensMain() throws Exception {
        String mobile = Screens.registeredUser();
        Screens.loggedIn(mobile);
        // Clears the in-memory user that loggedIn left behind, so the currentUser assertion below
        // passes only if the splash screen loads the user again from the saved token.
        AppGlobals.currentUser = null;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, LAUNCHER).setup().get();

        // nextScreen returns the intent the splash screen started, and its component names the
        // activity that opens next.
        assertEquals(MainActivity.class.getName(), Screens.nextScreen(splash, 5).getComponent().getClassName());
        assertEquals(mobile, AppGlobals.currentUser.getMobile());
    }
}
