/*
 * Turns flings reported by a GestureDetector into swipe callbacks. The start point minus the end
 * point gives the offsets, and the larger absolute offset picks the axis; a tie counts as
 * horizontal. A horizontal swipe also needs more than 120 dp of travel and a horizontal speed
 * above 100, and it reports no direction. A vertical swipe has no threshold: a positive Y offset
 * means the finger moved up. A null listener is skipped.
 */
package com.telvinia.yeba.module.game.b;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obdanex.yebabase.util.DensityUtil;

public class SwipeDetector implements GestureDetector.OnGestureListener {
    private SwipeListener listener;

    private Context context;

    public SwipeDetector(Context context) {
        this.context = context;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {

        float mOffsetX = e1.getX() - e2.getX();
        float mOffsetY = e1.getY() - e2.getY();
        // Example: offsets of X = -300 and Y = 50 take the horizontal branch, and X = 10 with Y =
        // -200 take the vertical branch with a downward swipe.
        if (Math.abs(mOffsetX) >= Math.abs(mOffsetY)) {
            // dp2px converts the 120 dp distance into pixels for this screen, so the threshold
            // compares pixels with pixels.
            if ((Math.abs(mOffsetX) > DensityUtil.dp2px(context, 120.0F))
                    && Math.abs(vx) > 100) {
                if (listener != null) {
                    listener.onSwipeHorizontal();
                }
            }
        } else {
            if (mOffsetY > 0) {
                if (listener != null) {
                    listener.onSwipeUp();
                }
            } else if (mOffsetY < 0) {
                if (listener != null) {
                    listener.onSwipeDown();
                }
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }
}
