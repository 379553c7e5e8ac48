/*
 * Builds solid-fill GradientDrawable backgrounds in code: circles, rectangles with one corner
 * radius, or rectangles with four separate radii. Methods that take a color resource resolve it
 * with ContextCompat and delegate to the color-value variants, so createBackground calls
 * createRoundDrawable, which in turn calls createSolidDrawable. Every radius is passed through
 * DensityUtil.dp2px.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * 代码生成纯色背景：圆形、圆角矩形（圆角单位dp）
 */
public class ShapeUtils {

    /**
     * 未指定圆角时的默认圆角(dp)
     */
    private static final int DEFAULT_RADIUS = 4;

    /**
     * 纯色圆形，颜色为色值
     */
    public static GradientDrawable createCircleDrawable(Context context, @ColorInt int color) {
        // The context goes unused here, since a circle needs no size conversion.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 纯色圆形，颜色为资源id
     */
    public static GradientDrawable createDrawable(Context context, @ColorRes int colorRes) {
        // Despite its name, this gives the same oval as createCircleDrawable, only from a color
        // resource.
        return createCircleDrawable(context, ContextCompat.getColor(context, colorRes));
    }

    /**
     * 纯色圆角矩形，颜色为色值
     */
    public static GradientDrawable createSolidDrawable(Context context, @ColorInt int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // At density 2, the 4 dp default used by createBackground becomes an 8 px radius.
        drawable.setCornerRadius(DensityUtil.dp2px(context, radiusDp));
        return drawable;
    }

    /**
     * 纯色圆角矩形，颜色为资源id
     */
    public static GradientDrawable createRoundDrawable(Context context, @ColorRes int colorRes, int radiusDp) {
        return createSolidDrawable(context, ContextCompat.getColor(context, colorRes), radiusDp);
    }

    /**
     * 纯色圆角矩形，默认圆角
     */
    public static GradientDrawable createBackground(Context context, @ColorRes int colorRes) {
        return createRoundDrawable(context, colorRes, DEFAULT_RADIUS);
    }

    /**
     * 纯色矩形，四个角分别指定圆角：左上、右上、右下、左下
     */
    public static GradientDrawable createShape(Context context, @ColorRes int colorRes, int topLeftDp,
                                               int topRightDp, int bottomRightDp, int bottomLeftDp) {
        float topLeft = DensityUtil.dp2px(context, topLeftDp);
        float topRight = DensityUtil.dp2px(context, topRightDp);
        float bottomRight = DensityUtil.dp2px(context, bottomRightDp);
        float bottomLeft = DensityUtil.dp2px(context, bottomLeftDp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, colorRes));
        // setCornerRadii takes an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each value is given twice to make circular
        // corners.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
