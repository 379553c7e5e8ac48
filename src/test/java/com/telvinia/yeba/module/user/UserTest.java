/*
 * Robolectric tests that drive the app's user screens against the test server that
 * Screens.freshStart returns before each test. They cover another user's page, one's own photo and
 * video uploads, reports, blacklisting, follow remarks, resumes, visited bars, and editing one's
 * nickname. Most tests log in one registered user to create data through ApiClient, then log in a
 * second user to view it, so the page under test belongs to someone else. Screens the app starts
 * are built from the intents that the application or activity shadow records. Results are checked
 * on screen, by polling until text or item counts appear, and on the server through Server.user
 * and Server.reports.
 */
package com.telvinia.yeba.module.user;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.Photos;
import com.obdanex.yebabase.util.ConfigUtils;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.Screens;
import com.google.gson.JsonObject;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.telvinia.yeba.module.main.activity.BlackListActivity;
import com.telvinia.yeba.module.setting.activity.SettingActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.user.activity.UserBaseEditorActivity;
import com.telvinia.yeba.module.user.activity.UserComingBarsActivity;
import com.telvinia.yeba.server.Server;
import com.telvinia.yeba.module.qupaivideo.QuPaiRecordActivity;
import com.telvinia.yeba.service.ConsumingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's page, and editing one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * Holds the fresh test server from setUp; tests read stored users and reports through it to
     * check what the app actually sent.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from a new server and must register and log
        // in its own users.
        server = Screens.freshStart();
    }

    @Test
    public void userPageShowsTheNicknameFromTheServer() throws Exception {
        // The first registered user owns the page under test and sets its nickname through
        // ApiClient while still logged in.
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "蓝调小夜");
        await(ApiClient.getInstance().updateUser(profile));
        // A second login makes the viewer a different user from the page's owner.
        Screens.loggedIn(Screens.registeredUser());

        UserActivity.startByUserId(RuntimeEnvironment.getApplication(), other);
        // startByUserId only records the started intent here; the page is built from that intent
        // so it carries the owner's id.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();

        // The nickname arrives from the server after setup, so the check polls with runUntil
        // rather than reading the view once.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(page.getWindow().getDecorView(), "蓝调小夜")));
    }

    @Test
    public void twoPhotosUploadedShowOnTheUsersPageAndOneIsDeleted() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String me = AppGlobals.currentUser.getId();
        // Uploads go to the logged-in user's own page, opened on its photos tab.
        UserActivity page = photosTab(me);
        RecyclerView photos = page.findViewById(R.id.vPager).findViewById(R.id.rv);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add tile
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser attaches pictures; item 1 records a video, as the next test uses.
        chooser.getListView().performItemClick(null, 0, 0); // attach a picture
        Intent picker = shadowOf(page).peekNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Photos.writeJpeg(page.getCacheDir() + "/a.jpg"));
        picked.add(Photos.writeJpeg(page.getCacheDir() + "/b.jpg"));
        // The picker's result is delivered by hand under the SELECTED_PHOTOS key, carrying the
        // paths of two freshly written JPEG files.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Intent service;
        // Other services may be started first, so started services are taken in order until the
        // ConsumingService one is found.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ConsumingService.class.getName().equals(service.getComponent().getClassName()));
        // The service is built and given one start command, with flags 0 and start id 1, so the
        // upload work runs inside the test.
        Robolectric.buildService(ConsumingService.class, service).create().startCommand(0, 1);
        // Three items are the add tile plus the two photos; the upload gets up to 10 real seconds
        // through withinRealSeconds.
        assertTrue(Screens.withinRealSeconds(10, () -> photos.getAdapter().getItemCount() == 3));
        // The server's count confirms both uploads were stored, not only shown locally.
        assertEquals(2, server.user(me).get("photo_count").getAsInt());

        page = photosTab(me); // the page opened again lists them from the server
        RecyclerView listed = page.findViewById(R.id.vPager).findViewById(R.id.rv);
        assertTrue(Screens.runUntil(5, () -> listed.getAdapter().getItemCount() == 3));
        // Called with a condition that never holds, only for its layout side effect: position 1
        // must have a view holder before it is clicked.
        Screens.laidOutUntil(page, 1, () -> false);
        // Position 1 is the first photo, after the add tile at position 0.
        listed.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = Screens.nextScreen(page, 5);
        Parcel parcel = Parcel.obtain(); // the system hands the photo viewer its own copy of the list
        viewer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PhotoViewActivity view = Robolectric.buildActivity(PhotoViewActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The viewer's option button leads to a confirmation fragment tagged with the viewer's
        // simple class name.
        Screens.click(view, R.id.iv_option);
        // The result is ignored; the call only gives the fragment time to be added before it is
        // looked up.
        Screens.runUntil(1, () -> false);
        DialogFragment confirm = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag(PhotoViewActivity.class.getSimpleName());
        confirm.getView().findViewById(R.id.bt_confirm).performClick();
        // The reopened page drops to the add tile and one photo, and the server count falls to 1,
        // so the deletion made in the viewer reaches both.
        assertTrue(Screens.runUntil(5, () -> listed.getAdapter().getItemCount() == 2));
        assertEquals(1, server.user(me).get("photo_count").getAsInt());
    }

    @Test
    public void aVideoRecordedOnTheUsersPageIsStoredOnce() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String me = AppGlobals.currentUser.getId();
        UserActivity page = photosTab(me);
        RecyclerView photos = page.findViewById(R.id.vPager).findViewById(R.id.rv);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add tile
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // record a video
        // The recorder intent names where its output goes; the test writes a small video file and
        // a JPEG cover at those paths itself.
        Intent recorder = shadowOf(page).peekNextStartedActivityForResult().intent;
        String video = recorder.getStringExtra(QuPaiRecordActivity.OUT_PATH_EXTRA); // as the recorder leaves it
        Files.write(Paths.get(video), "my video".getBytes(StandardCharsets.UTF_8));
        Photos.writeJpeg(recorder.getStringExtra(QuPaiRecordActivity.OUT_PNG_EXTRA));
        // The result carries the video path under outPath and 15000 under time.
        shadowOf(page).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("outPath", video).putExtra("time", 15000L));
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ConsumingService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(ConsumingService.class, service).create().startCommand(0, 1);

        // Success is seen through the toast text, waited on for up to 10 real seconds while the
        // service uploads.
        assertTrue(Screens.withinRealSeconds(10, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // A video_count of 1 shows the video was stored exactly once.
        assertEquals(1, server.user(me).get("video_count").getAsInt());
        // A freshly opened page loads its list from the server, so this proves the stored video is
        // listed.
        RecyclerView listed = photosTab(me).findViewById(R.id.vPager).findViewById(R.id.rv);
        assertTrue(Screens.runUntil(5, () -> listed.getAdapter().getItemCount() == 2)); // the add tile and the video
    }

    @Test
    public void reportFromAUserPageIsStoredWithItsScreenshot() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        // The first user becomes the reported one; the reporter is the second login.
        String other = AppGlobals.currentUser.getId();
        Screens.loggedIn(Screens.registeredUser());
        UserActivity.startByUserId(RuntimeEnvironment.getApplication(), other);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // Waits until the page has loaded, marked by the ViewPager getting an adapter.
        assertTrue(Screens.runUntil(5, () -> ((ViewPager) page.findViewById(R.id.vPager)).getAdapter() != null));
        // On another user's page this button opens a popup menu rather than the editor.
        Screens.click(page, R.id.iv_user_edit);
        RecyclerView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        // The popup's list is measured and laid out at 600 by 600 by hand so its rows get view
        // holders; without this findViewHolderForAdapterPosition finds none.
        more.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 600, 600);
        more.findViewHolderForAdapterPosition(1).itemView.performClick(); // report
        RewardActivity report = Screens.openNext(page, RewardActivity.class);
        String done = report.getString(R.string.upload_success);
        // Nothing is confirmed until the report screen shows the upload_success text.
        assertTrue(Screens.withinRealSeconds(10, () -> Screens.shows(report.getWindow().getDecorView(), done)));

        Screens.click(report, R.id.bt_confirm);
        // Confirming with no reason typed is refused with the report_reason toast.
        assertEquals(report.getString(R.string.report_reason), ShadowToast.getTextOfLatestToast());
        Screens.type(report, R.id.et_reward, "发广告");
        Screens.click(report, R.id.bt_confirm);

        // The screen finishing marks the report as sent.
        assertTrue(Screens.withinRealSeconds(5, report::isFinishing));
        List<JsonObject> reports = server.reports();
        // Reports accumulate on the server, so the latest one is taken as this test's.
        JsonObject mine = reports.get(reports.size() - 1);
        assertEquals(AppGlobals.currentUser.getId(), mine.get("user_id").getAsString());
        assertEquals(other, mine.get("receiver_user_id").getAsString());
        assertEquals("发广告", mine.get("report_reason").getAsString());
        // Exactly one photo is attached, and fetching it must return a non-empty body.
        assertEquals(1, mine.getAsJsonArray("photos").size());
        assertTrue(Photos.fetch(mine.getAsJsonArray("photos").get(0).getAsString()).length > 0);
    }

    /** The user's page, opened on its photos tab. */
    private static UserActivity photosTab(String userId) throws Exception {
        UserActivity.startByUserId(RuntimeEnvironment.getApplication(), userId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.vPager);
        // Waits for more than one page because index 1, the photos tab, is selected next.
        assertTrue(Screens.runUntil(5, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
        pager.setCurrentItem(1);
        // laidOutUntil makes sure the photos list exists in the view tree before the page is
        // returned.
        assertTrue(Screens.laidOutUntil(page, 5, () -> pager.findViewById(R.id.rv) != null));
        return page;
    }

    @Test
    public void nicknameEditedFromTheMoreTabReachesTheServer() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The more tab's user row opens the logged-in user's own page.
        Screens.click(main, R.id.tv_more);
        Screens.click(main, R.id.rl_user);
        UserActivity page = Screens.openNext(main, UserActivity.class);
        // On one's own page this button opens the profile editor instead of a menu.
        Screens.click(page, R.id.iv_user_edit);
        UserBaseEditorActivity editor = Screens.openNext(page, UserBaseEditorActivity.class);

        Screens.click(editor, R.id.fl_nickname);
        // A one-element array lets the polling lambda hand back the fragment it found, since a
        // lambda can only capture effectively final locals.
        DialogFragment[] dialog = new DialogFragment[1];
        // The nickname dialog is tagged with the nickname string resource.
        assertTrue(Screens.runUntil(5, () -> (dialog[0] = (DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(editor.getString(R.string.nickname))) != null));
        ((TextView) dialog[0].getDialog().findViewById(R.id.et_input)).setText("夜猫子");
        dialog[0].getDialog().findViewById(R.id.bt_confirm).performClick();

        assertTrue(Screens.runUntil(5, () -> Screens.shows(editor.getWindow().getDecorView(), "夜猫子")));
        // The new nickname is checked on the editor and on the server's stored user.
        assertEquals("夜猫子", server.user(AppGlobals.currentUser.getId()).get("nickname").getAsString());
    }

    /** Another user with this nickname; then a new user logs in. Returns the other's id. */
    private static String otherUser(String nickname) throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", nickname);
        // The update runs as the first user, before the second login replaces them.
        await(ApiClient.getInstance().updateUser(profile));
        Screens.loggedIn(Screens.registeredUser());
        return other;
    }

    /**
     * Opens the user's page and waits until the given text shows, so callers get a page that has
     * loaded.
     */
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
        // The list is measured with AT_MOST limits and laid out on each poll, since rows only get
        // view holders after layout and the popup may fill in later.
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
        // Both checks are needed: the fragment can be found before its Dialog exists, and callers
        // reach straight into getDialog.
        assertTrue(Screens.runUntil(5, () -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && dialog[0].getDialog() != null));
        return dialog[0];
    }

    @Test
    public void aUserBlacklistedFromTheirPageIsListedInSettingsUntilRemoved() throws Exception {
        String other = otherUser("吵闹的人");
        UserActivity page = openPage(other, "吵闹的人");
        Screens.click(page, R.id.iv_user_edit);
        // Menu position 2 blacklists the user, confirmed in the dialog tagged black.
        choose(2);
        dialog(page, "black").getDialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(Screens.runUntil(5, () -> page.getString(R.string.blacklist_succeed).equals(ShadowToast.getTextOfLatestToast())));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.tv_blacklist);
        BlackListActivity list = Screens.openNext(setting, BlackListActivity.class);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(list.getWindow().getDecorView(), "吵闹的人")));
        // Long-pressing the row offers removal in the dialog tagged cancelblack.
        list.findViewById(R.id.cellItemView).performLongClick();
        dialog(list, "cancelblack").getDialog().findViewById(R.id.bt_confirm).performClick();

        assertTrue(Screens.runUntil(5, () -> !Screens.shows(list.getWindow().getDecorView(), "吵闹的人")));
        // The first list emitted by the server must be empty, so the removal reached the server
        // and not just the screen.
        assertTrue(await(ApiClient.getInstance().getBlackUserList()).getOnNextEvents().get(0).isEmpty());
    }

    @Test
    public void aFollowedUsersRemarkNameAndResumeShowOnTheirPage() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Map<String, Object> resume = new HashMap<>();
        // Every value is sent as a string; the advantage text is what the resume tab is later
        // checked for.
        for (String[] field : new String[][]{{"nickname", "小林"}, {"gender", "2"}, {"age", "24"}, {"work_age", "3"},
                {"wage", "6000"}, {"wage_type", "2"}, {"duty_id", "1"}, {"job_status", "1"}, {"height", "168"},
                {"target_city_id", "110100"}, {"avatar", "user/avatar/lin.jpg"}, {"advantage", "会调十种鸡尾酒"}}) {
            resume.put(field[0], field[1]);
        }
        await(ApiClient.getInstance().createResume(resume));
        Screens.loggedIn(Screens.registeredUser());
        Robolectric.buildActivity(MainActivity.class).setup(); // the main screen loads the server's config
        // The page is opened only after ConfigUtils.config has been set.
        assertTrue(Screens.runUntil(5, () -> ConfigUtils.config != null));
        UserActivity page = openPage(other, "****");
        Screens.click(page, R.id.fl_attention);
        // The remark entry is used only after following shows on screen through the
        // cancel_attention text.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(page.getWindow().getDecorView(), page.getString(R.string.cancel_attention))));

        Screens.click(page, R.id.iv_user_edit);
        // Menu position 0 sets a remark, entered in the dialog tagged remark.
        choose(0);
        Dialog remark = dialog(page, "remark").getDialog();
        ((TextView) remark.findViewById(R.id.et_input)).setText("调酒师小林");
        remark.findViewById(R.id.bt_confirm).performClick();
        assertTrue(Screens.runUntil(5, () -> Screens.shows(page.getWindow().getDecorView(), "调酒师小林")));

        // Reopening waits for the remark, so it is kept across openings of the page.
        UserActivity again = openPage(other, "调酒师小林");
        assertTrue(Screens.shows(again.getWindow().getDecorView(), again.getString(R.string.resume)));
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 must show the advantage text sent with the resume above.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(again.getWindow().getDecorView(), "会调十种鸡尾酒")));
    }

    @Test
    public void theBarsAUserCameToOpenFromTheirPage() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        await(ApiClient.getInstance().enterChatroom("room-1")); // enters 蓝调酒吧's room
        Screens.loggedIn(Screens.registeredUser());
        // The entered bar's name shows on the page itself, so openPage waits for it.
        UserActivity page = openPage(other, "蓝调酒吧");

        Screens.click(page, R.id.ll_coming_bars);
        UserComingBarsActivity bars = Screens.openNext(page, UserComingBarsActivity.class);
        assertTrue(Screens.runUntil(5, () -> Screens.shows(bars.getWindow().getDecorView(), "蓝调酒吧")));
        // Only the entered bar is expected; the other name checked must be absent.
        assertFalse(Screens.shows(bars.getWindow().getDecorView(), "外滩夜色"));
    }
}
