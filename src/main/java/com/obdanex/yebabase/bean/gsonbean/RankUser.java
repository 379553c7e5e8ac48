/*
 * Represents one leaderboard entry: profile fields, level info and a meta object holding the
 * amount that placed the user on the list.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.obdanex.yebabase.util.AppGlobals;

/**
 * 排行榜用户, meta为上榜金额
 */
public class RankUser {

    private String id;
    private String nickname;
    private String avatar;
    private int gender;
    private LevelInfo level;
    private Meta meta;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public LevelInfo getLevel() {
        return level;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Builds the thumbnail URL by appending the global suffix to avatar.
     */
    public String getThumAvatar() {
        return avatar + AppGlobals.imageThumbSuffix;
    }

    public static class Meta {

        private double amount;

        public double getAmount() {
            return amount;
        }
    }
}
