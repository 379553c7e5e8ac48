/*
 * Collects and confirms a password for the mobile number passed in by the previous screen, then
 * either registers a new account or resets an existing password, depending on a boolean extra.
 * Input is trimmed and checked locally before any request is sent. The button colour only signals
 * that each field has six or more characters, and submitForm repeats the full checks. Registration
 * caches the returned user and then logs in with mobile and password, while a reset chains into a
 * login by user id. Both paths store the token globally and in the cache before calling
 * setupSwipeListener.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseLoginActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.SimpleTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class PhoneRegisterActivity extends BaseLoginActivity implements View.OnClickListener {
    private static final String EXTRA_MOB_NO = "MobNO";
    private static final String EXTRA_IS_CHANGE_PWD = "isChgePwd";

    private Button registerButton;
    private EditText passwordInput;
    private EditText pwdConfirmInput;
    private ImageView passwordDeleteView;
    private ImageView pwdConfirmDeleteView;
    private TextView licenseView;

    private String mobileNo;
    private boolean changePwd;

    /**
     * Closes the caller after starting, so pressing back from here does not return to it;
     * isChgePwd true selects the reset flow.
     */
    public static void start(Activity activity, String mobileNo, boolean isChgePwd) {
        Intent intent = new Intent(activity, PhoneRegisterActivity.class);
        intent.putExtra(EXTRA_MOB_NO, mobileNo);
        intent.putExtra(EXTRA_IS_CHANGE_PWD, isChgePwd);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        // changePwd is read here, with the layout; initToolbar and getTitleText both branch on it,
        // and a missing extra defaults to registration.
        changePwd = getIntent().getBooleanExtra(EXTRA_IS_CHANGE_PWD, false);
        return R.layout.activity_phone_register;
    }

    @Override
    protected void initViews() {
        // Null when the extra is absent; it is sent unchanged in both the register and the reset
        // request.
        mobileNo = getIntent().getStringExtra(EXTRA_MOB_NO);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        passwordInput = (EditText) getView2(R.id.et_password);
        pwdConfirmInput = (EditText) getView2(R.id.et_pwd_confirm);
        passwordDeleteView = (ImageView) getView2(R.id.iv_password_delete);
        pwdConfirmDeleteView = (ImageView) getView2(R.id.iv_pwd_confirm_delete);
        // Each password field gets its own clear button and a limit of 15, separate from the
        // six-character minimum enforced in submitForm.
        InputHelper.create()
                .bindClearButtonWithLimit(passwordInput, passwordDeleteView, 15)
                .bindClearButtonWithLimit(pwdConfirmInput, pwdConfirmDeleteView, 15);

        registerButton = (Button) getView2(R.id.bt_register);
        licenseView = (TextView) getView2(R.id.tv_license);

        registerButton.setOnClickListener(this);

        // In the reset flow the same button starts the reset, so only its label changes and the
        // license link is hidden.
        if (changePwd) {
            registerButton.setText(getString(R.string.changepwd));
            licenseView.setVisibility(View.GONE);
        }

        // Posted to the field itself, so the runnable runs on the UI thread once the 300 ms delay
        // has passed.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(passwordInput);
            }
        }, 300);

        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int i, int i1, int i2) {
                // Selected state marks a field as long enough: a trimmed length of at least 6. For
                // example "abc12 " is 5 after trimming and stays unselected;
                // updateButtonBackground reads both flags.
                passwordInput.setSelected(s.toString().trim().length() >= 6);
                updateButtonBackground();
            }
        });
        pwdConfirmInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int i, int i1, int i2) {
                pwdConfirmInput.setSelected(s.toString().trim().length() >= 6);
                updateButtonBackground();
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.license));
        // Characters 7 to 14 of the license string are drawn white, since end index 15 is
        // exclusive; the string must be at least 15 characters long or setSpan throws.
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        licenseView.setText(builder);
        licenseView.setOnClickListener(this);
    }

    /**
     * Purely visual: the button stays clickable in both states, so a tap with short input still
     * reaches submitForm, which rejects it.
     */
    private void updateButtonBackground() {
        if (passwordInput.isSelected() && pwdConfirmInput.isSelected()) {
            registerButton.setBackgroundResource(R.drawable.select_frame_radius_red);
        } else {
            registerButton.setBackgroundResource(R.drawable.frame_normal_gray);
        }
    }

    @Override
    protected String getTitleText() {
        return changePwd ? getString(R.string.reset_pwd) : getString(R.string.register);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_register:
                submitForm();
                break;
            case R.id.tv_license:
                ProblemActivity.startFromActivity(this, new WebViewUrl(getString(R.string.user_agreement), "http://m.app.example/xy.html"));
                break;
        }
    }

    private void submitForm() {
        String password = passwordInput.getText().toString().trim();
        String confirmPwd = pwdConfirmInput.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: empty, then mismatch, then
        // length. "abc" twice gives the too-short message, while "abcdef" and "abcdeg" give the
        // mismatch message even though both are long enough.
        if (isBlank(password) || isBlank(confirmPwd)) {
            showToast(getString(R.string.please_input_password));
        } else if (!password.equals(confirmPwd)) {
            showToastRes(R.string.confirm_pwd_no_equals);
        } else if (password.length() < 6) {
            showToast(getString(R.string.password_too_short));
        } else if (changePwd) {
            showLoadingDialog(getString(R.string.reseting));
            resetPassword(password);
        } else {
            showLoadingDialog(getString(R.string.registering));
            registerAccount(password);
        }
    }

    /* 重置密码：先按手机号和新密码获取用户，再用用户ID获取token */
    private void resetPassword(final String password) {
        // The token replaces the global one and is cached under "token" before setupSwipeListener
        // runs, the same storing steps as login3.
        ProgressSubscriber<AccessToken> subscriber = new ProgressSubscriber<AccessToken>(PhoneRegisterActivity.this) {
            @Override
            public void onNext(AccessToken accessToken) {
                PhoneRegisterActivity.this.showLoadingDialog(R.string.pwd_reseted);
                AppGlobals.accessToken = accessToken;
                CacheManager.getInstance(PhoneRegisterActivity.this).put("token", accessToken);
                PhoneRegisterActivity.this.setupSwipeListener();
            }
        };
        ApiClient.getInstance().resetPasswordByMobile(mobileNo, password)
                .flatMap(new Func1<User, Observable<AccessToken>>() {
                    @Override
                    public Observable<AccessToken> call(User user) {
                        // The reset response supplies the user id used for this login; password is
                        // final so the inner function can capture it.
                        return ApiClient.getInstance().loginByPassword(user.getId(), password);
                    }
                }).subscribe(subscriber);
    }

    /* 注册，成功后用手机号和密码登录 */
    private void registerAccount(final String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobileNo);
        params.put("password", password);
        // Registration returns only the user, so the user is stored globally and under "YebaUser",
        // and the token comes from the follow-up login3 call.
        ProgressSubscriber<User> subscriber = new ProgressSubscriber<User>(PhoneRegisterActivity.this) {
            @Override
            public void onNext(User user) {
                MobclickAgent.onEvent(PhoneRegisterActivity.this, "UMengAnalytics_Login_Enter_RegisterSucceed");
                LogUtils.show("注册成功");
                AppGlobals.currentUser = user;
                CacheManager.getInstance(PhoneRegisterActivity.this).put("YebaUser", user);
                PhoneRegisterActivity.this.login3(mobileNo, password);
            }

            @Override
            public void handleApiError(APIError error) {
                super.handleApiError(error);
                // The failure event carries the API error code turned into a string, after the
                // base class has handled the error.
                MobclickAgent.onEvent(PhoneRegisterActivity.this, "UMengAnalytics_Login_Enter_RegisterFail", error.getCode() + "");
            }
        };
        ApiClient.getInstance().registerByMobile(params).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Logs in with the mobile number and password just registered; on success it closes the
     * loading dialog and stores the token like the reset path.
     */
    private void login3(String mobileNo, String password) {
        ProgressSubscriber<AccessToken> subscriber = new ProgressSubscriber<AccessToken>(PhoneRegisterActivity.this) {
            @Override
            public void onNext(AccessToken accessToken) {
                PhoneRegisterActivity.this.dismissLoadingDialog();
                LogUtils.show("登陆成功");
                AppGlobals.accessToken = accessToken;
                CacheManager.getInstance(PhoneRegisterActivity.this).put("token", accessToken);
                PhoneRegisterActivity.this.setupSwipeListener();
            }
        };
        ApiClient.getInstance().loginByPassword(mobileNo, password).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void enterMainActivity() {
        if (changePwd) {
            super.enterMainActivity();
        } else {
            PhoneUserProfileCompleteActivity.start(this);
        }
    }
}
