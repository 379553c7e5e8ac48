/*
 * ImageView fixed to CENTER_CROP, so the image scales to cover the whole view, keeps its aspect
 * ratio and has any overflow cropped.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 登录页背景图, 铺满显示
 */
public class SplashView extends ImageView {

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
