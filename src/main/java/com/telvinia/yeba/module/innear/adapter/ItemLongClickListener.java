/*
 * Single-method long-press callback carrying the view and the adapter position; MessageAdapter
 * implements it.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.view.View;

/**
 * 聊天室消息条目（或条目中的子控件）的长按回调
 */
public interface ItemLongClickListener {
    void onItemLongClick(View v, int position);
}
