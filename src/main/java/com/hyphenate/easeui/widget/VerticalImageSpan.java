/*
 * Image span that draws its drawable vertically centred in the text line and makes the line tall
 * enough for it.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public VerticalImageSpan(Context context, int resouceId) {
        super(context, resouceId);
    }
    /**
     * Sets ascent and top to -(half the drawable height + a quarter of the font height), and
     * descent and bottom to half the drawable height minus that quarter. The line therefore spans
     * the full drawable height, shifted up; for example, font height 40 and drawable height 60
     * give -40 and 20. The width is the right edge of the drawable bounds.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = fontHeight / 4;
            int DrPive = drHeight / 2;
            int top = -(DrPive + fontHeight/4);
            int bottom = drHeight / 2 - centerY;
            fm.ascent = top;
            fm.top = top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }

        return rect.right;
    }
    /**
     * Translates to the line top plus half the free space, using the bounds bottom as the height.
     * For example, a line from 0 to 80 with a 60 px drawable draws from y 10.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // center the drawable vertically between top and bottom of the line
        int transY = (bottom - top -b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
