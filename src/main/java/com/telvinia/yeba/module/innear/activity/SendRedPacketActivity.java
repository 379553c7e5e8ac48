/*
 * Lets a chat-room user send red packets: they pick a count, an amount, how many times to send in
 * a row, a remark and a pay type, then pay. The limits on count and amount come from the app
 * config, either cached or fetched, and the wallet balance is fetched when the screen opens. For
 * alipay or wx the send button requests a deposit charge from the server and hands it to Pingpp; a
 * success result in onActivityResult then calls pay(false). For the balance ("change") option it
 * calls pay(true) directly when the balance covers the total. The pay type, count and amount are
 * stored in AppPreferences and prefilled the next time.
 */
package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.dialog.PayPopup;
import com.pingplusplus.android.Pingpp;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.RedpacketConfig;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.NumberUtils;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.SimpleTextWatcher;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.KeyboardLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SendRedPacketActivity extends BaseInnearActivity implements View.OnClickListener, PayPopup.PayCallback, KeyboardLayout.OnKbdStateListener {
    private TextView tvSendTime;
    private TextView tvMoney;
    private RelativeLayout sendTimeLayout;
    private RelativeLayout payTypeLayout;
    private RelativeLayout numberLayout;
    private RelativeLayout moneyLayout;
    /**
     * Index into sendTimeOptions; 0 selects a single send.
     */
    private int sendTimeIndex = 0;
    /**
     * Defaults until initSwipeBack applies the configured limits; the text watchers and
     * sendRedPacket clamp input to these two values.
     */
    private int maxQuantity = 20;
    private int maxAmount = 2000;
    /**
     * Choices for how many times the packet is sent in a row; the chosen value multiplies the
     * total charged.
     */
    private List<String> sendTimeOptions = Arrays.asList("1", "5", "10", "20");

    private TextView tvShakeNumber;
    /**
     * Numeric form of payType, kept in step by onPayTypeSelected and saved to preferences.
     */
    private int payTypeCode = 2;
    /**
     * One of alipay, wx or change; it drives updatePayType and the branch sendRedPacket takes.
     */
    private String payType = "wx";
    private EditText numberEdit;
    private EditText moneyEdit;
    private ImageView payLogo;
    private TextView payText;
    private int packetCount;
    /**
     * Amount entered for one send; the total charged is this times the chosen send count.
     */
    private int packetAmount;
    private EditText sayEdit;
    private ImageView sayDeleteView;
    /**
     * Wallet balance as read from the response's getDistance value; shown in the pay popup and in
     * the change label, and compared with the total on the balance path.
     */
    private double balance;
    private String remark;
    /**
     * Created on first use and reused afterwards.
     */
    private BackKeyDialog notEnoughDialog;
    private KeyboardLayout keyboardLayout;
    /**
     * Spacer that takes the keyboard's height while the keyboard is shown.
     */
    private View keyboardView;
    private ScrollView scrollView;
    private PayPopup payTypePopup;

    /**
     * Opens with a slide in from the bottom, matched by the slide out in closeActivity.
     */
    public static void start(BaseActivity context) {
        Intent starter = new Intent(context, SendRedPacketActivity.class);
        context.startActivity(starter);
        context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_in_always);
    }

    @Override
    protected void setPortrait() {
        super.setPortrait();
    }

    @Override
    protected void initViews() {
        // Needs payLogo and payText bound, which initToolbar does, so the pay label appears before
        // any balance arrives.
        updatePayType();
        setupSwipeListener();
        initSwipeBack();
        ErrorSubscriber<DoubleResult> subscriber = new ErrorSubscriber<DoubleResult>() {
            @Override
            public void onNext(DoubleResult doubleResult) {
                // Pushes the balance into the popup so its balance option can display it.
                balance = doubleResult.getDistance();
                payTypePopup.setAmount(balance);
            }
        };
        ApiClient.getInstance().getWalletBalance()
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void initSwipeBack() {
        // With the flag off, the limits come from the already loaded ConfigUtils.config. Otherwise
        // a fresh Config is requested, and the same three values are applied when it arrives.
        if (!ConfigUtils.isRedPacketDisabled()) {
            maxAmount = ConfigUtils.config.getRed_packet_configs().getMax_amount();
            maxQuantity = ConfigUtils.config.getRed_packet_configs().getMax_quantity();
            // The shake label shows the minimum amount for a big packet.
            tvShakeNumber.setText(getString(R.string.shake_redpacket, ConfigUtils.getBigPacketMinAmount()));
        } else {
            ErrorSubscriber<Config> subscriber = new ErrorSubscriber<Config>() {
                @Override
                public void onNext(Config config) {
                    RedpacketConfig red_packet_configs = config.getRed_packet_configs();
                    maxAmount = red_packet_configs.getMax_amount();
                    maxQuantity = red_packet_configs.getMax_quantity();
                    tvShakeNumber.setText(getString(R.string.shake_redpacket, red_packet_configs.getBig_packet_min_amount()));
                }
            };
            ApiClient.getInstance().getConfig()
                    .subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    private void setupSwipeListener() {
        // A second balance request, this one updating the balance text and refreshing the pay
        // label so the change option shows the new figure.
        ErrorSubscriber<DoubleResult> subscriber = new ErrorSubscriber<DoubleResult>() {
            @Override
            public void onNext(DoubleResult doubleResult) {
                balance = doubleResult.getDistance();
                tvMoney.setText("当前余额：" + balance);
                updatePayType();
            }
        };
        ApiClient.getInstance().getWalletBalance()
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void updatePayType() {
        // Re-renders logo and label for the current payType; any other value leaves them
        // untouched. It must be called again whenever balance changes, because the change label
        // embeds the balance formatted by NumberUtils.
        switch (payType) {
            case "alipay":
                payType = "alipay";
                payLogo.setImageResource(R.drawable.ic_ali);
                payText.setText(getString(R.string.alipay));
                break;
            case "wx":
                payType = "wx";
                payLogo.setImageResource(R.drawable.ic_wx);
                payText.setText(getString(R.string.wx_pay));
                break;
            case "change":
                payType = "change";
                payLogo.setImageResource(R.drawable.ic_change);
                payText.setText(getString(R.string.changepay) + " ¥" + NumberUtils.formatNumber(balance));
                break;
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setBackground(null);
        rightView.setOnClickListener(this);
        // The send button in the toolbar gets a rounded red background with a radius of 4.
        rightView.setBackground(ShapeUtils.createRoundDrawable(this, R.color.redpacket_red, 4));

        keyboardLayout = (KeyboardLayout) getView2(R.id.keyboardlayout);
        keyboardLayout.setOnkbdStateListener(this);
        keyboardView = getView2(R.id.keyboard_view);
        scrollView = (ScrollView) getView2(R.id.scroll_view);

        numberEdit = (EditText) getView2(R.id.et_red_packet_number);
        moneyEdit = (EditText) getView2(R.id.et_red_packet_money);
        payLogo = (ImageView) getView2(R.id.iv_pay_logo);
        payText = (TextView) getView2(R.id.tv_pay);

        sendTimeLayout = (RelativeLayout) getView2(R.id.rl_sendtime);
        moneyLayout = (RelativeLayout) getView2(R.id.rl_money);
        payTypeLayout = (RelativeLayout) getView2(R.id.rl_paytype);
        numberLayout = (RelativeLayout) getView2(R.id.rl_number);
        tvSendTime = (TextView) getView2(R.id.tv_sendtime);
        tvMoney = (TextView) getView2(R.id.tv_money);
        sendTimeLayout.setOnClickListener(this);
        payTypeLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);

        tvShakeNumber = (TextView) getView2(R.id.tv_shake_number);
        tvShakeNumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The popup is anchored on the pay type row and reports choices back through
        // onPayTypeSelected.
        payTypePopup = new PayPopup(payTypeLayout, false, true);
        payTypePopup.setListener(this);

        numberEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(numberEdit);
            }
        }, 300);

        // Restores the last pay type, count and amount saved by onPayTypeSelected and
        // sendRedPacket; an unknown code leaves payType at its wx default.
        payTypeCode = AppPreferences.getInstance().getPayType();
        packetCount = AppPreferences.getInstance().getRedpacketNumber();
        packetAmount = AppPreferences.getInstance().getRedpacketAmount();
        // 1: alipay, 2: wechat pay, 3: balance
        switch (payTypeCode) {
            case 1:
                payType = "alipay";
                break;
            case 2:
                payType = "wx";
                break;
            case 3:
                payType = "change";
                break;
        }
        // append leaves the cursor after the restored value.
        numberEdit.append(packetCount + "");
        moneyEdit.append(packetAmount + "");
        sayEdit = (EditText) getView2(R.id.et_say);
        sayDeleteView = (ImageView) getView2(R.id.iv_say_delete);
        InputHelper.create()
                .bindClearButtonWithLimit(sayEdit, sayDeleteView, 18);

        // Added after the prefill, so the restored values do not pass through the watchers.
        addTextWatchers();
    }

    private void addTextWatchers() {
        numberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                String string = s.toString().trim();
                // Caps only the top: typing 25 with maxQuantity 20 rewrites the field to 20 and
                // moves the cursor to the end. setText fires this watcher again, but 20 no longer
                // exceeds the cap, so it stops there. Lower bounds are enforced only at send time.
                if (string.length() > 0 && Integer.parseInt(string) > maxQuantity) {
                    string = maxQuantity + "";
                    numberEdit.setText(string);
                    numberEdit.setSelection(string.length());
                }
            }
        });
        moneyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                String string = s.toString().trim();
                // Same cap for the amount, e.g. 2500 with maxAmount 2000 becomes 2000.
                if (string.length() > 0 && Integer.parseInt(string) > maxAmount) {
                    string = maxAmount + "";
                    moneyEdit.setText(string);
                    moneyEdit.setSelection(string.length());
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.send_red_packet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet;
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the keyboard, so the picker and popup are not covered by it.
        hideKeyboard2();
        switch (v.getId()) {
            case R.id.toobar_right:
                // Send button: logs the analytics event, then validates and sends.
                MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_RedpacketSend");
                sendRedPacket();
                break;
            case R.id.rl_money:
                moneyEdit.requestFocus();
                break;
            case R.id.rl_number:
                numberEdit.requestFocus();
                break;
            case R.id.rl_sendtime:
                // The picker opens on the last chosen index; a choice updates both the index and
                // the label.
                OptionsPickerView picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        sendTimeIndex = options1;
                        tvSendTime.setText(sendTimeOptions.get(options1));
                    }
                })
                        .build();
                picker.setPicker(sendTimeOptions);
                picker.setSelectOptions(sendTimeIndex);
                picker.show();
                break;
            case R.id.rl_paytype:
                // Refreshes the balance shown in the popup before opening it, since the balance
                // may have arrived or changed since setup.
                payTypePopup.setAmount(balance);
                payTypePopup.showWithOffset(-DensityUtil.dp2px(this, 4));
                break;
        }
    }


    /**
     * Validates the form before paying: an empty or below-2 count or amount becomes 2, and
     * anything above the configured maximum is capped with a toast, e.g. count 30 with a maximum
     * of 20 becomes 20.
     */
    private void sendRedPacket() {
        String s = numberEdit.getText()
                .toString();
        if (TextUtils.isEmpty(s)) {
            numberEdit.setText(2+"");
            s = "2";
        }
        packetCount = Integer.valueOf(s);
        if (packetCount < 2) {
            packetCount = 2;
            numberEdit.setText(packetCount+"");
        }
        if (packetCount > maxQuantity) {
            packetCount = maxQuantity;
            numberEdit.setText(packetCount + "");
            ToastUtils.showShortToast(getString(R.string.fill_max_rp, maxQuantity));
        }

        String s1 = moneyEdit.getText()
                .toString();
        if (TextUtils.isEmpty(s1)) {
            moneyEdit.setText(2+"");
            s1 = "2";
        }
        packetAmount = Integer.valueOf(s1);
        if (packetAmount < 2) {
            packetAmount = 2;
            moneyEdit.setText(2+"");
        }
        if(packetAmount > maxAmount) {
            packetAmount = maxAmount;
            moneyEdit.setText(maxAmount + "");
            ToastUtils.showShortToast(getString(R.string.fill_max_amount_rp, maxAmount));
        }

        remark = sayEdit.getText()
                .toString()
                .trim();

        // Saved before payment starts, so the next open prefills these values whether or not the
        // send succeeds.
        AppPreferences.getInstance()
                .setRedpacketNumber(packetCount);
        AppPreferences.getInstance()
                .setRedpacketAmount(packetAmount);

        // Detaches the send button's listener so repeated taps cannot start a second payment;
        // onError, the change branch and onActivityResult attach it again.
        disableSendButton();

        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(this) {
            @Override
            public void onNext(String charge) {
                // The server returns a Pingpp charge; the result of the payment screen comes back
                // in onActivityResult.
                Pingpp.createPayment(SendRedPacketActivity.this, charge);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                enableSendButton();
            }

            @Override
            public void handleApiError(APIError apiError) {
                super.handleApiError(apiError);
                MobclickAgent.onEvent(SendRedPacketActivity.this, "UMengAnalytics_ChatRoom_Click_RedpacketSendFail", apiError.getCode() + "");
            }
        };
        // Total for all sends: an amount of 10 with the option "10" selected gives 100.
        int amount = packetAmount * Integer.valueOf(sendTimeOptions.get(sendTimeIndex));
        switch (payType) {
            case "alipay":
                showLoadingDialog(R.string.opening_alipay);
                ApiClient.getInstance()
                        .createDeposit(payType, amount)
                        .subscribe(subscriber);
                addSubscription(subscriber);
                break;
            case "wx":
                showLoadingDialog(R.string.opening_wx_pay);
                ApiClient.getInstance()
                        .createDeposit(payType, amount)
                        .subscribe(subscriber);
                addSubscription(subscriber);
                break;
            case "change":
                enableSendButton();
                // The balance path checks the total locally and creates no deposit; pay(true)
                // sends with fromBalance set.
                if (amount > balance) {
                    ToastUtils.showShortToast(R.string.lack_pin_money);
                } else {
                    pay(true);
                }
                break;
        }
    }

    /**
     * Asks the server to send the packet to the current bar with the amount, count, send times and
     * remark; fromBalance tells it whether this follows a deposit or uses the wallet.
     */
    private void pay(final boolean fromBalance) {
        showLoadingDialog(R.string.paying);
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object o) {
                dismissLoadingDialog();
                // Resets the shared giftCount and stamps lastUpdateTime before the screen closes.
                AppGlobals.giftCount = 0;
                AppGlobals.lastUpdateTime = System.currentTimeMillis();
                ToastUtils.showShortToast(R.string.rp_send_succeed);
                // Analytics record total, count, send times and pay type for the successful send.
                Map<String, String> map = MapBuilder.of("总金额", packetAmount + "",
                        "红包个数", packetCount + "",
                        "连续发送次数", sendTimeOptions.get(sendTimeIndex),
                        "支付方式", payType);
                MobclickAgent.onEvent(SendRedPacketActivity.this, "UMengAnalytics_ChatRoom_Click_RedpacketSendSucceed", map);
                finish();
            }

            @Override
            public void handleApiError(APIError apiError) {
                // After an external payment (fromBalance false), error 20502 shows the failure
                // dialog and adds the total just deposited to the local balance, e.g. 10 × 5 adds
                // 50, so the change option shows it. Other errors, and any error on the balance
                // path, are logged and passed to the base handler.
                if (!fromBalance && apiError.getCode() == 20502) {
                    showNotEnoughDialog();
                    balance += packetAmount * Integer.valueOf(sendTimeOptions.get(sendTimeIndex));
                    updatePayType();
                } else {
                    MobclickAgent.onEvent(SendRedPacketActivity.this, "UMengAnalytics_ChatRoom_Click_RedpacketSendFail", apiError.getCode() + "");
                    super.handleApiError(apiError);
                }
            }
        };
        ApiClient.getInstance()
                .sendRedPacket(AppGlobals.barId, packetAmount, packetCount, Integer.valueOf(sendTimeOptions.get(sendTimeIndex)), remark, fromBalance)
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void showNotEnoughDialog() {
        if (notEnoughDialog == null) {
            notEnoughDialog = new BackKeyDialog();
            notEnoughDialog.setTitle(getString(R.string.rp_send_fail));
        }
        notEnoughDialog.show(getSupportFragmentManager(), "changeNotEnough");
    }

    private void disableSendButton() {
        rightView.setOnClickListener(null);
    }

    private void enableSendButton() {
        rightView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Attached again first, so the send button works whatever the outcome.
        enableSendButton();
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras()
                        .getString("pay_result");
                String errorMsg = data.getExtras()
                        .getString("error_msg");
                // Only "success" goes on to the real send. fail or invalid show a toast, with a
                // missing WeChat app getting its own message, and any other result just closes the
                // loading dialog.
                if ("success".equals(result)) {
                    pay(false);
                } else {
                    dismissLoadingDialog();
                    if ("fail".equals(result) || "invalid".equals(result)) {
                        if ("wx_app_not_installed".equals(errorMsg)) {
                            ToastUtils.showShortToast(R.string.install_wx);
                        } else {
                            MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_RedpacketSendFail", result);
                            ToastUtils.showShortToast(R.string.fail_recharge);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        // a touch while the pay type popup is open only closes the popup
        if (payTypePopup != null && payTypePopup.isShowing()) {
            payTypePopup.dismiss();
            // Returning false without calling super keeps the touch from reaching the views
            // underneath, so a tap outside only closes the popup.
            dispatchTouchEvent = false;
        } else {
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    @Override
    public void onPayTypeSelected(int i) {
        // An unknown value leaves payType and payTypeCode as they were, and the old code is saved
        // again.
        switch (i) {
            case 1:
                payType = "alipay";
                payTypeCode = 1;
                break;
            case 2:
                payType = "wx";
                payTypeCode = 2;
                break;
            case 3:
                payType = "change";
                payTypeCode = 3;
                break;
        }
        AppPreferences.getInstance().setPayType(payTypeCode);
        updatePayType();
    }

    @Override
    public void onKeyBoardShow(int height) {
        // The spacer grows to the keyboard's height so the scroll view can move the fields above
        // it.
        keyboardView.getLayoutParams().height = height;
        keyboardView.setVisibility(View.VISIBLE);
        // Only when the remark field has focus: after 300 ms the view scrolls to the bottom so the
        // field sits above the keyboard. The field then takes focus again, because fullScroll
        // moves focus to the bottom-most focusable view.
        if(getCurrentFocus() != null && getCurrentFocus().getId()== R.id.et_say) {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    sayEdit.requestFocus();
                }
            }, 300);
        }
    }

    @Override
    public void onKeyBoardHide() {
        LogUtils.log("hide");
        keyboardView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar back go through closeActivity, so the screen always
        // slides out downward.
        closeActivity();
    }

    @Override
    protected void goBack() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


}
