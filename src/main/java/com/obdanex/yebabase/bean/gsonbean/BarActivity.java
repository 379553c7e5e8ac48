/*
 * Bar activity data bean that is also Parcelable, so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must write and read the nine fields in the same order
 * and with the same types. CREATOR is the entry point Android uses to rebuild single instances and
 * arrays.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 酒吧活动
 */
public class BarActivity implements Parcelable {

    private String id;
    private String bar_id;
    private String bar_name;
    private String title;
    private String thumbnail;
    private String begin_at;
    private int type; // 类型为2时content为活动链接
    private String content;
    private String activity_info_url;

    /**
     * No-argument constructor for callers that fill the fields through setters.
     */
    public BarActivity() {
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

    public String getBar_name() {
        return bar_name;
    }

    public void setBar_name(String bar_name) {
        this.bar_name = bar_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivity_info_url() {
        return activity_info_url;
    }

    public void setActivity_info_url(String activity_info_url) {
        this.activity_info_url = activity_info_url;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. It must match the reads in BarActivity(Parcel) one for
        // one, or every later field is read from the wrong position.
        dest.writeString(this.id);
        dest.writeString(this.bar_id);
        dest.writeString(this.bar_name);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
        dest.writeString(this.begin_at);
        // type is the only int among the strings. Changing its type on one side alone would shift
        // every field read after it.
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.activity_info_url);
    }

    /**
     * Reads back in writeToParcel's order. Strings written as null read back as null.
     */
    protected BarActivity(Parcel in) {
        this.id = in.readString();
        this.bar_id = in.readString();
        this.bar_name = in.readString();
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.begin_at = in.readString();
        this.type = in.readInt();
        this.content = in.readString();
        this.activity_info_url = in.readString();
    }

    /**
     * Android finds this field by its name, CREATOR, when unmarshalling, so it must stay public,
     * static and named exactly this.
     */
    public static final Creator<BarActivity> CREATOR = new Creator<BarActivity>() {
        @Override
        public BarActivity createFromParcel(Parcel source) {
            return new BarActivity(source);
        }

        @Override
        public BarActivity[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new BarActivity[size];
        }
    };
}
