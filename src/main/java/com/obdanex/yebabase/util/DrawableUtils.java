/*
 * Builds a StateListDrawable that shows one drawable while the view is enabled and pressed, and
 * the other drawable in every other state.
 */
package com.obdanex.yebabase.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    /**
     * 根据Drawable对象创建选择器
     *
     * @param normalDrawable  默认状态
     * @param desiredDrawable 按下状态
     */
    public static Drawable createStateListDrawable(Drawable normalDrawable,
                                                   Drawable desiredDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the pressed set must come
        // before the plain enabled set; the empty set last matches any state, disabled included.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled,
                        android.R.attr.state_pressed},
                desiredDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                normalDrawable);
        stateListDrawable.addState(new int[]{},
                normalDrawable);
        return stateListDrawable;
    }

}
