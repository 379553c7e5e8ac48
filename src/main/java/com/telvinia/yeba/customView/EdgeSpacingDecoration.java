/*
 * Adds blank space before the first item and after the last item of a RecyclerView, so that the
 * end items can scroll to the middle of the list. The one-argument constructor sizes the gap from
 * the screen width and keeps the horizontal layout. The two-argument constructor uses a fixed 75dp
 * gap and lets the caller choose the vertical layout.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;

//两端指定宽度边距的分隔线
public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    //默认是横向排列
    private boolean vertical;

    private int spacing;

    public EdgeSpacingDecoration(Context context) {
        // Half of what is left of the screen width after a 150dp item; e.g. a 1080px screen where
        // 150dp is 450px gives 315px, which centres a 150dp item at either end.
        spacing = (AppGlobals.screenWidth - DensityUtil.dp2px(context, 150)) / 2;
    }

    public EdgeSpacingDecoration(Context context, boolean vertical) {
        this.vertical = vertical;
        this.spacing = DensityUtil.dp2px(context, 75);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int lastPos = parent.getAdapter().getItemCount() - 1;
        if (vertical) {
            if (pos == 0) {
                outRect.set(0, spacing, 0, 0);
                return;
            }
            if (pos == lastPos) {
                outRect.set(0, 0, 0, spacing);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        } else {
            // A horizontal list with a single item (lastPos 0) gets no insets at all. A vertical
            // list with one item gets only the top gap, because the pos == 0 branch returns first.
            if (lastPos != 0) {
                if (pos == 0) {
                    outRect.set(spacing, 0, 0, 0);
                    return;
                }
                if (pos == lastPos) {
                    outRect.set(0, 0, spacing, 0);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
