/*
 * Polls the wallet balance after a payment until it differs from the balance before payment, then
 * posts the result on EventBus with the caller name passed to start. Each start request runs its
 * own polling chain. runningChecks counts the chains still going, and the service stops itself
 * when the last one ends, whether it succeeded or not.
 */
package com.telvinia.yeba.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.params.BoolMessage;
import com.obdanex.yebabase.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 第三方支付成功后查询余额是否到账:
 * 每隔几秒查询一次钱包余额, 与支付前的余额不同即为到账,
 * 结果以BoolMessage(到账与否, 发起支付的界面类名)发出
 */
public class BalanceService extends Service {
    private static final String EXTRA_BALANCE = "balance";
    private static final String EXTRA_CALLER = "caller";
    // 最多查询次数, 查询间隔(秒)
    private static final int MAX_CHECK_TIMES = 10;
    private static final int CHECK_INTERVAL = 2;

    /**
     * Touched only on the main thread: onStartCommand runs there, and the subscriber observes on
     * the main thread.
     */
    private int runningChecks;

    /**
     * @param balance 支付前的余额
     * @param caller  发起支付的界面类名, 随结果发回
     */
    public static void start(Context context, double balance, String caller) {
        Intent starter = new Intent(context, BalanceService.class);
        starter.putExtra(EXTRA_BALANCE, balance);
        starter.putExtra(EXTRA_CALLER, caller);
        context.startService(starter);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            checkBalance(intent.getDoubleExtra(EXTRA_BALANCE, 0), intent.getStringExtra(EXTRA_CALLER));
        } else if (runningChecks == 0) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void checkBalance(final double oldBalance, final String caller) {
        runningChecks++;
        // The first tick comes after CHECK_INTERVAL seconds and take caps the ticks, so there are
        // at most 10 queries over about 20 seconds; concatMap finishes each query before starting
        // the next.
        Observable.interval(CHECK_INTERVAL, CHECK_INTERVAL, TimeUnit.SECONDS)
                .take(MAX_CHECK_TIMES)
                .concatMap(new Func1<Long, Observable<DoubleResult>>() {
                    @Override
                    public Observable<DoubleResult> call(Long tick) {
                        // 单次查询失败时继续下一次
                        return ApiClient.getInstance().getWalletBalance()
                                .onErrorResumeNext(Observable.<DoubleResult>empty());
                    }
                })
                .first(new Func1<DoubleResult, Boolean>() {
                    @Override
                    public Boolean call(DoubleResult result) {
                        // This is an exact double comparison with the pre-payment value: with old
                        // 50.0 and replies 50.0, 50.0, 80.0, the third query emits 80.0. If no
                        // reply differs before the ticks run out, first signals
                        // NoSuchElementException, which lands in onError.
                        return result.getDistance() != oldBalance;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DoubleResult>() {
                    @Override
                    public void onNext(DoubleResult result) {
                        LogUtils.log("余额已到账: " + result.getDistance());
                        EventBus.getDefault().post(new BoolMessage(true, caller));
                    }

                    @Override
                    public void onCompleted() {
                        // Runs right after onNext when a changed balance was found; onError
                        // handles the other ending, so each chain decrements the counter once.
                        onCheckFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("余额未到账");
                        EventBus.getDefault().post(new BoolMessage(false, caller));
                        onCheckFinished();
                    }
                });
    }

    private void onCheckFinished() {
        runningChecks--;
        if (runningChecks <= 0) {
            stopSelf();
        }
    }
}
