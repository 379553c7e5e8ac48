/*
 * Holds a bar background image path and a status code, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor form a pair: the path
 * string is written first and the status int second, and reading must follow that same order or
 * the values land in the wrong fields.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class BarBg implements Parcelable {

    /**
     * "bgimg_url": "img/20160125/54/11/19/58.jpg",
     * "status": 1
     */

    private String bgimg_url;
    private int status;

    public String getBgimg_url() {
        return bgimg_url;
    }

    public void setBgimg_url(String bgimg_url) {
        this.bgimg_url = bgimg_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bgimg_url);
        dest.writeInt(this.status);
    }

    public BarBg() {
    }

    protected BarBg(Parcel in) {
        this.bgimg_url = in.readString();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<BarBg> CREATOR = new Parcelable.Creator<BarBg>() {
        @Override
        public BarBg createFromParcel(Parcel source) {
            return new BarBg(source);
        }

        @Override
        public BarBg[] newArray(int size) {
            return new BarBg[size];
        }
    };
}
