/*
 * Lets the user buy YB packages shown in a three-column grid and pay for them by Alipay or WeChat
 * Pay through Ping++, or from the wallet balance. On start it loads the YB balance, the wallet
 * balance and, unless already cached in AppGlobals, the package list, then preselects a package
 * from the "YB" intent extra. A grid tap or the charge button runs startCharge. Alipay and WeChat
 * create a charge string that is handed to Ping++, whose result returns in onActivityResult and on
 * success leads to createDeposit; wallet payment calls createDeposit directly. A finished purchase
 * adds to AppGlobals.ybCount, returns order id, price and YB to the caller, and closes the screen.
 */
package com.telvinia.yeba.module.money.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.dialog.PayPopup;
import com.telvinia.yeba.module.gift.adapter.YbChargeAdapter;
import com.pingplusplus.android.Pingpp;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.YB;
import com.obdanex.yebabase.bean.gsonbean.YBPackage;
import com.obdanex.yebabase.bean.gsonbean.YbDeposits;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.NumberUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * desc: 充值葉巴頁面
 */
public class MyYBActivity extends BaseActivity implements View.OnClickListener, BGAOnRVItemClickListener, PayPopup.PayCallback, EmptyView.OnErrorRetryListener {
    private int payTypeIndex = 2;
    /**
     * Holds one of "alipay", "wx" or "change". It chooses both the label in updatePayMethodView
     * and the branch taken in startCharge; "wx" is the starting choice.
     */
    private String payMethod = "wx";
    /**
     * Wallet balance from getWalletBalance. It stays 0 until that call returns, so a wallet
     * purchase tried earlier is refused as too expensive.
     */
    private double balance;
    /**
     * Set in startCharge and read later by createDeposit's callbacks, so it must be assigned
     * before a deposit is created.
     */
    private YBPackage selectedPackage;
    private PayPopup payDialog;

    /**
     * Handed to the adapter in initToolbar before any packages exist, then set by
     * selectCurrentPackage.
     */
    private int selectedPosition = 0;
    private YbChargeAdapter ybAdapter;
    private TextView ybNumberText;
    private ImageView payLogo;
    private TextView payText;
    private TextView otherPayView;
    private Button chargeButton;

    @Override
    protected void initViews() {
        // Runs before the wallet balance arrives, so a "change" label would show 0 here;
        // loadDistance calls this again once the real balance is known.
        updatePayMethodView();
        loadDistance();
        initSwipeBack();

        // A package list cached by an earlier visit is reused without a network call. Otherwise it
        // is fetched and, on success, stored in AppGlobals.packageList.
        if (AppGlobals.packageList != null) {
            ybAdapter.setDatas(AppGlobals.packageList);
            selectCurrentPackage();
        } else {
            setupSwipeListener();
        }
    }


    /**
     * Fetches the YB balance, stores it in the shared AppGlobals.ybCount and shows it.
     */
    private void initSwipeBack() {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                onBalanceLoaded((YB) o);
            }

