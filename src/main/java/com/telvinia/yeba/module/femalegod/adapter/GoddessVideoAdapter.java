/*
 * Shows each UserVideo's cover in an item_g_video cell, loaded with 7dp rounded corners and
 * nopic_round passed as the placeholder.
 */
package com.telvinia.yeba.module.femalegod.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

public class GoddessVideoAdapter extends BGARecyclerViewAdapter<UserVideo> {

    private Context context;
    
    public GoddessVideoAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_g_video);
        // The context is taken from the RecyclerView once, so fillData can convert dp to px and
        // start image loads.
        context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper holder, int position, UserVideo item) {
        ImageLoader.loadRounded(context, item.getCover(), holder.getImageView(R.id.iv_photo),
                R.drawable.nopic_round, DensityUtil.dp2px(context, 7));
    }

}
