/*
 * Models one chat-room message as it is read from JSON, and turns the server's category pair into
 * one display type. setType(String) compares the sender id with the caller's id and switches on
 * the primary string and the secondary number. On the way it asks the ext object to parse the
 * matching payload, so the typed getters on ext are filled only after that call. The static
 * isSelf, isSuperOccupyScreen and isGift then read the type that results; the last two also read
 * the parsed ext payload.
 */
package com.obdanex.yebabase.bean.gsonbean;

public class HXChatroomMessage {

    /**
     * Display types produced by setType(String). Values run from 1 to 21. 40 is used for
     * categories that reach the unknown branches and 41 for codes mapped to ERROR.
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
    public static final int RUNINGTEXT = 11;

    public static final int SELFOCCUPYSCREENVIDEO = 12;
    public static final int OPPOSITEOCCUPYSCREENVIDEO = 13;
    public static final int GAMEEND = 14;

    public static final int SELF_DICE_INVICATE = 15;
    public static final int OPPOSITE_DICE_INVICATE = 16;

    public static final int SELF_FREE_OCCUPY = 17;
    public static final int OPPOSITE_FREE_OCCUPY = 18;

    public static final int SELF_PAY_OCCUPY = 19;
    public static final int OPPOSITE_PAY_OCCUPY = 20;

    public static final int ERROR = 41;

    public static final int UNKNOW = 40;
    /**
     * setType(String) compares yeba_primary_type with these two values to choose its game branch
     * or its chat branch; any other value gives UNKNOW.
     */
    public static final String CHATROOM_GAMES = "chatroom_games";
    public static final String CHATROOM_CHATS = "chatroom_chats";
    public static final int SELF_PAY_VIDEO_OCCUPY = 21;
    private User user_info;

    private int type;

    private String user_id;
    private int bar_id;
    private String yeba_primary_type;

    private int yeba_secondary_type;

    private String message;

    private HXChatroomMessageExt ext;

    private String easemob_message_type;

    private String message_type;
    private String created_at;
    private String updated_at;
    /**
     * Stored exactly as received; only the getter scales it.
     */
    private long send_message_timestamp;
    private String id;

