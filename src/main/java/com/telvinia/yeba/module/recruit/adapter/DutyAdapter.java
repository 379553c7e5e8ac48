package com.telvinia.yeba.module.recruit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.a.a.h;
import cn.bingoogolapple.a.a.j;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.glide.ImageLoader;

public class DutyAdapter extends h<Duty> {
    private Context context;

    public DutyAdapter(final RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_resume_classify);
        context = recyclerView.getContext();
    }

    @Override
    protected void a(j helper, final int position, Duty model) {
        ImageLoader.load(context, model.getDuty_logo(),
                helper.f(R.id.iv_logo), R.drawable.nopic_circle);
        helper.g(R.id.tv_name).setText(model.getDuty_name());
    }
}
