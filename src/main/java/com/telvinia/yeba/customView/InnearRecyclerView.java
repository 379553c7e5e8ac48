/*
 * A RecyclerView that rejects every touch: dispatchTouchEvent returns false without calling super.
 * It therefore neither scrolls nor passes touches to its items.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InnearRecyclerView extends RecyclerView {

    public InnearRecyclerView(Context context) {
        super(context);
    }

    public InnearRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnearRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override // android.support.v7.widget.RecyclerView
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Returning false for ACTION_DOWN also means no further events of that gesture are sent to
        // this view.
        return false;
    }

}
