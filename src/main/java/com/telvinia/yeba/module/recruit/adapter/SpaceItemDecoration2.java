/*
 * Draws a thin divider line between the items of a vertical list. getItemOffsets reserves
 * lineHeight pixels below each item except the last, and onDraw paints a divider_line colored
 * rectangle into exactly that gap. The line is inset from the left by leftDp converted to pixels
 * and runs to the right padding edge.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.DensityUtil;

/**
 * 竖直列表条目间的分隔线, 左边缩进 leftDp(dp), 最后一条不画
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int leftInset;
    private final int lineHeight;
    private final Paint paint = new Paint();

    public SpaceItemDecoration2(Context context, int leftDp) {
        leftInset = DensityUtil.dp2px(context, leftDp);
        // 0.5 dp can round to 0 px on low-density screens; the max keeps the line at least 1 px
        // tall.
        lineHeight = Math.max(1, DensityUtil.dp2px(context, 0.5F));
        paint.setColor(ContextCompat.getColor(context, R.color.divider_line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item gets no space, which matches the last-item skip in onDraw.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = lineHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Horizontal extent is the same for every line: from the left padding plus the inset to
        // the width minus the right padding.
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views without a position and the last item are skipped, so no line is drawn where no
            // space was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The line starts below the child's bottom margin, which is where the reserved offset
            // begins.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            canvas.drawRect(left, top, right, top + lineHeight, paint);
        }
    }
}
