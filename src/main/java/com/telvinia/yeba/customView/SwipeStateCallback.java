/*
 * Adapts the swipe-back listener so that subclasses implement a single method: edge-touch states
 * are forwarded to onSwipeStateChanged, and scroll and threshold events are ignored.
 */
package com.telvinia.yeba.customView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 专门为了SwipeBackLayout定义的扩展
 */

public abstract class SwipeStateCallback implements SwipeBackLayout.SwipeListener {

    @Override
    public void onScrollStateChange(int edgeFlag, float fraction) {

    }

    @Override
    public void onEdgeTouch(int state) {
        onSwipeStateChanged(state);
    }

    @Override
    public void onScrollOverThreshold() {

    }

    public abstract void onSwipeStateChanged(int state);
}
