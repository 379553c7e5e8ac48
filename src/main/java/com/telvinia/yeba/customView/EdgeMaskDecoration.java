/*
 * Paints two fade-mask drawables over a RecyclerView after its children are drawn, so the masks
 * sit on top of the items rather than under them. Both drawables are loaded once in the
 * constructor. On each frame onDrawOver stretches the top mask across the padded width at the top
 * edge and the bottom mask at the bottom edge, each at its own intrinsic height.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;

//给指定视图添加提示掩码的分隔线
public class EdgeMaskDecoration extends RecyclerView.ItemDecoration {

    private Drawable topMask;

    private Drawable bottomMask;

    public EdgeMaskDecoration(Context context) {
        // Each mask is loaded once here and reused on every frame; only its bounds change between
        // draws.
        topMask = context.getResources().getDrawable(R.drawable.ic_mask_top);
        bottomMask = context.getResources().getDrawable(R.drawable.ic_mask_bottom);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        drawTopMask(parent, c);
        drawBottomMask(parent, c);
    }

    private void drawBottomMask(RecyclerView parent, Canvas c) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Uses the full view height, not height minus bottom padding, so the mask stays on the
        // outer edge even when the list has padding; e.g. a height of 800 and an intrinsic height
        // of 40 give bounds from 760 to 800.
        int bottom = parent.getHeight();
        int top = bottom - bottomMask.getIntrinsicHeight();

        bottomMask.setBounds(left, top, right, bottom);
        bottomMask.draw(c);
    }

    private void drawTopMask(RecyclerView parent, Canvas c) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int top = 0;
        int bottom = top + topMask.getIntrinsicHeight();

        topMask.setBounds(left, top, right, bottom);
        topMask.draw(c);
    }
}