            public void onBalanceLoaded(YB data) {
                LogUtils.log("yb:" + data.getYb());
                AppGlobals.ybCount = data.getYb();
                ybNumberText.setText(AppGlobals.ybCount + "");
            }
        };
        ApiClient.getInstance().getYbBalance().subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void setupSwipeListener() {
        // The recycler view is handed to the subscriber, which presumably lets a failed fetch
        // appear in its empty view. onRetry then calls this method again.
        ErrorSubscriber subscriber = new ErrorSubscriber(recyclerView) {
            @Override
            public void onNext(Object o) {
                onPackagesLoaded((List<NewResponse<YBPackage>>) o);
            }

            public void onPackagesLoaded(List<NewResponse<YBPackage>> data) {
                AppGlobals.packageList = data;
                ybAdapter.setDatas(data);
                selectCurrentPackage();
            }
        };
        ApiClient.getInstance().getYbPackages().subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Picks the first package whose YB is at least the requested amount, or the last package if
     * none is. Example: with packages of 10, 50 and 100 YB and a request of 30, i=0 sets the
     * position to 1 and i=1 breaks, giving 50. A request of 200 ends at position 2, and a missing
     * extra (0) keeps position 0.
     */
    private void selectCurrentPackage() {
        int vb = getIntent().getIntExtra("YB", 0);
        // The bound stops at size-1 so the position can reach the last index but never go past it.
        // An empty list skips the loop.
        for (int i = 0; i < AppGlobals.packageList.size() - 1; i++) {
            if (AppGlobals.packageList.get(i).getData().getYb() >= vb) {
                break;
            }
            selectedPosition = i + 1;
        }
        ybAdapter.setSelectedPosition(selectedPosition);
    }

    /**
     * Loads the wallet balance that is used both for the "change" label and for the affordability
     * check in startCharge.
     */
    private void loadDistance() {
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                onChangeBalanceLoaded((DoubleResult) o);
            }

            public void onChangeBalanceLoaded(DoubleResult data) {
                balance = data.getDistance();
                updatePayMethodView();
            }
        };
        ApiClient.getInstance().getWalletBalance().subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // initViews uses the views and adapter created in this method, so this setup has to run
        // first or those calls would hit null fields.
        ybNumberText = (TextView) getView2(R.id.tv_myYB_number);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.details);
        rightView.setOnClickListener(this);

        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The 10 dp gap is converted to pixels for the screen density and applied between the
        // three columns, not at the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(this, 10.0F), false));
        recyclerView.setEmptyView(emptyView);

        ybAdapter = new YbChargeAdapter(recyclerView, selectedPosition);
        ybAdapter.setOnRVItemClickListener(this);
        recyclerView.setAdapter(ybAdapter);

        payLogo = (ImageView) getView2(R.id.iv_pay_logo);
        payText = (TextView) getView2(R.id.tv_pay);
        otherPayView = (TextView) getView2(R.id.tv_other_pay);
        chargeButton = (Button) getView2(R.id.bt_charge);
        otherPayView.setOnClickListener(this);
        chargeButton.setOnClickListener(this);

        payDialog = new PayPopup(otherPayView);
        payDialog.setListener(this);
    }

    /**
     * Values other than the three known methods leave the logo and text unchanged. The "change"
     * label adds the wallet balance after a ¥ sign.
     */
    private void updatePayMethodView() {
        switch (payMethod) {
            case "alipay":
                payMethod = "alipay";
                payLogo.setImageResource(R.drawable.ic_ali);
                payText.setText(getString(R.string.alipay));
                break;
            case "wx":
                payMethod = "wx";
                payLogo.setImageResource(R.drawable.ic_wx);
                payText.setText(getString(R.string.wx_pay));
                break;
            case "change":
                payMethod = "change";
                payLogo.setImageResource(R.drawable.ic_change);
                payText.setText(getString(R.string.changepay) + " ¥" + NumberUtils.formatNumber(balance));
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_YB);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_yb;
    }

    /**
     * Started without a "YB" extra, the default of 0 preselects the first package.
     */
    public static void start(Activity activity) {
        Intent starter = new Intent(activity, MyYBActivity.class);
        activity.startActivity(starter);
    }

    /**
     * Use this when the caller needs the order id, price and YB that createDeposit puts in the
     * result.
     */
    public static void startForResult(Activity activity, int yb, int requestCode) {
        Intent starter = new Intent(activity, MyYBActivity.class);
        starter.putExtra("YB", yb);
        activity.startActivityForResult(starter, requestCode);
    }

    public static void startWithYb(Activity activity, int yb) {
        Intent starter = new Intent(activity, MyYBActivity.class);
        starter.putExtra("YB", yb);
        activity.startActivity(starter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from the shared count, which the balance load and a successful deposit both
        // update.
        ybNumberText.setText(AppGlobals.ybCount + "");
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Selecting a package starts payment at once with the current pay method, without waiting
        // for the charge button.
        ybAdapter.setSelectedPosition(position);
        startCharge();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toobar_right:
                MoneyDetailActivity.launch(MyYBActivity.this, "yb_type");
                break;
            case R.id.tv_other_pay:
                // The popup gets the wallet balance so it can show it next to the wallet option.
                payDialog.setAmount(balance);
                payDialog.show();
                break;
            case R.id.bt_charge:
                startCharge();
                break;
        }
    }

    private void startCharge() {
        // The list is still missing, for example after a failed load, so the fetch is retried
        // instead of charging.
        if (AppGlobals.packageList == null) {
            showToastRes(R.string.getting_yb_package);
            setupSwipeListener();
        } else {
            MobclickAgent.onEvent(MyYBActivity.this, "UMengAnalytics_More_Click_YCoin");
            selectedPackage = ybAdapter.getSelectedPackage();
            double money = selectedPackage.getPrice();
            // Removing the listener blocks repeat taps while a payment is in progress. It is
            // restored on error, on too little wallet balance, and whenever onActivityResult runs.
            chargeButton.setOnClickListener(null);
            ProgressSubscriber subscriber = new ProgressSubscriber(this) {
                @Override
                public void onNext(Object o) {
                    onChargeCreated((String) o);
                }

                public void onChargeCreated(String data) {
                    // Ping++ opens the payment app and later reports back through onActivityResult
                    // with REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(MyYBActivity.this, data);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    chargeButton.setOnClickListener(MyYBActivity.this);
                }
            };
            switch (payMethod) {
                case "alipay":
                    showLoadingDialog(R.string.opening_alipay);
                    ApiClient.getInstance().createDeposit(payMethod, money).subscribe(subscriber);
                    addSubscription(subscriber);
                    break;
                case "wx":
                    showLoadingDialog(R.string.opening_wx_pay);
                    ApiClient.getInstance().createDeposit(payMethod, money).subscribe(subscriber);
                    addSubscription(subscriber);
                    break;
                case "change":
                    // Example: a package priced 30 with a wallet balance of 20 is refused with a
                    // toast and the button is enabled again; with a balance of 30 it is bought
                    // straight from the wallet.
                    if (selectedPackage.getPrice() > balance) {
                        showToastRes(R.string.lack_pin_money);
                        chargeButton.setOnClickListener(this);
                    } else {
                        createDeposit(true);
                    }
                    break;

            }
        }
    }

    /**
     * fromWallet is true when the wallet pays, and false after an external payment has already
     * succeeded through Ping++.
     */
    private void createDeposit(boolean fromWallet) {
        showLoadingDialog(R.string.buying_yb);
        ProgressSubscriber subscriber = new ProgressSubscriber(this) {
            @Override
            public void onNext(Object o) {
                onDepositCreated((YbDeposits) o);
            }

            public void onDepositCreated(YbDeposits depositsYb) {
                Map<String, String> pay_type = MapBuilder.of("支付方式", payMethod, "金额", selectedPackage.getYb() + "");
                MobclickAgent.onEvent(MyYBActivity.this, "UMengAnalytics_More_Click_YCoinSucceed", pay_type);
                MyYBActivity.this.showToastRes(R.string.charge_succeed);
                // The YB returned by the server are added to the shared count rather than
                // reloading the balance.
                AppGlobals.ybCount += depositsYb.getYb();
                MyYBActivity.this.dismissLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("orderId", depositsYb.getId());
                intent.putExtra("money", selectedPackage.getPrice());
                intent.putExtra("yb", selectedPackage.getYb());
                // These extras tell a purchase apart from a plain exit, because back navigation
                // also returns RESULT_OK but with no data.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void handleApiError(APIError error) {
                super.handleApiError(error);
                // Logs the API error code with the failure event. The base handler runs first to
                // keep its own error handling.
                MobclickAgent.onEvent(MyYBActivity.this, "UMengAnalytics_More_Click_YCoinFail", error.getCode() + "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                chargeButton.setOnClickListener(MyYBActivity.this);
            }
        };
        ApiClient.getInstance().createYbDeposit(selectedPackage.getId(), fromWallet).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK comes without extras here, so a caller has to read the extras to know whether
        // anything was bought.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void goBack() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 处理回调
     * 处理结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Enabled again first so the button works after every return from the payment screen,
        // whatever the outcome.
        chargeButton.setOnClickListener(this);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                //如果充值成功.就通知服务器
                if ("success".equals(result)) {
                    // The external payment went through, so the server is now asked to record the
                    // YB purchase, with the wallet not paying.
                    createDeposit(false);
                } else if ("fail".equals(result) || "invalid".equals(result)) {
                    MobclickAgent.onEvent(this, "UMengAnalytics_More_Click_YCoinFail", errorMsg);
                    dismissLoadingDialog();
                    if ("wx_app_not_installed".equals(errorMsg)) {
                        showToastRes(R.string.wx_uninstall);
                    } else {
                        showToastRes(R.string.charge_failed);
                    }
                } else {
                    // Any other result only closes the loading dialog and shows no message.
                    dismissLoadingDialog();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the pay popup is open, any touch closes it and is not passed on to the activity's
        // views.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPayTypeSelected(int payType) {
        // Codes 1, 2 and 3 map to alipay, wx and change. Any other code keeps the current method,
        // but the view is still refreshed.
        switch (payType) {
            case 1:
                payMethod = "alipay";
                payTypeIndex = 1;
                break;
            case 2:
                payMethod = "wx";
                payTypeIndex = 2;
                break;
            case 3:
                payMethod = "change";
                payTypeIndex = 3;
                break;
        }
        updatePayMethodView();
    }

    @Override
    public void onRetry() {
        // The empty view's retry fetches the package list again.
        setupSwipeListener();
    }
}
