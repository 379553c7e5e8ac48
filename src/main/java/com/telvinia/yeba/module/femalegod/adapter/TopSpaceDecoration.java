/*
 * Adds top spacing above the first few adapter positions of a RecyclerView and leaves all other
 * items untouched.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 前 firstItemCount 个条目顶部留出 topSpacing 的间距
 */
public class TopSpaceDecoration extends RecyclerView.ItemDecoration {

    private int firstItemCount;
    private int topSpacing;

    public TopSpaceDecoration(int topSpacing, int firstItemCount) {
        this.topSpacing = topSpacing;
        this.firstItemCount = firstItemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Example: with firstItemCount 2 and topSpacing 20, positions 0 and 1 get a top offset of
        // 20 and position 2 gets none. The constructor takes the spacing first.
        if (parent.getChildAdapterPosition(view) < firstItemCount) {
            outRect.top = topSpacing;
        }
    }
}
