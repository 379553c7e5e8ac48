/*
 * Runs the bar chat room screen: a reversed message list fed by paged history requests and by live
 * chat events, an input bar with magic-colour and extension menus, and overlay animations for
 * gifts, red-packet banners and game entry bars. History loads page by page through refreshData,
 * which reads the timestamp of the oldest loaded message. Live messages arrive through EventBus
 * handlers on the main thread, and those handlers update the unread badge. Large gift animations
 * are queued per gift kind, and the shared ChatroomHandler replays the next queued gift after the
 * current one ends. Most overlay views sit in ViewStubs and are inflated on first use, and each
 * AnimatorSet is built on first use and then reused. Dialogs are also kept in fields and reused,
 * and each callback from the dialogs and adapters routes back into these same methods.
 */
package com.telvinia.yeba.module.innear.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.customView.OnlineView;
import com.telvinia.yeba.customView.StarLayout;
import com.telvinia.yeba.dialog.CaiquanDialog;
import com.telvinia.yeba.dialog.CaiquanResultDialog;
import com.telvinia.yeba.dialog.CantGetMoneyDialog;
import com.telvinia.yeba.dialog.ChatroomMemberDialog;
import com.telvinia.yeba.dialog.DialogListener;
import com.telvinia.yeba.dialog.InputDialog;
import com.telvinia.yeba.dialog.MessageMenuDialog;
import com.telvinia.yeba.dialog.PhotoDialog;
import com.telvinia.yeba.dialog.RedPacketDialog;
import com.telvinia.yeba.dialog.SendGiftDialog;
import com.telvinia.yeba.dialog.ShakeDialog;
import com.telvinia.yeba.module.game.activity.GameHorseActivity;
import com.telvinia.yeba.module.game.activity.GameMagicCubeActivity;
import com.telvinia.yeba.module.gift.activity.ChooseBarPersonActivity;
import com.telvinia.yeba.module.innear.adapter.GiftAdapter;
import com.telvinia.yeba.module.innear.adapter.GiftItemAnimator;
import com.telvinia.yeba.module.innear.adapter.MagicAdapter;
import com.telvinia.yeba.module.innear.adapter.MessageAdapter;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.ui.OnlyTextFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryChatroomMenu;
import com.obdanex.yebabase.bean.event.ChatMessageEvent;
import com.obdanex.yebabase.bean.event.GameStatusEvent;
import com.obdanex.yebabase.bean.event.SelectUserEvent;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.OnlineUser;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.RedPacket;
import com.obdanex.yebabase.bean.gsonbean.Response;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.interpolator.EasingTimeInterpolator;
import com.obdanex.yebabase.interpolator.InterploatorEnum;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.KeyboardLayout;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.ScaleTouchListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 聊天室界面
public class ChatroomActivity extends BaseInnearActivity implements
        View.OnClickListener,
        MessageMenuDialog.Listener, ChatroomMemberDialog.Listener,
        RedPacketDialog.Listener,
        MessageAdapter.ChildClickListener,
        MessageAdapter.LongClickListener, MessageAdapter.UnreadListener, MagicAdapter.Listener,
        EaseChatPrimaryChatroomMenu.AtListener, EmptyView.OnErrorRetryListener,
        KeyboardLayout.OnKbdStateListener, LoadRecyclerView.OnLoadListener, LoadRecyclerView.OnScrollListener {

    /**
     * Starts the chat room with no extras, so initViews finds no at-name to prefill and leaves the
     * input empty.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ChatroomActivity.class));
    }

    /**
     * Runs on every return to the foreground, so the chat login refresh and the level fetch are
     * each rechecked against their own conditions each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshLastTime();
        loadUserLevel();
    }

    /**
     * Loads the current user's level into AppState. Nothing is requested while AppGlobals.barInfo
     * is null. The cached value is reused only when it belongs to the user who is logged in now.
     */
    private void loadUserLevel() {
        if (AppGlobals.barInfo != null) {
            // A cached level that belongs to another user counts as stale. This matters because
            // onItemLongClick reads AppState.userLevel to decide who may open the moderation menu.
            if (AppState.userLevel == null || !AppState.userLevel.getUser_id().equals(AppGlobals.currentUser.getId())) {
                ApiSubscriber<UserLevel> subscriber = new ApiSubscriber<UserLevel>() {
                    @Override
                    public void onNext(UserLevel userLevel) {
                        AppState.userLevel = userLevel;
                    }
                };
                ApiClient.getInstance().getUserLevel().subscribe(subscriber);
                addSubscription(subscriber);
            }
        }
    }

    /**
     * Calls loginChat only when more than 1000*60*60*2 = 7,200,000 ms (two hours) have passed
     * since the last success. lastRefreshTime is read from preferences in initViews, so the
     * interval holds across app restarts.
     */
    private void refreshLastTime() {
        if (System.currentTimeMillis() - lastRefreshTime > 1000 * 60 * 60 * 2) {
            ApiSubscriber<Object> subscriber = new ApiSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // The time is stored only when the call succeeds. After a failure the next
                    // onStart tries again.
                    lastRefreshTime = System.currentTimeMillis();
                    AppPreferences.getInstance().setOnlineTime(lastRefreshTime);
                }
            };
            ApiClient.getInstance().loginChat().subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red dot shows whenever the sum of the at-me and reply counters is above zero. It is
        // recomputed here because those counters can change while another screen is in front.
        redCircleView.setVisibility((AppState.atMeCount + AppState.replyCount) > 0 ? View.VISIBLE : View.GONE);
        // pendingGiftEvent is set by onSendGiftDialogEvent while a chooser screen is open, and it
        // is acted on only here, once this screen is visible again. A null userId means the choice
        // should only mention the nickname. Otherwise the gift dialog opens for that user.
        if (pendingGiftEvent != null) {
            if (pendingGiftEvent.userId == null) {
                primaryMenu.atUser(pendingGiftEvent.nickname, false);
            } else {
                showSendGiftDialog(pendingGiftEvent.userId, pendingGiftEvent.avatar, pendingGiftEvent.nickname, pendingGiftEvent.gender);
            }
        }
        // Cleared on every resume, so each selection is acted on at most once.
        pendingGiftEvent = null;
    }

    /**
     * Handles a re-launch of an instance that is already running. The at-name in the new intent
     * replaces whatever text was being typed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String atName = intent.getStringExtra(EXTRA_AT_NAME);
        if (atName != null) {
            EditText editText = primaryMenu.getEditText();
            editText.setText("@" + atName + " ");
            // The cursor goes to the end of the inserted text. For "Ann" the text is "@Ann ",
            // which is 5 characters, so the selection is 3 + 2 = 5.
            editText.setSelection(atName.length() + 2);
        }
    }

    /**
     * Adds each live message to the list and decides whether it counts as unread. It also may
     * slide in the red-packet banner and lights the red dot when the event mentions the user.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatroomMessageEvent(ChatMessageEvent event) {
        // The layout manager is reversed, so position 0 is the newest message at the bottom. A
        // value of 0 means the user is already looking at the latest message.
        int position = messageLayoutManager.findFirstVisibleItemPosition();
        // While the member dialog covers the chat, every message counts as unread, even when the
        // list is at the bottom. This keeps the badge showing what arrived behind the dialog.
        if (chatroomDialog != null && chatroomDialog.isShowing()) { // 悬浮在聊天界面上的弹框
            messageAdapter.addMessage(event.message);
            unreadCount++;
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText("" + unreadCount);
        } else if (position == 0 || event.message.getUserID().equals(AppGlobals.currentUser.getId())) { // 当前位于界面底部或者发消息的是自己
            // The user is at the bottom or wrote the message, so the list follows the new message
            // and the badge is reset to 0 and hidden.
            messageAdapter.addMessage(event.message);
            loadRecyclerView.smoothScrollToPosition(0);
            unreadCount = 0;
            unreadText.setVisibility(View.GONE);
            unreadText.setText("0");
        } else {
            // The user has scrolled up to older messages, so the list is not moved and only the
            // badge count goes up. Tapping the badge (onClick, tv_number) jumps back down.
            messageAdapter.addMessage(event.message);
            unreadCount++;
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText("" + unreadCount);
        }
        // Called for every message. showRedPacketHead itself checks the message type, and it
        // inflates the banner stub on its first call whatever the type.
        showRedPacketHead(event.message);
        if (event.mentioned) {
            redCircleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes each OnlineUser event straight to the online indicator view. No state is kept here.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineUser(OnlineUser user) {
        onlineView.setOnlineUser(user);
    }

    /**
     * Only stores the selection. It is not acted on here, because the chooser activity is still in
     * front when the event arrives; onResume handles it.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftDialogEvent(SelectUserEvent e) {
        pendingGiftEvent = e;
    }

    /**
     * Each gift event goes to the gift list adapter first. Removal events also stop the star
     * effect for the ring gift. New gifts then start the full-screen animation chosen by the gift
     * name.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(SendGiftEvent event) {
        if (event.isRemove) { //礼物动画移除
            giftAdapter.update(event);
            // The star shine runs until the ring gift's entry is removed from the gift list.
            // Clearing the flag lets a later ring gift restart it in showStarAnimation.
            if (event.getGift().getName().equals("钻戒")) {
                if (starLayout != null) {
                    starLayout.setNeeShine(false);
                }
            }
        } else {
            giftAdapter.update(event);
            // Events without data only update the gift list and trigger no overlay. Gift names
            // other than the three matched below also get no overlay.
            if (!event.getDataIsNull()) {
                switch (event.getGift().getName()) {
                    case "钻戒":
                        showStarAnimation();
                        break;
                    case "豪华游轮":
                        // The ship and cake gifts are queued before the show method is called. The
                        // show method plays the event only if nothing of that kind is running. If
                        // it is busy, the queue keeps the event until the end listener posts it
                        // again.
                        shipGiftQueue.addLast(event);
                        showShipAnimation(event);
                        break;
                    case "生日蛋糕":
                        cakeGiftQueue.addLast(event);
                        showCakeAnimation(event);
                        break;
                }
            }
        }
    }

    /**
     * Plays the birthday cake overlay for one gift event. It first inflates the stub and builds
     * the two animator sets, each only once. A new run starts only when neither set is running;
     * otherwise the event waits in cakeGiftQueue.
     */
    private void showCakeAnimation(SendGiftEvent event) {
        // The cake views live in a ViewStub and are inflated on the first cake gift. Their
        // references are kept in fields so later runs reuse the same views.
        if (cakeLayout == null) {
            //蛋糕动画
            cakeLayout = (RelativeLayout) ((ViewStub) getView2(R.id.vs_cake)).inflate().findViewById(R.id.rl_cake);
            cakeAvatar = (ImageView) cakeLayout.findViewById(R.id.iv_avatar_cake);
            cakeAvatar.setBackgroundDrawable(ShapeUtils.createCircleDrawable(this, getResources().getColor(R.color.cake_white)));
            cakeNickname = (TextView) cakeLayout.findViewById(R.id.tv_nickname_cake);
            cakeNickname.setBackgroundDrawable(ShapeUtils.createRoundDrawable(this, R.color.cake_white, 6));
            cakeTopLayout = (RelativeLayout) cakeLayout.findViewById(R.id.rl_cake_top);
            cakeTextImage = (ImageView) cakeLayout.findViewById(R.id.iv_cake_text);

            // The inflated layout is given full width, wrapped height and a 150 dp top margin
            // below the top of the parent RelativeLayout.
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) cakeLayout.getLayoutParams();
            clp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            clp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            clp.topMargin = DensityUtil.dp2px(this, 150);
            cakeLayout.setLayoutParams(clp);
        }

        // The slide set moves the whole cake layout from 350 dp above its resting place down to 0
        // over 600 ms.
        if (cakeSlideSet == null) {
            cakeSlideSet = new android.animation.AnimatorSet();
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(cakeLayout, "translationY",
                    new float[]{-DensityUtil.dp2px(this, 350), 0});
            slideAnimator.setDuration(600);
            cakeSlideSet.play(slideAnimator);
        }

        // The fade set is delayed by 600 ms so that it starts just as the slide-in finishes.
        if (cakeFadeSet == null) {
            cakeFadeSet = new android.animation.AnimatorSet();
            ObjectAnimator buttomText = ObjectAnimator.ofFloat(cakeTopLayout, "translationY",
                    new float[]{DensityUtil.dp2px(this, 50), 0});
            buttomText.setDuration(300);
            ObjectAnimator textAnimatorX = ObjectAnimator.ofFloat(cakeTextImage, "scaleX", new float[]{0, 1});
            textAnimatorX.setDuration(2000);
            textAnimatorX.setInterpolator(new EasingTimeInterpolator(InterploatorEnum.ELASTIC_OUT));
            ObjectAnimator textAnimatorY = ObjectAnimator.ofFloat(cakeTextImage, "scaleY", new float[]{0, 1});
            textAnimatorY.setDuration(2000);
            textAnimatorY.setInterpolator(new EasingTimeInterpolator(InterploatorEnum.ELASTIC_OUT));
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(cakeLayout, "translationY",
                    new float[]{0, -DensityUtil.dp2px(this, 350)});
            outAnimator.setStartDelay(1500);
            outAnimator.setDuration(500);
            // Timing within the fade set: the top text rises 50 dp over 300 ms, while the text
            // image scales from 0 to 1 on both axes over 2000 ms with an elastic ease. outAnimator
            // runs after the rise, starting 300 + 1500 = 1800 ms into the set, and lifts the
            // layout 350 dp in 500 ms.
            cakeFadeSet.play(buttomText).with(textAnimatorX).with(textAnimatorY).before(outAnimator);
            cakeFadeSet.setStartDelay(600);
            // The end of the fade set marks the end of one cake run. The listener is attached
            // once, when the set is built, so it serves every later run.
            cakeFadeSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The head of the queue is the event that just finished. After it is removed,
                    // the new head, if any, is played next.
                    cakeGiftQueue.removeFirst();
                    if (cakeGiftQueue.size() > 0) {
                        event.getRecipient().getNickname();
                        Message message = Message.obtain();
                        message.what = 13;
                        message.obj = cakeGiftQueue.getFirst();
                        // The next cake is posted as message 13 with a 600 ms delay.
                        // ChatroomHandler turns it back into a showCakeAnimation call.
                        handler.sendMessageDelayed(message, 600);
                    }
                }
            });
        }

        // The check covers both sets because the slide set finishes before the fade set. Starting
        // again while either one is running would reset views that are still moving.
        if (!cakeSlideSet.isStarted() && !cakeFadeSet.isStarted()) {
            // The views are reset to their start state before each run, because the previous run
            // left them scaled up and moved off-screen.
            cakeLayout.setTranslationY(-DensityUtil.dp2px(this, 260));
            cakeTopLayout.setTranslationY(DensityUtil.dp2px(this, 50));
            cakeTextImage.setScaleX(0.0f);
            cakeTextImage.setScaleY(0.0f);
            ImageLoader.loadCircle(this, event.getRecipient().getThumAvatar(),
                    cakeAvatar, R.drawable.nopic_circle);
            cakeNickname.setText(event.getRecipient().getNickname());
            // The selected state is set when the recipient's gender equals 2, so the nickname
            // background can show its selected look.
            cakeNickname.setSelected(event.getRecipient().getGender() == 2);
            cakeSlideSet.start();
            cakeFadeSet.start();
        }
    }

    /**
     * Inflates the star overlay on first use, filling the parent. The shine starts only when it is
     * not already running, so repeated ring gifts do not restart it.
     */
    private void showStarAnimation() {
        if (starLayout == null) {
            //星空动画布局加载
            starLayout = (StarLayout) ((ViewStub) getView2(R.id.vs_starLayout)).inflate().findViewById(R.id.starLayout);
            RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams) starLayout.getLayoutParams();
            slp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            slp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            starLayout.setLayoutParams(slp);
        }
        // The shine flag stays true until the ring gift is removed from the gift list in
        // onSendGiftEvent.
        if (!starLayout.getNeeShine()) {
            starLayout.setNeeShine(true);
            starLayout.startShine();
        }
    }

    /**
     * Plays the luxury ship overlay for one gift event. Two stubs are involved: one holds the
     * full-width background with the ship image, the other holds the centred sender and receiver
     * card. Three animator sets are started together: the ship crossing, the card showing and the
     * card hiding.
     */
    private void showShipAnimation(SendGiftEvent event) {
        if (shipBackground == null) {
            //游艇动画背景
            shipBackground = (FrameLayout) ((ViewStub) getView2(R.id.vs_shipbg)).inflate().findViewById(R.id.fl_gift);
            shipImage = (ImageView) shipBackground.findViewById(R.id.iv_gift_ship);

            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) shipBackground.getLayoutParams();
            flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            flp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            shipBackground.setLayoutParams(flp);
        }
        if (shipLayout == null) {
            //游艇动画布局加载
            shipLayout = (RelativeLayout) ((ViewStub) getView2(R.id.vs_shipcenter)).inflate().findViewById(R.id.rl_ship);
            shipCenter = (RelativeLayout) shipLayout.findViewById(R.id.rl_center);
            receiverAvatar = (ImageView) shipLayout.findViewById(R.id.iv_avatar_receeiver);
            senderAvatar = (ImageView) shipLayout.findViewById(R.id.iv_avatar_send);
            senderName = (TextView) shipLayout.findViewById(R.id.tv_nickname_send);
            receiverName = (TextView) shipLayout.findViewById(R.id.tv_nickname_receiver);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) shipLayout.getLayoutParams();
            rlp.width = DensityUtil.dp2px(this, 156);
            rlp.topMargin = DensityUtil.dp2px(this, 80);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            shipLayout.setLayoutParams(rlp);
            // The card starts shipOffsetY (150 dp) above its place, which is also where
            // shipAnimatorSet slides it in from.
            shipLayout.setTranslationY(-shipOffsetY);
        }
        // The crossing runs in order: fade in for 500 ms; then, after a 200 ms delay, the ship
        // flies from off-screen left to 40 dp left of centre in 400 ms; it drifts to 40 dp right
        // of centre over 1500 ms, leaves to the right in 400 ms, and the background fades out in
        // 500 ms. In total this is about 3500 ms.
        if (giftShipAnimatorSet == null) {
            giftShipAnimatorSet = new android.animation.AnimatorSet();
            int distance = DensityUtil.dp2px(this, 40);
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(shipBackground, "alpha", new float[]{0.0f, 1.0f});
            alpha1.setDuration(500);
            ObjectAnimator left = ObjectAnimator.ofFloat(shipImage, "translationX", new float[]{-AppState.screenWidth, -distance});
            // The ship's frame animation plays only during the slow drift. It starts when the fast
            // entry ends and stops when the drift ends. The background is cast to
            // AnimationDrawable, so the layout must give shipImage that kind of background.
            left.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    AnimationDrawable anim = (AnimationDrawable) shipImage.getBackground();
                    anim.start();
                }
            });
            left.setStartDelay(200);
            left.setDuration(400);
            ObjectAnimator slowleft = ObjectAnimator.ofFloat(shipImage, "translationX", new float[]{0 - distance, distance});
            slowleft.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    AnimationDrawable anim = (AnimationDrawable) shipImage.getBackground();
                    anim.stop();
                }
            });
            slowleft.setDuration(1500);
            ObjectAnimator right = ObjectAnimator.ofFloat(shipImage, "translationX", new float[]{distance, AppState.screenWidth});
            right.setDuration(400);
            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(shipBackground, "alpha", new float[]{1.0f, 0.0f});
            alpha2.setDuration(500);
            // playSequentially chains the five animators in the order listed, so changing any
            // duration moves the start of every step after it.
            giftShipAnimatorSet.playSequentially(alpha1, left, slowleft, right, alpha2);
            // Only this set advances the ship queue, because it is the longest of the three; the
            // hide set ends around 3100 ms. The next ship is posted as message 12 with a 600 ms
            // delay.
            giftShipAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shipGiftQueue.removeFirst();
                    if (shipGiftQueue.size() > 0) {
                        Message message = Message.obtain();
                        message.what = 12;
                        message.obj = shipGiftQueue.getFirst();
                        handler.sendMessageDelayed(message, 600);
                    }
                }
            });
        }

        // The card drops 150 dp into place over 300 ms after a 300 ms delay. Then both avatars
        // slide 55 dp inward, the centre strip grows from scale 0, and both names fade in, all
        // over the same 300 ms.
        if (shipAnimatorSet == null) {
            shipAnimatorSet = new android.animation.AnimatorSet();
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(shipLayout, "translationY",
                    new float[]{-shipOffsetY, 0});
            yAnimator.setStartDelay(300);
            yAnimator.setDuration(300);
            ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(senderAvatar, "translationX",
                    new float[]{shipOffsetX, 0});
            rightAnimator.setDuration(300);
            ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(receiverAvatar, "translationX",
                    new float[]{-shipOffsetX, 0});
            leftAnimator.setDuration(300);
            ObjectAnimator centerAnimator = ObjectAnimator.ofFloat(shipCenter, "scaleX",
                    new float[]{0, 1});
            centerAnimator.setDuration(300);
            ObjectAnimator textAnimator = ObjectAnimator.ofFloat(senderName, "alpha",
                    new float[]{0, 1});
            textAnimator.setDuration(300);
            ObjectAnimator textAnimator1 = ObjectAnimator.ofFloat(receiverName, "alpha",
                    new float[]{0, 1});
            textAnimator1.setDuration(300);
            // Every animator in the builder chain is tied to rightAnimator, the one given to
            // play(), so all of them run with it and after yAnimator.
            shipAnimatorSet.play(rightAnimator).with(leftAnimator).with(centerAnimator).with(textAnimator).with(textAnimator1).after(yAnimator);
        }
        // The hide set mirrors the show set: names fade, the strip shrinks and the avatars slide
        // out, and then the card rises 150 dp. The 2500 ms start delay leaves the card readable
        // before it goes.
        if (shipHideAnimatorSet == null) {
            shipHideAnimatorSet = new android.animation.AnimatorSet();
            ObjectAnimator textAnimator = ObjectAnimator.ofFloat(senderName, "alpha",
                    new float[]{1, 0});
            textAnimator.setDuration(300);
            ObjectAnimator textAnimator1 = ObjectAnimator.ofFloat(receiverName, "alpha",
                    new float[]{1, 0});
            textAnimator1.setDuration(300);
            ObjectAnimator centerAnimator = ObjectAnimator.ofFloat(shipCenter, "scaleX",
                    new float[]{1, 0});
            centerAnimator.setDuration(300);
            ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(senderAvatar, "translationX",
                    new float[]{0, shipOffsetX});
            rightAnimator.setDuration(300);
            ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(receiverAvatar, "translationX",
                    new float[]{0, -shipOffsetX});
            leftAnimator.setDuration(300);
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(shipLayout, "translationY",
                    new float[]{0, -shipOffsetY});
            yAnimator.setDuration(300);
            shipHideAnimatorSet.setStartDelay(2500);
            shipHideAnimatorSet.play(textAnimator).with(textAnimator1).with(centerAnimator).
                    with(rightAnimator).with(leftAnimator).before(yAnimator);
        }
        // A new run starts only when all three sets are idle, because they share the same views.
        // If any one is running, the event stays queued.
        if (!giftShipAnimatorSet.isStarted() && !shipAnimatorSet.isStarted() &&
                !shipHideAnimatorSet.isStarted()) {
            // The ship is put off-screen left and the card's parts are set to their hidden state.
            // Without this, a second run would begin from where the last one ended.
            shipImage.setTranslationX(-AppState.screenWidth);
            senderAvatar.setTranslationX(shipOffsetX);
            receiverAvatar.setTranslationX(-shipOffsetX);
            receiverName.setAlpha(0.0f);
            senderName.setAlpha(0.0f);
            shipCenter.setScaleX(0.0f);
            User sender = event.getGiver();
            User receiver = event.getRecipient();
            ImageLoader.loadCircle(this, sender.getThumAvatar(), senderAvatar);
            ImageLoader.loadCircle(this, receiver.getThumAvatar(), receiverAvatar);
            receiverName.setText(receiver.getNickname());
            senderName.setText(sender.getNickname());
            receiverName.setSelected(sender.getGender() != 1);
            senderName.setSelected(receiver.getGender() != 1);
            giftShipAnimatorSet.start();
            shipAnimatorSet.start();
            shipHideAnimatorSet.start();
        }
    }

    /**
     * The gift dialog is created once and reused. setUserInfo returns the dialog, so the recipient
     * details are set just before show on each call.
     */
    private void showSendGiftDialog(String userId, String avatar, String nickname, String gender) {
        if (sendGiftDialog == null) {
            sendGiftDialog = new SendGiftDialog();
        }
        sendGiftDialog.setUserInfo(userId, nickname, avatar, gender).show(getSupportFragmentManager(), "sendGift");
    }

    /**
     * Inflates the red-packet banner on the first message of any type and parks it 105 dp above
     * the top. Only type 4 messages fill in the sender and play the drop-in animation.
     */
    private void showRedPacketHead(ChatroomMessage inSms) {
        if (redPacketHead == null) {
            //红包点进去头像布局
            redPacketHead = (LinearLayout) ((ViewStub) getView2(R.id.vs_redpacket)).inflate().findViewById(R.id.ll_head);
            redPacketAvatar = (ImageView) redPacketHead.findViewById(R.id.iv_avatar);
            redPacketName = (TextView) redPacketHead.findViewById(R.id.tv_name);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) redPacketHead.getLayoutParams();
            lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            redPacketHead.setLayoutParams(lp2);

            // The banner starts 105 dp above its place, the same offset that the animators and
            // their listener use as the hidden position.
            redPacketHead.setTranslationY(-DensityUtil.dp2px(this, 105));
        }
        if (inSms.getType() == 4) {
            ImageLoader.loadCircle(this, inSms.getThumAvatar(), redPacketAvatar);
            redPacketName.setText(getString(R.string.user_send_redpacket, inSms.getUserName()));

            if (redPacketAnimatorSet == null) {
                redPacketAnimatorSet = new android.animation.AnimatorSet();
                final int offset = -DensityUtil.dp2px(this, 105);
                ObjectAnimator startAnimator = ObjectAnimator.ofFloat(redPacketHead, "translationY", new float[]{offset, 0});
                startAnimator.setStartDelay(200);
                startAnimator.setDuration(1000);
                ObjectAnimator endAnimator = ObjectAnimator.ofFloat(redPacketHead, "translationY", new float[]{0, offset});
                endAnimator.setStartDelay(6000);
                endAnimator.setDuration(1000);
                // The two animators run in parallel but are spaced by their delays. The banner
                // slides down between 200 and 1200 ms, stays, and slides back up between 6000 and
                // 7000 ms.
                redPacketAnimatorSet.play(startAnimator).with(endAnimator);
                // On cancel or end the banner is put back to the hidden offset. A run that is cut
                // short therefore does not leave it half visible.
                redPacketAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        redPacketHead.setTranslationY(offset);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        redPacketHead.setTranslationY(offset);
                    }
                });
            }
            redPacketAnimatorSet.start();
        }
    }

    /**
     * Routes the game status event to the magic cube bar or the horse bar, and opens or closes it
     * according to event.open.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStatus(GameStatusEvent event) {
        if (event.magicCube) {
            if (event.open) {
                showGameFoot(true);
            } else {
                hideGameFoot(true);
            }
        } else {
            if (event.open) {
                showGameFoot(false);
            } else {
                hideGameFoot(false);
            }
        }
    }

    /**
     * Slides the chosen bar down by footHeight (50 dp) over 500 ms. Nothing happens if that bar
     * was never inflated.
     */
    private void hideGameFoot(boolean magicCube) {
        if (magicCube) {
            if (magicCubeFoot != null) {
                magicCubeFoot.animate().setDuration(500).translationY(footHeight).start();
            }
        } else {
            if (horseFoot != null) {
                horseFoot.animate().setDuration(500).translationY(footHeight).start();
            }
        }
    }

    /**
     * Before a game bar slides in, the extension panel is closed or the keyboard is hidden, so the
     * bar is not covered.
     */
    private void showGameFoot(boolean magicCube) {
        if (inputMenu.getInnearVisibile()) {
            inputMenu.hideExtendMenuContainer();
        } else {
            hideKeyboard2();
        }
        if (magicCube) {
            if (magicCubeFoot == null) {
                magicCubeFoot = (FrameLayout) ((ViewStub) getView2(R.id.vs_zdmf_foot)).inflate().findViewById(R.id.fl_zdmf_foot);

                RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) magicCubeFoot.getLayoutParams();
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                flp.height = footHeight;
                magicCubeFoot.setLayoutParams(flp);

                magicCubeFoot.findViewById(R.id.iv_zdmf_back).setOnClickListener(this);
                magicCubeFoot.setOnClickListener(this);
                // A new bar is created sitting footHeight below its place, at the bottom of the
                // parent and 50 dp high. The animation below then raises it to 0 over 1000 ms. Its
                // own click opens the game, and its back icon only hides the bar (see onClick).
                magicCubeFoot.setTranslationY(footHeight);
            }
            magicCubeFoot.animate().setDuration(1000).translationY(0).start();
        } else {
            if (horseFoot == null) {
                horseFoot = (FrameLayout) ((ViewStub) getView2(R.id.vs_horst_foot)).inflate().findViewById(R.id.fl_horse_foot);
                RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) horseFoot.getLayoutParams();
                flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                flp.height = footHeight;
                horseFoot.setLayoutParams(flp);

                horseFoot.findViewById(R.id.iv_horse_back).setOnClickListener(this);
                horseFoot.setOnClickListener(this);
                horseFoot.setTranslationY(footHeight);
            }
            horseFoot.animate().setDuration(1000).translationY(0).start();
        }
    }


    /**
     * Loads one page of history older than historyBeforeTime. It is used for the first load, for
     * load-more and for the empty view's retry.
     */
    protected void refreshData() {
        updateHistoryTime();

        ApiSubscriber<List<ChatroomMessage>> subscriber = new ApiSubscriber<List<ChatroomMessage>>(loadRecyclerView) {
            @Override
            public void onNext(List<ChatroomMessage> res) {
                messageAdapter.addMessages(res);
                // A page with no messages marks the end of history, which tells the load view to
                // stop asking for more.
                pageEntity.setHasMore(res.size() != 0);
                loadRecyclerView.setPageEntity(pageEntity);
            }
        };
        ApiClient.getInstance().getChatroomMessageList(AppGlobals.currentUser.getId(), historyBeforeTime).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Sets the cursor for the next page. With nothing loaded it uses the current time in seconds.
     * Otherwise it uses the last entry in messages, which is the one drawn at the top of the
     * reversed list, and divides its getSubTime() by 1000.
     */
    private void updateHistoryTime() {
        if (messages.size() == 0) {
            historyBeforeTime = System.currentTimeMillis() / 1000;
        } else {
            historyBeforeTime = (messages.get(messages.size() - 1).getSubTime()) / 1000;
        }
    }

    /**
     * Builds the screen once. Sizes and offsets come first, then the gift list, the input bar and
     * its menus, then the message list, and finally the first history load. Overlay views are not
     * created here; they are inflated from stubs when first needed.
     */
    @Override
    protected void initViews() {
        pageEntity.setHasMore(true);
        // Restoring the saved login time lets refreshLastTime measure its two-hour gap from the
        // last run, not from zero.
        lastRefreshTime = AppPreferences.getInstance().getOnlineTime();
        // These pixel sizes are worked out once from dp and reused as animation distances: 50 dp
        // for the game bars, 150 dp vertical and 55 dp horizontal for the ship card.
        footHeight = DensityUtil.dp2px(this, 50);
        shipOffsetY = DensityUtil.dp2px(this, 150);
        shipOffsetX = DensityUtil.dp2px(this, 55);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        KeyboardLayout keyboardLayout = (KeyboardLayout) getView2(R.id.root);
        keyboardLayout.setOnkbdStateListener(this);
        unreadText = (TextView) getView2(R.id.tv_number);
        unreadText.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) getView2(R.id.rv_gift);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new GiftItemAnimator());
        giftAdapter = new GiftAdapter(recyclerView);
        recyclerView.setAdapter(giftAdapter);
        //获取EaseChatInputMenu
        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        inputMenu.getExtendMenu().setNumColumns(3);
        //构建主要点击事件处理widget内button或edittext
        primaryMenu = new EaseChatPrimaryChatroomMenu(this);
        primaryMenu.setAtListener(this);
        primaryMenu.setInput(this);
        primaryMenu.setChatroomExtentItemListener(new EaseChatPrimaryChatroomMenu.ChatroomExtentItemListener() {
            @Override
            public void onSendText(String content, List<String> userIds) {
                sendChatMessage(content);
            }

            @Override
            public void onMagicChoose() {
                showMagicPanel();
            }

            @Override
            public void onWantToAt() {
            }
        });
        // The custom primary menu is installed and the extension items are registered before
        // inputMenu.init(null) runs.
        inputMenu.setCustomPrimaryMenu(primaryMenu);
        //扩展按钮点击事件
        extendMenuListener = new ExtendMenuItemClickListener();
        //扩展菜单注册
        registerExtendMenuItems();
        //初始化
        inputMenu.init(null);
        //聊天状态变化监听添加
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            // Both send paths, this listener and the primary menu's onSendText, pass only the text
            // to sendChatMessage. The submit way and the user-id list are ignored.
            @Override
            public void onSendMessage(String s, String submitWay) {
                sendChatMessage(s);
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }

            @Override
            public void onMagicChoose() {
                showMagicPanel();
            }
        });

        onlineView = (OnlineView) getView2(R.id.onlineView);
        loadRecyclerView = (LoadRecyclerView) getView2(R.id.rv);
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        loadRecyclerView.setEmptyView(emptyView);
        messageAdapter = new MessageAdapter(this, messages);
        // The third argument, reverseLayout = true, puts position 0 at the bottom. The new-message
        // handling and the scroll-to-0 calls depend on this.
        messageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        loadRecyclerView.setLayoutManager(messageLayoutManager);
        loadRecyclerView.setAdapter(messageAdapter);
        loadRecyclerView.setOnLoadListener(this);
        loadRecyclerView.setOnScrollListener(this);
        messageAdapter.setChildClickListener((MessageAdapter.ChildClickListener) this);
        messageAdapter.setUnreadListener((MessageAdapter.UnreadListener) this);
        messageAdapter.setLongClickListener((MessageAdapter.LongClickListener) this);

        // Touching the message list collapses the extension panel or the keyboard, and closes the
        // magic panel. Returning false lets the list still scroll and receive clicks.
        loadRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputMenu.getInnearVisibile()) {
                        inputMenu.hideExtendMenuContainer();
                    } else {
                        hideKeyboard2();
                    }
                    hideMagicPanel();
                }
                return false;
            }
        });

        FrameLayout atMeLayout = (FrameLayout) getView2(R.id.fl_atme);
        redCircleView = getView2(R.id.redCircle);
        atMeLayout.setOnClickListener(this);

        // When an earlier session already measured the keyboard, its height is applied now and the
        // flag is set, so onKeyBoardShow does not apply it again.
        if (AppState.keyboardHeight > 0) {
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            keyboardHeightApplied = true;
        }

        // Fills the input with "@name " from the launch intent and puts the cursor at the end, the
        // same way onNewIntent does.
        String atName = getIntent().getStringExtra(EXTRA_AT_NAME);
        if (atName != null) {
            EditText editText = primaryMenu.getEditText();
            editText.setText("@" + atName + " ");
            editText.setSelection(atName.length() + 2);
        }
        goOnScreenView = getView2(R.id.view_goonscreen);
        goOnScreenView.setOnTouchListener(new ScaleTouchListener(0.8f));
        goOnScreenView.setOnClickListener(this);
        // The first history load is started at the end, once the adapter, the page entity and the
        // empty view are all set up.
        refreshData();
    }


    /**
     * Slides the magic colour panel in from the left and moves the input bar off to the right. On
     * first use it inflates the panel, sets up a three-column grid and loads the colours.
     */
    private void showMagicPanel() {
        if (magicPanel == null) {
            magicPanel = (RelativeLayout) ((ViewStub) getView2(R.id.vs_magic)).inflate().findViewById(R.id.rl_magic);
            magicPanel.findViewById(R.id.iv_magic_back).setOnClickListener(this);
            magicRecyclerView = (LoadRecyclerView) magicPanel.findViewById(R.id.rv_magic);
            magicEmptyView = (EmptyView) magicPanel.findViewById(R.id.tv_magic_empty);
            magicRecyclerView.setEmptyView(magicEmptyView);
            magicRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, DensityUtil.dp2px(this, 15), false, false);
            magicRecyclerView.addItemDecoration(decoration);
            magicAdapter = new MagicAdapter(magicRecyclerView);
            magicRecyclerView.setAdapter(magicAdapter);
            magicAdapter.setListener(this);

            // The hidden position is a full screen width to the left and 220 dp down.
            // hideMagicPanel returns the panel to these same values.
            magicPanel.setTranslationX(-AppState.screenWidth);
            magicPanel.setTranslationY(DensityUtil.dp2px(this, 220));

            loadMagicColors();
            magicEmptyView.setOnErrorRetryListener(new EmptyView.OnErrorRetryListener() {
                    @Override
                    public void onRetry() {
                        loadMagicColors();
                    }
            });
        }
        if (magicShowSet == null) {
            magicShowSet = new android.animation.AnimatorSet();
            // Each animator is given only a target value, so it starts from the property's current
            // value. This is what allows the same set to be replayed from wherever the panel is.
            ObjectAnimator magic_y = ObjectAnimator.ofFloat(magicPanel, "translationY", new float[]{0});
            magic_y.setStartDelay(100);
            magic_y.setDuration(400);
            ObjectAnimator magic_x = ObjectAnimator.ofFloat(magicPanel, "translationX", new float[]{0});
            magic_x.setDuration(400);

            ObjectAnimator chat_x = ObjectAnimator.ofFloat(inputMenu, "translationX", new float[]{AppState.screenWidth});
            chat_x.setDuration(400);

            // Builder calls refer to the animator given to play(), so magic_x and chat_x run
            // together and magic_y runs after them. The panel slides in sideways first and then
            // rises.
            magicShowSet.play(magic_x).before(magic_y).with(chat_x);
        }

        // The 400 ms start delay is set on every call. It is not started again while a run is in
        // progress.
        magicShowSet.setStartDelay(400);
        if (!magicShowSet.isStarted()) {
            magicShowSet.start();
        }
    }

    /**
     * Fetches the magic colours, keeps them in AppState.magicColors and gives them to the adapter.
     * The empty view's retry calls this method again.
     */
    private void loadMagicColors() {
        ApiSubscriber<List<MagicColor>> subscriber = new ApiSubscriber<List<MagicColor>>(magicRecyclerView) {
            @Override
            public void onNext(List<MagicColor> magicColors) {
                AppState.magicColors = magicColors;
                magicAdapter.setDatas(magicColors);
            }
        };
        ApiClient.getInstance().getMagicColors().subscribe(subscriber);
        addSubscription(subscriber);
    }


    /**
     * Handles back in order: first pop a fragment from the back stack, then close the open magic
     * panel, then let the input menu consume back. Only when inputMenu.onBackPressed() returns
     * true does the screen open MainActivity and finish.
     */
    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            // A translationX of exactly 0 is the panel's open position; anything else counts as
            // closed or still moving.
            if (magicPanel != null && magicPanel.getTranslationX() == 0) {
                hideMagicPanel();
            } else {
                if (inputMenu.onBackPressed()) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        }
    }

    /**
     * Builds the title as the bar name, a middle dot and the chat room string. AppGlobals.barInfo
     * must not be null when this runs.
     */
    @Override
    protected String getTitleText() {
        return AppGlobals.barInfo.getName() + "·" + getString(R.string.chat_room);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatroom;
    }


    /**
     * Handles clicks on the at-me area, the unread badge, the on-screen photo view and the game
     * bars. Each bar slides down over 500 ms before its game screen opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_atme:
                AtMeActivity.start(this);
                break;
            case R.id.tv_number:
                // With more than 20 unread messages the list jumps straight to the bottom; for 20
                // or fewer it scrolls smoothly.
                if (unreadCount > 20) {
                    loadRecyclerView.scrollToPosition(0);
                } else {
                    loadRecyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.view_goonscreen:
                showPhotoDialog();
                break;
            case R.id.fl_horse_foot:
                horseFoot.animate().setDuration(500).translationY(footHeight).start();
                GameHorseActivity.start(this);
                break;
            case R.id.iv_horse_back:
                horseFoot.animate().setDuration(500).translationY(footHeight).start();
                break;
            case R.id.iv_magic_back:
                hideMagicPanel();
                break;
            case R.id.fl_zdmf_foot:
                magicCubeFoot.animate().setDuration(500).translationY(footHeight).start();
                GameMagicCubeActivity.start(ChatroomActivity.this);
                break;
            case R.id.iv_zdmf_back:
                magicCubeFoot.animate().setDuration(500).translationY(footHeight).start();
                break;
        }
    }


    /**
     * The photo dialog is kept in a field because onActivityResult passes the picked photo to this
     * same instance.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog();
        }
        photoDialog.showDialog(getSupportFragmentManager());
    }


    /**
     * Reverses showMagicPanel. It does nothing if the panel was never inflated, and it starts only
     * when the panel is fully open and no hide is running.
     */
    private void hideMagicPanel() {
        if (magicPanel != null) {
            if (magicHideSet == null) {
                magicHideSet = new android.animation.AnimatorSet();
                ObjectAnimator magic_y = ObjectAnimator.ofFloat(magicPanel, "translationY", new float[]{DensityUtil.dp2px(this, 220)});
                magic_y.setDuration(400);
                magic_y.setStartDelay(100);
                ObjectAnimator magic_x = ObjectAnimator.ofFloat(magicPanel, "translationX", new float[]{-AppState.screenWidth});
                magic_x.setDuration(400);

                ObjectAnimator chat_x = ObjectAnimator.ofFloat(inputMenu, "translationX", new float[]{0});
                chat_x.setDuration(400);

                // The order is the reverse of the show set: magic_y drops the panel 220 dp first,
                // then magic_x slides it off left while chat_x brings the input bar back to 0.
                magicHideSet.play(magic_x).after(magic_y).with(chat_x);
                // When the hide ends, the edit text gets focus and the keyboard opens, so the user
                // returns to typing.
                magicHideSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        primaryMenu.onEditTextTouchUP();
                        primaryMenu.showKeyboard();
                    }
                });
            }

            // The check on translationX skips the hide while the show animation has not finished,
            // and the isStarted check stops a second hide from overlapping the first.
            if (magicPanel.getTranslationX() == 0 && !magicHideSet.isStarted()) {
                magicHideSet.start();
            }
        }
    }

    /**
     * Sends one text message. It adds a local copy to the list at once, then posts it with the
     * current magic colour. The outcome is recorded on the copy and in AppState.
     */
    private void sendChatMessage(final String content) {
        // lastSentContent is set only after a successful send. Repeating the last delivered text
        // is refused, but a text whose send failed can be sent again.
        if (lastSentContent != null && lastSentContent.equals(content)) {
            showToast("不要发送重复内容");
            return;
        }
        final ChatroomMessage sms = new ChatroomMessage();
        sms.setType(1);
        sms.setSubTime(System.currentTimeMillis() / 1000);
        sms.setContent(content);
        sms.setGender(AppGlobals.currentUser.getGender());
        sms.setAvatarURL(AppGlobals.currentUser.getAvatar());
        sms.setUserName(AppGlobals.currentUser.getNickname());
        sms.setUserID(AppGlobals.currentUser.getId());
        sms.setCurrentMagicColor(currentMagicColor);

        // The message is shown before the server answers, and the list scrolls to position 0 to
        // show it.
        messageAdapter.addMessage(sms);
        loadRecyclerView.smoothScrollToPosition(0);

        // The cost in Y coins is taken from the magic colour chosen at send time. Copying it into
        // a final local keeps it fixed even if the colour changes before the response arrives.
        int num = 0;
        if (currentMagicColor != null) {
            num = currentMagicColor.getYb();
        }
        final int yb = num;
        // On success the red-packet grab count is reset and the last-speak time is set. Both are
        // read by the red-packet check in onItemChildClick. The local balance is reduced by the
        // colour's cost.
        ApiSubscriber<Response> subscriber = new ApiSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                AppState.redPacketGrabCount = 0;
                AppState.ybBalance -= yb;
                AppState.lastSpeakTime = System.currentTimeMillis();
                lastSentContent = content;
                LogUtils.log("回复成功");
            }

            // On a failure the local copy is marked as not sent, and the row at its current index
            // in messages is redrawn.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                int position = messages.indexOf(sms);
                sms.setSuccess(false);
                messageAdapter.notifyItemChanged(position);
            }

            @Override
            public void onApiError(APIError error) {
                // API error code 20703 opens the recharge prompt; all other codes go to the
                // default handling.
                if (error.getCode() == 20703) {
                    showYbChargeDialog();
                } else {
                    super.onApiError(error);
                }
            }
        };
        ApiClient.getInstance().sendChatroomMessage(AppGlobals.currentUser.getId(), content, currentMagicColor).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * Paging in the list asks for the next older page through the same refreshData path.
     */
    @Override
    public void onLoadMore() {
        refreshData();
    }


    /**
     * Registers one extension item per index. The title, icon and id arrays are read at the same
     * index, so all three must keep the same length and order.
     */
    private void registerExtendMenuItems() {
        for (int i = 0; i < extendMenuTitlesRes.length; i++) {
            inputMenu.registerExtendMenuItem(extendMenuTitlesRes[i], extendMenuIconsRes[i], extendMenuIdsRes[i], extendMenuListener);
        }
    }

    /**
     * 软键盘弹出，记录软键盘高度
     */
    @Override
    public void onKeyBoardShow(int keyboardHeight) {
        // The edit-text click flag is cleared on each keyboard show, since onKeyBoardHide reads it
        // to decide whether to close the panel.
        EaseChatInputMenu.onEtClick = false;
        // The keyboard height is saved in memory and in preferences only when it changed, so that
        // later sessions can size the panel before the keyboard appears.
        if (AppState.keyboardHeight == 0 || AppState.keyboardHeight != keyboardHeight) {
            LogUtils.log("changekeyboardheight");
            AppState.keyboardHeight = keyboardHeight;
            AppPreferences.getInstance().setKeyboardHeight(keyboardHeight);
        }

        // The extend container takes the keyboard height only once per screen, either here or
        // earlier in initViews.
        if (!keyboardHeightApplied) {
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            keyboardHeightApplied = true;
        }
        inputMenu.showChatExtendMenuContainer();
    }

    /**
     * 键盘隐藏时的表情菜单隐藏
     */
    @Override
    public void onKeyBoardHide() {
        // The panel stays open when the keyboard hides because the inner panel is visible or
        // because the edit text was just tapped.
        if (!inputMenu.getInnearVisibile() && !EaseChatInputMenu.onEtClick) {
            inputMenu.hideChatExtendMenuContainer();
        }
    }

    /**
     * Dispatches a tap inside a message row by the id of the tapped child view. The message type
     * then picks the action for avatars and names.
     */
    @Override
    public void onItemChildClick(View view, int position) {
        ChatroomMessage message = messages.get(position);
        int type = message.getType();
        switch (view.getId()) {
            case R.id.iv_photo:
                OccupyScreenDetailActivity.start(this, view, message.getOccupyScreen(), message.getUserName(), message.getGender(), message.getAvatarURL());
                break;
            case R.id.iv_avatar:
                // For types 1, 3 and 9 the avatar opens the current user's own page, not the
                // message sender's. Type 1 is the type sendChatMessage gives to outgoing text. All
                // other types open the member dialog for the message.
                if (type == 1 || type == 3 || type == 9) {
                    UserActivity.start(this, AppGlobals.currentUser.getId(), AppGlobals.currentUser.getThumAvatar(), AppGlobals.currentUser.getNickname(), view);
                } else {
                    showUserDialog(message);
                }
                break;

            case R.id.tv_name:
            case R.id.tv_id:

                // Tapping a name or id adds a mention only for types other than 1, 3 and 9.
                if (type != 1 && type != 3 && type != 9) {
                    primaryMenu.atUser(message.getUserName());
                }
                break;

            case R.id.tv_receiver:
                showUserDialog(message.getSendGiftEvent().getRecipient());
                break;

            case R.id.tv_send:
                showUserDialog(message.getSendGiftEvent().getGiver());
                break;
            case R.id.ll_caiquan:
                final Caiquan caiquan = message.getCaiquan();
                // A type 6 message is an open challenge, which the user may accept unless they
                // sent it. Any other message type carrying a caiquan shows its result.
                if (message.getType() == 6) {
                    if (AppGlobals.currentUser.getId().equals(caiquan.getSponsor_user_id())) {
                        showToast("无法应战自己发出的挑战");
                    } else {
                        acceptCaiquan(caiquan);
                    }
                } else {
                    showCaiquanResult(caiquan);
                }
                break;
            case R.id.tv_name_result:

                showUserDialog(message.getCaiquan().getChallenger());
                break;
            case R.id.tv_name_start:
                showUserDialog(message.getCaiquan().getSponsor());
                break;
            case R.id.iv_reward:
                showSendGiftDialog(message.getUserID(), message.getAvatarURL(), message.getUserName(), "" + message.getGender());
                break;

            case R.id.iv_red_packet:
                final RedPacket redPacket = message.getRedPacket();
                // The red packet may be opened when the user has grabbed fewer than 7 and does not
                // need to speak first, or in every case when the user sent it. Otherwise a prompt
                // asks the user to chat first.
                if ((AppState.redPacketGrabCount < 7 && !needSpeakBeforeGrab(redPacket))
                        || message.getUserID().equals(AppGlobals.currentUser.getId())) {
                    // Packets that need a shake and are not yet known to be acceptable are checked
                    // with the server first. All others open the packet dialog directly.
                    if (redPacket.shouldShake() && !redPacket.isAcceptable()) { //分发红包 摇一摇
                        checkRedPacket(message);
                    } else { //普通红包
                        showRedPacketDialog(message);
                    }
                } else {
                    showCantGetMoneyDialog();
                }
                break;
        }
    }

    /**
     * Accepts a challenge only when its completed time is empty. The challenge is fetched again
     * first, because someone else may have finished it since the message arrived.
     */
    private void acceptCaiquan(final Caiquan caiquan) {
        if (TextUtils.isEmpty(caiquan.getCompleted_at())) {
            showLoadingDialog("为您应战中");
            ProgressSubscriber<Caiquan> subscriber = new ProgressSubscriber<Caiquan>(this) {
                @Override
                public void onNext(Caiquan newCaiquan) {
                    dismissLoadingDialog();
                    // An empty completed time in the fresh copy means the challenge is still open,
                    // so the fresh copy is shown in the challenge dialog.
                    if (TextUtils.isEmpty(newCaiquan.getCompleted_at())) {
                        showCaiquanDialog(newCaiquan);
                    } else {
                        showToast("该轮猜拳挑战已结束");
                        // The completed time is copied into the message's own copy, so the next
                        // tap is refused at once without another request.
                        caiquan.setCompleted_at(newCaiquan.getCompleted_at());
                    }
                }
            };
            ApiClient.getInstance().getCaiquan(caiquan.getId()).subscribe(subscriber);
            addSubscription(subscriber);
        } else {
            showToast("该轮猜拳挑战已结束");
        }
    }


    /**
     * Returns true when the packet is at most one hour old and the user has not spoken in the last
     * ten minutes. Example: a packet created 30 minutes ago gives 1,800,000 ≤ 3,600,000 ms; if the
     * user last spoke 15 minutes ago, 900,000 > 600,000 ms, so this returns true and the grab is
     * refused. A packet older than an hour never needs this.
     */
    private boolean needSpeakBeforeGrab(RedPacket redPacket) {
        final long now = System.currentTimeMillis();
        String sentAtS = redPacket.getCreated_at();
        Date sentAt = DateUtils2.parseDateTime(sentAtS);
        final long sentTime = sentAt.getTime();
        return (now - sentTime <= 1000 * 60 * 60) && (AppState.lastSpeakTime == 0 || now - AppState.lastSpeakTime > 1000 * 60 * 10); //红包创建一小时之内，并且自己从未发言或最近10分钟没有发言
    }

    /**
     * Asks the server whether a shake packet can be taken. On success the shake dialog opens.
     */
    private void checkRedPacket(final ChatroomMessage message) {
        showLoadingDialog();
        ProgressSubscriber<OneResultResponse> subscriber = new ProgressSubscriber<OneResultResponse>(this) {
            @Override
            public void onNext(OneResultResponse one) {
                dismissLoadingDialog();
                showShakeDialog(message);
            }

            @Override
            public void handleApiError(APIError error) {
                // For API codes 20603, 20604 and 20605 the packet is marked acceptable and the
                // packet dialog opens instead of the shake dialog. The flag stays on the message,
                // so a later tap skips this check.
                if (error.getCode() == 20605 ||
                        error.getCode() == 20604 ||
                        error.getCode() == 20603) {
                    message.getRedPacket().setAcceptable(true);
                    showRedPacketDialog(message);
                } else {
                    super.handleApiError(error);
                }
            }
        };
        ApiClient.getInstance().checkRedPacketAcceptable(message.getRedPacket().getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    /**
     * The dialog is created once, with this activity as its listener. The message is set again
     * before each show.
     */
    public void showRedPacketDialog(ChatroomMessage message) {
        if (redPacketDialog == null) {
            redPacketDialog = new RedPacketDialog();
            redPacketDialog.setListener(this);
        }
        redPacketDialog.setMessage(message);
        redPacketDialog.show(getSupportFragmentManager(), "redpacket");
    }

    /**
     * Reuses one shake dialog and gives it the message that passed checkRedPacket.
     */
    private void showShakeDialog(ChatroomMessage message) {
        if (shakeDialog == null) {
            shakeDialog = new ShakeDialog();
        }
        shakeDialog.setMessage(message);
        shakeDialog.show(getSupportFragmentManager(), "shake");
    }

    private ShakeDialog shakeDialog;

    /**
     * Both overloads share chatroomDialog. onChatroomMessageEvent checks whether that dialog is
     * showing to decide if new messages count as unread.
     */
    private void showUserDialog(ChatroomMessage message) {
        if (chatroomDialog == null) {
            chatroomDialog = new ChatroomMemberDialog();
            chatroomDialog.setListener(this);
        }
        chatroomDialog.setMessage(message);
        chatroomDialog.show(getSupportFragmentManager(), "chatroomdialog");
    }

    /**
     * Opens the same member dialog for a bare User, such as a gift's giver or recipient or a
     * caiquan player.
     */
    private void showUserDialog(User user) {
        if (chatroomDialog == null) {
            chatroomDialog = new ChatroomMemberDialog();
            chatroomDialog.setListener(this);
        }
        chatroomDialog.setUser(user);
        chatroomDialog.show(getSupportFragmentManager(), "chatroomdialog");
    }


    /**
     * Receives the adapter's count of messages still unread. Zero clears and hides the badge. Any
     * other value can only lower the count; a higher one is ignored, so the badge never grows from
     * here.
     */
    @Override
    public void onUnreadChanged(int refreshedCount) {
        if (refreshedCount == 0) {
            unreadCount = 0;
            unreadText.setVisibility(View.GONE);
            unreadText.setText("0");
        } else {
            if (refreshedCount <= unreadCount) {
                unreadCount = refreshedCount;
                unreadText.setText("" + unreadCount);
            }
        }
    }

    /**
     * A long press on a text or linear-layout child either opens the moderation menu or copies the
     * text. A long press on anything else adds a mention.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        ChatroomMessage chatroomMessage = messages.get(position);

        if (view instanceof TextView || view instanceof LinearLayout) {
            // Only a user whose cached level belongs to them and has group id 3 gets the delete
            // and mute menu. The level is cached by loadUserLevel.
            if (AppState.userLevel != null
                    && AppState.userLevel.getUser_id().equals(AppGlobals.currentUser.getId())
                    && AppState.userLevel.getGroup_id() == 3) {
                showMessageMenu(view, chatroomMessage.getChatID(), chatroomMessage.getUserID(), position);

            } else {
                // Users without the menu can copy only from a TextView. A long press on a
                // LinearLayout does nothing for them.
                if (view instanceof TextView) {
                    ClipData clip = ClipData.newPlainText("Label", ((TextView) view).getText().toString());
                    clipboardManager.setPrimaryClip(clip);
                    showToast("文字已成功复制");
                }
            }
            return;
        }

        // Mentions are skipped for types 1, 3 and 9, matching the rule for name taps in
        // onItemChildClick.
        int type = chatroomMessage.getType();
        if (type != 1 && type != 3 && type != 9) {
            primaryMenu.atUser(chatroomMessage.getUserName());
        }
    }

    /**
     * The popup menu is made once, with the context of the first view it was shown for. Each show
     * passes the message id, sender and row position.
     */
    private void showMessageMenu(View view, int msgId, String senderId, int position) {
        if (gameMenuDialog == null) {
            gameMenuDialog = new MessageMenuDialog(view.getContext());
            gameMenuDialog.setListener(this);
        }
        gameMenuDialog.show(view, msgId, senderId, position);
    }

    /**
     * While the message menu is showing, the next ACTION_DOWN only closes it. That touch is not
     * passed on to any view, so it cannot trigger a click under the menu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (gameMenuDialog == null || !gameMenuDialog.isShowing() || ev.getAction() != MotionEvent.ACTION_DOWN) {
            result = super.dispatchTouchEvent(ev);
        } else {
            gameMenuDialog.dismiss();
            result = false;
        }
        return result;
    }


    /**
     * Retry from the empty view reloads history through the same refreshData path.
     */
    @Override
    public void onRetry() {
        refreshData();
    }


    @Override
    public void atUser(String id) {
        primaryMenu.atUser(id);
    }

    /**
     * The message text is set once, when the dialog is created; later shows reuse it.
     */
    private void showCantGetMoneyDialog() {
        if (cantGetMoneyDialog == null) {
            cantGetMoneyDialog = new CantGetMoneyDialog();
            cantGetMoneyDialog.setMessage("别只顾抢红包，说句话或发红包活跃下气氛吧!");
        }
        cantGetMoneyDialog.show(getSupportFragmentManager(), "cantgetmoney");
    }

    /**
     * Opens the person chooser with request mode 2. The mode passed from the extension menu's gift
     * item is 1.
     */
    @Override
    public void onWantToAt() {
        ChooseBarPersonActivity.start(this, 2);
    }

    @Override
    public void openUserPage(String id, String nickname, String avatar) {
        UserActivity.start(this, id, avatar, nickname, null);
    }

    @Override
    public void onAtUser(String id) {
        primaryMenu.atUser(id);
    }

    /**
     * The gender arrives as an int but showSendGiftDialog takes a string, so it is joined with ""
     * before the call.
     */
    @Override
    public void onSendGift(String userId, String nickname, String avatar, int gender) {
        showSendGiftDialog(userId, avatar, nickname, gender + "");
    }

    @Override
    public void onShowText(View view, String content) {
        OnlyTextFragment.show(this, content);
    }

    private ClipboardManager clipboardManager;

    public static void launchWithAtName(Context context, String atName) {
        Intent intent = new Intent(context, ChatroomActivity.class);
        intent.putExtra(EXTRA_AT_NAME, atName);
        context.startActivity(intent);
    }

    /**
     * The colour chosen in the magic panel. It is attached to every message sent afterwards and
     * sets that message's coin cost in sendChatMessage.
     */
    private MagicColor currentMagicColor;

    /**
     * The panel is closed first, and the choice is stored and shown on the input bar's magic view.
     */
    @Override
    public void onMagicColorChosen(MagicColor magicColor) {
        hideMagicPanel();
        currentMagicColor = magicColor;
        primaryMenu.changeMagicView(magicColor);
    }


    @Override
    public void onCopyText(String sms) {
        ClipData clip = ClipData.newPlainText("Label", sms);
        clipboardManager.setPrimaryClip(clip);
        showToast("文字已成功复制");
    }

    /**
     * Mutes the given user by calling updateBarUserChatDisabled with value 1. A toast confirms the
     * result on success.
     */
    @Override
    public void muteUser(String id) {
        showLoadingDialog("禁言中...");
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object one) {
                dismissLoadingDialog();
                showToast("禁言成功");
            }
        };
        ApiClient.getInstance().updateBarUserChatDisabled(id, 1).subscribe(subscriber);
        addSubscription(subscriber);
    }


    /******
     * 删除消息
     */
    @Override
    public void deleteMessage(final int smsId) {
        // After the server confirms, the first loaded message with a matching chat id is removed.
        // Messages not loaded yet are not touched.
        showLoadingDialog("正在删除消息");
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object objects) {
                showToast("删除成功");
                dismissLoadingDialog();
                // The loop returns right after the removal, because removing shifts the indexes of
                // the rows after it.
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getChatID() == smsId) {
                        messageAdapter.removeMessage(i);
                        return;
                    }
                }
            }
        };
        ApiClient.getInstance().deleteChatroomMessage(AppGlobals.barInfo.getChatroom_id(), String.valueOf(smsId)).subscribe(subscriber);
        addSubscription(subscriber);
    }


    /**
     * Asks the server for a challenge to match. If the one returned was sent by this user, they
     * are told to wait; otherwise it opens as a challenge to accept.
     */
    public void matchCaiquan() {
        showLoadingDialog("正在尝试为您匹配游戏");
        ProgressSubscriber<Caiquan> subscriber = new ProgressSubscriber<Caiquan>(this) {
            @Override
            public void onNext(Caiquan challenge) {
                dismissLoadingDialog();
                if (challenge.getSponsor_user_id().equals(AppGlobals.currentUser.getId())) {
                    showToastRes(R.string.caiquan_wait_to_be_challange);
                } else {
                    showCaiquanDialog(challenge);
                }
            }

            @Override
            public void handleApiError(APIError error) {
                // API code 21001 opens the dialog with a null challenge, which showCaiquanDialog
                // treats as starting a new challenge.
                if (error.getCode() == 21001) {
                    showCaiquanDialog((Caiquan) null);
                } else {
                    super.handleApiError(error);
                }
            }
        };
        ApiClient.getInstance().getCaiquanList().subscribe(subscriber);
        addSubscription(subscriber);

    }

    /**
     * A null challenge puts the dialog in sponsor mode. A non-null one puts it in challenger mode
     * and gives it that challenge.
     */
    private void showCaiquanDialog(Caiquan caiquan) {
        if (caiquanDialog == null) {
            caiquanDialog = new CaiquanDialog();
        }
        if (caiquan == null) {
            caiquanDialog.setSponsor(true);
        } else {
            caiquanDialog.setSponsor(false);
            caiquanDialog.setCaiquan(caiquan);
        }
        caiquanDialog.show(getSupportFragmentManager(), "caiquan");
    }

    public void showCaiquanResult(Caiquan caiquan) {
        if (caiquanResultDialog == null) {
            caiquanResultDialog = new CaiquanResultDialog();
        }
        caiquanResultDialog.setCaiquan(caiquan);
        caiquanResultDialog.show(getSupportFragmentManager(), "caiquanresult");
    }

    /**
     * The recharge prompt is built once. Its confirm button opens the Y coin wallet screen.
     */
    public void showYbChargeDialog() {
        if (ybChargeDialog == null) {
            ybChargeDialog = new InputDialog();
            ybChargeDialog.setTitle("Y币余额不足");
            ybChargeDialog.setConfirmText("前去充值");
            ybChargeDialog.setListener(new DialogListener.DialogClickListener() {
                @Override
                public void onClick(String content) {
                    MyYBActivity.start(ChatroomActivity.this);
                }
            });
        }
        ybChargeDialog.show(getSupportFragmentManager(), "ybcharge");
    }


    /**
     * Leaving the screen closes the extension panel and the keyboard and saves the typed text, so
     * onResume finds a plain input bar.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inputMenu.hideExtendMenuContainer();
        inputMenu.getPrimaryMenu().hideKeyboard();
        primaryMenu.savaInput();
    }


    /**
     * Maps the extension item ids 1, 2 and 3 from extendMenuIdsRes to red packet, gift and caiquan
     * actions.
     */
    private class ExtendMenuItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            switch (itemId) {
                case 1: // 发送红包
                    inputMenu.hideExtendMenuContainer();
                    SendRedPacketActivity.start(ChatroomActivity.this);
                    break;

                case 2: // 选择礼物
                    // The gift item opens the person chooser without closing the panel first. The
                    // chosen person comes back as a SelectUserEvent handled in onResume.
                    ChooseBarPersonActivity.start(ChatroomActivity.this, 1);
                    break;

                case 3: // 猜拳
                    inputMenu.hideExtendMenuContainer();
                    matchCaiquan();
                    break;
            }
        }
    }

    /**
     * Any OK result with data is read as a photo pick: the first path in SELECTED_PHOTOS goes to
     * the photo dialog. An empty or missing list is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos == null || photos.size() == 0) {
                return;
            }
            if (photoDialog != null) {
                photoDialog.setPhoto(photos.get(0));
            }
        }
    }


    /**
     * Starts the frame animation on the on-screen view's background on every focus change. The
     * background must be an AnimationDrawable for the cast to work.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AnimationDrawable ad = (AnimationDrawable) goOnScreenView.getBackground();
        ad.start();
    }

    /**
     * =================================================================================
     * cake布局
     * =================================================================================
     */
    private ImageView cakeAvatar;
    private TextView cakeNickname;
    private RelativeLayout cakeTopLayout;
    private RelativeLayout cakeLayout;
    private ImageView cakeTextImage;
    /**
     * The cake animator sets are built on the first cake gift and reused. Their state decides
     * whether a new cake can start.
     */
    private android.animation.AnimatorSet cakeSlideSet;
    private android.animation.AnimatorSet cakeFadeSet;


    /**
     * =================================================================================
     * magic布局站位视图
     * =================================================================================
     */
    private LoadRecyclerView magicRecyclerView;
    private EmptyView magicEmptyView;
    private RelativeLayout magicPanel;
    /**
     * Magic适配器
     */
    private MagicAdapter magicAdapter;

    /**
     * Both magic sets are built on first use. The hide set is built only after the panel exists.
     */
    private AnimatorSet magicHideSet;

    private AnimatorSet magicShowSet;

    private OnlineView onlineView;

    private LoadRecyclerView loadRecyclerView;

    private LinearLayoutManager messageLayoutManager;
    /**
     * 消息列表适配器
     */
    private MessageAdapter messageAdapter;

    /**
     * 用于存放消息数据
     */
    private final List<ChatroomMessage> messages = new ArrayList<>();

    /**
     * 定义存放消息数据分页的Entity，用于分页
     */
    private final Page.PageEntity pageEntity = new Page.PageEntity();

    private ChatroomMemberDialog chatroomDialog;

    private RedPacketDialog redPacketDialog;

    private MessageMenuDialog gameMenuDialog;

    private CantGetMoneyDialog cantGetMoneyDialog;

    private InputDialog ybChargeDialog;

    private PhotoDialog photoDialog;

    private CaiquanDialog caiquanDialog;

    private CaiquanResultDialog caiquanResultDialog;

    private EaseChatInputMenu inputMenu;

    private EaseChatPrimaryChatroomMenu primaryMenu;

    private ExtendMenuItemClickListener extendMenuListener;

    // 未读消息数
    private TextView unreadText;
    /**
     * Set once the keyboard height has been given to the extension container. It stops
     * onKeyBoardShow from doing it on every show.
     */
    private boolean keyboardHeightApplied;
    /**
     * Time in milliseconds of the last successful loginChat. It is checked against the two-hour
     * gap in refreshLastTime.
     */
    private long lastRefreshTime;
    /**
     * Cursor in seconds for the next history page, worked out by updateHistoryTime.
     */
    private long historyBeforeTime;
    // 未读消息个数
    private int unreadCount;

    /**
     * Text of the last message the server accepted. It is used to refuse an exact repeat.
     */
    private String lastSentContent;


    /**
     * =================================================================================
     * 游艇站位视图
     * =================================================================================
     */
    private FrameLayout shipBackground;
    /**
     * The three ship sets share the same views and must all be idle before a new ship starts.
     */
    private android.animation.AnimatorSet shipAnimatorSet;
    private android.animation.AnimatorSet giftShipAnimatorSet;
    private android.animation.AnimatorSet shipHideAnimatorSet;
    private ImageView shipImage;
    private ImageView senderAvatar;
    private ImageView receiverAvatar;
    private TextView senderName;
    private TextView receiverName;
    private RelativeLayout shipLayout;
    private RelativeLayout shipCenter;

    /**
     * =================================================================================
     * 星空站位视图
     * =================================================================================
     */
    private StarLayout starLayout;

    /**
     * =================================================================================
     * 底部游戏入口
     * =================================================================================
     */
    private FrameLayout magicCubeFoot;
    private FrameLayout horseFoot;

    /**
     * Height of a game bar in pixels (50 dp). It is also how far a bar slides down when hidden.
     */
    private int footHeight;
    /**
     * Vertical (150 dp) and horizontal (55 dp) distances for the ship card and its avatars, in
     * pixels.
     */
    private int shipOffsetY;
    private int shipOffsetX;

    /**
     * =================================================================================
     * 发布红包顶部状态显示
     * =================================================================================
     */
    private LinearLayout redPacketHead;
    private ImageView redPacketAvatar;
    private TextView redPacketName;
    private android.animation.AnimatorSet redPacketAnimatorSet;

    /**
     * 发布礼物 弹框
     */
    private SendGiftDialog sendGiftDialog;
    private View redCircleView;
    private static final int TYPE_MAGIC = 3;
    private static final String EXTRA_AT_NAME = "atName";//"at"人姓名
    private static final int REQUEST_PHOTO_LEFT = 0x01;
    private static final int REQUEST_PHOTO_RIGHT = 0x02;
    /**
     * Pending gifts for each kind. The head is the event now playing; the end listeners remove it
     * and post the next one.
     */
    private final LinkedList<SendGiftEvent> shipGiftQueue = new LinkedList<>();
    private final LinkedList<SendGiftEvent> cakeGiftQueue = new LinkedList<>();
    /**
     * Holds a chooser selection until onResume uses it and clears it.
     */
    private SelectUserEvent pendingGiftEvent;
    /**
     * 礼物列表和动画
     */
    private GiftAdapter giftAdapter;
    private View goOnScreenView;
    /**
     * Delivers the delayed replay messages 12 and 13 that the gift end listeners post.
     */
    private final ChatroomHandler handler = new ChatroomHandler(this);

    /**
     * Holds the activity only through a WeakReference, so delayed gift messages do not keep a
     * closed screen in memory.
     */
    static class ChatroomHandler extends Handler {
        final WeakReference<ChatroomActivity> activityRef;

        public ChatroomHandler(ChatroomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatroomActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or destroyed are dropped, so no
            // animation runs on dead views.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            if (msg.what == 12) {
                activityRef.get().showShipAnimation((SendGiftEvent) msg.obj);
            } else if (msg.what == 13) {
                activityRef.get().showCakeAnimation((SendGiftEvent) msg.obj);
            }
        }
    }


    /**
     * Parallel arrays read by registerExtendMenuItems: titles, icons and ids at the same index
     * describe one item.
     */
    private final int[] extendMenuTitlesRes = {
            R.string.red_packet,
            R.string.send_gift,
            R.string.caiquan
    };
    private final int[] extendMenuIconsRes = {
            R.drawable.ic_send_redpacket_tip,
            R.drawable.ic_send_redgift_tip,
            R.drawable.ic_caiquan_tip
    };

    /**
     * These ids must match the cases in ExtendMenuItemClickListener.onClick.
     */
    private final int[] extendMenuIdsRes = {
            1,
            2,
            3
    };

}
