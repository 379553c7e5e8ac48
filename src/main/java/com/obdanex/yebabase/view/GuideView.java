/*
 * Paints a translucent black mask over the whole view, cuts a hole for each highlight added with
 * setHighlight, then draws each highlight's hint image on top. Highlights build up in a list until
 * reset(), and each change calls invalidate so the next onDraw repaints them all. Positions are
 * given in screen coordinates and converted in onDraw by subtracting this view's own screen
 * position.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：新手引导蒙层。半透明遮罩上挖出高亮区域（圆形或圆角矩形），并在指定位置画提示图。
 * 坐标均为屏幕坐标（getLocationOnScreen）。
 */
public class GuideView extends View {

    /**
     * Black in ARGB with alpha 0xB3, which is 179 of 255, about 70 percent opaque.
     */
    private static final int MASK_COLOR = 0xB3000000;

    private final List<Highlight> highlights = new ArrayList<>();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * location and rect are reused on every onDraw, so drawing allocates nothing.
     */
    private final int[] location = new int[2];
    private final RectF rect = new RectF();

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR sets the pixels it covers to fully transparent, which turns each highlight shape
        // into a hole in the mask.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives the view its own offscreen bitmap, so CLEAR erases only the mask
        // drawn here.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * @param left          高亮区域左边（屏幕坐标）
     * @param top           高亮区域上边（屏幕坐标）
     * @param width         高亮区域宽
     * @param height        高亮区域高
     * @param isCircle      圆形高亮，否则圆角矩形
     * @param hintImage     提示图，可为null
     * @param hintX         提示图左边（屏幕坐标）
     * @param hintY         提示图上边（屏幕坐标）
     * @param gap           高亮区域向外扩出的距离
     */
    public void setHighlight(int left, int top, int width, int height, boolean isCircle, Drawable hintImage,
                             int hintX, int hintY, int gap) {
        // Adds to the list without replacing earlier entries, so several calls show several holes
        // at once.
        highlights.add(new Highlight(left, top, width, height, isCircle, hintImage, hintX, hintY, gap));
        invalidate();
    }

    public void reset() {
        highlights.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getLocationOnScreen(location);
        canvas.drawColor(MASK_COLOR);
        for (Highlight h : highlights) {
            // With left 100, top 300, width 80, height 40 and gap 10, and this view at screen (0,
            // 50), the rect runs from (90, 240) to (190, 300).
            float left = h.left - location[0] - h.gap;
            float top = h.top - location[1] - h.gap;
            rect.set(left, top, left + h.width + 2 * h.gap, top + h.height + 2 * h.gap);
            if (h.isCircle) {
                // The radius is half the longer side, so that 100 by 60 rect gets a circle of
                // radius 50 centred at (140, 270), taller than the rect.
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2f, clearPaint);
            } else {
                // Half the shorter side makes the ends fully round, so that rect gets radius 30, a
                // pill shape.
                float radius = Math.min(rect.width(), rect.height()) / 2f;
                canvas.drawRoundRect(rect, radius, radius, clearPaint);
            }
        }
        // Hints are drawn in a second pass, after every hole is cut, so a later highlight's hole
        // cannot erase an earlier hint.
        for (Highlight h : highlights) {
            if (h.hintImage != null) {
                int x = h.hintX - location[0];
                int y = h.hintY - location[1];
                // The hint is drawn at its intrinsic size, with its top-left corner at the
                // converted hint position.
                h.hintImage.setBounds(x, y, x + h.hintImage.getIntrinsicWidth(), y + h.hintImage.getIntrinsicHeight());
                h.hintImage.draw(canvas);
            }
        }
    }

    /**
     * Immutable record holding the arguments of one setHighlight call.
     */
    private static class Highlight {
        final int left;
        final int top;
        final int width;
        final int height;
        final boolean isCircle;
        final Drawable hintImage;
        final int hintX;
        final int hintY;
        final int gap;

        Highlight(int left, int top, int width, int height, boolean isCircle, Drawable hintImage,
                  int hintX, int hintY, int gap) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.isCircle = isCircle;
            this.hintImage = hintImage;
            this.hintX = hintX;
            this.hintY = hintY;
            this.gap = gap;
        }
    }
}
