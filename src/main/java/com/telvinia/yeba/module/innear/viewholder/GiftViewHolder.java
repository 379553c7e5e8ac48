/*
 * Binds a gift row by looking up the sender, receiver, gift name, count, image and layout views
 * once. Taps on the sender or receiver name go to the shared item listener along with the row's
 * adapter position.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.module.innear.adapter.ItemClickListener;
import com.obdanex.yebabase.util.StringUtils;

public class GiftViewHolder extends UserInfoViewHolder implements View.OnClickListener {
    public TextView sendView;
    public TextView receiverView;
    public TextView giftNameView;
    public TextView giftNumberView;
    public LinearLayout giftLayout;
    public ImageView giftImage;
    private ItemClickListener listener;

    public GiftViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        sendView = itemView.findViewById(R.id.tv_send);
        receiverView = itemView.findViewById(R.id.tv_receiver);
        giftNameView = itemView.findViewById(R.id.tv_gift_name);
        giftNumberView = itemView.findViewById(R.id.tv_gift_number);
        giftLayout = itemView.findViewById(R.id.ll_gift);
        giftImage = itemView.findViewById(R.id.iv_gift);

        // Only the two name views take taps; the gift image and layout are only there for the
        // adapter to fill.
        receiverView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            // A name whose text equals the localized "me" string is ignored, so tapping one's own
            // name does nothing, and any other text is passed on. The listener is called without a
            // null check, so the caller must pass a non-null one.
            if(!((TextView) view).getText().toString().equals(StringUtils.getString(R.string.me))){
                listener.onItemClick(view, getAdapterPosition());

            }
        }
    }


}
