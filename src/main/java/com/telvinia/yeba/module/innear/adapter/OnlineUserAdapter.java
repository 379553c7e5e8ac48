package com.telvinia.yeba.module.innear.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.viewholder.OnlineListViewHolder;
import com.obdanex.yebabase.bean.gsonbean.RankingInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.StringUtils;

import cn.bingoogolapple.a.a.d;
import cn.bingoogolapple.a.a.h;
import cn.bingoogolapple.a.a.j;

public class OnlineUserAdapter extends h<RankingInfo.RankingInfoEntity> implements d {

    private User currentUser;
    private OnlineListViewHolder host;
    private InnearAdapter.ItemClickListener clickListener;
    public OnlineUserAdapter(OnlineListViewHolder host, User currentUser, InnearAdapter.ItemClickListener clickListener) {
        super(host.onlineList, R.layout.item_online);
        this.host = host;
        this.currentUser = currentUser;
        this.clickListener = clickListener;
        a(this);
    }

    @Override
    protected void a(j helper, int position, RankingInfo.RankingInfoEntity item) {
        helper.a(R.id.tv_labels, StringUtils.getFormattedString(R.string.fill_welcome_who, item.getLabel()))
                .a(R.id.tv_name, currentUser.getNickname());
        TextView tv = helper.g(R.id.tv_name);
        tv.setText(currentUser.getNickname());
        tv.setSelected(currentUser.getBooleanGender());
    }

    // Registers the name view for child clicks
    @Override
    protected void a(j helper) {
        helper.b(R.id.tv_name);
    }

    @Override
    public void a(ViewGroup parent, View childView, int position) {
        clickListener.onItemClick(childView, host.getAdapterPosition());
    }
}
