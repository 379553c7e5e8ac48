/*
 * Renders the old chat room's message list from a list where index 0 is the newest message.
 * getItemViewType returns each message's type, and onCreateViewHolder inflates a layout and holder
 * for that type, with a fallback for unknown types. onBindViewHolder fills the shared time and
 * sender parts before the type-specific content. The adapter passes itself to holders as click,
 * long-click and user-click listener and forwards those events to the caller's ChildClickListener
 * and LongClickListener, skipping them while these are unset. addMessage, addMessages and
 * removeMessage change the list and notify the view.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.innear.viewholder.DescViewHolder;
import com.telvinia.yeba.module.innear.viewholder.DescriptionViewHolder;
import com.telvinia.yeba.module.innear.viewholder.GiftViewHolder;
import com.telvinia.yeba.module.innear.viewholder.MessageViewHolder;
import com.telvinia.yeba.module.innear.viewholder.RedPacketViewHolder;
import com.telvinia.yeba.module.innear.viewholder.RewardViewHolder;
import com.telvinia.yeba.module.innear.viewholder.RockPaperScissorsViewHolder;
import com.telvinia.yeba.module.innear.viewholder.UserInfoViewHolder;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 旧聊天室（ChatroomActivity）的消息列表适配器，列表倒序显示，第0条为最新消息
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemClickListener, ItemLongClickListener, UserClickListener {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * The list passed in is kept as-is, so the caller and this adapter share it; a null list is
     * replaced by a new empty one.
     */
    private final List<ChatroomMessage> messages;
    private final String selfName;
    /**
     * Default one-color array for text messages that have no magic color, in the same array form
     * that getMultiColors supplies.
     */
    private final int[] textColors = new int[]{Color.parseColor("#ffffff")};

    private ChildClickListener childClickListener;
    private LongClickListener longClickListener;
    private UnreadListener unreadListener;

    public MessageAdapter(BaseActivity activity, List<ChatroomMessage> messages) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.messages = messages == null ? new ArrayList<ChatroomMessage>() : messages;
        this.selfName = activity.getString(R.string.me);
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The self and opposite variants of a kind share a holder class and differ only in layout.
        // Any type not listed gets the unknown layout, which is bound below with the
        // old_version_cant_see text.
        switch (viewType) {
            case ChatroomMessage.SELFTEXT:
                return new MessageViewHolder(inflater.inflate(R.layout.item_chatroom_self, parent, false), this, this, this);
            case ChatroomMessage.OPPOSITETEXT:
                return new MessageViewHolder(inflater.inflate(R.layout.item_chatroom_opposite, parent, false), this, this, this);
            case ChatroomMessage.SELFREDPACKET:
                return new RedPacketViewHolder(inflater.inflate(R.layout.item_chatroom_self_red_packet, parent, false), this, this);
            case ChatroomMessage.OPPOSITEREDPACKET:
                return new RedPacketViewHolder(inflater.inflate(R.layout.item_chatroom_opposite_red_packet, parent, false), this, this);
            case ChatroomMessage.GIFT:
                return new GiftViewHolder(inflater.inflate(R.layout.item_chatroom_gift_list, parent, false), this);
            case ChatroomMessage.STARTCAIQUAN:
                return new RockPaperScissorsViewHolder(inflater.inflate(R.layout.item_chatroom_caiquan_start, parent, false), this);
            case ChatroomMessage.RESULTCAIQUAN:
                return new RockPaperScissorsViewHolder(inflater.inflate(R.layout.item_chatroom_caiquan_result, parent, false), this);
            case ChatroomMessage.ONLINE:
                return new DescViewHolder(inflater.inflate(R.layout.item_chatroom_game_notification, parent, false));
            case ChatroomMessage.SELFOCCUPYSCREEN:
                return new RewardViewHolder(inflater.inflate(R.layout.item_chatroom_self_occupyscreen, parent, false), this, this);
            case ChatroomMessage.OPPOSITEOCCUPYSCREEN:
                return new RewardViewHolder(inflater.inflate(R.layout.item_chatroom_opposite_occupyscreen, parent, false), this, this);
            default:
                return new DescriptionViewHolder(inflater.inflate(R.layout.item_chatroom_unknow, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatroomMessage message = messages.get(position);
        // Every holder built in onCreateViewHolder is cast to UserInfoViewHolder here, so each
        // holder class used must extend it.
        UserInfoViewHolder userInfoHolder = (UserInfoViewHolder) holder;
        bindTime(userInfoHolder, position, message);
        bindUserInfo(userInfoHolder, message);
        switch (message.getType()) {
            case ChatroomMessage.SELFTEXT:
            case ChatroomMessage.OPPOSITETEXT:
                MessageViewHolder messageHolder = (MessageViewHolder) holder;
                Spannable span = EaseSmileUtils.getSmiledText(activity, message.getContent());
                messageHolder.contentView.setText(span, TextView.BufferType.SPANNABLE);
                MagicColor magicColor = message.getCurrentMagicColor();
                messageHolder.contentView.setTextColor(magicColor == null ? textColors : magicColor.getMultiColors());
                // Not every text layout has a state view; where one exists, it is visible only
                // when isSuccess is false.
                if (messageHolder.stateView != null) {
                    messageHolder.stateView.setVisibility(message.isSuccess() ? View.GONE : View.VISIBLE);
                }
                break;
            case ChatroomMessage.SELFREDPACKET:
            case ChatroomMessage.OPPOSITEREDPACKET:
                RedPacketViewHolder redPacketHolder = (RedPacketViewHolder) holder;
                // A red packet whose shouldShake is true gets the shake icon; a missing packet
                // falls back to the normal icon.
                if (message.getRedPacket() != null && message.getRedPacket().shouldShake()) {
                    redPacketHolder.packetView.setImageResource(R.drawable.ic_shake_redpacket);
                } else {
                    redPacketHolder.packetView.setImageResource(R.drawable.ic_chatroom_redpacket);
                }
                break;
            case ChatroomMessage.GIFT:
                bindGift((GiftViewHolder) holder, message.getSendGiftEvent());
                break;
            case ChatroomMessage.STARTCAIQUAN:
            case ChatroomMessage.RESULTCAIQUAN:
                bindCaiquan((RockPaperScissorsViewHolder) holder, message);
                break;
            case ChatroomMessage.ONLINE:
                DescViewHolder onlineHolder = (DescViewHolder) holder;
                // The welcome text is fill_welcome_who formatted with the label, followed by the
                // user name.
                onlineHolder.descView.setText(StringUtils.getFormattedString(R.string.fill_welcome_who, message.getLabel())
                        + message.getUserName());
                break;
            case ChatroomMessage.SELFOCCUPYSCREEN:
            case ChatroomMessage.OPPOSITEOCCUPYSCREEN:
                bindOccupyScreen((RewardViewHolder) holder, message.getOccupyScreen());
                break;
            default:
                ((DescriptionViewHolder) holder).descView.setText(R.string.old_version_cant_see);
                break;
        }
        // Called on every bind, including when a row is rebound during scrolling.
        if (unreadListener != null) {
            // 倒序列表，显示到第position条说明下方未读最多还有position条
            unreadListener.onUnreadChanged(position);
        }
    }

    private void bindTime(UserInfoViewHolder holder, int position, ChatroomMessage message) {
        // Layouts without a time header skip time binding entirely.
        if (holder.timeLayout == null) {
            return;
        }
        long time = message.getSubTime();
        // position + 1 is the next older message, shown above this one; if the two are close
        // enough in time, this row's header is hidden. For example, with positions 0 and 1 close
        // together, only position 1 shows a time. The last index, the oldest loaded message,
        // always shows its time.
        if (position + 1 < getItemCount() && DateUtils2.isCloseEnough(messages.get(position + 1).getSubTime(), time)) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateUtils2.timeAgoFromDate(new Date(time)));
        }
    }

    private void bindUserInfo(UserInfoViewHolder holder, ChatroomMessage message) {
        // Each view is checked because the layouts differ. Gender 1 clears the sexView selection,
        // and any other value selects it.
        if (holder.avatar != null) {
            ImageLoader.loadCircle(activity, message.getThumAvatar(), holder.avatar, R.drawable.nopic_circle);
        }
        if (holder.nameView != null) {
            holder.nameView.setText(message.getUserName());
        }
        if (holder.sexView != null) {
            holder.sexView.setSelected(message.getGender() != 1);
        }
        // VIP and level views are always hidden here; vipHeader is taken to be present whenever
        // vipAvatar is.
        if (holder.vipAvatar != null) {
            holder.vipAvatar.setVisibility(View.GONE);
            holder.vipHeader.setVisibility(View.GONE);
        }
        if (holder.levelView != null) {
            holder.levelView.setVisibility(View.GONE);
        }
    }

    private void bindGift(GiftViewHolder giftHolder, SendGiftEvent event) {
        // If the event, giver, recipient or gift is missing, the holder's views are left as they
        // are.
        if (event == null) {
            return;
        }
        User sendUser = event.getGiver();
        User receiver = event.getRecipient();
        Gift gift = event.getGift();
        if (sendUser != null && receiver != null && gift != null) {
            // isMe replaces the user's own nickname with the "me" string loaded in the
            // constructor. The count is shown as "×" followed by the click value, e.g. ×3.
            giftHolder.sendView.setText(isMe(sendUser.getId()) ? selfName : sendUser.getNickname());
            giftHolder.receiverView.setText(isMe(receiver.getId()) ? selfName : receiver.getNickname());
            giftHolder.sendView.setSelected(sendUser.getGender() != 1);
            giftHolder.receiverView.setSelected(receiver.getGender() != 1);
            giftHolder.giftNameView.setText(gift.getName());
            giftHolder.giftNumberView.setText("×" + event.getClick());
            ImageLoader.load(activity, gift.getImage(), giftHolder.giftImage);
        }
    }

    private void bindCaiquan(RockPaperScissorsViewHolder holder, ChatroomMessage message) {
        Caiquan caiquan = message.getCaiquan();
        if (caiquan == null) {
            return;
        }
        User sponsor = caiquan.getSponsor();
        // The "me" check uses the sponsor ID field on the caiquan, while the name and gender come
        // from the sponsor User object.
        holder.startView.setText(isMe(caiquan.getSponsor_user_id()) ? selfName : sponsor.getNickname());
        holder.startView.setSelected(sponsor.getGender() != 1);
        // Start messages show only the sponsor. Result messages also show the challenger, the
        // sponsor's bet formatted with fill_Yb, and the outcome.
        if (message.getType() == ChatroomMessage.RESULTCAIQUAN) {
            User challenger = caiquan.getChallenger();
            holder.resultNameView.setText(isMe(caiquan.getChallenger_user_id()) ? selfName : challenger.getNickname());
            holder.resultNameView.setSelected(challenger.getGender() != 1);
            holder.goldView.setText(StringUtils.getFormattedString(R.string.fill_Yb, caiquan.getSponsor_bet_yb()));
            // A winner ID of "0" shows planish, the challenger's ID shows haswin, and any other
            // winner shows hasfail.
            if ("0".equals(caiquan.getWinner_user_id())) {
                holder.resultView.setText(R.string.planish);
            } else if (caiquan.getChallenger_user_id().equals(caiquan.getWinner_user_id())) {
                holder.resultView.setText(R.string.haswin);
            } else {
                holder.resultView.setText(R.string.hasfail);
            }
        }
    }

    private void bindOccupyScreen(RewardViewHolder holder, OccupyScreen screen) {
        if (screen == null) {
            return;
        }
        holder.contentView.setText(screen.getContent());
        List<String> images = screen.getImages();
        // Only the first image is shown. The count badge appears for two or more images, so 3
        // images shows "3", and a single image hides the badge. A null or empty list hides the
        // whole photo area.
        if (images != null && images.size() > 0) {
            holder.photoLayout.setVisibility(View.VISIBLE);
            ImageLoader.load(activity, images.get(0), holder.photoImage, R.drawable.nopic_round);
            if (images.size() == 1) {
                holder.numView.setVisibility(View.GONE);
            } else {
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setText(images.size() + "");
            }
        } else {
            holder.photoLayout.setVisibility(View.GONE);
        }
        // The duration fills the occupyscreen_time string.
        holder.occupyTimeView.setText(activity.getString(R.string.occupyscreen_time, screen.getDuration()));
    }

    private boolean isMe(String userId) {
        // Returns false when AppGlobals.currentUser is null.
        return AppGlobals.currentUser != null && AppGlobals.currentUser.getId().equals(userId);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * 加载历史消息，追加到列表末尾（界面顶部）
     */
    public void addMessages(List<ChatroomMessage> list) {
        // The range starts at the old size, so existing rows keep their positions. For example, 20
        // messages plus 10 older ones notifies positions 20 to 29.
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * 新消息插入到第0条（界面底部）
     */
    public void addMessage(ChatroomMessage message) {
        // Every existing message moves up one position.
        messages.add(0, message);
        notifyItemInserted(0);
    }

    public void removeMessage(int position) {
        // position must be a valid index into the shared list; later items shift down by one.
        messages.remove(position);
        notifyItemRemoved(position);
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setUnreadListener(UnreadListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    @Override
    public void onItemClick(View v, int position) {
        // NO_POSITION is what a holder reports when its item is gone or not yet laid out; such
        // clicks are ignored.
        if (childClickListener != null && position != RecyclerView.NO_POSITION) {
            childClickListener.onItemChildClick(v, position);
        }
    }

    @Override
    public void onItemLongClick(View v, int position) {
        if (longClickListener != null && position != RecyclerView.NO_POSITION) {
            longClickListener.onItemLongClick(v, position);
        }
    }

    /**
     * 双击文字消息时带出文字
     */
    @Override
    public void onUserClick(View v, String content) {
        // This callback is not filtered by position; it is forwarded only when a
        // ChildClickListener is set.
        if (childClickListener != null) {
            childClickListener.onShowText(v, content);
        }
    }

    public interface ChildClickListener {
        void onItemChildClick(View view, int position);

        void onShowText(View view, String content);
    }

    public interface LongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface UnreadListener {
        /**
         * Receives the position of each row as it is bound.
         */
        void onUnreadChanged(int refreshedCount);
    }
}
