/*
 * Draws one highlighted area and a tip image onto a Canvas. The constructor fixes the target box,
 * its shape, the padding and the tip position, and draw paints the shape and then the tip.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class GuideDrawObject {
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean isRect; // 为true就是矩形 false 就是圆形 以宽作为直径
	private Drawable tipDrawable;
	private int tipX;
	private int tipY;
	private int padding;

	public GuideDrawObject(int x, int y, int width, int height,
			boolean isRect, Drawable tipDrawable, int tipX, int tipY,
			int padding) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.isRect = isRect;
		this.tipDrawable = tipDrawable;
		this.tipX = tipX;
		this.tipY = tipY;
		this.padding = padding;
	}

	public void draw(Canvas c, Context context, Paint paint,
			Paint borderPaint) {
		// Without a tip drawable nothing is drawn, not even the shape.
		if (tipDrawable != null) {
			if (isRect) {
                // The box grows by padding on each side: x 10, y 20, width 40, height 30, padding
                // 5 gives (5,15) to (55,55). It is filled with paint, then outlined with
                // borderPaint on top.
                c.drawRect(x - padding, y - padding, x + width + padding, y + height + padding, paint);
                c.drawRect(x - padding, y - padding, x + width + padding, y + height + padding, borderPaint);
			}else{
                // The circle is centred on the box with radius width/2+padding, so height only
                // moves the centre: the same box gives centre (30,35), radius 25. Integer division
                // drops odd halves.
                c.drawCircle(x+width/2, y+height/2, width/2+padding, paint);
                c.drawCircle(x+width/2, y+height/2, width/2+padding, borderPaint);
            }
			// The tip is drawn at its intrinsic size with its top-left corner at (tipX, tipY),
			// independent of the highlight position.
			tipDrawable.setBounds(tipX, tipY, tipX + tipDrawable.getIntrinsicWidth(),
					tipY + tipDrawable.getIntrinsicHeight());
			tipDrawable.draw(c);
		}
	}
}
