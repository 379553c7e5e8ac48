/*
 * Binds each AdminInfo to an item_user_cross_bar row, showing its bar id and name joined by a dot.
 */
package com.telvinia.yeba.module.user.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.AdminInfo;

public class AdminBarAdapter extends BGARecyclerViewAdapter<AdminInfo> {
    public AdminBarAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_user_cross_bar);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, AdminInfo item) {
        // Bar id 12 and name "Lounge" are shown as "12.Lounge".
        helper.setText(R.id.tv_bar, (CharSequence) (item.getBar_id() + "." + item.getName()));
    }
}
