/*
 * Carries what a share needs: a name, avatar, cover, content, bar name, small text, a code string,
 * a boolean flag, an occupy id and a duration. An instance can be built empty and filled through
 * the setters, or passed between Android components as a Parcelable. A Parcel has no field names,
 * so writeToParcel and the Parcel constructor must move the fields in the same order and with the
 * same types.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {
    private String name;
    private String avatar;
    private String cover;
    private String content;
    private String barName;
    private String smallText;
    private String zxingCode;
    private boolean isSupper;
    private String occupyId;
    private int duration;


    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        name = in.readString();
        avatar = in.readString();
        cover = in.readString();
        content = in.readString();
        barName = in.readString();
        smallText = in.readString();
        zxingCode = in.readString();
        // The boolean travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        isSupper = in.readByte() != 0;
        occupyId = in.readString();
        duration = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel defers to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getSmallText() {
        return smallText;
    }

    public void setSmallText(String smallText) {
        this.smallText = smallText;
    }

    public String getZxingCode() {
        return zxingCode;
    }

    public void setZxingCode(String zxingCode) {
        this.zxingCode = zxingCode;
    }

    public boolean isSupper() {
        return isSupper;
    }

    public void setSupper(boolean supper) {
        isSupper = supper;
    }

    public String getOccupyId() {
        return occupyId;
    }

    public void setOccupyId(String occupyId) {
        this.occupyId = occupyId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(cover);
        dest.writeString(content);
        dest.writeString(barName);
        dest.writeString(smallText);
        dest.writeString(zxingCode);
        dest.writeByte((byte) (isSupper ? 1 : 0));
        dest.writeString(occupyId);
        dest.writeInt(duration);
    }
}
