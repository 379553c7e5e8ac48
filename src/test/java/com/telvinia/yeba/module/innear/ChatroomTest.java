/*
 * Exercises a bar's chat room with two users on one server. setUp registers a second user, puts it
 * in "room-2" and keeps its token, name and id, then logs in a new user who drives the screens.
 * The second user acts through otherSays or asOther, which lend its token to the API client and
 * put the driver's back afterwards. enterRoom walks from the bars tab of the main screen into the
 * bar's room, and GiftTest reuses it together with row. The tests check messages, mentions, gifts,
 * magic texts, rankings, the occupy prize and the older room screen against both the screens and
 * the server's records.
 */
package com.telvinia.yeba.module.innear;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatRoomListener;
import com.obdanex.yebabase.StandInServer;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.telvinia.yeba.module.gift.activity.ChooseBarPersonActivity;
import com.telvinia.yeba.module.innear.activity.AtMeActivity;
import com.telvinia.yeba.module.innear.activity.AtMeDetailsActivity;
import com.telvinia.yeba.module.innear.activity.ChatroomActivity;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.module.innear.activity.ChatroomMessageActivity;
import com.telvinia.yeba.module.innear.activity.RankActivity;
import com.telvinia.yeba.server.Server;
import com.telvinia.yeba.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A bar's live chat room, entered from the bars tab once the user is in the bar. */
@RunWith(RobolectricTestRunner.class)
public class ChatroomTest {

