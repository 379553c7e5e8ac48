/*
 * Maps a linear animation fraction to an eased one. interpolate switches on the InterploatorEnum
 * constant and either computes the curve inline or hands off to one of the private helpers. Each
 * helper is a pure function of its arguments, with no shared state. The power curves share three
 * helpers that take the exponent as a parameter, and the bounce and elastic curves build their in,
 * out and in-out forms from paired helpers. Inputs are expected in 0..1, but back and elastic
 * results leave that range between the endpoints.
 */
package com.obdanex.yebabase.interpolator;

import android.support.annotation.NonNull;

public class Interpolators {
    /**
     * Any constant without a case here falls to default and returns input unchanged, which is
     * linear.
     */
    public static float interpolate(@NonNull InterploatorEnum e, float input) {
        float end = input;

        switch (e) {
            case QUAD_IN:
                end = easeInPower(input, 2);
                break;
            case QUAD_OUT:
                end = easeOutPower(input, 2);
                break;
            case QUAD_IN_OUT:
                end = easeInOutPower(input, 2);
                break;
            case CUBIC_IN:
                end = easeInPower(input, 3);
                break;
            case CUBIC_OUT:
                end = easeOutPower(input, 3);
                break;
            case CUBIC_IN_OUT:
                end = easeInOutPower(input, 3);
                break;
            case QUART_IN:
                end = easeInPower(input, 4);
                break;
            case QUART_OUT:
                end = easeOutPower(input, 4);
                break;
            case QUART_IN_OUT:
                end = easeInOutPower(input, 4);
                break;
            case QUINT_IN:
                end = easeInPower(input, 5);
                break;
            case QUINT_OUT:
                end = easeOutPower(input, 5);
                break;
            case QUINT_IN_OUT:
                end = easeInOutPower(input, 5);
                break;
            case SINE_IN:
                // Starts at 0 because cos 0 = 1, and reaches 1 at input 1 because cos(pi/2) = 0.
                end = (float) (-1.0 * Math.cos(input * (Math.PI / 2.0)) + 1.0);
                break;
            case SINE_OUT:
                end = (float) Math.sin(input * (Math.PI / 2.0));
                break;
            case SINE_IN_OUT:
                end = (float) (-0.5 * (Math.cos(Math.PI * input) - 1));
                break;
            case BACK_IN:
                // Dips below zero before rising: input 0.5 gives 0.25 * (1.35 - 1.7) = -0.0875,
                // and input 1 gives exactly 1.
                end = (float) (input * input * (2.7 * input - 1.7));
                break;
            case BACK_OUT:
                // Shifting by -1 makes the result exactly 1 when by is 0 and pushes it above 1
                // just before that.
                float by = (input - 1.f);
                end = (float) ((by * 2.7 + 1.7) * (by * by) + 1.0);
                break;
            case BACK_IN_OUT:
                end = backInOut(input, 1.7f);
                break;
            case CIRC_IN:
                end = (float) -(Math.sqrt((double) (1.0f - (input * input))) - 1.0);
                break;
            case CIRC_OUT:
                float cy = (input - 1.0f);
                end = (float) Math.sqrt(1.0f - (cy * cy));
                break;
            case CIRC_IN_OUT:
                // input is doubled in place, so the else branch works on the doubled value 1..2,
                // and cioy runs from -1 to 0.
                if ((input *= 2) < 1) {
                    end = (float) (-0.5 * (Math.sqrt(1.0f - (input * input)) - 1.0));
                } else {
                    float cioy = (input - 2.0f);
                    end = (float) (0.5 * (Math.sqrt(1.0f - (cioy * cioy)) + 1.0));
                }
                break;
            case BOUNCE_IN:
                end = bounceIn(input);
                break;
            case BOUNCE_OUT:
                end = bounceOut(input);
                break;
            case BOUNCE_IN_OUT:
                // Each half squeezes the bounce curve into half the time and half the height, and
                // the second half is lifted by 0.5 so it runs from 0.5 to 1.
                if (input < 0.5f) {
                    end = 0.5f * bounceIn(input * 2.f);
                } else {
                    end = 0.5f * bounceOut(input * 2.f - 1.f) + 0.5f;
                }
                break;
            case ELASTIC_IN:
                end = elasticIn(input, 1.f, 0.3);
                break;
            case ELASTIC_OUT:
                end = elasticOut(input, 1.f, 0.3);
                break;
            case ELASTIC_IN_OUT:
                end = elasticInOut(input, 1.f, 0.45);
                break;
            case DecelerateAccelerate:
                end = decelerateAccelerate(input);
                break;
            default:
                break;
        }
        return end;
    }

