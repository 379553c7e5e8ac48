/*
 * Builds its avatar-and-text row in code and feeds it from the pendingUsers queue. addOnlineUser
 * starts a display only while showing is false. The slide-in is followed by hideTask, whose fade
 * end pulls the next user. setOnlineUser and onDetachedFromWindow reset the queue, the flag and
 * the pending hide together.
 */
package com.telvinia.yeba.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.OnlineUser;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

import java.util.LinkedList;

/**
 * 聊天室上线提示: 头像 + "某某 进入聊天室", 从右边滑入, 停留后淡出; 多人依次显示
 */
public class OnlineView extends LinearLayout {

    /**
     * Counted from the start of the 500 ms slide-in, so the row sits still for 2000 ms before the
     * 300 ms fade; each queued user takes about 2.8 s in all.
     */
    private static final long SHOW_DURATION = 2500;

    private final ImageView avatarView;
    private final TextView textView;
    private final LinkedList<OnlineUser> pendingUsers = new LinkedList<>();
    private boolean showing;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    // Cleared only after the fade finishes, so users added during the fade wait in
                    // the queue instead of interrupting it.
                    showing = false;
                    showNext();
                }
            }).start();
        }
    };

    public OnlineView(Context context) {
        this(context, null);
    }

    public OnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 4);
        setPadding(padding, padding, padding * 2, padding);
        avatarView = new ImageView(context);
        int avatarSize = DensityUtil.dp2px(context, 24);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        addView(textView, textParams);
        setVisibility(GONE);
    }

    /**
     * 加入显示队列, 依次显示
     */
    public void addOnlineUser(OnlineUser onlineUser) {
        pendingUsers.addLast(onlineUser);
        if (!showing) {
            showNext();
        }
    }

    /**
     * 立即显示这个用户, 放弃还没显示的
     */
    public void setOnlineUser(OnlineUser onlineUser) {
        pendingUsers.clear();
        removeCallbacks(hideTask);
        animate().cancel();
        showing = false;
        setVisibility(GONE);
        show(onlineUser);
    }

    private void showNext() {
        OnlineUser next = pendingUsers.pollFirst();
        if (next != null) {
            show(next);
        }
    }

    private void show(OnlineUser onlineUser) {
        User user = onlineUser.getUser();
        // A notice without a user is skipped by moving straight to the next queued one. With an
        // empty queue nothing shows and showing is left unchanged.
        if (user == null) {
            showNext();
            return;
        }
        showing = true;
        String name = user.getNickname();
        if (onlineUser.getLabels() != null && !onlineUser.getLabels().isEmpty()) {
            // Example: labels ["VIP"] and nickname Amy give "VIP Amy"; only the first label is
            // used.
            name = onlineUser.getLabels().get(0) + " " + name;
        }
        textView.setText(getContext().getString(R.string.fill_online_user_enter, name));
        ImageLoader.loadCircle(getContext(), user.getThumAvatar(), avatarView, R.drawable.nopic_circle);
        setAlpha(1f);
        setVisibility(VISIBLE);
        setTranslationX(getResources().getDisplayMetrics().widthPixels);
        // setListener(null) removes the fade listener left on the view's shared
        // ViewPropertyAnimator. Otherwise the end of this slide would hide the view and advance
        // the queue.
        animate().translationX(0f).setDuration(500).setListener(null).start();
        // Dropping any earlier hide keeps exactly one pending hide per display.
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_DURATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback stops a posted hideTask from starting a fade on a view that is no
        // longer attached.
        removeCallbacks(hideTask);
        pendingUsers.clear();
        showing = false;
    }
}
