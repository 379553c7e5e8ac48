/*
 * RecyclerView adapter that shows each BarTag's name in a row and reports clicks on the row's
 * child view with id tbt.
 */
package com.telvinia.yeba.module.setting.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.BarTag;

public class BarTagAdapter extends BGARecyclerViewAdapter<BarTag> {

    public BarTagAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_bar_activity_push);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BarTag model) {
        // The cast selects the CharSequence overload of setText.
        helper.setText(R.id.tv_bar, (CharSequence) model.getBar_name());
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.tbt);
    }
}
