/*
 * Plays the in-bar games against a freshly started server. Before each test a new user is
 * registered and logged in, the app enters chatroom "room-2", and the games list is opened from a
 * bare Activity. Each test funds the user with Y coins and opens one game from the list once its
 * entry shows as running. It then picks an option, stakes, and checks the toast, the two Y coin
 * labels on the screen and the balance read back from the server.
 */
package com.telvinia.yeba.module.game;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.game.activity.BarGameActivity;
import com.telvinia.yeba.module.game.activity.GameHorseActivity;
import com.telvinia.yeba.module.game.activity.GameMagicCubeActivity;
import com.telvinia.yeba.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The in-bar games of the bar the user is in: the horse race and the magic cube; a stake costs Y coins. */
@RunWith(RobolectricTestRunner.class)
public class BarGamesTest {

    private Server server;
    private BarGameActivity games;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        // The chatroom is entered before the games screen opens, so the screen starts inside that
        // room.
        await(ApiClient.getInstance().enterChatroom("room-2"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BarGameActivity.start(from);
        games = Screens.openNext(from, BarGameActivity.class);
    }

    /** taps the game's entry once the bar runs it */
    private void open(int position) throws InterruptedException {
        // Entry positions are fixed for the tests: 0 opens the magic cube and 1 the horse race.
        RecyclerView list = games.findViewById(R.id.rv);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(list, "赛马")
                && list.getChildAt(position).findViewById(R.id.iv_game).isSelected()));
        list.getChildAt(position).performClick();
    }

    /** what the screen's toolbar and bet bar show of the user's Y coins */
    private static boolean showsGold(Activity game, String toolbar, String left) {
        // The toolbar label follows the balance, and the bet-bar label what would be left after
        // the stake being chosen; both must match the given texts exactly.
        return toolbar.equals(((TextView) game.findViewById(R.id.toobar_right)).getText().toString())
                && left.equals(((TextView) game.findViewById(R.id.tv_gold_have)).getText().toString());
    }

    private static int goldOnTheServer() throws InterruptedException {
        // Reads the gold from the first answer of a refreshUserGold call for the current user.
        return await(ApiClient.getInstance().refreshUserGold(AppGlobals.currentUser.getId())).getOnNextEvents().get(0).getGold();
    }

    @Test
    public void aMagicCubeStakeIsPaidFromTheUsersYCoins() throws Exception {
        server.fund(AppGlobals.currentUser.getId(), 0, 30);
        open(0);
        GameMagicCubeActivity cube = Screens.openNext(games, GameMagicCubeActivity.class);
        RecyclerView items = cube.findViewById(R.id.rv);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(cube.getWindow().getDecorView(), "红桃") && showsGold(cube, "30", "30")));

        // Picking the first item drops what is left from 30 to 20 while the toolbar keeps 30,
        // since nothing is paid before the stake is sent.
        items.getChildAt(0).performClick();
        assertTrue(showsGold(cube, "30", "20"));
        Screens.click(cube, R.id.bt_stake);

        assertTrue(Screens.withinRealSeconds(5, () -> "押注成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the stake both labels show 20, which matches the server's 30 - 10.
        assertTrue(showsGold(cube, "20", "20"));
        assertEquals(20, goldOnTheServer());
    }

    @Test
    public void aHorseStakeIsPaidFromTheUsersYCoins() throws Exception {
        server.fund(AppGlobals.currentUser.getId(), 0, 10);
        open(1);
        GameHorseActivity race = Screens.openNext(games, GameHorseActivity.class);
        View root = race.getWindow().getDecorView();
        RecyclerView horses = race.findViewById(R.id.rv);
        // The poll also waits until the latest dialog is no longer showing, so the taps below
        // reach the screen.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "3号") && Screens.shows(root, "10Y币") && showsGold(race, "10", "10") && !ShadowDialog.getLatestDialog().isShowing()));

        // The third row is horse 3, which the server then records as the stake's horse id.
        horses.getChildAt(2).performClick();
        Screens.click(race, R.id.bt_stake);

        assertTrue(Screens.withinRealSeconds(5, () -> "下注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, await(ApiClient.getInstance().getHorseStakes(AppGlobals.currentUser.getId())).getOnNextEvents().get(0).get(0).getHorseid());
        // The whole 10 Y coins go on the stake, leaving 0.
        assertEquals(0, goldOnTheServer());
    }
}
