/*
 * Vertical container that drives a TimeProgress bar and a seconds label from the same millisecond
 * values. Both children are supplied through setChild rather than found in the layout, and until
 * then the setters do nothing.
 */
package com.telvinia.yeba.module.qupaivideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 录制时间线: 进度条(TimeProgress) + 已录时长的文字
 */
public class TimelineTimeLayout extends LinearLayout {

    private TextView timeText;
    private TimeProgress timeProgress;

    public TimelineTimeLayout(Context context) {
        this(context, null);
    }

    public TimelineTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Resets the bar and the label to zero as soon as the children are attached.
     */
    public void setChild(TextView timeText, TimeProgress timeProgress) {
        this.timeText = timeText;
        this.timeProgress = timeProgress;
        updateTime(0);
    }

    /**
     * 设置最短和最长录制时长(毫秒)
     */
    public void setTime(long minDuration, long maxDuration) {
        if (timeProgress != null) {
            timeProgress.setTime(minDuration, maxDuration);
        }
    }

    /**
     * 更新已录制的时长(毫秒)
     */
    public void updateTime(long duration) {
        if (timeProgress != null) {
            timeProgress.setDuration(duration);
        }
        if (timeText != null) {
            // The label shows seconds to one decimal with a trailing double quote; for example,
            // 12300 ms becomes 12.3".
            timeText.setText(String.format(Locale.getDefault(), "%.1f\"", duration / 1000F));
        }
    }
}
