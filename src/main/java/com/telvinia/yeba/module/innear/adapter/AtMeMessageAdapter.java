/*
 * Binds mention messages into CellItemView rows, showing the avatar, the name, the text with emoji
 * codes turned into images, the gender and the time to the minute. The isDetail flag, fixed at
 * construction, decides clicks. In list mode the adapter registers itself as item click listener
 * and opens AtMeDetailsActivity for the tapped message. In detail mode no listener is set, so rows
 * ignore taps.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.activity.AtMeDetailsActivity;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.view.CellItemView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 旧聊天室“提到我的”消息（ChatroomMessage）；列表中点击进入 {@link AtMeDetailsActivity}，详情页中不再响应点击
 */
public class AtMeMessageAdapter extends BGARecyclerViewAdapter<ChatroomMessage> implements BGAOnRVItemClickListener {
    private Activity activity;
    private boolean isDetail;

    public AtMeMessageAdapter(RecyclerView recyclerView, int itemLayoutId, Activity activity, boolean isDetail) {
        super(recyclerView, itemLayoutId);
        this.activity = activity;
        this.isDetail = isDetail;
        if (!isDetail) {
            setOnRVItemClickListener(this);
        }
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ChatroomMessage item) {
        CellItemView itemView = helper.getView(R.id.cellItemView);
        // Each setter returns the view so the calls chain; getSmiledText converts emoji codes in
        // the content into image spans before display.
        itemView.loadAvatar(activity, item.getThumAvatar())
                .setDesc(item.getUserName())
                .setContentSpannable(EaseSmileUtils.getSmiledText(activity, item.getContent()))
                .setSexSelected(item.getGender())
                .setDate(DateUtils2.formatDateMinute(item.getSubTime()));
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Starts the detail screen with the message at the tapped position and 0 as the third
        // argument.
        AtMeDetailsActivity.start(activity, getItem(position), 0);
    }
}
