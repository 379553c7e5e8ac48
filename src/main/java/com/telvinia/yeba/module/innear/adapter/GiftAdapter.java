/*
 * Routes each gift event to GiftRoomAdapter: events with isRemove set go to removeItem, and all
 * others go to addGift.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.support.v7.widget.RecyclerView;

import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;

/**
 * 旧聊天室（ChatroomActivity）的礼物列表：收到送礼事件时加入或刷新连击数，礼物展示时间到后（isRemove）移除
 */
public class GiftAdapter extends GiftRoomAdapter {

    public GiftAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void update(SendGiftEvent event) {
        if (event.isRemove) {
            removeItem(event);
        } else {
            addGift(event);
        }
    }
}
