package com.obdanex.yebabase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * 定制一个带有点击效果Drawable按照可点击状态加以区分<br>
 *
 * 提供以下几类Drawable:<br>
 * {@linkplain PressStateDrawables#resourceAlphaDefault(Context, int) Resource按透明度效果}<br>
 * {@linkplain PressStateDrawables#colorAlphaDefault(Context, int) Color按透明度效果}<br>
 * {@linkplain PressStateDrawables#resourceTintDefault(Context, int) Resource按Tint效果}<br>
 * {@linkplain PressStateDrawables#colorTintDefault(Context, int) Color按Tint效果}<br>
 *
 */
public class PressStateDrawables {

    private static final float pressedAlpha = 0.7f;//Pressed状态默认透明度
    private static final float disabledAlpha = 0.2f;//Tint效果默认透明度

    /**
     * 生成一个按下时背景暗色效果的{@link Drawable}<br>
     * 默认：{@link PressStateDrawables#resourceTintDefault(Context, int)}<br>
     *
     * @param resource 指定的Drawable资源
     */
    public static Drawable resourceTintDrawable(@NonNull Context context, @DrawableRes int resource) {
        return resourceTintDefault(context,resource);
    }

    /**
     * 生成一个按下时背景暗色效果的{@link Drawable}<br>
     * 默认：{@link PressStateDrawables#colorTintDefault(Context, int)}<br>
     *
     * @param color 指定的颜色
     */
    public static Drawable colorTintDrawable(Context context, @ColorInt int color) {
        return PressStateDrawables.colorTintDefault(context,color);
    }

    //透明度效果
    /**
     * 生成一个按下时背景透明效果的{@link Drawable}<br>
     * 默认：{@link PressStateDrawables#pressedAlpha}<br>
     *
     * @param context 上下文
     * @param resource 指定的Drawable资源
     */
    public static Drawable resourceAlphaDefault(@NonNull Context context, @DrawableRes int resource) {
        return resourceAlphaDrawable(context,resource,pressedAlpha);
    }

    /**
     * 生成一个按下时背景透明效果的{@link Drawable}<br>
     *
     * @param context 上下文
     * @param resource 指定的Drawable资源
     * @param alpha 透明度[0f, 1f]
     */
    public static Drawable resourceAlphaDrawable(@NonNull Context context, @DrawableRes int resource, @FloatRange(from = 0.00, to = 1.00) float alpha) {
        return buildResourceStates(context,resource, EffectMode.EFFECT_ALPHA,alpha);
    }

    /**
     * 生成一个按下时背景暗色效果的{@link Drawable}<br>
     * 默认：
     * {@link EffectMode#EFFECT_TINT}/{@link PressStateDrawables#disabledAlpha}/
     *
     * @param context 上下文
     * @param resource 指定的Drawable资源
     */
    public static Drawable resourceTintDefault(@NonNull Context context, @DrawableRes int resource) {
        return resourceTintAlphaDrawable(context,resource,disabledAlpha);
    }

    /**
     * 生成一个按下时背景暗色效果的{@link Drawable}<br>
     *
     * @param context 上下文
     * @param resource 指定的Drawable资源
     * @param alpha 透明度[0f, 1f]
     */
    public static Drawable resourceTintAlphaDrawable(@NonNull Context context, @DrawableRes int resource, @FloatRange(from = 0.00, to = 1.00) float alpha) {
        return buildResourceStates(context,resource, EffectMode.EFFECT_TINT,alpha);
    }

    /**
     * 生成一个按下时背景透明效果的{@link Drawable}<br>
     * 默认：
     * {@link EffectMode#EFFECT_ALPHA}/{@link PressStateDrawables#pressedAlpha}/
     *
     * @param context 上下文
     * @param color 指定的颜色
     */
    public static Drawable colorAlphaDefault(@NonNull Context context, @ColorInt int color) {
        return colorAlphaDrawable(context,color,pressedAlpha);
    }

    /**
     * 生成一个按下时背景透明效果的{@link Drawable}<br>
     *
     * @param context 上下文
     * @param color 指定的颜色
     * @param alpha 透明度[0f, 1f]
     */
    public static Drawable colorAlphaDrawable(@NonNull Context context, @ColorInt int color, @FloatRange(from = 0.00, to = 1.00) float alpha) {
        return buildColorStates(context, color, EffectMode.EFFECT_ALPHA,alpha);
    }

    /**
     * 生成一个按下时背景暗色效果的{@link Drawable}<br>
     * 默认：
     * {@link EffectMode#EFFECT_TINT}/{@link PressStateDrawables#disabledAlpha}/
     *
     * @param context 上下文
     * @param color 指定的颜色
     */
    public static Drawable colorTintDefault(@NonNull Context context, @ColorInt int color) {
        return buildColorStates(context, color, EffectMode.EFFECT_TINT,disabledAlpha);
    }

    /**
     * 生成一个按下时背景暗色效果的{@link Drawable}<br>
     *
     * @param context 上下文
     * @param color 指定的颜色
     * @param alpha 透明度[0f, 1f]
     */
    public static Drawable colorTintAlphaDrawable(@NonNull Context context, @ColorInt int color, @FloatRange(from = 0.00, to = 1.00) float alpha) {
        return buildColorStates(context, color, EffectMode.EFFECT_TINT,alpha);
    }

    /**
     * 创建一个可点击状态的{@link Drawable}
     * @param context 上下文
     * @param resource 指定的Drawable资源
     * @param mode 指定的效果模式
     * @param alpha 指定的透明度[0f, 1f]
     */
    private static Drawable buildResourceStates(@NonNull Context context,@DrawableRes int resource,@EffectMode.EffectModeDef int mode,@FloatRange(from = 0.00, to = 1.00)float alpha){
        Drawable normal = context.getResources().getDrawable(resource);
        Drawable pressed = context.getResources().getDrawable(resource);
        Drawable disabled = context.getResources().getDrawable(resource);
        pressed.mutate();
        disabled.mutate();
        return createStateList(normal,applyEffect(context,mode,alpha,pressed),applyDisabled(context,disabled));
    }

    /**
     * 创建一个可点击状态的{@link Drawable}
     * @param context 上下文
     * @param color 指定的颜色
     * @param mode 指定的效果模式
     * @param alpha 指定的透明度[0f, 1f]
     */
    private static Drawable buildColorStates(Context context,@ColorInt int color,@EffectMode.EffectModeDef int mode,@FloatRange(from = 0.00, to = 1.00)float alpha){
        ColorDrawable normal = new ColorDrawable();
        ColorDrawable pressed = new ColorDrawable();
        ColorDrawable disabled = new ColorDrawable();
        normal.setColor(color);
        pressed.setColor(color);
        disabled.setColor(color);
        return createStateList(normal,applyEffect(context,mode,alpha,pressed),applyDisabled(context,disabled));
    }

    /**
     * 创建状态列表
     */
    @NonNull
    private static StateListDrawable createStateList(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{
                android.R.attr.state_pressed
        }, pressed);
        states.addState(new int[]{
                -android.R.attr.state_enabled
        }, disabled);
        states.addState(new int[]{
        }, normal);
        return states;
    }

    /**
     * 按照编码的模式<br>
     * @param context 上下文{@link Context}<br>
     * @param mode 效果模式<br>
     * @param target 透明度[0f, 1f]<br>
     * @param drawable Drawable<br>
     */
    private static Drawable applyEffect(Context context,@EffectMode.EffectModeDef int mode,@FloatRange(from = 0.00, to = 1.00) float target,@NonNull Drawable drawable){
        if(isLegacyDevice()&&!(drawable instanceof ColorDrawable)&&drawable.getIntrinsicWidth()>0&&drawable.getIntrinsicHeight()>0) {
            drawable = toEffectBitmap(context,drawable,mode,target);
        }else{
            switch (mode){
                case EffectMode.EFFECT_ALPHA:
                    drawable.setAlpha(alphaToInt(target));
                    break;
                case EffectMode.EFFECT_TINT:
                    drawable.setColorFilter(withAlpha(Color.BLACK,alphaToInt(target)), PorterDuff.Mode.SRC_ATOP);
                    break;
                default:
                    drawable.setAlpha(alphaToInt(target));
                    break;
            }
        }
        return drawable;
    }

    /**
     * 按照给定的效果模式和透明度，将Drawable转化为Bitmap<br>
     * @param context 上下文{@link Context}<br>
     * @param mode 效果模式<br>
     * @param target 透明度[0f, 1f]<br>
     * @param drawable Drawable<br>
     */
    private static Drawable toEffectBitmap(Context context, @NonNull Drawable drawable, @EffectMode.EffectModeDef int mode, @FloatRange(from = 0.00, to = 1.00) float target) {
        Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        switch (mode){
            case EffectMode.EFFECT_ALPHA:
                drawable.setAlpha(alphaToInt(target));
                break;
            case EffectMode.EFFECT_TINT:
                drawable.setColorFilter(withAlpha(Color.BLACK,alphaToInt(target)), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                break;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(),b);
    }

    /**
     * 创建一个Disabled状态的{@link BitmapDrawable}【仅适用于Api<=19，用于对低版本禁用效果的处理】<br>
     *
     * @param context 上下文{@link Context}<br>
     * @param drawable Drawable<br>
     */
    private static Drawable toDisabledBitmap(Context context, @NonNull Drawable drawable) {
        Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        drawable.setAlpha(alphaToInt(0.5f));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(),b);
    }

    /**
     * 是否为低版本的Android系统【Api<=19】<br>
     *
     */
    private static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 对{@link Drawable}施加不可操作效果<br>
     *
     * @param context 上下文{@link Context}<br>
     * @param drawable Drawable<br>
     */
    private static Drawable applyDisabled(Context context, @NonNull Drawable drawable) {
        if(isLegacyDevice()&&!(drawable instanceof ColorDrawable)&&drawable.getIntrinsicWidth()>0&&drawable.getIntrinsicHeight()>0) {
            drawable = toDisabledBitmap(context,drawable);
        }else{
            drawable.setAlpha(alphaToInt(0.5f));
        }
        return drawable;
    }

    /**
     * 将透明度value[0f, 1f]转化为透明度数值[0,255]<br>
     * @param alpha 透明度[0f, 1f]<br>
     */
    private static int alphaToInt(@FloatRange(from = 0.00, to = 1.00)float alpha){
        return (int) (255f*alpha);
    }

    /**
     * 将颜色清除透明度回复【去除自带透明度 + 叠加指定透明度】<br>
     * @param color 指定的颜色值<br>
     * @param alpha 指定的透明度[0,255]<br>
     */
    private static int withAlpha(@ColorInt int color,@IntRange(from = 0, to = 255)int alpha){
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
