/*
 * Shows a small menu above a chat message with copy, ban or unban, delete and reoccupy items. show
 * stores the message context and picks which items are visible. It labels the ban item from a
 * per-user cache, then refreshes that state from the server. onClick closes the menu and either
 * hands the action to the ChatroomPopupListener or runs the ban or unban request itself.
 * setListener must be called before copy, delete or reoccupy is tapped, because onClick calls the
 * listener directly.
 */
package com.telvinia.yeba.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.HashMap;

public class ChatroomPopup implements View.OnClickListener {

    private PopupWindow popupWindow;
    private TextView banView, copyView, deleteView, reoccupyView;
    private ChatroomPopupListener listener;
    private String messageId, targetUserId;
    private int disabledChat;
    private BaseActivity activity;
    private int popupHeight;
    /**
     * Last known chat-disabled value per target user id, so a repeated show can label the ban item
     * before loadDisabledChat answers. Ban and unban write 1 or 0 into it on success.
     */
    private HashMap<String, Integer> disabledChatMap = new HashMap<>();
    private View anchorView;
    private String occupyId;

    public ChatroomPopup(BaseActivity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_chatroom, null);
        this.activity = activity;

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        copyView = (TextView) contentView.findViewById(R.id.tv_copy);
        banView = (TextView) contentView.findViewById(R.id.tv_ban);
        copyView.setOnClickListener(this);
        banView.setOnClickListener(this);
        deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);

        reoccupyView = (TextView) contentView.findViewById(R.id.tv_reoccupy);
        reoccupyView.setOnClickListener(this);
    }

    public void show(View anchorView, String messageId, String targetUserId, String occupyId) {
        this.anchorView = anchorView;
        this.messageId = messageId;
        this.targetUserId = targetUserId;
        this.occupyId = occupyId;
        // The content is measured only on the first show, and the height is kept for every later
        // offset.
        if (popupHeight == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupHeight = popupWindow.getContentView().getMeasuredHeight();
        }

        // Copy is offered only for text anchors, which is what lets onClick cast anchorView to
        // TextView. Reoccupy is offered only for non-text anchors that carry an occupyId.
        copyView.setVisibility(anchorView instanceof TextView ? View.VISIBLE : View.GONE);
        reoccupyView.setVisibility(!(anchorView instanceof TextView) && occupyId != null ? View.VISIBLE : View.GONE);

        Integer lastDisabledChat = disabledChatMap.get(targetUserId);
        disabledChat = lastDisabledChat == null ? 0 : disabledChatMap.get(targetUserId);
        updateBanText();

        // A y offset of minus the popup height and minus the anchor height moves the drop-down
        // from below the anchor to above it. For example, a 120px menu over a 60px anchor is
        // shifted up by 180px.
        popupWindow.showAsDropDown(anchorView, 0, -popupHeight - anchorView.getHeight());

        loadDisabledChat();
    }

    private void updateBanText() {
        banView.setText(disabledChat == 0 ? R.string.silent : R.string.unSilent);
    }

    /**
     * On success the field, the cache and the label are all updated from the fetched level. The
     * subscription is registered with the activity.
     */
    private void loadDisabledChat() {
        ErrorSubscriber<UserLevel> subscriber = new ErrorSubscriber<UserLevel>() {
            @Override
            public void onNext(UserLevel userLevel) {
                disabledChat = userLevel.getDisabled_chat();
                disabledChatMap.put(targetUserId, userLevel.getDisabled_chat());
                updateBanText();
            }
        };
        ApiClient.getInstance().getUserLevelByKey(targetUserId).subscribe(subscriber);
        activity.addSubscription(subscriber);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The menu closes before any action runs, so ban and unban show their loading dialog with
        // the menu already gone.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_copy: // 复制
                listener.onCopy(((TextView) anchorView).getText().toString());
                break;
            case R.id.tv_ban: // 禁言/解禁
                // Chooses by the value known when the menu was shown: 0 means the user can chat,
                // so the tap bans.
                if (disabledChat == 0)
                    banUser();
                else
                    unbanUser();
                break;
            case R.id.tv_delete: // 删除
                listener.onDelete(messageId);
                break;
            case R.id.tv_reoccupy: // 重新占屏
                listener.onReoccupy(occupyId);
                break;
        }
    }

    /**
     * 禁言
     */
    public void banUser() {
        activity.showLoadingDialog(R.string.banning);
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(activity) {
            @Override
            public void onNext(Object o) {
                // Only the cache changes here, not disabledChat, so the new state is read on the
                // next show call.
                disabledChatMap.put(targetUserId, 1);
                ChatroomPopup.this.activity.dismissLoadingDialog();
                ToastUtils.showShortToast(R.string.banned_succeed);
            }
        };
        ApiClient.getInstance().updateBarUserChatDisabled(targetUserId, 1).subscribe(subscriber);
        activity.addSubscription(subscriber);
    }

    /**
     * 取消禁言
     */
    public void unbanUser() {
        activity.showLoadingDialog(R.string.unBanning);
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(activity) {
            @Override
            public void onNext(Object o) {
                disabledChatMap.put(targetUserId, 0);
                ChatroomPopup.this.activity.dismissLoadingDialog();
                ToastUtils.showShortToast(R.string.un_banned_succeed);
            }
        };
        ApiClient.getInstance().updateBarUserChatDisabled(targetUserId, 0).subscribe(subscriber);
        activity.addSubscription(subscriber);
    }

    public void setListener(ChatroomPopupListener listener) {
        this.listener = listener;
    }

    public interface ChatroomPopupListener {

        void onCopy(String content);

        void onDelete(String messageId);

        void onReoccupy(String occupyId);
    }
}
