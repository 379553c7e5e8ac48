/*
 * A recharge screen: the user enters an amount, picks a payment channel, and the server creates a
 * deposit charge that Ping++ then pays, with the outcome coming back through onActivityResult.
 * start opens a plain charge, while startForResult opens an occupy charge with a preset amount and
 * reports success to the caller. When the intent carries a package, the price is fixed, the input
 * is locked and the wallet balance is fetched for the balance option. The charge button's listener
 * is removed while a charge is pending and re-attached on error, on an unhandled pay type, or on
 * any activity result.
 */
package com.telvinia.yeba.module.money.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.dialog.PayPopup;
import com.telvinia.yeba.module.innear.activity.OccupyScreenActivity;
import com.pingplusplus.android.Pingpp;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.YBPackage;
import com.obdanex.yebabase.bean.params.IntHolder;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值页面
 */
public class ChargeActivity extends BaseActivity implements View.OnClickListener, PayPopup.PayCallback {
    private EditText amountInput;

    /**
     * Channel code passed to createDeposit: "alipay", "wx" or "change", set by onPayTypeSelected
     * and "wx" until a choice is made; only the first two create a charge.
     */
    private String payType = "wx";

    private TextView payTypeText;

    private ImageView payLogo;

    private PayPopup payTypeDialog;

    /**
     * Payment type stored in preferences, applied as the initial choice when buying a package.
     */
    private int balanceType;

    private YBPackage ybPackage;
    /**
     * Starts as the intent's preset amount (0 when absent), then is replaced by the parsed input
     * on each charge click.
     */
    private Double amount;
    /**
     * Filled from the wallet balance response and shown in the label of pay type 3.
     */
    private double balance;// 余额
    /**
     * Decides whether EventBus events are posted and whether RESULT_OK is returned to the caller.
     */
    private int chargeType = TYPE_NORMAL;
    private Button chargeButton;

