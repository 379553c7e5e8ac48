package com.telvinia.yeba.module.chat;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat opened from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The list row (a RecyclerView's child) that shows this text. */
    private static View rowShowing(View view, String text) {
        // Climbs from the matching TextView to the child whose parent is the RecyclerView, so a
        // click lands on the whole row.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void aTypedMessageIsSentAndShown() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        // The first user's id is kept; the next login makes a second user current, so the message
        // goes from the second to the first.
        String other = AppGlobals.currentUser.getId();
        Screens.loggedIn(Screens.registeredUser());
        // Sent before the main screen opens, so the messages tab lists that conversation.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", other));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_message);
        View pager = main.findViewById(R.id.vPager);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(pager, "在吗")));
        rowShowing(pager, "在吗").performClick();
        ChatActivity chat = Screens.openNext(main, ChatActivity.class);

        Screens.type(chat, R.id.et_sendmessage, "今晚蓝调见");
        Screens.click(chat, R.id.btn_send);

        // The sent message is checked in the chat SDK's conversation first, then on screen.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(other, EMConversation.EMConversationType.Chat, false);
        assertEquals("今晚蓝调见", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        assertTrue(Screens.runUntil(5, () -> Screens.shows(chat.getWindow().getDecorView(), "今晚蓝调见")));
    }

    /** Taps a tab of the main screen's bottom bar (the in-bar view inside the pager has a tv_message too). */
    private static void tab(MainActivity main, int id) {
        // The bottom bar is the last child of the pager's parent; searching only there avoids the
        // tv_message inside the pager.
        ViewGroup screen = (ViewGroup) main.findViewById(R.id.vPager).getParent();
        screen.getChildAt(screen.getChildCount() - 1).findViewById(id).performClick();
    }

    @Test
    public void anotherUsersReplyArrivesUnreadInTheirConversation() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Screens.loggedIn(Screens.registeredUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.tv_message);

        EMMessage reply = EMMessage.createTxtSendMessage("到门口了", AppGlobals.currentUser.getId());
        // Marked as sent by the other user to the current one, so it arrives as an incoming
        // message.
        reply.setFrom(other);
        EMClient.getInstance().chatManager().sendMessage(reply);

        View pager = main.findViewById(R.id.vPager);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(pager, "到门口了")));
        View row = rowShowing(pager, "到门口了");
        // The unread counter reads 1 before the conversation is opened.
        assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
        row.performClick();
        ChatActivity chat = Screens.openNext(main, ChatActivity.class);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(chat.getWindow().getDecorView(), "到门口了")));
        // Opening the chat marks the message read, bringing the count to 0.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    @Test
    public void aSignInOnAnotherDeviceEndsThisOneAtTheLoginScreen() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();

        // Main reacts by starting itself with the "isConflict" extra; Robolectric does not deliver
        // that intent, so the test does it through newIntent.
        EMClient.getInstance().loginOnAnotherDevice(AppGlobals.currentUser.getId());

        Intent[] conflict = new Intent[1];
        // Each turn takes the next started intent; only one carrying "isConflict" ends the wait.
        assertTrue(Screens.runUntil(5, () -> (conflict[0] = shadowOf(main).getNextStartedActivity()) != null
                && conflict[0].getBooleanExtra("isConflict", false)));
        screen.newIntent(conflict[0]);
        assertTrue(Screens.runUntil(5, () -> main.getSupportFragmentManager().findFragmentByTag("logout") != null));
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("logout")).getDialog().getWindow().getDecorView();
        assertTrue(Screens.shows(dialog, "您的帐号已在其他设备登录"));
        // The token is cleared by the time the dialog shows, before the user confirms.
        assertNull(AppGlobals.accessToken);
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertEquals(WxLoginActivity.class.getName(), Screens.nextScreen(main, 5).getComponent().getClassName());
    }
}