    private UserLevel group_info;

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;

    }


    public int getType() {
        return type;
    }

    /**
     * Sets the display type directly and skips the category mapping in setType(String).
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 根据自己id区分信息
     * @param myId
     */
    public void setType(String myId) {

        // user_id must be non-null because equals is called on it. A null sender id throws
        // NullPointerException before any type is set.
        boolean isSelf = user_id.equals(myId);

        // Codes 1-4, the ERROR codes and the default leave ext alone. Every other code calls an
        // ext parser first, so ext must be non-null for those codes.
        if (CHATROOM_CHATS.equals(yeba_primary_type)) {
            switch (yeba_secondary_type) {
                case 1:
                case 2:
                case 3:
                case 4:
                    type = isSelf ? SELFTEXT : OPPOSITETEXT;
                    break;
                case 5: {
                    ext.setRedpacket();
                    type = isSelf ? SELFREDPACKET : OPPOSITEREDPACKET;
                }
                break;
                case 6:
                case 19: {
                    ext.setSendGiftEvent();
                    type = GIFT;
                }
                break;
                case 7: {
                    ext.setCaiquan();
                    type = STARTCAIQUAN;
                }
                break;
                case 8: {
                    ext.setCaiquan();
                    type = RESULTCAIQUAN;
                }
                break;
                case 9: {
                    ext.setMagicColor();
                    // The parsed style must exist here, because setMagicColor leaves it null when
                    // the content has no style. Example: a style type of 3 gives RUNINGTEXT, 4 or
                    // more gives UNKNOW, and anything below 3 gives self or opposite text.
                    int typeTemp = ext.getMagicColor().getType();
                    if (typeTemp > 3) {
                        type = UNKNOW;
                    } else if (typeTemp == 3) {
                        type = RUNINGTEXT;
                    } else {
                        type = isSelf ? SELFTEXT : OPPOSITETEXT;
                    }
                }
                break;
                case 10:
                case 16:
                {
                    ext.setOccupyScreen();
                    type = isSelf ? SELFOCCUPYSCREEN : OPPOSITEOCCUPYSCREEN;

                }
                break;

                case 12: {
                    ext.setOccupyScreen();
                    type = isSelf ? SELFOCCUPYSCREENVIDEO : OPPOSITEOCCUPYSCREENVIDEO;
                }
                break;
                case 21:
                case 22:
                {
                    ext.setFreeOccupy();
                    type = isSelf ? SELF_FREE_OCCUPY : OPPOSITE_FREE_OCCUPY;
                }
                break;
                case 23:
                case 24:
                {
                    ext.setDistributionOrderInfo();
                    type = isSelf ? SELF_PAY_OCCUPY : OPPOSITE_PAY_OCCUPY;
                }
                break;
                case 25:
                {
                    ext.setDistributionOrderInfo();

                    // Code 25 gives SELF_PAY_VIDEO_OCCUPY for the sender. For everyone else it
                    // shares OPPOSITE_PAY_OCCUPY with codes 23 and 24.
                    type = isSelf ? SELF_PAY_VIDEO_OCCUPY : OPPOSITE_PAY_OCCUPY;
                }
                break;

                case 11:
                case 13:
                case 15:
                case 17:
                case 18:
                case 20:
                case 500: {
                    type = ERROR;
                }
                break;
                case 14: {
                    // setOnline returns false only when no ranking payload is available and the
                    // user is not VIP. group_info is passed through and must be non-null here.
                    if (ext.setOnline(group_info)) {
                        type = ONLINE;
                    } else {
                        type = ERROR;
                    }
                }
                break;

                default:
                    type = UNKNOW;
                    break;
            }
        } else if (CHATROOM_GAMES.equals(yeba_primary_type)) {
            // The game payload is parsed for every game message before the secondary code is
            // checked, so getGameStatus reflects this message whichever type is chosen.
            ext.setGameStatus();
            if (yeba_secondary_type == 26) {
                type = isSelf ? SELF_DICE_INVICATE : OPPOSITE_DICE_INVICATE;
            } else if (ext.getGameStatus() != null && 1 == ext.getGameStatus().getIs_mobile_chatroom_msg()) {
                type = GAMEEND;
            } else {
                type = ERROR;
            }
        } else {
            type = UNKNOW;
        }
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getBar_id() {
        return bar_id;
    }

    public void setBar_id(int bar_id) {
        this.bar_id = bar_id;
    }

    public String getYeba_primary_type() {
        return yeba_primary_type;
    }

    public void setYeba_primary_type(String yeba_primary_type) {
        this.yeba_primary_type = yeba_primary_type;
    }

    public int getYeba_secondary_type() {
        return yeba_secondary_type;
    }

    public void setYeba_secondary_type(int yeba_secondary_type) {
        this.yeba_secondary_type = yeba_secondary_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public HXChatroomMessageExt getExt() {
        return ext;
    }

    public void setExt(HXChatroomMessageExt ext) {
        this.ext = ext;
    }

    public String getEasemob_message_type() {
        return easemob_message_type;
    }

    public void setEasemob_message_type(String easemob_message_type) {
        this.easemob_message_type = easemob_message_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Returns the stored value times 1000, so a stored 12 reads back as 12000. The setter stores
     * the value unscaled, so setting a value and reading it back differs by that factor.
     */
    public long getSend_meesage_timestamp() {
        return send_message_timestamp * 1000;
    }

    public void setSend_meesage_timestamp(long send_message_timestamp) {
        this.send_message_timestamp = send_message_timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns true for exactly five types: self text, self red packet, self occupy screen, self
     * occupy screen video and self free occupy. Every other type returns false.
     */
    public static boolean isSelf(int type) {
        return type == SELFOCCUPYSCREEN
                || type == SELFTEXT
                || type == SELFREDPACKET
                || type == SELFOCCUPYSCREENVIDEO
                || type == SELF_FREE_OCCUPY;
    }

    public UserLevel getGroup_info() {
        return group_info;
    }

    public void setGroup_info(UserLevel group_info) {
        this.group_info = group_info;
    }

    /**
     * A message without group info counts as non-VIP instead of throwing.
     */
    public boolean isVip() {
        return group_info == null ? false : group_info.isVip();
    }

    public boolean isSuperOccupyScreen() {
        // Only SELFOCCUPYSCREEN and OPPOSITEOCCUPYSCREEN can return true, and a null parsed occupy
        // screen counts as not super. getExt() must be non-null for those two types.
        if (type == SELFOCCUPYSCREEN || type == OPPOSITEOCCUPYSCREEN) {
            OccupyScreen occupyScreen = getExt().getOccupyScreen();
            if (occupyScreen != null && occupyScreen.isSuper()) {
                return true;
            }

        }
        return false;
    }

    public boolean isGift() {
        // A GIFT message still returns false when no gift event was parsed. This happens when ext
        // held neither content form at the time setSendGiftEvent ran.
        if (type == GIFT) {
            SendGiftEvent sendGiftEvent = getExt().getSendGiftEvent();
            return sendGiftEvent != null;
        }
        return false;
    }
}
