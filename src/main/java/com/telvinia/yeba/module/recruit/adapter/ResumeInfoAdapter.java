/*
 * Fills a resume summary row from a ResumeInfo: nickname, work years, advantage, target city,
 * rounded avatar, salary with its unit, gender icon, and photo and video markers. An empty
 * advantage or target city falls back to a placeholder string, and all text is built from string
 * resources through StringUtils. Only convertItem is supplied here; the rest of the row handling
 * comes from BaseFooterAdapter.
 */
package com.telvinia.yeba.module.recruit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.SquareImageView;

public class ResumeInfoAdapter extends BaseFooterAdapter<com.obdanex.yebabase.bean.gsonbean.ResumeInfo> {

    private Context context9;

    public ResumeInfoAdapter(RecyclerView recyclerView, int contentViewId) {
        super(recyclerView, contentViewId);
        context9 = recyclerView.getContext();
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, final int position, final com.obdanex.yebabase.bean.gsonbean.ResumeInfo modl) {
        helper.getTextView(R.id.tv_name).setText(modl.getNickname());
        helper.getTextView(R.id.tv_ex).setText(StringUtils.getFormattedString(R.string.fill_work_year, modl.getWork_age()));
        helper.getTextView(R.id.tv_content).setText(TextUtils.isEmpty(modl.getAdvantage()) ?
                StringUtils.getString(R.string.without) : modl.getAdvantage());
        String target = TextUtils.isEmpty(modl.getTarget_city()) ?
                StringUtils.getString(R.string.nothing) : modl.getTarget_city();

        helper.getTextView(R.id.tv_city).setText(StringUtils.getFormattedString(R.string.target, target));


        SquareImageView iv_avatar = (SquareImageView) helper.getView(R.id.iv_avatar);
        // getUser() must be non-null here, since its avatar is read without a check; corners are
        // rounded by 7dp converted to pixels.
        ImageLoader.loadRounded(context9, modl.getUser().getThumAvatar(), iv_avatar,
                R.drawable.nopic_round, DensityUtil.dp2px(context9, 7.0F));

        // A wage_type of 1 picks the day unit and any other value picks month, e.g. a wage of 200
        // with type 1 is formatted together with the day string.
        String wageType = modl.getWage_type() == 1 ?
                StringUtils.getString(R.string.day) : StringUtils.getString(R.string.month);
        helper.getTextView(R.id.tv_salary).setText(StringUtils.getFormattedString(R.string.fill_money, modl.getWage(), wageType));

        // Gender 1 shows the male icon; any other value shows the female one.
        helper.getImageView(R.id.iv_sex).setBackgroundResource(modl.getGender() == 1 ? R.drawable.icon_male : R.drawable.icon_female);
        // The photo and video lists must be non-null; an empty list hides its marker, a non-empty
        // one shows it.
        helper.getImageView(R.id.iv_photo).setVisibility(modl.getPhotos().size() == 0 ? View.GONE : View.VISIBLE);
        helper.getImageView(R.id.iv_video).setVisibility(modl.getVideos().size() == 0 ? View.GONE : View.VISIBLE);

    }
}
