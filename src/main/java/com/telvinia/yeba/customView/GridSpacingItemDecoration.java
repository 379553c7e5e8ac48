/*
 * Item decoration for grids that splits a spacing among columns so every column keeps the same
 * width, optionally adding outer edges and row gaps. The column is derived from the adapter
 * position alone, as position % spanCount.
 */
package com.telvinia.yeba.customView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距: 列之间(includeEdge时两边也有)等宽间距, includeVertical时行之间也有间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final boolean includeVertical;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, true);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeVertical) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeVertical = includeVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offset.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Example with 3 columns, a spacing of 30 and edges: the columns get left/right offsets of
        // 30/10, 20/20 and 10/30. Inner gaps then sum to 30, and each column loses 40 px.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (includeVertical) {
                // Only the first row gets a top gap, while every row gets one below, so rows are
                // separated by exactly one spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            }
        } else {
            // Without edges, the same 3-column example gives 0/20, 10/10 and 20/0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges, only rows after the first get a gap, placed above them.
            if (includeVertical && position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
