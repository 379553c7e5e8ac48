/*
 * Animator listener that moves a view to each animated PointF and fades it out as the animation
 * progresses. The animator must produce PointF values, for example one driven by BezierEvaluator.
 */
package com.telvinia.yeba.customView;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

/**
 * 金币下落: 按动画的当前点移动金币, 并逐渐变淡
 */
public class GoldPositionListener implements ValueAnimator.AnimatorUpdateListener {

    private final View target;

    public GoldPositionListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PointF point = (PointF) animation.getAnimatedValue();
        target.setX(point.x);
        target.setY(point.y);
        // Uses the interpolated fraction: at 0.25 the alpha is 0.75, and the view is fully
        // transparent at the end.
        target.setAlpha(1 - animation.getAnimatedFraction());
    }
}
