/*
 * Fills each cell of the hot-city grid. The city name is shown with the R.string.city text passed
 * to StringUtils.trimSuffix, and the TextView's selected state comes from the model, so the
 * layout's styling can mark the chosen city.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.City;
import com.obdanex.yebabase.util.StringUtils;

/**
 * 热门城市(网格), 已选的城市高亮
 */
public class HotCityAdapter extends BGARecyclerViewAdapter<City> {

    public HotCityAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_hot_city);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, City model) {
        TextView textView = helper.getTextView(R.id.tv_hot_city);
        textView.setText(StringUtils.trimSuffix(model.getName(), StringUtils.getString(R.string.city)));
        // Selected state comes only from the model, so the model must be changed and the item
        // redrawn for the mark to move.
        textView.setSelected(model.isSelected());
    }
}
