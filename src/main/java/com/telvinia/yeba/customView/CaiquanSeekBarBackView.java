/*
 * Paints the track behind the step seek bar: a horizontal line with six evenly spaced dots and a
 * label above each dot. The selected label is drawn larger, in orange and slightly higher than the
 * others. Dot positions and y coordinates are computed in onMeasure from the measured size, so
 * onDraw relies on a measure pass first. setSelectedIndex changes which label is highlighted, and
 * getGold returns that label as a number.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.DensityUtil;

public class CaiquanSeekBarBackView extends View {

    /**
     * Number of dots; labels must hold exactly this many entries.
     */
    private static final int    STEP_COUNT = 6;

    private int                 lineWidth;

    private int                 lineY;

    private int                 labelY;

    private int                 selectedLabelY;

    private int                 dotRadius;

    private Paint               linePaint;

    private Paint               labelPaint;

    private Paint               selectedLabelPaint;

    /**
     * Used to index labels in getGold and onDraw, so it must stay within 0 to STEP_COUNT - 1.
     */
    private int selectedIndex = 0;
    private int[] dotX = new int[STEP_COUNT];
    private String[] labels = {"10", "30", "50", "100", "300", "500"};

    public CaiquanSeekBarBackView(Context context) {
        super(context);

        initPaints(context);
    }

    public CaiquanSeekBarBackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    public CaiquanSeekBarBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints(context);
    }

    /**
     * 获取选中的金币数
     */
    public int getGold() {
        // Parses the selected label, so index 3 yields 100.
        int gold = Integer.valueOf(labels[selectedIndex]);
        return gold;
    }

    /**
     * 初始化画笔
     */
    private void initPaints(Context context) {
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.dot_black));
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 2));

        dotRadius = DensityUtil.dp2px(context, 4);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(DensityUtil.sp2px(context, 12));
        labelPaint.setColor(context.getResources().getColor(R.color.text_white));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        selectedLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedLabelPaint.setTextSize(DensityUtil.sp2px(context, 16));
        selectedLabelPaint.setColor(context.getResources().getColor(R.color.orange));
        selectedLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int jujiaoX = DensityUtil.dp2px(getContext(), 25);

        // The line starts at jujiaoX / 2 and ends at width - jujiaoX / 2, leaving an equal margin
        // on each side.
        lineWidth = width - jujiaoX;
        lineY = height - jujiaoX / 2;
        // Labels sit above the vertical middle, and the selected one is raised a further 3dp so
        // its larger text stands out.
        labelY = height / 2 - DensityUtil.dp2px(getContext(), 7);
        selectedLabelY = labelY - DensityUtil.dp2px(getContext(), 3);

        // Integer spacing. If jujiaoX comes to 25px and the width is 525, then lineWidth is 500
        // and step is 100, putting the dots at 12, 112, …, 512. Any remainder from the division
        // shortens the last gap.
        int step = lineWidth / (STEP_COUNT - 1);
        for (int i = 0; i < STEP_COUNT; i++) {
            dotX[i] = step * i + jujiaoX / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line spans exactly from the first dot to the last, not the full lineWidth.
        canvas.drawLine(dotX[0], lineY, dotX[STEP_COUNT - 1], lineY, linePaint);

        for (int i = 0; i < STEP_COUNT; i++) {
            // Dots reuse linePaint, whose default fill style makes them solid circles.
            canvas.drawCircle(dotX[i], lineY, dotRadius, linePaint);
            if (i == selectedIndex) {
                canvas.drawText(labels[i], dotX[i], selectedLabelY, selectedLabelPaint);
            } else {
                canvas.drawText(labels[i], dotX[i], labelY, labelPaint);
            }
        }
    }

    /**
     * 设置选中项
     */
    public void setSelectedIndex(int index) {
        // Redraws only when the index actually changes, because the seek bar calls this on every
        // progress tick.
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
        }
    }
}