    /**
     * Returned by Screens.freshStart. Tests use it to fund users and to read their records, such
     * as yb_count.
     */
    private Server server;
    /**
     * Lent to the API client so that a call counts as the second user's.
     */
    private AccessToken otherToken;
    private String otherName;
    private String otherId;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
        // another user, already in 外滩夜色
        Screens.loggedIn(Screens.registeredUser());
        // These three values must be read before the second loggedIn call, which replaces
        // AppGlobals' token and current user with the driver's.
        otherToken = AppGlobals.accessToken;
        otherName = AppGlobals.currentUser.getNickname();
        otherId = AppGlobals.currentUser.getId();
        // Seats the second user in room-2, which these tests pair with bar "2", 外滩夜色.
        await(ApiClient.getInstance().enterChatroom("room-2"));
        Screens.loggedIn(Screens.registeredUser());
    }

    /** The other user says this in the room from their own phone (their token on the same server). */
    private void otherSays(String text) throws InterruptedException {
        // The finally block restores the driver's token even when the assertion fails, so later
        // steps act as the driver again.
        AccessToken mine = AppGlobals.accessToken;
        AppGlobals.accessToken = otherToken;
        try {
            // The call must finish with no error events. null stands where the mention tests pass
            // the list of mentioned user ids.
            assertTrue(await(ApiClient.getInstance().sendChatroomMessage("room-2", text, -1, null)).getOnErrorEvents().isEmpty());
        } finally {
            AppGlobals.accessToken = mine;
        }
    }

    /** Does this as the other user, from their own phone in 外滩夜色; no error may come back. */
    private void asOther(Callable<Observable<?>> call) throws Exception {
        AccessToken mine = AppGlobals.accessToken;
        // barId is swapped to "2" along with the token, so calls that read the current bar act on
        // 外滩夜色. Both values are restored in finally.
        String bar = AppGlobals.barId;
        AppGlobals.accessToken = otherToken;
        AppGlobals.barId = "2";
        try {
            // The Callable builds the Observable only after the swap, so the request goes out with
            // the second user's token and bar.
            assertTrue(await(call.call()).getOnErrorEvents().isEmpty());
        } finally {
            AppGlobals.accessToken = mine;
            AppGlobals.barId = bar;
        }
    }

    /**
     * Searches depth-first, in child order, for the first shown RecyclerView with id rv. isShown
     * skips a list hidden by itself or by an ancestor. Returns null when nothing matches.
     */
    private static RecyclerView barList(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = barList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View row(RecyclerView list, String text) {
        // Checks only the rows currently attached to the list. A null list gives null without
        // throwing, so callers can poll before the list exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (Screens.showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Enters the bar from its row in the bars tab, then opens its chat room from the bar's inner page. */
    static ChatroomEaseActivity enterRoom(String bar) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_bar);
        View pager = main.findViewById(R.id.vPager);
        // Waits for both the bar's name and a list row holding it, because the name alone might
        // appear outside the list.
        assertTrue(Screens.runUntil(20, () -> Screens.shows(pager, bar) && row(barList(pager), bar) != null));
        row(barList(pager), bar).findViewById(R.id.cl_enter).performClick();
        // The bar's inner page is ready once it shows the room entry text; for 外滩夜色 that text is
        // "进入外滩夜色聊天室".
        assertTrue(Screens.runUntil(20, () -> Screens.shows(pager, "进入" + bar + "聊天室")));
        main.findViewById(R.id.fl_chatroom).performClick();
        // The room screen is whichever activity main starts after the chat room tile is clicked.
        return Screens.openNext(main, ChatroomEaseActivity.class);
    }

    private static boolean roomShows(ChatroomEaseActivity room, String text) throws InterruptedException {
        // The text must appear somewhere in the window and also in a row of the message list, so
        // text that shows only in a title or the input box does not count.
        return Screens.runUntil(10, () -> Screens.shows(room.getWindow().getDecorView(), text)
                && row(room.findViewById(R.id.rv), text) != null);
    }

    @Test
    public void enteringABarsRoomJoinsItAndShowsWhatWasSaid() throws Exception {
        // Said before the driver enters, so the room has to load it as earlier history.
        otherSays("有人拼桌吗");
        List<String> joined = new ArrayList<>();
        // Registered before enterRoom so that the join made on entry is recorded, as
        // "roomId:participant".
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(new EaseChatRoomListener() {
            @Override
            public void onMemberJoined(String roomId, String participant) {
                joined.add(roomId + ":" + participant);
            }
        });

        ChatroomEaseActivity room = enterRoom("外滩夜色");

        assertTrue(joined.contains("room-2:" + AppGlobals.currentUser.getId()));
        assertTrue(Screens.shows(room.getWindow().getDecorView(), "外滩夜色"));
        assertTrue(roomShows(room, "有人拼桌吗"));
        List<String> barUsers = new ArrayList<>();
        // Reads the first page of bar 2's users from the API. Entering the room must have added
        // the driver to that list.
        for (NewResponse<User> user : await(ApiClient.getInstance().getUserPage("2", 1, 13)).getOnNextEvents().get(0).getData()) {
            barUsers.add(user.getData().getId());
        }
        assertTrue(barUsers.contains(AppGlobals.currentUser.getId()));
        // A "Not Found" toast would mean a request made on entry failed.
        assertFalse(ShadowToast.showedToast("Not Found"));
    }

    @Test
    public void aTypedTextIsSentToTheRoomAndShown() throws Exception {
        ChatroomEaseActivity room = enterRoom("外滩夜色");

        Screens.type(room, R.id.et_sendmessage, "今晚谁请客");
        Screens.click(room, R.id.iv_send);

        assertTrue(roomShows(room, "今晚谁请客"));
        // The last message in the local chat-room conversation for room-2 must be the typed text,
        // sent as a chat-room message from the driver's id.
        EMMessage sent = EMClient.getInstance().chatManager()
                .getConversation("room-2", EMConversation.EMConversationType.ChatRoom, false).getLastMessage();
        assertEquals(EMMessage.ChatType.ChatRoom, sent.getChatType());
        assertEquals(AppGlobals.currentUser.getId(), sent.getFrom());
        assertEquals("今晚谁请客", ((EMTextMessageBody) sent.getBody()).getMessage());
    }

    @Test
    public void anotherUsersMessageAppearsInTheRoom() throws Exception {
        ChatroomEaseActivity room = enterRoom("外滩夜色");

        // Said after the driver has entered, so it must reach the open room rather than arrive as
        // history.
        otherSays("来一杯长岛冰茶");

        assertTrue(roomShows(room, "来一杯长岛冰茶"));
        // The message's row must also carry the sender's nickname.
        assertTrue(Screens.showsText(row(room.findViewById(R.id.rv), "来一杯长岛冰茶"), otherName));
    }

    @Test
    public void aMagicTextInAnOperatorsColourIsPaidInYCoinsAndShown() throws Exception {
        String me = AppGlobals.currentUser.getId();
        ChatroomEaseActivity room = enterRoom("外滩夜色");

        Screens.click(room, R.id.iv_magic);

        View root = room.getWindow().getDecorView();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "彩虹跑马灯") && Screens.shows(root, "50Y币")));
        // A disabled colour must not be offered in the panel.
        assertFalse(Screens.shows(root, "停用的颜色"));
        assertTrue(Screens.runUntil(5, () -> Screens.shows(root, "火焰") && row(room.findViewById(R.id.rv_magic), "火焰") != null));
        row(room.findViewById(R.id.rv_magic), "火焰").performClick();
        Screens.type(room, R.id.et_sendmessage, "生日快乐");
        Screens.click(room, R.id.iv_send);
        // The driver starts with no Y coins, so sending must raise a dialog fragment whose window
        // shows "Y币不足". Fragments that are not dialogs, or have no dialog, are skipped.
        assertTrue(Screens.runUntil(10, () -> room.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && Screens.shows(((DialogFragment) f).getDialog().getWindow().getDecorView(), "Y币不足"))));

        // Adds no wallet money and 100 Y coins; across these tests the second argument is wallet
        // yuan and the third is Y coins.
        server.fund(me, 0, 100);
        Screens.runUntil(2, () -> false); // the send button takes one tap in 1.5 s
        Screens.click(room, R.id.iv_send);
        assertTrue(roomShows(room, "生日快乐"));
        // 100 − 90 = 10, so the fire colour costs 10 Y coins, not the 50 shown for the rainbow
        // one.
        assertEquals(90, server.user(me).get("yb_count").getAsInt());
    }

    @Test
    public void mentionsAndGiftsToTheUserShowInTheRoomsMessages() throws Exception {
        String me = AppGlobals.currentUser.getId();
        // The second user needs Y coins before it can pay for the gift below.
        server.fund(otherId, 0, 100);
        // Passing the driver's id as the mention list makes this a mention. The next message
        // mentions nobody and must stay off the mentions page.
        asOther(() -> ApiClient.getInstance().sendChatroomMessage("room-2", "@你 一起喝一杯", -1, Collections.singletonList(me)));
        otherSays("没提到你的话");
        asOther(() -> ApiClient.getInstance().sendGift(1, me, 2, 1));
        ChatroomEaseActivity room = enterRoom("外滩夜色");

        Screens.click(room, R.id.iv_message);

        ChatroomMessageActivity messages = Screens.openNext(room, ChatroomMessageActivity.class);
        View pager = messages.findViewById(R.id.vPager);
        // Page 0 of the messages pager lists mentions together with the sender's name.
        assertTrue(Screens.laidOutUntil(messages, 10, () -> Screens.showsText(pager, "@你 一起喝一杯")));
        assertTrue(Screens.showsText(pager, otherName));
        assertFalse(Screens.showsText(pager, "没提到你的话"));
        ((ViewPager) pager).setCurrentItem(1);
        // Page 1 lists received gifts, where the rose sent above must appear.
        assertTrue(Screens.laidOutUntil(messages, 10, () -> Screens.showsText(pager, "玫瑰")));
    }

    @Test
    public void theDaysFirstGiverIsOnTopOfTheRoom() throws Exception {
        // 600 Y coins pays for gift 2, the champagne.
        server.fund(otherId, 0, 600);
        String me = AppGlobals.currentUser.getId();
        asOther(() -> ApiClient.getInstance().sendGift(2, me, 1, 1)); // 香槟, more than the others give here

        ChatroomEaseActivity room = enterRoom("外滩夜色");

        // The top-user frame may not exist yet, so it is checked for null before its text is read.
        assertTrue(Screens.laidOutUntil(room, 10, () -> room.findViewById(R.id.fl_topuser) != null
                && Screens.showsText(room.findViewById(R.id.fl_topuser), otherName)));
    }

    @Test
    public void theBarsOccupyActivityShowsNoPrizeBeforeAnOccupy() throws Exception {
        ChatroomEaseActivity room = enterRoom("外滩夜色");

        // The activity icon, id iv_acitity, must be shown before the prize view is opened from it.
        assertTrue(Screens.laidOutUntil(room, 10, () -> room.findViewById(R.id.iv_acitity).isShown()));
        View dialog = OccupyScreenTest.activityPrize(room);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(dialog, "您尚未中奖呢")));
    }

    @Test
    public void theRankingsComeFromRedPacketsGiftsAndOccupies() throws Exception {
        String me = AppGlobals.currentUser.getId();
        String myName = AppGlobals.currentUser.getNickname();
        // 30 wallet yuan and 100 Y coins pay for the three roses, the red packet and the occupy
        // sent below.
        server.fund(otherId, 30, 100);
        asOther(() -> ApiClient.getInstance().sendGift(1, me, 1, 3));
        asOther(() -> ApiClient.getInstance().sendRedPacket("2", 20, 4, 1, "大家喝好", true));
        asOther(() -> ApiClient.getInstance().createOccupyScreen("3", Collections.emptyList(), "看我霸屏", false, null));
        ChatroomEaseActivity room = enterRoom("外滩夜色");

        Screens.click(room, R.id.iv_rank_go);

        RankActivity rank = Screens.openNext(room, RankActivity.class);
        ViewPager pager = rank.findViewById(R.id.vPager);
        // Page order as asserted here: page 0 shows the red packet sender with ¥20, and pages 1
        // and 2 show ¥30 for the giver and for the driver who received the three roses.
        assertTrue(Screens.laidOutUntil(rank, 10, () -> Screens.showsText(pager, otherName) && Screens.showsText(pager, "¥20")));
        pager.setCurrentItem(1);
        assertTrue(Screens.laidOutUntil(rank, 10, () -> Screens.showsText(pager, otherName) && Screens.showsText(pager, "¥30")));
        pager.setCurrentItem(2);
        assertTrue(Screens.laidOutUntil(rank, 10, () -> Screens.showsText(pager, myName) && Screens.showsText(pager, "¥30")));
        pager.setCurrentItem(3);
        // The last page shows the occupy sender with ¥10.
        assertTrue(Screens.laidOutUntil(rank, 10, () -> Screens.showsText(pager, otherName) && Screens.showsText(pager, "¥10")));
    }

    /** The older room screen, opened by its start helper from the bar's room. */
    private static ChatroomActivity olderRoom() throws Exception {
        ChatroomEaseActivity room = enterRoom("外滩夜色");
        // launch starts ChatroomActivity from the open room, and openNext then takes the screen it
        // started.
        ChatroomActivity.launch(room);
        return Screens.openNext(room, ChatroomActivity.class);
    }

    @Test
    public void theOlderRoomScreenShowsTheRoomsMessagesOnce() throws Exception {
        otherSays("有人拼桌吗");
        ChatroomActivity older = olderRoom();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(older.getWindow().getDecorView(), "有人拼桌吗")));
        assertTrue(Screens.showsText(older.getWindow().getDecorView(), otherName));

        // The condition never holds, so this only lets the bound pass while the list pages.
        // Afterwards the message must appear in exactly one laid-out row, never twice.
        Screens.runUntil(2, () -> false); // the list pages on to older messages
        RecyclerView list = older.findViewById(R.id.rv);
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            shown += Screens.showsText(list.getChildAt(i), "有人拼桌吗") ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void theOlderRoomSendsATypedTextAndOpensItsMagicPanel() throws Exception {
        ChatroomActivity older = olderRoom();
        View root = older.getWindow().getDecorView();

        Screens.type(older, R.id.et_sendmessage, "老地方见");
        Screens.click(older, R.id.iv_send);

        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "老地方见")));
        List<String> said = new ArrayList<>();
        // Page 0 of the server's message list for the driver's id must hold the sent text.
        for (ChatroomMessage m : await(ApiClient.getInstance().getChatroomMessageList(AppGlobals.currentUser.getId(), 0)).getOnNextEvents().get(0)) {
            said.add(m.getContent());
        }
        assertTrue(said.contains("老地方见"));
        Screens.click(older, R.id.iv_magic);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "彩虹跑马灯")));
    }

    @Test
    public void anAtInTheOlderRoomOffersTheBarsUsers() throws Exception {
        ChatroomActivity older = olderRoom();

        // A lone "@" must open the bar-person chooser, and that list must include the second user.
        Screens.type(older, R.id.et_sendmessage, "@");

        ChooseBarPersonActivity chooser = Screens.openNext(older, ChooseBarPersonActivity.class);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(chooser.findViewById(R.id.rv), otherName)));
    }

    @Test
    public void aReplyFromAMentionsDetailsTellsTheRoomIsNotConnected() throws Exception {
        String me = AppGlobals.currentUser.getId();
        // Taken before sending so the check below can accept either the minute of sending or the
        // current minute. For example, sent at 21:59:59 and checked at 22:00:01 gives two
        // different minutes, and either one passes.
        long sentAt = System.currentTimeMillis();
        asOther(() -> ApiClient.getInstance().sendChatroomMessage("room-2", "@你 一起喝一杯", -1, Collections.singletonList(me)));
        ChatroomActivity older = olderRoom();
        // The first item on page 0 of the driver's message list is taken as the mention just sent.
        ChatroomMessage mention = await(ApiClient.getInstance().getChatroomMessageList(me, 0)).getOnNextEvents().get(0).get(0);
        AtMeDetailsActivity.start(older, mention, 0);
        AtMeDetailsActivity details = Screens.openNext(older, AtMeDetailsActivity.class);
        View list = details.findViewById(R.id.rv);
        assertTrue(Screens.shows(list, DateUtils2.formatDateMinute(sentAt))
                || Screens.showsText(list, DateUtils2.formatDateMinute(System.currentTimeMillis())));

        Screens.type(details, R.id.et_sendmessage, "好啊");
        Screens.click(details, R.id.iv_send);

        // A reply from the details screen must fail with the lost-connection toast, and the screen
        // must close.
        assertTrue(Screens.runUntil(5, () -> "您与聊天室失去连接".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(details.isFinishing());
    }

    @Test
    public void mentionsAndGiftsInTheRoomShowAmongTheMentions() throws Exception {
        String me = AppGlobals.currentUser.getId();
        ChatroomEaseActivity room = enterRoom("外滩夜色");
        // the other user, in the same room, mentions this one and gives them a rose
        AccessToken mine = AppGlobals.accessToken;
        AppGlobals.accessToken = otherToken;
        // Funds the second user, found through getCurrentUser under its token, with 10 Y coins:
        // enough for the one rose below at 10 each.
        StandInServer.start().fund(await(ApiClient.getInstance().getCurrentUser()).getOnNextEvents().get(0).getId(), 0, 10);
        // The text carries no "@"; the mention list alone names the driver.
        await(ApiClient.getInstance().sendChatroomMessage("room-2", "一起喝一杯", -1, Collections.singletonList(me)));
        await(ApiClient.getInstance().sendGift(1, me, 1, 1));
        // The driver's token is put back before the mentions screen is opened.
        AppGlobals.accessToken = mine;

        AtMeActivity.start(room);
        AtMeActivity mentions = Screens.openNext(room, AtMeActivity.class);
        View pages = mentions.findViewById(R.id.vPager);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(pages, "一起喝一杯") && Screens.showsText(pages, otherName)));
        ((ViewPager) pages).setCurrentItem(1);
        // Page 1 phrases gifts with their count; one rose reads "送了我1个玫瑰".
        assertTrue(Screens.runUntil(10, () -> Screens.shows(pages, "送了我1个玫瑰")));
    }
}
