/*
 * Spawns coin images at a random x just above the top edge. Each coin is animated by a
 * ValueAnimator along a curve from BezierEvaluator with two random control points, ending at a
 * random x one coin height below maxY, and is removed when the animation ends or is cancelled. The
 * bounds come from the screen size in AppGlobals and the drawable's intrinsic size, which are set
 * in onMeasure. dropGolds therefore needs a measured layout, because a zero maxX would make
 * random.nextInt(maxX) throw IllegalArgumentException.
 */
package com.telvinia.yeba.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.AppGlobals;

import java.util.Random;

/**
 * 金币View，纯自定义动画过程
 * 负责金币的添加和凋零
 */
public class GoldLayout extends RelativeLayout {

    private AccelerateInterpolator interpolator;
    private int                    goldWidth, goldHeight;
    private Random                 random = new Random();
    private int                    maxX, maxY;
    private Drawable goldDrawable;

    public GoldLayout(Context context) {
        super(context);
        init(context);
    }

    public GoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        goldDrawable = getResources().getDrawable(R.drawable.ic_shake_gold);
        interpolator = new AccelerateInterpolator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        goldWidth = goldDrawable.getIntrinsicWidth();
        goldHeight = goldDrawable.getIntrinsicHeight();
        // maxX keeps a coin's right edge within the screen width. maxY lies one coin height beyond
        // the screen height, so a coin finishes fully out of sight.
        maxX = AppGlobals.screenWidth - goldWidth;
        maxY = AppGlobals.screenHeight + goldHeight;
    }

    /**
     * Each call starts three independent coins.
     */
    public void dropGolds() {
        addGold();
        addGold();
        addGold();

    }

    private void addGold() {
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(goldDrawable);

        // Starts at a random x in [0, maxX), with y set to -goldHeight so the coin begins entirely
        // above the top.
        img.setX((float) (maxX * Math.random()));
        img.setY(-goldHeight);

        attachGold(img);
    }

    private void attachGold(ImageView img) {
        addView(img);
        startFall(img);
    }

    private void startFall(ImageView img) {
        ValueAnimator fallAnimator = createFallAnimator(img);
        fallAnimator.start();
    }

    private ValueAnimator createFallAnimator(View target) {
        // Interpolates a PointF from the coin's current position to its end point. The first
        // control point comes from the upper half and the second from the lower half.
        ValueAnimator va = ValueAnimator
                .ofObject(new BezierEvaluator(randomPoint(2), randomPoint(1)),
                        new PointF(target.getX(), target.getY()),
                        new PointF(random.nextInt(maxX), maxY));
        va.addUpdateListener(new GoldPositionListener(target));
        va.setTarget(target);
        // Each fall lasts 2500 ms. Removing the view on both end and cancel keeps finished coins
        // from piling up as children.
        va.setDuration(2500);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(target);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                removeView(target);
            }
        });

        return va;
    }

    private PointF randomPoint(int index) {
        PointF point = new PointF();
        point.x = random.nextInt(maxX);
        // Index 2 gives y in [0, maxY / 2) and index 1 gives y in [maxY / 2, maxY). With maxY =
        // 2000 that is 0–999 versus 1000–1999.
        point.y = random.nextInt(maxY / 2) + (index == 1 ? maxY / 2 : 0);

        return point;
    }


}
