package com.telvinia.yeba.module.setting.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.a.a.h;
import cn.bingoogolapple.a.a.j;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.BarTag;

public class BarTagAdapter extends h<BarTag> {

    public BarTagAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_bar_activity_push);
    }

    @Override
    protected void a(j helper, int position, BarTag model) {
        helper.a(R.id.tv_bar, (CharSequence) model.getBar_name());
    }

    @Override
    protected void a(j helper) {
        helper.b(R.id.tbt);
    }
}
