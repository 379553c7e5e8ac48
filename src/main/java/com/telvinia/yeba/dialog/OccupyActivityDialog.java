/*
 * Shows a full-screen, untitled dialog for an occupy-screen activity: a prize image, title and
 * join count, a two-page tabbed pager whose tab background slides between the tabs, and a
 * once-per-second countdown in the description text. onCreateView wires the views, then starts the
 * countdown and a server fetch of the activity, and registers both subscriptions in one
 * CompositeSubscription that onDestroy unsubscribes. renderActivity fills the header from the
 * activity field, so activity must already be set through setActivity before onStart runs; the
 * fetched copy then replaces it and renders again. Tapping the description hands control to the
 * host ChatroomEaseActivity's chooser and closes the dialog.
 */
package com.telvinia.yeba.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivity;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ShapeUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class OccupyActivityDialog extends android.support.v4.app.DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ShareDialog.DismissCallback {

    /**
     * Set through setActivity before the dialog starts, then replaced by the fetched result in
     * loadActivity; renderActivity and share read it.
     */
    public OccupyActivity activity;
    private TextView activityNumberView;
    private ImageView prizeImage;
    private TextView activityNameView;
    private TextView descView;
    private ImageView backButton;
    private ImageView shareButton;
    private TabLayout tabLayout;
    private OccupyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ShareDialog sharePopup;
    private ChatroomEaseActivity chatroomActivity;
    private View tabItemBg;
    /**
     * Horizontal translation that moves the tab background under the second tab; 0 means it has
     * not been measured yet.
     */
    private int indicatorOffset = 0;
    /**
     * Created lazily by addSubscription; holds the countdown and fetch subscriptions so onDestroy
     * can stop both.
     */
    private CompositeSubscription subscriptions;
    private int countdownSeconds = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These window changes must run before the view is returned, since a window feature cannot
        // be requested once the dialog's content has been set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Touches outside the window do not close it; the back button view and the description tap
        // call dismiss().
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_dialog_occupyscreen_activity, container, false);
        // The host must be a ChatroomEaseActivity or this cast fails; the reference is used when
        // the description is tapped.
        chatroomActivity = ((ChatroomEaseActivity) getActivity());
        pagerAdapter = new OccupyPagerAdapter(getChildFragmentManager());
        // Math.random() is in [0, 1), so the product lies in [5, 61) and the cast truncates, e.g.
        // 0.999 * 56 + 5 = 60.94 gives 60.
        countdownSeconds = (int) (Math.random() * 56 + 5); // 取5~60秒的随机整数
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        prizeImage = (ImageView) view.findViewById(R.id.iv_prize);
        activityNameView = (TextView) view.findViewById(R.id.tv_activity_name);
        activityNumberView = (TextView) view.findViewById(R.id.tv_activity_number);
        shareButton = (ImageView) view.findViewById(R.id.iv_share);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabItemBg = view.findViewById(R.id.tab_item_bg);
        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        descView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        pagerAdapter = new OccupyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setBackground(ShapeUtils.createRoundDrawable(getContext(), R.color.black_alpha_20, 6));
        tabItemBg.setBackground(ShapeUtils.createShape(getContext(), R.color.black_alpha_20, 6, 6, 0, 0));
        // Shows the starting count at once; the interval below also emits it immediately, because
        // its first tick has zero delay.
        descView.setText(countdownSeconds + "秒后霸屏最可能中奖");

        // Receives the remaining seconds on the main thread and rewrites the description; at 0 the
        // count just written is overwritten by the final message.
        ErrorSubscriber subscriber = new ErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                updateCountdown((Integer) o);
            }

            public void updateCountdown(Integer value) {
                descView.setText(value + "秒后霸屏最可能中奖");
                if (value == 0) {//倒计时结束
                    descView.setText("当前霸屏最可能中奖");
                }
            }
        };
        // interval emits 0, 1, 2 ... one second apart on RxJava's computation scheduler; map turns
        // tick n into countdownSeconds - n, and take(countdownSeconds + 1) stops after 0. With
        // countdownSeconds = 5 this emits 5, 4, 3, 2, 1, 0 and completes. observeOn moves delivery
        // to the main thread, which the TextView update needs.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return toRemaining(aLong);
                    }

                    public Integer toRemaining(Long aLong) {
                        return countdownSeconds - aLong.intValue();
                    }
                })
                .take(countdownSeconds + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Registering the subscriber lets onDestroy stop the ticks if the dialog goes away before
        // the count reaches 0.
        addSubscription(subscriber);

        loadActivity();
        return view;
    }

    public void setActivity(OccupyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // windowAnimations is set on the attributes object before setAttributes, so the style is
        // applied together with the full-screen size.
        window.getAttributes().windowAnimations = R.style.redpacket_dialog_animation;
        WindowManager.LayoutParams wl = window.getAttributes();
        // The globally stored screen size makes the transparent window cover the whole screen.
        wl.width = AppGlobals.screenWidth;
        wl.height = AppGlobals.screenHeight;
        window.setAttributes(wl);
        renderActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearSubscriptions();
    }

    private void renderActivity() {
        // Each call rewrites the image, title and join count from the current activity; the count
        // is placed through a format string resource.
        ImageLoader.loadRounded(getContext(), activity.getGift_image(), prizeImage, R.drawable.nopic_round, 4);
        activityNameView.setText(activity.getAct_title());
        activityNumberView.setText(getString(R.string.occupy_activity_number, activity.getJoin_count()));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Flushing pending transactions first makes isAdded() reflect a show() whose commit has
        // not run yet, so a second call is skipped instead of adding the fragment twice.
        manager.executePendingTransactions();
        if (isAdded()) {
            LogUtils.log("has add");
        } else {
            // An IllegalStateException from the fragment transaction is caught and dropped, and
            // the dialog simply does not appear.
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.tv_desc:
                // The chooser is opened through the host activity before this dialog is dismissed.
                chatroomActivity.showOccupyChooser();
                dismiss();
                break;
            case R.id.iv_share:
                share();
                break;
        }
    }

    private void share() {
        // One ShareDialog is created on first use and reused for later taps, each time loaded with
        // the current activity's title, explanation, article link and image.
        if (sharePopup == null) {
            sharePopup = new ShareDialog();
        }
        sharePopup.shareLink(getContext(), activity.getAct_title(), activity.getAct_explain(), activity.getWx_article_url(), activity.getGift_image());
        sharePopup.show(getChildFragmentManager(), "share_occupy_activity");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only two pages are handled: page 0 slides the background back to its layout position,
        // and page 1 slides it right by indicatorOffset.
        if (position == 0) {
            tabItemBg.animate().translationX(0).start();
        } else if (position == 1) {
            if (indicatorOffset == 0) {
                // Measured once, on the first switch to page 1 while translation is still 0, so
                // getX() is the layout left edge; the result puts the background at the same
                // margin from the right. E.g. screen 1080, x 40, width 500 gives 1080 - 80 - 500 =
                // 500.
                indicatorOffset = (int) (AppGlobals.screenWidth - tabItemBg.getX() * 2 - tabItemBg.getWidth());
            }
            tabItemBg.animate().translationX(indicatorOffset).start();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Fetches the activity for AppGlobals.barId; onNext stores the result and renders the header
     * again.
     */
    private void loadActivity() {
        ErrorSubscriber<OccupyActivity> subscriber = new ErrorSubscriber<OccupyActivity>() {
            @Override
            public void onNext(OccupyActivity occupyActivity) {
                setActivity(occupyActivity);
            }

            public void setActivity(OccupyActivity listEntity) {
                activity = listEntity;
                renderActivity();
            }
        };
        ApiClient.getInstance().getOccupyActivity(AppGlobals.barId).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Creates the composite on first use, so subscriptions can be added before anything else has
     * touched the field.
     */
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * A fresh CompositeSubscription replaces the unsubscribed one because in RxJava an
     * unsubscribed composite immediately unsubscribes anything added to it later.
     */
    protected void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = new CompositeSubscription();
        }
    }
}
