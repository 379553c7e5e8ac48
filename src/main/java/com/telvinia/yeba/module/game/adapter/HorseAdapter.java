/*
 * Binds each horse as a numbered label built from its id, and marks both the label and its frame
 * as selected when the horse is chosen.
 */
package com.telvinia.yeba.module.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.HorseItem;

/**
 * 赛马：可押注的马匹，已选的马高亮
 */
public class HorseAdapter extends BGARecyclerViewAdapter<HorseItem> {

    public HorseAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_horse);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, HorseItem item) {
        TextView tvHorse = helper.getTextView(R.id.tv_horse);
        tvHorse.setText(mContext.getString(R.string.fill_horse_no, item.getId()));
        tvHorse.setSelected(item.isSelect());
        // Both views follow the same flag, so the label and the frame change appearance together
        // once the adapter rebinds the row.
        helper.getView(R.id.fl).setSelected(item.isSelect());
    }
}
