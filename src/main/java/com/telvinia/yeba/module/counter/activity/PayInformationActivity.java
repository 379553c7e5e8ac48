/*
 * Shows a table order's details and pays for it by WeChat, Alipay or wallet balance. The order
 * comes either as a Parcelable "data" extra or, when only an id is given, from getBarOrderDetail.
 * Once the order is set, the wallet balance is loaded and the fields are filled. For WeChat and
 * Alipay the pay button requests a deposit charge and hands it to Pingpp; a successful result
 * starts BalanceService, and a BoolMessage on the EventBus tagged with this class's name then
 * triggers payTableOrder. Paying by balance calls payTableOrder directly, and on success the order
 * goes to OrderPaySuccessActivity and this screen closes.
 */
package com.telvinia.yeba.module.counter.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.ResumeTextView;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.service.BalanceService;
import com.pingplusplus.android.Pingpp;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.BarOrder;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.params.BoolMessage;
import com.obdanex.yebabase.bean.params.IntPair;
import com.obdanex.yebabase.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单信息及支付
 */

public class PayInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the order id when only the id is known; initViews reads it.
     */
    private static final String EXTRA_BAR_ORDER_ID = "bar_order_id";
    private BarOrder order;

    private ResumeTextView menuTypeText;
    private ResumeTextView arriveTimeText;
    private ResumeTextView vipPrincipalText;
    private ResumeTextView nameText;
    private ResumeTextView phoneText;
    private ResumeTextView originPriceText;
    private ResumeTextView favourablePriceText;
    private ResumeTextView actualPayText;
    private ResumeTextView remarkText;
    private Button payButton;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private ImageView changeIcon;
    private RelativeLayout alipayLayout;
    private RelativeLayout wxPayLayout;
    private RelativeLayout changePayLayout;
    /**
     * The selected payment method, one of "wx", "alipay" or "change". It starts as WeChat to match
     * the icon that initToolbar selects.
     */
    private String payType = "wx";
    private TextView balanceText;
    /**
     * Wallet balance from the last getWalletBalance reply. It stays 0 until that reply arrives, so
     * balance payment is refused for any positive amount before then.
     */
    private double balance;
    private TextView balanceLessText;
    private BackKeyDialog notEnoughDialog;

    public static void start(Activity activity, BarOrder order) {
        Intent intent = new Intent(activity, PayInformationActivity.class);
        intent.putExtra("data", order);
        activity.startActivity(intent);
    }

    /**
     * Use this when only the id is known; initViews then fetches the full order before showing
     * anything.
     */
    public static void startById(Activity activity, String orderId) {
        Intent intent = new Intent(activity, PayInformationActivity.class);
        intent.putExtra(EXTRA_BAR_ORDER_ID, orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers for the BoolMessage events handled by startPay; onDestroy unregisters, and the
        // two calls have to stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.order_pay_now);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_information;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        menuTypeText = (ResumeTextView) getView2(R.id.rtv_menu_type);
        arriveTimeText = (ResumeTextView) getView2(R.id.rtv_arrive_time);
        vipPrincipalText = (ResumeTextView) getView2(R.id.rtv_vip_principal);
        nameText = (ResumeTextView) getView2(R.id.rtv_name);
        phoneText = (ResumeTextView) getView2(R.id.rtv_phone);
        originPriceText = (ResumeTextView) getView2(R.id.rtv_origin_price);
        favourablePriceText = (ResumeTextView) getView2(R.id.rtv_favourable_price);
        actualPayText = (ResumeTextView) getView2(R.id.rtv_actual_pay);
        remarkText = (ResumeTextView) getView2(R.id.rtv_remark);
        payButton = (Button) getView2(R.id.btn_pay);
        wechatIcon = (ImageView) getView2(R.id.iv_wechat);
        alipayIcon = (ImageView) getView2(R.id.iv_alipay);
        changeIcon = (ImageView) getView2(R.id.iv_change);
        alipayLayout = (RelativeLayout) getView2(R.id.rl_alipay);
        wxPayLayout = (RelativeLayout) getView2(R.id.rl_wxpay);
        changePayLayout = (RelativeLayout) getView2(R.id.rl_changepay);
        balanceText = (TextView) getView2(R.id.tv_balance);
        balanceLessText = (TextView) getView2(R.id.tv_balance_less);
        payButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        changePayLayout.setOnClickListener(this);

        // Matches the selected icon to the default payType.
        wechatIcon.setSelected(true);
    }

    @Override
    protected void initViews() {
        order = getIntent().getParcelableExtra("data");
        String orderId = getIntent().getStringExtra(EXTRA_BAR_ORDER_ID);
        // A passed order takes precedence. The order is fetched only when it is absent and a
        // non-empty id was given; loadBalance and initSwipeBack then wait for the reply, because
        // both read the order.
        if (order == null && !TextUtils.isEmpty(orderId)) {
            loadOrder(orderId);
        } else {
            loadBalance();
            initSwipeBack();
        }
    }

    private void loadOrder(String orderId) {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object data) {
                showOrder((BarOrder)data);
            }
            private void showOrder(BarOrder loaded) {
                order = loaded;
                loadBalance();
                initSwipeBack();
            }
        };
        ApiClient.getInstance().getBarOrderDetail(orderId).subscribe(subscriber);
    }

    private void initSwipeBack() {
        // Fills the order summary; the marketer name and the remark fall back to the "nothing"
        // string when empty or null.
        menuTypeText.setRightText(order.getMenu_name());
        arriveTimeText.setRightText(order.getArrive_at());
        nameText.setRightText(order.getUser_name());
        phoneText.setRightText(order.getUser_mobile());
        String marketerName = order.getMarketer_name();
        vipPrincipalText.setRightText(TextUtils.isEmpty(marketerName) ? getString(R.string.nothing) : marketerName);
        String userRemark = order.getUser_remark();
        remarkText.setRightText(TextUtils.isEmpty(userRemark) ? getString(R.string.nothing) : userRemark);
        originPriceText.setRightText(getString(R.string.fill_price_mark, order.getOrigin_amount()));
        actualPayText.setRightText(getString(R.string.fill_price_mark, order.getAmount()));
        // The discount shown is the original amount minus the payable amount; for example, 100 and
        // 80 give 20.
        favourablePriceText.setRightText(getString(R.string.fill_price_mark, order.getOrigin_amount() - order.getAmount()));
        payButton.setText(getString(R.string.fill_money_pay_now, order.getAmount()));
    }

    private void setupSwipeListener() {
        // After startById the order may still be loading, so a tap at that point only gets a wait
        // message.
        if (order == null) {
            showToastRes(R.string.wait);
            return;
        }

        // The deposit reply is the charge string handed to Pingpp, whose result comes back through
        // onActivityResult.
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {
            @Override
            public void onNext(Object data) {
                openPayment((String)data);
            }

            private void openPayment(String data) {
                Pingpp.createPayment(PayInformationActivity.this, data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        // The order's amount is sent as the deposit for both WeChat and Alipay; the two cases
        // differ only in their loading message.
        float amount = order.getAmount();

        switch (payType) {
            case "wx":
                showLoadingDialog(R.string.opening_wx_pay);
                ApiClient.getInstance().createDeposit(payType, amount).subscribe(subscriber);
                addSubscription(subscriber);
                break;

            case "alipay":
                showLoadingDialog(R.string.opening_alipay);
                ApiClient.getInstance().createDeposit(payType, amount).subscribe(subscriber);
                addSubscription(subscriber);
                break;

            case "change":
                // Balance payment is refused only when the amount exceeds the balance, so an equal
                // balance passes. payTableOrder is then called at once with paid set to true.
                if (amount > balance) {
                    ToastUtils.showShortToast(R.string.lack_pin_money);
                    return;
                }
                payOrder(true);
                break;
        }
    }

    /**
     * Reacts only to BoolMessages whose message is this class's name, the tag passed to
     * BalanceService after a successful Pingpp payment. A success pays the order with paid set to
     * false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPay(BoolMessage boolMessage) {
        if (boolMessage.message.equals(PayInformationActivity.class.getName())) {
            if (boolMessage.success) {
                payOrder(false);
            } else {
                showToast("发生错误");
            }
        }
    }

    /**
     * paid is true on the balance path and false after a Pingpp deposit. Only when it is false
     * does error code 20502 open the not-enough dialog and reload the balance; all other errors go
     * to the default handling.
     */
    private void payOrder(final boolean paid) {
        showLoadingDialog(R.string.paying);
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {
            @Override
            public void onNext(Object data) {
                handlePaySuccess((BarOrder)data);
            }
            private void handlePaySuccess(BarOrder data) {
                PayInformationActivity.this.dismissLoadingDialog();
                ToastUtils.showShortToast(R.string.pay_succeed);
                // Copies the share URL from the server's reply onto the local order before handing
                // it on, because the success screen builds its share link from that URL.
                order.setTable_share_url(data.getTable_share_url());
                OrderPaySuccessActivity.start(PayInformationActivity.this, order);
                finish();
                EventBus.getDefault().post(new IntPair(454));
            }

            @Override
            public void handleApiError(APIError e) {
                if (!paid && e.getCode() == 20502) {
                    showNotEnoughDialog();
                    loadBalance();
                } else {
                    super.handleApiError(e);
                }
            }
        };

        // Maps the payment method to the type sent to payTableOrder: "3" for Alipay, "1" for
        // balance, and "2" for WeChat or any other value.
        String type = "2";
        if (payType.equals("alipay")) {
            type = "3";
        } else if (payType.equals("change")) {
            type = "1";
        }

        ApiClient.getInstance().payTableOrder(order.getId(), type).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void showNotEnoughDialog() {
        // The dialog is created on first use and kept, so later failures show the same instance.
        if (notEnoughDialog == null) {
            notEnoughDialog = new BackKeyDialog();
            notEnoughDialog.setTitle(getString(R.string.order_pay_falied));
        }
        notEnoughDialog.show(getSupportFragmentManager(), "changeNotEnough");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                setupSwipeListener();
                break;

            case R.id.rl_wxpay:
                // Each option changes state only when a different method is picked; tapping the
                // current one again does nothing.
                if (!payType.equals("wx")) {
                    payType = "wx";
                    updatePayTypeSelection();
                }
                break;

            case R.id.rl_alipay:
                if (!payType.equals("alipay")) {
                    payType = "alipay";
                    updatePayTypeSelection();
                }
                break;

            case R.id.rl_changepay:
                if (!payType.equals("change")) {
                    payType = "change";
                    updatePayTypeSelection();
                }
                break;
        }
    }

    /**
     * 更新支付方式选择
     */
    private void updatePayTypeSelection() {
        // Clears all three icons first, so exactly one stays selected for the current payType.
        changeIcon.setSelected(false);
        wechatIcon.setSelected(false);
        alipayIcon.setSelected(false);
        if (payType == "wx") {
            wechatIcon.setSelected(true);
        } else if (payType == "alipay") {
            alipayIcon.setSelected(true);
        } else if (payType == "change") {
            changeIcon.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Pingpp results that come back with RESULT_OK are read. BalanceService is started
        // with the current balance and this class's name, which is the tag startPay checks for.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                // A "success" result keeps the loading dialog and starts BalanceService. "fail"
                // and "invalid" show a message, naming WeChat's missing app when error_msg says
                // so, and any other result only dismisses the dialog.
                if ("success".equals(result)) {
                    showLoadingDialog(R.string.paying);
                    BalanceService.start(this, balance, PayInformationActivity.class.getName());
                } else {
                    dismissLoadingDialog();
                    if ("fail".equals(result) || "invalid".equals(result)) {
                        if ("wx_app_not_installed".equals(errorMsg)) {
                            ToastUtils.showShortToast(R.string.install_wx);
                        } else {
                            ToastUtils.showShortToast(R.string.fail_recharge);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取余额
     */
    private void loadBalance() {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object data) {
                // The balance is read from the reply's getDistance value before the view is
                // refreshed. This subscriber runs only after the order is set, which
                // updateBalanceView needs.
                handleBalance((DoubleResult)data);
            }
            private void handleBalance(DoubleResult data) {
                balance = data.getDistance();
                updateBalanceView();
            }
        };
        ApiClient.getInstance().getWalletBalance().subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void updateBalanceView() {
        balanceText.setText("夜吧余额: " + balance + "元");
        // Balance payment is offered only when the balance is strictly above the amount. Otherwise
        // its icon hides, the row stops taking taps and the shortfall text shows; for example, a
        // balance of 50 against an amount of 80 ends up here.
        if (balance > order.getAmount()) {
            balanceText.setTextColor(getResources().getColor(R.color.white));
            changeIcon.setVisibility(View.VISIBLE);
            changePayLayout.setOnClickListener(this);
        } else {
            balanceText.setTextColor(getResources().getColor(R.color.text_white));
            changeIcon.setVisibility(View.GONE);
            changePayLayout.setOnClickListener(null);
            balanceLessText.setVisibility(View.VISIBLE);
        }
    }
}
