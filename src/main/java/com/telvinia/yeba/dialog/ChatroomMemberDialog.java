/*
 * Member profile card for a chatroom. A caller fills the user fields from either a ChatroomMessage
 * or a User, sets a Listener, and shows the dialog. initViews then binds avatar, nickname and id
 * from those fields. Each of the three action buttons closes the card before passing the stored
 * fields to the listener. The setters must run before the view is built, because initViews reads
 * the fields only once.
 */
package com.telvinia.yeba.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;

/**
 * Description: 旧版聊天室中点击成员弹出的资料卡：查看主页、@TA、送礼物
 */
public class ChatroomMemberDialog extends BaseRedPacketDialog implements View.OnClickListener {

    /**
     * Filled by setMessage or setUser; both overwrite all four fields, so whichever runs last
     * wins.
     */
    private String userId;
    private String nickname;
    private String avatar;
    private int gender;
    private Listener memberListener;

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
        ImageLoader.loadCircle(getContext(), avatar, avatarView, R.drawable.nopic_circle);
        nicknameView.setText(nickname);
        // Every gender value except 1 turns on the view's selected state, including the default 0
        // when no setter ran.
        nicknameView.setSelected(gender != 1);
        idView.setText(getString(R.string.fill_user_id, userId));
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the card closes even when no listener is set or the tapped view
        // matches none of the cases.
        dismiss();
        if (memberListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_home:
                memberListener.openUserPage(userId, nickname, avatar);
                break;
            case R.id.tv_at:
                memberListener.onAtUser(nickname);
                break;
            case R.id.tv_gift:
                memberListener.onSendGift(userId, nickname, avatar, gender);
                break;
        }
    }

    public void setMessage(ChatroomMessage message) {
        userId = message.getUserID();
        nickname = message.getUserName();
        avatar = message.getThumAvatar();
        gender = message.getGender();
    }

    public void setUser(User user) {
        userId = user.getId();
        nickname = user.getNickname();
        avatar = user.getThumAvatar();
        gender = user.getGender();
    }

    public void setListener(Listener listener) {
        this.memberListener = listener;
    }

    /**
     * Checks getDialog() for null first, so it reports false rather than throwing when no dialog
     * exists yet.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public interface Listener {

        void openUserPage(String id, String nickname, String avatar);

        /**
         * @param name 被@的用户昵称
         */
        void onAtUser(String name);

        void onSendGift(String userId, String nickname, String avatar, int gender);
    }
}
