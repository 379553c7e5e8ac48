/*
 * Binds a red packet row. A tap on the avatar or packet image goes to the item listener, and a
 * long press on the avatar goes to the long-click listener, each with the row's adapter position.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.adapter.ItemClickListener;
import com.telvinia.yeba.module.innear.adapter.ItemLongClickListener;

public class RedPacketViewHolder extends UserInfoViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    public ImageView packetView;

    public RedPacketViewHolder(View itemView, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        packetView = itemView.findViewById(R.id.iv_red_packet);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);

        // The packet image answers taps only; a long press on it is not reported.
        packetView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Neither listener is null-checked, so the caller must pass non-null ones.
        this.clickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        this.longClickListener.onItemLongClick(view, getAdapterPosition());
        return true;
    }
}
