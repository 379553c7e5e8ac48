/*
 * Rolls the truth-or-dare wheel four times as a newly registered user and checks each roll's
 * toast. A result ending in a question mark must start with the truth label, and any other result
 * must start with the dare label. The game screen is the one GameTruthActivity.start opens from a
 * bare activity.
 */
package com.telvinia.yeba.module.game;

import android.app.Activity;

import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.game.activity.GameTruthActivity;
import com.telvinia.yeba.module.game.oldtruth.TruthOrBraveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Truth or dare: the wheel stops on a question and names it a truth (a question) or a dare (a task). */
@RunWith(RobolectricTestRunner.class)
public class TruthOrBraveTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
    }

    @Test
    public void eachRollNamesItsQuestionByWhatItIs() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GameTruthActivity.start(from);
        TruthOrBraveActivity game = Screens.openNext(from, TruthOrBraveActivity.class);

        for (int roll = 0; roll < 4; roll++) {
            // Clearing toasts first means the wait below can only end on this roll's toast, not on
            // the one left by the previous roll.
            ShadowToast.reset();
            Screens.click(game, R.id.ivPlay);
            assertTrue(Screens.runUntil(20, () -> ShadowToast.getTextOfLatestToast() != null));
            String result = ShadowToast.getTextOfLatestToast();
            // Either the ASCII "?" or the full-width "？" marks a question.
            boolean question = result.endsWith("?") || result.endsWith("？");
            // Both labels are three characters, so the toast's first three characters must equal
            // one of them, and the whole toast is the failure message. For example, a toast ending
            // in "？" must begin with "真心话".
            assertEquals(result, question ? "真心话" : "大冒险", result.substring(0, 3));
        }
    }
}
