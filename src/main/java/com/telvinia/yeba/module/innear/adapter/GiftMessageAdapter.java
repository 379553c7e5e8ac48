/*
 * Shows received-gift notifications: the giver's avatar and nickname, plus a line saying how many
 * of which gift they sent. When the event carries no gift, the row shows a "deleted item" text and
 * passes a null image to the cell view.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.view.CellItemView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class GiftMessageAdapter extends BaseFooterAdapter<NewResponse<SendGiftEvent>> {
    private Context context;

    public GiftMessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_giftmessage);
        this.context = recyclerView.getContext();
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, NewResponse<SendGiftEvent> item) {
        CellItemView itemView = helper.getView(R.id.cellItemView);
        SendGiftEvent data = item.getData();
        Gift gift = data.getGift();
        // The data, its giver and the click count are read without null checks. Only a missing
        // gift is handled.
        itemView
                .loadAvatar(context, data.getGiver().getThumAvatar())
                .setDesc(data.getGiver().getNickname())
                .setContent(gift == null ? context.getString(R.string.item_deleted) : context.getString(R.string.fill_send_me_gift, data.getClick(), gift.getName()))
                .setGiftImage(context, gift == null ? null : gift.getImage());
    }
}
