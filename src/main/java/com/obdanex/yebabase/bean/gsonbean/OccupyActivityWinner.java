/*
 * Holds one winner record of an occupy activity as plain fields and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the nine fields in one
 * fixed order, and CREATOR hands the Parcel to that constructor, so the three must change
 * together.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc:抢占活动中奖信息
 */

public class OccupyActivityWinner implements Parcelable {

    /**
     * Public string constant "winner"; nothing in this class reads it.
     */
    public static final String NAME = "winner";

    /**
     * id and user_id are strings while act_id, user_rank and win_subtotal are ints, so the Parcel
     * methods use writeString or writeInt to match each type.
     */
    private String id;
    private int act_id;
    private String user_id;
    private String nickname;
    private int user_rank;
    private int win_subtotal;
    private String gift_name;
    private String gift_images;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUser_rank() {
        return user_rank;
    }

    public void setUser_rank(int user_rank) {
        this.user_rank = user_rank;
    }

    public int getWin_subtotal() {
        return win_subtotal;
    }

    public void setWin_subtotal(int win_subtotal) {
        this.win_subtotal = win_subtotal;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_images() {
        return gift_images;
    }

    public void setGift_images(String gift_images) {
        this.gift_images = gift_images;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public OccupyActivityWinner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.act_id);
        dest.writeString(this.user_id);
        dest.writeString(this.nickname);
        dest.writeInt(this.user_rank);
        dest.writeInt(this.win_subtotal);
        dest.writeString(this.gift_name);
        dest.writeString(this.gift_images);
        dest.writeString(this.mobile);
    }

    /**
     * Rebuilds an instance from data written by writeToParcel; a string written as null comes back
     * as null.
     */
    protected OccupyActivityWinner(Parcel in) {
        this.id = in.readString();
        this.act_id = in.readInt();
        this.user_id = in.readString();
        this.nickname = in.readString();
        this.user_rank = in.readInt();
        this.win_subtotal = in.readInt();
        this.gift_name = in.readString();
        this.gift_images = in.readString();
        this.mobile = in.readString();
    }

    /**
     * Android looks up this static CREATOR when unmarshalling. createFromParcel defers to the
     * Parcel constructor, and newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<OccupyActivityWinner> CREATOR = new Parcelable.Creator<OccupyActivityWinner>() {
        @Override
        public OccupyActivityWinner createFromParcel(Parcel source) {
            return new OccupyActivityWinner(source);
        }

        @Override
        public OccupyActivityWinner[] newArray(int size) {
            return new OccupyActivityWinner[size];
        }
    };
}
