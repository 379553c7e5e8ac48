/*
 * Builder-style item decoration that sizes the gaps between RecyclerView items and, for linear
 * lists, paints a drawable into them. Setters convert dp to pixels at call time and return this
 * for chaining, and build() must be called last to attach the decoration. getItemOffsets reserves
 * the space and onDraw paints into it, both skipping the final item unless showLastDivider is set.
 * Grid layouts get only row spacing, column spacing and a bottom offset, with nothing drawn.
 */
package com.obdanex.yebabase.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：RecyclerView 分割线 / 间距
 * <ul>
 * <li>线性列表：item 之间画分割线（默认系统 listDivider，可设图片或颜色），高度为 {@link #height(float)}</li>
 * <li>网格列表：行间距 {@link #height(float)}，列间距 {@link #setColumnSpace(int)}，只留空不画线</li>
 * </ul>
 * 尺寸单位均为dp。配置完后调用 {@link #build()} 添加到 RecyclerView。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held for its context in the setters and for attaching in build().
     */
    private final RecyclerView recyclerView;
    private final float density;
    private Drawable divider;
    /** 分割线高度(px)，小于0时取分割线图片自身高度 */
    private int height = -1;
    private int columnSpace;
    private int leftMargin;
    private int rightMargin;
    private int bottomOffset;
    private boolean showLastDivider;

    public DividerDecoration(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        Context context = recyclerView.getContext();
        density = context.getResources().getDisplayMetrics().density;
        // Starts with the theme's listDivider drawable, so a list gets the platform divider if no
        // drawable or color is set.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5, which casts to 8.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 分割线图片
     */
    public DividerDecoration setDrawable(@DrawableRes int drawableRes) {
        divider = ContextCompat.getDrawable(recyclerView.getContext(), drawableRes);
        return this;
    }

    /**
     * 分割线颜色
     */
    public DividerDecoration color(@ColorInt int color) {
        // A ColorDrawable has no intrinsic height, so a color without height() reserves 0 px and
        // nothing is drawn.
        divider = new ColorDrawable(color);
        return this;
    }

    /**
     * 分割线高度（网格为行间距），dp
     */
    public DividerDecoration height(float height) {
        this.height = dp(height);
        return this;
    }

    /**
     * 网格列间距，dp
     */
    public DividerDecoration setColumnSpace(int columnSpace) {
        // Unlike height(), this setter takes whole dp only.
        this.columnSpace = dp(columnSpace);
        return this;
    }

    /**
     * 分割线左边距，dp
     */
    public DividerDecoration leftMargin(int leftMargin) {
        this.leftMargin = dp(leftMargin);
        return this;
    }

    /**
     * 分割线右边距，dp
     */
    public DividerDecoration rightMargin(int rightMargin) {
        this.rightMargin = dp(rightMargin);
        return this;
    }

    /**
     * 最后一个item下方留出的空白，dp
     */
    public DividerDecoration setBottomOffset(int bottomOffset) {
        this.bottomOffset = dp(bottomOffset);
        return this;
    }

    /**
     * @param drawableRes     分割线图片
     * @param height          分割线高度，dp
     * @param showLastDivider 最后一个item下方是否也画分割线
     */
    public DividerDecoration setDivider(@DrawableRes int drawableRes, float height, boolean showLastDivider) {
        setDrawable(drawableRes);
        height(height);
        // showLastDivider is only set here and otherwise stays false.
        this.showLastDivider = showLastDivider;
        return this;
    }

    /**
     * 添加到RecyclerView
     */
    public DividerDecoration build() {
        recyclerView.addItemDecoration(this);
        return this;
    }

    private int dividerHeight() {
        // An explicit height wins. Otherwise the drawable's own height is used, with a negative
        // intrinsic value treated as 0.
        if (height >= 0) {
            return height;
        }
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0);
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any manager that is not a LinearLayoutManager, including a null one, counts as vertical.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        boolean last = position == count - 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            // Example with 3 spans and a 30 px column space: columns 0, 1 and 2 get left/right
            // offsets of 0/20, 10/10 and 20/0. Each inner gap then adds up to 30, and every column
            // loses 20 px of width.
            int column = lookup.getSpanIndex(position, spanCount);
            outRect.left = column * columnSpace / spanCount;
            outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
            if (lookup.getSpanGroupIndex(position, spanCount) > 0) {
                // Rows after the first get the row spacing above them. The default height of -1
                // becomes 0 here, and the drawable's intrinsic height is not used for grids.
                outRect.top = Math.max(height, 0);
            }
            // Every item in the last row gets the bottom offset, not just the last item.
            if (lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(count - 1, spanCount)) {
                outRect.bottom = bottomOffset;
            }
            return;
        }
        // The last item gets no divider space unless showLastDivider is set, but in a vertical
        // list it still gets bottomOffset.
        int size = last && !showLastDivider ? 0 : dividerHeight();
        if (isVertical(parent)) {
            outRect.set(0, 0, 0, size + (last ? bottomOffset : 0));
        } else {
            // Horizontal lists put the divider to the right of each item and ignore bottomOffset.
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Grids only get spacing, so nothing is painted for them.
        if (divider == null || parent.getLayoutManager() instanceof GridLayoutManager) {
            return;
        }
        int size = dividerHeight();
        // A zero size means no space was reserved, so there is nothing to draw.
        if (size <= 0) {
            return;
        }
        int count = state.getItemCount();
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same skip rule as getItemOffsets, so no divider is drawn where no space was
            // reserved.
            if (position == RecyclerView.NO_POSITION || (position == count - 1 && !showLastDivider)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // Adding the translation lets the divider follow the item while it is animated;
                // the side margins apply only to vertical lists.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft() + leftMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - rightMargin, top + size);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, child.getTop(), left + size, child.getBottom());
            }
            divider.draw(c);
        }
    }
}
