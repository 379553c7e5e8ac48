/*
 * Frame layout that draws 60 twinkling white dots behind its children. startShine randomizes the
 * stars and starts a per-frame task that redraws while needShine is true, and onDraw fades each
 * star with a sine of elapsed time. setNeeShine(true) must come before startShine, because the
 * task hides the view on its first run if needShine is false. Clearing needShine later stops the
 * loop and hides the view on the next frame.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * 星空背景: 满屏随机分布的星星一闪一闪, setNeeShine(false)后停止并隐藏
 */
public class StarLayout extends FrameLayout {

    private static final int STAR_COUNT = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Star positions are fractions from 0 to 1 of the view size, so the stars stay spread out when
     * the view resizes.
     */
    private final float[] starX = new float[STAR_COUNT];
    private final float[] starY = new float[STAR_COUNT];
    private final float[] starRadius = new float[STAR_COUNT];
    private final float[] starPhase = new float[STAR_COUNT];
    private final float[] starSpeed = new float[STAR_COUNT];
    private boolean needShine;
    private long shineStartTime;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (needShine) {
                invalidate();
                // postOnAnimation runs the task again on the next frame, giving one redraw per
                // frame.
                postOnAnimation(this);
            } else {
                setVisibility(GONE);
            }
        }
    };

    public StarLayout(Context context) {
        this(context, null);
    }

    public StarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; this call enables it.
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
    }

    public boolean getNeeShine() {
        return needShine;
    }

    public void setNeeShine(boolean needShine) {
        this.needShine = needShine;
    }

    /**
     * 开始闪烁
     */
    public void startShine() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < STAR_COUNT; i++) {
            starX[i] = random.nextFloat();
            starY[i] = random.nextFloat();
            // Radius is 1 to 3 dp, and speed is 1 to 4 radians per second.
            starRadius[i] = (1 + random.nextFloat() * 2) * density;
            starPhase[i] = (float) (random.nextFloat() * Math.PI * 2);
            starSpeed[i] = 1 + random.nextFloat() * 3;
        }
        shineStartTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        // Removing any pending task first keeps repeated calls from starting a second loop.
        removeCallbacks(frameTask);
        post(frameTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!needShine) {
            return;
        }
        float seconds = (System.currentTimeMillis() - shineStartTime) / 1000f;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Alpha swings between 0 and 1. With phase 0 at time 0 it is 0.5, which gives a paint
            // alpha of 127.
            double alpha = 0.5 + 0.5 * Math.sin(seconds * starSpeed[i] + starPhase[i]);
            paint.setAlpha((int) (alpha * 255));
            canvas.drawCircle(starX[i] * getWidth(), starY[i] * getHeight(), starRadius[i], paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frameTask);
    }
}
