/*
 * Lets the user withdraw a whole amount to the SHARE_MEDIA.WEIXIN account identified by openid.
 * initViews fills openid, nickname and the cap from the stored info and from ConfigUtils.config,
 * and prompts for phone binding when the current user has no mobile. onClick validates the amount,
 * rounds it down to a multiple of 10 and calls requestWithdraw, which posts to
 * ApiClient.withdrawMoney and shows a success dialog. When no openid is stored, tapping the
 * nickname runs initSwipeBack to fetch the account through UMShareAPI, whose result must be
 * forwarded from onActivityResult.
 */
package com.telvinia.yeba.module.money.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.GetMoney;
import com.obdanex.yebabase.bean.gsonbean.WxUserInfo;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.ConfigUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 提现
 */
public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra holding the withdrawable balance; it is used only for the input hint.
     */
    private static final String KEY_AMOUNT = "amount";
    private EditText amountInput;
    private Button getMoneyButton;
    private TextView nicknameView;
    private TextView descView;
    /**
     * Target account id. A null or blank value blocks withdrawal, and null makes the nickname tap
     * start authorization.
     */
    private String openid;
    private String nickname;
    private UMShareAPI shareApi;
    private UMAuthListener authListener;
    private BaseRedPacketDialog successDialog;
    private ChooseDialog2 bindPhoneDialog;
    /**
     * Upper bound for a withdrawal; it stays 200 unless ConfigUtils.config supplies the wallet
     * maximum.
     */
    private int maxAmount = 200;

    @Override
    protected void initViews() {
        // Writes to nicknameView and descView, which initToolbar assigns, so initToolbar must run
        // first.
        WxUserInfo wxInfo = AppPreferences.getInstance().getWxInfo();

        if (wxInfo != null) {
            openid = wxInfo.getOpenid();
            nickname = wxInfo.getNickname();
            nicknameView.setText(nickname);
        }
        // Without a loaded config the cap stays 200 and descView keeps its layout text.
        if (ConfigUtils.config != null) {
            maxAmount = ConfigUtils.config.getWallet_withdrawal_configs().getMax_amount();

            descView.setText(getString(R.string.fill_withdraw, maxAmount));
        }

        // 绑定手机号弹框
        if (TextUtils.isEmpty(AppGlobals.currentUser.getMobile())) {
            // Users without a mobile number see the bind-phone dialog as soon as the page opens.
            setupSwipeListener();
        }
    }

    /***
     *  绑定手机号弹框
     */
    private void setupSwipeListener() {
        // Built once and reused; confirming sets MoneyActivity.pendingPhoneVerify and closes this
        // page.
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new ChooseDialog2();
            bindPhoneDialog.setTitle(getString(R.string.to_bind_phone));
            bindPhoneDialog.setTitle2(getString(R.string.to_bind));
            bindPhoneDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String msg) {
                    MoneyActivity.pendingPhoneVerify = true;
                    finish();
                }
            });

        }

        bindPhoneDialog.show(getSupportFragmentManager(), "bindmobile");

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The toolbar's right text opens the withdrawal record; onClick matches it by
        // R.id.toobar_right.
        rightView.setVisibility(View.VISIBLE);

        rightView.setText(R.string.withdraw_record);

        rightView.setOnClickListener(this);

        getMoneyButton = getView2(R.id.bt_get_money);
        amountInput = getView2(R.id.et_charge_money);
        getMoneyButton.setOnClickListener(this);

        nicknameView = getView2(R.id.tv_nickname);
        nicknameView.setOnClickListener(this);

        descView = getView2(R.id.tv_desc);

        amountInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(amountInput);
            }
        }, 300);
        // The passed amount only fills the hint; the limit on input comes from maxAmount.
        double amount = getIntent().getDoubleExtra(KEY_AMOUNT, 0);
        amountInput.setHint(getString(R.string.fill_can_withdraw, amount));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.withdraw_pin_money);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_money;
    }

    /**
     * Takes a MoneyActivity as caller and passes the current withdrawable amount as an extra.
     */
    public static void start(MoneyActivity activity, double amount) {
        Intent intent = new Intent(activity, GetMoneyActivity.class);

        intent.putExtra(KEY_AMOUNT, amount);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toobar_right:
                GetMoneyRecordActivity.launch(this);

                break;
            case R.id.tv_nickname:
                // Authorization runs only when no account is bound yet; with an openid set, the
                // tap does nothing.
                if (openid == null) {
                    initSwipeBack();
                }
                break;
            case R.id.bt_get_money:
                String s = amountInput.getText().toString();
                if (isBlank(s)) {
                    showToastRes(R.string.input_withdraw_amount);
                } else {
                    // The input is parsed as an int, so withdrawals are in whole units.
                    int amount = Integer.valueOf(s);
                    // The accepted range is 10 to maxAmount inclusive.
                    if (amount < 10) {
                        showToastRes(R.string.withdraw_mix);
                    } else if (amount > maxAmount) {
                        showToast(getString(R.string.fill_withdraw_max, maxAmount));
                    } else {

                        // Integer division rounds down to a multiple of 10, e.g. 57 → 50. The
                        // input is rewritten so the user sees the amount actually requested.
                        int realAmount = amount / 10 * 10;
                        amountInput.setText("" + realAmount);
                        // openid is checked after rounding, so the input is rewritten even when no
                        // account is bound.
                        if (isBlank(openid)) {
                            showToastRes(R.string.choose_withdraw_wechatid);
                        } else {
                            requestWithdraw(realAmount);
                        }
                    }

                }
                break;
        }
    }

    private void requestWithdraw(int amount) {
        hideKeyboard2();

        showLoadingDialog();
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {
            @Override
            public void onNext(Object o) {
                onWithdrawn((GetMoney) o);
            }

            // On success the dialog is built once, and its confirm closes the page, so the user
            // leaves only after acknowledging.
            public void onWithdrawn(GetMoney o) {

                dismissLoadingDialog();
                MobclickAgent.onEvent(GetMoneyActivity.this, "UMengAnalytics_More_Click_withdrawalSucceed");
                if (successDialog == null) {

                    successDialog = new BackKeyDialog();
                    successDialog.setTitle(getString(R.string.withdrawing));
                    successDialog.setDesc(getString(R.string.checking_withdraw));
                    successDialog.setIconResId(R.drawable.ic_getmoney_tip);
                    successDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String msg) {
                            finish();
                        }
                    });
                }
                successDialog.show(getSupportFragmentManager(), "getMoney");
            }

            @Override
            public void handleApiError(APIError error) {
                // The base error handling runs first; the failure is then logged with the API
                // error code as a string.
                super.handleApiError(error);
                MobclickAgent.onEvent(GetMoneyActivity.this, "UMengAnalytics_More_Click_withdrawalFail", "" + error.getCode());
            }
        };
        // Subscribed first, then registered with the activity through addSubscription.
        ApiClient.getInstance().withdrawMoney(amount, openid).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * 获取个人信息
     */
    protected void initSwipeBack() {
        // 获取用户微信个人信息
        if (shareApi == null) {
            // Created lazily on first use with the application context, and kept so
            // onActivityResult can forward to it.
            shareApi = UMShareAPI.get(getApplicationContext());
        }
        // Without the app installed only a toast is shown and no request is made.
        if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            showToastRes(R.string.install_wx);
        } else {
            if (authListener == null) {
                // Created once. onComplete copies the returned "openid", "unionid" and "name" into
                // a WxUserInfo, updates the fields used for withdrawal, and saves the info as JSON
                // so initViews finds it next time.
                authListener = new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        showLoadingDialog(getString(R.string.request_wx));
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        dismissLoadingDialog();
                        AccessToken accessToken = new AccessToken();
                        accessToken.setAccess_token(data.get("accessToken"));
                        WxUserInfo userInfo = new WxUserInfo();

                        userInfo.setOpenid(data.get("openid"));
                        userInfo.setUnionid(data.get("unionid"));
                        userInfo.setNickname(data.get("name"));
                        openid = userInfo.getOpenid();
                        nickname = userInfo.getNickname();
                        nicknameView.setText(nickname);
                        AppPreferences.getInstance().setWxInfo(new Gson().toJson(userInfo));
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        dismissLoadingDialog();
                        showToast(t.getMessage());

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        dismissLoadingDialog();
                    }
                };
            }
            // The result reaches authListener after the authorization screen returns through
            // onActivityResult.
            shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // shareApi needs this forwarding to deliver its callbacks; until initSwipeBack has run,
        // shareApi is null and nothing is forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);

        }
    }


}
