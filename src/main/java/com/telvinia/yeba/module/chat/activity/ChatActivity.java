/*
 * Hosts a one-to-one chat. start() puts the peer's id and nickname, plus an optional recruit flag,
 * into the intent. initViews hands the id and nickname to a newly added ChatFragment, then fetches
 * the peer's user record to fill in the title when no nickname was passed and to update the reward
 * display. A new intent for a different peer restarts the screen instead of reusing it.
 */
package com.telvinia.yeba.module.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseConstant;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.main.bar.ChatFragment;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.User;

/**
 * 单聊界面, 内容为ChatFragment
 */
public class ChatActivity extends BaseActivity {
    private static final String EXTRA_FROM_RECRUIT = "fromRecruit";

    private ChatFragment chatFragment;
    private String toChatUsername;

    public static void start(Activity activity, String userId, String nickname) {
        Intent starter = new Intent(activity, ChatActivity.class);
        starter.putExtra(EaseConstant.EXTRA_USER_ID, userId);
        starter.putExtra(EaseConstant.EXTRA_USER_NICKNAME, nickname);
        activity.startActivity(starter);
    }

    /**
     * 从招聘页面(职位, 简历)打开聊天
     */
    public static void start(Activity activity, String userId, String nickname, boolean fromRecruit) {
        Intent starter = new Intent(activity, ChatActivity.class);
        starter.putExtra(EaseConstant.EXTRA_USER_ID, userId);
        starter.putExtra(EaseConstant.EXTRA_USER_NICKNAME, nickname);
        // Only this overload sets the recruit flag; the shorter one leaves the extra absent.
        starter.putExtra(EXTRA_FROM_RECRUIT, fromRecruit);
        activity.startActivity(starter);
    }

    @Override
    protected void initViews() {
        toChatUsername = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
        chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(EaseConstant.EXTRA_USER_ID, toChatUsername);
        args.putString(EaseConstant.EXTRA_USER_NICKNAME, getIntent().getStringExtra(EaseConstant.EXTRA_USER_NICKNAME));
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        // Runs right after the fragment transaction is committed, so the reply can arrive before
        // or after the fragment has a view; onNext checks for this.
        loadChatUser();
    }

    /**
     * 读取聊天对象: 没有昵称时显示其昵称, 被举报处理过时显示提示
     */
    private void loadChatUser() {
        ErrorSubscriber<User> subscriber = new ErrorSubscriber<User>() {
            @Override
            public void onNext(User user) {
                // Drops the result when the fragment has no view, either not yet created or
                // already destroyed.
                if (chatFragment.getView() == null) {
                    return;
                }
                // A nickname passed in the intent wins; the server's nickname is used only when
                // the intent's is null or empty.
                if (TextUtils.isEmpty(getIntent().getStringExtra(EaseConstant.EXTRA_USER_NICKNAME))) {
                    chatFragment.setTitleText(user.getNickname());
                }
                chatFragment.updateRewardVisibility(user.getReport_receiver_info());
            }
        };
        ApiClient.getInstance().getUserCached(toChatUsername).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 与另一个人聊天时重新打开
        String username = intent.getStringExtra(EaseConstant.EXTRA_USER_ID);
        // For the same peer the intent is handled normally. For a different peer, or when no id is
        // held yet, this instance finishes and the intent is launched again, so a fresh initViews
        // builds a new fragment for the new peer.
        if (toChatUsername != null && toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is asked first; the activity handles back only when there is no fragment or
        // handleBackPressed returns true.
        if (chatFragment == null || chatFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected String getTitleText() {
        // No activity title; the peer's name is shown through the fragment's setTitleText instead.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }
}
