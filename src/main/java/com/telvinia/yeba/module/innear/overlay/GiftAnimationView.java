/*
 * Plays a cake gift animation over the root view. On first use it inflates the cake layout from a
 * stub and builds two animator sets, which later calls reuse. The rise set drops the cake from
 * above over 600 ms. The pop set is delayed 600 ms so that it begins as the cake lands: it slides
 * the top piece up, springs the text image open and then lifts the whole cake away. A call made
 * while either set is running is ignored, and the listener receives onCakeAnimationEnd when the
 * pop set finishes.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.interpolator.EasingTimeInterpolator;
import com.obdanex.yebabase.interpolator.InterploatorEnum;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ShapeUtils;

/**
 * 礼物蛋糕动画
 *
 */
public class GiftAnimationView extends BaseOverlay{

    private AnimatorSet riseSet;
    private AnimatorSet popSet;
    private RelativeLayout cakeLayout;
    private RelativeLayout topLayout;
    private ImageView textImage;
    private ImageView avatarView;
    private TextView nicknameView;


    public GiftAnimationView(View root) {
        super(root);
    }

    /**
     * The event is read only when a new run actually starts, for the recipient's avatar, nickname
     * and gender code.
     */
    public void play(SendGiftEvent event){

        // A ViewStub can be inflated only once, so the null check on cakeLayout keeps later calls
        // from inflating it again.
        if(cakeLayout == null){
            ViewStub cakeViewStub = view.findViewById(R.id.vs_cake);
            cakeLayout = (RelativeLayout) cakeViewStub.inflate().findViewById(R.id.rl_cake);
            avatarView = cakeLayout.findViewById(R.id.iv_avatar_cake);
            avatarView.setBackgroundDrawable(ShapeUtils.createDrawable(context, R.color.cake_white));
            nicknameView = cakeLayout.findViewById(R.id.tv_nickname_cake);
            nicknameView.setBackgroundDrawable(ShapeUtils.createRoundDrawable(context, R.color.cake_white, 6));
            topLayout = cakeLayout.findViewById(R.id.rl_cake_top);
            textImage = cakeLayout.findViewById(R.id.iv_cake_text);

            // The cast assumes the cake layout's parent is a RelativeLayout; the cake is stretched
            // to full width and placed 150dp below the top.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cakeLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = DensityUtil.dp2px(context,150);
            cakeLayout.setLayoutParams(layoutParams);

        }

        //从上方落下
        if(riseSet==null){
            riseSet = new AnimatorSet();
            // The cake falls from 350dp above its resting place to 0 over 600 ms.
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(cakeLayout, "translationY", -DensityUtil.dp2px(context,350), 0);
            translationAnimator.setDuration(600);
            riseSet.play(translationAnimator);
        }
        //爆炸
        if(popSet==null){
            popSet = new AnimatorSet();
            // The top piece starts 50dp low and slides up in 300 ms, while the text image scales
            // from 0 to 1 on both axes with an elastic ease over 2000 ms.
            ObjectAnimator translationAnimator1 = ObjectAnimator.ofFloat(topLayout, "translationY", DensityUtil.dp2px(context,50), 0);
            translationAnimator1.setDuration(300);
            ObjectAnimator translationAnimatorX = ObjectAnimator.ofFloat(textImage, "scaleX", 0, 1);
            translationAnimatorX.setDuration(2000);
            translationAnimatorX.setInterpolator(new EasingTimeInterpolator(InterploatorEnum.ELASTIC_OUT));
            ObjectAnimator translationAnimatorY = ObjectAnimator.ofFloat(textImage, "scaleY", 0, 1);
            translationAnimatorY.setDuration(2000);
            translationAnimatorY.setInterpolator(new EasingTimeInterpolator(InterploatorEnum.ELASTIC_OUT));
            ObjectAnimator translationAnimator2 = ObjectAnimator.ofFloat(cakeLayout, "translationY", 0, -DensityUtil.dp2px(context,350));
            translationAnimator2.setStartDelay(1500);
            translationAnimator2.setDuration(500);
            // before() chains the exit lift to the 300 ms top slide only. Counted from play, the
            // pop set starts at 600 ms and the slide ends at 900. After its 1500 ms delay the lift
            // runs from 2400 to 2900 ms. The scales end at 2600, so the set and its end callback
            // finish at 2900 ms.
            popSet.play(translationAnimator1).with(translationAnimatorX).with(translationAnimatorY).before(translationAnimator2);
            // This delay equals the rise duration, so both sets can be started together and the
            // pop follows the landing.
            popSet.setStartDelay(600);
            popSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(listener != null)listener.onCakeAnimationEnd();
                }
            });
        }


        // isStarted is also true during the pop set's start delay, so a gift arriving at any point
        // in the 2.9 s run is dropped rather than queued.
        if(!riseSet.isStarted()&&!popSet.isStarted()){
            // These calls reset the cake, the top piece and the text to their starting pose, so a
            // replay does not begin from where the previous run left them.
            cakeLayout.setTranslationY(-DensityUtil.dp2px(context,260));
            topLayout.setTranslationY(DensityUtil.dp2px(context,50));
            textImage.setScaleX(0);
            textImage.setScaleY(0);
            ImageLoader.loadCircle(context, event.getRecipient().getThumAvatar(),avatarView,R.drawable.nopic_circle);
            nicknameView.setText(event.getRecipient().getNickname());
            // The nickname's selected state is true only when the recipient's gender code is 2.
            nicknameView.setSelected(event.getRecipient().getGender() == 2);
            riseSet.start();
            popSet.start();
        }

    }

}
