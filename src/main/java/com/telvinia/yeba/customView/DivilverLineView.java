/*
 * Draws solid lines along any of a view's four edges. The constructor reads each edge's thickness
 * and a shared color from XML attributes into fields and a Paint. onDraw then fills a rectangle of
 * that thickness along each edge whose thickness is above zero, sized from the measured width and
 * height.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telvinia.yeba.R;

public class DivilverLineView extends View {

	private int leftLine = 0;
	private int topLine = 0;
	private int rightLine = 0;
	private int bottomLine = 0;
	private int lineColor = 0;
	private Paint paint;

	public DivilverLineView(Context context) {
		this(context, null);
	}

	public DivilverLineView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public DivilverLineView(Context context, AttributeSet attr, int styleId) {
		super(context, attr, styleId);
		paint = new Paint();

		// Indices 0 to 4 are taken as left, top, right, bottom and color, so a different attribute
		// order would move values to the wrong sides.
		TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.DivilverLineView, styleId, 0);
		// The default converts the field's current value from dp to pixels, and since that is 0,
		// an unset side stays undrawn.
		leftLine = typedArray.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftLine, getResources().getDisplayMetrics()));
		topLine = typedArray.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLine, getResources().getDisplayMetrics()));
		rightLine = typedArray.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightLine, getResources().getDisplayMetrics()));
		bottomLine = typedArray.getDimensionPixelSize(3, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomLine, getResources().getDisplayMetrics()));
		lineColor = typedArray.getColor(4, lineColor);
		typedArray.recycle();

		// An unset color stays 0, which is fully transparent.
		paint.setColor(lineColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Each side with a positive width gets a filled line along that edge
		if (leftLine > 0) {
			canvas.drawRect(0, 0, (float) leftLine, getMeasuredHeight(), paint);
		}
		if (topLine > 0) {
			canvas.drawRect(0, 0, getMeasuredWidth(), (float) topLine, paint);
		}
		if (rightLine > 0) {
			// Lines are offset from the measured size, so a width of 300 with rightLine 4 fills x
			// from 296 to 300.
			canvas.drawRect(getMeasuredWidth() - rightLine, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
		}
		if (bottomLine > 0) {
			canvas.drawRect(0, getMeasuredHeight() - bottomLine, getMeasuredWidth(), getMeasuredHeight(), paint);
		}
	}
}
