/*
 * Tests gifts and red packets in room-2, 外滩夜色, between two users. setUp registers another user,
 * keeps their nickname, id and token, and enters them into the room. It then logs in a second
 * registered user as the test's own user. Money reaches anyone only through server.fund. Actions
 * of the other user are made by swapping their token into AppGlobals.accessToken for a single
 * ApiClient call. Outcomes are checked in the room, gift and red-packet screens, and against
 * wallet_balance or the Y-coin balance.
 */
package com.telvinia.yeba.module.innear;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import com.obdanex.yebabase.StandInServer;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.gift.activity.GiftActivity;
import com.telvinia.yeba.module.gift.activity.SendGiftActivity;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.module.innear.activity.SendRedPacketActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.MoneyActivity;
import com.telvinia.yeba.module.money.activity.MyRedPacketActivity;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.telvinia.yeba.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gifts and red packets in a bar's chat room; no payment succeeds here, so nobody holds Y coins or wallet money. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * Used to fund users and to read their wallet_balance.
     */
    private Server server;
    private String otherName;
    private String otherId;
    /**
     * The other user's token, kept so their requests can still be made after the test's own login
     * replaces AppGlobals.accessToken.
     */
    private AccessToken otherToken;
    /**
     * The test's own mobile, used to log back in after a test has acted as a third user.
     */
    private String myMobile;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
        // another user, already in 外滩夜色
        Screens.loggedIn(Screens.registeredUser());
        otherName = AppGlobals.currentUser.getNickname();
        otherId = AppGlobals.currentUser.getId();
        otherToken = AppGlobals.accessToken;
        // The room is entered while the other user's session is still current, before the second
        // login below.
        await(ApiClient.getInstance().enterChatroom("room-2"));
        Screens.loggedIn(myMobile = Screens.registeredUser());
    }

    /** the row of a list under root that shows this text, or null */
    private static View rowShowing(View root, String text) {
        // Row matching inside a shown RecyclerView is delegated to ChatroomTest.row. If that finds
        // nothing, the search goes on into the children, so nested lists are reached too.
        if (root instanceof RecyclerView && root.isShown()) {
            View row = ChatroomTest.row((RecyclerView) root, text);
            if (row != null) {
                return row;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The other user, funded by the operator, sends a red packet of that sum in parts to 外滩夜色 from their phone. */
    private void otherSendsRedPacket(int yuan, int parts) throws InterruptedException {
        // Funds the wallet with exactly the packet's sum and 0 Y coins, so the other user can pay
        // it and ends at 0.
        server.fund(otherId, yuan, 0);
        // The token swap makes this one call act as the other user. finally restores the test's
        // own token even when the assertion fails.
        AccessToken mine = AppGlobals.accessToken;
        AppGlobals.accessToken = otherToken;
        try {
            assertTrue(await(ApiClient.getInstance().sendRedPacket("2", yuan, parts, 1, "大家喝好", true)).getOnErrorEvents().isEmpty());
        } finally {
            AppGlobals.accessToken = mine;
        }
    }

    /**
     * Reads the balance from the server, independent of anything the screens show.
     */
    private double wallet(String userId) {
        return server.user(userId).get("wallet_balance").getAsDouble();
    }

    @Test
    public void aRedPacketInTheRoomIsGrabbedIntoTheWallet() throws Exception {
        String me = AppGlobals.currentUser.getId();
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        // 10 yuan in 2 parts.
        otherSendsRedPacket(10, 2);
        View content = room.findViewById(android.R.id.content);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(content, otherName) && content.findViewById(R.id.iv_red_packet) != null));
        // the room asks for a word before grabbing
        Screens.type(room, R.id.et_sendmessage, "谢谢老板");
        Screens.click(room, R.id.iv_send);
        assertTrue(Screens.runUntil(10, () -> rowShowing(content, "谢谢老板") != null));

        content.findViewById(R.id.iv_red_packet).performClick();

        // The grab is polled through the wallet, not the UI. The "redpacket" dialog must then
        // report one of two parts taken, of 10 yuan.
        assertTrue(Screens.runUntil(10, () -> wallet(me) > 0));
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("redpacket");
        View panel = dialog.getDialog().getWindow().getDecorView();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(panel, "已领取1/2个，共10元")));
        assertTrue(wallet(me) < 10); // the other part waits in the packet
        // The sender's wallet held exactly 10, and all 10 went into the packet, so it is 0.
        assertEquals(0, wallet(otherId), 0);
    }

    @Test
    public void myRedPacketsShowWhatIGrabbedAndSent() throws Exception {
        String me = AppGlobals.currentUser.getId();
        // A single part of 10 yuan, so grabbing it gives the full 10.
        otherSendsRedPacket(10, 1);
        // the packet as the room shows it: the newest message of 外滩夜色
        String packet = await(ApiClient.getInstance().getChatroomMessages("room-2", 0)).getOnNextEvents().get(0).getData()
                .get(0).getExt().getRedpacket().getId();
        // Accepting through the API moves all 10 into this user's wallet.
        assertTrue(await(ApiClient.getInstance().acceptRedPacket(packet)).getOnErrorEvents().isEmpty());
        assertEquals(10, wallet(me), 0);
        // 6 yuan in 3 parts, sent from the room and paid from the wallet
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        Screens.click(room, R.id.tv_redpacket);
        SendRedPacketActivity send = Screens.openNext(room, SendRedPacketActivity.class);
        // Waits for a layout pass so the scroll view has a height before its fields are used.
        assertTrue(Screens.laidOutUntil(send, 1, () -> send.findViewById(R.id.scroll_view).getHeight() > 0));
        assertTrue(Screens.runUntil(10, () -> Screens.shows(send.getWindow().getDecorView(), "当前余额：10")));
        Screens.click(send, R.id.rl_paytype);
        // rl_chargepay in the pay-type popup chooses the balance, which the drop to 4 below
        // confirms.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_chargepay).performClick();
        Screens.type(send, R.id.et_red_packet_number, "3");
        Screens.type(send, R.id.et_red_packet_money, "6");
        Screens.click(send, R.id.toobar_right);
        assertTrue(Screens.runUntil(10, () -> "红包发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // 10 − 6 = 4 after sending 6 yuan from the wallet.
        assertEquals(4, wallet(me), 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_more);
        Screens.runUntil(2, () -> main.findViewById(R.id.tv_money_desc) != null);
        Screens.click(main, R.id.tv_money_desc);
        MoneyActivity money = Screens.openNext(main, MoneyActivity.class);
        Screens.click(money, R.id.tv_myredpacket);
        MyRedPacketActivity mine = Screens.openNext(money, MyRedPacketActivity.class);

        View root = mine.getWindow().getDecorView();
        // tv_receiver shows the 10.00 grabbed and tv_send the 6.00 sent. The list shows +10.0 with
        // the room's name.
        assertTrue(Screens.runUntil(10, () -> "10.00".equals(((TextView) mine.findViewById(R.id.tv_receiver)).getText().toString())
                && "6.00".equals(((TextView) mine.findViewById(R.id.tv_send)).getText().toString())));
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "+10.0") && Screens.shows(root, "外滩夜色")));
    }

    /** The room's gift button, then the other user in its list: the gift panel for them. */
    private View giftPanelFor(ChatroomEaseActivity room) throws Exception {
        // tv_gift lists the room's users; tapping the other user's row opens the "sendGift" panel
        // for them.
        Screens.click(room, R.id.tv_gift);
        View content = room.findViewById(android.R.id.content);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(content, otherName) && rowShowing(content, otherName) != null));
        Screens.runUntil(1, () -> false); // a user looks at the list (and its guide) before tapping
        // Checked again after the pause, so the tap lands on a row that is still shown.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(content, otherName) && rowShowing(content, otherName) != null));
        rowShowing(content, otherName).performClick();
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("sendGift");
        assertNotNull(dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void aGiftToAUserInTheRoomIsRefusedWithoutYCoinsThenShownThere() throws Exception {
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");

        View panel = giftPanelFor(room);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(panel, "玫瑰") && rowShowing(panel, "玫瑰") != null));
        assertTrue(Screens.shows(panel, otherName));
        // 0Y币 is this user's empty Y-coin balance as the panel shows it.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(panel, "0Y币")));
        rowShowing(panel, "玫瑰").performClick();
        panel.findViewById(R.id.fl_send).performClick();

        assertTrue(Screens.runUntil(10, () -> "Y币不足，请先充值".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The refusal also opens MyYBActivity, and the API confirms a Y-coin balance of 0.
        assertEquals(MyYBActivity.class.getName(), Screens.nextScreen(room, 5).getComponent().getClassName());
        assertEquals(0, await(ApiClient.getInstance().getYbBalance()).getOnNextEvents().get(0).getYb());

        // with Y coins the rose goes, and the room shows it among its gifts
        server.fund(AppGlobals.currentUser.getId(), 0, 100);
        // With 100 Y coins the same panel's send now goes through. rv_gift shows both names, and
        // 100 − 10 = 90 remains.
        panel.findViewById(R.id.fl_send).performClick();
        View gifts = room.findViewById(R.id.rv_gift);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(gifts, otherName) && Screens.showsText(gifts, AppGlobals.currentUser.getNickname())));
        assertEquals(90, await(ApiClient.getInstance().getYbBalance()).getOnNextEvents().get(0).getYb());
    }

    @Test
    public void theGiftPanelClosedAsSoonAsItsGiftsShowLeavesTheRoomWorking() throws Exception {
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");
        View panel = giftPanelFor(room);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(panel, "玫瑰")));

        panel.findViewById(R.id.view).performClick(); // tapped beside the panel before its first-use guide is due
        Screens.runUntil(1, () -> false);
        // The tap beside the panel dismisses it, so no "sendGift" fragment is left.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("sendGift"));
    }

    @Test
    public void theMoreTabsGiftsShowWhatTheUserReceived() throws Exception {
        String me = AppGlobals.currentUser.getId();
        // A third user logs in with 100 Y coins and sends the test's user two roses; the test's
        // own mobile then logs back in.
        Screens.loggedIn(Screens.registeredUser());
        StandInServer.start().fund(AppGlobals.currentUser.getId(), 0, 100);
        await(ApiClient.getInstance().sendGift(1, me, 1, 2)); // two roses, 10 Y coins each
        Screens.loggedIn(myMobile);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_more);
        Screens.runUntil(2, () -> main.findViewById(R.id.cellItemView_gift) != null);
        Screens.click(main, R.id.cellItemView_gift);
        GiftActivity gifts = Screens.openNext(main, GiftActivity.class);

        View root = gifts.getWindow().getDecorView();
        // Two roses at 10 Y coins each show as a total of 2.00 yuan. The rose row shows 2 without
        // not_get, while 游艇, never given, shows not_get.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "礼物总价值：2.00元")));
        View rose = rowShowing(root, "玫瑰");
        assertTrue(Screens.showsText(rose, "2") && !Screens.showsText(rose, gifts.getString(R.string.not_get)));
        assertTrue(Screens.showsText(rowShowing(root, "游艇"), gifts.getString(R.string.not_get)));
    }

    @Test
    public void theOlderGiftScreenFindsABarUserByNameAndGender() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String man = AppGlobals.currentUser.getNickname();
        Map<String, Object> gender = new HashMap<>();
        gender.put("gender", 1);
        // This user's gender is set to 1 on the server; the "只看男生" filter below keeps this user.
        await(ApiClient.getInstance().updateUser(gender));
        await(ApiClient.getInstance().enterChatroom("room-2"));
        Screens.loggedIn(myMobile);
        // The test's own user also enters room-2. The list is expected to leave this user out.
        await(ApiClient.getInstance().enterChatroom("room-2"));

        SendGiftActivity choose = Robolectric.buildActivity(SendGiftActivity.class).setup().get();
        View list = choose.findViewById(R.id.rv);
        // Not asserted: this only gives the bar's users time to load.
        Screens.withinRealSeconds(3, () -> Screens.shows(list, otherName)); // the bar's users load

        Screens.type(choose, R.id.et_yebaid, otherName);
        // Typing the other user's name filters out the man. Clearing the field below brings him
        // back.
        assertTrue(Screens.withinRealSeconds(5, () -> Screens.shows(list, otherName) && !Screens.showsText(list, man)));

        Screens.type(choose, R.id.et_yebaid, "");
        assertTrue(Screens.withinRealSeconds(5, () -> Screens.shows(list, otherName) && Screens.showsText(list, man)));
        assertFalse(Screens.showsText(list, AppGlobals.currentUser.getNickname()));
        Screens.click(choose, R.id.iv_option);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.runUntil(5, () -> rowShowing(popup, "只看男生") != null));
        rowShowing(popup, "只看男生").performClick();
        // After 只看男生, only the man remains and the other user is filtered out.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(list, man) && !Screens.showsText(list, otherName)));
    }

    @Test
    public void aRedPacketPaidFromAnEmptyWalletIsRefused() throws Exception {
        ChatroomEaseActivity room = ChatroomTest.enterRoom("外滩夜色");

        Screens.click(room, R.id.tv_redpacket);
        SendRedPacketActivity send = Screens.openNext(room, SendRedPacketActivity.class);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(send.getWindow().getDecorView(), "当前余额：0")));
        Screens.click(send, R.id.rl_paytype);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.rl_chargepay).performClick();
        Screens.type(send, R.id.et_red_packet_number, "5");
        Screens.type(send, R.id.et_red_packet_money, "20");
        Screens.click(send, R.id.toobar_right);

        // With 0 in the wallet, sending 20 yuan is refused with 零钱不足. The screen stays open and
        // starts no other activity.
        assertTrue(Screens.runUntil(10, () -> "零钱不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(send.isFinishing());
        assertEquals(null, shadowOf(send).getNextStartedActivity());
    }
}
