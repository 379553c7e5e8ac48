/*
 * Adds a fixed gap in pixels between items. Grids get a right gap on every column but the last and
 * a bottom gap on every item. Other layouts get the gap after each item except the last: on the
 * right for horizontal LinearLayoutManager, below it otherwise.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目之间留出固定的间距(px): 线性列表在排列方向上, 网格在右边和下边
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no gap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Assumes each item takes one span. With spanCount 3, positions 2, 5 and 8 are in the
            // last column and get no right gap.
            if ((position + 1) % spanCount != 0) {
                outRect.right = space;
            }
            // Every grid item gets the bottom gap, the last row too.
            outRect.bottom = space;
        } else if (position < state.getItemCount() - 1) {
            if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.right = space;
            } else {
                outRect.bottom = space;
            }
        }
    }
}
