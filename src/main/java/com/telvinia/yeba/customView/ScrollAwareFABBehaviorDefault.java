/*
 * A CoordinatorLayout behavior for a floating action button. It hides the button when a vertical
 * nested scroll consumes distance, in either direction. It shows the button again 1200 ms after a
 * view the button depends on is removed. The (Context, AttributeSet) constructor is the signature
 * CoordinatorLayout needs to create a behavior named in layout XML.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description：For android.support.design.widget.FloatingActionButton
 */
public class ScrollAwareFABBehaviorDefault extends FloatingActionButton.Behavior {

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        showFabDelayed(parent, (FloatingActionButton) child, dependency);
    }

    public ScrollAwareFABBehaviorDefault(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting purely vertical scrolls is what makes onNestedScroll reach this behavior. Any
        // other axis combination is left to the superclass.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,dxUnconsumed, dyUnconsumed);

        // Nothing in the scroll path shows the button again; it reappears only through
        // showFabDelayed.
        if (dyConsumed != 0 && child.getVisibility() == View.VISIBLE) {
            child.hide();
        }
    }
    public void showFabDelayed(final CoordinatorLayout parent, final FloatingActionButton fab, View dependency )
    {
        // The superclass handling of the removal runs here rather than in onDependentViewRemoved,
        // which delegates straight to this method.
        super.onDependentViewRemoved(parent, fab, dependency);
        fab.postDelayed(new Runnable(){

            @Override
            public void run() {
                // Visibility is checked when the delay ends, so a button that is already visible
                // is not shown again.
                if( fab.getVisibility() != View.VISIBLE )
                {
                    fab.show();
                }
            }}, 1200);
    }
}
