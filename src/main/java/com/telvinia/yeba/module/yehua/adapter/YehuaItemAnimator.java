/*
 * Extends DefaultItemAnimator so that change notifications carrying a String payload play custom
 * animations on the row in place instead of the default change animation.
 * recordPreLayoutInformation wraps the payload in an ActionHolderInfo, and animateChange reads it
 * to start the like animation, start the long hudong rotation, or end that rotation. Running
 * animators are kept per ViewHolder in two maps, and each animation removes its own entry when it
 * ends. A holder is reported finished only once neither map holds it, and endAnimation and
 * endAnimations cancel these animators as well as the default ones.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

import com.telvinia.yeba.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YehuaItemAnimator extends DefaultItemAnimator {


    public static final String ACTION_YEHUA_LIKE = "action_like";
    public static final String ACTION_YEHUA_HUDONG = "action_hudong";
    public static final String ACTION_YEHUA_HUDONG_LEAVE = "action_hudong_leave";

    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * A tension of 4 makes the scale overshoot past full size before settling, which gives the
     * like icon its bounce.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    /**
     * Like animation sets keyed by holder, emptied by each set's end listener.
     */
    Map<RecyclerView.ViewHolder, AnimatorSet> likeAnimators = new HashMap<>();
    /**
     * Hudong rotations keyed by holder; an entry stays until the rotation ends or is cancelled.
     */
    Map<RecyclerView.ViewHolder, ObjectAnimator> hudongAnimators = new HashMap<>();
    private LinearInterpolator linearInterpolator = new LinearInterpolator();

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning true keeps the same holder for a changed item, so the custom animations run on
        // the view already on screen.
        return true;
    }

    // a string payload is handed on to animateChange as the action to play
    @NonNull
    @Override
    public ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder viewHolder, int changeFlags, @NonNull List<Object> payloads) {
        // Only FLAG_CHANGED updates are considered, and the first String payload wins; every other
        // change falls back to the default info.
        if (changeFlags == FLAG_CHANGED) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    ActionHolderInfo info = new ActionHolderInfo((String) payload);
                    info.setFrom(viewHolder);
                    return info;
                }
            }
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        // Any like or hudong animation already running on this holder is stopped before a new
        // action starts.
        cancelAnimations(newHolder);
        if (oldHolder != newHolder) {
            // When RecyclerView supplies a separate old holder, it is finished at once because
            // only the new holder is animated.
            dispatchChangeFinished(oldHolder, true);
        }
        if (preInfo instanceof ActionHolderInfo) {
            ActionHolderInfo actionInfo = (ActionHolderInfo) preInfo;
            final BGARecyclerViewHolder holder = (BGARecyclerViewHolder) newHolder;
            if (ACTION_YEHUA_LIKE.equals(actionInfo.action)) {
                //喜欢动画
                startLikeAnimation(holder);
            } else if (ACTION_YEHUA_HUDONG.equals(actionInfo.action)) {
                //互动动画
                startHudongAnimation(holder);
            } else if (ACTION_YEHUA_HUDONG_LEAVE.equals(actionInfo.action)) {
                cancelHudongAnimation(holder);
            }
        } else {
            // Without an action there is nothing custom to run, so the change finishes
            // immediately.
            dispatchChangeFinished(oldHolder, false);
        }
        // Returns false because nothing waits for runPendingAnimations; the custom animations have
        // already started.
        return false;
    }

    private void cancelHudongAnimation(BGARecyclerViewHolder holder) {
        if (hudongAnimators.containsKey(holder)) {
            // end() jumps to the final angle and fires onAnimationEnd, which removes the entry and
            // may report the holder finished.
            hudongAnimators.get(holder).end();
        }
    }

    private void startHudongAnimation(final BGARecyclerViewHolder holder) {
        // 360*100 is 36000 degrees over 80000 ms, which is 100 turns at about 1.25 turns per
        // second; the linear interpolator keeps the speed constant.
        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.getViewHolderHelper().getImageView(R.id.iv_hudong_bg),"rotation",0,360*100);
        animator.setDuration(80000);
        animator.setInterpolator(linearInterpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                hudongAnimators.remove(holder);
                dispatchFinishIfIdle(holder);
            }
        });
        animator.start();
        hudongAnimators.put(holder, animator);
    }


    private void startLikeAnimation(final BGARecyclerViewHolder holder){
        final ImageView likeView = holder.getViewHolderHelper().getImageView(R.id.iv_like);
        // The icon is reset to the normal image; the listener on scaleY switches it to the
        // selected image when the scale phase begins.
        likeView.setImageResource(R.drawable.ic_like_normal);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(likeView, "rotation", 0, 360);
        rotation.setDuration(300);
        rotation.setInterpolator(accelerateInterpolator);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeView, "scaleX", 0.2f, 1);
        scaleX.setDuration(300);
        scaleX.setInterpolator(overshootInterpolator);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeView, "scaleY", 0.2f, 1);
        scaleY.setDuration(300);
        scaleY.setInterpolator(overshootInterpolator);
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                likeView.setImageResource(R.drawable.ic_like_select);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener sits on scaleY, which ends together with the set, so this marks the
                // end of the whole like animation.
                likeAnimators.remove(holder);
                dispatchFinishIfIdle(holder);
            }
        });
        // Rotation runs first for 300 ms, then scaleX and scaleY run together for 300 ms, 600 ms
        // in all, and the icon switches at the 300 ms mark.
        set.play(scaleX).with(scaleY).after(rotation);
        set.start();
        likeAnimators.put(holder, set);
    }

    private void cancelAnimations(RecyclerView.ViewHolder holder) {
        if (likeAnimators.containsKey(holder)) {
            likeAnimators.get(holder).cancel();
        }

        if (hudongAnimators.containsKey(holder)) {
            hudongAnimators.get(holder).cancel();
        }
    }

    private void dispatchFinishIfIdle(BGARecyclerViewHolder holder) {
        // Reports finished only when neither map holds the holder, so a like animation ending
        // while the rotation still runs does not finish the holder early.
        if (!likeAnimators.containsKey(holder) && !hudongAnimators.containsKey(holder)) {
            dispatchAnimationFinished(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        super.endAnimation(item);
        cancelAnimations(item);
    }

    @Override
    public void endAnimations() {
        super.endAnimations();
        // Copies are iterated because cancelling fires end listeners that remove entries from the
        // live maps during the loop.
        for (AnimatorSet set : new HashMap<RecyclerView.ViewHolder, AnimatorSet>(likeAnimators).values()) {
            set.cancel();
        }
        for (ObjectAnimator animator: new HashMap<RecyclerView.ViewHolder, ObjectAnimator>(hudongAnimators).values()){
            animator.cancel();
        }
    }


    /**
     * Carries the payload action string from the pre-layout pass to animateChange.
     */
    public static class ActionHolderInfo extends ItemHolderInfo {

        public
        String action;

        public ActionHolderInfo(String action) {
            this.action = action;
        }
    }
}
