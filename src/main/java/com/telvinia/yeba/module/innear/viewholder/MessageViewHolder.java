/*
 * Binds a text message row and sends its gestures to three callbacks. Taps go to the item listener
 * and long presses on the avatar or content go to the long-click listener. When a user listener is
 * given, the content instead uses double-tap detection that reports its text.
 */
package com.telvinia.yeba.module.innear.viewholder;

import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.MagicTextView;
import com.telvinia.yeba.module.innear.adapter.ItemClickListener;
import com.telvinia.yeba.module.innear.adapter.ItemLongClickListener;
import com.telvinia.yeba.module.innear.adapter.UserClickListener;

public class MessageViewHolder extends UserInfoViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private UserClickListener textClickListener;

    public MagicTextView contentView;
    public TextView stateView;

    public MessageViewHolder(View itemView, ItemClickListener clickListener, ItemLongClickListener longClickListener, UserClickListener dclickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.textClickListener = dclickListener;

        contentView = itemView.findViewById(R.id.tv_content);
        stateView = itemView.findViewById(R.id.msg_state);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        // The state view is missing from some layouts, so it is wired only when found.
        if (stateView != null) {
            stateView.setOnClickListener(this);
        }
        contentView.setOnLongClickListener(this);
        // Without a user listener, a single tap on the content counts as an item click. With one,
        // single taps on the content never reach the item listener.
        if (dclickListener == null) {
            contentView.setOnClickListener(this);

        } else {
            contentView.setOnClickListener(new DoubleClickListener());

        }
    }

    @Override
    public void onClick(View v) {
        this.clickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        this.longClickListener.onItemLongClick(view, getAdapterPosition());
        // Returning true consumes the long press, so no tap is delivered after it.
        return true;
    }

    /**
     * Counts taps in pairs. The first tap records a time, and the second fires only if it comes
     * less than 1000 ms later: taps at 0 and 700 ms report the text, while taps at 0 and 1500 ms
     * do not. Either way the count and both times reset.
     */
    class DoubleClickListener implements View.OnClickListener {
        int clickCount = 0;
        long firstClickTime = 0;
        long secondClickTime = 0;

        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount == 1) {
                firstClickTime = System.currentTimeMillis();
            } else if (clickCount == 2) {
                secondClickTime = System.currentTimeMillis();
                if (secondClickTime - firstClickTime < 1000) {
                    textClickListener.onUserClick(contentView, contentView.getText().toString());
                }
                clickCount = 0;
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
    }
}
