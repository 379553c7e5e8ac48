/*
 * Image button that paints a filled circle behind its drawable, in one solid color or, for several
 * colors, a diagonal gradient. The gradient depends on the view size, so the shader is rebuilt
 * both when colors are set and when the size changes.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 描述：魔法文字按钮，底部画一个当前魔法颜色（多色时为渐变）的圆
 */
public class MagicView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;

    public MagicView(Context context) {
        super(context);
    }

    public MagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Before the first layout the width and height are 0, so a gradient built here is replaced
        // in onSizeChanged.
        updateShader();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private void updateShader() {
        // Null or empty colors leave the paint as it was, and onDraw then draws no circle.
        if (colors == null || colors.length == 0) {
            return;
        }
        if (colors.length == 1) {
            paint.setShader(null);
            paint.setColor(colors[0]);
        } else {
            // Null positions spread the colors evenly from the top-left corner to the bottom-right
            // corner.
            paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), colors, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing before super.onDraw puts the image on top of the circle, whose radius is half
        // the shorter side.
        if (colors != null && colors.length > 0) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        super.onDraw(canvas);
    }
}
