/*
 * Popup menu shown over a long-pressed chatroom message. The constructor inflates the menu once,
 * wires copy, mute and delete, and hides the reoccupy item. Each show() stores the anchor, message
 * id and sender id. A later click closes the popup and hands the matching stored value to the
 * Listener. Copy is offered only when the anchor is a TextView, because on click its text is read
 * back from that view.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvinia.yeba.R;

/**
 * Description: 旧版聊天室管理员长按消息弹出的菜单：复制、禁言、删除
 */
public class MessageMenuDialog implements View.OnClickListener {

    private PopupWindow popupWindow;
    private TextView copyView;
    private Listener listener;
    private View anchorView;
    private int messageId;
    private String senderId;
    private int popupHeight;

    public MessageMenuDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_chatroom, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        copyView = (TextView) contentView.findViewById(R.id.tv_copy);
        copyView.setOnClickListener(this);
        TextView banView = (TextView) contentView.findViewById(R.id.tv_ban);
        banView.setText(R.string.silent);
        banView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_delete).setOnClickListener(this);
        contentView.findViewById(R.id.tv_reoccupy).setVisibility(View.GONE);
    }

    public void show(View anchorView, int messageId, String senderId, int position) {
        this.anchorView = anchorView;
        this.messageId = messageId;
        this.senderId = senderId;
        // Measured only on the first call, with unspecified specs, then reused; zero means not yet
        // measured.
        if (popupHeight == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupHeight = popupWindow.getContentView().getMeasuredHeight();
        }
        copyView.setVisibility(anchorView instanceof TextView ? View.VISIBLE : View.GONE);
        // The y offset lifts the popup above the anchor: showAsDropDown places it below the
        // anchor's bottom, so subtracting popupHeight plus the anchor height puts the popup's
        // bottom at the anchor's top. For example, a 120 px menu over a 60 px item gives an offset
        // of -180.
        popupWindow.showAsDropDown(anchorView, 0, -popupHeight - anchorView.getHeight());
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_copy: // 复制
                listener.onCopyText(((TextView) anchorView).getText().toString());
                break;
            case R.id.tv_ban: // 禁言
                listener.muteUser(senderId);
                break;
            case R.id.tv_delete: // 删除
                listener.deleteMessage(messageId);
                break;
        }
    }

    public interface Listener {

        void onCopyText(String text);

        void muteUser(String userId);

        void deleteMessage(int messageId);
    }
}
