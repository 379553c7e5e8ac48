/*
 * Base screen that every activity here extends, built on the swipe-back library. onCreate locks
 * the screen to portrait and then takes one of two paths. When the activity is recreated from
 * saved state, it only launches the splash screen and skips all setup. Otherwise it sets the
 * layout, then runs initData, initToolbar and initViews in that order. setContentView is
 * overridden so every layout gets a translucent status bar and swipe-back settings, and a swipe
 * hides the keyboard. The class also keeps a lazily created loading dialog and RxJava
 * subscriptions, releasing both in onDestroy, and reports lifecycle and touch events to Bugtags
 * and Umeng.
 */
package com.telvinia.yeba.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.SwipeStateCallback;
import com.telvinia.yeba.dialog.LoadingDialog;
import com.telvinia.yeba.module.beforeMain.activity.SplashActivity;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.BackTouchListener;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses must supply getTitleText, getLayoutId and initViews; the other hooks have defaults
 * they may override.
 */
public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Toolbar views are filled by initToolbar only when the layout contains R.id.toolbar_title;
     * otherwise they stay null.
     */
    protected Toolbar toolbar;
    protected TextView titleView;
    protected ImageView backBu;
    protected TextView rightView;
    protected ImageView optionView;
    /**
     * Fetched lazily by hideKeyboard2 or showKeyboard and then reused.
     */
    protected InputMethodManager inputMethodManager;


    /**
     * Created by the first showLoadingDialog call and set back to null in onDestroy.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Assigned inside setContentView, so it is null until a layout has been set.
     */
    private SwipeBackLayout mLayout;
    private BackTouchListener touchListener;
    private BackTouchListener touchListenerType2;
    private BackTouchListener touchListenerType3;
    /**
     * Created on the first addSubscription; onDestroy unsubscribes every entry it holds.
     */
    private CompositeSubscription mSubscriptions;
    /**
     * Filled only when a subclass calls initRecyclerView.
     */
    protected LoadRecyclerView recyclerView;
    protected YebaPtrFrameLayout refreshLayout;
    protected EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so an override of setPortrait cannot use views or state that
        // onCreate sets up later.
        setPortrait();
        super.onCreate(savedInstanceState);

        // On this path no layout is set and initData, initToolbar and initViews never run, so
        // every view field stays null.
        if (savedInstanceState != null) {//被系统低内存强杀
            LogUtils.log("killBySystem");
            SplashActivity.start(this);
        } else {
            // setContentView must come first because initToolbar and initViews look up views in
            // the layout. initData runs before initToolbar, so data it loads is ready when
            // getTitleText is read.
            int mContentViewResId = getLayoutId();
            setContentView(mContentViewResId);
            initData();
            initToolbar();
            initViews();
        }
    }

    public void addSubscription(Subscription subscription) {
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }

    /**
     * Empty hook that runs after the layout is set and before the toolbar is built.
     */
    protected void initData() {

    }

    protected void setPortrait() {
        // 设置只允许竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The whole block is skipped when the layout has no R.id.toolbar_title. When that view is
     * present, the toolbar and back button are expected too, because they are used without null
     * checks.
     */
    protected void initToolbar() {
        toolbar = getView2(R.id.toolbar);
        titleView = getView2(R.id.toolbar_title);

        if (titleView != null) {
            backBu = getView2(R.id.iv_toolbar_back);
            rightView = getView2(R.id.toobar_right);
            optionView = getView2(R.id.iv_option);
            // The option icon shares the single cached listener from getTouchListener.
            if (optionView != null) {
                optionView.setOnTouchListener(getTouchListener());
            }
            // Clears the built-in action bar title so the only visible title is the text in
            // titleView.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            titleView.setText(getTitleText());
            // When showBackButton returns false, the back button keeps whatever visibility the
            // layout gave it.
            if (showBackButton()) {
                backBu.setVisibility(View.VISIBLE);
                backBu.setOnTouchListener(new BackTouchListener(this));
                backBu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
        }

    }

    /**
     * Default action for the toolbar back button. The hardware back key goes through
     * onBackPressed, which calls finish directly rather than this method.
     */
    protected void goBack() {
        finish();
    }

    protected abstract String getTitleText();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Expects R.id.rv in the layout and sets it up as a vertical list; a subclass calls this
     * itself, usually from initViews.
     */
    protected void initRecyclerView() {
        recyclerView = getView2(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = getView2(R.id.ptr_frame);

    }

    protected boolean showBackButton() {
        return true;
    }

    /**
     * The cast is unchecked, so the return type is inferred at the call site. A wrong target type
     * fails with ClassCastException at the assignment, and an id missing from the layout gives
     * null.
     */
    protected <T extends View> T getView2(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * 判断字符串是否为空串null与""
     */
    public boolean isBlank(String text) {
        // True only for null and for a zero-length string; a string of one space returns false.
        boolean isBlank = TextUtils.isEmpty(text);
        return isBlank;
    }

    /**
     * Every layout set through this method also gets the translucent status bar and swipe-back
     * settings; mLayout is assigned here before it is used.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setTransparentStatusBar();
        // skeleton of universal swipe operation
        initSwipeBack();
        // isGestureEnabled decides whether an edge swipe can close the screen; isSwipeEnabled only
        // decides whether the keyboard-hiding listener is added.
        mLayout.setEnableGesture(isGestureEnabled());
        if (isSwipeEnabled()) {
            setupSwipeListener();
        }
    }

    private void initSwipeBack() {
        mLayout = getSwipeBackLayout();
    }

    protected boolean isGestureEnabled() {
        return true;
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    private void setupSwipeListener() {
        // Any change in swipe state hides the soft keyboard, so it does not stay open while the
        // page slides away.
        mLayout.addSwipeListener(new SwipeStateCallback() {
            @Override
            public void onSwipeStateChanged(int state) {
                hideKeyboard2();
            }
        });
    }

    /**
     * 透明StatusBar
     */
    protected void setTransparentStatusBar() {
        // FLAG_TRANSLUCENT_STATUS lets the content draw underneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void showToast(String toastText) {
        ToastUtils.showShortToast(toastText);
    }

    public void showToastRes(@StringRes int stringId) {
        ToastUtils.showShortToast(getString(stringId));
    }

    /**
     * All three overloads share one lazily built dialog in the R.style.LoadDialog style; this one
     * shows the R.string.loading text.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadDialog);
        }
        loadingDialog.showMessage(getString(R.string.loading));
    }

    public void showLoadingDialog(String notice) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadDialog);
        }
        loadingDialog.showMessage(notice);
    }

    public void showLoadingDialog(@StringRes int stringId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.LoadDialog);
        }
        loadingDialog.showMessage(stringId);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Cleared so that a later showLoadingDialog builds a new dialog rather than reusing the
        // dismissed one.
        loadingDialog = null;

        unsubscribeAll();
    }

    protected void unsubscribeAll() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            // A fresh composite replaces the old one because an unsubscribed CompositeSubscription
            // in RxJava 1 unsubscribes anything added to it at once.
            mSubscriptions = new CompositeSubscription();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        MobclickAgent.onResume(this);
        // Marks the app as in the foreground for code that reads AppGlobals.
        AppGlobals.isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to Bugtags before normal dispatch; the return value comes from the
        // framework dispatch alone.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    public void hideKeyboard2() {
        // Does nothing when no view has focus; otherwise it hides the keyboard using the focused
        // view's window token.
        if (getCurrentFocus() != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showKeyboard(EditText edt) {
        // Focus is requested first so the input method attaches to this field before it is asked
        // to show.
        edt.requestFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.showSoftInput(edt, 0);
    }


    @Override
    public void onBackPressed() {
        // Closes the screen directly, so an override of goBack does not change what the hardware
        // back key does.
        finish();
    }

    /**
     * Builds one listener on first use and returns the same instance to every caller, including
     * the option icon.
     */
    public BackTouchListener getTouchListener() {
        if (touchListener == null) {
            touchListener = new BackTouchListener(this);
        }
        return touchListener;
    }

    /**
     * Each of the two typed listeners is built from an int argument rather than the activity, and
     * each is cached in its own field.
     */
    public BackTouchListener getTouchListenerType2() {
        if (touchListenerType2 == null) {
            touchListenerType2 = new BackTouchListener(2);
        }
        return touchListenerType2;
    }

    public BackTouchListener getTouchListenerType3() {
        if (touchListenerType3 == null) {
            touchListenerType3 = new BackTouchListener(3);
        }
        return touchListenerType3;
    }
}
