/*
 * Lets a newly registered user pick and upload an avatar, then submit a nickname and gender before
 * entering the main screen. Picking creates an empty file under the cache directory and hands its
 * path to the photo picker; a successful picker result uploads whatever is at that path.
 * avatarSelected is set only after an upload succeeds and gates submitProfile, which also requires
 * a non-blank nickname. A successful save replaces the global and cached user and then calls
 * enterMainActivity.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseLoginActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneUserProfileCompleteActivity extends BaseLoginActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to start the upload.
     */
    private static final int REQUEST_PICK_AVATAR = 1;

    private ImageView avatarView;
    private EditText nicknameInput;
    private RadioButton maleRadio;

    private String avatarPath;
    /**
     * Becomes true only after an upload succeeds and is never reset, so a later cancelled pick
     * keeps the earlier avatar accepted.
     */
    private boolean avatarSelected;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneUserProfileCompleteActivity.class));
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_profile_complete;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        nicknameInput = (EditText) getView2(R.id.et_nickname);
        nicknameInput.setSingleLine();
        maleRadio = (RadioButton) getView2(R.id.radio_male);
        getView2(R.id.bt_complete).setOnClickListener(this);
        avatarView = (ImageView) getView2(R.id.iv_avatar);
        avatarView.setOnClickListener(this);

        nicknameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(nicknameInput);
            }
        }, 300);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.profile_complete);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                pickAvatar();
                break;
            case R.id.bt_complete:
                submitProfile();
                break;
        }
    }

    private void pickAvatar() {
        // A new random file name is made for every pick, so an earlier avatar file is not reused;
        // avatarPath always points at the latest one.
        avatarPath = getCacheDir() + "/" + UUID.randomUUID().toString() + ".jpg";
        try {
            // The empty file is created before the picker starts; if creation fails, the error
            // message is shown and no picker opens.
            new File(avatarPath).createNewFile();
        } catch (IOException e) {
            showToast(e.getMessage());
            return;
        }
        PhotoPickerActivity.startWithChoice(this, REQUEST_PICK_AVATAR,
                true, 1, true, avatarPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_AVATAR:
                // Cancelled picks do nothing, and other request codes only reach the superclass.
                if (resultCode == RESULT_OK) {
                    uploadAvatar();
                }
                break;
        }
    }

    private void uploadAvatar() {
        showLoadingDialog(getString(R.string.uploading));
        ProgressSubscriber<User> subscriber = new ProgressSubscriber<User>(PhoneUserProfileCompleteActivity.this) {
            @Override
            public void onNext(User user) {
                PhoneUserProfileCompleteActivity.this.dismissLoadingDialog();
                avatarSelected = true;
                LogUtils.show("上传头像成功");
                // The image is shown from the local file at avatarPath, not from the server
                // response, and only after the upload has succeeded.
                ImageLoader.load(PhoneUserProfileCompleteActivity.this, avatarPath, avatarView);
            }
        };
        ApiClient.getInstance().uploadAvatar(this, avatarPath).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void submitProfile() {
        // The avatar is checked before the nickname, so with neither set only the avatar prompt
        // appears.
        if (!avatarSelected) {
            showToastRes(R.string.set_avatar);
        } else {
            String nickname = nicknameInput.getText().toString().trim();
            if (isBlank(nickname)) {
                showToast(getString(R.string.please_input_nickname));
            } else {
                showLoadingDialog();
                saveProfile(nickname);
            }
        }
    }

    /* 保存资料：提交昵称和性别，头像已单独上传 */
    private void saveProfile(final String nickname) {
        Map<String, Object> params = new HashMap<>();
        // Gender is 1 when the male button is checked and 2 otherwise, including when no button is
        // checked at all.
        params.put("gender", maleRadio.isChecked() ? 1 : 2);
        params.put("nickname", nickname);
        ProgressSubscriber<User> subscriber = new ProgressSubscriber<User>(PhoneUserProfileCompleteActivity.this) {
            @Override
            public void onNext(User user) {
                LogUtils.show("完善资料成功");
                AppGlobals.currentUser = user;
                CacheManager.getInstance(PhoneUserProfileCompleteActivity.this).put("YebaUser", user);
                PhoneUserProfileCompleteActivity.this.enterMainActivity();
            }
        };
        ApiClient.getInstance().updateUser(params).subscribe(subscriber);
        addSubscription(subscriber);
    }
}
