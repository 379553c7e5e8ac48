/*
 * Holds an Android update notice: numeric version code, display version, download URL, release
 * notes and a force flag. It is Parcelable so it can be passed between components.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Android版本升级信息
 */
public class Version implements Parcelable {

    private int version_code;
    private String version;
    private String url;
    private String content;
    private int is_force;//1为强制升级

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    /**
     * True only when is_force is exactly 1. Any other value, including 0, means the update is not
     * forced.
     */
    public boolean needForced() {
        return is_force == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written and read in the order version_code, version, url, content, is_force.
        // is_force keeps its raw int, so needForced gives the same answer after a round trip.
        dest.writeInt(this.version_code);
        dest.writeString(this.version);
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeInt(this.is_force);
    }

    protected Version(Parcel in) {
        this.version_code = in.readInt();
        this.version = in.readString();
        this.url = in.readString();
        this.content = in.readString();
        this.is_force = in.readInt();
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
