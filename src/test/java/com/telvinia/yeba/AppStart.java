package com.telvinia.yeba;

import android.app.Activity;
import android.content.Intent;

import com.telvinia.yeba.module.beforeMain.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test suite): launches the app from its launcher activity under
 * Robolectric, with the REST server stand-in running, follows the screens it opens and prints the one it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Empty session and cache, so the launch follows the path of a first start.
        Screens.freshStart();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("Started: " + screen.getClass().getSimpleName());
        // Waits up to 5 s for each next screen. Stops when none is started or the intent names no
        // explicit class.
        for (Intent next = Screens.nextScreen(screen, 5); next != null && next.getComponent() != null;
                next = Screens.nextScreen(screen, 5)) {
            // asSubclass throws if the started class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("Opened:  " + screen.getClass().getSimpleName());
        }
        System.out.println("Reached screen: " + screen.getClass().getName());
    }
}
