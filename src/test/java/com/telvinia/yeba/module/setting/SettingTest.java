package com.telvinia.yeba.module.setting;

import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.setting.activity.ChangePwdActivity;
import com.telvinia.yeba.module.setting.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings, opened from the more tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private CacheManager cache;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
        // saved as the login screens save them
        cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        cache.put("token", AppGlobals.accessToken);
        cache.put("YebaUser", AppGlobals.currentUser);
    }

    @Test
    public void logoutForgetsTheSavedLoginAndOpensTheLoginScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_more);
        assertTrue(Screens.laidOutUntil(main, 5, () -> main.findViewById(R.id.cellItemView_setting) != null));
        Screens.click(main, R.id.cellItemView_setting);
        SettingActivity setting = Screens.openNext(main, SettingActivity.class);

        Screens.click(setting, R.id.tv_logout);

        Intent next = Screens.nextScreen(setting, 5);
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppGlobals.accessToken);
        assertNull(AppGlobals.currentUser);
        assertTrue(TextUtils.isEmpty(cache.getString("token")));
        assertTrue(TextUtils.isEmpty(cache.getString("YebaUser")));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void aPasswordChangeNeedsTheOldOneAndTheNewOneLogsIn() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.tv_changepwd);
        ChangePwdActivity change = Screens.openNext(setting, ChangePwdActivity.class);

        Screens.type(change, R.id.et_old_pwd, "wrong-one");
        Screens.type(change, R.id.et_new_pwd, "night789");
        Screens.click(change, R.id.btn_confirm);
        assertTrue(Screens.runUntil(5, () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());

        Screens.type(change, R.id.et_old_pwd, "pw123456");
        Screens.click(change, R.id.btn_confirm);
        assertTrue(Screens.runUntil(5, change::isFinishing));
        assertEquals(change.getString(R.string.changepwd_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(await(ApiClient.getInstance().loginByPassword(AppGlobals.currentUser.getMobile(), "night789"))
                .getOnNextEvents().get(0));
    }
}