    private static final String KEY_CHARGE_TYPE = "chargetype";
    private static final String KEY_YB_PACKAGE = "ybpackage";
    private static final String KEY_MONEY = "money";
    public static final int TYPE_NORMAL = 1;//正常 充值
    public static final int TYPE_OCCUPY = 3;//占座 充值
    /**
     * Created lazily by initSwipeBack and reused on later calls.
     */
    private BackKeyDialog notEnoughDialog;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Intent extras are read here because initViews is empty; the defaults make a plain start
        // a normal charge with no preset amount.
        chargeType = getIntent().getIntExtra(KEY_CHARGE_TYPE, TYPE_NORMAL);
        ybPackage = (YBPackage) getIntent().getParcelableExtra(KEY_YB_PACKAGE);
        amount = getIntent().getDoubleExtra(KEY_MONEY, 0);
        payLogo = getView2(R.id.iv_pay_logo);
        payTypeText = getView2(R.id.tv_pay);
        TextView tvOtherPay = getView2(R.id.tv_other_pay);
        tvOtherPay.setOnClickListener(this);
        amountInput = getView2(R.id.et_charge_money);
        chargeButton = getView2(R.id.bt_charge);
        chargeButton.setOnClickListener(this);
        // 0 means no preset; startForResult with 12.5 pre-fills "12.5".
        if (amount != 0) {
            amountInput.setText("" + amount);
        }
        // Package mode: the price replaces any preset amount and cannot be edited.
        if (ybPackage != null) {
            titleView.setText(R.string.charge_yb);
            amountInput.setText("" + ybPackage.getPrice());
            amountInput.setEnabled(false);
            balanceType = AppPreferences.getInstance().getPayType();
            payTypeDialog = new PayPopup(tvOtherPay, false);
            onPayTypeSelected(balanceType);
            ErrorSubscriber<DoubleResult> subscriber = new ErrorSubscriber<DoubleResult>() {
                @Override
                public void onNext(DoubleResult result) {
                    // The balance value is read through getDistance; if the balance channel is
                    // already selected, it is reapplied so the label shows the new figure.
                    balance = result.getDistance();
                    if ("change".equals(payType)) onPayTypeSelected(3);
                }
            };
            ApiClient.getInstance().getWalletBalance().subscribe(subscriber);
            addSubscription(subscriber);
        } else {
            // Free-amount mode: the keyboard is requested 300 ms later instead of immediately.
            payTypeDialog = new PayPopup(tvOtherPay, true);

            amountInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(amountInput);
                }
            }, 300);
        }
        // Set in both modes so that a user's choice in the popup reaches onPayTypeSelected.
        payTypeDialog.setListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.money_charge);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ChargeActivity.class);

        activity.startActivity(intent);

    }

    public static void startForResult(Activity activity, double amount, int requestCode) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra(KEY_MONEY, amount);
        intent.putExtra(KEY_CHARGE_TYPE, TYPE_OCCUPY);//占座 充值
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard2();
        switch (v.getId()) {
            case R.id.tv_other_pay:
                payTypeDialog.show();
                break;
            case R.id.bt_charge:
                // Empty text does nothing; unparseable text becomes 0 and gets the minimum
                // message. The accepted range is 1 to 9999 inclusive, so "0.5" and "10000" are
                // rejected and "9999" passes.
                String s = amountInput.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        amount = Double.valueOf(s);//充值的金额
                    } catch (NumberFormatException e) {
                        amount = 0d;
                    }
                    if (amount < 1) {
                        showToastRes(R.string.charge_mix1);
                        showKeyboard(amountInput);
                    } else if (amount > 9999) {
                        showToastRes(R.string.charge_too_much);
                        showKeyboard(amountInput);
                    } else {
                        MobclickAgent.onEvent(this, "UMengAnalytics_More_Click_Recharge");

                        // Detaching the listener blocks duplicate charges while the request is
                        // pending.
                        chargeButton.setOnClickListener(null);

                        ProgressSubscriber subscriber = new ProgressSubscriber(this) {
                            @Override
                            public void onNext(Object o) {
                                // The server response string is handed to Ping++, whose result
                                // later arrives in onActivityResult under REQUEST_CODE_PAYMENT.
                                onChargeCreated((String) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                chargeButton.setOnClickListener(ChargeActivity.this);
                            }

                            public void onChargeCreated(String o) {
                                Pingpp.createPayment(ChargeActivity.this, o);

                                if (chargeType == TYPE_OCCUPY) {
                                    // Occupy mode posts IntHolder(1) once payment opens, and
                                    // onActivityResult posts IntHolder(2) on a failed result.
                                    EventBus.getDefault().post(new IntHolder(1));
                                }
                            }
                        };
                        // Alipay and WeChat make the same request and differ only in the loading
                        // text; the balance type ("change") creates no charge and only restores
                        // the button.
                        if (payType.equals("alipay")) {// 支付宝
                            showLoadingDialog(R.string.opening_alipay);
                            ApiClient.getInstance().createDeposit(payType, amount).subscribe(subscriber);
                            addSubscription(subscriber);

                        } else if (payType.equals("wx")) {// 微信
                            showLoadingDialog(R.string.opening_wx_pay);
                            ApiClient.getInstance().createDeposit(payType, amount).subscribe(subscriber);
                            addSubscription(subscriber);
                        } else {
                            chargeButton.setOnClickListener(this);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Shows a dialog titled with the charge-failed text, creating it only on the first call.
     */
    private void initSwipeBack() {

        if (notEnoughDialog == null) {
            notEnoughDialog = new BackKeyDialog();
            notEnoughDialog.setTitle(getString(R.string.yb_charge_failed));
        }
        notEnoughDialog.show(getSupportFragmentManager(), "changeNotEnough");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restored before anything else, so every result, including a cancel, allows another
        // attempt.
        chargeButton.setOnClickListener(this);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the data intent is read without a null check.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息

                // On success, analytics records the channel and amount; in occupy mode RESULT_OK
                // is returned and OccupyScreenActivity.canRequest is cleared before the screen
                // closes.
                if ("success".equals(result)) {
                    MobclickAgent.onEvent(this, "UMengAnalytics_More_Click_RechargeSucceed", MapBuilder.of("支付方式", payType, "金额", "" + amount));

                    showToastRes(R.string.charge_succeed);

                    if (chargeType == TYPE_OCCUPY) {
                        setResult(Activity.RESULT_OK);
                        OccupyScreenActivity.canRequest = false;
                    }
                    finish();
                } else {
                    MobclickAgent.onEvent(this, "UMengAnalytics_More_Click_RechargeFail", errorMsg);
                    dismissLoadingDialog();
                    if (chargeType == TYPE_OCCUPY) {
                        EventBus.getDefault().post(new IntHolder(2));
                    }
                    // Any other non-success result, such as a cancel, shows no toast; a missing
                    // WeChat app gets its own message.
                    if ("fail".equals(result) || "invalid".equals(result)) {
                        if ("wx_app_not_installed".equals(errorMsg)) {
                            showToastRes(R.string.wx_uninstall);
                        } else {
                            showToastRes(R.string.charge_failed);
                        }
                    }

                }
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the pay popup is showing, a touch only dismisses it and is not passed on to the
        // views.
        if (payTypeDialog != null && payTypeDialog.isShowing()) {
            payTypeDialog.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPayTypeSelected(int type) {
        switch (type) {
            case 1:
                payType = "alipay";
                payLogo.setImageResource(R.drawable.ic_ali);
                payTypeText.setText(getString(R.string.alipay));
                break;
            case 2:
                payType = "wx";
                payLogo.setImageResource(R.drawable.ic_wx);
                payTypeText.setText(getString(R.string.wx_pay));
                break;
            case 3:// 余额支付
                payType = "change";
                payLogo.setImageResource(R.drawable.ic_change);
                payTypeText.setText(getString(R.string.changepay) + " ¥" + NumberUtils.formatNumber(balance));
                break;

        }
    }

}
