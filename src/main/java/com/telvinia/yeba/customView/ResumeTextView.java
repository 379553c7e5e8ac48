/*
 * A horizontal row built in code from a title, a value and an arrow icon. The constructor adds the
 * three children, then fills their text and the arrow's visibility from the ResumeTextView
 * styleable attributes. The setters change the same children afterwards.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.DensityUtil;

/**
 * 一行信息: 左边标题, 右边内容, 最右边的箭头表示可以点击进入
 */
public class ResumeTextView extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;
    private final ImageView moreView;

    public ResumeTextView(Context context) {
        this(context, null);
    }

    public ResumeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResumeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightText = new TextView(context);
        rightText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightText.setSingleLine(true);
        // Zero width with weight 1 gives the value all the space left between the title and the
        // arrow. Single-line mode keeps it on one row.
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.leftMargin = DensityUtil.dp2px(context, 10);
        addView(rightText, rightParams);
        moreView = new ImageView(context);
        moreView.setImageResource(R.drawable.ic_more_arrow);
        LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreParams.leftMargin = DensityUtil.dp2px(context, 5);
        addView(moreView, moreParams);

        // Indices 0, 1 and 2 are positions in R.styleable.ResumeTextView for the title, the value
        // and the arrow visibility. The arrow is shown when its attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ResumeTextView, defStyleAttr, 0);
        leftText.setText(array.getString(0));
        rightText.setText(array.getString(1));
        moreView.setVisibility(array.getBoolean(2, true) ? VISIBLE : GONE);
        // The TypedArray must be recycled once its values are read.
        array.recycle();
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * 是否显示右边的箭头
     */
    public void setIvMoreVisibility(boolean visible) {
        moreView.setVisibility(visible ? VISIBLE : GONE);
    }
}
