/*
 * Shows the launch screen and decides between the main screen and the login screen. A launch that
 * only brings an existing task to the front closes itself. Otherwise, a stored token plus an
 * earlier chat login start a parallel load of the current user and of all chat conversations, and
 * any other case waits three seconds before opening WxLoginActivity. The merged load goes to
 * MainActivity when both parts complete and to the login screen if either fails; an already held
 * user allows the main screen even when the user request fails. Query values from a VIEW intent
 * are forwarded to MainActivity.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.ease.YebaIMManager;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.hyphenate.chat.EMClient;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {
    /**
     * Delay before the login screen opens when no earlier login is found.
     */
    private static final int SPLASH_DELAY_MS = 3000;

    private long startTime;

    @Override
    protected void initViews() {
        // When the flag is set the task already existed, so this screen finishes without repeating
        // the startup flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            //判断应用是否从后台切换到前台
        } else {
            initSwipeBack();
        }
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setTransparentStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The check is strictly greater than LOLLIPOP, so the navigation bar colour changes only
        // from API 22 upward.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void initSwipeBack() {
        if (AppGlobals.accessToken != null && YebaIMManager.getInstance().isLoggedInBefore2()) {
            //判断是否登录过
            setupSwipeListener();
        } else {
            // The timer emits on the main thread, so starting the login activity from
            // doOnCompleted runs on the UI thread.
            Observable.timer(SPLASH_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            WxLoginActivity.start2(SplashActivity.this);
                        }
                    })
                    .subscribe();
        }
    }

    private void setupSwipeListener() {
        // merge completes only after both sources complete, so onCompleted means the user and the
        // conversations are both done; an error from either source ends the merge at once and
        // opens the login screen instead.
        ErrorSubscriber<Object> subscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                goToMain();
            }

            @Override
            public void onNext(Object object) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.show("获取用户失败");
                WxLoginActivity.start2(SplashActivity.this);
            }
        };
        Observable.merge(Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                loadUser(subscriber);
            }

            /* 加载用户信息 */
            private void loadUser(final Subscriber<? super User> subscriber) {
                // A user response slower than 5 s counts as an error and takes the fallback in
                // onUserError.
                ApiClient.getInstance().getCurrentUser()
                        .timeout(5000, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                onUserLoaded((User) o);
                            }

                            private void onUserLoaded(User user) {
                                AppGlobals.currentUser = user;
                                CacheManager.getInstance(SplashActivity.this).put("YebaUser", user);
                                subscriber.onCompleted();
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                onUserError((Throwable) o);
                            }

                            private void onUserError(Throwable throwable) {
                                // A failure blocks entry only when no user was held before;
                                // otherwise the existing AppGlobals.currentUser is kept and the
                                // load counts as complete.
                                if (AppGlobals.currentUser == null) {
                                    subscriber.onError(throwable);
                                } else {
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        }), Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                loadConversations(subscriber);
            }

            /* 加载全部会话，超时时间为5s */
            private void loadConversations(final Subscriber<? super Integer> subscriber) {
                // Runs on an io thread because of the subscribeOn that follows; if it takes longer
                // than 5 s, the timeout fails the merge and the login screen opens.
                EMClient.getInstance().chatManager().loadAllConversations();
                subscriber.onCompleted();
            }
        }).timeout(5000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        String action = getIntent().getAction();
        // Only VIEW intents with data are inspected, and candidate_id wins over addvideo, so a
        // link with both passes only resume_id. For example ?candidate_id=42 becomes the extra
        // resume_id="42".
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                if (uri.getQueryParameter("candidate_id") != null) {
                    intent.putExtra("resume_id", uri.getQueryParameter("candidate_id"));
                } else if (uri.getQueryParameter("addvideo") != null) {
                    intent.putExtra("addvideo", uri.getQueryParameter("addvideo"));
                }
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.main_enter, R.anim.main_fade_out);
        finish();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
        // Switches with no transition animation and closes the calling activity.
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
