/*
 * Binds each NewPhoto in a footer-capable list to an ImageView, loading its thumbnail with a round
 * placeholder. The caller chooses the item layout, which must contain an iv_pic view because
 * convertItem looks it up by that id.
 */
package com.telvinia.yeba.module.bar.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.glide.ImageLoader;

/**
 * Bar相册
 *
 */

public class BarPhotoAdapter extends BaseFooterAdapter<NewPhoto> {

    private Activity activity;

    public BarPhotoAdapter(RecyclerView recyclerView, int itemLayoutResId, FragmentActivity activity) {
        super(recyclerView, itemLayoutResId);
        this.activity = activity;
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, NewPhoto item) {
        ImageView iv_pic = helper.getImageView(R.id.iv_pic);
        ImageLoader.load(activity, item.getThumPhoto(), iv_pic, R.drawable.nopic_round);
    }
}
