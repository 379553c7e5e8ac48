/*
 * Binds NewPhoto thumbnails into a RecyclerView strip, drawing the selected position fully opaque
 * and every other item at 30% alpha.
 */
package com.telvinia.yeba.base;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.glide.ImageLoader;

public class PreviewPhotoAdapter extends BGARecyclerViewAdapter<NewPhoto> {

    /**
     * Starts at 0, so the first item is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public PreviewPhotoAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_preview_photo);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, NewPhoto item) {
        ImageView imageView = helper.getImageView(R.id.iv_photo);
        ImageLoader.load(imageView.getContext(),item.getThumPhoto(),imageView, R.drawable.nopic_round);
        imageView.setAlpha(selectedPosition==position?1.0f:0.3f);
    }

    /**
     * Only stores the index; alpha is applied in fillData, so the caller must rebind the affected
     * items before the highlight moves.
     */
    public void setSelectedPosition(int position){
        selectedPosition=position;
    }
}
