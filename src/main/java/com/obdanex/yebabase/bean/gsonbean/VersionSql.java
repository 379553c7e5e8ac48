/*
 * Records one app version: its code, its name, a path and an ignore marker. It is Parcelable so it
 * can be passed between Android components. Instances are built either from all four values or
 * from a Parcel, and the setters can change them afterward.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新
 */
public class VersionSql implements Parcelable {

    /**
     * Compare ignore against this constant; the field is a plain int and accepts other values as
     * well.
     */
    public static final int IGNORE = 1;

    public static final Creator<VersionSql> CREATOR = new Creator<VersionSql>() {
        @Override
        public VersionSql createFromParcel(Parcel in) {
            return new VersionSql(in);
        }

        @Override
        public VersionSql[] newArray(int size) {
            return new VersionSql[size];
        }
    };

    /**
     * 版本code
     */
    private int versionCode;
    /**
     * 版本名称
     */
    private String name;
    /**
     * 版本路径
     */
    private String path;

    /**
     * 是否忽略
     */
    private int ignore;

    public VersionSql(int versionCode, String name, String path,int ignore) {
        this.versionCode = versionCode;
        this.name = name;
        this.path = path;
        this.ignore = ignore;
    }

    /**
     * Reads int, string, string, int in the same order writeToParcel writes them. Changing either
     * method alone would misalign every field that follows.
     */
    protected VersionSql(Parcel in) {
        versionCode = in.readInt();
        name = in.readString();
        path = in.readString();
        ignore = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(ignore);
    }

    /**
     * Returns 0 because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIgnore() {
        return ignore;
    }

    public void setIgnore(int ignore) {
        this.ignore = ignore;
    }
}
