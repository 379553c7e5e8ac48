/*
 * Describes one post in a bar's feed: ids of the post, author, bar and activity, its vote count,
 * cover image path and web address, plus nested bar info, the author as a User and a list of
 * photos. It is passed between Android components as a Parcelable, and writeToParcel and the
 * Parcel constructor agree on one order that differs from the field declaration order: the strings
 * and the vote count first, then photos, bar and finally user.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 吧动态相关
 */
public class BarShow implements Parcelable {

    /**
     * "id": "75",        动态ID
     * "user_id": "1",                用户ID
     * "bar_id": "3",                  吧ID
     * "activity_id": "2",
     * "vote_count": "0",      投票数
     * "cover": "img/20160108/01/36/58/93.jpg",        封面
     * "goddess_url":"url",             网络赛地址
     */

    private String id;
    private String user_id;
    private String bar_id;
    /**
     * activity_id is a string here, while BarGoddess keeps its activity_id as an int, so comparing
     * the two needs a conversion.
     */
    private String activity_id;
    private int vote_count;
    private String cover;
    private String goddess_url;

    private BarInfo bar;
    private User user;
    private List<NewPhoto> photos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBar_id() {
        return bar_id;
    }

    public void setBar_id(String bar_id) {
        this.bar_id = bar_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public BarInfo getBar() {
        return bar;
    }

    public void setBar(BarInfo bar) {
        this.bar = bar;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getGoddess_url() {
        return goddess_url;
    }

    public void setGoddess_url(String goddess_url) {
        this.goddess_url = goddess_url;
    }

    public List<NewPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<NewPhoto> photos) {
        this.photos = photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.bar_id);
        dest.writeString(this.activity_id);
        dest.writeInt(this.vote_count);
        dest.writeString(this.cover);
        dest.writeString(this.goddess_url);
        // writeTypedList needs NewPhoto to be Parcelable; on read, createTypedArrayList uses
        // NewPhoto.CREATOR to rebuild each element, and a null list comes back as null.
        dest.writeTypedList(this.photos);
        dest.writeParcelable(this.bar, flags);
        // User goes through Java serialization, as in BarOrder, so it is read back with
        // readSerializable and a cast.
        dest.writeSerializable(this.user);
    }

    public BarShow() {
    }

    /**
     * Reads keep the write order of photos, then bar, then user; reading bar before photos would
     * take the list's length prefix as the start of the bar.
     */
    protected BarShow(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.bar_id = in.readString();
        this.activity_id = in.readString();
        this.vote_count = in.readInt();
        this.cover = in.readString();
        this.goddess_url = in.readString();
        this.photos = in.createTypedArrayList(NewPhoto.CREATOR);
        this.bar = in.readParcelable(BarInfo.class.getClassLoader());
        this.user = (User) in.readSerializable();
    }

    public static final Creator<BarShow> CREATOR = new Creator<BarShow>() {
        @Override
        public BarShow createFromParcel(Parcel source) {
            return new BarShow(source);
        }

        @Override
        public BarShow[] newArray(int size) {
            return new BarShow[size];
        }
    };
}
