/*
 * Drives the dice screens with a registered, logged-in user and an accelerometer added to
 * Robolectric's sensor manager. The dice test picks a count from the toolbar's popup, simulates a
 * shake by sending two accelerometer readings to the registered listeners, and counts the dice
 * that show and the dice that have turned. A second screen then shows whether the count was kept.
 * The find-tab test follows the main screen's grid to the dice entry and checks that the web page
 * loaded is the one named in the server config.
 */
package com.telvinia.yeba.module.game;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdanex.yebabase.util.ConfigUtils;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.game.activity.DiceActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dice games: the dice screen rolls the chosen number of dice on a shake and keeps the choice; the find tab's dice
 * opens the web game.
 */
@RunWith(RobolectricTestRunner.class)
public class DiceTest {

    /**
     * The six dice image ids; shown counts those among them that are visible.
     */
    private static final int[] DICE = {R.id.iv_dice1, R.id.iv_dice2, R.id.iv_dice3, R.id.iv_dice4, R.id.iv_dice5,
            R.id.iv_dice6};
    private Sensor accelerometer;
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added so the dice screen can register for it and the shake events
        // below reach that listener.
        shadowOf(sensors).addSensor(accelerometer);
    }

    /** The dice shown, each rolled (turned) or not. */
    private static int shown(DiceActivity dice, boolean rolled) {
        int count = 0;
        for (int id : DICE) {
            View die = dice.findViewById(id);
            // A die counts as rolled only when its rotation is exactly 720 degrees, two full
            // turns; a null or hidden die is never counted.
            if (die != null && die.getVisibility() == View.VISIBLE && (!rolled || die.getRotation() == 720f)) {
                count++;
            }
        }
        return count;
    }

    /** A jerk of the phone: two accelerometer readings 80 ms apart (the shaker times them by the wall clock). */
    private void shake() throws InterruptedException {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(80);
        // The second reading differs from the first by 100 on every axis.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{100, 100, 109.8f}).build());
    }

    @Test
    public void theChosenDiceRollOnAShakeAndStayChosen() throws Exception {
        DiceActivity dice = Robolectric.buildActivity(DiceActivity.class).setup().get();
        Screens.click(dice, R.id.toobar_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView counts = popup.getContentView().findViewById(R.id.rv);
        // Nothing lays out the popup's list here, so it is measured at 300 wide and at most 1000
        // high and then laid out at its measured height, which makes the RecyclerView create its
        // rows.
        counts.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        counts.layout(0, 0, 300, counts.getMeasuredHeight());
        // Row 2 is the third count, which the toolbar then shows as "3颗".
        counts.getChildAt(2).performClick();
        assertEquals("3颗", ((TextView) dice.findViewById(R.id.toobar_right)).getText().toString());

        shake();

        // Waits up to 3 seconds until exactly three dice are visible and all three have turned.
        assertTrue(Screens.runUntil(3, () -> shown(dice, false) == 3 && shown(dice, true) == 3));
        // A new dice screen shows three dice with no choice made on it, so the count was stored
        // and read back.
        DiceActivity again = Robolectric.buildActivity(DiceActivity.class).setup().get();
        assertTrue(Screens.runUntil(2, () -> shown(again, false) == 3));
    }

    @Test
    public void theFindTabsDiceOpensTheDiceGamePageTheServerNames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_find);
        // The grid is reached only after the config has loaded and the nearby row exists.
        assertTrue(Screens.laidOutUntil(main, 5, () -> ConfigUtils.config != null
                && main.findViewById(R.id.rv_near) != null));
        // the grid: nearby (the row holding rv_near), recruiting, bar show, a text row, then the dice
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_near).getParent().getParent();
        // Position 4 is clicked through its view holder, which exists because the grid has been
        // laid out.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        ProblemActivity game = Screens.openNext(main, ProblemActivity.class);

        WebView page = game.findViewById(R.id.webView);
        String url = ConfigUtils.config.getGames().getOnline_dice_game_url();
        // startsWith lets the screen add to the configured address, such as query parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(url));
    }
}
