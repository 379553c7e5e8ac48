/*
 * Small clock icon drawn with one stroke paint: a circle, a fixed hand pointing to 12, and an hour
 * hand set by setTime. setColor switches that paint between red and gray, so every part changes
 * color together.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小时钟: 时针指向设置的小时数, 选中时为红色
 */
public class TimeView extends View {

    private static final int SELECTED_COLOR = Color.RED;
    private static final int NORMAL_COLOR = Color.GRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hour;

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(NORMAL_COLOR);
    }

    public void setColor(boolean selected) {
        paint.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        invalidate();
    }

    /**
     * @param hour 小时数, 时针指向对应的刻度
     */
    public void setTime(int hour) {
        this.hour = hour;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle radius is 85% of half the smaller side. The stroke width is one eighth of the
        // radius, but at least 2 px.
        float radius = Math.min(cx, cy) * 0.85f;
        paint.setStrokeWidth(Math.max(2f, radius / 8f));
        canvas.drawCircle(cx, cy, radius, paint);
        // 分针指向12点, 时针指向小时
        canvas.drawLine(cx, cy, cx, cy - radius * 0.7f, paint);
        // Canvas angles start at 3 o'clock and grow clockwise, so 30 degrees per hour minus 90
        // puts hour 0 at 12. Hour 3 gives 0 degrees, pointing right, and hour 15 gives the same.
        double angle = Math.toRadians((hour % 12) * 30 - 90);
        canvas.drawLine(cx, cy, (float) (cx + Math.cos(angle) * radius * 0.5f),
                (float) (cy + Math.sin(angle) * radius * 0.5f), paint);
    }
}
