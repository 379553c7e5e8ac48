/*
 * Feeds an image carousel that appears endless: the item count is reported as Integer.MAX_VALUE,
 * each position maps back to one of the first three data entries, and each entry's Integer value
 * is set as a drawable resource on the item's image view.
 */
package com.telvinia.yeba.dialog;

import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;

class LoopImageAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter {

    public LoopImageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_caiqaun);
    }

    @Override
    protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper holder, int position, Object model) {
        bindImage(holder, position, (Integer) model);
    }

    protected void bindImage(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper holder, int position, Integer model) {
        holder.getImageView(R.id.iv).setImageResource(model);
    }

    // 按位置循环取前三项数据
    public Integer getItem(int index) {
        // Position 7 maps to entry 1 (7 % 3), so the data must hold at least three entries for
        // every index to resolve.
        return (Integer) super.getItem(index % 3);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public Object a(int index) {
        return getItem(index);
    }
}
