/*
 * Shows the gift animations currently visible in a chat room, one row per gift event. addGift
 * either refreshes a matching existing row or inserts the event by the gift's sort number. It then
 * schedules a delayed message that, after the gift's show time, posts the event to the default
 * EventBus marked for removal. Handler and adapter share the item objects: the pending message's
 * obj is the item itself, and that identity is how a repeat gift finds and restarts its timer.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;

import java.lang.ref.WeakReference;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import org.greenrobot.eventbus.EventBus;

public class GiftRoomAdapter extends BGARecyclerViewAdapter<SendGiftEvent> {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Payload passed to notifyItemChanged, so a bound row can be refreshed in part instead of
     * fully rebinding.
     */
    public static final String ACTION_GIFT_REFRESH = "action_gift_refresh";
    private final GiftHandler handler = new GiftHandler(this);

    /**
     * Static, with a weak reference, so pending delayed messages do not keep the adapter alive.
     * The event is posted only while the adapter still exists.
     */
    static class GiftHandler extends Handler {
        WeakReference<GiftRoomAdapter> outerRef;

        public GiftHandler(GiftRoomAdapter outer) {
            this.outerRef = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftRoomAdapter outer = outerRef.get();
            if (outer != null) {
                EventBus.getDefault().post(msg.obj);
            }
        }
    }

    public GiftRoomAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_chatroom_gift);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SendGiftEvent item) {
        User giver = item.getGiver();
        User recipient = item.getRecipient();
        Gift gift = item.getGift();
        // Rows whose giver, recipient or gift is missing are left unbound.
        if (giver == null || recipient == null || gift == null) {
            return;
        }
        ImageLoader.loadCircle(context, giver.getThumAvatar(), helper.getImageView(R.id.iv_avatar_send), R.drawable.nopic_circle);
        TextView tv_nickname_receiver = helper.getTextView(R.id.tv_nickname_receiver);
        TextView tv_nickname_send = helper.getTextView(R.id.tv_nickname_send);
        tv_nickname_receiver.setText(recipient.getNickname());
        tv_nickname_send.setText(giver.getNickname());
        ImageView iv_gift = helper.getImageView(R.id.iv_gift);
        ImageLoader.load(iv_gift.getContext(), gift.getImage(), iv_gift);
        helper.getTextView(R.id.tv_clicknumber).setText(item.getRightClick() + "");
    }

    /**
     * The item itself is both the message obj and the removal flag holder. The delay is the gift's
     * show time in milliseconds.
     */
    private void scheduleRemoval(SendGiftEvent item) {
        Message message = Message.obtain();
        message.what = 1;
        item.isRemove = true;
        message.obj = item;
        handler.sendMessageDelayed(message, item.getGift().getShowTime());
    }

    /**
     * includeList is expected to return the matching event already in the list, or null if there
     * is none.
     */
    public void addGift(SendGiftEvent item) {
        SendGiftEvent tempGift = item.includeList(mDatas);
        if (tempGift != null) {
            notifyItemChanged(mDatas.indexOf(tempGift), ACTION_GIFT_REFRESH);
            // The timer restarts only if a removal is still pending. The matching message is
            // removed and a new one is queued, so each repeat extends the display by a full show
            // time from that moment.
            if (handler.hasMessages(1, tempGift)) {
                handler.removeMessages(1, tempGift);
                scheduleRemoval(tempGift);
            }
        } else {
            // A new event starts its displayed click count at the count it arrived with.
            item.setRightClick(item.getClick());
            insertSorted(item);
            scheduleRemoval(item);
        }
    }

    /**
     * Places the item after the last existing entry with a larger sort number, keeping the list in
     * descending sort order. Example: with existing numbers [5, 3, 1] and a new 2, 2<5 gives index
     * 1 and 2<3 gives index 2, but 2<1 fails, so the item goes at index 2. A new 3 lands at index
     * 1, ahead of the existing 3.
     */
    private void insertSorted(SendGiftEvent item) {
        int listSize = mDatas.size();
        int insertIndex = 0;
        for (int i = 0; i < listSize; i++) {
            int giftSortNumber = item.getGift().getSort_number();
            SendGiftEvent tempGift = mDatas.get(i);
            int sortNumber = tempGift.getGift().getSort_number();
            if (giftSortNumber < sortNumber) {
                insertIndex = i + 1;
            }
        }
        addItem(insertIndex, item);
        //插入到顶部时，滚动到最顶部
        if (insertIndex == 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
