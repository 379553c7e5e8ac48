/*
 * Single-method click callback carrying the clicked view and the adapter position; MessageAdapter
 * implements it.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.view.View;

/**
 * 聊天室消息条目（或条目中的子控件）的点击回调
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
