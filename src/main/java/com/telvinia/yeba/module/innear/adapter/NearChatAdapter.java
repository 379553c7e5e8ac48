/*
 * Shows nearby chat users in a cell view with avatar, nickname, and gender together with an age
 * computed from the birthday. The distance field is set to null on every row.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.view.CellItemView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class NearChatAdapter extends BGARecyclerViewAdapter<User> {
    private Activity activity;

    public NearChatAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_chat_near);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, User item) {
        ((CellItemView) helper.getView(R.id.cellItemView))
                .loadAvatar(activity, item.getThumAvatar())
                .setDesc(item.getNickname())
                .setSexWithText(item.getGender(), DateUtils2.getAgeYears(item.getBirthday()))
                .setDistance(null);
    }
}
