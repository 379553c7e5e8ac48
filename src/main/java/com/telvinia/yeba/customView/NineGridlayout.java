/*
 * Lays out up to nine adapter-made child views as equal squares in a grid. setAdapter creates the
 * children once and picks rows and columns with computeGrid. onMeasure sizes the squares from the
 * available width and derives the height from the row count, and onLayout places child i at row i
 * / columns, column i % columns. Later changes to the adapter data have no effect until setAdapter
 * is called again.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdanex.yebabase.util.DensityUtil;

/**
 * 九宫格图片: 1张单独一行, 4张两行两列, 其余每行3列, 最多9张
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final int gap;
    private int rows;
    private int columns;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtil.dp2px(context, 3);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Items past the ninth are not shown.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        computeGrid(count);
        for (int i = 0; i < count; i++) {
            final int index = i;
            // A new view is requested for each item, with no view passed in for reuse.
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, index);
                    }
                }
            });
            addView(child, generateDefaultLayoutParams());
        }
        requestLayout();
    }

    public void setOnItemClickListerner(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void computeGrid(int count) {
        if (count <= 3) {
            rows = 1;
            columns = count;
        } else if (count == 4) {
            rows = 2;
            columns = 2;
        } else {
            columns = 3;
            // Rounds up to full rows: 5 or 6 items give 2 rows, and 7 to 9 give 3.
            rows = (count + 2) / 3;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private int cellSize(int width) {
        // 一张图片时占2/3宽度, 其余按3列算
        if (getChildCount() == 1) {
            return width * 2 / 3;
        }
        // Otherwise three squares and two gaps fill the width, even for four items in two columns.
        // A width of 300 and a gap of 6 give squares of 96.
        return (width - gap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int size = cellSize(width);
        int childSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // Two rows of 96 px with a 6 px gap are 198 px high, plus vertical padding. With no
        // children the height is only the padding.
        int height = getChildCount() == 0 ? 0 : rows * size + (rows - 1) * gap;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int size = cellSize(width);
        for (int i = 0; i < getChildCount(); i++) {
            // columns is at least 1 whenever a child exists, because computeGrid set it from the
            // same count.
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (size + gap);
            int top = getPaddingTop() + row * (size + gap);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }
}
