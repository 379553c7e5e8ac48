package com.telvinia.yeba.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ConfigUtils;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.main.activity.BlackListActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.setting.activity.SettingActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.user.activity.UserBaseEditorActivity;
import com.telvinia.yeba.module.user.activity.UserComingBarsActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's page, and editing one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
    }

    @Test
    public void userPageShowsTheNicknameFromTheServer() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "蓝调小夜");
        await(ApiClient.getInstance().getUserByParams(profile));
        Screens.loggedIn(Screens.registeredUser());

        UserActivity.startByUserId(RuntimeEnvironment.getApplication(), other);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();

        assertTrue(Screens.runUntil(5, () -> Screens.shows(page.getWindow().getDecorView(), "蓝调小夜")));
    }

    @Test
    public void nicknameEditedFromTheMoreTabReachesTheServer() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_more);
        Screens.click(main, R.id.rl_user);
        UserActivity page = Screens.openNext(main, UserActivity.class);
        Screens.click(page, R.id.iv_user_edit);
        UserBaseEditorActivity editor = Screens.openNext(page, UserBaseEditorActivity.class);

        Screens.click(editor, R.id.fl_nickname);
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(Screens.runUntil(5, () -> (dialog[0] = (DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(editor.getString(R.string.nickname))) != null));
        ((TextView) dialog[0].getDialog().findViewById(R.id.et_input)).setText("夜猫子");
        dialog[0].getDialog().findViewById(R.id.bt_confirm).performClick();

        assertTrue(Screens.runUntil(5, () -> Screens.shows(editor.getWindow().getDecorView(), "夜猫子")));
        assertEquals("夜猫子", server.user(AppGlobals.currentUser.getId()).get("nickname").getAsString());
    }

    /** Another user with this nickname; then a new user logs in. Returns the other's id. */
    private static String otherUser(String nickname) throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", nickname);
        await(ApiClient.getInstance().getUserByParams(profile));
        Screens.loggedIn(Screens.registeredUser());
        return other;
    }

    private static UserActivity openPage(String userId, String shown) throws Exception {
        UserActivity.startByUserId(RuntimeEnvironment.getApplication(), userId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        assertTrue(Screens.runUntil(5, () -> Screens.shows(page.getWindow().getDecorView(), shown)));
        return page;
    }

    /** Taps the item at this position of the popup menu shown last. */
    private static void choose(int position) throws InterruptedException {
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        assertTrue(Screens.runUntil(5, () -> {
            items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            items.layout(0, 0, 1080, 1920);
            return items.findViewHolderForAdapterPosition(position) != null;
        }));
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The dialog shown under this tag, once it is up. */
    private static DialogFragment dialog(AppCompatActivity activity, String tag) throws InterruptedException {
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(Screens.runUntil(5, () -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && dialog[0].getDialog() != null));
        return dialog[0];
    }

    @Test
    public void aUserBlacklistedFromTheirPageIsListedInSettingsUntilRemoved() throws Exception {
        String other = otherUser("吵闹的人");
        UserActivity page = openPage(other, "吵闹的人");
        Screens.click(page, R.id.iv_user_edit);
        choose(2);
        dialog(page, "black").getDialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(Screens.runUntil(5, () -> page.getString(R.string.blacklist_succeed).equals(ShadowToast.getTextOfLatestToast())));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.tv_blacklist);
        BlackListActivity list = Screens.openNext(setting, BlackListActivity.class);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(list.getWindow().getDecorView(), "吵闹的人")));
        list.findViewById(R.id.cellItemView).performLongClick();
        dialog(list, "cancelblack").getDialog().findViewById(R.id.bt_confirm).performClick();

        assertTrue(Screens.runUntil(5, () -> !Screens.shows(list.getWindow().getDecorView(), "吵闹的人")));
        assertTrue(await(ApiClient.getInstance().getBlackUserList()).getOnNextEvents().get(0).isEmpty());
    }

    @Test
    public void aFollowedUsersRemarkNameAndResumeShowOnTheirPage() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Map<String, Object> resume = new HashMap<>();
        for (String[] field : new String[][]{{"nickname", "小林"}, {"gender", "2"}, {"age", "24"}, {"work_age", "3"},
                {"wage", "6000"}, {"wage_type", "2"}, {"duty_id", "1"}, {"job_status", "1"}, {"height", "168"},
                {"target_city_id", "110100"}, {"avatar", "user/avatar/lin.jpg"}, {"advantage", "会调十种鸡尾酒"}}) {
            resume.put(field[0], field[1]);
        }
        await(ApiClient.getInstance().getResumeInfo(resume));
        Screens.loggedIn(Screens.registeredUser());
        Robolectric.buildActivity(MainActivity.class).setup(); // the main screen loads the server's config
        assertTrue(Screens.runUntil(5, () -> ConfigUtils.config != null));
        UserActivity page = openPage(other, "****");
        Screens.click(page, R.id.fl_attention);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(page.getWindow().getDecorView(), page.getString(R.string.cancel_attention))));

        Screens.click(page, R.id.iv_user_edit);
        choose(0);
        Dialog remark = dialog(page, "remark").getDialog();
        ((TextView) remark.findViewById(R.id.et_input)).setText("调酒师小林");
        remark.findViewById(R.id.bt_confirm).performClick();
        assertTrue(Screens.runUntil(5, () -> Screens.shows(page.getWindow().getDecorView(), "调酒师小林")));

        UserActivity again = openPage(other, "调酒师小林");
        assertTrue(Screens.shows(again.getWindow().getDecorView(), again.getString(R.string.resume)));
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertTrue(Screens.runUntil(5, () -> Screens.shows(again.getWindow().getDecorView(), "会调十种鸡尾酒")));
    }

    @Test
    public void theBarsAUserCameToOpenFromTheirPage() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        await(ApiClient.getInstance().syncWifi("room-1")); // enters 蓝调酒吧's room
        Screens.loggedIn(Screens.registeredUser());
        UserActivity page = openPage(other, "蓝调酒吧");

        Screens.click(page, R.id.ll_coming_bars);
        UserComingBarsActivity bars = Screens.openNext(page, UserComingBarsActivity.class);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(bars.getWindow().getDecorView(), "蓝调酒吧")));
        assertFalse(Screens.shows(bars.getWindow().getDecorView(), "外滩夜色"));
    }
}
