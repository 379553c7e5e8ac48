/*
 * Bundles the settings for showing a web page: a title and URL, three display flags, an optional
 * BarActivity, an image URL, a bar id and a from string. It is Parcelable. The Parcel constructor
 * and writeToParcel move the fields in an order that differs from their declaration order, so any
 * change must be made in both places in the same way.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewUrl implements Parcelable {

    /**
     * These are the defaults when no constructor sets them: the toolbar is shown, and the back
     * button and blurred background are off.
     */
    private boolean showToolbar = true;
    private boolean showBack = false;
    private boolean showBlurBg = false;
    private String from;
    private String title;
    private String url;
    private BarActivity barActivity;
    private String imageUrl;
    private String barId;

    protected WebViewUrl(Parcel in) {
        from = in.readString();
        title = in.readString();
        url = in.readString();
        // The nested BarActivity is read with its own class loader so Android can find its
        // CREATOR. A null written by writeParcelable reads back as null.
        barActivity = in.readParcelable(BarActivity.class.getClassLoader());
        showToolbar = in.readByte() != 0;
        showBack = in.readByte() != 0;
        showBlurBg = in.readByte() != 0;
        imageUrl = in.readString();
        barId = in.readString();
    }

    public static final Creator<WebViewUrl> CREATOR = new Creator<WebViewUrl>() {
        @Override
        public WebViewUrl createFromParcel(Parcel in) {
            return new WebViewUrl(in);
        }

        @Override
        public WebViewUrl[] newArray(int size) {
            return new WebViewUrl[size];
        }
    };

    /**
     * Sets only the title and URL; from, barActivity, imageUrl and barId stay null, and the flags
     * keep their defaults.
     */
    public WebViewUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Like the two-argument form, but also sets the blurred background flag and the image URL.
     */
    public WebViewUrl(String title, String url, boolean showBlurBg, String imageUrl) {
        this.title = title;
        this.url = url;
        this.showBlurBg = showBlurBg;
        this.imageUrl = imageUrl;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public BarActivity getBarActivity() {
        return barActivity;
    }

    public void setBarActivity(BarActivity barActivity) {
        this.barActivity = barActivity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowBlurBg() {
        return showBlurBg;
    }

    public void setShowBlurBg(boolean showBlurBg) {
        this.showBlurBg = showBlurBg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeParcelable(barActivity, flags);
        // Each flag goes out as one byte, 1 for true and 0 for false. The Parcel constructor reads
        // any non-zero byte back as true.
        dest.writeByte(showToolbar ? (byte) 1 : (byte) 0);
        dest.writeByte(showBack ? (byte) 1 : (byte) 0);
        dest.writeByte(showBlurBg ? (byte) 1 : (byte) 0);
        dest.writeString(imageUrl);
        dest.writeString(barId);
    }
}
