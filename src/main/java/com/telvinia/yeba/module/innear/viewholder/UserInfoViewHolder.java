/*
 * Base holder for the message rows, looking up the time, VIP, bubble, avatar, name, sex and level
 * views the subclasses share. Subclasses then add their own views and attach listeners to avatar
 * or bubbleLayout.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;

public class UserInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView timeView;
    public LinearLayout timeLayout;
    public ImageView vipHeader;
    public ImageView vipAvatar;
    public RelativeLayout bubbleLayout;
    public ImageView avatar;
    public TextView nameView;
    public TextView sexView;
    public ImageView levelView;

    /**
     * findViewById gives null for ids missing from a row's layout, so a subclass that wires avatar
     * needs a layout containing iv_avatar.
     */
    public UserInfoViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_time);
        timeLayout = itemView.findViewById(R.id.ll_time);
        vipHeader = itemView.findViewById(R.id.iv_vip_header);
        vipAvatar = itemView.findViewById(R.id.iv_avatar_vip);
        bubbleLayout = itemView.findViewById(R.id.rl_buddle);
        avatar = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        sexView = itemView.findViewById(R.id.tv_sex);
        levelView = itemView.findViewById(R.id.iv_level);
    }
}
