/*
 * Holds one post: its author, text, media, location and the like and comment counts. It is
 * Parcelable so whole posts can be passed between Android components. The anonymous flag is stored
 * as an int and exposed only as a boolean through isAnonymous and setAnonymous. The like and
 * comment counters can be changed in place so the UI can update before any reload. writeToParcel
 * and the Parcel constructor handle the same 15 fields in declaration order, and any field added
 * to one must be added to the other at the same position.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 夜话
 */
public class Yehua implements Parcelable {

    private String id;
    private String user_id;
    private User user;
    private String content;
    private List<String> images;
    private String video;
    /**
     * Only the value 1 counts as anonymous. Any other int, including the default 0, reads as not
     * anonymous.
     */
    private int anonymous;//1为匿名
    private String address;
    private String bar_id;
    private double lat;
    private double lng;
    private int like_count;
    private int comment_count;
    private String created_at;
    private String nighttalk_share_url;

    public Yehua() {
    }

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getVideo() {
        return video;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBar_id() {
        return bar_id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getNighttalk_share_url() {
        return nighttalk_share_url;
    }

    /**
     * Compares against 1 exactly, so a stored 2 would also read as false.
     */
    public boolean isAnonymous() {
        return anonymous == 1;
    }

    /**
     * Writes only 1 or 0, so a value set through this method always round-trips through
     * isAnonymous.
     */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous ? 1 : 0;
    }

    /**
     * Builds the string by appending a fixed query suffix to the video URL. No check is made for a
     * missing video.
     */
    public String getVideoThum() {
        return video + "?vframe/jpg/offset/1/";
    }

    /**
     * The four counter methods each change the cached count by exactly one. No bound keeps the
     * result at or above zero.
     */
    public void addLikeCount() {
        like_count++;
    }

    public void deleteLikeCount() {
        like_count--;
    }

    public void addCommentCount() {
        comment_count++;
    }

    public void deleteCommentCount() {
        comment_count--;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 15 fields in declaration order. The Parcel constructor depends on this exact
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        // User is written with writeSerializable, so the User instance must be Serializable. The
        // constructor casts it back.
        dest.writeSerializable(this.user);
        dest.writeString(this.content);
        // writeStringList also encodes a null list, and createStringArrayList on the read side
        // returns null for it, so a post without images stays null.
        dest.writeStringList(this.images);
        dest.writeString(this.video);
        dest.writeInt(this.anonymous);
        dest.writeString(this.address);
        dest.writeString(this.bar_id);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.like_count);
        dest.writeInt(this.comment_count);
        dest.writeString(this.created_at);
        dest.writeString(this.nighttalk_share_url);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Reordering either side corrupts
     * every later field.
     */
    protected Yehua(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.user = (User) in.readSerializable();
        this.content = in.readString();
        this.images = in.createStringArrayList();
        this.video = in.readString();
        this.anonymous = in.readInt();
        this.address = in.readString();
        this.bar_id = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.like_count = in.readInt();
        this.comment_count = in.readInt();
        this.created_at = in.readString();
        this.nighttalk_share_url = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild Yehua objects and arrays from a Parcel.
     */
    public static final Creator<Yehua> CREATOR = new Creator<Yehua>() {
        @Override
        public Yehua createFromParcel(Parcel source) {
            return new Yehua(source);
        }

        @Override
        public Yehua[] newArray(int size) {
            return new Yehua[size];
        }
    };
}
