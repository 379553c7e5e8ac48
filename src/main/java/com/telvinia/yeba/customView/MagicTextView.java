/*
 * TextView that paints its text with a left-to-right LinearGradient across several colors. The
 * gradient is rebuilt after every layout because its span depends on the text and view widths.
 * Setting a single color clears the color array, so later layouts keep the plain color.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 魔法字: 文字可以是多种颜色的水平渐变
 */
public class MagicTextView extends TextView {

    private int[] colors;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 多种颜色从左到右渐变; 只有一种颜色时为纯色
     */
    public void setTextColor(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        if (colors.length == 1) {
            // A single color takes the plain-color path, which also removes any earlier gradient.
            setTextColor(colors[0]);
            return;
        }
        this.colors = colors;
        updateShader();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        colors = null;
        getPaint().setShader(null);
        super.setTextColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateShader();
    }

    private void updateShader() {
        if (colors == null) {
            return;
        }
        float textWidth = getPaint().measureText(getText().toString());
        // The gradient spans the text width but never past the view width: 200 px of text in a 150
        // px view spans 150. Before layout the width is 0, so the text width is used, and empty
        // text still gets at least 1 px.
        float width = Math.max(1f, Math.min(textWidth, getWidth() > 0 ? getWidth() : textWidth));
        // With CLAMP, any text beyond the span is painted in the last color.
        getPaint().setShader(new LinearGradient(getPaddingLeft(), 0, getPaddingLeft() + width, 0,
                colors, null, Shader.TileMode.CLAMP));
    }
}
