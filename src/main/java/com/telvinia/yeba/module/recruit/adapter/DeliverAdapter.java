/*
 * Fills each item_deliver row of the paged "my applications" list with a rounded bar logo
 * (nopic_round placeholder), job title, bar name, wage, status name and the creation time passed
 * through DateUtils2.timeAgoFromString.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.Deliver;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DateUtils2;

/**
 * 我的投递: 酒吧logo, 职位, 酒吧, 薪资, 状态, 投递时间
 */
public class DeliverAdapter extends BaseFooterAdapter<Deliver> {

    public DeliverAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_deliver);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, Deliver item) {
        ImageLoader.loadRounded(context, item.getBar_logo(), helper.getImageView(R.id.iv_logo), R.drawable.nopic_round);
        helper.setText(R.id.tv_job_title, item.getAdvertise_name());
        helper.setText(R.id.tv_bar, item.getBar_name());
        String wageType = item.getWage_type_name();
        // The wage gets "/" plus the first character of the wage type name. For example, wage 5000
        // with type name "month" gives "¥ 5000/m", and a null or empty type name gives just "¥
        // 5000".
        helper.setText(R.id.tv_wage, "¥ " + item.getWage()
                + (wageType == null || wageType.length() == 0 ? "" : "/" + wageType.charAt(0)));
        helper.setText(R.id.tv_status, item.getStatus_name());
        helper.setText(R.id.tv_time, DateUtils2.timeAgoFromString(item.getCreated_at()));
    }
}
