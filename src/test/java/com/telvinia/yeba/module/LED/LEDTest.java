/*
 * Types a message into the LED screen, starts it, and samples the message view's horizontal offset
 * before and after 320 ms of looper time. The test expects the offset to start above zero and then
 * shrink. Pausing the Choreographer in setUp makes frames run only as the looper clock advances,
 * so each idleMainLooper call moves the scroll forward by a fixed amount and the two readings are
 * repeatable.
 */
package com.telvinia.yeba.module.LED;

import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.LED.activity.LEDActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** The hand-held LED screen: the typed text runs across the screen. */
@RunWith(RobolectricTestRunner.class)
public class LEDTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        // frames only as the clock moves on, so the scrolling can be watched
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void theTypedTextScrollsAcrossTheScreen() throws Exception {
        LEDActivity led = Robolectric.buildActivity(LEDActivity.class).setup().get();

        Screens.type(led, R.id.et_led_content, "欢迎光临蓝调");
        Screens.click(led, R.id.tv_start);

        TextView text = led.findViewById(R.id.tv_led);
        // The first 100 ms lets the start click take effect before the text is checked and its
        // starting offset is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(Screens.showsText(led.findViewById(R.id.fl_led), "欢迎光临蓝调"));
        float entering = text.getTranslationX();
        // Twenty steps of 16 ms each, about one frame apiece, move the clock 320 ms in total.
        for (int frame = 0; frame < 20; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue("enters from the right: " + entering, entering > 0);
        assertTrue("moves to the left: " + text.getTranslationX(), text.getTranslationX() < entering);
    }
}
