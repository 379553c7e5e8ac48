/*
 * Holds one image cell and forwards a tap anywhere on the cell to FindAdapter's item-click
 * listener, along with the row's adapter position.
 */
package com.telvinia.yeba.module.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;

public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView imageView;
    private FindAdapter.OnItemClickListener listener;

    public ImageViewHolder(View itemView, FindAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        imageView = (ImageView) itemView.findViewById(R.id.iv);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the current position, which can be NO_POSITION while the
        // adapter is changing.
        listener.onItemClick(v, getAdapterPosition());
    }
}
