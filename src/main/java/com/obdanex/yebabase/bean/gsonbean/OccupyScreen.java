/*
 * Models a screen takeover, used for packages, orders and chat-room messages, as Gson-mapped
 * fields with a Parcelable form. type separates the two package kinds: 1 is priced by image
 * display time and 2 by video play count. getPicPrice and getVideoPrice combine this object's
 * price or play_count with rates read from ConfigUtils at call time, so that config must be loaded
 * before either is called. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. theme crosses as Serializable and the winner entity as a nested
 * Parcelable.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ConfigUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 霸屏: 霸屏套餐、霸屏订单及聊天室中的霸屏消息
 */
public class OccupyScreen implements Parcelable {

    private String id;
    private String user_id;
    private int type;//套餐类型 1图片按时长 2视频按次数
    private int package_id;//所选套餐
    private int duration;//秒
    private int play_count;//视频播放次数
    private double price;
    private String remark;
    private String content;
    private String image;
    private List<String> images;
    private List<String> keys;
    private List<String> videos;
    private String cover;
    /**
     * The JSON key is super, which is a Java keyword, so the field has another name and is mapped
     * back through SerializedName.
     */
    @SerializedName("super")
    private boolean isSuper;
    private boolean pay;//由他人代付
    private Theme theme;
    private String nighttalk_id;
    private String nighttalk_share_url;
    private String distribution_pay_code;//代付二维码
    private String distribution_pay_url;//代付链接
    /**
     * The JSON key is whatever OccupyActivityWinner.NAME holds, so the name is defined in one
     * place only.
     */
    @SerializedName(OccupyActivityWinner.NAME)
    private OccupyActivityWinner occupyActivityWinner;

    public OccupyScreen() {
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public int getPackage_id() {
        return package_id;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlay_count() {
        return play_count;
    }

    public double getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public List<String> getVideos() {
        return videos;
    }

    public String getCover() {
        return cover;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public Theme getTheme() {
        return theme;
    }

    public String getNighttalk_id() {
        return nighttalk_id;
    }

    public void setNighttalk_id(String nighttalk_id) {
        this.nighttalk_id = nighttalk_id;
    }

    public String getNighttalk_share_url() {
        return nighttalk_share_url;
    }

    public String getDistribution_pay_code() {
        return distribution_pay_code;
    }

    public String getDistribution_pay_url() {
        return distribution_pay_url;
    }

    public OccupyActivityWinner getOccupyActivityWinner() {
        return occupyActivityWinner;
    }

    public boolean isSuper() {
        return isSuper;
    }

    public String getThumImage() {
        // Appends the global thumbnail suffix to image, which must already be set by application
        // startup.
        return image + AppGlobals.imageThumbSuffix;
    }

    /**
     * 图片霸屏的价格, 超级霸屏按配置的倍数计价
     */
    public double getPicPrice(boolean isSuper) {
        // Example: price 10 with a configured multiplier of 3 gives 30 when the argument is true,
        // and 10 otherwise. The argument picks the branch, not the isSuper field.
        return isSuper ? price * ConfigUtils.getOccupyScreenConfig().getSuper_occupyscreen_price_times() : price;
    }

    /**
     * 视频霸屏的价格: 每秒单价 x 视频时长 x 播放次数
     *
     * @param videoDuration 视频时长(秒)
     */
    public double getVideoPrice(int videoDuration) {
        // Example: a per-second rate of 0.5, a 15-second video and play_count 2 give 0.5 × 15 × 2
        // = 15. The package price is not used, and play_count 0 makes the result 0.
        return ConfigUtils.getOccupyScreenConfig().getVideo_occupyscreen_price_per_second() * videoDuration * play_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.user_id);
        dest.writeInt(this.type);
        dest.writeInt(this.package_id);
        dest.writeInt(this.duration);
        dest.writeInt(this.play_count);
        dest.writeDouble(this.price);
        dest.writeString(this.remark);
        dest.writeString(this.content);
        dest.writeString(this.image);
        // writeStringList pairs with createStringArrayList in the reader, which also carries a
        // null list across as null.
        dest.writeStringList(this.images);
        dest.writeStringList(this.keys);
        dest.writeStringList(this.videos);
        dest.writeString(this.cover);
        dest.writeByte(this.isSuper ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pay ? (byte) 1 : (byte) 0);
        // Theme goes in as Serializable, which is why the nested class implements Serializable
        // with a fixed serialVersionUID.
        dest.writeSerializable(this.theme);
        dest.writeString(this.nighttalk_id);
        dest.writeString(this.nighttalk_share_url);
        dest.writeString(this.distribution_pay_code);
        dest.writeString(this.distribution_pay_url);
        dest.writeParcelable(this.occupyActivityWinner, flags);
    }

    /**
     * Reads in the same order as writeToParcel, so a new field has to go at the same position in
     * both methods or every later value shifts.
     */
    protected OccupyScreen(Parcel in) {
        this.id = in.readString();
        this.user_id = in.readString();
        this.type = in.readInt();
        this.package_id = in.readInt();
        this.duration = in.readInt();
        this.play_count = in.readInt();
        this.price = in.readDouble();
        this.remark = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.images = in.createStringArrayList();
        this.keys = in.createStringArrayList();
        this.videos = in.createStringArrayList();
        this.cover = in.readString();
        this.isSuper = in.readByte() != 0;
        this.pay = in.readByte() != 0;
        this.theme = (Theme) in.readSerializable();
        this.nighttalk_id = in.readString();
        this.nighttalk_share_url = in.readString();
        this.distribution_pay_code = in.readString();
        this.distribution_pay_url = in.readString();
        // Passing OccupyActivityWinner's class loader lets the nested Parcelable be rebuilt from
        // its stored class.
        this.occupyActivityWinner = in.readParcelable(OccupyActivityWinner.class.getClassLoader());
    }

    public static final Creator<OccupyScreen> CREATOR = new Creator<OccupyScreen>() {
        @Override
        public OccupyScreen createFromParcel(Parcel source) {
            return new OccupyScreen(source);
        }

        @Override
        public OccupyScreen[] newArray(int size) {
            return new OccupyScreen[size];
        }
    };

    /**
     * Theme name and client image for the takeover, carried inside the Parcel through Java
     * serialization.
     */
    public static class Theme implements Serializable {

        private static final long serialVersionUID = 1L;

        private String theme_name;
        private String client_image;

        public String getTheme_name() {
            return theme_name;
        }

        public String getClient_image() {
            return client_image;
        }
    }
}
