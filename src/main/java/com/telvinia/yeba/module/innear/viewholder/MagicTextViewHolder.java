/*
 * Holds a row whose text is drawn in a MagicTextView inside an UnLimitWidthLayout. A tap on that
 * layout reports the tapped view and the row's adapter position to an item listener, which may be
 * absent.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.MagicTextView;
import com.telvinia.yeba.customView.UnLimitWidthLayout;
import com.telvinia.yeba.module.innear.adapter.ItemClickListener;

public class MagicTextViewHolder extends UserInfoViewHolder implements View.OnClickListener {
    public MagicTextView contentView;
    public UnLimitWidthLayout layoutView;
    private ItemClickListener clickListener;

    public ImageView imageView;

    public MagicTextViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        contentView = itemView.findViewById(R.id.tv_content);
        layoutView = itemView.findViewById(R.id.unLimitWidthLayout);
        // Only the wrapping layout takes taps; the content view gets no listener of its own.
        layoutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing.
        if(clickListener!=null){
            clickListener.onItemClick(v,getAdapterPosition());

        }
    }
}
