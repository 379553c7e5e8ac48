/*
 * Shows one circular avatar per user entry, loaded from the user's thumbnail URL, with a circle
 * drawable passed to ImageLoader as the fallback image.
 */
package com.telvinia.yeba.module.main.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.ShapeUtils;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class AvatarAdapter extends BGARecyclerViewAdapter<MetaData<User, DoubleResult>> {

    private Context context;
    /**
     * Built once in the constructor from the white colour resource, and the same instance is set
     * as the background of every bound avatar.
     */
    private GradientDrawable background;

    public AvatarAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_chat_near_avatar);
        // The context comes from the RecyclerView, so this adapter needs no Activity.
        context = recyclerView.getContext();
        background = ShapeUtils.createDrawable(context, R.color.white);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MetaData<User, DoubleResult> item) {
        ImageView imageView = helper.getImageView(R.id.iv_avatar);
        imageView.setBackground(background);
        ImageLoader.loadCircle(context, item.getData().getThumAvatar(), imageView, R.drawable.nopic_circle);
    }
}
