/*
 * Holds a row that contains a horizontal list of avatars. The constructor sets up the nested
 * RecyclerView with an AvatarAdapter and height-5 transparent dividers. setData swaps in the
 * avatar entries, and a tap on the row view itself goes to FindAdapter's item-click listener with
 * the row's adapter position.
 */
package com.telvinia.yeba.module.main.adapter;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.view.DividerDecoration;
import com.umeng.socialize.utils.ContextUtil;

import java.util.List;

public class NearViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private RecyclerView recyclerView;
    private AvatarAdapter adapter;
    private FindAdapter.OnItemClickListener listener;

    public NearViewHolder(View itemView, FindAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_near);
        // The layout manager scrolls horizontally without reversing, and ContextUtil supplies its
        // context instead of the item view.
        recyclerView.setLayoutManager(new LinearLayoutManager(ContextUtil.getContext(),LinearLayoutManager.HORIZONTAL,false));
        new DividerDecoration.Builder(recyclerView).color(Color.TRANSPARENT).height(5).build();
        adapter = new AvatarAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        itemView.setOnClickListener(this);
    }

    public void setData(List<MetaData<User,DoubleResult>> data){
        // Hands the list straight to the nested adapter; the holder keeps no copy of its own.
        adapter.setDatas(data);
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(v,getAdapterPosition());
    }
}
