/*
 * Binds each Video to an item_video grid cell, showing its duration formatted by DateUtils.toTime,
 * its size formatted by TextFormater.getDataSize, and a cover loaded with Glide from the video's
 * file path.
 */
package com.telvinia.yeba.newphotopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.telvinia.yeba.R;
import com.telvinia.yeba.newphotopicker.bean.Video;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.TextFormater;

public class VideoAdapter extends BGARecyclerViewAdapter<Video> {
    private Context context;
    private Video selectedVideo;

    public VideoAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_video);
        // The context comes from the RecyclerView and is what fillData hands to Glide.
        this.context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Video item) {
        // The duration is cast to int before formatting, so a value above Integer.MAX_VALUE would
        // wrap around.
        helper.setText(R.id.tv_time, DateUtils.toTime((int) item.getDuration()))
                .setText(R.id.tv_size, TextFormater.getDataSize(item.getSize()));
        ImageView ivCover = helper.getImageView(R.id.iv_photo);
        Glide.with(context).load(item.getPath()).into(ivCover);
    }
}