    /**
     * Rises quickly, flattens around the middle, then speeds up again: 0.25 gives sin(pi/4)/2 ≈
     * 0.354, 0.5 gives 0.5, 0.75 gives (2 - 0.707)/2 ≈ 0.646, and 1 gives 1.
     */
    private static float decelerateAccelerate(float input) {
        float end;
        if (input <= 0.5F) {
            end = (float) (Math.sin(input * Math.PI)) / 2F;
        } else {
            end = (float) (2 - Math.sin(input * Math.PI)) / 2F;
        }
        return end;
    }


    private static float easeInPower(float input, double power) {
        return (float) Math.pow(input, power);
    }

    private static float easeOutPower(float input, double power) {
        return (float) (1. - Math.pow(1.f - input, power));
    }

    /**
     * With power 2, input 0.25 doubles to 0.5 and gives 0.5 * 0.25 = 0.125, while input 0.75
     * doubles to 1.5 and gives 1 - 0.5 * 0.5² = 0.875.
     */
    private static float easeInOutPower(float input, double power) {
        float end;
        if ((input *= 2) < 1) {
            end = (float) (0.5 * Math.pow(input, power));
        } else {
            end = (float) (1 - 0.5 * Math.abs(Math.pow(2 - input, power)));
        }
        return end;
    }

    private static float backInOut(float t, float s) {
        // The overshoot factor is scaled for the in-out form, so the 1.7 passed by interpolate
        // becomes 2.5925.
        s *= 1.525;
        if ((t *= 2) < 1) {
            return (float) (0.5 * (t * t * ((s + 1) * t - s)));
        } else {
            float bioy = (t - 2);
            return (float) (0.5 * (bioy * bioy * ((s + 1) * bioy + s) + 2));
        }
    }

    private static float bounceIn(float input) {
        // Mirrors bounceOut in both time and value, so the bounces happen at the start of the
        // animation.
        return 1.f - bounceOut(1.f - input);
    }

    /**
     * Four parabolic segments split at 1/2.75, 2/2.75 and 2.5/2.75, and each later parabola sits
     * closer to 1. The first segment reaches exactly 1 at input 1/2.75 because 2.75² = 7.5625.
     * Input 1 gives 7.5625 * (0.125/2.75)² + 0.984375 = 1.
     */
    private static float bounceOut(float input) {
        float end;
        if (input < 1.f / 2.75) {
            end = (float) (7.5625 * input * input);
        } else if (input < 2.f / 2.75) {
            float boy = (float) (input - (1.5 / 2.75));
            end = (float) (7.5625 * boy * boy + 0.75);
        } else if (input < 2.5 / 2.75) {
            float boy = (float) (input - (2.25 / 2.75));
            end = (float) (7.5625 * boy * boy + 0.9375);
        } else {
            float boy = (float) (input - (2.625 / 2.75));
            end = (float) (7.5625 * boy * boy + 0.984375);
        }
        return end;
    }


    private static float elasticIn(float t, double amplitude, double period) {
        float end = t;
        // Endpoints are returned as given, so the curve lands exactly on 0 and 1.
        if (t != 0.f && t != 1.f) {
            // With amplitude 1, asin(1) = pi/2 and s becomes period / 4, which is 0.075 for a
            // period of 0.3. An amplitude below 1 makes the argument of asin exceed 1 and yields
            // NaN.
            double s = (period / (2 * Math.PI)) * Math.asin(1 / amplitude);
            float ioy = (t - 1.f);
            end = (float) -(amplitude * Math.pow(2, 10 * ioy) * Math.sin(2 * Math.PI * (ioy - s) / period));
        }
        return end;
    }

    private static float elasticOut(float t, double amplitude, double period) {
        float end = t;
        if (t != 0.f && t != 1.f) {
            double s = (period / (2 * Math.PI)) * Math.asin(1 / amplitude);
            end = (float) (amplitude * Math.pow(5, -10 * t) * Math.sin(2 * Math.PI * (t - s) / period) + 1);
        }
        return end;
    }

    /**
     * Unlike elasticIn and elasticOut, this has no endpoint shortcut, so the results at 0 and 1
     * come from the formulas.
     */
    private static float elasticInOut(float t, double amplitude, double period) {
        double s = (period / (2 * Math.PI)) * Math.asin(1 / amplitude);
        // t is doubled in place, so the first branch covers the first half of the input and the
        // second branch covers the rest.
        if ((t *= 2) < 1) {
            float o = (t - 1);
            return (float) (-0.5 * (amplitude * Math.pow(2, 10 * o) * Math.sin(2 * Math.PI * (o - s) / period)));
        } else {
            float ot = (t - 1);
            return (float) (0.5 * amplitude * Math.pow(2, -10 * ot) * Math.sin(2 * Math.PI * (ot - s) / period) + 1);
        }
    }
}
