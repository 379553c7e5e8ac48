/*
 * Shows a full-screen ad overlay with a counting-down skip button. show inflates the ad layout
 * once, picks a random ad from the global list, loads its image and records the show time. It then
 * starts an Rx countdown that ticks once a second on the main thread and fades the overlay out
 * when the count reaches zero. Tapping skip hides the overlay at once, and tapping the ad opens
 * its URL in ProblemActivity or shows a toast if the ad has none. The static lastShowTime is
 * shared by all instances and feeds isShownRecently.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.AD;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 广告浮层，带倒计时跳过
 */
public class MagicRainView extends BaseOverlay implements View.OnClickListener{

    /**
     * The activity is used to open the ad's page and receives the countdown subscriber through
     * addSubscription.
     */
    private BaseActivity activity;
    private ConstraintLayout adLayout;
    private TextView skipButton;
    private ImageView adImage;
    private AD ad;
    /**
     * This is static so that the one-hour window in isShownRecently spans every instance; it stays
     * 0 until the first show.
     */
    private static long lastShowTime = 0;

    public MagicRainView(View view, BaseActivity activity) {
        super(view);
        this.activity = activity;
    }

    public void show() {
        // The layout is inflated and wired on the first show only; later shows reuse the same
        // views.
        if(adLayout == null){
            ViewStub adViewStub = view.findViewById(R.id.vs_ad);
            adLayout = (ConstraintLayout) adViewStub.inflate().findViewById(R.id.cl_ad);
            adImage = adLayout.findViewById(R.id.iv_ad);
            skipButton = adLayout.findViewById(R.id.tv_jump);

            skipButton.setOnClickListener(this);
            adLayout.setOnClickListener(this);

            skipButton.setBackground(ShapeUtils.createDrawable(context, R.color.black_70));

            // The cast assumes the ad layout's parent is a RelativeLayout; the overlay fills that
            // parent.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            adLayout.setLayoutParams(layoutParams);
        }
        // Math.random() lies in [0,1), so the index runs from 0 to size-1. For example, a size of
        // 3 and a random value of 0.7 give 2.1, which is cast to 2.
        int range = AppGlobals.adList.size();
        ad = AppGlobals.adList.get((int) (Math.random() * range));
        ImageLoader.load(context, ad.getContent().getImg(), adImage);
        lastShowTime = System.currentTimeMillis();

        //倒计时
        startCountdown();
    }

    private void startCountdown(){
        // The ad's duration in seconds, captured as final for the map function below.
        final int duration = ad.getDuration();
        ErrorSubscriber subscriber = new ErrorSubscriber(){
            @Override
            public void onNext(Object o) {
                updateCountdown((Integer)o);
            }

            public void updateCountdown(Integer i){
                skipButton.setText("跳过"+i);
                // The label shows the remaining count on each tick. On the zero tick the count is
                // dropped from the text, and the overlay fades to transparent over one second and
                // is then set GONE.
                if(i==0){
                    skipButton.setText("跳过");
                    adLayout.animate()
                            .alpha(0).setDuration(1000)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    adLayout.setVisibility(View.GONE);
                                }
                            }).start();
                }
            }
        };

        // The first tick is immediate. Worked example: a duration of 3 gives ticks 0, 1, 2 and 3,
        // which map to 3, 2, 1 and 0. take(4) then completes the stream right after the zero tick.
        Observable.interval(0, 1, TimeUnit.SECONDS)//首次立即发送，间隔1秒
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return duration - aLong.intValue();
                    }
                })
                .take(duration+1)
                .observeOn(AndroidSchedulers.mainThread())//向下传递，所以先设置这个
                .subscribe(subscriber);

        activity.addSubscription(subscriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_jump:
                // Skip only hides the layout; the subscriber is not cancelled, so the countdown
                // goes on updating the label and the fade at zero still runs.
                adLayout.setVisibility(View.GONE);
                break;
            case R.id.cl_ad:
                // The whole ad layout is clickable. TextUtils.isEmpty treats a null URL as empty,
                // so a missing URL gives a toast instead of opening the page.
                if(TextUtils.isEmpty(ad.getContent().getUrl())){
                    ToastUtils.showShortToast("打开网页有误");
                }else{
                    WebViewUrl webViewUrl = new WebViewUrl(ad.getAdv_name(),ad.getContent().getUrl());
                    ProblemActivity.startFromActivity(activity, webViewUrl);
                }
                break;
        }
    }

    public static boolean isShownRecently(){
        // Returns true within one hour (3,600,000 ms) of the last show. Before any show,
        // lastShowTime is 0, so the difference is far larger and the result is false.
        return System.currentTimeMillis() - lastShowTime < 3600*1000;
    }
}
