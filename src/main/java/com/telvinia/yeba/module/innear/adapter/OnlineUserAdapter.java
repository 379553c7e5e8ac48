/*
 * Binds ranking entries into rows of the host's online list, pairing each entry's label with the
 * current user's nickname and gender. Taps on the name view are passed to the ItemClickListener
 * given at construction, together with the host holder's adapter position.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.viewholder.OnlineListViewHolder;
import com.obdanex.yebabase.bean.gsonbean.RankingInfo;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.StringUtils;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class OnlineUserAdapter extends BGARecyclerViewAdapter<RankingInfo.RankingInfoEntity> implements BGAOnItemChildClickListener {

    private User currentUser;
    private OnlineListViewHolder host;
    private ItemClickListener clickListener;
    public OnlineUserAdapter(OnlineListViewHolder host, User currentUser, ItemClickListener clickListener) {
        // The list this adapter fills is the host holder's onlineList.
        super(host.onlineList, R.layout.item_online);
        this.host = host;
        this.currentUser = currentUser;
        this.clickListener = clickListener;
        setOnItemChildClickListener(this);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, RankingInfo.RankingInfoEntity item) {
        // The entry's label is placed into the fill_welcome_who format string.
        helper.setText(R.id.tv_labels, StringUtils.getFormattedString(R.string.fill_welcome_who, item.getLabel()))
                .setText(R.id.tv_name, currentUser.getNickname());
        TextView tv = helper.getTextView(R.id.tv_name);
        tv.setText(currentUser.getNickname());
        // The boolean gender sets the name view's selected state, which picks its styling.
        tv.setSelected(currentUser.getBooleanGender());
    }

    // Registers the name view for child clicks
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.tv_name);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // The position passed on is the host holder's, so a tap reports where the host sits in its
        // own list, not which row was tapped.
        clickListener.onItemClick(childView, host.getAdapterPosition());
    }
}
