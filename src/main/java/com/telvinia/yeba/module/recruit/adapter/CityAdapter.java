/*
 * Binds cities to rows that show the name and a check icon, both following each city's selected
 * flag.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.City;

/**
 * 某省下的城市列表, 已选城市打勾
 */
public class CityAdapter extends BGARecyclerViewAdapter<City> {

    public CityAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_city);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, City model) {
        helper.setText(R.id.tv_city, model.getName());
        // The selected state is applied to the text view and the icon together, so a reused row
        // never keeps a stale check.
        helper.getTextView(R.id.tv_city).setSelected(model.isSelected());
        helper.setVisibility(R.id.iv_selected, model.isSelected() ? View.VISIBLE : View.GONE);
    }
}
