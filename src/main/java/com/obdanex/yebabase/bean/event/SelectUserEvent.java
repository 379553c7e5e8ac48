/*
 * Event for a chosen user, built either from a nickname alone or with full identity fields.
 */
package com.obdanex.yebabase.bean.event;

/**
 * 选中了一个用户(送礼或@)，只有昵称时userId为null
 */
public class SelectUserEvent {

    public String userId;

    public String avatar;

    public String nickname;

    public String gender;

    /**
     * Nickname-only form: userId, avatar and gender stay null, and a null userId is what marks
     * this case.
     */
    public SelectUserEvent(String nickname) {
        this.nickname = nickname;
    }

    public SelectUserEvent(String userId, String avatar, String nickname, String gender) {
        this.userId = userId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.gender = gender;
    }

}
