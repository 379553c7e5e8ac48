/*
 * Describes one contact user of a bar (avatar path, gender, id, last login time and nickname) and
 * moves between Android components as a Parcelable. The Parcel constructor reads the five fields
 * in exactly the order writeToParcel writes them (string, int, int, string, string), and CREATOR
 * rebuilds instances through that constructor.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class BarContactInfo implements Parcelable {

    /**
     * "avatar": "img/20151128/10/28/48/62.jpg",
     * "gender": 1,
     * "id": 76,
     * "last_login_at": "2016-02-22 11:29:15",
     * "nickname": "C3"
     */

    private String avatar;
    private int gender;   //用户性别，1：男，2：女
    private int id;
    private String last_login_at;
    private String nickname;

    /**
     * The class declares no other constructor, so outside this package and its subclasses
     * instances come only from CREATOR.createFromParcel.
     */
    protected BarContactInfo(Parcel in) {
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.id = in.readInt();
        this.last_login_at = in.readString();
        this.nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeInt(this.id);
        dest.writeString(this.last_login_at);
        dest.writeString(this.nickname);
    }

    public static final Creator<BarContactInfo> CREATOR = new Creator<BarContactInfo>() {
        @Override
        public BarContactInfo createFromParcel(Parcel source) {
            return new BarContactInfo(source);
        }

        @Override
        public BarContactInfo[] newArray(int size) {
            return new BarContactInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field written to the Parcel is a file descriptor, which is the
        // special content this flag reports.
        return 0;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLast_login_at() {
        return last_login_at;
    }

    public void setLast_login_at(String last_login_at) {
        this.last_login_at = last_login_at;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
