/*
 * Makes a relative layout that is always measured as a square. Its side is the width its parent
 * offers, and its children are laid out inside that square.
 */
package com.telvinia.yeba.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For AT_MOST and EXACTLY specs, getDefaultSize(0, spec) gives the spec's size, and for
        // UNSPECIFIED it gives 0. The width taken here is therefore whatever the parent allows.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childSize =
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        // The same EXACTLY spec is passed for both axes, so the parent's offered height is
        // ignored. For example, an offer of 300 wide by 500 tall measures this layout and its
        // children in a 300 by 300 box.
        super.onMeasure(childSize, childSize);
    }

}
