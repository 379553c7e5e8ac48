package com.obdanex.yebabase.interpolator;

import android.animation.TimeInterpolator;
import android.support.annotation.NonNull;

/**
 * Adapts an InterploatorEnum easing to the platform TimeInterpolator, so it can be set on any
 * Animator.
 */
public class EasingTimeInterpolator implements TimeInterpolator {
    private final InterploatorEnum easing;

    /**
     * Constructs a new  TimeInterpolator with the corresponding {@link InterploatorEnum}.
     *
     * @param easing an easing.
     */
    public EasingTimeInterpolator(@NonNull InterploatorEnum easing) {
        this.easing = easing;
    }

    /**
     * For the BACK and ELASTIC easings the result can leave 0..1, so animated values overshoot
     * their end points.
     */
    @Override
    public float getInterpolation(float input) {
        return Interpolators.interpolate(easing, input);
    }

    public InterploatorEnum getEasing() {
        return this.easing;
    }
}
