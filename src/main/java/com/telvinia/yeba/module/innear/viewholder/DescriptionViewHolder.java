/*
 * Looks up the tv_desc text of a row on top of the inherited header views, with the same shape as
 * DescViewHolder.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;

public class DescriptionViewHolder extends UserInfoViewHolder {
    public TextView descView;

    public DescriptionViewHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.tv_desc);
    }
}
