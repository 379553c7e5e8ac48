/*
 * Binds each user in a footer-capable list to a round avatar and a nickname coloured by gender.
 * The activity passed to the constructor serves both image loading and colour lookup.
 */
package com.telvinia.yeba.module.bar.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;

/**
 * 酒吧附近的人
 *
 */
public class BarNearAdapter extends BaseFooterAdapter<NewResponse<User>> {

    private Activity activity;

    public BarNearAdapter(RecyclerView recyclerView, final Activity activity) {
        super(recyclerView, R.layout.item_bar_near);
        this.activity = activity;
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, NewResponse<User> item) {
        User user = item.getData();
        ImageView iv_avatar = helper.getImageView(R.id.iv_avatar);
        ImageLoader.loadCircle(activity, user.getThumAvatar(), iv_avatar, R.drawable.nopic_circle);
        TextView tv_grid_name = helper.getTextView(R.id.tv_grid_name);
        tv_grid_name.setText(user.getNickname());
        // Gender 1 gives btn_blue_normal; any other value gives light_red.
        if (user.getGender() == 1) {
            tv_grid_name.setTextColor(activity.getResources().getColor(R.color.btn_blue_normal));
        } else {
            tv_grid_name.setTextColor(activity.getResources().getColor(R.color.light_red));
        }
    }
}
