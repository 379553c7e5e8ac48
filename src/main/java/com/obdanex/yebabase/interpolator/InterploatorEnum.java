/*
 * Names easing curves. Each of nine families, from QUAD through ELASTIC, comes in IN, OUT and
 * IN_OUT forms, and one extra value, DecelerateAccelerate, is added, 28 constants in all.
 */
package com.obdanex.yebabase.interpolator;

/**
 * 缓动曲线，由 {@link Interpolators#interpolate} 计算
 */
public enum InterploatorEnum {
    QUAD_IN,
    QUAD_OUT,
    QUAD_IN_OUT,
    CUBIC_IN,
    CUBIC_OUT,
    CUBIC_IN_OUT,
    QUART_IN,
    QUART_OUT,
    QUART_IN_OUT,
    QUINT_IN,
    QUINT_OUT,
    QUINT_IN_OUT,
    SINE_IN,
    SINE_OUT,
    SINE_IN_OUT,
    BACK_IN,
    BACK_OUT,
    BACK_IN_OUT,
    CIRC_IN,
    CIRC_OUT,
    CIRC_IN_OUT,
    BOUNCE_IN,
    BOUNCE_OUT,
    BOUNCE_IN_OUT,
    ELASTIC_IN,
    ELASTIC_OUT,
    ELASTIC_IN_OUT,
    /**
     * 先减速后加速
     */
    DecelerateAccelerate
}
