/*
 * Paints the text with a vertical two-color gradient: setTextColor stores the colors, and each
 * layout rebuilds the shader to fit the current height.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GradientTextView extends AppCompatTextView {
    /**
     * -1 means unset; opaque white also parses to -1, so white gives no gradient.
     */
    private int startColor = -1;
    private int endColor = -1;

    public GradientTextView(Context context) {
        super(context, null);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (startColor != -1 && endColor != -1) {
            // Spans y 0 to getHeight(), so text shades from startColor at the top to endColor at
            // the bottom.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(),
                    startColor, endColor,
                    Shader.TileMode.REPEAT);

            getPaint().setShader(linearGradient);
        }
    }

    public void setTextColor(String startColorStr, String endColorStr) {
        // parseColor throws IllegalArgumentException on an unknown string; if the end color fails,
        // the new start color stays stored.
        startColor = Color.parseColor(startColorStr);
        endColor = Color.parseColor(endColorStr);
        requestLayout(); // onLayout makes the gradient of these colors
        invalidate();
    }
}
