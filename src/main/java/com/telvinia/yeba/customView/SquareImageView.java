/*
 * Makes an ImageView square by measuring with the width spec passed for both dimensions, so the
 * height always follows the width constraint.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形ImageView
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defInt) {
        super(context, attrs, defInt);
    }

    /**
     * 重新设置图片大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a width spec of exactly 100 px yields a 100 px high view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
