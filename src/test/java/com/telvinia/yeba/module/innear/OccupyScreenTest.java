/*
 * Runs the bar chat room's screen-occupy flows end to end under Robolectric: text, recorded video
 * and free picture occupies, the occupy prize, a refused payment and asking another person to pay.
 * setUp keeps the server returned by Screens.freshStart so that tests can fund the logged-in user
 * and read the balance back from it. Each test enters a room, opens a chooser dialog found by its
 * fragment tag, fills the occupy screen and sends it with the toolbar button. It then checks the
 * server's wallet, the room's window and the next recorded intent. textOccupy and activityPrize
 * hold the shared steps and need a room that is already entered.
 */
package com.telvinia.yeba.module.innear;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.Photos;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.module.innear.activity.OccupyScreenActivity;
import com.telvinia.yeba.module.innear.activity.OccupyScreenPayForMeActivity;
import com.telvinia.yeba.module.innear.activity.OccupyShareActivity;
import com.telvinia.yeba.module.money.activity.ChargeActivity;
import com.telvinia.yeba.module.qupaivideo.QuPaiRecordActivity;
import com.telvinia.yeba.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Occupying the screen of a bar from its chat room: packages, paying from the wallet, asking another to pay. */
@RunWith(RobolectricTestRunner.class)
public class OccupyScreenTest {

    /**
     * Server from freshStart; fund and user(...) on it set and read a user's money directly,
     * without going through the app's screens.
     */
    private Server server;
    /**
     * Id of the logged-in user, read after loggedIn so that fund and wallet address this account.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        me = AppGlobals.currentUser.getId();
    }

    /**
     * Reads the balance the server holds rather than the text on screen, so the assertions check
     * what was actually charged.
     */
    private double wallet() {
        return server.user(me).get("wallet_balance").getAsDouble();
    }

    /** From the room's occupy button, a text occupy with this text and the first package, ready to send. */
    private static OccupyScreenActivity textOccupy(ChatroomEaseActivity room, String text) throws Exception {
        // The chooser is a dialog fragment added after the click, so the helper waits for its tag
        // before reaching into its dialog.
        Screens.click(room, R.id.tv_occupyscreen);
        assertTrue(Screens.runUntil(5, () -> room.getSupportFragmentManager().findFragmentByTag("chooseOccupy") != null));
        DialogFragment chooser = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("chooseOccupy");
        chooser.getDialog().findViewById(R.id.tv_text_occupyscreen).performClick();
        OccupyScreenActivity occupy = Screens.openNext(room, OccupyScreenActivity.class);
        View root = occupy.getWindow().getDecorView();
        // The first package's label only appears once the package list has arrived. Waiting for it
        // means the send below uses that package, 10 Y coins for 10 seconds.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "10秒 10Y币")));
        Screens.type(occupy, R.id.et, text);
        return occupy;
    }

