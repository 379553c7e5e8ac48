package com.telvinia.yeba.module.user.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.a.a.h;
import cn.bingoogolapple.a.a.j;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.AdminInfo;

public class AdminBarAdapter extends h<AdminInfo> {
    public AdminBarAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_user_cross_bar);
    }

    @Override
    protected void a(j helper, int position, AdminInfo item) {
        helper.a(R.id.tv_bar, (CharSequence) (item.getBar_id() + "." + item.getName()));
    }
}
