/*
 * Describes one photo by id, full-size URL, pixel size and upload status, plus a local checked
 * flag and an order value. getThumPhoto prefers an explicitly supplied thumbnail path and
 * otherwise builds one from the photo URL and the global thumbnail suffix. The object passes
 * between Android components as a Parcelable, and the Parcel constructor mirrors writeToParcel
 * field by field, in the same order.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdanex.yebabase.util.AppGlobals;

/**
 * 照片(用户相册、酒吧相册、简历照片)
 */
public class NewPhoto implements Parcelable {

    private String id;
    private String photo;
    private int width;
    private int height;
    //本地指定的缩略图地址, 为空时由photo加缩略图后缀得到
    private String thumPhoto;
    //1为上传中
    private int status;
    //是否选中
    private boolean check;
    private int order;

    public NewPhoto() {
    }

    /**
     * Builds a placeholder carrying only a status, for example 1 for an item still uploading.
     * Every other field stays null, zero or false.
     */
    public NewPhoto(int status) {
        this.status = status;
    }

    public NewPhoto(String photo, String thumPhoto) {
        this.photo = photo;
        this.thumPhoto = thumPhoto;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumPhoto() {
        // With thumPhoto null and photo "a.jpg", the result is "a.jpg" followed by
        // AppGlobals.imageThumbSuffix, so that suffix must be set before this is called.
        return thumPhoto != null ? thumPhoto : photo + AppGlobals.imageThumbSuffix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.photo);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.thumPhoto);
        dest.writeInt(this.status);
        // check is stored as one byte, 1 or 0, and the Parcel constructor turns any nonzero byte
        // back into true.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeInt(this.order);
    }

    protected NewPhoto(Parcel in) {
        this.id = in.readString();
        this.photo = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumPhoto = in.readString();
        this.status = in.readInt();
        this.check = in.readByte() != 0;
        this.order = in.readInt();
    }

    public static final Creator<NewPhoto> CREATOR = new Creator<NewPhoto>() {
        @Override
        public NewPhoto createFromParcel(Parcel source) {
            return new NewPhoto(source);
        }

        @Override
        public NewPhoto[] newArray(int size) {
            return new NewPhoto[size];
        }
    };
}
