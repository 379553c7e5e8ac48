/*
 * Holds a user's role inside one bar: group id, chat-ban flag, VIP flag and a free-screen flag.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 用户在酒吧中的身份(group_info)
 */
public class UserLevel {

    private String user_id;
    private String bar_id;
    private int group_id;//3为酒吧管理员
    private int disabled_chat;//1为被禁言
    private int is_vip;
    private int is_free_occupyscreen_user;

    public String getUser_id() {
        return user_id;
    }

    public String getBar_id() {
        return bar_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public int getDisabled_chat() {
        return disabled_chat;
    }

    /**
     * Both boolean getters are true only for the exact value 1. A value of 0, 2 or any other
     * number reads as false.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    public boolean is_free_occupyscreen_user() {
        return is_free_occupyscreen_user == 1;
    }
}
