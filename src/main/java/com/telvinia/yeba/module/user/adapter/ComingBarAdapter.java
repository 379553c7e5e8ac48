/*
 * Binds bar rows for a list that has a footer: each item pairs a BarInfo, used for the logo
 * thumbnail and name, with a DoubleResult, whose distance is formatted for display.
 */
package com.telvinia.yeba.module.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.StringUtils;

public class ComingBarAdapter extends BaseFooterAdapter<MetaData<BarInfo, DoubleResult>> {
    private Context context;

    public ComingBarAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_coming_bar);
        context = recyclerView.getContext();
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, MetaData<BarInfo, DoubleResult> item) {
        // The bar comes from the item's data part and the distance from its meta part, both read
        // from the same MetaData item.
        BarInfo barInfo = item.getData();
        DoubleResult doubleResult = item.getMeta();
        ImageLoader.load(context, barInfo.getThumLogo(), helper.getImageView(R.id.iv_bar));
        helper.setText(R.id.tv_name, (CharSequence) barInfo.getName());
        // The raw distance is turned into display text by StringUtils.formatDistance.
        helper.setText(R.id.tv_distance, (CharSequence) StringUtils.formatDistance(doubleResult.getDistance()));
    }
}
