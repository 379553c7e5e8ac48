/*
 * Paged adapter with a footer for job position rows. Both convertItem here and
 * PositionAdapter.fillData call the static bindPosition, which fills item_position with the title,
 * wage, experience, region, bar name and bar logo. Null region or bar data falls back to the
 * R.string.without text.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.StringUtils;

/**
 * 职位列表(分页): 职位名称, 薪资, 经验, 区域, 酒吧
 */
public class RecruitPositionAdapter extends BaseFooterAdapter<PositionData> {

    public RecruitPositionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_position);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, PositionData item) {
        bindPosition(helper, item);
    }

    /**
     * 职位条目(item_position)的填充, 首页热门职位也用它
     */
    static void bindPosition(BGAViewHolderHelper helper, PositionData item) {
        helper.setText(R.id.tv_job_title, item.getAdvertise_name());
        String wageType = item.getWage_type_name();
        // Same wage format as the application list: wage 5000 with type name "month" gives "¥
        // 5000/m", and a null or empty type gives "¥ 5000".
        helper.setText(R.id.tv_wage, "¥ " + item.getWage()
                + (wageType == null || wageType.length() == 0 ? "" : "/" + wageType.charAt(0)));
        helper.setText(R.id.tv_ex, item.getJob_experience_type_name());
        // A missing region, and below a missing bar, show the R.string.without text instead.
        helper.setText(R.id.tv_city, item.getRegion() == null ? StringUtils.getString(R.string.without)
                : item.getRegion().getName());
        BarInfo barInfo = item.getBar();
        helper.setText(R.id.tv_bar, barInfo == null ? StringUtils.getString(R.string.without) : barInfo.getName());
        // The method is static, so the context comes from the convert view. Without a bar an empty
        // URL is passed along with the nopic_round placeholder.
        ImageLoader.loadRounded(helper.getConvertView().getContext(), barInfo == null ? "" : barInfo.getLogo(),
                helper.getImageView(R.id.iv_logo), R.drawable.nopic_round);
    }
}
