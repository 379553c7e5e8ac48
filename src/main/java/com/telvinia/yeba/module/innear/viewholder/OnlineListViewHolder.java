/*
 * Holds a row that embeds a nested RecyclerView for an online list. It gives that list a vertical
 * LinearLayoutManager built from the row's context, ready for an adapter.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvinia.yeba.R;

public class OnlineListViewHolder extends UserInfoViewHolder {
    public RecyclerView onlineList;

    public OnlineListViewHolder(View itemView) {
        super(itemView);
        onlineList = itemView.findViewById(R.id.rv_online);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        onlineList.setLayoutManager(layoutManager);

    }
}
