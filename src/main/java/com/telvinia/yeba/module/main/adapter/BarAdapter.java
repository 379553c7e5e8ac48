/*
 * Shows nearby bars with logo, name, address and formatted distance, followed by the footer from
 * BaseFooterAdapter. The distance in each item's DoubleResult decides whether the cl_enter button
 * appears. When it does, the button's background image spins endlessly through startRotation; when
 * it does not, any running spin is cleared. Taps on cl_enter reach the adapter's item child click
 * listener.
 */
package com.telvinia.yeba.module.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.StringUtils;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 用来显示BarInfo + DoubleResult
 */

public class BarAdapter extends BaseFooterAdapter<MetaData<BarInfo, DoubleResult>> {
    public static final String ACTION_HUDONG = "action_hudong";
    public static final String ACTION_HUDONG_LEAVE = "action_hudong_leave";

    private Activity activity;

    public BarAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_bar);
        this.activity = activity;
    }

    @Override
    protected void setupItemHolder(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.cl_enter);
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, MetaData<BarInfo, DoubleResult> item) {
        BarInfo barInfo = item.getData();
        ImageView imageView = helper.getImageView(R.id.iv_bar);
        ImageLoader.load(activity, barInfo.getThumLogo(), imageView, R.drawable.no_pic_longround);
        helper.setText(R.id.tv_barname, barInfo.getName());
        helper.setText(R.id.tv_baraddress, barInfo.getAddress());
        // getMeta() must be non-null here, since getDistance is called on it directly.
        double distance = item.getMeta().getDistance();
        helper.setText(R.id.tv_barlength, StringUtils.formatDistance(distance));

        View clEnter = helper.getView(R.id.cl_enter);
        ImageView ivHudong = helper.getImageView(R.id.iv_hudong_bg);
        // Written as two negations, so the visible range is 0 to 600 inclusive. For example, 600.0
        // shows the button, while 600.5 and -1 hide it. NaN fails both comparisons and so shows
        // it.
        if (!(distance > 600.0) && !(distance < 0)) {
            clEnter.setVisibility(View.VISIBLE);
            startRotation(ivHudong, true);
        } else {
            clEnter.setVisibility(View.GONE);
            startRotation(ivHudong, false);
        }
    }

    /**
     * Runs on every bind, which resets recycled rows: in-range rows get a fresh animation that
     * replaces any earlier one, and out-of-range rows drop theirs.
     */
    private void startRotation(ImageView ivHudong, boolean clickable) {
        if (clickable) {
            // 设置旋转动画
            Animation animation = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1600);
            // 匀速
            animation.setInterpolator(new LinearInterpolator());
            ivHudong.startAnimation(animation);
        } else {
            if (ivHudong.getAnimation() != null) {
                ivHudong.clearAnimation();
            }
        }
    }
}
