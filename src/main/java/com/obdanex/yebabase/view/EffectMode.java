/*
 * Holds the two effect-mode codes and an IntDef annotation that limits int parameters to them
 * during source checks.
 */
package com.obdanex.yebabase.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EffectMode {

    public static final int EFFECT_ALPHA = 0;//按透明效果处理
    public static final int EFFECT_TINT = 1;//按Tint叠加效果处理(背景加深)

    @IntDef({EFFECT_ALPHA,EFFECT_TINT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EffectModeDef {}
}
