/*
 * Describes one table menu offered at a bar: ids, name, image, an original price and a menu price,
 * a minimum and maximum number of people, tips, content, a table list string and two timestamps.
 * It is Parcelable so it can travel between Android components. writeToParcel writes the thirteen
 * fields in declaration order and the Parcel constructor reads them back in that same order, so
 * the two must always change together. The public no-argument constructor gives an empty menu to
 * fill through the setters.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class TableMenu implements Parcelable {

    /**
     * Android uses this to rebuild menus from a Parcel. It can sit before the fields because it is
     * static and only calls the constructor when used.
     */
    public static final Creator<TableMenu> CREATOR = new Creator<TableMenu>() {
        @Override
        public TableMenu createFromParcel(Parcel in) {
            return new TableMenu(in);
        }

        @Override
        public TableMenu[] newArray(int size) {
            return new TableMenu[size];
        }
    };

    private String id;
    /**
     * bar_id is a String here, and table_bar_list is a single String rather than a list; this
     * class parses neither.
     */
    private String bar_id;
    private String menu_name;
    private String menu_image;
    /**
     * Both prices are floats, written with writeFloat and read with readFloat, so each value comes
     * back unchanged after a round trip through a parcel.
     */
    private float original_price;
    private float menu_price;
    /**
     * The people range is stored as given; nothing here checks that the minimum is not above the
     * maximum.
     */
    private int menu_peple_min;
    private int menu_peple_max;
    private String menu_tips;
    private String content;
    private String table_bar_list;
    private String created_at;
    private String updated_at;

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

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_image() {
        return menu_image;
    }

    public void setMenu_image(String menu_image) {
        this.menu_image = menu_image;
    }

    public float getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(float original_price) {
        this.original_price = original_price;
    }

    public float getMenu_price() {
        return menu_price;
    }

    public void setMenu_price(float menu_price) {
        this.menu_price = menu_price;
    }

    public int getMenu_peple_min() {
        return menu_peple_min;
    }

    public void setMenu_peple_min(int menu_peple_min) {
        this.menu_peple_min = menu_peple_min;
    }

    public int getMenu_peple_max() {
        return menu_peple_max;
    }

    public void setMenu_peple_max(int menu_peple_max) {
        this.menu_peple_max = menu_peple_max;
    }

    public String getMenu_tips() {
        return menu_tips;
    }

    public void setMenu_tips(String menu_tips) {
        this.menu_tips = menu_tips;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTable_bar_list() {
        return table_bar_list;
    }

    public void setTable_bar_list(String table_bar_list) {
        this.table_bar_list = table_bar_list;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bar_id);
        dest.writeString(menu_name);
        dest.writeString(menu_image);
        dest.writeFloat(original_price);
        dest.writeFloat(menu_price);
        dest.writeInt(menu_peple_min);
        dest.writeInt(menu_peple_max);
        dest.writeString(menu_tips);
        dest.writeString(content);
        dest.writeString(table_bar_list);
        dest.writeString(created_at);
        dest.writeString(updated_at);
    }

    public TableMenu() {
    }

    protected TableMenu(Parcel in) {
        id = in.readString();
        bar_id = in.readString();
        menu_name = in.readString();
        menu_image = in.readString();
        original_price = in.readFloat();
        menu_price = in.readFloat();
        menu_peple_min = in.readInt();
        menu_peple_max = in.readInt();
        menu_tips = in.readString();
        content = in.readString();
        table_bar_list = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
    }
}
