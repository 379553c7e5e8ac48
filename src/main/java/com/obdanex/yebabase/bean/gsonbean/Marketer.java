/*
 * Holds a bar marketer's id, bar id and mobile number as strings, and implements Parcelable so it
 * can be passed in Android Intents or Bundles.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 酒吧营销人员
 */
public class Marketer implements Parcelable {

    private String id;
    private String bar_id;
    private String mobile;

    public Marketer() {
    }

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, bar_id, mobile, and this must match the read order
        // in the Parcel constructor. Reordering either side would swap field values.
        dest.writeString(this.id);
        dest.writeString(this.bar_id);
        dest.writeString(this.mobile);
    }

    protected Marketer(Parcel in) {
        this.id = in.readString();
        this.bar_id = in.readString();
        this.mobile = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Marketer objects and arrays from a
     * Parcel.
     */
    public static final Creator<Marketer> CREATOR = new Creator<Marketer>() {
        @Override
        public Marketer createFromParcel(Parcel source) {
            return new Marketer(source);
        }

        @Override
        public Marketer[] newArray(int size) {
            return new Marketer[size];
        }
    };
}
