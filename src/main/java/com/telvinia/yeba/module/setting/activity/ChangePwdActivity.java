/*
 * Lets the current user change the login password. When AppPreferences.getWxInfo returns non-null,
 * the old-password row is hidden and only a new password is asked for. initToolbar binds the
 * views. Text watchers mark each field selected once it holds six characters after trimming, and
 * recolor the confirm button. A confirm click validates the input, then calls one of two API
 * methods depending on whether an old password is needed; success shows a toast and closes the
 * screen.
 */
package com.telvinia.yeba.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.SimpleTextWatcher;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText newPwdEdit;
    private EditText oldPwdEdit;
    private RelativeLayout oldPwdLayout;
    private Button confirmButton;
    private ImageView newPwdClearButton;
    private ImageView oldPwdClearButton;

    /**
     * True when no old password is asked for; it decides the visible rows, the button rule, the
     * validation and which API call is made.
     */
    private boolean noOldPwd;

    public static void start(Activity where) {
        where.startActivity(new Intent(where, ChangePwdActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.changepwd);
    }

    @Override
    protected void initViews() {
        // Relies on oldPwdLayout and both edit fields already being bound in initToolbar.
        if (AppPreferences.getInstance().getWxInfo() != null) {
            noOldPwd = true;
            oldPwdLayout.setVisibility(View.GONE);
        }

        if (noOldPwd) {
            // The keyboard opens after a 300 ms delay, on whichever field is shown first.
            newPwdEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(newPwdEdit);
                }
            }, 300);
        } else {
            oldPwdEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(oldPwdEdit);
                }
            }, 300);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        newPwdEdit = getView2(R.id.et_new_pwd);
        oldPwdEdit = getView2(R.id.et_old_pwd);
        confirmButton = getView2(R.id.btn_confirm);
        newPwdClearButton = getView2(R.id.iv_password_new_delete);
        oldPwdClearButton = getView2(R.id.iv_password_old_delete);
        // Caps both fields at 15 characters and ties each one to its clear button.
        InputHelper.create()
                .bindClearButtonWithLimit(newPwdEdit, newPwdClearButton, 15)
                .bindClearButtonWithLimit(oldPwdEdit, oldPwdClearButton, 15);
        oldPwdLayout = getView2(R.id.rl_old_pwd);

        confirmButton.setOnClickListener(this);

        TextView descView = getView2(R.id.tv_desc);
        // The mobile part stays an empty string when the user has no mobile number, so the message
        // is then formatted with the user id and an empty mobile argument.
        String mobileStr = "";
        if (!TextUtils.isEmpty(AppGlobals.currentUser.getMobile())) {
            mobileStr = getString(R.string.or_phone) + AppGlobals.currentUser.getMobile();
        }
        descView.setText(getString(R.string.change_pwd_msg, AppGlobals.currentUser.getId(), mobileStr));

        // Watchers are attached only after every field is bound, since each callback reads both
        // edit fields.
        initSwipeBack();
    }

    private void initSwipeBack() {
        oldPwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                // The selected state doubles as the "long enough" flag that setupSwipeListener
                // reads.
                oldPwdEdit.setSelected(s.toString().trim().length() >= 6);
                setupSwipeListener();
            }
        });
        newPwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                newPwdEdit.setSelected(s.toString().trim().length() >= 6);
                setupSwipeListener();
            }
        });
    }

    private void setupSwipeListener() {
        // The button turns red when the new password is long enough and the old one is too, or is
        // not needed. With noOldPwd set, typing six characters in the new field alone is enough.
        // Only the background changes; clicks go through either way.
        if ((oldPwdEdit.isSelected() || noOldPwd) && newPwdEdit.isSelected()) {
            confirmButton.setBackgroundResource(R.drawable.select_frame_radius_red);
        } else {
            confirmButton.setBackgroundResource(R.drawable.frame_normal_gray);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String oldPwd = oldPwdEdit.getText().toString();
                // The old password is required only when its row is shown.
                if (TextUtils.isEmpty(oldPwd) && !noOldPwd) {
                    showToast(getString(R.string.empty_old_pwd));
                    break;
                }

                String newPwd = newPwdEdit.getText().toString();
                if (TextUtils.isEmpty(newPwd)) {
                    showToast(getString(R.string.empty_new_pwd));
                } else if (newPwd.length() < 6) {
                    showToast(getString(R.string.pwd_too_short));
                } else {
                    changePassword(oldPwd, newPwd);
                }
                break;
        }
    }

    private void changePassword(String oldPwd, String newPwd) {
        // The loading dialog is shown before the request; the subscriber is given this activity.
        showLoadingDialog(getString(R.string.changepwding));
        ProgressSubscriber<User> subscriber = new ProgressSubscriber<User>(this) {
            @Override
            public void onNext(User user) {
                handleUser(user);
            }

            public void handleUser(User user) {
                showToast(getString(R.string.changepwd_success));
                finish();
            }
        };
        // Without an old password, a separate endpoint takes only the new one.
        if (noOldPwd) {
            ApiClient.getInstance().changeMyPassword(newPwd).subscribe(subscriber);
        } else {
            ApiClient.getInstance().changePassword(oldPwd, newPwd).subscribe(subscriber);
        }
        addSubscription(subscriber);
    }
}
