package com.telvinia.yeba.module.game;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.game.activity.BarGameActivity;
import com.telvinia.yeba.module.game.activity.GameHorseActivity;
import com.telvinia.yeba.module.game.activity.GameMagicCubeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The in-bar games of the bar the user is in: the horse race and the magic cube; a stake costs Y coins. */
@RunWith(RobolectricTestRunner.class)
public class BarGamesTest {

    private BarGameActivity games;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        await(ApiClient.getInstance().syncWifi("room-2"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BarGameActivity.start(from);
        games = Screens.openNext(from, BarGameActivity.class);
    }

    /** taps the game's entry once the bar runs it */
    private void open(int position) throws InterruptedException {
        RecyclerView list = games.findViewById(R.id.rv);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(list, "赛马")
                && list.getChildAt(position).findViewById(R.id.iv_game).isSelected()));
        list.getChildAt(position).performClick();
    }

    @Test
    public void theMagicCubeShowsItsItems() throws Exception {
        open(0);
        GameMagicCubeActivity cube = Screens.openNext(games, GameMagicCubeActivity.class);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(cube.getWindow().getDecorView(), "红桃")));
    }

    @Test
    public void aHorseStakeIsRefusedWithoutYCoins() throws Exception {
        AppState.gold = 100; // the in-bar gold the bar's connection would report
        open(1);
        GameHorseActivity race = Screens.openNext(games, GameHorseActivity.class);
        View root = race.getWindow().getDecorView();
        RecyclerView horses = race.findViewById(R.id.rv);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "3号") && Screens.shows(root, "10Y币")));
        horses.getChildAt(2).performClick();
        Screens.click(race, R.id.bt_stake);

        assertTrue(Screens.withinRealSeconds(5, () -> "下注失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, await(ApiClient.getInstance().getHorseStakes(AppGlobals.currentUser.getId())).getOnNextEvents().get(0).size());
    }
}
