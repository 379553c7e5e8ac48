/*
 * ImageView that measures its height with the same constraint as its width.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 正方形ImageView：高度等于宽度
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes both sides resolve against the width
        // constraint. For example, an exact width of 300 px yields 300 x 300 whatever height the
        // layout gives.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
