package com.telvinia.yeba.module.user;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.Photos;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.Screens;
import com.google.gson.JsonObject;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.user.activity.UserBaseEditorActivity;
import com.telvinia.yeba.server.Server;
import com.telvinia.yeba.service.ConsumingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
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
    public void twoPhotosUploadedShowOnTheUsersPageAndOneIsDeleted() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String me = AppGlobals.currentUser.getId();
        UserActivity page = photosTab(me);
        RecyclerView photos = page.findViewById(R.id.vPager).findViewById(R.id.rv);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add tile
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0); // attach a picture
        Intent picker = shadowOf(page).peekNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Photos.writeJpeg(page.getCacheDir() + "/a.jpg"));
        picked.add(Photos.writeJpeg(page.getCacheDir() + "/b.jpg"));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ConsumingService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(ConsumingService.class, service).create().startCommand(0, 1);
        assertTrue(Screens.withinRealSeconds(10, () -> photos.getAdapter().getItemCount() == 3));
        assertEquals(2, server.user(me).get("photo_count").getAsInt());

        page = photosTab(me); // the page opened again lists them from the server
        RecyclerView listed = page.findViewById(R.id.vPager).findViewById(R.id.rv);
        assertTrue(Screens.runUntil(5, () -> listed.getAdapter().getItemCount() == 3));
        Screens.laidOutUntil(page, 1, () -> false);
        listed.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = Screens.nextScreen(page, 5);
        Parcel parcel = Parcel.obtain(); // the system hands the photo viewer its own copy of the list
        viewer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PhotoViewActivity view = Robolectric.buildActivity(PhotoViewActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        Screens.click(view, R.id.iv_option);
        Screens.runUntil(1, () -> false);
        DialogFragment confirm = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag(PhotoViewActivity.class.getSimpleName());
        confirm.getView().findViewById(R.id.bt_confirm).performClick();
        assertTrue(Screens.runUntil(5, () -> listed.getAdapter().getItemCount() == 2));
        assertEquals(1, server.user(me).get("photo_count").getAsInt());
    }

    @Test
    public void reportFromAUserPageIsStoredWithItsScreenshot() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        String other = AppGlobals.currentUser.getId();
        Screens.loggedIn(Screens.registeredUser());
        UserActivity.startByUserId(RuntimeEnvironment.getApplication(), other);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        assertTrue(Screens.runUntil(5, () -> ((ViewPager) page.findViewById(R.id.vPager)).getAdapter() != null));
        Screens.click(page, R.id.iv_user_edit);
        RecyclerView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        more.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 600, 600);
        more.findViewHolderForAdapterPosition(1).itemView.performClick(); // report
        RewardActivity report = Screens.openNext(page, RewardActivity.class);
        String done = report.getString(R.string.upload_success);
        assertTrue(Screens.withinRealSeconds(10, () -> Screens.shows(report.getWindow().getDecorView(), done)));

        Screens.click(report, R.id.bt_confirm);
        assertEquals(report.getString(R.string.report_reason), ShadowToast.getTextOfLatestToast());
        Screens.type(report, R.id.et_reward, "发广告");
        Screens.click(report, R.id.bt_confirm);

        assertTrue(Screens.withinRealSeconds(5, report::isFinishing));
        List<JsonObject> reports = server.reports();
        JsonObject mine = reports.get(reports.size() - 1);
        assertEquals(AppGlobals.currentUser.getId(), mine.get("user_id").getAsString());
        assertEquals(other, mine.get("receiver_user_id").getAsString());
        assertEquals("发广告", mine.get("report_reason").getAsString());
        assertEquals(1, mine.getAsJsonArray("photos").size());
        assertTrue(Photos.fetch(mine.getAsJsonArray("photos").get(0).getAsString()).length > 0);
    }

    /** The user's page, opened on its photos tab. */
    private static UserActivity photosTab(String userId) throws Exception {
        UserActivity.startByUserId(RuntimeEnvironment.getApplication(), userId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.vPager);
        assertTrue(Screens.runUntil(5, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
        pager.setCurrentItem(1);
        assertTrue(Screens.laidOutUntil(page, 5, () -> pager.findViewById(R.id.rv) != null));
        return page;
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
}
