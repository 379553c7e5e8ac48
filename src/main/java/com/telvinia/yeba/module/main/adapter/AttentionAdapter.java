/*
 * Binds pairs of a user and an optional remark into contact rows, each drawn by a CellItemView
 * with a letter header above it. fillData shows the remark name when it is non-empty and the
 * nickname otherwise. It then asks getCatalogIndex and findCatalogPosition whether the row is the
 * first one for its letter; only that row shows the letter and hides the divider. Every item's
 * getTopc() must be non-empty, because both helpers read its first character.
 */
package com.telvinia.yeba.module.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.view.CellItemView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class AttentionAdapter extends BGARecyclerViewAdapter<MetaData<User, Remark>> {

    private Activity activity;

    public AttentionAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_attention);
        this.activity = activity;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MetaData<User, Remark> item) {
        User user = item.getData();
        Remark remark = item.getMeta();
        CellItemView cellItemView = (CellItemView) helper.getView(R.id.cellItemView);

        FrameLayout fl_diver = (FrameLayout) helper.getView(R.id.fl_diver);
        if (remark != null && !TextUtils.isEmpty(remark.getRemark_name())) {
            cellItemView.setDesc(remark.getRemark_name());
        } else {
            cellItemView.setDesc(user.getNickname());
        }
        // The section is the code of the first topc character, so "B..." gives 66.
        int section = getCatalogIndex(position);
        //    对第一个联系人进行字母索引的显示
        TextView tv_item_indexview_catalog = helper.getTextView(R.id.tv_item_indexview_catalog);
        // The header appears only on the earliest row whose first letter matches. With rows 0 and
        // 1 under "A" and row 2 under "B", row 1 finds 0 and hides its header, while row 2 finds
        // itself and shows "B".
        if (position == findCatalogPosition(section)) {
            tv_item_indexview_catalog.setVisibility(View.VISIBLE);
            tv_item_indexview_catalog.setText(user.getTopc());
            fl_diver.setVisibility(View.GONE);
        } else {
            tv_item_indexview_catalog.setVisibility(View.GONE);
            fl_diver.setVisibility(View.VISIBLE);
        }

        cellItemView.setSexWithText(user.getGender(), user.getBirthday())
                .loadAvatar(activity, user.getThumAvatar());
    }

    /**
     * Clicks on the letter header and the cell, and long-clicks on the cell, are reported through
     * the item child listeners set on this adapter.
     */
    @Override
    public void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.tv_item_indexview_catalog);
        helper.setItemChildClickListener(R.id.cellItemView);
        helper.setItemChildLongClickListener(R.id.cellItemView);
    }

    /**
     * Returns the first character of topc as an int, with no change of case; charAt(0) throws on
     * an empty topc.
     */
    public int getCatalogIndex(int position) {
        char catCatalog = mDatas.get(position).getData().getTopc().charAt(0);
        return catCatalog;
    }

    /**
     * Scans linearly from the top and compares each row's upper-cased first letter, so every bind
     * costs one pass over the list. Returns -1 when no row starts with that letter.
     */
    public int findCatalogPosition(int catalog) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (mDatas.get(i).getData().getTopc().toUpperCase().charAt(0) == catalog) {
                return i;
            }
        }
        return -1;
    }
}
