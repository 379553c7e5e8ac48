/*
 * Holds a row that adds a description text view, found by tv_desc, to the shared header views it
 * inherits from UserInfoViewHolder.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;

public class DescViewHolder extends UserInfoViewHolder {
    public TextView descView;

    public DescViewHolder(View itemView) {
        super(itemView);
        this.descView = itemView.findViewById(R.id.tv_desc);
    }


}
