/*
 * Bar profile data bean holding contact details, location, chatroom settings, web page links and
 * nested menu, theme, share and goddess objects. It is Parcelable so a whole bar can be handed
 * between Android components. writeToParcel and the Parcel constructor together define a single
 * ordered layout of 23 fields, with nested objects stored as parcelables or a typed list.
 * getThumLogo derives a thumbnail address from logo and a suffix shared through AppState.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdanex.yebabase.util.AppState;

import java.util.List;

/**
 * 酒吧信息
 */
public class BarInfo implements Parcelable {

    private String id;
    private String name;
    private String logo;
    private String address;
    private String phone;
    /**
     * lat and lng are stored as doubles and parcelled with writeDouble and readDouble in this
     * order.
     */
    private double lat;
    private double lng;
    private String chatroom_id;
    private int user_count;
    private String culture; // 企业福利
    private String bar_info_url;
    private String bar_introduce_url;
    private String game_list_url;
    private String yeba_pay_url;
    private String drink_home_page_url;
    private int publish_pic_type; // 免费发图: 2仅管理员, 3不允许
    private int is_alcohol_show; // 2为显示存取酒
    private boolean showLevel; // 聊天室是否显示等级
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String table_bar_list;
    /**
     * Nested parcelable, rebuilt in the Parcel constructor with TableMenu's class loader.
     */
    private TableMenu table_menu;
    /**
     * Written as a typed list, so reading it needs BarBg.CREATOR rather than a class loader.
     */
    private List<BarBg> chatroom_theme;
    private OccupyShareInfo occupy_share_config;
    private BarGoddess barGoddess;

    /**
     * No-argument constructor for callers that fill the fields through setters.
     */
    public BarInfo() {
    }

    /**
     * Plain string join, so logo "a.png" with suffix "_s" gives "a.png_s". A null logo gives
     * "null" followed by the suffix.
     */
    public String getThumLogo() {
        return logo + AppState.thumbAvatarSuffix;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getBar_info_url() {
        return bar_info_url;
    }

    public void setBar_info_url(String bar_info_url) {
        this.bar_info_url = bar_info_url;
    }

    public String getBar_introduce_url() {
        return bar_introduce_url;
    }

    public void setBar_introduce_url(String bar_introduce_url) {
        this.bar_introduce_url = bar_introduce_url;
    }

    public String getGame_list_url() {
        return game_list_url;
    }

    public void setGame_list_url(String game_list_url) {
        this.game_list_url = game_list_url;
    }

    public String getYeba_pay_url() {
        return yeba_pay_url;
    }

    public void setYeba_pay_url(String yeba_pay_url) {
        this.yeba_pay_url = yeba_pay_url;
    }

    public String getDrink_home_page_url() {
        return drink_home_page_url;
    }

    public void setDrink_home_page_url(String drink_home_page_url) {
        this.drink_home_page_url = drink_home_page_url;
    }

    public int getPublish_pic_type() {
        return publish_pic_type;
    }

    public void setPublish_pic_type(int publish_pic_type) {
        this.publish_pic_type = publish_pic_type;
    }

    public int getIs_alcohol_show() {
        return is_alcohol_show;
    }

    public void setIs_alcohol_show(int is_alcohol_show) {
        this.is_alcohol_show = is_alcohol_show;
    }

    public boolean isShowLevel() {
        return showLevel;
    }

    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    public String getTable_bar_list() {
        return table_bar_list;
    }

    public void setTable_bar_list(String table_bar_list) {
        this.table_bar_list = table_bar_list;
    }

    public TableMenu getTable_menu() {
        return table_menu;
    }

    public void setTable_menu(TableMenu table_menu) {
        this.table_menu = table_menu;
    }

    public List<BarBg> getChatroom_theme() {
        return chatroom_theme;
    }

    public void setChatroom_theme(List<BarBg> chatroom_theme) {
        this.chatroom_theme = chatroom_theme;
    }

    public OccupyShareInfo getOccupy_share_config() {
        return occupy_share_config;
    }

    public void setOccupy_share_config(OccupyShareInfo occupy_share_config) {
        this.occupy_share_config = occupy_share_config;
    }

    public BarGoddess getBarGoddess() {
        return barGoddess;
    }

    public void setBarGoddess(BarGoddess barGoddess) {
        this.barGoddess = barGoddess;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, including by the nested objects as
        // far as this class declares.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here are the parcel layout and must mirror BarInfo(Parcel) exactly.
        // Parcel stores no type tags, so one mismatch shifts every field after it.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        // Two doubles and then the int user_count. Each write width must match its read in the
        // constructor.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.chatroom_id);
        dest.writeInt(this.user_count);
        dest.writeString(this.culture);
        dest.writeString(this.bar_info_url);
        dest.writeString(this.bar_introduce_url);
        dest.writeString(this.game_list_url);
        dest.writeString(this.yeba_pay_url);
        dest.writeString(this.drink_home_page_url);
        dest.writeInt(this.publish_pic_type);
        dest.writeInt(this.is_alcohol_show);
        // showLevel is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.showLevel ? (byte) 1 : (byte) 0);
        dest.writeString(this.table_bar_list);
        // writeParcelable records the nested object's class name along with its data, and passes
        // the same flags on. A null table_menu is written as a null marker.
        dest.writeParcelable(this.table_menu, flags);
        // writeTypedList writes a count and then each element through its own writeToParcel. A
        // null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.chatroom_theme);
        dest.writeParcelable(this.occupy_share_config, flags);
        dest.writeParcelable(this.barGoddess, flags);
    }

    protected BarInfo(Parcel in) {
        // Reads back in exactly writeToParcel's order.
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.chatroom_id = in.readString();
        this.user_count = in.readInt();
        this.culture = in.readString();
        this.bar_info_url = in.readString();
        this.bar_introduce_url = in.readString();
        this.game_list_url = in.readString();
        this.yeba_pay_url = in.readString();
        this.drink_home_page_url = in.readString();
        this.publish_pic_type = in.readInt();
        this.is_alcohol_show = in.readInt();
        // Any nonzero byte reads as true.
        this.showLevel = in.readByte() != 0;
        this.table_bar_list = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable
        // recorded and find its CREATOR.
        this.table_menu = in.readParcelable(TableMenu.class.getClassLoader());
        // Rebuilds each element through BarBg.CREATOR, and returns null when null was written.
        this.chatroom_theme = in.createTypedArrayList(BarBg.CREATOR);
        this.occupy_share_config = in.readParcelable(OccupyShareInfo.class.getClassLoader());
        this.barGoddess = in.readParcelable(BarGoddess.class.getClassLoader());
    }

    /**
     * Android finds this field by its name, CREATOR, when unmarshalling a BarInfo or an array of
     * them.
     */
    public static final Creator<BarInfo> CREATOR = new Creator<BarInfo>() {
        @Override
        public BarInfo createFromParcel(Parcel source) {
            return new BarInfo(source);
        }

        @Override
        public BarInfo[] newArray(int size) {
            return new BarInfo[size];
        }
    };
}
