/*
 * Shows one chatroom message that mentioned the user, passed in as a parcelable extra. When the
 * message is recent enough and the launch type is 0, it also offers an input bar for replying with
 * "@name text". The reply is sent through ApiClient; on success a matching local ChatroomMessage
 * is posted as a ChatMessageEvent and the screen closes. Touch listeners on the window and on the
 * list dismiss the keyboard or the extended input panel. The keyboard callbacks store the measured
 * keyboard height in AppState and preferences so the extended panel can be sized to match it.
 */
package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseInnearActivity;
import com.telvinia.yeba.module.innear.adapter.AtMeMessageAdapter;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryYehuaMenu;
import com.obdanex.yebabase.bean.event.ChatMessageEvent;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.Response;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiSubscriber;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.view.KeyboardLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：@详情
 */
public class AtMeDetailsActivity extends BaseInnearActivity implements KeyboardLayout.OnKbdStateListener {

    /**
     * Extra key for the parcelable message, shared by start and initViews.
     */
    public static final String EXTRA_MESSAGE = "atmeitem";

    private ChatroomMessage message;

    /**
     * 输入栏控件
     */
    protected EaseChatInputMenu inputMenu;

    /**主要的键盘面板*/
    protected EaseChatPrimaryYehuaMenu primaryMenu;


    /**
     * 是否已经设置过键盘高度
     */
    private boolean isExtendMenuSet;



    @Override
    public void onBackPressed() {
        // The input menu handles the back press first; the activity closes only when it returns
        // true, otherwise the press is consumed and the screen stays.
        if (inputMenu.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.message_detail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atme_details;
    }

    public static void start(Activity activity, ChatroomMessage messageBean,int type) {
        Intent intent = new Intent(activity, AtMeDetailsActivity.class);
        intent.putExtra(EXTRA_MESSAGE, messageBean);
        // Together with the message age, "type" decides whether the reply bar is shown; initViews
        // falls back to 1, so an absent extra keeps the bar hidden.
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    protected void refreshData() {

    }

    @Override
    protected void initViews() {
        KeyboardLayout rootLayout = getView2(R.id.root);
        rootLayout.setOnkbdStateListener(this);
        message = getIntent().getParcelableExtra(EXTRA_MESSAGE);

        RecyclerView rv = getView2(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        AtMeMessageAdapter adapter = new AtMeMessageAdapter(rv,R.layout.item_atme,this,true);
        // The single message is wrapped in a one-item list so it can reuse the adapter's row
        // layout.
        List<ChatroomMessage> data = new ArrayList<>(1);
        data.add(message);
        adapter.setDatas(data);
        rv.setAdapter(adapter);
        // A press anywhere on the window hides the keyboard when the inner panel is visible and
        // hides the extended panel otherwise; returning false lets the touch carry on to its
        // normal targets.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (inputMenu.getInnearVisibile()) {
                                // 隐藏键盘
                                primaryMenu.hideKeyboard();
                            } else {
                                inputMenu.hideExtendMenuContainer();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        primaryMenu = new EaseChatPrimaryYehuaMenu(this);
        inputMenu.setCustomPrimaryMenu(primaryMenu);
        inputMenu.init(null);
        // Only onSendMessage acts; the other callbacks do nothing here.
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content, String avatarURL) {
                sendReply(content);
            }

            @Override
            public void onMagicChoose() {

            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 三小时内且类型为0时才显示输入栏
        if ((System.currentTimeMillis() - message.getSubTime()) < 3 * 3600 * 1000
                && getIntent().getIntExtra("type",1) == 0) {
            // The window is 3 × 3600 × 1000 = 10,800,000 ms, measured between the current time in
            // milliseconds and the message's getSubTime value.
            inputMenu.setVisibility(View.VISIBLE);
        } else {
            // With no reply bar, the soft keyboard is kept hidden for this window.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // A keyboard height saved earlier lets the extended panel be sized at once; the flag stops
        // onKeyBoardShow from sizing it a second time.
        if (AppState.keyboardHeight > 0) {
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            isExtendMenuSet = true;
        }


        // On the list the checks run the other way round: with the inner panel visible the
        // extended panel is hidden, otherwise hideKeyboard2 runs; returning false keeps scrolling
        // working.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputMenu.getInnearVisibile()) {
                        inputMenu.hideExtendMenuContainer();
                    } else {
                        hideKeyboard2();
                    }
                }
                return false;
            }
        });

    }

    private void sendReply(final String content) {


        // Without a chatroom connection the reply cannot be sent, so the user is told and the
        // screen closes instead of sending.
        if (ApiClient.getInstance().getChatroomConnection() == null) {
            showToast("您与聊天室失去连接");
            finish();
            return;
        }

        ApiSubscriber o1 = new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResponse((Response)o);
            }

            public void handleResponse(Response response) {
                showToast(getString(R.string.response_success));
                ChatroomMessage message = new ChatroomMessage();
                message.setType(1);
                // The local copy stores subTime in seconds (milliseconds divided by 1000).
                message.setSubTime(System.currentTimeMillis() / 1000);
                // The content repeats the sent text: replying "hi" to user "Ann" gives "@Ann hi",
                // the same string passed to sendChatroomMessage.
                message.setContent("@" + AtMeDetailsActivity.this.message.getUserName() + " " + content);
                message.setGender(AppGlobals.currentUser.getGender());
                message.setAvatarURL(AppGlobals.currentUser.getAvatar());
                message.setUserName(AppGlobals.currentUser.getNickname());
                message.setUserID(AppGlobals.currentUser.getId());
                // The echo is built from the current user's id, name, avatar and gender and posted
                // for any ChatMessageEvent subscriber, then the screen closes.
                EventBus.getDefault().post(new ChatMessageEvent(message));
                finish();


            }
        };

        // The cast fixes the compile-time type of the null colour argument.
        ApiClient.getInstance().sendChatroomMessage(AppGlobals.currentUser.getId(), "@" + message.getUserName() + " " + content, (MagicColor) null)
                .subscribe(o1);

        addSubscription(o1);
    }

    @Override
    public void onKeyBoardShow(int keyBoardHeight) {
        // The flag is reset on every keyboard show; onKeyBoardHide reads it to decide whether to
        // hide the panel.
        EaseChatInputMenu.onEtClick = false;


        // The height goes into AppState for this run and into AppPreferences for later runs, only
        // when it differs from the stored value.
        if(AppState.keyboardHeight == 0 || AppState.keyboardHeight != keyBoardHeight){
            LogUtils.log("changekeyboardheight");
            AppState.keyboardHeight = keyBoardHeight;
            AppPreferences.getInstance().setKeyboardHeight(keyBoardHeight);
        }


        // The panel is sized at most once per activity, whichever of initViews or this callback
        // gets there first.
        if(!isExtendMenuSet){
            inputMenu.setChatExtendMenuContainerKeyboardHeight();
            isExtendMenuSet = true;
        }

        inputMenu.showChatExtendMenuContainer();
    }

    @Override
    public void onKeyBoardHide() {
        // The extended panel is hidden only when the inner panel is not visible and the hide was
        // not caused by a tap on the edit text.
        if(!inputMenu.getInnearVisibile() &&  !EaseChatInputMenu.onEtClick) {
            inputMenu.hideChatExtendMenuContainer();
        }
    }

}
