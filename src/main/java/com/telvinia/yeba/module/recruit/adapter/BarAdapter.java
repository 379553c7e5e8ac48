/*
 * Binds each paged entry's bar to a row that shows its rounded logo and its name; paging and the
 * footer come from BaseFooterAdapter.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.glide.ImageLoader;

/**
 * 夜聘首页: 招聘中的酒吧(logo + 名称), 分页加载
 */
public class BarAdapter extends BaseFooterAdapter<MetaData<BarInfo, DoubleResult>> {

    public BarAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recruit_bar);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, MetaData<BarInfo, DoubleResult> item) {
        // Each item wraps a BarInfo, and only that inner data is shown. A missing logo falls back
        // to the round placeholder.
        BarInfo barInfo = item.getData();
        ImageLoader.loadRounded(context, barInfo.getThumLogo(), helper.getImageView(R.id.iv_logo), R.drawable.nopic_round);
        helper.setText(R.id.tv_name, barInfo.getName());
    }
}
