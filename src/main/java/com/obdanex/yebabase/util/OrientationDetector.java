/*
 * Extends OrientationEventListener to remember the latest sensor angle and pass it to an optional
 * listener; as with the base class, events arrive only after enable() is called.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 记录设备当前的方向角度(0-359)，如录像时据此计算画面旋转
 */
public class OrientationDetector extends OrientationEventListener {

    public interface OrientationChangedListener {
        void onOrientationChanged(int orientation);
    }

    /**
     * Starts at 0, so getOrientation returns 0 until the first valid event arrives.
     */
    private int orientation = 0;

    private OrientationChangedListener listener;

    public OrientationDetector(Context context) {
        super(context);
    }

    public void setListener(OrientationChangedListener listener) {
        this.listener = listener;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN, reported when the device lies flat, is skipped, so the stored angle
        // and the listener keep the previous value.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        this.orientation = orientation;
        if (listener != null) {
            listener.onOrientationChanged(orientation);
        }
    }
}
