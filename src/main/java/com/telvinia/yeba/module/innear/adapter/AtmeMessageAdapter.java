/*
 * Fills each row of a paged message list with a reusable cell view, picking one of three layouts
 * by a type value set from outside. Type 3 shows a fixed game-interaction label with the message.
 * Type 1 shows the sender's avatar, nickname and gender with the message text. Type 2 turns the
 * attached gift event into a "sent me a gift" sentence and adds the gift image. Call setType
 * before rows are bound, because binding reads the field on every row.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.adapter.BaseFooterAdapter;
import com.obdanex.yebabase.bean.gsonbean.AtmeMessage;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.StringUtils;
import com.obdanex.yebabase.view.CellItemView;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class AtmeMessageAdapter extends BaseFooterAdapter<AtmeMessage> {
    private Context context;
    /**
     * Row layout selector: 1 is a plain message, 2 is a gift, 3 is a game interaction. It starts
     * at 0, and no branch matches 0, so rows keep whatever the cell view already shows.
     */
    private int type;

    public AtmeMessageAdapter(RecyclerView recyclerView, int itemId) {
        super(recyclerView, itemId);
        this.context = recyclerView.getContext();
    }

    @Override
    protected void convertItem(BGAViewHolderHelper helper, int position, AtmeMessage item) {
        CellItemView itemView = helper.getView(R.id.cellItemView);
        if (type == 3) {
            // The timestamp is in seconds and is multiplied by 1000L to get milliseconds, so
            // 1700000000 becomes 1700000000000. The L suffix keeps the multiplication in long
            // arithmetic.
            itemView.setDesc(StringUtils.getString(R.string.interaction_game))
                    .setContent(item.getMessage())
                    .setDate(DateUtils2.formatDateMinute(item.getSend_message_timestamp() * 1000L));
        } else if (type == 1) {
            itemView.loadAvatar(context, item.getSponser_user_info().getThumAvatar())
                    .setDesc(item.getSponser_user_info().getNickname())
                    .setContent(item.getMessage())
                    .setSexSelected(item.getSponser_user_info().getGender())
                    .setDate(DateUtils2.formatDateMinute(item.getSend_message_timestamp() * 1000L));
        } else if (type == 2) {
            // Gift rows read the gift and its click count from the message's extension data and do
            // not check it for null.
            SendGiftEvent sendGiftEvent = item.getExt().getSendGiftEvent();
            itemView.loadAvatar(context, item.getSponser_user_info().getThumAvatar())
                    .setDesc(item.getSponser_user_info().getNickname())
                    .setContent(context.getString(R.string.fill_send_me_gift, sendGiftEvent.getClick(), sendGiftEvent.getGift().getName()))
                    .setSexSelected(item.getSponser_user_info().getGender())
                    .setGiftImage(context, sendGiftEvent.getGift().getImage())
                    .setDate(DateUtils2.formatDateMinute(item.getSend_message_timestamp() * 1000L));
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
