/*
 * Shows users' avatars as circles in a row, each shifted left so neighbours overlap. The item at
 * position n moves left by n times avatarOverlap, while position 0 keeps its translation.
 */
package com.telvinia.yeba.module.bar.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

/**
 * 用户头像，依次重叠显示
 *
 */

public class BarAvatarAdapter extends BGARecyclerViewAdapter<NewResponse<User>> {

    /**
     * Field initializers run after the superclass constructor, which is when mContext is read
     * here.
     */
    private int avatarOverlap = DensityUtil.dp2px(mContext, 5.0F);

    public BarAvatarAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_imageview);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, NewResponse<User> item) {
        ImageView iv = helper.getImageView(R.id.iv);
        ImageLoader.loadCircle(mContext, item.getData().getThumAvatar(), iv, R.drawable.nopic_circle);
        if (position != 0) {
            // At a density of 2 the overlap is 10 px, so position 2 is shifted by -20 px.
            iv.setTranslationX(-avatarOverlap * position);
        }
    }
}
