package com.telvinia.yeba.customView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 专门为了SwipeBackLayout定义的扩展
 */

public abstract class SwipeStateCallback implements SwipeBackLayout.a {

    @Override
    public void a(int edgeFlag, float fraction) {

    }

    @Override
    public void b(int state) {
        onSwipeStateChanged(state);
    }

    @Override
    public void a() {

    }

    public abstract void onSwipeStateChanged(int state);
}
