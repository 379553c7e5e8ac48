/*
 * Runs a scale pulse on an item's click counter when the item changes with a gift-refresh payload,
 * and finishes changes that carry no String payload at once. recordPreLayoutInformation turns the
 * first String payload into a GiftChangeInfo, animateChange reads it back as preInfo, and
 * animateClick starts an AnimatorSet that is kept in the animators map until it ends. endAnimation
 * and endAnimations cancel the sets in that map before the base class ends its own work. The end
 * callback of each pulse reports the change finished and drops its map entry.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;

/**
 * 文件描述：送礼物的自定义动画
 */
public class GiftItemAnimator extends BaseItemAnimator {
    /**
     * Running pulse per holder; an entry is added when a pulse starts and removed in its end
     * callback, which also runs after a cancel.
     */
    Map<RecyclerView.ViewHolder, AnimatorSet> animators = new HashMap<>();

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // Returning true makes RecyclerView keep the same holder for a change, so oldHolder and
        // newHolder are usually one object and the counter animates in place.
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder viewHolder,
                                                                 int changeFlags, @NonNull List<Object> payloads) {
        // Only a pure change (flags exactly FLAG_CHANGED) is examined; the first String payload
        // wins and any later payloads are ignored.
        if (changeFlags == RecyclerView.ItemAnimator.FLAG_CHANGED) {
            for (Object payload : payloads) {
                if ((payload instanceof String)) {
                    RecyclerView.ItemAnimator.ItemHolderInfo changeInfo = new GiftChangeInfo((String) payload);
                    changeInfo.setFrom(viewHolder);
                    return changeInfo;
                }
            }
        }
        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                 @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {

        LogUtils.log("" + (oldHolder == newHolder) + "--");
        // Stops a pulse still running on this holder so two sets never drive the same view at
        // once.
        cancelAnimation(newHolder);
        if (oldHolder != newHolder) {
            // A separate old holder gets no animation and is reported finished right away.
            dispatchChangeFinished(oldHolder, true);
        }
        // Without a String payload there is nothing to animate, so the change is reported
        // finished.
        if (!(preInfo instanceof GiftChangeInfo)) {
            LogUtils.log("wtf--");
            dispatchChangeFinished(oldHolder, false);
        } else {
            GiftChangeInfo changeInfo = (GiftChangeInfo) preInfo;
            final BGARecyclerViewHolder holder = (BGARecyclerViewHolder) newHolder;
            if ("action_gift_refresh".equals(changeInfo.action)) {
                animateClick(holder);
            }
        }
        // False tells RecyclerView that no runPendingAnimations call is needed, since the pulse
        // has already been started here.
        return false;
    }

    private void animateClick(final BGARecyclerViewHolder holder) {
        TextView tv = holder.getViewHolderHelper().getView(R.id.tv_clicknumber);
        final AnimatorSet animatorSet = new AnimatorSet();
        // Each axis goes from 1 to 1.6 and back to 1 over 300 ms, so the text swells to 160%
        // around the midpoint and ends at normal size.
        ObjectAnimator sx = ObjectAnimator.ofFloat(tv, "scaleX", 1, 1.6f, 1);
        sx.setDuration(300);
        ObjectAnimator sy = ObjectAnimator.ofFloat(tv, "scaleY", 1, 1.6f, 1);
        sy.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchChangeStarting(holder, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Listeners are removed first so this set cannot report the change a second time.
                animatorSet.removeAllListeners();
                dispatchChangeFinished(holder, false);
                animators.remove(holder);
                // Only the last animation to finish reports that all animations are done.
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android calls onAnimationEnd after a cancel, so this only restores the scale;
                // the end callback still does the bookkeeping.
                ViewCompat.setScaleY(tv, 1);
                ViewCompat.setScaleX(tv, 1);
            }
        });
        animatorSet.play(sx).with(sy);
        animatorSet.start();
        animators.put(holder, animatorSet);
    }

    private void cancelAnimation(RecyclerView.ViewHolder holder) {
        if (animators.containsKey(holder)) {
            animators.get(holder).cancel();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        cancelAnimation(item);
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Iterates over a copy because each cancel runs the end callback, which removes entries
        // from the map during the loop.
        for (AnimatorSet animatorSet : new ArrayList<>(animators.values())) {
            animatorSet.cancel();
        }
        super.endAnimations();
    }

    @Override
    public long getAddDuration() {
        return 200;
    }

    @Override
    public long getRemoveDuration() {
        return 400;
    }

    /**
     * Carries the String payload recorded before layout so animateChange can decide which
     * animation to run.
     */
    public static class GiftChangeInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {

        public String action;


        public GiftChangeInfo(String action) {

            this.action = action;

        }
    }
}
