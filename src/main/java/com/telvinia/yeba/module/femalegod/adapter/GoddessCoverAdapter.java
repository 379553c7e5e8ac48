/*
 * Lists CoverFrame bitmaps and marks one position as selected with an overlay image.
 * setSelectedPosition moves the mark and rebinds every row.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.femalegod.activity.GoddessCoverActivity;

public class GoddessCoverAdapter extends BGARecyclerViewAdapter<GoddessCoverActivity.CoverFrame> {

    /**
     * Starts at 0, so the first frame shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public GoddessCoverAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_goddess_cover);
    }

    @Override
    protected void fillData(BGAViewHolderHelper holder, int position, GoddessCoverActivity.CoverFrame item) {
        holder.getImageView(R.id.iv_photo).setImageBitmap(item.getBitmap());
        holder.getImageView(R.id.iv_selected).setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind clears the mark from the old row as well as drawing it on the new one.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
