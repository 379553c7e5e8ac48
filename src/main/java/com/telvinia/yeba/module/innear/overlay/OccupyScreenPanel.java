/*
 * Shows queued "occupy screen" chatroom messages as a banner that drops from above the screen with
 * a bounce, stays for a time computed from the message, and then slides back up. The queue is
 * shared with the caller through the constructor. show reads only its head with getFirst and never
 * removes anything. A single AnimatorSet is reused for every message: its first child drops the
 * banner in, and its second pulls it out after a delay that is set again for each message. When
 * the set ends, listener.onSuperOccupyEnd is notified, and updateCountDown lets the caller refresh
 * the remaining-time text.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.interpolator.EasingTimeInterpolator;
import com.obdanex.yebabase.interpolator.InterploatorEnum;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.LinkedList;

public class OccupyScreenPanel extends BasePanel {

    private RelativeLayout occupyLayout;
    private AnimatorSet slideAnimator;
    private LinkedList<HXChatroomMessage> messageQueue;
    private ImageView avatarView;
    private TextView countDownView;
    private BGABanner imageBanner;
    private TextView contentView;
    private TextView nicknameView;
    private TextView timeView;

    private EasingTimeInterpolator bounceInterpolator = new EasingTimeInterpolator(InterploatorEnum.BOUNCE_OUT);

    public OccupyScreenPanel(View view, LinkedList<HXChatroomMessage> messageQueue) {
        super(view);
        this.messageQueue = messageQueue;
    }

    /**
     * 展示霸屏弹窗信息
     */
    public void show() {
        // Nothing is shown if the queue is empty or while a banner animation is running, so only
        // one message is on screen at a time. A later call after the set ends shows whatever is
        // then at the head of the queue.
        if (messageQueue.size() == 0 || (slideAnimator != null && slideAnimator.isStarted())) {
            return;
        }

        if (occupyLayout == null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.vs_occupyscreen);
            View magicRoot = stub.inflate();
            occupyLayout = (RelativeLayout) magicRoot.findViewById(R.id.rl_occupyscreen);

            // The banner is 170dp tall. The Glide target uses the same height, so the background
            // bitmap is decoded center-cropped at screen width by that height.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) occupyLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dp2px(context, 170);

            Glide.with(occupyLayout.getContext()).asBitmap().load(R.drawable.chatroom_bg)
                    .apply(RequestOptions.centerCropTransform()).into(new SimpleTarget<Bitmap>(AppGlobals.screenWidth, layoutParams.height) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    occupyLayout.setBackground(new BitmapDrawable(resource));
                }
            });

            occupyLayout.setLayoutParams(layoutParams);

            avatarView = (ImageView) occupyLayout.findViewById(R.id.iv_avatar);
            imageBanner = (BGABanner) occupyLayout.findViewById(R.id.banner_guide_content);
            contentView = (TextView) occupyLayout.findViewById(R.id.tv_content);
            timeView = (TextView) occupyLayout.findViewById(R.id.tv_time);
            countDownView = (TextView) occupyLayout.findViewById(R.id.tv_count_down);
            nicknameView = (TextView) occupyLayout.findViewById(R.id.tv_nickname);

            // The banner starts 200dp above its rest position, the same distance as
            // initTranslateY, so it leaves to the same place it came from.
            occupyLayout.setTranslationY(-DensityUtil.dp2px(context, 200));
        }

        HXChatroomMessage message = messageQueue.getFirst();
        OccupyScreen screen = message.getExt().getOccupyScreen();

        // An empty image string hides the banner images. Otherwise the images list feeds the
        // banner, and each item loads its model with the thumbnail suffix added.
        if (TextUtils.isEmpty(screen.getImage())) {
            imageBanner.setVisibility(View.GONE);

        } else {
            imageBanner.setVisibility(View.VISIBLE);
            imageBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    String path = model + AppGlobals.imageThumbSuffix;
                    ImageLoader.load(context, path, itemView, R.drawable.nopic_round);
                }
            });

            // Auto-play is turned on only when there is more than one image, so a single image
            // stays still.
            boolean canRoll = screen.getImages() != null && screen.getImages().size() > 1;
            imageBanner.setAutoPlayAble(canRoll);
            imageBanner.setData(screen.getImages(), null);
        }

        User user = message.getUser_info();
        ImageLoader.loadCircle(context, user.getThumAvatar(), avatarView, R.drawable.nopic_circle);
        nicknameView.setText(user.getNickname());
        nicknameView.setSelected(user.getBooleanGender());
        // The countdown text is the duration divided by the configured duration_times. For
        // example, a duration of 30 with times 3 shows "10".
        countDownView.setText(screen.getDuration() / ConfigUtils.getOccupyScreenConfig().getSuper_occupyscreen_duration_times() + "");
        contentView.setText(screen.getContent());

        timeView.setText(context.getString(R.string.occupyscreen_time, screen.getDuration()));

        if (slideAnimator == null) {
            int initTranslateY = DensityUtil.dp2px(context, 200);

            slideAnimator = new AnimatorSet();
            // The drop-in waits 400ms and then bounces from -200dp to 0 over 1500ms.
            ObjectAnimator translateInY = ObjectAnimator.ofFloat(occupyLayout, "translationY", 0f);
            translateInY.setStartDelay(400);
            translateInY.setDuration(1500);
            translateInY.setInterpolator(bounceInterpolator);

            ObjectAnimator translateUpX = ObjectAnimator.ofFloat(occupyLayout, "translationY", -initTranslateY);
            translateUpX.setDuration(600);

            // Both children start together, so the exit child's own start delay alone decides how
            // long the banner stays on screen.
            slideAnimator.playTogether(translateInY, translateUpX);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onSuperOccupyEnd();
                }
            });
        }
        // getChildAnimations keeps the order given to playTogether, so index 1 is the exit child.
        // Its delay is duration*1000/times + 1000 ms, so a duration of 30 with times 3 gives
        // 11000ms. The delay must be set before each start, because the set is reused.
        slideAnimator.getChildAnimations().get(1)
                .setStartDelay(screen.getDuration() * 1000 / ConfigUtils.getOccupyScreenConfig().getSuper_occupyscreen_duration_times() + 1000);
        slideAnimator.start();
        // The countdown is requested at the same moment the animation starts.
        listener.startSuperOccupyCountdown(screen);
    }

    public void updateCountDown(int time) {
        // The text view exists only after the first show has inflated the stub. Before that, this
        // call does nothing.
        if (countDownView != null) {
            countDownView.setText(time + "");
        }
    }
}
