/*
 * Shows a list of magic text colors, each drawn in its own colors with a price or free label, and
 * keeps one selected item. A row click moves the selected flag from the old item to the new one,
 * rebinds both rows and passes the new item to the registered listener.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.MagicTextView;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class MagicColorAdapter extends BGARecyclerViewAdapter<MagicColor> implements BGAOnRVItemClickListener {

    /**
     * Index of the selected item; it starts at 0, so the first item counts as selected before any
     * click.
     */
    private int selectedPosition = 0;
    private OnColorSelectedListener adapterListener;

    public MagicColorAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_magic);
        setOnRVItemClickListener(this);
    }

    public void setListener(OnColorSelectedListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MagicColor item) {
        MagicTextView magic = helper.getView(R.id.magicTextView);
        Context context = magic.getContext();
        // A negative id marks a free color; otherwise the Yb price fills the fill_Yb format
        // string.
        helper.getTextView(R.id.tv_gold).setText(item.getId() < 0 ? context.getString(R.string.free) : context.getString(R.string.fill_Yb, item.getYb()));
        magic.setText(item.getName());
        magic.setTextColor(item.getMultiColors());
        // The selected flag drives the row's selected drawable state.
        helper.getView(R.id.constraintlayout).setSelected(item.isSelect());
    }

    public interface OnColorSelectedListener {
        void onMagicSelected(MagicColor magicColor);
    }

    // Moves the selection to the clicked item and reports the new color
    @Override
    public void onRVItemClick(ViewGroup parent, View childView, int position) {
        // Clicking the row that is already selected does nothing. Example: with item 0 selected, a
        // click on item 2 clears item 0, sets item 2, rebinds rows 0 and 2 and reports item 2.
        if (position != selectedPosition) {
            mDatas.get(selectedPosition).setSelect(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            mDatas.get(selectedPosition).setSelect(true);
            notifyItemChanged(selectedPosition);
            // The listener is optional, so selection still works when none is set.
            if (adapterListener != null) {
                adapterListener.onMagicSelected(mDatas.get(position));
            }
        }
    }

}