    @Test
    public void aTextOccupyPaidFromTheWalletShowsInTheRoom() throws Exception {
        // Funding 25 and paying the 10 of the first package leaves the 15 asserted below.
        server.fund(me, 25, 0);
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        OccupyScreenActivity occupy = textOccupy(room, "生日快乐小美");

        Screens.click(occupy, R.id.toobar_right);

        // The occupy screen finishing itself is the sign that the send went through.
        assertTrue(Screens.runUntil(10, occupy::isFinishing));
        assertEquals(15, wallet(), 0);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(room.getWindow().getDecorView(), "生日快乐小美")));
        // the first occupy in a bar offers its share card, with the order's QR code from the server
        Intent next = Screens.nextScreen(occupy, 5);
        // The share screen is only recorded as started, so it is built from that intent to check
        // that it loads the occupy's text.
        assertEquals(OccupyShareActivity.class.getName(), next.getComponent().getClassName());
        OccupyShareActivity share = Robolectric.buildActivity(OccupyShareActivity.class, next).setup().get();
        assertTrue(Screens.laidOutUntil(share, 5, () -> Screens.shows(share.getWindow().getDecorView(), "生日快乐小美")));
        assertFalse(share.isFinishing());
        // Rules out a "Not Found" toast while the share screen loads its data from the server.
        assertFalse(ShadowToast.showedToast("Not Found"));
    }

    /** Opens the bar's occupy activity from the room's activity button, on its prize page; its window */
    static View activityPrize(ChatroomEaseActivity room) throws InterruptedException {
        Screens.click(room, R.id.iv_acitity);
        // Same pattern as the chooser: the activity dialog is added asynchronously and is found by
        // its tag.
        assertTrue(Screens.runUntil(5, () -> room.getSupportFragmentManager().findFragmentByTag("occupyscreen_activity") != null));
        View dialog = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("occupyscreen_activity")).getDialog()
                .getWindow().getDecorView();
        ((ViewPager) dialog.findViewById(R.id.vPager)).setCurrentItem(1);
        // Page 1 of the dialog's pager is the prize page. The caller waits for the prize text
        // itself, because this method returns without waiting.
        return dialog;
    }

    @Test
    public void theTopOccupierWinsTheBarsOccupyActivityAndGivesAMobileForThePrize() throws Exception {
        // 25 is funded so the single text occupy of 10 can be paid.
        server.fund(me, 25, 0);
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        Screens.click(textOccupy(room, "霸屏赢香槟"), R.id.toobar_right);
        // Waiting until the server shows 15 ensures that the occupy is recorded before the prize
        // page is asked for its count.
        assertTrue(Screens.runUntil(10, () -> wallet() == 15));

        View dialog = activityPrize(room);

        // One paid occupy yields the one prize named in "您中了1次奖".
        assertTrue(Screens.runUntil(10, () -> Screens.shows(dialog, "您中了1次奖")));
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13900001111");
        dialog.findViewById(R.id.bt).performClick();
        // After the phone is submitted, the check mark shows and the input hides, which the app
        // only does once the number is accepted.
        assertTrue(Screens.runUntil(10, () -> dialog.findViewById(R.id.iv_phone_ok).isShown()));
        assertFalse(dialog.findViewById(R.id.et_phone).isShown());
    }

    @Test
    public void aFreeOccupyPictureIsUploadedAndShowsInTheRoom() throws Exception {
        // No funding is needed, since this path is the free picture occupy.
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        Screens.click(room, R.id.btn_more);
        GridView extend = room.findViewById(R.id.extend_menu);
        // The extend menu's grid creates its children only when laid out, hence laidOutUntil
        // before taking child 0.
        Screens.laidOutUntil(room, 1, () -> extend.getChildCount() > 0);
        extend.getChildAt(0).performClick(); // 免费发图
        assertTrue(Screens.runUntil(5, () -> room.getSupportFragmentManager().findFragmentByTag("free_occupyscreen") != null));
        DialogFragment free = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("free_occupyscreen");
        View dialog = free.getDialog().getWindow().getDecorView();
        // The image view opens the photo picker. Its recorded intent is answered below with one
        // JPEG in the cache, under the SELECTED_PHOTOS list extra.
        dialog.findViewById(R.id.iv).performClick();
        Intent picker = Screens.nextScreen(room, 5);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Photos.writeJpeg(room.getCacheDir() + "/free.jpg"));
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        String done = room.getString(R.string.upload_success);
        // The upload success string appears in the dialog only after the picked file has been
        // uploaded.
        assertTrue(Screens.withinRealSeconds(10, () -> Screens.shows(dialog, done)));
        ((EditText) dialog.findViewById(R.id.et)).setText("免费发图一张");

        dialog.findViewById(R.id.bt_confirm).performClick();

        assertTrue(Screens.runUntil(10, () -> Screens.shows(room.getWindow().getDecorView(), "免费发图一张")));
        // The confirmed free dialog removes itself from the fragment manager.
        assertTrue(Screens.runUntil(5, () -> !free.isAdded()));
    }

    @Test
    public void aRecordedVideoOccupyIsUploadedPaidAndShowsInTheRoom() throws Exception {
        // 25 covers the video price of ¥4 computed from the 8-second recording below.
        server.fund(me, 25, 0);
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        Screens.click(room, R.id.tv_occupyscreen);
        assertTrue(Screens.runUntil(5, () -> room.getSupportFragmentManager().findFragmentByTag("chooseOccupy") != null));
        DialogFragment chooser = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("chooseOccupy");
        chooser.getDialog().findViewById(R.id.tv_video_occupy).performClick();
        OccupyScreenActivity occupy = Screens.openNext(room, OccupyScreenActivity.class);
        Intent record = Screens.nextScreen(occupy, 5); // the recorder opens at once
        assertEquals(QuPaiRecordActivity.class.getName(), record.getComponent().getClassName());
        // No recorder runs, so the files are written at the two paths the app put into the
        // recorder intent: a few bytes for the video and a JPEG for the cover.
        Files.write(Paths.get(record.getStringExtra(QuPaiRecordActivity.OUT_PATH_EXTRA)), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Photos.writeJpeg(record.getStringExtra(QuPaiRecordActivity.OUT_PNG_EXTRA));
        // The result's "time" is in milliseconds: 8000 ms is 8 seconds, which at 0.5 a second
        // prices the occupy at ¥4 and leaves 21 of the 25.
        shadowOf(occupy).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("time", 8000L));
        View root = occupy.getWindow().getDecorView();
        String done = occupy.getString(R.string.upload_success);
        // The price text is checked only after the upload, once the screen has the video's length.
        assertTrue(Screens.withinRealSeconds(10, () -> Screens.shows(root, done)));
        assertTrue(Screens.shows(root, "¥4"));
        Screens.type(occupy, R.id.et, "我的霸屏视频");

        Screens.click(occupy, R.id.toobar_right);

        assertTrue(Screens.runUntil(10, occupy::isFinishing));
        assertEquals(21, wallet(), 0); // 8 seconds at 0.5 each, played once
        assertTrue(Screens.runUntil(10, () -> Screens.shows(room.getWindow().getDecorView(), "我的霸屏视频")));
    }

    @Test
    public void anOccupyIsRefusedWithoutMoneyInTheWallet() throws Exception {
        // A fresh user's wallet holds 0, so the first package of 10 cannot be paid.
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        OccupyScreenActivity occupy = textOccupy(room, "没钱也想霸屏");

        Screens.click(occupy, R.id.toobar_right);

        assertTrue(Screens.runUntil(10, () -> "余额不足，请先充值".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A refused payment sends the user to the charge screen rather than back to the room.
        assertEquals(ChargeActivity.class.getName(), Screens.nextScreen(occupy, 5).getComponent().getClassName());
        // Nothing is deducted, and the text must not reach the room.
        assertEquals(0, wallet(), 0);
        assertFalse(Screens.shows(room.getWindow().getDecorView(), "没钱也想霸屏"));
    }

    @Test
    public void anotherIsAskedToPayByALinkThatIsShared() throws Exception {
        server.fund(me, 25, 0);
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        OccupyScreenActivity occupy = textOccupy(room, "求代付霸屏");
        // Selecting pay-for-me before sending makes the toolbar button open the pay-for-me screen
        // instead of paying.
        Screens.click(occupy, R.id.rl_payforme);

        Screens.click(occupy, R.id.toobar_right);

        OccupyScreenPayForMeActivity payForMe = Screens.openNext(occupy, OccupyScreenPayForMeActivity.class);
        Screens.click(payForMe, R.id.bt_share);
        // "后可以再次分享" is the end of the message shown after a share, which limits how soon the link
        // can be shared again.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(payForMe.getWindow().getDecorView(), "后可以再次分享")));
        assertEquals(25, wallet(), 0); // nothing is paid until the other pays
        assertFalse(Screens.shows(room.getWindow().getDecorView(), "求代付霸屏"));
    }
}
