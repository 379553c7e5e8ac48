/*
 * Event carrying the id and display fields of the user chosen to receive a gift. The constructor
 * sets all four fields in one call.
 */
package com.obdanex.yebabase.bean.event;

/**
 * 选中了送礼的对象
 */
public class GiftUserSelectedEvent {

    public String userId;

    public String avatar;

    public String nickname;

    public String gender;

    public GiftUserSelectedEvent(String userId, String avatar, String nickname, String gender) {
        this.userId = userId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.gender = gender;
    }

}
