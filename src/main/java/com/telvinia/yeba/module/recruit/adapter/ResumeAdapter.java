/*
 * Fills each item_recruit_resume row on the recruit home page with a circular avatar from the
 * user's thumbnail (nopic_circle placeholder), the nickname, the duty name or the R.string.without
 * text, and a salary string built from R.string.fill_money.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.StringUtils;

/**
 * 夜聘首页的简历(热门/最新): 头像, 昵称, 职位, 期望薪资
 */
public class ResumeAdapter extends BGARecyclerViewAdapter<ResumeInfo> {

    public ResumeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recruit_resume);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ResumeInfo model) {
        // An empty URL is passed when the resume has no user.
        ImageLoader.loadCircle(mContext, model.getUser() == null ? "" : model.getUser().getThumAvatar(),
                helper.getImageView(R.id.iv_avatar), R.drawable.nopic_circle);
        helper.setText(R.id.tv_name, model.getNickname());
        helper.setText(R.id.tv_duty, model.getDuty() == null ? StringUtils.getString(R.string.without)
                : model.getDuty().getDuty_name());
        // Only wage_type 1 selects the day unit; any other value, 0 included, selects month. For
        // example, wage 200 with type 1 is formatted as fill_money(200, day).
        String wageType = model.getWage_type() == 1 ?
                StringUtils.getString(R.string.day) : StringUtils.getString(R.string.month);
        helper.setText(R.id.tv_salary, StringUtils.getFormattedString(R.string.fill_money, model.getWage(), wageType));
    }
}
