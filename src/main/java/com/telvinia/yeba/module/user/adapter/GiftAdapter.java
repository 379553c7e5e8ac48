/*
 * Shows gift images from each Gift's image URL, limited to at most four items.
 */
package com.telvinia.yeba.module.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.glide.ImageLoader;

public class GiftAdapter extends BGARecyclerViewAdapter<Gift> {
    private Context context;

    public GiftAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_gifts);
        context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Gift item) {
        ImageView imageView = helper.getImageView(R.id.iv_gift);
        ImageLoader.load(context, item.getImage(), imageView);
    }

    @Override
    public int getItemCount() {
        // Up to four gifts, the base count is returned; with more, the count is fixed at 4, so six
        // gifts show only the first four.
        return mDatas.size() <= 4 ? super.getItemCount() : 4;
    }
}
