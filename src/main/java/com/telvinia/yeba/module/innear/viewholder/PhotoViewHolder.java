/*
 * Binds a photo message row by looking up the caption, image, frame and bottom-right label once.
 * Taps on the avatar or label, and long presses on the avatar, are reported with the row's adapter
 * position.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.adapter.ItemClickListener;
import com.telvinia.yeba.module.innear.adapter.ItemLongClickListener;

public class PhotoViewHolder extends UserInfoViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView contentView;
    public ImageView photoView;
    public FrameLayout photoLayout;
    public TextView bottomRightView;

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public PhotoViewHolder(View itemView, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        contentView = itemView.findViewById(R.id.tv_content);
        photoView = itemView.findViewById(R.id.iv_photo);
        photoLayout = itemView.findViewById(R.id.fl_photo);
        bottomRightView = itemView.findViewById(R.id.tv_bottom_right);

        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        // The photo frame and image get no listener here, so taps on the picture itself are not
        // reported by this holder.
        bottomRightView.setOnClickListener(this);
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
