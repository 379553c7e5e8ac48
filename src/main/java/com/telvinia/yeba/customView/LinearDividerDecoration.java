/*
 * Draws dividers between RecyclerView children and reserves room for them through item offsets.
 * With VERTICAL orientation it paints horizontal lines under the children and adds the divider
 * height to each item's bottom. With HORIZONTAL orientation it paints vertical lines to the right
 * of each child and adds the divider width to each item's right edge. The drawable comes either
 * from the theme's listDivider attribute or from the caller, and a positive size set through the
 * setters takes precedence over the drawable's intrinsic size.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdanex.yebabase.util.DensityUtil;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Theme attribute that the orientation constructor reads to get the default list divider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int dividerWidth;

    private int dividerHeight;

    private int orientation;
    /**
     * Extra top gap for the item at position 0 in vertical mode. The orientation constructor, and
     * the constructors that chain to it, set it to 10dp. With a caller-supplied drawable it stays
     * 0.
     */
    private int firstOffset;
    /**
     * When true, no line is drawn under the last two visible children, and drawLastDivider is
     * ignored.
     */
    private boolean skipLast;
    /**
     * Read only when horizontal lines are drawn. When false (the default), the last visible child
     * gets no line.
     */
    private boolean drawLastDivider;

    public LinearDividerDecoration(Context context) {
        this(context, VERTICAL);
    }

    /**
     * The 1dp height is set after delegating, so the custom drawable's intrinsic height is not
     * used for lines or offsets.
     */
    public LinearDividerDecoration(Context context, Drawable divider) {
        this(context, VERTICAL, divider);
        setDividerHeight(DensityUtil.dp2px(context, 1));
    }

    public LinearDividerDecoration(Context context, boolean skipLast) {
        this(context, VERTICAL);
        this.skipLast = skipLast;
    }

    public LinearDividerDecoration(Context context, int orientation) {
        // Styles are resolved against the context's theme, and the TypedArray is recycled as soon
        // as the drawable has been read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
        setDividerHeight(DensityUtil.dp2px(context, 0.5f));
        firstOffset = DensityUtil.dp2px(context, 10);
    }

    public LinearDividerDecoration(Context context, int orientation, Drawable divider) {
        this.divider = divider;
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * @param dividerWidth 给垂直分隔线指定宽度
     */
    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    /**
     * @param dividerHeight 给水平分隔线指定高度
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * @param dividerSize 分隔线的宽度和高度
     */
    public void setDividerSize(int dividerSize) {
        this.dividerWidth = dividerSize;
        this.dividerHeight = dividerSize;
    }

    /**
     * @param drawLastDivider 最后一项下面是否也画分隔线(默认不画)
     */
    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    //处理水平分隔线
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Number of children that get a line; e.g. with 5 visible children, skipLast gives 3,
        // drawLastDivider gives 5, and otherwise 4. Counts are of attached views, so the last one
        // is the last visible child, not necessarily the adapter's last item.
        final int childCount = skipLast ? parent.getChildCount() - 2 : parent.getChildCount() - (drawLastDivider ? 0 : 1);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The line starts just below the child's bottom margin and follows its translationY,
            // so lines move with children during item animations.
            int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + getDividerHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    //处理垂直分隔线
    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        // Every attached child gets a vertical line, including the last; skipLast and
        // drawLastDivider are not consulted here.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            int left = child.getRight() + params.rightMargin +
                    Math.round(ViewCompat.getTranslationX(child));
            int right = left + getDividerWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL) {
            if (itemPosition == 0) {
                // Every item reserves room below it, including the last, even when no line is
                // drawn there; the first item also gets firstOffset above it.
                outRect.set(0, firstOffset, 0, getDividerHeight());
            } else {
                outRect.set(0, 0, 0, getDividerHeight());
            }
        } else {
            outRect.set(0, 0, getDividerWidth(), 0);
        }
    }

    private int getDividerWidth() {
        // A size of zero or less falls back to the drawable's own size; e.g. a dividerWidth of 0
        // with a 2px-wide drawable reserves 2px.
        return dividerWidth > 0 ? dividerWidth : divider.getIntrinsicWidth();
    }

    private int getDividerHeight() {
        return dividerHeight > 0 ? dividerHeight : divider.getIntrinsicHeight();
    }
}
