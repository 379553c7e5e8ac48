/*
 * Binds a reward row made of content, occupancy time, photo, count, theme image and two bottom
 * labels. Taps go to the item listener and long presses to the long-click listener, each with the
 * row's adapter position.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.adapter.ItemClickListener;
import com.telvinia.yeba.module.innear.adapter.ItemLongClickListener;

public class RewardViewHolder extends UserInfoViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView contentView;
    public TextView occupyTimeView;
    public ImageView photoImage;
    public ConstraintLayout rewardLayout;
    public TextView numView;
    public FrameLayout photoLayout;
    public ImageView themeImage;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    public View bottomDivider;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public RewardViewHolder(View itemView, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        contentView = itemView.findViewById(R.id.tv_content);
        occupyTimeView = itemView.findViewById(R.id.tv_occupy_time);
        photoImage = itemView.findViewById(R.id.iv_photo);
        rewardLayout = itemView.findViewById(R.id.cl_reward);
        numView = itemView.findViewById(R.id.tv_num);
        photoLayout = itemView.findViewById(R.id.fl_photo);
        themeImage = itemView.findViewById(R.id.iv_theme);
        bottomLeftView = itemView.findViewById(R.id.tv_bottom_left);
        bottomRightView = itemView.findViewById(R.id.tv_bottom_right);
        // The divider, theme image, time and count views get no listeners; they are looked up only
        // for the adapter to fill.
        bottomDivider = itemView.findViewById(R.id.view_bottom);


        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);

        photoLayout.setOnClickListener(this);
        // The long press is taken on the inherited bubble layout, so the listener receives
        // bubbleLayout as the view.
        bubbleLayout.setOnLongClickListener(this);
        photoLayout.setOnLongClickListener(this);

        rewardLayout.setOnClickListener(this);

        // Each bottom label is wired on its own, so the listener can tell them apart by the view
        // it receives.
        bottomRightView.setOnClickListener(this);
        bottomLeftView.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        this.clickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        this.longClickListener.onItemLongClick(view, getAdapterPosition());
        // Returning true consumes the long press, so no tap follows it.
        return true;
    }
}
