/*
 * Wraps either a photo or a video as one list item, so a gallery can show both kinds, and adds a
 * checked flag for edit mode. isPhoto is true only when newPhoto is non-null. Each accessor checks
 * isPhoto, reads from the matching object, and returns null for the fields of the other kind. The
 * wrapper is Parcelable and writes both slots, so the empty slot comes back as null.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 用户的照片或视频，二者之一不为null
 */
public class MediaInfo implements Parcelable {

    private NewPhoto newPhoto;
    private UserVideo userVideo;
    private boolean checked; // 编辑模式下是否选中

    public MediaInfo(NewPhoto newPhoto) {
        this.newPhoto = newPhoto;
    }

    public MediaInfo(UserVideo userVideo) {
        this.userVideo = userVideo;
    }

    public boolean isPhoto() {
        return newPhoto != null;
    }

    public int getId() {
        // Photo ids are strings and get parsed here, so a non-numeric photo id throws
        // NumberFormatException. Video ids are already ints. If both slots are null, this throws
        // NullPointerException.
        return isPhoto() ? Integer.parseInt(newPhoto.getId()) : userVideo.getId();
    }

    public String getPhoto() {
        return isPhoto() ? newPhoto.getPhoto() : null;
    }

    public String getThumPhoto() {
        return isPhoto() ? newPhoto.getThumPhoto() : null;
    }

    public String getVideo() {
        return isPhoto() ? null : userVideo.getVideo();
    }

    /**
     * 视频的封面，没有封面时取视频的首帧
     */
    public String getVideoThum() {
        if (isPhoto()) {
            return null;
        }
        String cover = userVideo.getCover();
        // When there is no cover, the suffix ?vframe/jpg/offset/1/ is appended to the video URL,
        // so v.mp4 becomes v.mp4?vframe/jpg/offset/1/, and that string is returned as the
        // thumbnail address.
        return TextUtils.isEmpty(cover) ? userVideo.getVideo() + "?vframe/jpg/offset/1/" : cover;
    }

    public NewPhoto getNewPhoto() {
        return newPhoto;
    }

    public UserVideo getUserVideo() {
        return userVideo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both slots are written even when one is null, because writeParcelable records null. The
        // constructor below reads them back in the same order.
        dest.writeParcelable(this.newPhoto, flags);
        dest.writeParcelable(this.userVideo, flags);
        // The boolean is stored as one byte, 1 for true and 0 for false, and is read back with !=
        // 0.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected MediaInfo(Parcel in) {
        this.newPhoto = in.readParcelable(NewPhoto.class.getClassLoader());
        this.userVideo = in.readParcelable(UserVideo.class.getClassLoader());
        this.checked = in.readByte() != 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
