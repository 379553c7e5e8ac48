/*
 * Runs a bar's live chatroom screen: it joins the IM chatroom for the current bar, loads paged
 * history and side data from the REST API, and shows messages in a reversed RecyclerView while
 * overlays play gift animations, red-packet hints, top-user banners and super-occupy panels.
 * Incoming IM messages reach onEaseMessage on an EventBus background thread and are passed to
 * showChatMessage on the UI thread. That method updates the unread badge and then hands each
 * message to the red-packet, super-occupy and gift handlers. Outgoing text goes through sendText
 * to the API. Much shared state lives in AppGlobals and AppPreferences: bar info, user level, coin
 * count, keyboard height and the super-occupy queue. Gift and super-occupy animations run one at a
 * time through FIFO queues and a weak-referenced Handler, which replays the next item 600 ms after
 * the previous one ends.
 */
package com.telvinia.yeba.module.innear.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.MagicTextView;
import com.telvinia.yeba.customView.OnlineView;
import com.telvinia.yeba.customView.UnLimitWidthLayout;
import com.telvinia.yeba.dialog.BackKeyDialog;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChatroomPopup;
import com.telvinia.yeba.dialog.ChatroomUserDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.dialog.FreeOccupyFragment;
import com.telvinia.yeba.dialog.OccupyActivityDialog;
import com.telvinia.yeba.dialog.OccupyDialog;
import com.telvinia.yeba.dialog.RedPacketDialog;
import com.telvinia.yeba.dialog.SendGiftDialog;
import com.telvinia.yeba.dialog.ShakeRedPacketDialog;
import com.telvinia.yeba.ease.YebaIMManager;
import com.telvinia.yeba.module.bar.activity.BarDetailActivity;
import com.telvinia.yeba.module.innear.adapter.ChatroomAdapter;
import com.telvinia.yeba.module.innear.adapter.GiftItemAnimator;
import com.telvinia.yeba.module.innear.adapter.GiftRoomAdapter;
import com.telvinia.yeba.module.innear.adapter.MagicColorAdapter;
import com.telvinia.yeba.module.innear.fragment.ChooseUserFragment;
import com.telvinia.yeba.module.innear.overlay.ChatroomEventListener;
import com.telvinia.yeba.module.innear.overlay.GiftAnimationView;
import com.telvinia.yeba.module.innear.overlay.GuideView2;
import com.telvinia.yeba.module.innear.overlay.MagicPanel;
import com.telvinia.yeba.module.innear.overlay.MagicRainView;
import com.telvinia.yeba.module.innear.overlay.OccupyScreenPanel;
import com.telvinia.yeba.module.innear.overlay.PlaneAnimationView;
import com.telvinia.yeba.module.innear.overlay.RedPacketPanel;
import com.telvinia.yeba.module.innear.overlay.StarPanel;
import com.telvinia.yeba.module.innear.overlay.TopUserPanel;
import com.telvinia.yeba.module.innear.overlay.YachtAnimationView;
import com.telvinia.yeba.module.money.activity.MyYBActivity;
import com.telvinia.yeba.module.money.activity.ProblemActivity;
import com.telvinia.yeba.module.qupaivideo.VideoPlayerActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatRoomListener;
import com.hyphenate.easeui.ui.EaseMessagelistener;
import com.hyphenate.easeui.ui.OnlyTextFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryChatroomMenu;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.BarBg;
import com.obdanex.yebabase.bean.gsonbean.BarGoddess;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.ChatroomTopUser;
import com.obdanex.yebabase.bean.gsonbean.FreeOccupy;
import com.obdanex.yebabase.bean.gsonbean.GameStatus;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.MarQuee;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivity;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenUpload;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.OnlineUser;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.RankUser;
import com.obdanex.yebabase.bean.gsonbean.RedPacket;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserEvent;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.bean.gsonbean.WebViewUrl;
import com.obdanex.yebabase.bean.params.BoolFlags;
import com.obdanex.yebabase.bean.params.Named;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.ShapeUtils;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.KeyboardLayout;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.MagicView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The activity is the listener for its adapters, dialogs, overlays, input menu, keyboard layout
 * and list scrolling, so most overridden callbacks below are entered from those components.
 */
