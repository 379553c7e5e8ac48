/*
 * Shows a card at the top of the chatroom for its current top contributor, driven by pushed
 * ChatroomTopUser updates. An add update slides the card in with a bounce, fills it from the user,
 * and asks the listener to hide it after the top time. A remove update for the same user id slides
 * it out. The reward button asks the listener to send a gift to that user. The back button, shown
 * only when the group id is 3, asks the listener to cancel the top status. The topUser field holds
 * the last added user, and onClick depends on it.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.ChatroomTopUser;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.interpolator.EasingTimeInterpolator;
import com.obdanex.yebabase.interpolator.InterploatorEnum;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.view.BackTouchListener;

public class TopUserPanel extends BasePanel implements View.OnClickListener {

    private FrameLayout topUserLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView sexView;
    private TextView rewardView;
    private TextView contentView;
    private ChatroomTopUser topUser;
    private ImageView backView;

    private EasingTimeInterpolator bounceInterpolator = new EasingTimeInterpolator(InterploatorEnum.BOUNCE_OUT);
    private ObjectAnimator hideAnimator;

    public TopUserPanel(View view) {
        super(view);
    }

    /**
     * 接收贡献榜当前第一推送通知
     */
    public void show(ChatroomTopUser topUser) {
        if (topUserLayout == null) {
            ViewStub topUserStub = (ViewStub) view.findViewById(R.id.vs_topuser);
            View topUserRoot = topUserStub.inflate();
            topUserLayout = (FrameLayout) topUserRoot.findViewById(R.id.fl_topuser);

            avatarView = (ImageView) topUserLayout.findViewById(R.id.iv_avatar);
            nameView = (TextView) topUserLayout.findViewById(R.id.tv_name);
            sexView = (TextView) topUserLayout.findViewById(R.id.tv_sex);
            rewardView = (TextView) topUserLayout.findViewById(R.id.tv_reward);
            contentView = (TextView) topUserLayout.findViewById(R.id.tv_content);
            backView = (ImageView) topUserLayout.findViewById(R.id.iv_back);

            rewardView.setBackground(ShapeUtils.createRoundDrawable(rewardView.getContext(), R.color.main_blue, 4));
            rewardView.setOnTouchListener(new BackTouchListener(2));

            // The background bitmap is decoded center-cropped at screen width by 100dp.
            Glide.with(context).asBitmap().load(R.drawable.chatroom_bg)
                    .apply(RequestOptions.centerCropTransform()).into(new SimpleTarget<Bitmap>(AppGlobals.screenWidth, DensityUtil.dp2px(context, 100)) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    topUserLayout.setBackground(new BitmapDrawable(context.getResources(), resource));
                }
            });

            // The card is pinned to the top of its parent at full width, with a 25dp top margin
            // and 5dp side margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topUserLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = DensityUtil.dp2px(context, 25);
            layoutParams.leftMargin = DensityUtil.dp2px(context, 5);
            layoutParams.rightMargin = DensityUtil.dp2px(context, 5);

            // The card starts GONE. show uses that state to tell that the card is not currently
            // displayed.
            topUserLayout.setVisibility(View.GONE);
            topUserLayout.setLayoutParams(layoutParams);

            rewardView.setOnClickListener(this);
            backView.setOnClickListener(this);
            // This visibility is worked out once, at inflation. A later change to
            // AppGlobals.userLevel does not change it.
            backView.setVisibility(AppGlobals.userLevel != null && AppGlobals.userLevel.getGroup_id() == 3 ? View.VISIBLE : View.GONE);
        }

        if (topUser.isAdd()) {

            // The card is reset to 150dp above only when it is GONE. If it is visible, including
            // mid slide-out, slideIn carries on from its current offset.
            if (topUserLayout.getVisibility() == View.GONE) {
                topUserLayout.setTranslationY(-DensityUtil.dp2px(context, 150));
            }
            // slideIn runs before the card is made VISIBLE below. Cancelling a slide-out still
            // calls its end callback, which sets the card GONE, and the later VISIBLE call undoes
            // that.
            slideIn();
            this.topUser = topUser;

            User user = topUser.getUser();

            ImageLoader.loadCircle(context, user.getThumAvatar(), avatarView, R.drawable.nopic_circle);
            nameView.setText(user.getNickname());

            sexView.setSelected(user.getBooleanGender());
            contentView.setText(TextUtils.isEmpty(user.getSignature()) ? context.getString(R.string.no_introduce) : user.getSignature());
            topUserLayout.setVisibility(View.VISIBLE);

            listener.scheduleHideTopUser(topUser.getTop_time());

        } else if (this.topUser != null && this.topUser.getUser().getId().equals(topUser.getUser().getId())) {
            hide();
        }
    }

    private void slideIn() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Only the end value 0 is given, so the slide starts from the card's current offset.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(topUserLayout, "translationY", 0).setDuration(1500);
        showAnimator.setInterpolator(bounceInterpolator);
        showAnimator.start();
    }

    private void slideOut() {
        // Each call builds a new animator and stores it in the field. slideIn can only cancel this
        // latest one.
        hideAnimator = ObjectAnimator.ofFloat(topUserLayout, "translationY", -DensityUtil.dp2px(context, 150)).setDuration(1000);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting GONE after the slide-out makes the next add start again from 150dp
                // above.
                topUserLayout.setVisibility(View.GONE);
            }
        });
        hideAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Both buttons act on the topUser field, which is the user from the last add update.
        switch (v.getId()) {
            case R.id.tv_reward:
                listener.onSendGiftRequest(topUser.getUser());
                break;
            case R.id.iv_back:
                listener.onCancelTop(topUser.getUser().getId());
                break;
        }
    }

    public void hide() {
        slideOut();
    }
}
