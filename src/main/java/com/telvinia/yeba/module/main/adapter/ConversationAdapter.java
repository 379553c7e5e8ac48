package com.telvinia.yeba.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DateUtils2;

import java.util.Date;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class ConversationAdapter extends BGARecyclerViewAdapter<EMConversation> {


    private Context context;
    private int videoRedColor;
    private int btnBlueColor;
    private int lightGreenColor;
    private int textContentColor;
    private int orangeColor;

    public ConversationAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.ease_row_chat_history);
        context = recyclerView.getContext();

        videoRedColor = context.getResources().getColor(R.color.videoRed);
        btnBlueColor = context.getResources().getColor(R.color.btn_blue_normal);
        lightGreenColor = context.getResources().getColor(R.color.light_green);
        textContentColor = context.getResources().getColor(R.color.text_content);
        orangeColor = context.getResources().getColor(R.color.orange);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, EMConversation item) {
        TextView name = helper.getTextView(R.id.name);
        TextView unreadLabel = helper.getTextView(R.id.unread_msg_number);
        TextView message = helper.getTextView(R.id.message);
        TextView time = helper.getTextView(R.id.time);
        ImageView avatar = helper.getImageView(R.id.avatar);
        TextView msgState = helper.getTextView(R.id.msg_state);


        // 获取与此用户/群组的会话
        EMConversation conversation = getItem(position);
        // 获取用户username或者群组groupid
        final String conversationId = conversation.conversationId();
        final int userCount = conversation.getUnreadMsgCount();
        if (userCount > 0) {
            // 显示与此用户的消息未读数
            unreadLabel.setText(userCount > 99 ? "99+" : String.valueOf(userCount));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }

        if (conversation.getAllMsgCount() != 0) {
            // 把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();
            message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage, (context))),
                    TextView.BufferType.SPANNABLE);
            switch (lastMessage.getType()) {
                case LOCATION:
                    message.setTextColor(orangeColor);
                    break;
                case IMAGE:
                    message.setTextColor(btnBlueColor);
                    break;
                case VOICE:
                    message.setTextColor(lightGreenColor);
                    break;
                case VIDEO:
                    message.setTextColor(videoRedColor);
                    break;
                case TXT:
                    message.setTextColor(textContentColor);
                    break;
                default:
            }
            time.setText(DateUtils2.formatRelativeDate(new Date(lastMessage.getMsgTime())));
            if (lastMessage.direct() == EMMessage.Direct.SEND) {
                msgState.setVisibility(View.VISIBLE);
                if (lastMessage.status() == EMMessage.Status.FAIL) {
                    msgState.setText(R.string.ease_fail);
                    msgState.getBackground().setLevel(2);
                } else if (lastMessage.status() == EMMessage.Status.SUCCESS) {
                    if (lastMessage.isAcked() || lastMessage.isListened()) {
                        msgState.setText(R.string.ease_read);
                        msgState.getBackground().setLevel(1);
                    } else {
                        msgState.setText(R.string.ease_service);
                        msgState.getBackground().setLevel(0);
                    }
                } else {
                    msgState.setVisibility(View.GONE);
                }
            } else {
                msgState.setVisibility(View.GONE);
            }

            String ext = conversation.getExtField();
            if (TextUtils.isEmpty(ext)) {
                // 设置用户昵称和头像(可根据userid自己获取)
                name.setText(conversationId);
                ApiClient.getInstance().getUserCached(conversationId).subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        User user = (User) object;
                        String name2 = user.getNickname();
                        ImageLoader.loadCircle(context, user.getThumAvatar(), avatar, R.drawable.nopic_circle);
                        name.setText(name2);

                        String remark = User.getRemarkName(conversationId);
                        if (remark != null) {
                            name2 = remark;
                            name.setText(name2);
                        }
                        //缓存起来
                        conversation.setExtField(name2 + "$" + user.getThumAvatar());
                    }
                });
            } else {
                //从缓存中get出来
                String[] user = ext.split("\\$");
                ImageLoader.loadCircle(context, user[1], avatar, R.drawable.nopic_circle);
                name.setText(user[0]);
            }
        }
    }
}
