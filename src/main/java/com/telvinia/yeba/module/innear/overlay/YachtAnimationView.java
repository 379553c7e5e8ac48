/*
 * Plays a cruise-ship gift animation using two overlays, each inflated once from a stub. One is a
 * ship banner that fades in, sails across the screen and fades out. The other is a center card
 * showing the sender's and receiver's avatars and names. On first use play builds three animator
 * sets, then starts all three together on each run: enterSet moves the ship, centerSet drops the
 * card in and opens it, and exitSet (delayed 2.5 s) closes the card and lifts it away. The
 * listener receives onYachtAnimationEnd only when the ship sequence finishes, and a call made
 * while any set is running is ignored.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;

/**
 * 游轮动画
 */
public class YachtAnimationView extends BaseOverlay{

    private FrameLayout shipLayout;
    private RelativeLayout centerLayout;
    private RelativeLayout centerView;
    private AnimatorSet enterSet;
    private ImageView shipImage;
    private AnimatorSet centerSet;
    private AnimatorSet exitSet;
    private ImageView senderAvatar;
    private ImageView receiverAvatar;
    private TextView receiverName;
    private TextView senderName;

    /**
     * This is how far the card sits above its resting place while hidden; it is computed once, as
     * 150dp, from the root's context.
     */
    private int riseDistance;
    /**
     * This is the horizontal shift of each avatar from its rest position while the card is closed:
     * +55dp for the sender and -55dp for the receiver.
     */
    private int avatarOffset;

    public YachtAnimationView(View root) {
        super(root);
        riseDistance = DensityUtil.dp2px(context,150);
        avatarOffset = DensityUtil.dp2px(context,55);
    }

