/*
 * Wallet hub screen: it shows the balance and routes taps to the recharge, withdrawal, red packet,
 * YB, help and detail screens. initViews does nothing; initToolbar wires the views and click
 * handlers, and onResume requests the balance again each time the screen comes back. The received
 * balance is kept in a field so the withdrawal screen can be started with it. A static flag lets
 * other code ask for phone verification to start the next time this screen resumes.
 */
package com.telvinia.yeba.module.money.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.beforeMain.activity.PhoneCodeVerityActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class MoneyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Last balance from the server; it stays 0.0 until the first response arrives, so a withdrawal
     * tap before then passes 0.0.
     */
    private double balance;
    /**
     * When set, phone verification is started on the next resume.
     */
    public static boolean pendingPhoneVerify = false;
    /**
     * Set in initToolbar and written by the balance subscriber in onResume.
     */
    private TextView balanceView;

    @Override
    protected void initViews() {
        //do nothing;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.details);
        rightView.setOnClickListener(this);
        balanceView = (TextView) getView2(R.id.tv_money);
        TextView chargeView = (TextView) getView2(R.id.tv_charge);
        chargeView.setOnClickListener(this);
        TextView getMoneyView = (TextView) getView2(R.id.tv_get_money);
        getMoneyView.setOnClickListener(this);
        chargeView.setBackgroundResource(R.drawable.select_item_press);
        getMoneyView.setBackgroundResource(R.drawable.select_item_press);
        // These three rows share the activity's onClick, where their ids select the branch.
        getView2(R.id.tv_myredpacket).setOnClickListener(this);
        getView2(R.id.tv_myYB).setOnClickListener(this);
        getView2(R.id.tv_problem).setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_money);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MoneyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case matches an id registered in initToolbar; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.tv_charge:
                // An analytics event is recorded before the recharge and withdrawal screens open.
                MobclickAgent.onEvent(this, "UMengAnalytics_More_Enter_Recharge");
                ChargeActivity.start(this);
                break;
            case R.id.tv_get_money:
                MobclickAgent.onEvent(this, "UMengAnalytics_More_Click_withdrawal");
                // Passes the balance from the latest response, or 0.0 if none has arrived yet.
                GetMoneyActivity.start(this, balance);
                break;
            case R.id.tv_myredpacket:
                MyRedPacketActivity.launch(this);
                break;
            case R.id.tv_myYB:
                MyYBActivity.start(this);
                break;
            case R.id.tv_problem:
                ProblemActivity.startFromActivity(this, new WebViewUrl(getString(R.string.problem), "http://m.app.example/hb_sm.html"));
                break;
            case R.id.toobar_right:
                MoneyDetailActivity.launch(this, MoneyDetailActivity.MONEY_TYPE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh subscriber is built on every resume, so returning from any child screen
        // refreshes the balance.
        ErrorSubscriber<DoubleResult> subscriber = new ErrorSubscriber<DoubleResult>() {
            @Override
            public void onNext(DoubleResult doubleResult) {
                handleResult(doubleResult);
            }

            public void handleResult(DoubleResult doubleResult) {
                // The stored balance and the shown text both come from the same getDistance value,
                // so they always agree.
                balance = doubleResult.getDistance();
                balanceView.setText(getString(R.string.fill_pin, doubleResult.getDistance()));
            }
        };
        // the balance is requested after a one-second delay
        Observable.timer(1L, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<DoubleResult>>() {
            @Override
            public Observable<DoubleResult> call(Long aLong) {
                return fetchDoubleResult(aLong);
            }
        }).subscribe(subscriber);
        addSubscription(subscriber);
        // Checked on every resume and cleared right after launching, so one request starts
        // verification once. Because the field is static, it applies to whichever MoneyActivity
        // instance resumes next.
        if (pendingPhoneVerify) {
            startPhoneVerify();
            pendingPhoneVerify = false;
        }
    }


    private void startPhoneVerify() {
        PhoneCodeVerityActivity.launch(this, 1);
    }

    /**
     * Builds the balance request; it runs inside flatMap, so the request is created only when the
     * timer fires.
     */
    private Observable<DoubleResult> fetchDoubleResult(Long aLong) {
        ApiClient api = ApiClient.getInstance();
        return api.getWalletBalance();
    }


}
