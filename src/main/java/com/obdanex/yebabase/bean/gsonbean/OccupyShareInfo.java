/*
 * Carries one share-reward setting record for a bar and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the eight fields in the same order,
 * and CREATOR connects a Parcel to that constructor.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 分享有礼信息
 */

public class OccupyShareInfo implements Parcelable {

    private String id;
    private String bar_id;
    /**
     * Stored as an int exactly as received; no method here turns it into a boolean.
     */
    private int is_open;
    private int share_len;
    private int code_come_len;
    private int code_come_limit;
    /**
     * Both timestamps stay strings, and nothing in this class parses them.
     */
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBar_id() {
        return bar_id;
    }

    public void setBar_id(String bar_id) {
        this.bar_id = bar_id;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getShare_len() {
        return share_len;
    }

    public void setShare_len(int share_len) {
        this.share_len = share_len;
    }

    public int getCode_come_len() {
        return code_come_len;
    }

    public void setCode_come_len(int code_come_len) {
        this.code_come_len = code_come_len;
    }

    public int getCode_come_limit() {
        return code_come_limit;
    }

    public void setCode_come_limit(int code_come_limit) {
        this.code_come_limit = code_come_limit;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.bar_id);
        dest.writeInt(this.is_open);
        dest.writeInt(this.share_len);
        dest.writeInt(this.code_come_len);
        dest.writeInt(this.code_come_limit);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
    }

    /**
     * Leaves the strings null and the ints 0 until setters or a deserializer fill them.
     */
    public OccupyShareInfo() {
    }

    /**
     * Reads back exactly what writeToParcel wrote; a string written as null is read back as null.
     */
    protected OccupyShareInfo(Parcel in) {
        this.id = in.readString();
        this.bar_id = in.readString();
        this.is_open = in.readInt();
        this.share_len = in.readInt();
        this.code_come_len = in.readInt();
        this.code_come_limit = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
    }

    /**
     * Parcel reading code finds this static field to rebuild OccupyShareInfo objects and arrays of
     * them.
     */
    public static final Creator<OccupyShareInfo> CREATOR = new Creator<OccupyShareInfo>() {
        @Override
        public OccupyShareInfo createFromParcel(Parcel source) {
            return new OccupyShareInfo(source);
        }

        @Override
        public OccupyShareInfo[] newArray(int size) {
            return new OccupyShareInfo[size];
        }
    };
}
