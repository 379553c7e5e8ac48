/*
 * Carries one chat-room message record that links a sending user and a receiving user within a
 * bar, with the message text, its send timestamp and an extension object, following the key layout
 * of the sample JSON. The class is a plain holder: each field is set and read through a matching
 * getter and setter with no checks, so a value never set stays null, 0 or 0L.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class AtmeMessage {

    /**
     * {
     * "receiver_user_id": "22",
     * "receiver_user_info": {
     * "id": 22,
     * "nickname": "队员21",
     * "avatar": "img/20160129/40/54/36/28.jpg",
     * "last_login_at": "2016-02-04 17:11:45",
     * "gender": 1
     * },
     * "sponser_user_id": "20",
     * "sponser_user_info": {
     * "id": 20,
     * "nickname": "队员19",
     * "avatar": "img/20160129/56/31/04/41.jpg",
     * "last_login_at": "2016-02-04 17:11:45",
     * "gender": 1
     * },
     * "bar_id": 9,
     * "chatroom_message_id": "43345013248",
     * "message": "aaaaaaaaaa",
     * "send_message_timestamp": "1455090673160",
     * "ext": {
     * "chatroom_message_id": "43345013248",
     * "thing_id": 97,
     * "chatroom_message_id_origin": "43337789952"
     * }
     * }
     */
    private String chatroom_message_id;
    /**
     * Nested extension object; in the sample JSON it carries a copy of the chatroom message id
     * together with a thing id and an origin message id.
     */
    private HXChatroomMessageExt ext;
    private int bar_id;
    /**
     * Sender and receiver ids are kept as strings, while their profiles sit in the separate User
     * fields below; nothing here keeps an id and its profile in step.
     */
    private String sponser_user_id;
    private String receiver_user_id;
    private String message;
    /**
     * Held as a long, so a millisecond value such as 1455090673160 from the sample fits, whereas
     * an int tops out at about 2.1 billion.
     */
    private long send_message_timestamp;
    private User sponser_user_info;
    private User receiver_user_info;

    public HXChatroomMessageExt getExt() {
        return ext;
    }

    public void setExt(HXChatroomMessageExt ext) {
        this.ext = ext;
    }

    public String getChatroom_message_id() {
        return chatroom_message_id;
    }

    public void setChatroom_message_id(String chatroom_message_id) {
        this.chatroom_message_id = chatroom_message_id;
    }

    public int getBar_id() {
        return bar_id;
    }

    public void setBar_id(int bar_id) {
        this.bar_id = bar_id;
    }

    public String getSponser_user_id() {
        return sponser_user_id;
    }

    public void setSponser_user_id(String sponser_user_id) {
        this.sponser_user_id = sponser_user_id;
    }

    public String getReceiver_user_id() {
        return receiver_user_id;
    }

    public void setReceiver_user_id(String receiver_user_id) {
        this.receiver_user_id = receiver_user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getSend_message_timestamp() {
        return send_message_timestamp;
    }

    public void setSend_message_timestamp(long send_message_timestamp) {
        this.send_message_timestamp = send_message_timestamp;
    }

    public User getSponser_user_info() {
        return sponser_user_info;
    }

    public void setSponser_user_info(User sponser_user_info) {
        this.sponser_user_info = sponser_user_info;
    }

    public User getReceiver_user_info() {
        return receiver_user_info;
    }

    public void setReceiver_user_info(User receiver_user_info) {
        this.receiver_user_info = receiver_user_info;
    }
}
