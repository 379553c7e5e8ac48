/*
 * Gives a view visual press feedback from its touch events: on press it tints or darkens the
 * view's drawable, or shrinks the view, and on release, cancel or outside touch it undoes that. An
 * ImageView's image drawable is used, and any other view's background. The effect kind is chosen
 * once in the constructor and read on every event.
 */
package com.obdanex.yebabase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obdanex.yebabase.R;

public class BackTouchListener implements View.OnTouchListener {

    public static final int TYPE_TINT = 1;
    public static final int TYPE_DARKEN = 2;
    public static final int TYPE_SCALE = 3;
    private int tintColor;
    /**
     * Defaults to TYPE_TINT, so both Context constructors give a tint effect and only the int
     * constructor picks another kind.
     */
    private int effectType = 1;

    private float pressScale = 0.8f;

    public BackTouchListener(int type) {
        this.effectType = type;
    }

    public BackTouchListener(Context context) {
        tintColor = ContextCompat.getColor(context, R.color.main_red);
    }

    public BackTouchListener(Context context, int color) {
        tintColor = ContextCompat.getColor(context, color);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable d = null;
        if (v instanceof ImageView) {
            d = ((ImageView) v).getDrawable();
        } else {
            d = v.getBackground();
        }
        // With no drawable there is nothing to filter, so only the scale effect, which acts on the
        // view itself, goes on.
        if (d == null && effectType != BackTouchListener.TYPE_SCALE) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (effectType == TYPE_DARKEN) {
                    d.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                } else if (effectType == TYPE_TINT) {
                    d.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                } else if (effectType == TYPE_SCALE) {
                    v.animate().scaleX(pressScale).setDuration(200).start();
                    v.animate().scaleY(pressScale).setDuration(200).start();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (effectType == TYPE_SCALE) {
                    v.animate().scaleX(1).setDuration(200).start();
                    v.animate().scaleY(1).setDuration(200).start();
                } else {
                    d.clearColorFilter();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
