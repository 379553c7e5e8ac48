/*
 * Plays a two-leg plane gift animation on a full-screen layout inflated once from a stub. The fly
 * set moves the plane from right to left across the screen while growing it from half to
 * one-and-a-half size. The fly set's end callback swaps the background to a second frame
 * animation, resets the scale and starts the return set. The return set flies the plane back from
 * left to right while it climbs. When the return leg ends, the first background is restored and
 * the listener receives onPlaneAnimationEnd; a call made while either leg is running is ignored.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;

/**
 * 飞机动画
 */
public class PlaneAnimationView extends BaseOverlay{

    private FrameLayout planeLayout;

    /**
     * Holds the plane image's measured width, used to place it off the left edge; it is 0 until
     * the first play.
     */
    private int planeWidth = 0;
    private AnimatorSet flySet;
    private AnimatorSet returnSet;
    private ImageView planeImage;


    public PlaneAnimationView(View root) {
        super(root);
    }

    public void play(SendGiftEvent event){
        if(planeLayout == null){
            ViewStub planeBgViewStub = view.findViewById(R.id.vs_planebg);
            planeLayout = (FrameLayout) planeBgViewStub.inflate().findViewById(R.id.fl_gift);
            planeImage = planeLayout.findViewById(R.id.iv_gift_plane);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) planeLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            planeLayout.setLayoutParams(layoutParams);
            //计算
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            planeImage.measure(w, h);
            planeWidth = planeImage.getMeasuredWidth();
        }
        //起飞
        if(flySet==null){
            flySet = new AnimatorSet();
            ObjectAnimator scale_x = ObjectAnimator.ofFloat(planeImage,"scaleX",0.5f, 1.5f);//x轴缩放
            ObjectAnimator scale_y = ObjectAnimator.ofFloat(planeImage,"scaleY",0.5f, 1.5f);//y轴缩放
            // Example: a 200px plane on a 1080px screen moves from x = 1080 to -300 as it grows to
            // 1.5×.
            ObjectAnimator oa_x = ObjectAnimator.ofFloat(planeImage,"translationX", AppGlobals.screenWidth,-planeWidth*1.5f);
            // Meanwhile the plane descends from 100dp to 250dp.
            ObjectAnimator oa_y = ObjectAnimator.ofFloat(planeImage,"translationY",DensityUtil.dp2px(context,100), DensityUtil.dp2px(context,250));
            flySet.playTogether(oa_x,oa_y,scale_x,scale_y);
            // The interpolator and the 2500 ms duration set on the set apply to all four child
            // animators.
            flySet.setInterpolator(new AccelerateDecelerateInterpolator());
            flySet.setDuration(2500);
            flySet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The background swap and the scale reset come before returnSet starts, so the
                    // return leg runs at normal size with the new frames. returnSet is assigned
                    // further down in play, but this callback only runs after play has built both
                    // sets.
                    planeImage.clearAnimation();
                    planeImage.setBackgroundResource(R.drawable.gift_plane_b);
                    planeImage.setScaleX(1f);
                    planeImage.setScaleY(1f);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) planeImage.getBackground();
                    animationDrawable.start();
                    returnSet.start();
                }
            });
        }
        //返航
        if(returnSet==null){
            returnSet = new AnimatorSet();
            // The return leg starts at x = -2 × planeWidth (-400px for a 200px plane) and crosses
            // to screenWidth over 3 s, climbing from 250dp to 50dp.
            ObjectAnimator oa_x2 = ObjectAnimator.ofFloat(planeImage,"translationX",-2*planeWidth, AppGlobals.screenWidth);
            ObjectAnimator oa_y2 = ObjectAnimator.ofFloat(planeImage,"translationY", DensityUtil.dp2px(context,250),DensityUtil.dp2px(context,50));
            returnSet.playTogether(oa_x2,oa_y2);
            returnSet.setDuration(3000);
            returnSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    planeImage.clearAnimation();
                    // Restores the first frame drawable, so that the cast to AnimationDrawable at
                    // the start of the next run finds a frame animation again.
                    planeImage.setBackgroundResource(R.drawable.gift_plane_a);
                    if(listener != null)listener.onPlaneAnimationEnd();
                }
            });
        }

        // A new run starts only when neither leg is running. returnSet is started from inside
        // flySet's end callback, so the two legs leave no idle moment between them.
        if(!flySet.isStarted()&&!returnSet.isStarted()){
            // The background must be an AnimationDrawable; its frames play during the fly leg.
            final AnimationDrawable animationDrawable = (AnimationDrawable) planeImage.getBackground();
            animationDrawable.start();
            flySet.start();
        }

    }

}
