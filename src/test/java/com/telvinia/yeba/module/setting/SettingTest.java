/*
 * Drives the settings screens end to end under Robolectric against StandInServer. Each test starts
 * from the registered user logged in by setUp, clicks from SettingActivity into one sub-screen,
 * and checks both what the UI shows and what reached the server or the saved state. setUp must run
 * first, because the tests read AppGlobals.accessToken and currentUser and the cache those values
 * are written to. Uploads, downloads and API calls finish off the test thread, so waits poll
 * through Screens helpers with limits given in seconds.
 */
package com.telvinia.yeba.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.obdanex.yebabase.StandInServer;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.telvinia.yeba.Photos;
import com.telvinia.yeba.R;
import com.telvinia.yeba.dialog.UpdateDialog;
import com.telvinia.yeba.module.beforeMain.activity.PhoneCodeVerityActivity;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.setting.activity.RewardActivity;
import com.telvinia.yeba.module.setting.activity.ChangePwdActivity;
import com.telvinia.yeba.module.setting.activity.SettingActivity;
import com.telvinia.yeba.service.DownloadApkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the more tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Kept so the logout test reads the same store that setUp wrote the token and user into.
     */
    private CacheManager cache;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        // saved as the login screens save them
        cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        // The keys "token" and "YebaUser" are the ones the logout test later expects to be empty.
        cache.put("token", AppGlobals.accessToken);
        cache.put("YebaUser", AppGlobals.currentUser);
    }

    @Test
    public void feedbackWithAPictureIsStoredAndAnEmptyOneRefused() throws Exception {
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // straight away.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.tv_reward);
        RewardActivity reward = Screens.openNext(setting, RewardActivity.class);
        Screens.click(reward, R.id.iv_add);
        // The picker intent is caught within 5 seconds, and receiveResult hands back one JPEG path
        // under SELECTED_PHOTOS, the way a picker result would arrive.
        Intent picker = Screens.nextScreen(reward, 5);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Photos.writeJpeg(reward.getCacheDir() + "/bug.jpg"));
        shadowOf(reward).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        String done = reward.getString(R.string.upload_success);
        // The upload success text must appear within 10 real seconds before any text is sent, so
        // that the stored advice carries the image.
        assertTrue(Screens.withinRealSeconds(10, () -> Screens.shows(reward.getWindow().getDecorView(), done)));

        // Confirming while the text field is still empty must be refused with this toast.
        Screens.click(reward, R.id.bt_confirm);
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        Screens.type(reward, R.id.et_reward, "聊天室发不出图片");
        Screens.click(reward, R.id.bt_confirm);

        // The screen finishing is taken as the sign that the submission was accepted.
        assertTrue(Screens.withinRealSeconds(5, reward::isFinishing));
        List<JsonObject> advices = StandInServer.start().advices();
        // The newest advice is taken as the last entry, so this relies on the list being in
        // arrival order.
        JsonObject mine = advices.get(advices.size() - 1);
        assertEquals(AppGlobals.currentUser.getId(), mine.get("user_id").getAsString());
        assertEquals("聊天室发不出图片", mine.get("content").getAsString());
        assertEquals(1, mine.getAsJsonArray("advise_image").size());
        // The stored image reference must be fetchable and non-empty, not just present.
        assertTrue(Photos.fetch(mine.getAsJsonArray("advise_image").get(0).getAsString()).length > 0);
    }

    @Test
    public void updateFromSettingsDownloadsTheApkAndOffersToInstallIt() throws Exception {
        AppGlobals.versionCode = 0; // an install older than the version the server names
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.tv_checkversion);
        UpdateDialog update = Screens.openNext(setting, UpdateDialog.class);
        Screens.click(update, R.id.bt_confirm);
        Intent service;
        do {
            // Started services are drained in order until the DownloadApkService one turns up, so
            // other services started along the way are skipped.
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadApkService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the captured intent is fed to a
        // built service. startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);

        // A one-element array lets the lambda store the intent it polled, because a lambda can
        // only capture effectively final locals.
        Intent[] install = new Intent[1];
        assertTrue(Screens.withinRealSeconds(10, () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String apk = AppGlobals.apiBaseUrl + "files/yeba-1.0.0.apk";
        // The file that the install intent points at must match, byte for byte, the APK the server
        // serves under files/yeba-1.0.0.apk.
        assertArrayEquals(Photos.fetch(apk), Files.readAllBytes(Paths.get(install[0].getData().getPath())));
    }

    @Test
    public void logoutForgetsTheSavedLoginAndOpensTheLoginScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_more);
        // The more tab's cells exist only after layout, so the setting cell is polled for up to 5
        // seconds before it is clicked.
        assertTrue(Screens.laidOutUntil(main, 5, () -> main.findViewById(R.id.cellItemView_setting) != null));
        Screens.click(main, R.id.cellItemView_setting);
        SettingActivity setting = Screens.openNext(main, SettingActivity.class);

        Screens.click(setting, R.id.tv_logout);

        // Logout must open WxLoginActivity, clear both globals and both cache entries, and end the
        // EMClient login.
        Intent next = Screens.nextScreen(setting, 5);
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppGlobals.accessToken);
        assertNull(AppGlobals.currentUser);
        assertTrue(TextUtils.isEmpty(cache.getString("token")));
        assertTrue(TextUtils.isEmpty(cache.getString("YebaUser")));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void changingThePhoneOffersTheAreaCodesWhileTheOldNumberIsFixed() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.tv_changephone);
        PhoneCodeVerityActivity verify = Screens.openNext(setting, PhoneCodeVerityActivity.class);
        // The phone field becomes disabled once the screen holds the current number, and waiting
        // for that keeps the later click from racing the layout.
        assertTrue(Screens.laidOutUntil(verify, 5, () -> !verify.findViewById(R.id.et_register_phone).isEnabled()));
        Screens.runUntil(1, () -> false); // the user reads the screen

        Screens.click(verify, R.id.ll_area_code); // nothing has focus here
        // The area code picker counts as open only when the latest dialog is showing and its
        // window contains the confirm text.
        assertTrue(Screens.runUntil(5, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")));
    }

    @Test
    public void aPasswordChangeNeedsTheOldOneAndTheNewOneLogsIn() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.tv_changepwd);
        ChangePwdActivity change = Screens.openNext(setting, ChangePwdActivity.class);

        // The first attempt uses a wrong old password, so the expected toast appears and the
        // screen stays open.
        Screens.type(change, R.id.et_old_pwd, "wrong-one");
        Screens.type(change, R.id.et_new_pwd, "night789");
        Screens.click(change, R.id.btn_confirm);
        assertTrue(Screens.runUntil(5, () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());

        // Only the old password is retyped; the new one typed earlier stays in its field.
        Screens.type(change, R.id.et_old_pwd, "pw123456");
        Screens.click(change, R.id.btn_confirm);
        assertTrue(Screens.runUntil(5, change::isFinishing));
        assertEquals(change.getString(R.string.changepwd_success), ShadowToast.getTextOfLatestToast());
        // await waits on the login call, and a first onNext event shows that the server accepts
        // the new password for this mobile number.
        assertNotNull(await(ApiClient.getInstance().loginByPassword(AppGlobals.currentUser.getMobile(), "night789"))
                .getOnNextEvents().get(0));
    }
}
