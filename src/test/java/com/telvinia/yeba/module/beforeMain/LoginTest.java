/*
 * Walks the phone registration and login screens the way a user would, reading SMS codes and
 * stored user records from the Server that freshStart returns. Each screen is reached by a click
 * and picked up with Screens.openNext. The photo picker and crop steps are answered by writing a
 * JPEG where the app expects one and feeding a result back with receiveResult. Uploads are
 * confirmed on the server with withinRealSeconds, which waits on wall-clock time.
 */
package com.telvinia.yeba.module.beforeMain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.Photos;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.beforeMain.activity.PhoneCodeVerityActivity;
import com.telvinia.yeba.module.beforeMain.activity.PhoneLoginActivity;
import com.telvinia.yeba.module.beforeMain.activity.PhoneRegisterActivity;
import com.telvinia.yeba.module.beforeMain.activity.PhoneUserProfileCompleteActivity;
import com.telvinia.yeba.module.beforeMain.activity.UploadAvatarActivity;
import com.telvinia.yeba.module.beforeMain.activity.WxLoginActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.telvinia.yeba.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration through the SMS-code screens, and phone login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept to read the issued SMS code and the saved user fields.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = Screens.freshStart();
    }

    @Test
    public void registerWithTheSmsCodeThenCompleteTheProfile() throws Exception {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        Screens.click(login, R.id.tv_register);
        PhoneCodeVerityActivity verify = Screens.openNext(login, PhoneCodeVerityActivity.class);
        String mobile = "13712345678";

        Screens.type(verify, R.id.et_register_phone, mobile);
        Screens.click(verify, R.id.tv_send_code);
        // Waits for focus to move to the code field. The result is not asserted, so a timeout
        // still goes on to type the code.
        Screens.runUntil(5, () -> verify.findViewById(R.id.et_register_code).isFocused());
        // smsCode returns the code the server issued to this number, so the test can type it in.
        Screens.type(verify, R.id.et_register_code, server.smsCode(mobile));
        Screens.click(verify, R.id.bt_register);
        PhoneRegisterActivity register = Screens.openNext(verify, PhoneRegisterActivity.class);
        Screens.type(register, R.id.et_password, "pw123456");
        Screens.type(register, R.id.et_pwd_confirm, "pw123456");
        Screens.click(register, R.id.bt_register);

        PhoneUserProfileCompleteActivity profile = Screens.openNext(register, PhoneUserProfileCompleteActivity.class);
        // Registration alone logs the user in: currentUser and an access token both exist before
        // the profile is completed.
        assertEquals(mobile, AppGlobals.currentUser.getMobile());
        assertNotNull(AppGlobals.accessToken);

        Screens.click(profile, R.id.iv_avatar);
        Intent picker = Screens.nextScreen(profile, 5);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker intent's extra names the path the profile screen reads back. A JPEG is
        // written there before RESULT_OK is delivered with no data intent.
        Photos.writeJpeg(picker.getStringExtra(PhotoPickerActivity.EXTRA_ONE_PHOTO_PATH)); // the picked photo, cropped
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, null);
        // Polls wall-clock time until the server record holds a non-empty avatar.
        assertTrue(Screens.withinRealSeconds(10, () -> !server.user(AppGlobals.currentUser.getId()).get("avatar").getAsString().isEmpty()));
        Screens.type(profile, R.id.et_nickname, "夜归人");
        ((RadioButton) profile.findViewById(R.id.radio_male)).setChecked(true);
        assertTrue(Screens.runUntil(5, () -> !ShadowDialog.getLatestDialog().isShowing())); // the upload dialog closes
        Screens.click(profile, R.id.bt_complete);

        Screens.openNext(profile, MainActivity.class);
        JsonObject user = server.user(AppGlobals.currentUser.getId());
        assertEquals("夜归人", user.get("nickname").getAsString());
        // radio_male must be stored as gender 1.
        assertEquals(1, user.get("gender").getAsInt());
        // fetch downloads the stored avatar URL; a non-empty body shows the image itself was
        // stored, not only the link.
        assertTrue(Photos.fetch(user.get("avatar").getAsString()).length > 0);
    }

    @Test
    public void uploadAvatarSendsThePickedAndCroppedPhoto() throws Exception {
        Screens.loggedIn(Screens.registeredUser());
        UploadAvatarActivity upload = Robolectric.buildActivity(UploadAvatarActivity.class).setup().get();
        Screens.click(upload, R.id.bt_choose_avatar);
        Intent picker = Screens.nextScreen(upload, 5);
        // The picker's answer lists one JPEG path under "SELECTED_PHOTOS", written in the cache
        // dir.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(Photos.writeJpeg(upload.getCacheDir() + "/picked.jpg"))));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, picked);
        // Receiving the picked photo starts a crop intent. Its EXTRA_OUTPUT Uri is where the
        // cropped result must be written.
        Intent crop = Screens.nextScreen(upload, 5);
        Photos.writeJpeg(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Screens.click(upload, R.id.bt_upload_avatar);

        // The screen is expected to finish after the upload; real time is used because the upload
        // finishes off the looper.
        assertTrue(Screens.withinRealSeconds(10, upload::isFinishing));
        assertEquals(upload.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
        String avatar = server.user(AppGlobals.currentUser.getId()).get("avatar").getAsString();
        // The in-memory user and the server record must hold the same avatar URL.
        assertEquals(avatar, AppGlobals.currentUser.getAvatar());
        assertTrue(Photos.fetch(avatar).length > 0);
    }

    @Test
    public void phoneLoginOpensMain() throws Exception {
        String mobile = Screens.registeredUser();
        WxLoginActivity wxLogin = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        Screens.click(wxLogin, R.id.cl_login_and_register);
        PhoneLoginActivity login = Screens.openNext(wxLogin, PhoneLoginActivity.class);

        Screens.type(login, R.id.et_login_name, mobile);
        // The test relies on registeredUser giving the account this password.
        Screens.type(login, R.id.et_login_passwd, "pw123456");
        Screens.click(login, R.id.bt_login);

        Screens.openNext(login, MainActivity.class);
        assertEquals(mobile, AppGlobals.currentUser.getMobile());
    }
}
