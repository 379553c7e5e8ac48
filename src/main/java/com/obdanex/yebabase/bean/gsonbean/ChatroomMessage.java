/*
 * Models one chatroom message parsed by Gson from server JSON, and maps the server's raw type
 * codes to the view-type constants declared here. resolve walks every value of a response object
 * and parses it. Depending on the raw type, it decodes the nested JSON in Content into a magic
 * color, red packet, gift, caiquan, online user or occupy-screen object. It then sorts the
 * messages highest ChatID first through compareTo. Online-user messages are fanned out with clone,
 * one copy per label. The Parcelable methods carry only the flat scalar fields, in one fixed order
 * shared by writer and reader.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatroomMessage implements Parcelable, Cloneable, Comparable<ChatroomMessage> {
    /**
     * View-type codes that resolve writes into Type; they are not the server's raw codes, e.g. raw
     * 4 becomes GIFT (5), raw 5 becomes STARTCAIQUAN (6) and raw 3 becomes 3 or 4 by direction.
     */
    public static final int SELFTEXT = 1;
    public static final int OPPOSITETEXT = 2;
    public static final int SELFREDPACKET = 3;
    public static final int OPPOSITEREDPACKET = 4;
    public static final int GIFT = 5;
    public static final int STARTCAIQUAN = 6;
    public static final int RESULTCAIQUAN = 7;
    public static final int ONLINE = 8;
    public static final int SELFOCCUPYSCREEN = 9;
    public static final int OPPOSITEOCCUPYSCREEN = 10;
    public static final int UNKNOW = 20;
    /**
     * ChatID is the only key used by compareTo, so it alone sets the order resolve returns.
     */
    private int ChatID;
    private int Admin;
    private String UserID;
    private String UserName;
    private int Gender;
    private String Content;
    private long SubTime;
    private String AvatarURL;
    private String IsLink;
    /**
     * resolve compares this with the literal "NO"; any other value counts as a message from the
     * current user.
     */
    private String IsMe;
    private String Birthday;
    private Caiquan caiquan;

    /**
     * Holds the server's raw code right after Gson parsing; resolve overwrites it with one of the
     * constants above.
     */
    private int Type;
    private SendGiftEvent sendGiftEvent;
    private RedPacket redPacket;
    //默认消息发送成功
    private boolean isSuccess = true;
    /**
     * Filled from the "style" key only when the raw type is 7; null for every other message.
     */
    private MagicColor currentMagicColor;
    //onlineuser消息包含单一用户的多个身份，会通过clone拆成多条消息，拆分后共用同一个onlineuser对象
    private OnlineUser onlineUser;
    //每条拆分出的消息label不同
    private String label;
    /**
     * Set only for raw type 9 in resolve.
     */
    private OccupyScreen occupyScreen;

    public ChatroomMessage() {
    }

    public OnlineUser getOnlineUser() {
        return onlineUser;
    }

    public void setOnlineUser(OnlineUser onlineUser) {
        this.onlineUser = onlineUser;
    }

    public MagicColor getCurrentMagicColor() {
        return currentMagicColor;
    }

    public void setCurrentMagicColor(MagicColor currentMagicColor) {
        this.currentMagicColor = currentMagicColor;
    }

    public SendGiftEvent getSendGiftEvent() {
        return sendGiftEvent;
    }

    public void setSendGiftEvent(SendGiftEvent sendGiftEvent) {
        this.sendGiftEvent = sendGiftEvent;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public RedPacket getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setChatID(int chatID) {
        ChatID = chatID;
    }

    public void setAdmin(int admin) {
        Admin = admin;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setSubTime(long subTime) {
        SubTime = subTime;
    }

    public void setAvatarURL(String avatarURL) {
        AvatarURL = avatarURL;
    }

    public void setIsLink(String isLink) {
        IsLink = isLink;
    }

    public void setIsMe(String isMe) {
        IsMe = isMe;
    }

    public int getChatID() {
        return ChatID;
    }

    public int getAdmin() {
        return Admin;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public int getGender() {
        return Gender;
    }

    public String getContent() {
        return Content;
    }

    /**
     * The stored value is returned scaled by 1000, so a parsed 90 is read back as 90000.
     */
    public long getSubTime() {
        return SubTime * 1000;
    }

    public String getAvatarURL() {
        return AvatarURL;
    }

    /**
     * Builds the thumbnail address by plain concatenation of AvatarURL and
     * AppState.thumbAvatarSuffix.
     */
    public String getThumAvatar() {
        return AvatarURL + AppState.thumbAvatarSuffix;
    }

    public String getIsLink() {
        return IsLink;
    }

    public Caiquan getCaiquan() {
        return caiquan;
    }

    public void setCaiquan(Caiquan caiquan) {
        this.caiquan = caiquan;
    }

    public String getIsMe() {
        return IsMe;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Object.clone makes a shallow copy, so a clone shares onlineUser, caiquan, redPacket and the
     * other object fields with its source; resolve relies on this when splitting online-user
     * messages.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 将服务器返回的聊天室消息解析为列表，并按消息类型归并
     */
    public static List<ChatroomMessage> resolve(JSONObject response) throws JSONException, CloneNotSupportedException {
        List<ChatroomMessage> messages = new ArrayList<>();
        // Each key's value must itself be a JSON string holding one message; keys serve only for
        // lookup, and their order does not matter because of the final sort.
        for (Iterator<String> iterator = response.keys(); iterator.hasNext(); ) {
            ChatroomMessage message = new Gson().fromJson(response.getString(iterator.next()), ChatroomMessage.class);
            //文本消息归并：自己发的为1，别人发的为2，7为带炫彩样式的文本
            if (message.getType() == 1 || message.getType() == 2 || message.getType() == 7) {
                //服务器推送过来的文本也是json格式时，才进去
                if (message.getType() == 7) {
                    // Raw type 7 carries a JSON object in Content; its "content" replaces Content
                    // so later code sees plain text, and a missing key throws JSONException out of
                    // resolve.
                    JSONObject jsonObject = new JSONObject(message.getContent());
                    message.setCurrentMagicColor(new Gson().fromJson(jsonObject.getString("style"), MagicColor.class));
                    message.setContent(jsonObject.getString("content"));
                }
                // Raw 1 versus 2 does not decide direction: IsMe alone does, so a raw 1 with IsMe
                // "NO" still ends as OPPOSITETEXT.
                if (message.getIsMe().equals("NO")) {
                    message.setType(OPPOSITETEXT);
                } else {
                    message.setType(SELFTEXT);
                }
            } else if (message.getType() == 3) {
                //抢红包or发红包 分离
                message.setRedPacket(new Gson().fromJson(message.getContent(), RedPacket.class));
                // Same IsMe rule as text: red packet direction comes from IsMe, not from the raw
                // code.
                if (message.getIsMe().equals("NO")) {
                    message.setType(OPPOSITEREDPACKET);
                } else {
                    message.setType(SELFREDPACKET);
                }
            } else if (message.getType() == 4) {//礼物消息
                message.setSendGiftEvent(new Gson().fromJson(message.getContent(), SendGiftEvent.class));
                message.setType(GIFT);
            } else if (message.getType() == 5) {//显示采拳图片
                message.setCaiquan(new Gson().fromJson(message.getContent(), Caiquan.class));
                message.setType(STARTCAIQUAN);
            } else if (message.getType() == 6) {
                // Raw 5 and 6 share the Caiquan payload shape and differ only in the view type
                // assigned.
                message.setCaiquan(new Gson().fromJson(message.getContent(), Caiquan.class));
                message.setType(RESULTCAIQUAN);
            } else if (message.getType() == 8) { //在线用户消息
                OnlineUser onlineUser = new Gson().fromJson(message.getContent(), OnlineUser.class);
                message.setOnlineUser(onlineUser);
                message.setType(ONLINE);
                //onlineuser单独增加label
                //第一条label 不用clone直接转发，只增加对应onlineuser，和label
                List<String> labels = onlineUser.getLabels();
                // The original message keeps the first label, so the label list must hold at least
                // one entry.
                message.setLabel(labels.get(0));
                if (labels.size() > 1) {
                    //如果有多条label，通过clone
                    for (int i = 1; i < labels.size(); i++) {
                        ChatroomMessage clone = (ChatroomMessage) message.clone();
                        clone.setOnlineUser(onlineUser);
                        clone.setLabel(labels.get(i));
                        messages.add(clone);
                    }
                }
            } else if (message.getType() == 9) {
                OccupyScreen occupyScreen = new Gson().fromJson(message.getContent(), OccupyScreen.class);
                message.setOccupyScreen(occupyScreen);
                // Compares the occupying user's id with AppGlobals.currentUser, which must be set
                // before resolve runs.
                message.setType(occupyScreen.getUser_id().equals(AppGlobals.currentUser.getId()) ? SELFOCCUPYSCREEN : OPPOSITEOCCUPYSCREEN);//自己霸屏与他人霸屏
            } else {
                // Any other raw code, e.g. 0 or 10, is kept as UNKNOW rather than dropped.
                message.setType(UNKNOW);
            }
            // Added after any clones, so clones precede their source before sorting.
            messages.add(message);
        }
        //按ChatID倒序排列
        Collections.sort(messages);
        // Collections.sort is stable, so messages with equal ChatID keep insertion order: B, C,
        // then A in the label example above.
        return messages;
    }

    @Override
    public int compareTo(@NonNull ChatroomMessage o) {
        // Compares instead of subtracting, so IDs near the int limits cannot overflow; e.g.
        // ChatIDs 5, 9, 7 sort to 9, 7, 5.
        int currentChatId = this.ChatID;
        int chatId = o.getChatID();
        //按id降序
        return currentChatId > chatId ? -1 : (currentChatId < chatId ? 1 : 0);
    }

    /**
     * Reads the twelve flat fields in exactly the order writeToParcel writes them; reordering
     * either side shifts every later field. Nested objects, label and magic color are not read, so
     * they come back null, and isSuccess is back at its initial true.
     */
    protected ChatroomMessage(Parcel in) {
        ChatID = in.readInt();
        Admin = in.readInt();
        UserID = in.readString();
        UserName = in.readString();
        Gender = in.readInt();
        Content = in.readString();
        SubTime = in.readLong();
        AvatarURL = in.readString();
        IsLink = in.readString();
        IsMe = in.readString();
        Type = in.readInt();
        Birthday = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ChatID);
        dest.writeInt(Admin);
        dest.writeString(UserID);
        dest.writeString(UserName);
        dest.writeInt(Gender);
        dest.writeString(Content);
        dest.writeLong(SubTime);
        dest.writeString(AvatarURL);
        dest.writeString(IsLink);
        dest.writeString(IsMe);
        dest.writeInt(Type);
        dest.writeString(Birthday);
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single messages and arrays from a Parcel.
     */
    public static final Creator<ChatroomMessage> CREATOR = new Creator<ChatroomMessage>() {
        @Override
        public ChatroomMessage createFromParcel(Parcel in) {
            return new ChatroomMessage(in);
        }

        @Override
        public ChatroomMessage[] newArray(int size) {
            return new ChatroomMessage[size];
        }
    };

    public void setOccupyScreen(OccupyScreen occupyScreen) {
        this.occupyScreen = occupyScreen;
    }

    public OccupyScreen getOccupyScreen() {
        return occupyScreen;
    }
}