    public void play(SendGiftEvent event){
        // Each stub can be inflated only once, so each layout is looked up and sized on the first
        // play only.
        if(shipLayout == null){
            ViewStub shipBgViewStub = view.findViewById(R.id.vs_shipbg);
            shipLayout = (FrameLayout) shipBgViewStub.inflate().findViewById(R.id.fl_gift);
            shipImage = shipLayout.findViewById(R.id.iv_gift_ship);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shipLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            shipLayout.setLayoutParams(layoutParams);
        }

        if(centerLayout == null){
            ViewStub shipCenterViewStub = view.findViewById(R.id.vs_shipcenter);
            centerLayout = (RelativeLayout) shipCenterViewStub.inflate().findViewById(R.id.rl_ship);
            centerView = centerLayout.findViewById(R.id.rl_center);
            receiverAvatar = centerLayout.findViewById(R.id.iv_avatar_receeiver);
            senderAvatar= centerLayout.findViewById(R.id.iv_avatar_send);
            senderName= centerLayout.findViewById(R.id.tv_nickname_send);
            receiverName= centerLayout.findViewById(R.id.tv_nickname_receiver);
            // The card is fixed at 156dp wide, centered horizontally and placed 80dp from the top.
            // It starts 150dp higher, so centerSet can drop it into place.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(context,156);
            layoutParams.topMargin = DensityUtil.dp2px(context,80);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            centerLayout.setLayoutParams(layoutParams);
            centerLayout.setTranslationY(-riseDistance);
        }

        //游轮驶过动画
        if(enterSet==null){
            enterSet = new AnimatorSet();
            // The ship drifts between -40dp and +40dp while it crosses the middle of the screen.
            int offset = DensityUtil.dp2px(context,40);
            // Timing of the sequence: the banner fades in from 0 to 500 ms. After a 200 ms delay,
            // the ship sails in from the left to -40dp (700–1100 ms), drifts to +40dp (1100–2600
            // ms), then leaves to screenWidth (2600–3000 ms), and the banner fades out (3000–3500
            // ms).
            ObjectAnimator va0 =  ObjectAnimator.ofFloat(shipLayout, "alpha",0 ,1);
            va0.setDuration(500);
            ObjectAnimator va = ObjectAnimator.ofFloat(shipImage, "translationX", -AppGlobals.screenWidth , -offset);
            // The ship's frame animation starts when it arrives and stops when the drift ends, so
            // it plays only while the ship is drifting.
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) shipImage.getBackground();
                    animationDrawable.start();
                }
            });
            va.setStartDelay(200);
            va.setDuration(400);
            ObjectAnimator vb = ObjectAnimator.ofFloat( shipImage, "translationX", 0 - offset, offset);
            vb.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final AnimationDrawable animationDrawable = (AnimationDrawable) shipImage.getBackground();
                    animationDrawable.stop();
                }
            });
            vb.setDuration(1500);
            ObjectAnimator vc = ObjectAnimator.ofFloat( shipImage, "translationX", offset, AppGlobals.screenWidth);
            vc.setDuration(400);
            ObjectAnimator va2 =  ObjectAnimator.ofFloat(shipLayout, "alpha",1 ,0);
            va2.setDuration(500);
            //设播放顺序
            enterSet.playSequentially(va0,va,vb, vc,va2 );
            // This callback fires at about 3.5 s, after the card has already lifted away.
            enterSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(listener != null)listener.onYachtAnimationEnd();
                }
            });
        }

        //中间头像动画
        if(centerSet==null){
            // After a 300 ms delay, the card drops 150dp into place over 300 ms. From 600 to 900
            // ms, the avatars slide back to rest, the center view scales open horizontally and
            // both names fade in.
            centerSet = new AnimatorSet();

            ObjectAnimator translationAnimator1 = ObjectAnimator.ofFloat(centerLayout, "translationY", -riseDistance, 0);
            translationAnimator1.setStartDelay(300);
            translationAnimator1.setDuration(300);

            ObjectAnimator translationAnimatorX = ObjectAnimator.ofFloat(senderAvatar, "translationX", avatarOffset, 0);
            translationAnimatorX.setDuration(300);

            ObjectAnimator translationAnimatorX3 = ObjectAnimator.ofFloat(receiverAvatar, "translationX", -avatarOffset, 0);
            translationAnimatorX3.setDuration(300);

            ObjectAnimator translationAnimatorS = ObjectAnimator.ofFloat(centerView, "scaleX", 0, 1);
            translationAnimatorS.setDuration(300);

            ObjectAnimator translationAnimatorA = ObjectAnimator.ofFloat(senderName, "alpha", 0, 1);
            translationAnimatorA.setDuration(300);

            ObjectAnimator translationAnimatorA2 = ObjectAnimator.ofFloat(receiverName, "alpha", 0, 1);
            translationAnimatorA2.setDuration(300);

            centerSet.play(translationAnimatorX).with(translationAnimatorX3).with(translationAnimatorS).with(translationAnimatorA).with(translationAnimatorA2).after(translationAnimator1);
        }

        //退场动画
        if(exitSet==null){
            exitSet = new AnimatorSet();
            ObjectAnimator translationAnimatorA3 = ObjectAnimator.ofFloat(senderName, "alpha", 1, 0);
            translationAnimatorA3.setDuration(300);
            ObjectAnimator translationAnimatorA4 = ObjectAnimator.ofFloat(receiverName, "alpha", 1, 0);
            translationAnimatorA4.setDuration(300);
            ObjectAnimator translationAnimatorE = ObjectAnimator.ofFloat(centerView, "scaleX", 1, 0);
            translationAnimatorE.setDuration(300);
            ObjectAnimator translationAnimatorX2 = ObjectAnimator.ofFloat(senderAvatar, "translationX", 0, avatarOffset);
            translationAnimatorX2.setDuration(300);
            ObjectAnimator translationAnimatorX4 = ObjectAnimator.ofFloat(receiverAvatar, "translationX", 0, -avatarOffset);
            translationAnimatorX4.setDuration(300);

            ObjectAnimator translationAnimator2 = ObjectAnimator.ofFloat(centerLayout, "translationY", 0, -riseDistance);
            translationAnimator2.setDuration(300);

            // The exit waits 2.5 s from the start of play, which leaves the card open for 1.6 s.
            // From 2500 to 2800 ms, the names fade, the center view closes and the avatars slide
            // out. before() then lifts the card 150dp from 2800 to 3100 ms.
            exitSet.setStartDelay(2500);
            exitSet.play(translationAnimatorA3).with(translationAnimatorA4).with(translationAnimatorE).with(translationAnimatorX2).with(translationAnimatorX4).before(translationAnimator2);
        }


        // isStarted is also true during exitSet's start delay, so a run blocks new ones until all
        // three sets end; the ship's 3.5 s sequence ends last.
        if(!enterSet.isStarted() && !centerSet.isStarted() && !exitSet.isStarted() ){
            // These calls reset the animated views to their start state before each run. The
            // card's Y needs no reset, because exitSet leaves it at -riseDistance, where it was
            // first placed.
            shipImage.setTranslationX(-AppGlobals.screenWidth);
            senderAvatar.setTranslationX(avatarOffset);
            receiverAvatar.setTranslationX(-avatarOffset);
            receiverName.setAlpha(0f);
            senderName.setAlpha(0f);
            centerView.setScaleX(0);

            User sender = event.getGiver();
            User receiver = event.getRecipient();
            ImageLoader.loadCircle(context, sender.getThumAvatar(),senderAvatar,R.drawable.nopic_circle);
            ImageLoader.loadCircle(context, receiver.getThumAvatar(),receiverAvatar,R.drawable.nopic_circle);
            receiverName.setText(receiver.getNickname());
            senderName.setText(sender.getNickname());
            receiverName.setSelected(sender.getGender() != 1);
            senderName.setSelected(receiver.getGender() != 1);

            // All three sets start together; their own delays, 300 ms inside centerSet and 2500 ms
            // on exitSet, stagger them against the ship.
            enterSet.start();
            centerSet.start();
            exitSet.start();
        }
    }

}
