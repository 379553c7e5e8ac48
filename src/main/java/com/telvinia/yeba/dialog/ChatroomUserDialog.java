/*
 * Profile card that holds one User set before showing. initViews fills avatar, nickname and id
 * from it. The home, @ and gift buttons close the card and pass the user, or its id, name and
 * avatar, to an OnUserActionListener. A null user leaves the card unfilled and makes every button
 * just close it.
 */
package com.telvinia.yeba.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;

/**
 * Description: 聊天室中点击用户弹出的资料卡：查看主页、@TA、送礼物
 */
public class ChatroomUserDialog extends BaseRedPacketDialog implements View.OnClickListener {

    private User user;
    private OnUserActionListener actionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_chatroom_user;
    }

    @Override
    protected void initViews(View view) {
        getDialog().setCanceledOnTouchOutside(true);
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        TextView idView = (TextView) view.findViewById(R.id.tv_id);
        view.findViewById(R.id.tv_home).setOnClickListener(this);
        view.findViewById(R.id.tv_at).setOnClickListener(this);
        view.findViewById(R.id.tv_gift).setOnClickListener(this);
        // With no user the views keep their layout defaults, but the click listeners are still
        // attached so the buttons can close the card.
        if (user != null) {
            ImageLoader.loadCircle(getContext(), user.getThumAvatar(), avatarView, R.drawable.nopic_circle);
            nicknameView.setText(user.getNickname());
            nicknameView.setSelected(user.getGender() != 1);
            idView.setText(getString(R.string.fill_user_id, user.getId()));
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Both checks come after dismiss(), so a missing listener or user still closes the card.
        if (actionListener == null || user == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_home:
                actionListener.onUserClick(user.getId(), user.getNickname(), user.getThumAvatar());
                break;
            case R.id.tv_at:
                actionListener.onAtUser(user);
                break;
            case R.id.tv_gift:
                actionListener.onSendGift(user);
                break;
        }
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setListener(OnUserActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Reports the fragment's isAdded() state rather than whether the dialog window is showing.
     */
    public boolean isDialogAdded() {
        return isAdded();
    }

    public interface OnUserActionListener {

        void onUserClick(String uid, String name, String avatar);

        void onAtUser(User user);

        void onSendGift(User user);
    }
}
