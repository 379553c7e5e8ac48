/*
 * Holds one user video. The object is either parsed from the server, with its counts, URLs and
 * owner, or created locally for an upload, with a local file path, cover path, status and
 * duration. It implements Parcelable to move between screens, writing and reading every field
 * except like in one fixed order. Play, gift and comment counts have setters so screens can update
 * them in place.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户视频(相册视频、简历视频、女神视频)
 */
public class UserVideo implements Parcelable {

    private int id;
    private int user_id;
    private String video;
    private String cover;
    private String description;
    private int play_count;
    private int gift_count;
    private int comment_count;
    private int total_integration;//累计积分
    private String share_url;
    private String created_at;
    /**
     * Because like is not parceled, a copy rebuilt from a Parcel always has like null, which reads
     * as not liked.
     */
    private Object like;//当前用户的点赞, 未点赞为null; 不写入Parcel
    private User user;
    private int status;//0正常 1上传中 2上传失败 3违规删除
    private int percent;//上传进度
    private String localUrl;//本地视频路径
    private String imageUrl;//本地封面路径
    private int time;//视频时长(毫秒)

    /**
     * Builds a local video that is not yet on the server. For such an object, getId returns 0 and
     * getVideo and getCover return null.
     */
    public UserVideo(String localUrl, String imageUrl, int status, int time) {
        this.localUrl = localUrl;
        this.imageUrl = imageUrl;
        this.status = status;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getTotal_integration() {
        return total_integration;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Object getLike() {
        return like;
    }

    public User getUser() {
        return user;
    }

    public int getStatus() {
        return status;
    }

    public int getPercent() {
        return percent;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor exactly, and like is
        // skipped on both sides.
        dest.writeInt(this.id);
        dest.writeInt(this.user_id);
        dest.writeString(this.video);
        dest.writeString(this.cover);
        dest.writeString(this.description);
        dest.writeInt(this.play_count);
        dest.writeInt(this.gift_count);
        dest.writeInt(this.comment_count);
        dest.writeInt(this.total_integration);
        dest.writeString(this.share_url);
        dest.writeString(this.created_at);
        // User travels by Java serialization, so User must implement Serializable. A null value
        // comes back as null.
        dest.writeSerializable(this.user);
        dest.writeInt(this.status);
        dest.writeInt(this.percent);
        // Local paths are parceled too, so an item that is still uploading keeps its file and
        // cover paths when passed to another screen.
        dest.writeString(this.localUrl);
        dest.writeString(this.imageUrl);
        // time is in milliseconds, so a 15-second clip is stored as 15000.
        dest.writeInt(this.time);
    }

    protected UserVideo(Parcel in) {
        this.id = in.readInt();
        this.user_id = in.readInt();
        this.video = in.readString();
        this.cover = in.readString();
        this.description = in.readString();
        this.play_count = in.readInt();
        this.gift_count = in.readInt();
        this.comment_count = in.readInt();
        this.total_integration = in.readInt();
        this.share_url = in.readString();
        this.created_at = in.readString();
        // The cast assumes the value at this position is a User. Shifting the order above would
        // make it fail with ClassCastException.
        this.user = (User) in.readSerializable();
        this.status = in.readInt();
        this.percent = in.readInt();
        this.localUrl = in.readString();
        this.imageUrl = in.readString();
        this.time = in.readInt();
    }

    /**
     * ResumeInfo uses this CREATOR to rebuild its video list, and MediaInfo's readParcelable finds
     * it through UserVideo's class loader.
     */
    public static final Creator<UserVideo> CREATOR = new Creator<UserVideo>() {
        @Override
        public UserVideo createFromParcel(Parcel source) {
            return new UserVideo(source);
        }

        @Override
        public UserVideo[] newArray(int size) {
            return new UserVideo[size];
        }
    };
}
