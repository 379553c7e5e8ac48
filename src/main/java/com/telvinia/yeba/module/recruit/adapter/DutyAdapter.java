/*
 * Binds each Duty to a row of item_resume_classify, loading its logo into iv_logo with a round
 * placeholder and writing its name into tv_name.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.glide.ImageLoader;

public class DutyAdapter extends BGARecyclerViewAdapter<Duty> {
    private Context context;

    public DutyAdapter(final RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_resume_classify);
        // The RecyclerView's context is taken once here and reused by every fillData call for
        // image loading.
        context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, Duty model) {
        ImageLoader.load(context, model.getDuty_logo(),
                helper.getImageView(R.id.iv_logo), R.drawable.nopic_circle);
        helper.getTextView(R.id.tv_name).setText(model.getDuty_name());
    }
}
