/*
 * Text view that, when a left compound drawable is set, shifts its whole drawing so the text plus
 * an allowance for the drawable sits centred horizontally.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obdanex.yebabase.util.DensityUtil;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCompoundDrawables()[0] != null) {
            float textWidth = getPaint().measureText(getText().toString());
            // The width is the text width plus DensityUtil.dp2px(16f) plus the drawable padding.
            // For example, a 200 wide view with text 80, a helper result of 32 and padding 8 gives
            // 120, so the canvas moves right by 40.
            float contentWidth = textWidth + DensityUtil.dp2px(getContext(), 16f) + getCompoundDrawablePadding();
            canvas.translate((getWidth() - contentWidth) / 2F, 0);
        }

        super.onDraw(canvas);
    }
}
