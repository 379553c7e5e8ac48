/*
 * Touch listener that animates a view down to a given scale while pressed, and back to full size
 * when the gesture ends, is cancelled or moves outside.
 */
package com.obdanex.yebabase.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 描述：按下时缩小到指定比例，抬起时恢复
 */
public class ScaleTouchListener implements View.OnTouchListener {

    private final float pressScale;

    public ScaleTouchListener(float pressScale) {
        this.pressScale = pressScale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both animations last 200 ms, and a new scale animation replaces the running one,
                // so a quick tap shrinks and then grows smoothly.
                v.animate().scaleX(pressScale).scaleY(pressScale).setDuration(200).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                v.animate().scaleX(1).scaleY(1).setDuration(200).start();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still runs.
        return false;
    }
}
