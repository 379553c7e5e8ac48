/*
 * Binds map search results (PoiItem) to address rows, with the footer support of BaseFooterAdapter
 * in default mode. Passing false for isDefaultMode makes every position an ordinary item of view
 * type 0, and only the data items are counted, so no footer row is added.
 */
package com.telvinia.yeba.module.yehua.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.amap.api.services.core.PoiItem;
import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.util.StringUtils;

public class AddressAdapter extends BaseFooterAdapter<PoiItem> {

    private boolean isDefaultMode = true;

    public AddressAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_address);
    }

    public AddressAdapter(RecyclerView recyclerView, boolean isDefaultMode) {
        super(recyclerView, R.layout.item_address);
        this.isDefaultMode = isDefaultMode;
    }

    @Override
    protected void convertItem(BGAViewHolderHelper holder, int position, PoiItem item) {
        String address = item.getTitle();
        holder.setText(R.id.tv_address, address);
        // The distance is appended only when the item has a city code, giving the title followed
        // by the formatted distance in parentheses.
        if (!TextUtils.isEmpty(item.getCityCode())) {
            address += "(" + StringUtils.formatDistance(item.getDistance()) + ")";
        }
        holder.setText(R.id.tv_address, address);
    }

    @Override
    public int getItemViewType(int position) {
        if (!isDefaultMode) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Default mode uses the base count, which can include the footer; the other mode counts
        // the data list alone.
        return isDefaultMode?super.getItemCount(): data.size();
    }
}
