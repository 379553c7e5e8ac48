/*
 * Spinner that draws a 270-degree white arc and rotates it with an endless animator. The animator
 * runs only while the view is attached and shown, and attach, detach and visibility changes all
 * re-evaluate this. Stopping discards the animator, so a later start creates a new one.
 */
package com.telvinia.yeba.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆形的转圈进度条(不确定进度), 显示时转动
 */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator rotateAnimator;
    private float startAngle;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side and at least 3 px; a 48 px view gets 4 px.
        float stroke = Math.max(3f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        // Insetting by the full stroke keeps the stroke, which is centered on the oval, inside the
        // view; in the 48 px example the oval runs from 4 to 44.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, startAngle, 270, false, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // Visibility changes can arrive before the view has a window, so the token check keeps the
        // animator from starting too early.
        if (isShown() && getWindowToken() != null) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // If an animator is already running, further triggers in a row start no second one.
        if (rotateAnimator != null) {
            return;
        }
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        // One full turn per second with a linear interpolator, so the spin speed is constant.
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    private void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}
