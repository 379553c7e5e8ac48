/*
 * Draws a filled hump: a quadratic curve from the bottom-left corner, pulled toward the top
 * centre, down to the bottom-right corner, filled in one colour. The colour is resolved once in
 * the constructor, and onDraw rebuilds the path from the current size on every frame.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telvinia.yeba.R;

/**
 * 弧形View
 */
public class ArcView extends View {

    private int             color;

    private Paint           paint;

    private Path             path;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads index 0 of the ArcView styleable as the fill colour, falling back to
        // windowBackground when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcView, defStyle, 0);
        color = ta.getColor(0, context.getResources().getColor(R.color.windowBackground));
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        path = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );
        // Without the reset, each frame would append a new curve to the old ones.
        path.reset();
        path.moveTo(0, getHeight());
        // The control point sits at the top, but a quadratic curve only reaches half that far, so
        // the apex is at mid-height: for a height of 100 the peak is at y = 50.
        path.quadTo(getWidth()/2, 0, getWidth(), getHeight());
        canvas.drawPath(path, paint);
    }
}
