// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first: received ones on the left, sent ones on the right.
 * Text shows with its emoji, other messages as their type's icon.
 */
public class EaseChatMessageList extends FrameLayout {
    private static final int VIEW_TYPE_RECEIVED = 0;
    private static final int VIEW_TYPE_SENT = 1;

    /**
     * This stub lists the messages in a RecyclerView, while EaseUI's own message list holds a
     * ListView inside a swipe-to-refresh layout.
     */
    private final RecyclerView recyclerView;
    private final List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recyclerView = createRecyclerView(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = createRecyclerView(context);
    }

    public EaseChatMessageList(Context context) {
        super(context);
        recyclerView = createRecyclerView(context);
    }

    private RecyclerView createRecyclerView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Shows this conversation. */
    public void init(EMConversation conversation) {
        this.conversation = conversation;
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Reloads the messages of the conversation. */
    public void refresh() {
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }

    /** Reloads and scrolls to the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    public interface MessageListItemClickListener {
        void onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView contentView;

        MessageHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
            contentView = (TextView) itemView.findViewById(R.id.tv_chatcontent);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {

        @Override
        public int getItemViewType(int position) {
            return messages.get(position).direct() == EMMessage.Direct.SEND ? VIEW_TYPE_SENT : VIEW_TYPE_RECEIVED;
        }

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == VIEW_TYPE_SENT ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message;
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        /**
         * Each row here gets only its content text and click listeners: no avatar image, nickname
         * or timestamp is bound, whereas EaseUI's chat rows also show the sender's avatar and the
         * message time.
         */
        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            final EMMessage message = messages.get(position);
            Context context = holder.itemView.getContext();
            holder.contentView.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(message, context)),
                    TextView.BufferType.SPANNABLE);
            holder.avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            holder.contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleClick(message);
                    }
                }
            });
            holder.contentView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
