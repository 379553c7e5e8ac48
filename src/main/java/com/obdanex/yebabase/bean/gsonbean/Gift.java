/*
 * Gift data bean that Android can parcel and that sorts by sort_number. Besides the server fields
 * it keeps local sending state: count sent per send, a selected flag, and a map of combo records
 * keyed by receiver. getClickNum uses that map with showTime to decide whether a send continues a
 * combo. The map is transient and writeToParcel skips it, so combo history stays with the instance
 * that recorded it.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物
 */
public class Gift implements Parcelable, Comparable<Gift> {

    private int id;
    private String name;
    private String image;
    private int yb; // 单价(夜吧币)
    private int sort_number;
    private int status; // 0为可用
    private GiftSum received_sum; // 收到的统计，没收到时为null
    /**
     * Starts at 1 under either constructor; the Parcel constructor then overwrites it with the
     * parcelled value.
     */
    private int count = 1; // 每次赠送的数量
    private boolean select; // 送礼面板中是否选中
    private long showTime = 3000; // 礼物动画显示时长(毫秒)
    /**
     * Field initializers run under both constructors, so a gift rebuilt from a parcel starts with
     * an empty combo map. transient also keeps it out of Java serialization and Gson's default
     * field handling.
     */
    private transient Map<String, ClickMills> clickMillsMap = new HashMap<>(); // 按接收人记录的连击

    public Gift() {
    }

    /**
     * 连击数: 同一礼物在显示时长内连续送给同一个人时累加赠送数量，否则重新计数
     */
    public int getClickNum(String userId) {
        // One timestamp serves both the gap check and the stored click time.
        long now = System.currentTimeMillis();
        ClickMills clickMills = clickMillsMap.get(userId);
        // Starts a new record when this receiver has none or the gap exceeds showTime. With
        // showTime 3000, a last send at 10000 and now 13500, the gap of 3500 starts a new run; a
        // gap of exactly 3000 continues the old one.
        if (clickMills == null || now - clickMills.getLastClickMills() > showTime) {
            clickMills = new ClickMills();
            // The new record is seeded with the current per-send count before updateClick is
            // applied.
            clickMills.setLastCount(count);
            clickMillsMap.put(userId, clickMills);
        }
        // Updated on every call, so a running combo's window counts from the latest send, not the
        // first.
        clickMills.setLastClickMills(now);
        // The returned number comes from ClickMills.updateClick given the current per-send count.
        return clickMills.updateClick(count);
    }

    @Override
    public int compareTo(Gift another) {
        // Ascending by sort_number through subtraction, which gives the right sign while the
        // difference fits in an int.
        return sort_number - another.sort_number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getYb() {
        return yb;
    }

    public void setYb(int yb) {
        this.yb = yb;
    }

    public int getSort_number() {
        return sort_number;
    }

    public void setSort_number(int sort_number) {
        this.sort_number = sort_number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GiftSum getReceived_sum() {
        return received_sum;
    }

    public void setReceived_sum(GiftSum received_sum) {
        this.received_sum = received_sum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror Gift(Parcel) exactly. clickMillsMap is left out.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeInt(this.yb);
        dest.writeInt(this.sort_number);
        dest.writeInt(this.status);
        // received_sum may be null; writeParcelable writes a null marker and readParcelable
        // returns null for it.
        dest.writeParcelable(this.received_sum, flags);
        dest.writeInt(this.count);
        // select is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeLong(this.showTime);
    }

    /**
     * Reads in writeToParcel's order. The field initializers have already run, so count and
     * showTime are overwritten here.
     */
    protected Gift(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.yb = in.readInt();
        this.sort_number = in.readInt();
        this.status = in.readInt();
        this.received_sum = in.readParcelable(GiftSum.class.getClassLoader());
        this.count = in.readInt();
        this.select = in.readByte() != 0;
        this.showTime = in.readLong();
    }

    /**
     * Android finds this field by its name, CREATOR, when unmarshalling a Gift or an array of
     * them.
     */
    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
