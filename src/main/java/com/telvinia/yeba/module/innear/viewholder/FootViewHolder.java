/*
 * Holds a footer row with a single text view; it extends RecyclerView.ViewHolder directly, so it
 * has none of the avatar, name or time views.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;

public class FootViewHolder extends RecyclerView.ViewHolder {
    public TextView footView;

    public FootViewHolder(View itemView) {
        super(itemView);
        footView = itemView.findViewById(R.id.tv_foot);
    }
}
