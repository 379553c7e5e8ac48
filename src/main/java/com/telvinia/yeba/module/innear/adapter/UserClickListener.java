/*
 * Single-method callback that hands listeners the clicked view and a uid string.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.view.View;

/**
 * 聊天室消息内容双击回调，带出被点击的文字
 */
public interface UserClickListener {
    void onUserClick(View v, String uid);
}
