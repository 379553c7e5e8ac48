/*
 * Shows typed text as a full-screen landscape marquee. The start button checks the input, shows
 * the overlay and switches to landscape, then a posted runnable starts an endlessly repeating
 * translation animation. Tapping the overlay or pressing back cancels the animation, hides the
 * overlay and returns to portrait. The one running animator is kept in a field so every exit path,
 * including onDestroy, can cancel it.
 */
package com.telvinia.yeba.module.LED.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;

/**
 * 手持LED弹幕: 输入文字后横屏全屏滚动显示, 点击屏幕退出
 */
public class LEDActivity extends BaseActivity implements View.OnClickListener {
    // 每秒滚动的像素
    private static final float SCROLL_SPEED = 400f;

    private EditText contentEdit;
    private FrameLayout ledLayout;
    private TextView ledText;
    private ObjectAnimator scrollAnimator;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LEDActivity.class));
    }

    @Override
    protected void initViews() {
        contentEdit = getView2(R.id.et_led_content);
        ledLayout = getView2(R.id.fl_led);
        ledText = getView2(R.id.tv_led);
        getView2(R.id.tv_start).setOnClickListener(this);
        ledLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                showLed();
                break;
            case R.id.fl_led:
                hideLed();
                break;
            default:
                break;
        }
    }

    private void showLed() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastRes(R.string.led_input_empty);
            return;
        }
        hideKeyboard2();
        ledText.setText(content);
        ledLayout.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Posted so the scroll starts after the next layout pass, when the overlay that was just
        // made visible has its landscape width; read right away, that width may not yet be its
        // final size.
        ledLayout.post(new Runnable() {
            @Override
            public void run() {
                startScroll();
            }
        });
    }

    /**
     * 文字从右边移入, 从左边移出, 循环滚动
     */
    private void startScroll() {
        // Cancels any earlier animator first, so pressing start again never leaves two animations
        // driving the same view.
        stopScroll();
        float textWidth = ledText.getPaint().measureText(ledText.getText().toString());
        float start = ledLayout.getWidth();
        // Ending at minus the text width puts the text's right edge at the left border, so it has
        // fully left the screen before the loop restarts.
        float end = -textWidth;
        scrollAnimator = ObjectAnimator.ofFloat(ledText, "translationX", start, end);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        // Duration grows with distance so the speed stays fixed: with a layout 1080 px wide and
        // text measuring 520 px, the text travels from 1080 to -520, which is 1600 px, taking 1600
        // / 400 * 1000 = 4000 ms.
        scrollAnimator.setDuration((long) ((start - end) / SCROLL_SPEED * 1000));
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.start();
    }

    private void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void hideLed() {
        stopScroll();
        ledLayout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initViews has run; while the marquee is
        // showing, back only closes it and keeps the screen open.
        if (ledLayout != null && ledLayout.getVisibility() == View.VISIBLE) {
            hideLed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the infinitely repeating animator so it does not keep running after the activity
        // is destroyed.
        stopScroll();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.led_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_led;
    }
}
