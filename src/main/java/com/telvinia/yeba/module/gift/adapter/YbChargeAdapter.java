/*
 * Binds the purchasable Yb packages, each a NewResponse wrapping a YBPackage, and highlights the
 * one at selectedPosition. The original price is struck through and shown only when it is higher
 * than the current price. setSelectedPosition moves the highlight, and getSelectedPackage returns
 * the package at that position.
 */
package com.telvinia.yeba.module.gift.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.YBPackage;

public class YbChargeAdapter extends BGARecyclerViewAdapter<NewResponse<YBPackage>> {
    private int selectedPosition;
    public YbChargeAdapter(RecyclerView recyclerView,int selectedPosition) {
        super(recyclerView, R.layout.item_ybcharge);
        this.selectedPosition = selectedPosition;

    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, NewResponse<YBPackage> model) {
        YBPackage ybPackage = model.getData();
        TextView ybText = viewHolderHelper.getTextView(R.id.tv_yb);
        Context context = ybText.getContext();
        TextView oldText = viewHolderHelper.getTextView(R.id.tv_old_money);
        // setPaintFlags replaces the whole flag set with the strike-through flag and does not add
        // to the existing flags.
        oldText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView newText = viewHolderHelper.getTextView(R.id.tv_new_money);

        ybText.setText(context.getString(R.string.fill_Yb, ybPackage.getYb()));
        oldText.setText(context.getString(R.string.fill_yuan, ybPackage.getOriginal_price()));
        newText.setText(context.getString(R.string.fill_yuan, ybPackage.getPrice()));
        // For example, an original price of 30 and a price of 25 shows both prices, while equal
        // prices hide the old one.
        oldText.setVisibility(ybPackage.getOriginal_price()<=ybPackage.getPrice()?View.GONE:View.VISIBLE);

        FrameLayout flRoot = (FrameLayout) viewHolderHelper.getView(R.id.fl);
        flRoot.setSelected(selectedPosition == position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound, so both the old and the new highlight update.
        notifyDataSetChanged();
    }

    public YBPackage getSelectedPackage() {
        // selectedPosition must index an existing item in mDatas, or get throws
        // IndexOutOfBoundsException. The position passed to the constructor is not checked.
        return mDatas.get(selectedPosition).getData();
    }
}
