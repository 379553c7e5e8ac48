/*
 * Draws a recording bar: a full-width background, a filled part for duration over maxDuration, and
 * a thin marker at minDuration until the recorded time reaches it. Callers set the limits with
 * setTime and the progress with setDuration, and each setter triggers a redraw.
 */
package com.telvinia.yeba.module.qupaivideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.telvinia.yeba.R;

/**
 * 录制进度条: 已录时长占最长时长的比例, 并在最短时长处画一个标记
 */
public class TimeProgress extends View {

    private final Paint backgroundPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint markPaint = new Paint();

    private long minDuration;
    private long maxDuration;
    private long duration;

    public TimeProgress(Context context) {
        this(context, null);
    }

    public TimeProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.black_alpha_40));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.main_red));
        markPaint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    public void setTime(long minDuration, long maxDuration) {
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // Without a positive maximum, only the background is drawn, which also avoids dividing by
        // zero.
        if (maxDuration <= 0) {
            return;
        }
        // For example, a duration of 6000 out of 15000 fills 40% of the width; overshooting the
        // maximum is capped at full width.
        float progress = Math.min(1F, (float) duration / maxDuration);
        canvas.drawRect(0, 0, width * progress, height, progressPaint);
        // The marker disappears once the minimum is reached. With a 3000 minimum, a 15000 maximum
        // and a 600 px width, it starts at x = 120 and is half the view height wide, but at least
        // 2 px.
        if (duration < minDuration) {
            float markX = width * ((float) minDuration / maxDuration);
            canvas.drawRect(markX, 0, markX + Math.max(2, height / 2), height, markPaint);
        }
    }
}
