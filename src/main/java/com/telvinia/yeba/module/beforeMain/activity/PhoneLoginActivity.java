/*
 * Signs in with a phone number and password. Text watchers store the trimmed inputs and use each
 * field's selected flag as a length check: at least 5 for the phone, at least 6 for the password.
 * updateLoginButton restyles the login button from both flags. A second phone watcher slides the
 * phone row to reveal the area-code block at seven characters and hides it again below that.
 * login2 validates the inputs, calls the password login API and, on success, keeps the token in
 * AppGlobals and the cache. The register and forget-password links open PhoneCodeVerityActivity
 * with the matching type.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseLoginActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.SimpleTextWatcher;
import com.umeng.analytics.MobclickAgent;

public class PhoneLoginActivity extends BaseLoginActivity implements View.OnClickListener {


    private EditText phoneEdit;
    private EditText passwordEdit;

    /**
     * Trimmed copies kept current by the watchers. They stay null until the field is first edited,
     * which login2 checks for.
     */
    private String phone;
    private String password;
    private ImageView passwordDeleteIcon;
    private ImageView phoneDeleteIcon;
    private Button loginButton;
    /**
     * Created lazily by updateLoginButton and reused on later calls.
     */
    private Drawable enabledBackground;
    private Drawable disabledBackground;
    private LinearLayout areaCodeLayout;
    private LinearLayout phoneLayout;

    @Override
    protected String getTitleText() {
        return "";
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
        phoneEdit = (EditText) getView2(R.id.et_login_name);
        passwordEdit = (EditText) getView2(R.id.et_login_passwd);
        passwordDeleteIcon = (ImageView) getView2(R.id.iv_password_delete);
        phoneDeleteIcon = (ImageView) getView2(R.id.iv_phone_delete);
        areaCodeLayout = (LinearLayout) getView2(R.id.ll_area_code);
        phoneLayout = (LinearLayout) getView2(R.id.ll_phone);
        // The phone limit of 11 matches the upper bound login2 enforces.
        InputHelper.create()
            .bindClearButtonWithLimit(phoneEdit, phoneDeleteIcon, 11)
            .bindClearButtonWithLimit(passwordEdit, passwordDeleteIcon, 15);
        loginButton = (Button) getView2(R.id.bt_login);
        loginButton.setOnClickListener(this);

        getView2(R.id.tv_register).setOnClickListener(this);
        getView2(R.id.forget_password).setOnClickListener(this);
        getView2(R.id.tv_wxlogin).setOnClickListener(this);
        phoneEdit.postDelayed(new Runnable() {
            @Override public void run() {
                showKeyboard(phoneEdit);
            }
        }, 300);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                // The selected flag doubles as the validity mark that updateLoginButton reads.
                phone = s.toString().trim();
                phoneEdit.setSelected(phone.length() >= 5);
                updateLoginButton();
            }
        });
        // Measures the area-code block with unspecified size to get its natural width before
        // layout. That width plus 10 dp becomes the slide offset.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        areaCodeLayout.measure(spec, spec);
        final int areaCodeWidth = areaCodeLayout.getMeasuredWidth() + DensityUtil.dp2px(this, 10.0F);
        // A 1 ms animation shifts the phone row left by the offset at once, so the area code
        // starts hidden.
        animateTranslationX(0, -areaCodeWidth, 1);
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                password = s.toString().trim();
                passwordEdit.setSelected(password.length() >= 6);
                updateLoginButton();
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // The keyboard Done action submits too. Returning false leaves the default editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login2();
                }
                return false;
            }
        });

        // Runs after the first phone watcher on every change. areaCodeExpanded keeps the animation
        // from restarting on each keystroke: going from 6 to 7 characters slides the row back over
        // 700 ms, while going from 7 to 8 does nothing.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() >= 7) {
                    if (!areaCodeExpanded) {
                        animateTranslationX(-areaCodeWidth, 0, 700);
                        areaCodeExpanded = true;
                    }
                } else if (s.toString().trim().length() < 7) {
                    if (areaCodeExpanded) {
                        animateTranslationX(0, -areaCodeWidth, 700);
                        areaCodeExpanded = false;
                    }
                }
            }
        });
    }

    /**
     * True while the row sits at translation 0 with the area code visible; starts false to match
     * the initial hide.
     */
    private boolean areaCodeExpanded = false;

    private void animateTranslationX(final int fromX, final int toX, int duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(phoneLayout, "translationX", fromX, toX);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

    private void updateLoginButton() {
        // The touch listener is attached only in the enabled look. The click listener stays set
        // either way, so login2 still runs and does its own checks.
        if (passwordEdit.isSelected() && phoneEdit.isSelected()) {
            if (enabledBackground == null) {
                enabledBackground = ShapeUtils.createRoundDrawable(this, R.color.main_red, 4);
            }
            loginButton.setBackground(enabledBackground);
            loginButton.setOnTouchListener(getTouchListenerType2());
        } else {
            if (disabledBackground == null) {
                disabledBackground = ShapeUtils.createRoundDrawable(this, R.color.light_gray, 4);
            }
            loginButton.setBackground(disabledBackground);
            loginButton.setOnTouchListener(null);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.forget_password:
                MobclickAgent.onEvent(this,"UMengAnalytics_Login_Click_ForgetPassWord");
                PhoneCodeVerityActivity.launch(this, PhoneCodeVerityActivity.TYPE_FORGET_PASSWORD);
                break;
            case R.id.tv_register:
                MobclickAgent.onEvent(this,"UMengAnalytics_Login_Enter_Register");
                PhoneCodeVerityActivity.launch(this);
                break;
            case R.id.tv_wxlogin:
              hideKeyboard2();
              startWechatLogin();
              break;
            case R.id.bt_login:
                login2();
                break;
            default:
                break;
        }
    }

    private void login2() {
        // The phone must be 5 to 11 characters, so 4 fails, and the password at least 6. These
        // checks run before the keyboard is hidden or the dialog shown.
        if (phone == null || phone.length() < 5 || phone.length() > 11) {
            showToast(getString(R.string.error_phone_and_code));
            return;
        }
        if (password == null || password.length() < 6) {
            showToast(getString(R.string.error_passwrod));
            return;
        }
        hideKeyboard2();
        showLoadingDialog(getString(R.string.logining));
        final ProgressSubscriber<AccessToken> subscriber = new ProgressSubscriber<AccessToken>(
            this) {

            @Override public void onNext(AccessToken accessToken) {
                handleLoginSuccess(accessToken);
            }

            private void handleLoginSuccess(AccessToken accessToken) {
                MobclickAgent.onEvent(PhoneLoginActivity.this
                    ,"UMengAnalytics_Login_Click_AccountSucceed");
                LogUtils.log("登陆成功");
                // The token is kept both in memory and in the cache under the key token.
                AppGlobals.accessToken = accessToken;
                CacheManager.getInstance(PhoneLoginActivity.this)
                    .put("token", accessToken);
              setupSwipeListener();
            }


            @Override
            public void handleApiError(APIError error) {
                // Runs the default error handling first, then reports the error code as a string
                // to analytics.
                super.handleApiError(error);
                MobclickAgent.onEvent(PhoneLoginActivity.this,"UMengAnalytics_Login_Event_AccountFail",
                        error.getCode() + "");
            }
        };
        ApiClient.getInstance().loginByPassword(phone, password).subscribe(
            subscriber);
        addSubscription(subscriber);
    }
}
