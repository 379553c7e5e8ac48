/*
 * Shows system messages in a CellItemView with the sender name, message text and creation time,
 * above the BaseFooterAdapter footer.
 */
package com.telvinia.yeba.module.main.adapter;

import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.SystemMessage;
import com.obdanex.yebabase.view.CellItemView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class SystemMessageAdapter extends BaseFooterAdapter<SystemMessage> {

    public SystemMessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_system);
    }

    /**
     * A message without a bar shows a fixed fallback label as its sender, and created_at is passed
     * on without formatting.
     */
    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, SystemMessage item) {
        ((CellItemView)helper.getView(R.id.cellItemView))
        .setDesc(item.getBar() == null ? "示例公司" : item.getBar().getName())
        .setContent(item.getMessage())
        .setDate(item.getCreated_at());
    }


}
