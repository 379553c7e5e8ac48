/*
 * Binds a list of BarArea rows, each showing either its city name or its province name, chosen by
 * isCity at construction. The barArea field holds the selected area: a row's text and frame are
 * marked selected when its city id, or province id, equals that of barArea, and setBarArea moves
 * the selection and redraws all rows.
 */
package com.telvinia.yeba.module.bar.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.BarArea;

/**
 * Bar Area列表
 *
 */

public class BarAreaAdapter extends BGARecyclerViewAdapter<BarArea> {

    private boolean isCity;
    /**
     * Must be non-null whenever rows bind, since fillData reads its ids.
     */
    private BarArea barArea;

    public BarAreaAdapter(RecyclerView recyclerView,boolean isCity, BarArea barArea) {
        super(recyclerView, R.layout.item_bar_area);
        this.isCity = isCity;
        this.barArea = barArea;
    }

    public void setBarArea(BarArea barArea) {
        this.barArea = barArea;
        notifyDataSetChanged();
    }

    public BarArea getBarArea() {
        return barArea;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BarArea item) {
        TextView tv_area = helper.getTextView(R.id.tv_area);
        FrameLayout fl = helper.getView(R.id.fl);
        if (isCity){
            tv_area.setText(item.getCity().getName());
            // With a selected city_id of 5 only rows whose city_id is 5 are highlighted, all of
            // them if several share it.
            tv_area.setSelected(item.getCity_id() == barArea.getCity_id());
            fl.setSelected(item.getCity_id() == barArea.getCity_id());
        }else {
            tv_area.setText(item.getProvince().getName());
            tv_area.setSelected(item.getProvince_id() == barArea.getProvince_id());
            fl.setSelected(item.getProvince_id() == barArea.getProvince_id());
        }
    }
}
