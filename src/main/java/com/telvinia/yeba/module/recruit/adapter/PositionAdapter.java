/*
 * Adapter without paging for the hot positions on the recruit home page. It uses the same
 * item_position layout as RecruitPositionAdapter and hands all binding to its bindPosition, so
 * both lists look the same. The bar area ll_bar is registered for child clicks, apart from clicks
 * on the whole item.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.PositionData;

/**
 * 夜聘首页的热门职位; 点击条目看职位详情, 点击酒吧一栏看该酒吧的招聘
 */
public class PositionAdapter extends BGARecyclerViewAdapter<PositionData> {

    public PositionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_position);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // Registers ll_bar so its clicks reach the item-child click listener instead of the item
        // click.
        helper.setItemChildClickListener(R.id.ll_bar);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PositionData model) {
        RecruitPositionAdapter.bindPosition(helper, model);
    }
}