public class ChatroomEaseActivity extends BaseInnearActivity implements View.OnClickListener, ChatroomPopup.ChatroomPopupListener,
        ChatroomUserDialog.OnUserActionListener, ChatroomAdapter.ItemClickListener, ChatroomAdapter.UserClickListener, ChatroomAdapter.ItemLongClickListener,
        MagicColorAdapter.OnColorSelectedListener, ChatroomEventListener, EaseChatPrimaryChatroomMenu.ChatroomExtentItemListener, EmptyView.OnErrorRetryListener, KeyboardLayout.OnKbdStateListener, LoadRecyclerView.OnScrollListener {
    /**
     * Item id of the single extend-menu entry; ExtendMenuClickListener maps it to
     * onFreeImageClick.
     */
    private static final int DEFAULT_TYPE = 1;
    /**
     * Has the same value as the literal 111 passed as the request code to OccupyScreenActivity,
     * and onActivityResult matches on 111.
     */
    public static final int REQUEST_OCCUPY_SCREEN = 111;
    public static final int REQUEST_PUBLISH_OCCUPY_SCREEN = 112;
    private static final String EXTRA_AT_NAME = "atName";

    private PlaneAnimationView planeAnimationView;
    private TopUserPanel topUserView;
    private GuideView2 guideView;
    private StarPanel ringAnimationView;
    private YachtAnimationView yachtAnimationView;
    private GiftAnimationView giftAnimationView;
    private OccupyScreenPanel superOccupyView;
    private MagicRainView magicRainView;
    private RedPacketPanel redPacketPanel;
    private MagicPanel panelView;
    /**
     * FIFO queues, one for each animated gift kind. The matching on...AnimationEnd callback
     * removes the head as finished and schedules the new head, if any, 600 ms later.
     */
    private final LinkedList<SendGiftEvent> yachtQueue = new LinkedList<>();
    private final LinkedList<SendGiftEvent> planeQueue = new LinkedList<>();
    private final LinkedList<SendGiftEvent> cakeQueue = new LinkedList<>();
    /**
     * Refers to the same LinkedList object as AppGlobals.chatMessages. Entries added by
     * handleSuperOccupy to the global list are therefore the ones OccupyScreenPanel was given, and
     * the queue is not tied to this activity instance.
     */
    private LinkedList<HXChatroomMessage> superOccupyQueue = AppGlobals.chatMessages;
    /**
     * Holds the activity only through a weak reference, so delayed messages do not keep a finished
     * activity reachable; handleMessage drops them once the activity is gone or destroyed.
     */
    private final MessageHandler handler = new MessageHandler(this);
    private ChatRoomListener chatroomListener;
    private ChooseDialog2 ybChargeDialog;
    private RedPacketDialog redPacketDialog;
    private ChatroomPopup messageActionDialog;
    private SendGiftDialog sendGiftDialog;
    private OccupyDialog occupyChooserDialog;
    private BackKeyDialog noticeDialog;
    private ShakeRedPacketDialog shakeDialog;
    private ChatroomUserDialog chatroomUserDialog;

    private WebViewUrl gameWebViewUrl;
    /**
     * Seconds left on the super-occupy countdown; countdownRunnable decrements it once per second.
     */
    private int superOccupyCountdown;
    private ClipboardManager clipboardManager;
    public String chatroomId;
    /**
     * Time of the last successful loginChat call. It is seeded from preferences in initToolbar and
     * saved on every success, and refreshCheckTime repeats the call only after two hours.
     */
    private long lastCheckTime;
    private MagicColor magicColor;
    /**
     * Text of the last successfully sent message; sendText rejects an identical next message.
     */
    private String lastSentContent;
    /**
     * Starts at 0, so the first onResume always loads online users; later resumes reload only
     * after 30 minutes.
     */
    private long lastResumeTime;
    /**
     * Set by the success callback in joinRoom and read only by the debug logging in
     * dispatchTouchEvent.
     */
    private boolean joinedRoom;
    /**
     * Number of live messages that arrived while the user was away from the bottom row; shown in
     * the badge text.
     */
    private int unreadCount;

    private ChooseDialog2 cancelTopDialog;
    private FreeOccupyFragment freeOccupyDialog;
    /**
     * Last occupy-screen upload read from preferences by refreshOccupyScreen. When it is non-null
     * the unpublish option is offered, and its type chooses the editor type in onUnpublish.
     */
    private OccupyScreenUpload currentOccupyScreen;

    /**
     * Every loadOnlineUsers result is appended here; onResume shows its size plus one as the
     * online count.
     */
    public List<User> onlineUsers = new ArrayList<>();
    /**
     * Backing list shared with ChatroomAdapter. Click and long-click handlers index into it by
     * adapter position, and history paging reads its last element.
     */
    private List<HXChatroomMessage> messageList = new ArrayList<>();

    // Non-chatroom messages only raise a notification
    private EaseMessagelistener messageListener = new EaseMessagelistener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // The loop stops at the first non-chatroom message, so one batch raises at most one
            // notification; chatroom messages are skipped here.
            for (EMMessage message : list) {
                if (message.getChatType() != EMMessage.ChatType.ChatRoom) {
                    EaseUI.getInstance().getNotifier().onNewMsg(message);
                    break;
                }
            }
        }
    };

    /**
     * Delivered on an EventBus background thread, so conversion and filtering run off the UI
     * thread and only the display step is posted with runOnUiThread. Messages not addressed to
     * this activity's chatroomId are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEaseMessage(EMMessage easeMessage) {
        if (easeMessage.getTo().equals(chatroomId)) {
            final HXChatroomMessage a = YebaIMManager.convertMessage(easeMessage);
            // A type 1 message that has an ext without a magic color is dropped, and type 41
            // messages are dropped while AppGlobals.isRefreshing is set. A type 1 message with no
            // ext at all still passes.
            if (a.getType() == 1 && a.getExt() != null && a.getExt().getMagicColor() == null) {
                return;
            }
            if (a.getType() == 41 && AppGlobals.isRefreshing) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChatMessage(a);
                }
            });
        }


    }

    /**
     * Adds one live message and decides whether the list follows it. With the reversed layout,
     * position 0 is the bottom row. The list scrolls there only when the user dialog is closed and
     * the user either sees the bottom already or sent the message; otherwise unreadCount grows.
     * Example: the first visible position is 4 and another member posts, so unreadCount goes from
     * 2 to 3 and the badge stays visible.
     */
    private void showChatMessage(HXChatroomMessage message) {
        messageAdapter.addMessage(message);
        // Once the list holds more than 15 messages, the stackFromEnd set in initToolbar is
        // switched off; nothing here switches it back on.
        if (messageList.size() > 15) {
            layoutManager.setStackFromEnd(false);
        }
        int position = layoutManager.findFirstVisibleItemPosition();
        // While the user dialog is showing, a new message never scrolls the list and always counts
        // as unread, including the user's own.
        if (chatroomUserDialog != null && chatroomUserDialog.isDialogAdded()) {
            unreadCount++;
            unreadLayout.setVisibility(View.VISIBLE);
        } else if (position != 0 && !message.getUser_id().equals(AppGlobals.currentUser.getId())) {
            unreadCount++;
            unreadLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.smoothScrollToPosition(0);
            unreadCount = 0;
            unreadLayout.setVisibility(View.GONE);
        }
        unreadTextView.setText(getString(R.string.chatroom_unreadmessage, unreadCount));
        // The red-packet panel receives every live message; handleSuperOccupy and
        // handleGiftMessage check the message kind themselves.
        showRedPacketPanel(message);
        handleSuperOccupy(message);
        handleGiftMessage(message);
    }

    /**
     * Sends a gift chat message down the same path as a SendGiftEvent posted on EventBus. A gift
     * whose ext carries no event is skipped.
     */
    private void handleGiftMessage(HXChatroomMessage message) {
        if (message.isGift()) {
            SendGiftEvent event = message.getExt().getSendGiftEvent();
            if (event != null) {
                onSendGiftEvent(event);
            }
        }
    }

    /**
     * Also called directly from handleGiftMessage on the UI thread. A removal event takes the gift
     * off the list and stops the ring shine if the removed gift is the ring. An add event lists
     * the gift and, unless its data is flagged null, the gift name picks either the ring shine or
     * one of three queued animations. Names that match no case are only listed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(SendGiftEvent event) {
        if (event.isRemove) {
            giftAdapter.removeItem(event);
            if (event.getGift().getName().equals("钻戒")) {
                if (ringAnimationView != null) {
                    ringAnimationView.stopShine();
                }
            }
        } else {
            giftAdapter.addGift(event);
            if (!event.getDataIsNull()) {
                switch (event.getGift().getName()) {
                    case "钻戒":
                        showRingAnimation();
                        break;
                    case "生日蛋糕":
                        // Queued so that onCakeAnimationEnd can remove it and replay the next head
                        // after 600 ms; the yacht and plane cases work the same way.
                        cakeQueue.addLast(event);
                        showGiftAnimation(event);
                        break;
                    case "豪华游轮":
                        yachtQueue.addLast(event);
                        showYachtAnimation(event);
                        break;
                    case "飞机":
                        planeQueue.addLast(event);
                        showPlaneAnimation(event);
                        break;
                }
            }
        }
    }

    private ConstraintLayout unreadLayout;
    private TextView unreadTextView;
    private LinearLayoutManager layoutManager;
    private ChatroomAdapter messageAdapter;
    private ImageView messageView;
    private ImageView barLogoView;
    private ImageView rankGoView;
    private ImageView rank1View;
    private ImageView rank2View;
    private ImageView rank3View;
    private ImageView backView;
    private TextView barNameView;
    private TextView onlineNumView;
    private ImageView activityView;
    private ImageView marqueeCloseView;
    private ImageView yaoyaoCloseView;
    private ImageView yaoyaoGoView;
    private ImageView horseGoView;
    private ImageView horseCloseView;
    private ImageView zdmfGoView;
    private ImageView zdmfCloseView;
    private ImageView goddessButton;
    private FrameLayout zdmfLayout;
    private FrameLayout horseLayout;
    private FrameLayout yaoyaoLayout;
    private MagicTextView zdmfContentView;
    private MagicTextView horseContentView;
    private MagicTextView yaoyaoContentView;
    private GiftRoomAdapter giftAdapter;
    private TextView redPacketView;
    private TextView giftView;
    private TextView occupyScreenView;
    private FrameLayout runningLayout;
    private FrameLayout rank1Layout;
    private View unpublishView;
    private OnlineView onlineView;
    private EaseChatInputMenu inputMenu;
    private EaseChatPrimaryChatroomMenu primaryMenu;
    private KeyboardLayout keyboardLayout;

    /**
     * Plain launch with no extras; the screen reads bar and room data from AppGlobals rather than
     * from the intent.
     */
    public static void startFromActivity(Activity activity, int type) {
        activity.startActivity(new Intent(activity, ChatroomEaseActivity.class));
    }

    public static void startFromBaseActivity(BaseActivity activity, int type) {
        activity.startActivity(new Intent(activity, ChatroomEaseActivity.class));
    }

    /**
     * CLEAR_TOP brings an existing instance of this screen forward and removes the activities
     * above it; NEW_TASK lets the call come from a non-activity context.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, ChatroomEaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithAtName(Context context, String name) {
        Intent intent = new Intent(context, ChatroomEaseActivity.class);
        intent.putExtra(EXTRA_AT_NAME, name);
        context.startActivity(intent);
    }


    /**
     * Registers the notification listener and pushes this activity to EaseUI while visible; onStop
     * undoes both, so the two methods must stay paired. It also refreshes the chat login and the
     * user level when they are stale.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EaseUI.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshCheckTime();
        loadBarLevel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOccupyScreen();
        // 1800000 ms is 30 minutes. lastResumeTime is set before the request is made, so a failed
        // load is not retried until the next 30-minute window.
        if (System.currentTimeMillis() - lastResumeTime > 1800000L) {
            lastResumeTime = System.currentTimeMillis();
            loadOnlineUsers();
        }
        // Shows one more than the loaded list size, so the count reads 1 before any users have
        // loaded.
        onlineNumView.setText(getString(R.string.online_num, onlineUsers.size() + 1));
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EaseUI.getInstance().popActivity(this);
    }

    /**
     * Hides the unpublish marker at once and reads the stored upload again after 2000 ms. For
     * those two seconds currentOccupyScreen is null, and the occupy chooser leaves out the
     * unpublish option.
     */
    private void refreshOccupyScreen() {
        currentOccupyScreen = null;
        unpublishView.setVisibility(View.GONE);
        Observable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                currentOccupyScreen = AppPreferences.getInstance().getLastOccupyMessage();
                unpublishView.setVisibility(currentOccupyScreen != null ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadBarLevel() {
        // Fetches the level only when none is cached or the cached one belongs to another bar. The
        // result replaces the global that group_id checks read later.
        if (AppGlobals.userLevel == null || !AppGlobals.userLevel.getBar_id().equals(AppGlobals.barId)) {
            ErrorSubscriber<UserLevel> userLevelSubscriber = new ErrorSubscriber<UserLevel>() {
                @Override
                public void onNext(UserLevel userLevel) {
                    AppGlobals.userLevel = userLevel;

                }
            };
            ApiClient.getInstance().getUserLevel().subscribe(userLevelSubscriber);
            addSubscription(userLevelSubscriber);
        }
    }

    private void refreshCheckTime() {
        // 7200000 ms is two hours. lastCheckTime moves only on success, so a failed loginChat is
        // tried again on the next onStart.
        if (System.currentTimeMillis() - lastCheckTime > 7200000L) {
            ErrorSubscriber<Object> refreshSignModelSubscriber = new ErrorSubscriber<Object>() {
                @Override
                public void onNext(Object obj) {
                    lastCheckTime = System.currentTimeMillis();
                    AppPreferences.getInstance().setOnlineTime(lastCheckTime);
                }
            };
            ApiClient.getInstance().loginChat().subscribe(refreshSignModelSubscriber);
            addSubscription(refreshSignModelSubscriber);
        }
    }

    private boolean keyboardHeightSet;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same prefill as at the end of initToolbar, for when the existing instance receives a new
        // intent, for example through startWithAtName.
        String atName = intent.getStringExtra(EXTRA_AT_NAME);
        if (atName != null) {
            EditText et = primaryMenu.getEditText();
            // Placing the selection at length + 2 puts the cursor after the at sign, the name and
            // the trailing space; for the name Ann the text "@Ann " has length 5 = 3 + 2.
            et.setText("@" + atName + " ");
            et.setSelection(atName.length() + 2);
        }
    }

    private void handleSuperOccupy(HXChatroomMessage message) {
        if (message.isSuperOccupyScreen()) {
            // Appends to AppGlobals.chatMessages, which is the same list as superOccupyQueue, and
            // then asks the panel to show it.
            AppGlobals.chatMessages.addLast(message);
            showSuperOccupyPanel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineUser(OnlineUser event) {
        onlineView.addOnlineUser(event);
    }

    /**
     * Each game kind has a start code and an end code: 1 shows and 3 hides the zdmf banner, 16 and
     * 18 do the same for the horse banner, and 8 and 13 for the yaoyao banner. Any other code only
     * shows the toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameStart(GameStatus gameStatus) {
        showToast(gameStatus.getMessage());
        if (gameStatus.gameType == 1) {
            showZdmfMessage(gameStatus);
        } else if (gameStatus.gameType == 3) {
            zdmfLayout.setVisibility(View.GONE);
        } else if (gameStatus.gameType == 16) {
            showHorseMessage(gameStatus);
        } else if (gameStatus.gameType == 18) {
            horseLayout.setVisibility(View.GONE);
        } else if (gameStatus.gameType == 8) {
            showYaoyaoMessage(gameStatus);
        } else if (gameStatus.gameType == 13) {
            yaoyaoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A hidden banner fades in over 1000 ms and gets its text only when the fade ends; a banner
     * already showing gets the new text at once. requestLayout follows each text change so the
     * text view is measured again.
     */
    private void showYaoyaoMessage(final GameStatus gameStatus) {
        if (yaoyaoLayout.getVisibility() == View.GONE) {
            yaoyaoLayout.setVisibility(View.VISIBLE);
            yaoyaoLayout.setAlpha(0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(yaoyaoLayout, "alpha", 1).setDuration(1000);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    yaoyaoContentView.setText(gameStatus.getMessage());
                    yaoyaoContentView.requestLayout();
                }
            });
            objectAnimator.start();
        } else {
            yaoyaoContentView.setText(gameStatus.getMessage());
            yaoyaoContentView.requestLayout();
        }
    }

    /**
     * Same fade-in-then-text pattern as showYaoyaoMessage, for the horse banner.
     */
    private void showHorseMessage(final GameStatus gameStatus) {
        if (horseLayout.getVisibility() == View.GONE) {
            horseLayout.setVisibility(View.VISIBLE);
            horseLayout.setAlpha(0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(horseLayout, "alpha", 1).setDuration(1000);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    horseContentView.setText(gameStatus.getMessage());
                    horseContentView.requestLayout();
                }
            });
            objectAnimator.start();
        } else {
            horseContentView.setText(gameStatus.getMessage());
            horseContentView.requestLayout();
        }
    }

    /**
     * Same fade-in-then-text pattern as showYaoyaoMessage, for the zdmf banner.
     */
    private void showZdmfMessage(final GameStatus gameStatus) {
        if (zdmfLayout.getVisibility() == View.GONE) {
            zdmfLayout.setVisibility(View.VISIBLE);
            zdmfLayout.setAlpha(0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(zdmfLayout, "alpha", 1).setDuration(1000);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    zdmfContentView.setText(gameStatus.getMessage());
                    zdmfContentView.requestLayout();
                }
            });
            objectAnimator.start();
        } else {
            zdmfContentView.setText(gameStatus.getMessage());
            zdmfContentView.requestLayout();
        }
    }

    /**
     * Creates the top-user panel on the root layout the first time it is needed, then shows the
     * given user. loadTopUser also feeds its initial value through here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatroomTopUser(ChatroomTopUser user) {
        if (topUserView == null) {
            topUserView = new TopUserPanel(keyboardLayout);
            topUserView.setListener(this);
        }
        topUserView.show(user);
    }

    /**
     * Expects the first child of the running layout to be an UnLimitWidthLayout. Its translation
     * is set to the screen width so the text starts just past the right edge before startScroll
     * runs, and the text uses three colors.
     */
    private void showMarquee(String content) {
        UnLimitWidthLayout layout = (UnLimitWidthLayout) runningLayout.getChildAt(0);
        layout.getTvcontent().setText(content);
        layout.setTranslationX(AppGlobals.screenWidth);
        layout.getTvcontent().setTextColor(new int[]{Color.argb(255, 250, 252, 3), Color.argb(255, 100, 255, 104), Color.argb(255, 10, 255, 245)});
        layout.startScroll();
    }

    /**
     * Each animation view is created once on the root layout and reused. The activity is set as
     * its end listener so the matching queue can move on.
     */
    private void showGiftAnimation(SendGiftEvent event) {
        if (giftAnimationView == null) {
            giftAnimationView = new GiftAnimationView(keyboardLayout);
            giftAnimationView.setListener(this);
        }
        giftAnimationView.play(event);
    }

    /**
     * The ring shine has no queue: repeated ring gifts call startShine again, and a removal event
     * stops it.
     */
    private void showRingAnimation() {
        if (ringAnimationView == null) {
            ringAnimationView = new StarPanel(keyboardLayout);
        }
        ringAnimationView.startShine();
    }

    private void showYachtAnimation(SendGiftEvent event) {
        if (yachtAnimationView == null) {
            yachtAnimationView = new YachtAnimationView(keyboardLayout);
            yachtAnimationView.setListener(this);
        }
        yachtAnimationView.play(event);
    }

    private void showPlaneAnimation(SendGiftEvent event) {
        if (planeAnimationView == null) {
            planeAnimationView = new PlaneAnimationView(keyboardLayout);
            planeAnimationView.setListener(this);
        }
        planeAnimationView.play(event);
    }

    // Replays queued gift animations and delayed panel actions
    static class MessageHandler extends Handler {
        /**
         * Read on every message; a cleared reference means the activity is gone.
         */
        final WeakReference<ChatroomEaseActivity> activityRef;

        public MessageHandler(ChatroomEaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatroomEaseActivity activity = activityRef.get();
            // Messages that fire after the activity has been destroyed are ignored.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Each what code matches one sender: 12, 14 and 13 come from the yacht, plane and cake
            // end callbacks with the next event in obj, 10 from onSuperOccupyEnd, 20 from
            // scheduleHideTopUser and 4 from scheduleDismissTip. Code 10 ignores obj.
            if (msg.what == 12) {
                activityRef.get().showYachtAnimation((SendGiftEvent) msg.obj);
            } else if (msg.what == 14) {
                activityRef.get().showPlaneAnimation((SendGiftEvent) msg.obj);
            } else if (msg.what == 13) {
                activityRef.get().showGiftAnimation((SendGiftEvent) msg.obj);
            } else if (msg.what == 10) {
                activityRef.get().showSuperOccupyPanel();
            } else if (msg.what == 20) {
                activityRef.get().hideTopUser();
            } else if (msg.what == 4) {
                activityRef.get().dismissTip();
            }
        }
    }

    /**
     * Refuses a gift to the current user by comparing ids. Otherwise one dialog is reused, and the
     * recipient is set each time before it is shown.
     */
    public void sendGiftTo(final User user) {
        if (user.getId().equals(AppGlobals.currentUser.getId())) {
            showToastRes(R.string.cannot_give_gift_yourself);
        } else {
            if (sendGiftDialog == null) {
                sendGiftDialog = new SendGiftDialog();
            }
            sendGiftDialog.setUser(user).show(getSupportFragmentManager(), "sendGift");
        }
    }

    /**
     * Creates the red-packet panel on the root layout once and hands every live message to it;
     * dismissTip hides it later.
     */
    private void showRedPacketPanel(HXChatroomMessage message) {
        if (redPacketPanel == null) {
            redPacketPanel = new RedPacketPanel(keyboardLayout);
            redPacketPanel.setListener(this);
        }
        redPacketPanel.show(message);
    }

    /**
     * Uses views bound in initToolbar. Without bar info, the screen clears the pending room
     * globals, posts BoolFlags(false, true), shows a toast and loads nothing. Otherwise chatroomId
     * is set before joinRoom, refreshMessages and loadTopUser, which all send it, and the room
     * listener is registered before the join request.
     */
    @Override
    protected void initViews() {

        if (AppGlobals.barInfo == null) {
            AppGlobals.currentRoomName = null;
            AppGlobals.inviteCode = null;
            AppGlobals.pendingMessage = null;
            AppGlobals.pendingNotice = null;
            EventBus.getDefault().post(new BoolFlags(false, true));
            ToastUtils.showShortToast(R.string.offline_bar);
        } else {
            barNameView.setText(AppGlobals.barName);
            chatroomId = AppGlobals.barInfo.getChatroom_id();
            ImageLoader.loadRounded(this, AppGlobals.barInfo.getLogo() + AppGlobals.imageThumbSuffix, barLogoView, R.drawable.nopic_round);
            chatroomListener = new ChatRoomListener();
            EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatroomListener);
            joinRoom();
            refreshMessages();
            loadRankUsers();
            loadMarquee();
            loadTopUser();
            showGoddessButton();
            loadOccupyActivity();
            loadChatroomTheme();
            loadMagicRainIfNeeded();
        }
    }

    /**
     * Only the first theme is used. It is decoded center-cropped at screen size and set as the
     * background of the root layout. A null or empty theme list leaves the background unchanged.
     */
    private void loadChatroomTheme() {
        List<BarBg> chatroomThemes = AppGlobals.barInfo.getChatroom_theme();
        if (chatroomThemes != null && chatroomThemes.size() > 0) {
            Glide.with(this).asBitmap()
                    .load(chatroomThemes.get(0).getBgimg_url())
                    .apply(RequestOptions.centerCropTransform())
                    .into(new SimpleTarget<Bitmap>(AppGlobals.screenWidth, AppGlobals.screenHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            keyboardLayout.setBackground(new BitmapDrawable(resource));
                        }
                    });
        }
    }

    private OccupyActivity occupyActivity;

    /**
     * The activity button stays hidden until this request succeeds. The loaded value reaches the
     * dialog only once, when showOccupyScreenDialog first creates it.
     */
    private void loadOccupyActivity() {
        ErrorSubscriber<OccupyActivity> occupyActivitySubscriber = new ErrorSubscriber<OccupyActivity>() {
            @Override
            public void onNext(OccupyActivity occupyActivity) {
                ChatroomEaseActivity.this.occupyActivity = occupyActivity;
                activityView.setVisibility(View.VISIBLE);

            }
        };
        ApiClient.getInstance().getOccupyActivity(AppGlobals.barId).subscribe(occupyActivitySubscriber);
        addSubscription(occupyActivitySubscriber);
    }

    private void showGoddessButton() {
        if (ConfigUtils.isGoddessEnabled()) {
            BarInfo barInfo = AppGlobals.barInfo;
            if (barInfo != null) {
                BarGoddess barGoddess = barInfo.getBarGoddess();
                // Shown only when the feature flag is on and the goddess status is neither 1 nor
                // 3; a missing goddess keeps the button hidden.
                if (barGoddess != null && barGoddess.getStatus() != 1 && barGoddess.getStatus() != 3) {
                    goddessButton.setVisibility(View.VISIBLE);
                    goddessButton.setOnClickListener(this);
                }
            }
        }
    }


    /**
     * Loads the current top user once and shows it through onChatroomTopUser, the same path
     * EventBus updates take.
     */
    private void loadTopUser() {
        ErrorSubscriber<ChatroomTopUser> topUserErrorSubscriber = new ErrorSubscriber<ChatroomTopUser>() {
            @Override
            public void onNext(ChatroomTopUser topUser) {
                onChatroomTopUser(topUser);
            }
        };
        ApiClient.getInstance().getChatroomTopUser(chatroomId).subscribe(topUserErrorSubscriber);
        addSubscription(topUserErrorSubscriber);
    }

    /**
     * Shows the first marquee item for this bar, with fade-in and scroll, unless the same text was
     * dismissed recently.
     */
    private void loadMarquee() {
        ErrorSubscriber<List<MarQuee>> marQueeSubscriber = new ErrorSubscriber<List<MarQuee>>() {
            @Override
            public void onNext(List<MarQuee> quees) {
                handleMarquee(quees);
            }

            private void handleMarquee(List<MarQuee> quees) {
                if (quees != null && quees.size() > 0) {
                    final MarQuee item = quees.get(0);
                    // The same content is skipped if it was dismissed less than 28800000 ms, eight
                    // hours, ago; only the close button stores that time. Example: unchanged text
                    // dismissed two hours earlier shows nothing, while new text always proceeds.
                    if (AppPreferences.getInstance().getRunningTextContent().equals(item.getContent())) {
                        long lastShowTime = AppPreferences.getInstance().getRunningTextShowTime();
                        if (System.currentTimeMillis() - lastShowTime < 28800000L) {
                            return;
                        }
                    }
                    AppPreferences.getInstance().setRunningTextContent(item.getContent());
                    // The fade and scroll start only if the banner is hidden. While it is visible,
                    // the new content is saved to preferences but not displayed.
                    if (runningLayout.getVisibility() == View.GONE) {
                        runningLayout.setVisibility(View.VISIBLE);
                        runningLayout.setAlpha(0);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(runningLayout, "alpha", 1).setDuration(1000);
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showMarquee(item.getContent());
                            }
                        });
                        objectAnimator.start();
                    }
                }
            }
        };
        ApiClient.getInstance().getMarQuee(AppGlobals.barId).subscribe(marQueeSubscriber);
        addSubscription(marQueeSubscriber);
    }

    /**
     * Requests the daily ranking and fills up to three avatars; with two users only the first two
     * appear. The top entry gets its own rank1 background, and its enclosing layout is shown
     * rather than the view itself.
     */
    private void loadRankUsers() {
        ErrorSubscriber<List<RankUser>> rankerSubscriber = new ErrorSubscriber<List<RankUser>>() {
            @Override
            public void onNext(List<RankUser> rankUsers) {
                handleRankUsers(rankUsers);
            }

            private void handleRankUsers(List<RankUser> rankUsers) {
                if (rankUsers.size() > 2) {
                    ImageLoader.loadCircle(ChatroomEaseActivity.this, rankUsers.get(2).getThumAvatar(), rank3View, R.drawable.nopic_circle);
                    rank3View.setVisibility(View.VISIBLE);
                }
                if (rankUsers.size() > 1) {
                    ImageLoader.loadCircle(ChatroomEaseActivity.this, rankUsers.get(1).getThumAvatar(), rank2View, R.drawable.nopic_circle);
                    rank2View.setVisibility(View.VISIBLE);
                }
                if (rankUsers.size() > 0) {
                    ImageLoader.loadCircle(ChatroomEaseActivity.this, rankUsers.get(0).getThumAvatar(), rank1View, R.drawable.nopic_circle);
                    rank1View.setBackground(ShapeUtils.createDrawable(ChatroomEaseActivity.this, R.color.rank1));
                    rank1Layout.setVisibility(View.VISIBLE);
                }
            }
        };
        ApiClient.getInstance().getRankUsers(AppGlobals.barId, "霸屏", "day").subscribe(rankerSubscriber);
        addSubscription(rankerSubscriber);
    }

    /**
     * Appends the result to onlineUsers and shows the size of this response plus one, using a
     * different string resource from onResume.
     */
    private void loadOnlineUsers() {
        ErrorSubscriber<List<User>> onlineSubscriber = new ErrorSubscriber<List<User>>(refreshLayout, recyclerView) {
            @Override
            public void onNext(List<User> users) {
                handleUsers(users);
            }

            private void handleUsers(List<User> users) {
                onlineUsers.addAll(users);
                onlineNumView.setText(getString(R.string.fill_online_num, users.size() + 1));
            }
        };
        ApiClient.getInstance().listOnlineUsers(chatroomId).subscribe(onlineSubscriber);
        addSubscription(onlineSubscriber);
    }

    private boolean hasMoreHistory = true;
    private long lastMessageTime;

    // Loads from the newest message when the list is empty, else older ones than the last shown
    private void updateLastMessageTime() {
        if (messageList.size() == 0) {
            hasMoreHistory = true;
            lastMessageTime = 0L;
        } else {
            hasMoreHistory = false;
            lastMessageTime = messageList.get(messageList.size() - 1).getSend_meesage_timestamp() / 1000L;
        }
    }

    /**
     * Success only sets joinedRoom; the screen loads history and side data through the API without
     * waiting for the join to finish.
     */
    private void joinRoom() {
        EMClient.getInstance().chatroomManager().joinChatRoom(chatroomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom room) {
                joinedRoom = true;
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtils.log(errorMsg);
                // Error 201 also posts UserEvent(2) to EventBus. Every error logs and shows its
                // message and then closes the screen.
                if (error == 201) {
                    EventBus.getDefault().post(new UserEvent(2));
                }
                showToast(errorMsg);
                finish();
            }
        });
    }

    /**
     * Serves both the first load and pull-to-refresh paging. updateLastMessageTime picks timestamp
     * 0 when the list is empty, otherwise the last item's timestamp divided by 1000. Where the
     * results go in the list is decided by addMessages in the adapter.
     */
    private void refreshMessages() {
        updateLastMessageTime();
        ErrorSubscriber<MetaData<List<HXChatroomMessage>, Page>> historySubscriber =
                new ErrorSubscriber<MetaData<List<HXChatroomMessage>, Page>>(refreshLayout, recyclerView) {
            @Override
            public void onNext(MetaData<List<HXChatroomMessage>, Page> data) {
                List<HXChatroomMessage> messages = data.getData();
                if (messages != null && messages.size() != 0) {
                    messageAdapter.addMessages(data.getData());
                    if (messages.size() > 15) {
                        layoutManager.setStackFromEnd(false);
                    }
                    // On the first page the list jumps to the bottom row. If no super-occupy is
                    // queued, the first super-occupy message in the page is queued and shown, and
                    // the return ends onNext after that one. Later pages scroll the list by -150
                    // pixels vertically.
                    if (hasMoreHistory) {
                        recyclerView.scrollToPosition(0);
                        if (superOccupyQueue.size() == 0) {
                            for (HXChatroomMessage message : data.getData()) {
                                if (message.isSuperOccupyScreen()) {
                                    superOccupyQueue.addLast(message);
                                    showSuperOccupyPanel();
                                    return;
                                }
                            }
                        }
                    } else {
                        recyclerView.smoothScrollBy(0, -150);
                    }
                } else {
                    // A null or empty page is still passed to addMessages, and then the
                    // no-more-messages toast is shown.
                    messageAdapter.addMessages(data.getData());
                    showToastRes(R.string.no_more_messages);
                }
            }
        };
        ApiClient.getInstance().getChatroomMessages(chatroomId, lastMessageTime).subscribe(historySubscriber);
        addSubscription(historySubscriber);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatroom;
    }

    /**
     * Dispatches taps from the toolbar, bottom buttons, unread badge and the three game banners by
     * view id. Analytics events are logged before the matching screen opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_bar_logo:
                BarDetailActivity.start(this);
                break;
            case R.id.iv_message:
                MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_Message");
                ChatroomMessageActivity.start(this);
                break;
            case R.id.iv_rank_go:
                MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_Rank");
                RankActivity.start(this);
                break;
            case R.id.iv_goddess:
                openGoddessPage();
                break;
            case R.id.iv_acitity:
                showOccupyScreenDialog();
                break;
            case R.id.tv_redpacket:
                MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_Redpacket");
                SendRedPacketActivity.start(this);
                break;
            case R.id.tv_gift:
                MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_Gift");
                openExtendPanel(1);
                break;
            case R.id.tv_occupyscreen:
                MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_Occupy");
                showOccupyChooser();
                break;
            case R.id.constraintLayout_unread_number:
                // With more than 20 unread messages the list jumps to the bottom instead of
                // animating through every row.
                if (unreadCount > 20) {
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.iv_zdmf_close:
                zdmfLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_zdmf_go:
                openGameWebView();
                break;
            case R.id.iv_horse_close:
                horseLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_horse_go:
                openGameWebView();
                break;
            case R.id.iv_barnotification_close:
                // Closing the marquee stores the current time, which loadMarquee compares against
                // its eight-hour window.
                AppPreferences.getInstance().setRunningTextShowTime(System.currentTimeMillis());
                runningLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_yaoyao_close:
                yaoyaoLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_yaoyao_go:
                openGameWebView();
                break;
        }
    }

    private OccupyActivityDialog occupyScreenDialog;

    /**
     * The dialog is built once, and occupyActivity is copied into it only at that moment.
     */
    private void showOccupyScreenDialog() {
        if (occupyScreenDialog == null) {
            occupyScreenDialog = new OccupyActivityDialog();
            occupyScreenDialog.setActivity(occupyActivity);
        }
        occupyScreenDialog.show(getSupportFragmentManager(), "occupyscreen_activity");
    }

    /**
     * The game list URL is read from bar info once and cached on the first call, so later calls
     * reuse the same WebViewUrl without a toolbar.
     */
    private void openGameWebView() {
        if (gameWebViewUrl == null) {
            gameWebViewUrl = new WebViewUrl(null, AppGlobals.barInfo.getGame_list_url());
            gameWebViewUrl.setShowToolbar(false);
        }
        ProblemActivity.startFromActivity(this, gameWebViewUrl);
    }

    /**
     * Opens the goddess page with a back button and no toolbar; nothing happens if bar info or its
     * goddess is missing.
     */
    private void openGoddessPage() {
        BarInfo barInfo = AppGlobals.barInfo;
        if (barInfo != null && barInfo.getBarGoddess() != null) {
            WebViewUrl url = new WebViewUrl(null, barInfo.getBarGoddess().getGoddess_url());
            url.setShowBack(true);
            url.setShowToolbar(false);
            ProblemActivity.startFromActivity(this, url);
        }
    }

    /**
     * The listener is attached when the dialog is first built, but it reads currentOccupyScreen at
     * click time, so it sees later values. Text, picture and video map to types 1, 2 and 3 with
     * request code 111; unpublish reopens the editor for the stored upload's type with the flag
     * set to true.
     */
    public void showOccupyChooser() {
        if (occupyChooserDialog == null) {
            occupyChooserDialog = new OccupyDialog();
            occupyChooserDialog.setOnOccupyActionListener(new OccupyDialog.OnOccupyActionListener() {
                @Override
                public void onTextOccupy() {
                    MobclickAgent.onEvent(ChatroomEaseActivity.this, "UMengAnalytics_ChatRoom_Click_OccupyText");
                    OccupyScreenActivity.start(ChatroomEaseActivity.this, 1, false, 111);
                }

                @Override
                public void onPicOccupy() {
                    MobclickAgent.onEvent(ChatroomEaseActivity.this, "UMengAnalytics_ChatRoom_Click_OccupyImage");
                    OccupyScreenActivity.start(ChatroomEaseActivity.this, 2, false, 111);
                }

                @Override
                public void onVideoOccupy() {
                    MobclickAgent.onEvent(ChatroomEaseActivity.this, "UMengAnalytics_ChatRoom_Click_OccupyVideo");
                    OccupyScreenActivity.start(ChatroomEaseActivity.this, 3, false, 111);
                }

                @Override
                public void onUnpublish() {
                    if (currentOccupyScreen != null) {
                        if (currentOccupyScreen.getType() == 3) {
                            OccupyScreenActivity.start(ChatroomEaseActivity.this, 3, true, 111);
                        } else if (currentOccupyScreen.getType() == 2) {
                            OccupyScreenActivity.start(ChatroomEaseActivity.this, 2, true, 111);
                        } else if (currentOccupyScreen.getType() == 1) {
                            OccupyScreenActivity.start(ChatroomEaseActivity.this, 1, true, 111);
                        }
                    }
                }
            });
        }
        // Computed again before every show, because refreshOccupyScreen can change
        // currentOccupyScreen between showings.
        occupyChooserDialog.setShowUnpublish(currentOccupyScreen != null);
        occupyChooserDialog.show(getSupportFragmentManager(), "chooseOccupy");
    }

    /**
     * Hides the keyboard before showing the user chooser. extendType 1 comes from the gift button
     * and 2 from the @ action in onWantToAt.
     */
    private void openExtendPanel(int extendType) {
        hideKeyboard2();
        ChooseUserFragment.show(this, extendType);
    }

    private void sendText(final String content, final List<String> users) {
        // A message equal to the last successful one is rejected before any request is made. The
        // comparison is exact, and only a success updates lastSentContent.
        if (lastSentContent != null && lastSentContent.equals(content)) {
            showToastRes(R.string.repetition_msg);
            return;
        }
        primaryMenu.sendTexting();
        final int price;
        // Plain text costs 0 and sends occupy id -1; with a magic color selected, its yb price and
        // id are used. Example: a color with yb 20 and id 5 sends id 5 and, on success, lowers
        // AppGlobals.ybCount by 20.
        if (magicColor != null) {
            price = magicColor.getYb();
        } else {
            price = 0;
        }
        final int occupyId = magicColor == null ? -1 : magicColor.getId();
        ErrorSubscriber<Object> messageSubscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object chatroomMessage) {
                // Only plain messages are added to the list from the response; magic-color
                // messages are just logged to analytics here.
                if (occupyId == -1) {
                    showChatMessage((HXChatroomMessage) chatroomMessage);
                } else {
                    Map<String, String> map = MapBuilder.of("魔法文字名称", magicColor.getName(), "金额", "" + price);
                    MobclickAgent.onEvent(ChatroomEaseActivity.this, "UMengAnalytics_ChatRoom_Click_MagicSucc", map);

                }
                primaryMenu.completeSend(true);
                // Success also sets giftCount to zero and stamps lastUpdateTime, and
                // canGrabRedPacket and onItemClick read both.
                AppGlobals.ybCount = AppGlobals.ybCount - price;
                AppGlobals.giftCount = 0;
                AppGlobals.lastUpdateTime = System.currentTimeMillis();
                lastSentContent = content;
                LogUtils.log("回复成功");
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                primaryMenu.completeSend(false);
            }

            @Override
            public void handleApiError(APIError error) {
                // Code 20703 opens the top-up dialog in place of the default handling; other codes
                // go to the default handling.
                if (error.getCode() == 20703) {
                    showYbChargeDialog();
                } else {
                    super.handleApiError(error);
                }
            }
        };
        ApiClient.getInstance().sendChatroomMessage(chatroomId, content, occupyId, users).subscribe(messageSubscriber);
        addSubscription(messageSubscriber);
    }


    /**
     * Stores the keyboard height and opens the extend menu container above the keyboard.
     */
    @Override
    public void onKeyBoardShow(int keyboardHeight) {
        EaseChatInputMenu.onEtClick = false;
        // The height is saved globally and in preferences only when it changes, so initToolbar can
        // size the extend container before the keyboard first opens next time.
        if (AppGlobals.keyboardHeight == 0 || AppGlobals.keyboardHeight != keyboardHeight) {
            LogUtils.log("changekeyboardheight");
            AppGlobals.keyboardHeight = keyboardHeight;
            AppPreferences.getInstance().setKeyboardHeight(keyboardHeight);
        }
        // The container is sized once per activity, either here or in initToolbar when a height
        // was already known.
        if (!keyboardHeightSet) {
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            keyboardHeightSet = true;
        }
        inputMenu.showChatExtendMenuContainer();
    }

    @Override
    public void onKeyBoardHide() {
        // The container stays open when its inner panel is visible or the hide was caused by a tap
        // on the edit text, which onKeyBoardShow clears again.
        if (!inputMenu.getInnearVisibile() && !EaseChatInputMenu.onEtClick) {
            inputMenu.hideChatExtendMenuContainer();
        }
    }

    /**
     * True when the packet was created within the last hour and the user either has no recorded
     * send time or last sent more than 10 minutes ago. Example: a packet 20 minutes old with the
     * last send 5 minutes ago fails the second clause, so the result is false.
     */
    private boolean canGrabRedPacket(RedPacket redpacket) {
        long current = System.currentTimeMillis();
        return current - DateUtils2.parseDateTime(redpacket.getCreated_at()).getTime() <= 3600000L
                && (AppGlobals.lastUpdateTime == 0L || current - AppGlobals.lastUpdateTime > 600000L);
    }

    /**
     * Routes a tap inside a message row by the id of the tapped child view; position indexes
     * messageList directly.
     */
    @Override
    public void onItemClick(View v, int position) {
        HXChatroomMessage message = messageList.get(position);
        int type = message.getType();
        User user = message.getUser_info();
        switch (v.getId()) {
            case R.id.tv_receiver:
                showUserDialog(message.getExt().getSendGiftEvent().getRecipient());
                break;
            case R.id.iv_avatar:
                // For types 1, 3, 9 and 12 the avatar opens the current user's own page instead of
                // the author's user dialog.
                if (type == 1 || type == 3 || type == 9 || type == 12) {
                    UserActivity.start(this, AppGlobals.currentUser.getId(), AppGlobals.currentUser.getThumAvatar(), AppGlobals.currentUser.getNickname(), v);
                } else {
                    showUserDialog(user);
                }
                break;
            case R.id.tv_name:
                showUserDialog(message.getUser_info());
                break;
            case R.id.tv_send:
                showUserDialog(message.getExt().getSendGiftEvent().getGiver());
                break;
            case R.id.tv_content:
                OccupyScreen occupy = message.getExt().getOccupyScreen();
                // Marks the occupy screen as paid before opening it in the editor; this changes
                // the object the message holds.
                occupy.setPay(true);
                OccupyScreenActivity.startWithOccupy(this, 111, occupy);
                break;
            case R.id.fl_photo:
                OccupyScreen occupyScreen = message.getExt().getOccupyScreen();
                if (occupyScreen != null) {
                    // A video plays its first entry. Other occupy screens, and free-occupy
                    // messages of type 17 or 18 without one, open the detail fragment.
                    if (occupyScreen.getVideos() != null && occupyScreen.getVideos().size() > 0) {
                        VideoPlayerActivity.start(this, occupyScreen.getVideos().get(0), user.getId());
                    } else {
                        OccupyScreenDetailFragment.show(this, message);
                    }
                } else {
                    if (message.getType() == 18 || message.getType() == 17) {
                        OccupyScreenDetailFragment.show(this, message);
                    }
                }
                break;
            case R.id.tv_bottom_right:
                handleBottomRightClick(message);
                break;
            case R.id.tv_bottom_left:
                handleBottomLeftClick(message);
                break;
            case R.id.iv_red_packet:
                RedPacket redpacket = message.getExt().getRedpacket();
                // When giftCount is at least 7 or canGrabRedPacket is true, a packet from someone
                // else only shows the notice dialog. Otherwise a shake packet not yet known to be
                // acceptable goes through grabRedPacket, and anything else opens the red-packet
                // dialog directly.
                if ((AppGlobals.giftCount >= 7 || canGrabRedPacket(redpacket)) && !user.getId().equals(AppGlobals.currentUser.getId())) {
                    showNoticeDialog(getString(R.string.send_red_packet_ple));
                } else {
                    if (redpacket.shouldShake() && !redpacket.isAcceptable()) {
                        grabRedPacket(message);
                    } else {
                        showRedPacketDialog(message);
                    }
                }
                break;
        }
    }

    /**
     * Opens the occupy editor from a message. Types 9, 10, 13 and 12 pass their occupy screen as
     * is, and 19 and 21 pass it marked paid.
     */
    private void handleBottomLeftClick(HXChatroomMessage message) {
        message.getUser_info();
        if (message.getType() == 9 || message.getType() == 10 || message.getType() == 13
                || message.getType() == 12) {
            OccupyScreenActivity.startWithOccupy(this, 111, message.getExt().getOccupyScreen());
        } else if (message.getType() == 19 || message.getType() == 21) {
            OccupyScreen occupyScreen = message.getExt().getOccupyScreen();
            occupyScreen.setPay(true);
            OccupyScreenActivity.startWithOccupy(this, 111, occupyScreen);
        } else if (message.getType() == 17 || message.getType() == 18) {
            // Types 17 and 18 carry a FreeOccupy, so an OccupyScreen is built from it: its message
            // becomes the content, its image the only image and its message_image the only key.
            OccupyScreen occupyScreen = new OccupyScreen();
            FreeOccupy freeOccupy = message.getExt().getFreeOccupy();
            occupyScreen.setUser_id(message.getUser_id());
            occupyScreen.setContent(freeOccupy.getMessage());
            List<String> images = new ArrayList<>();
            images.add(freeOccupy.getImage());
            occupyScreen.setImages(images);
            List<String> keys = new ArrayList<>();
            keys.add(freeOccupy.getMessage_image());
            occupyScreen.setKeys(keys);
            OccupyScreenActivity.startWithOccupy(this, 111, occupyScreen);
        }
    }

    /**
     * Type 9 opens sharing, 12 refuses with a toast, 15 and 16 open the game URL from the message
     * ext without a toolbar, and any other type sends a gift to the author.
     */
    public void handleBottomRightClick(HXChatroomMessage message) {
        User user = message.getUser_info();
        if (message.getType() == 9) {
            openOccupyShare(message);
        } else if (message.getType() == 12) {
            showToastRes(R.string.cannot_share_ocuppy);
        } else if (message.getType() != 16 && message.getType() != 15) {
            sendGiftTo(user);
        } else {
            WebViewUrl customGame = new WebViewUrl(null, message.getExt().getGameStatus().getUrl());
            customGame.setShowToolbar(false);
            ProblemActivity.startFromActivity(this, customGame);
        }
    }

    private void openOccupyShare(HXChatroomMessage message) {
        OccupyShareActivity.start(this, message.getExt().getOccupyScreen(), AppGlobals.barName);
    }

    /**
     * Asks the server whether the packet can be taken. On success the loading dialog closes and
     * the shake dialog opens for the same message.
     */
    private void grabRedPacket(final HXChatroomMessage message) {
        showLoadingDialog();
        ProgressSubscriber<OneResultResponse> resultProgressSubscriber = new ProgressSubscriber<OneResultResponse>(this) {
            @Override
            public void onNext(OneResultResponse response) {
                handleResponse(response);
            }

            private void handleResponse(OneResultResponse response) {
                dismissLoadingDialog();
                showShakeDialog(message);
            }

            @Override
            public void handleApiError(APIError error) {
                // Codes 20603, 20604 and 20605 mark the packet acceptable and fall back to the
                // plain dialog, so later taps skip this check.
                if (error.getCode() == 20605 || error.getCode() == 20604 || error.getCode() == 20603) {
                    message.getExt().getRedpacket().setAcceptable(true);
                    showRedPacketDialog(message);
                } else {
                    super.handleApiError(error);
                }
            }
        };
        ApiClient.getInstance().checkRedPacketAcceptable(message.getExt().getRedpacket().getId()).subscribe(resultProgressSubscriber);
        addSubscription(resultProgressSubscriber);
    }

    public void showRedPacketDialog(HXChatroomMessage message) {
        if (redPacketDialog == null) {
            redPacketDialog = new RedPacketDialog();
            redPacketDialog.setOnUserClickListener(new RedPacketDialog.OnUserClickListener() {
                @Override
                public void onUserClick(User user) {
                    if (!user.getId().equals(AppGlobals.currentUser.getId())) {
                        primaryMenu.atUser(user);
                    }
                }
            });
        }
        redPacketDialog.setMessage(message);
        redPacketDialog.show(getSupportFragmentManager(), "redpacket");
    }

    private void showShakeDialog(HXChatroomMessage message) {
        if (shakeDialog == null) {
            shakeDialog = new ShakeRedPacketDialog();
        }
        shakeDialog.setMessage(message);
        shakeDialog.show(getSupportFragmentManager(), "shake");
    }

    private void showUserDialog(User user) {
        if (chatroomUserDialog == null) {
            chatroomUserDialog = new ChatroomUserDialog();
            chatroomUserDialog.setListener(this);
        }
        chatroomUserDialog.setUser(user);
        chatroomUserDialog.show(getSupportFragmentManager(), "chatroomdialog");
    }

    /**
     * Can only lower the counter. A reported count of 0 resets and hides the badge, a count at or
     * below the current one replaces it, and a larger count is ignored. Example: unreadCount 5
     * with itemCount 3 gives 3, while itemCount 7 leaves 5.
     */
    @Override
    public void onUnreadChanged(int itemCount) {
        if (itemCount == 0) {
            unreadCount = 0;
            unreadLayout.setVisibility(View.GONE);
            unreadTextView.setText(getString(R.string.chatroom_unreadmessage, unreadCount));
        } else if (itemCount <= unreadCount) {
            unreadCount = itemCount;
            unreadTextView.setText(getString(R.string.chatroom_unreadmessage, unreadCount));
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        HXChatroomMessage message = messageList.get(position);
        int type = message.getType();
        User user = message.getUser_info();
        switch (v.getId()) {
            case R.id.iv_avatar:
                if (!HXChatroomMessage.isSelf(type)) {
                    primaryMenu.atUser(user);
                }
                break;
            case R.id.tv_content:
                // Users in group 3 get the moderation popup; everyone else copies the pressed text
                // view's content to the clipboard.
                if (AppGlobals.userLevel != null && AppGlobals.userLevel.getGroup_id() == 3) {
                    showChatroomPopup(v, message.getId(), user.getId(), null);
                } else {
                    ClipData clip = ClipData.newPlainText("Label", ((TextView) v).getText().toString());
                    clipboardManager.setPrimaryClip(clip);
                    showToastRes(R.string.word_has_copy);
                }
                break;
            case R.id.rl_buddle:
            case R.id.fl_photo:
                if (AppGlobals.userLevel != null && AppGlobals.userLevel.getGroup_id() == 3) {
                    // The occupy id is passed only when the message carries an occupy screen;
                    // otherwise it is null.
                    String occupyId = ((message.getExt().getOccupyScreen() != null) ? message.getExt().getOccupyScreen().getId() : null);
                    showChatroomPopup(v, message.getId(), user.getId(), occupyId);
                }
                break;
        }
    }

    private void showChatroomPopup(View v, String messageId, String userId, String occupyId) {
        if (messageActionDialog == null) {
            messageActionDialog = new ChatroomPopup(this);
            messageActionDialog.setListener(this);
        }
        messageActionDialog.show(v, messageId, userId, occupyId);
    }

    /**
     * In debug builds each press logs the login, connection and join state. While the message
     * popup is open, a press only dismisses it and is not passed to the views, so the same tap
     * does not also reach a row underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AppGlobals.isDebug && ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.log("是否登陆:" + EMClient.getInstance().isLoggedInBefore());
            LogUtils.log("是否连接:" + EMClient.getInstance().isConnected());
            LogUtils.log("是否进入聊天室:" + joinedRoom);
        }
        boolean result = false;
        if (messageActionDialog != null && messageActionDialog.isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            messageActionDialog.dismiss();
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void onRetry() {
        refreshMessages();
    }

    /**
     * Moves SDK callbacks to the UI thread and acts only for this activity's chatroomId. Both room
     * destruction and removal show a toast and finish the screen unless it is already finishing.
     */
    class ChatRoomListener extends EaseChatRoomListener {

        @Override
        public void onChatRoomDestroyed(final String roomId, String roomName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (roomId.equals(chatroomId)) {
                        showToastRes(R.string.the_current_chat_room_destroyed);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
            });
        }

        @Override
        public void onRemovedFromChatRoom(final String roomId, String roomName, String participant) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (roomId.equals(chatroomId)) {
                        showToastRes(R.string.quiting_the_chat_room);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * One dialog is reused, and its title is replaced on each call.
     */
    private void showNoticeDialog(String notice) {
        if (noticeDialog == null) {
            noticeDialog = new BackKeyDialog();
        }
        noticeDialog.setTitle(notice);
        noticeDialog.show(getSupportFragmentManager(), "notice");
    }

    @Override
    public void onWantToAt() {
        openExtendPanel(2);
    }

    @Override
    public void onMagicChoose() {
        MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_MagicText");
        inputMenu.hideExtendMenuContainer();
        showMagicPanelInternal();
    }

    @Override
    public void onSendText(String content, List<String> users) {
        sendText(content, users);
    }

    @Override
    public void onUserClick(String uid, String name, String avatar) {
        UserActivity.start(this, uid, avatar, name, null);
    }

    @Override
    public void onAtUser(User user) {
        primaryMenu.atUser(user);
    }

    /**
     * Lets callers choose whether the primary menu checks membership before inserting the mention.
     */
    public void atUserOptional(User user, boolean needCheckMember) {
        primaryMenu.atUser(user, needCheckMember);
    }

    /**
     * Built once with its two titles and a confirm action that opens the coin page.
     */
    private void showYbChargeDialog() {
        if (ybChargeDialog == null) {
            ybChargeDialog = new ChooseDialog2();
            ybChargeDialog.setTitle(getString(R.string.lack_Yb));
            ybChargeDialog.setTitle2(getString(R.string.to_recharge));
            ybChargeDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String id) {
                    MyYBActivity.start(ChatroomEaseActivity.this);
                }
            });
        }
        ybChargeDialog.show(getSupportFragmentManager(), "ybcharge");
    }

    @Override
    public void onSendGift(User user) {
        sendGiftTo(user);
    }

    @Override
    public void onUserClick(View view, String userId) {
        OnlyTextFragment.show(this, userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatroomMessageDelete(Named named) {
        removeMessageById(named.name);
    }

    /**
     * Removes only the first message with a matching id; an unknown id changes nothing.
     */
    private void removeMessageById(String id) {
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getId().equals(id)) {
                messageAdapter.removeMessage(i);
                break;
            }
        }
    }

    /**
     * Stores the chosen color for the next sendText and hides the magic panel; onMagicPreview
     * stores it without hiding the panel.
     */
    @Override
    public void onMagicSelected(final MagicColor item) {
        stopHideTimer();
        this.magicColor = item;
        primaryMenu.changeMagicView(item);

    }

    /**
     * Hides the magic panel if it has been created; it is called on selection, list touches and
     * back presses.
     */
    private void stopHideTimer() {
        if (panelView != null) {
            panelView.hide();
        }
    }

    @Override
    public void onCopy(String content) {
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(clip);
        showToastRes(R.string.word_has_copy);
    }

    /**
     * Only the server request is made here; the local list changes only when
     * onChatroomMessageDelete receives a matching id.
     */
    @Override
    public void onDelete(String messageId) {
        showLoadingDialog(R.string.deleting_message);
        ProgressSubscriber<Object> deleteMessageSubscriber = new ProgressSubscriber<Object>(ChatroomEaseActivity.this) {
            @Override
            public void onNext(Object item) {
                showToastRes(R.string.delete_success);
                dismissLoadingDialog();
            }
        };
        ApiClient.getInstance().deleteChatroomMessage(chatroomId, messageId).subscribe(deleteMessageSubscriber);
        addSubscription(deleteMessageSubscriber);
    }

    @Override
    public void onReoccupy(String messageId) {
        showLoadingDialog(R.string.retring);
        ProgressSubscriber<Object> retryOccupySubscriber = new ProgressSubscriber<Object>(ChatroomEaseActivity.this) {
            @Override
            public void onNext(Object item) {
                dismissLoadingDialog();
                showToastRes(R.string.retry_succeed);
            }
        };
        ApiClient.getInstance().resendOccupyScreenOrder(messageId).subscribe(retryOccupySubscriber);
        addSubscription(retryOccupySubscriber);
    }

    /**
     * Drops the finished head and, if more are queued, sends what 13 with the new head so
     * MessageHandler plays it 600 ms later. The yacht and plane callbacks below do the same with
     * codes 12 and 14.
     */
    @Override
    public void onCakeAnimationEnd() {
        cakeQueue.removeFirst();
        if (cakeQueue.size() > 0) {
            Message msg = Message.obtain();
            msg.what = 13;
            msg.obj = cakeQueue.getFirst();
            handler.sendMessageDelayed(msg, 600);
        }
    }

    @Override
    public void onYachtAnimationEnd() {
        yachtQueue.removeFirst();
        if (yachtQueue.size() > 0) {
            Message msg = Message.obtain();
            msg.what = 12;
            msg.obj = yachtQueue.getFirst();
            handler.sendMessageDelayed(msg, 600);
        }
    }

    @Override
    public void onPlaneAnimationEnd() {
        planeQueue.removeFirst();
        if (planeQueue.size() > 0) {
            Message msg = Message.obtain();
            msg.what = 14;
            msg.obj = planeQueue.getFirst();
            handler.sendMessageDelayed(msg, 600);
        }
    }

    @Override
    public void onKeyboardInputRequest() {
        primaryMenu.onEditTextTouchUP();
        primaryMenu.showKeyboard();
    }

    /**
     * Checks for an empty queue before removing the head, then schedules what 10; MessageHandler
     * ignores obj for that code and just calls showSuperOccupyPanel.
     */
    @Override
    public void onSuperOccupyEnd() {
        if (superOccupyQueue.size() != 0) {
            superOccupyQueue.removeFirst();
            if (superOccupyQueue.size() > 0) {
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = superOccupyQueue.getFirst();
                handler.sendMessageDelayed(msg, 600);
            }
        }
    }

    @Override
    public void onMagicPreview(MagicColor event) {
        this.magicColor = event;
        primaryMenu.changeMagicView(event);
    }

    /**
     * The start value is the screen duration divided by the configured times factor, using integer
     * division. Example: duration 90 with a factor of 3 starts at 30, and the runnable counts 29,
     * 28 and so on once per second down to 0.
     */
    @Override
    public void startSuperOccupyCountdown(final OccupyScreen screen) {
        superOccupyCountdown = screen.getDuration() / ConfigUtils.getOccupyScreenConfig().getSuper_occupyscreen_duration_times();
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Posts itself again every second while the panel exists and the count is not 0; with no panel
     * it stops after one decrement.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            superOccupyCountdown--;
            if (superOccupyView != null) {
                superOccupyView.updateCountDown(superOccupyCountdown);
                if (superOccupyCountdown != 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    public void onCancelTop(final String userId) {
        showCancelTopDialog(userId);
    }

    /**
     * The dialog and its title are created once, but the listener is replaced on every call so
     * confirming acts on the latest userId.
     */
    private void showCancelTopDialog(final String userId) {
        if (cancelTopDialog == null) {
            cancelTopDialog = new ChooseDialog2();
            cancelTopDialog.setTitle(getString(R.string.repeal_stick));
        }
        cancelTopDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String id) {
                cancelTopUser(userId);
            }

        });
        cancelTopDialog.show(getSupportFragmentManager(), "cancelTopUser");
    }

    /**
     * Updates only the publish_pic_type field of the cached bar info from a fresh fetch.
     */
    private void refreshPublishPicType() {
        ErrorSubscriber<BarInfo> barInfoSubscriber = new ErrorSubscriber<BarInfo>() {
            @Override
            public void onNext(BarInfo barInfo) {
                AppGlobals.barInfo.setPublish_pic_type(barInfo.getPublish_pic_type());
            }
        };
        ApiClient.getInstance().getBarInfo(AppGlobals.barId).subscribe(barInfoSubscriber);
        addSubscription(barInfoSubscriber);
    }

    /**
     * Type 3 refuses for everyone, and type 2 refuses for users outside group 3. Each refusal
     * fetches the type again so the next tap uses the server's current value. Other types, and
     * group 3 users under type 2, open the free-occupy dialog.
     */
    private void onFreeImageClick() {
        MobclickAgent.onEvent(this, "UMengAnalytics_ChatRoom_Click_FreeImage");
        if (AppGlobals.barInfo.getPublish_pic_type() == 3) {
            refreshPublishPicType();
            showToast("当前酒吧不允许免费发图");
        } else if (AppGlobals.barInfo.getPublish_pic_type() == 2 && (AppGlobals.userLevel == null || AppGlobals.userLevel.getGroup_id() != 3)) {
            refreshPublishPicType();
            showToast("当前酒吧只允许管理员才能免费发图");
        } else {
            if (freeOccupyDialog == null) {
                freeOccupyDialog = new FreeOccupyFragment();
            }
            freeOccupyDialog.show(getSupportFragmentManager(), "free_occupyscreen");
        }
    }

    /**
     * On success the top-user panel is hidden at once rather than waiting for a new top-user
     * event.
     */
    private void cancelTopUser(String userId) {
        showLoadingDialog();
        ProgressSubscriber<Object> topUserSubscriber = new ProgressSubscriber<Object>(ChatroomEaseActivity.this) {
            @Override
            public void onNext(Object item) {
                dismissLoadingDialog();
                hideTopUser();

            }
        };
        ApiClient.getInstance().cancelChatroomTopper(chatroomId, userId).subscribe(topUserSubscriber);
        addSubscription(topUserSubscriber);
    }

    private void hideTopUser() {
        if (topUserView != null) {
            topUserView.hide();
        }
    }


    @Override
    public void onSendGiftRequest(User toUser) {
        sendGiftTo(toUser);
    }

    /**
     * time is in seconds. Pending hides are removed first, so only the latest request counts; with
     * time 15 the panel hides 15000 ms after the last call.
     */
    @Override
    public void scheduleHideTopUser(int time) {
        handler.removeMessages(20);
        handler.sendEmptyMessageDelayed(20, time * 1000);
    }

    /**
     * Restarts a 5000 ms timer on each call; when it fires, dismissTip hides the red-packet panel.
     */
    @Override
    public void scheduleDismissTip() {
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 5000L);
    }

    private void dismissTip() {
        redPacketPanel.hide();
    }

    /**
     * Closes the extend menu and keyboard and saves the current draft through the primary menu
     * before the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inputMenu.hideExtendMenuContainer();
        inputMenu.getPrimaryMenu().hideKeyboard();
        primaryMenu.savaInput();

    }

    /**
     * Removes the room listener only if initViews created it, and leaves the chatroom on every
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatroomListener != null) {
            EMClient.getInstance().chatroomManager().removeChatRoomListener(chatroomListener);
        }
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatroomId);
    }

    /**
     * Back first pops any fragment on the back stack. Otherwise a magic panel at translationY 0 is
     * hidden. Only when inputMenu.onBackPressed returns true does the screen leave the room and
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (panelView != null && panelView.getMagicLayout() != null && panelView.getMagicLayout().getTranslationY() == 0) {
                stopHideTimer();
            } else {
                if (inputMenu.onBackPressed()) {
                    EMClient.getInstance().chatroomManager().leaveChatRoom(chatroomId);
                    finish();
                }
            }
        }
    }

    /**
     * Dispatches extend-menu taps by item id; DEFAULT_TYPE is the only id handled.
     */
    class ExtendMenuClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            switch (itemId) {
                case DEFAULT_TYPE:
                    onFreeImageClick();
                    break;
            }
        }
    }

    /**
     * Parallel arrays read by the same index in registerExtendMenuItems, so all three must have
     * equal length.
     */
    protected final int[] extendMenuTitles = {R.string.free_occupy};
    protected final int[] extendMenuIcons = {R.drawable.chatroom_free_img};
    protected final int[] extendMenuIds = {DEFAULT_TYPE};
    protected ExtendMenuClickListener extendMenuListener = new ExtendMenuClickListener();

    private void registerExtendMenuItems() {
        for (int i = 0; i < extendMenuTitles.length; i++) {
            inputMenu.registerExtendMenuItem(extendMenuTitles[i], extendMenuIcons[i], extendMenuIds[i], extendMenuListener);
        }

    }

    /**
     * Styles one game banner: three text colors, click and touch feedback on the go and close
     * buttons, and a translucent white background on the go button.
     */
    private void setupMarqueeView(FrameLayout layout, ImageView closeView, ImageView goView, MagicTextView contentView) {
        contentView.setTextColor(new int[]{Color.argb(255, 250, 252, 3), Color.argb(255, 100, 255, 104), Color.argb(255, 10, 255, 245)});
        closeView.setOnClickListener(this);
        goView.setOnClickListener(this);
        goView.setOnTouchListener(getTouchListener());
        closeView.setOnTouchListener(getTouchListener());
        goView.setBackground(ShapeUtils.createDrawable(this, R.color.white_20));
    }

    /**
     * Binds every view field and wires the listeners that initViews and the lifecycle methods
     * depend on. Pull-to-refresh loads the next history page through refreshMessages.
     */
    @Override
    protected void initToolbar() {
        refreshLayout = (YebaPtrFrameLayout) getView2(R.id.ptr_frame);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshMessages();
            }
        });
        barNameView = (TextView) getView2(R.id.tv_barname);
        redPacketView = (TextView) getView2(R.id.tv_redpacket);
        giftView = (TextView) getView2(R.id.tv_gift);
        occupyScreenView = (TextView) getView2(R.id.tv_occupyscreen);
        backView = (ImageView) getView2(R.id.iv_back);
        rankGoView = (ImageView) getView2(R.id.iv_rank_go);
        rankGoView.setBackground(ShapeUtils.createDrawable(this, R.color.white_20));
        rankGoView.setOnTouchListener(getTouchListener());
        activityView = (ImageView) getView2(R.id.iv_acitity);
        activityView.setOnClickListener(this);
        activityView.setOnTouchListener(getTouchListenerType3());
        rank1View = (ImageView) getView2(R.id.iv_rank1);
        rank2View = (ImageView) getView2(R.id.iv_rank2);
        rank3View = (ImageView) getView2(R.id.iv_rank3);
        marqueeCloseView = (ImageView) getView2(R.id.iv_barnotification_close);
        marqueeCloseView.setOnClickListener(this);
        rank1Layout = (FrameLayout) getView2(R.id.fl_rank1);
        messageView = (ImageView) getView2(R.id.iv_message);
        barLogoView = (ImageView) getView2(R.id.iv_bar_logo);
        goddessButton = (ImageView) getView2(R.id.iv_goddess);
        barLogoView.setOnClickListener(this);
        backView.setOnTouchListener(getTouchListener());
        messageView.setOnTouchListener(getTouchListenerType2());
        onlineNumView = (TextView) getView2(R.id.tv_online_number);
        unreadLayout = (ConstraintLayout) getView2(R.id.constraintLayout_unread_number);
        unreadLayout.setOnTouchListener(getTouchListenerType2());
        unpublishView = getView2(R.id.view_unpublish_occupyscreen);
        backView.setOnClickListener(this);
        rankGoView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        redPacketView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        occupyScreenView.setOnClickListener(this);
        redPacketView.setOnTouchListener(getTouchListenerType3());
        occupyScreenView.setOnTouchListener(getTouchListenerType3());
        giftView.setOnTouchListener(getTouchListenerType3());
        // Seeds the loginChat timer from preferences, so a restart within two hours skips the
        // call.
        lastCheckTime = AppPreferences.getInstance().getOnlineTime();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        keyboardLayout = (KeyboardLayout) getView2(R.id.root);
        keyboardLayout.setOnkbdStateListener(this);
        unreadTextView = (TextView) getView2(R.id.tv_number);
        runningLayout = (FrameLayout) getView2(R.id.running_layout);
        unreadLayout.setOnClickListener(this);
        zdmfLayout = (FrameLayout) getView2(R.id.fl_zdmf);
        zdmfGoView = (ImageView) getView2(R.id.iv_zdmf_go);
        zdmfCloseView = (ImageView) getView2(R.id.iv_zdmf_close);
        zdmfContentView = (MagicTextView) getView2(R.id.tv_zdmf_content);
        setupMarqueeView(zdmfLayout, zdmfCloseView, zdmfGoView, zdmfContentView);
        horseLayout = (FrameLayout) getView2(R.id.fl_horse);
        horseGoView = (ImageView) getView2(R.id.iv_horse_go);
        horseCloseView = (ImageView) getView2(R.id.iv_horse_close);
        horseContentView = (MagicTextView) getView2(R.id.tv_horse_content);
        setupMarqueeView(horseLayout, horseCloseView, horseGoView, horseContentView);
        yaoyaoLayout = (FrameLayout) getView2(R.id.fl_yaoyao);
        yaoyaoGoView = (ImageView) getView2(R.id.iv_yaoyao_go);
        yaoyaoCloseView = (ImageView) getView2(R.id.iv_yaoyao_close);
        yaoyaoContentView = (MagicTextView) getView2(R.id.tv_yaoyao_content);
        setupMarqueeView(yaoyaoLayout, yaoyaoCloseView, yaoyaoGoView, yaoyaoContentView);
        RecyclerView giftRecyclerView = (RecyclerView) getView2(R.id.rv_gift);
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        giftRecyclerView.setItemAnimator(new GiftItemAnimator());
        giftAdapter = new GiftRoomAdapter(giftRecyclerView);
        giftRecyclerView.setAdapter(giftAdapter);
        // Extend items are registered and the custom primary menu is set before init is called on
        // the input menu.
        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        registerExtendMenuItems();
        primaryMenu = new EaseChatPrimaryChatroomMenu(this);
        primaryMenu.setShowMore(true);
        primaryMenu.setInput(this);
        primaryMenu.setChatroomExtentItemListener(this);
        inputMenu.setCustomPrimaryMenu(primaryMenu);
        inputMenu.init(null);
        onlineView = (OnlineView) getView2(R.id.onlineView);
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView.setEmptyView(emptyView);
        messageAdapter = new ChatroomAdapter(this, messageList);
        // The reversed vertical layout draws position 0 at the bottom, which is why scrolling to 0
        // shows the bottom row throughout this class.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setOnScrollListener(this);
        messageAdapter.setItemClickListener(this);
        messageAdapter.setItemLongClickListener(this);
        messageAdapter.setUserClickListener(this);
        // Returns false so the list still scrolls. A press first closes the extend panel or the
        // keyboard, and also the magic panel.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputMenu.getInnearVisibile()) {
                        inputMenu.hideExtendMenuContainer();
                    } else {
                        hideKeyboard2();
                    }
                    stopHideTimer();
                }
                return false;
            }
        });
        // A height saved in an earlier session lets the extend container be sized before any
        // keyboard event.
        if (AppGlobals.keyboardHeight > 0) {
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            keyboardHeightSet = true;
        }
        String atName = getIntent().getStringExtra(EXTRA_AT_NAME);
        if (atName != null) {
            EditText et = primaryMenu.getEditText();
            et.setText("@" + atName + " ");
            et.setSelection(atName.length() + 2);
        }
        // Shows the panel at once so super-occupy messages already waiting in the shared global
        // list play without waiting for a new one.
        showSuperOccupyPanel();
        showGuide();

    }


    private boolean canPublishPic() {
        return AppGlobals.barInfo.getPublish_pic_type() != 3;
    }

    /**
     * Creates the panel once on the root layout with the shared queue and shows it again on every
     * call.
     */
    private void showSuperOccupyPanel() {
        if (superOccupyView == null) {
            superOccupyView = new OccupyScreenPanel(keyboardLayout, superOccupyQueue);
            superOccupyView.setListener(this);
        }
        superOccupyView.show();
    }

    /**
     * Needs a non-empty ad list and does nothing when MagicRainView reports it was shown recently.
     */
    private void loadMagicRainIfNeeded() {
        if (AppGlobals.adList == null || AppGlobals.adList.size() == 0) {
            return;
        }
        if (!MagicRainView.isShownRecently()) {
            if (magicRainView == null) {
                magicRainView = new MagicRainView(keyboardLayout, this);
            }
            magicRainView.show();
        }
    }

    private void showMagicPanelInternal() {
        if (panelView == null) {
            panelView = new MagicPanel(keyboardLayout);
            panelView.setListener(this);
        }
        panelView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                String userId = data.getStringExtra("userId");
                String userName = data.getStringExtra("userName");
                if (!TextUtils.isEmpty(userId)) {
                    List<String> list = new ArrayList<>(1);
                    list.add(userId);
                    sendText("@" + userName + " 我为你霸屏了", list);
                }
            }
        }
    }

    /**
     * Runs only until the guide is marked shown. The first highlight is placed after 500 ms so the
     * red-packet button has been laid out and reports its screen position, and the drawable sits
     * above and to the left of the button.
     */
    private void showGuide() {
        if (!AppPreferences.getInstance().isChatroomGuideShown()) {
            if (guideView == null) {
                guideView = new GuideView2((ViewStub) getView2(R.id.vs_guide), 3);
            }
            redPacketView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    redPacketView.getLocationOnScreen(location);
                    Drawable drawable = getResources().getDrawable(R.drawable.guide_chatroom_redpacket);
                    guideView.setHighlight(location[0], location[1],
                            redPacketView.getWidth(), redPacketView.getWidth(),
                            false, drawable,
                            location[0] - drawable.getIntrinsicWidth(),
                            location[1] - drawable.getIntrinsicHeight(),
                            0);
                }
            }, 500);
            guideView.setListener(new GuideView2.GuideListener() {
                @Override
                public void onCompleted() {
                    AppPreferences.getInstance().setChatroomGuideShown();
                }

                @Override
                public void onStep(int step) {
                    // Steps 1 and 2 move the highlight to the gift and occupy buttons in the same
                    // way. Step 3 highlights the magic view with its own height, places the
                    // drawable above its center with a 5 dp gap and lifts the complete button by
                    // 70 dp.
                    if (step == 1) {
                        int[] location = new int[2];
                        giftView.getLocationOnScreen(location);
                        Drawable drawable = getResources().getDrawable(R.drawable.guide_chatroom_gift);
                        guideView.resetGuide();
                        guideView.setHighlight(location[0], location[1],
                                giftView.getWidth(), giftView.getWidth(),
                                false, drawable,
                                location[0] - drawable.getIntrinsicWidth(),
                                location[1] - drawable.getIntrinsicHeight(),
                                0);
                    } else if (step == 2) {
                        int[] location = new int[2];
                        occupyScreenView.getLocationOnScreen(location);
                        Drawable drawable = getResources().getDrawable(R.drawable.guide_chatroom_occupyscreen);
                        guideView.resetGuide();
                        guideView.setHighlight(location[0], location[1],
                                occupyScreenView.getWidth(), occupyScreenView.getWidth(),
                                false, drawable,
                                location[0] - drawable.getIntrinsicWidth(),
                                location[1] - drawable.getIntrinsicHeight(),
                        0);
                    } else if (step == 3) {
                        int[] location = new int[2];
                        MagicView magicView = primaryMenu.magicView;
                        magicView.getLocationOnScreen(location);
                        Drawable drawable = getResources().getDrawable(R.drawable.guide_chatroom_magic);
                        guideView.resetGuide();
                        int offset = DensityUtil.dp2px(ChatroomEaseActivity.this, 5.0F);
                        guideView.setHighlight(location[0], location[1],
                                magicView.getWidth(), magicView.getHeight(), true, drawable,
                                location[0] + magicView.getWidth() / 2,
                                location[1] - drawable.getIntrinsicHeight() - offset,
                                offset);
                        guideView.completeButton.setTranslationY(-DensityUtil.dp2px(ChatroomEaseActivity.this, 70.0F));
                    }
                }

            });
        }

    }
}
