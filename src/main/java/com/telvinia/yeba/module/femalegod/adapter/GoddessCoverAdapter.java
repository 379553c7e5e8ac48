package com.telvinia.yeba.module.femalegod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.a.a.h;
import cn.bingoogolapple.a.a.j;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.femalegod.activity.GoddessCoverActivity;

public class GoddessCoverAdapter extends h<GoddessCoverActivity.CoverFrame> {

    private int selectedPosition;

    public GoddessCoverAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_goddess_cover);
    }

    @Override
    protected void a(j holder, int position, GoddessCoverActivity.CoverFrame item) {
        holder.f(R.id.iv_photo).setImageBitmap(item.getBitmap());
        holder.f(R.id.iv_selected).setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
