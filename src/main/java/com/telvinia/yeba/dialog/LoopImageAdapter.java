package com.telvinia.yeba.dialog;

import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;

class LoopImageAdapter extends cn.bingoogolapple.a.a.h {

    public LoopImageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_caiqaun);
    }

    @Override
    protected void a(cn.bingoogolapple.a.a.j holder, int position, Object model) {
        bindImage(holder, position, (Integer) model);
    }

    protected void bindImage(cn.bingoogolapple.a.a.j holder, int position, Integer model) {
        holder.f(R.id.iv).setImageResource(model);
    }

    // 按位置循环取前三项数据
    public Integer getItem(int index) {
        return (Integer) super.a(index % 3);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object a(int index) {
        return getItem(index);
    }
}
