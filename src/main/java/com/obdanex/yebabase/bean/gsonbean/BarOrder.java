/*
 * Represents one bar order: trade number, status, buyer details, chosen menu item with its prices,
 * payment type and amounts, arrival and payment times, marketer, timestamps and a few extra
 * strings, plus nested user, bar, table menu and marketer objects. The class has no logic beyond
 * accessors and Parcelable support. writeToParcel and the Parcel constructor mirror each other
 * field by field: strings, ints and floats first, then the isFormat byte, then the nested objects,
 * with the user going through Java serialization and the other three as nested Parcelables.
 * CREATOR routes every unparcel through that constructor.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 吧订单信息
 */
public class BarOrder implements Parcelable {

    /**
     * "id": "292",        订单id
     * "trade_no": "686839443333419008",
     * "bar_id": "193",
     * "status": "1",              订单状态：0，服务器维护中，1是成功，-1是失败，-2是未支付，-3是支付过程中错误， 2：未到店， 3：已到店，4：已评论，5：已点单，6：等待支付
     * "user_id": "72",
     * "user_name": "",
     * "user_mobile": "",
     * "menu_id": "7",                  如果是套餐，此值代表：90-餐台费；88-酒水消费； 87- 看球
     * "menu_price": "112",
     * "menu_origin_price": "150",
     * "menu_name": "餐台费",
     * "user_remark": "",  备注
     * "pay_type": "90", 支付方式
     * "origin_amount": "119", 原始价格
     * "amount": "0.00", 实付价格
     * "refund_amount": "0.00", 退款金额
     * "arrive_at": "0000-00-00 00:00:00", 到店时间
     * "payed_at": "0000-00-00 00:00:00", 支付时间
     * "marketer_id": "359",       邀请电话营销ID
     * "marketer_name": "", 营销人员名字
     * "created_at": "2016-05-23 10:38:06",
     * "updated_at": "2016-05-28 10:04:15",
     * "table_bar_list":"aaa|bb|ccc" 上传信息用，判断订单是否支付
     */

    private String id;
    /**
     * trade_no stays a string; the sample value has eighteen digits, too many for an int.
     */
    private String trade_no;
    private String bar_id;
    /**
     * Status codes per the sample: 0 server maintenance, 1 success, -1 failed, -2 unpaid, -3 error
     * during payment, and 2 to 6 for the later visit, review, ordering and payment stages; the int
     * default 0 equals the maintenance code.
     */
    private int status;
    private String user_id;
    private String user_name;
    private String user_mobile;
    /**
     * menu_id is a string; per the sample, for a set menu 90 means table fee, 88 drinks spending
     * and 87 watching a match.
     */
    private String menu_id;
    /**
     * Prices and amounts are binary floats, so a decimal value such as 0.01 is held as the nearest
     * float rather than exactly, and a sum of several amounts can differ slightly from the decimal
     * total.
     */
    private float menu_price;
    private float menu_origin_price;
    private String menu_name;
    private String user_remark;
    private int pay_type;
    /**
     * Per the sample, origin_amount is the original price and amount is what was actually paid;
     * with the sample values 119 and 0.00 the paid amount is zero, and refund_amount is tracked
     * separately.
     */
    private float origin_amount;
    private float amount;
    private float refund_amount;
    /**
     * Times are kept as raw text in the sample's date-time format; no parsing happens in this
     * class.
     */
    private String arrive_at;
    private String payed_at;
    private String marketer_id;
    private String marketer_name;
    private String created_at;
    private String updated_at;

    private String table_share_url;
    /**
     * Per the sample, a pipe-separated string sent with uploads to judge whether the order is
     * paid; it is stored unsplit.
     */
    private String table_bar_list;
    private String order_data;
    private String qiniu_domains_https;

    /**
     * Not among the sample keys; it is parcelled as a byte so its value survives passing the order
     * between components.
     */
    private boolean isFormat; // 用来标识是否格式化时间显示
    /**
     * user must be Serializable because it is written with writeSerializable, while bar,
     * table_menu and table_marketer must be Parcelable for writeParcelable.
     */
    private User user;
    private BarInfo bar;
    private TableMenu table_menu;
    private Marketer table_marketer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getBar_id() {
        return bar_id;
    }

    public void setBar_id(String bar_id) {
        this.bar_id = bar_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public float getMenu_price() {
        return menu_price;
    }

    public void setMenu_price(float menu_price) {
        this.menu_price = menu_price;
    }

    public float getMenu_origin_price() {
        return menu_origin_price;
    }

    public void setMenu_origin_price(float menu_origin_price) {
        this.menu_origin_price = menu_origin_price;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public float getOrigin_amount() {
        return origin_amount;
    }

    public void setOrigin_amount(float origin_amount) {
        this.origin_amount = origin_amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(float refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getArrive_at() {
        return arrive_at;
    }

    public void setArrive_at(String arrive_at) {
        this.arrive_at = arrive_at;
    }

    public String getPayed_at() {
        return payed_at;
    }

    public void setPayed_at(String payed_at) {
        this.payed_at = payed_at;
    }

    public String getMarketer_id() {
        return marketer_id;
    }

    public void setMarketer_id(String marketer_id) {
        this.marketer_id = marketer_id;
    }

    public String getMarketer_name() {
        return marketer_name;
    }

    public void setMarketer_name(String marketer_name) {
        this.marketer_name = marketer_name;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public BarInfo getBar() {
        return bar;
    }

    public void setBar(BarInfo bar) {
        this.bar = bar;
    }

    public TableMenu getTable_menu() {
        return table_menu;
    }

    public void setTable_menu(TableMenu table_menu) {
        this.table_menu = table_menu;
    }

    public Marketer getTable_marketer() {
        return table_marketer;
    }

    public void setTable_marketer(Marketer table_marketer) {
        this.table_marketer = table_marketer;
    }

    public String getTable_share_url() {
        return table_share_url;
    }

    public void setTable_share_url(String table_share_url) {
        this.table_share_url = table_share_url;
    }

    public String getTable_bar_list() {
        return table_bar_list;
    }

    public void setTable_bar_list(String table_bar_list) {
        this.table_bar_list = table_bar_list;
    }

    public String getOrder_data() {
        return order_data;
    }

    public void setOrder_data(String order_data) {
        this.order_data = order_data;
    }

    public String getQiniu_domains_https() {
        return qiniu_domains_https;
    }

    public void setQiniu_domains_https(String qiniu_domains_https) {
        this.qiniu_domains_https = qiniu_domains_https;
    }

    public boolean isFormat() {
        return isFormat;
    }

    /**
     * Pairs with isFormat(); both read or write the same isFormat field.
     */
    public void setFormat(boolean format) {
        isFormat = format;
    }

    /**
     * Parcelable相关
     */
    @Override
    public int describeContents() {
        // 0 because nothing written by this class is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.trade_no);
        dest.writeString(this.bar_id);
        dest.writeInt(this.status);
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.user_mobile);
        dest.writeString(this.menu_id);
        dest.writeFloat(this.menu_price);
        dest.writeFloat(this.menu_origin_price);
        dest.writeString(this.menu_name);
        dest.writeString(this.user_remark);
        dest.writeInt(this.pay_type);
        dest.writeFloat(this.origin_amount);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.refund_amount);
        dest.writeString(this.arrive_at);
        dest.writeString(this.payed_at);
        dest.writeString(this.marketer_id);
        dest.writeString(this.marketer_name);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.table_share_url);
        dest.writeString(this.table_bar_list);
        dest.writeString(this.order_data);
        dest.writeString(this.qiniu_domains_https);
        // The boolean goes out as one byte, 1 for true and 0 for false; the reader maps any
        // nonzero byte back to true.
        dest.writeByte(this.isFormat ? (byte) 1 : (byte) 0);
        // Read back with readSerializable and a cast to User at the same position; a null user is
        // written as null and comes back as null.
        dest.writeSerializable(this.user);
        // flags are passed on so the nested objects are written with the same options as this one.
        dest.writeParcelable(this.bar, flags);
        dest.writeParcelable(this.table_menu, flags);
        dest.writeParcelable(this.table_marketer, flags);
    }

    public BarOrder() {
    }

    /**
     * Mirror of writeToParcel: thirty-one reads in the same order and of the same kinds; adding a
     * field to only one side shifts every read after it.
     */
    protected BarOrder(Parcel in) {
        this.id = in.readString();
        this.trade_no = in.readString();
        this.bar_id = in.readString();
        this.status = in.readInt();
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.user_mobile = in.readString();
        this.menu_id = in.readString();
        this.menu_price = in.readFloat();
        this.menu_origin_price = in.readFloat();
        this.menu_name = in.readString();
        this.user_remark = in.readString();
        this.pay_type = in.readInt();
        this.origin_amount = in.readFloat();
        this.amount = in.readFloat();
        this.refund_amount = in.readFloat();
        this.arrive_at = in.readString();
        this.payed_at = in.readString();
        this.marketer_id = in.readString();
        this.marketer_name = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.table_share_url = in.readString();
        this.table_bar_list = in.readString();
        this.order_data = in.readString();
        this.qiniu_domains_https = in.readString();
        this.isFormat = in.readByte() != 0;
        this.user = (User) in.readSerializable();
        // Each nested readParcelable gets the class loader of its own class so the framework can
        // resolve that type; a null written with writeParcelable comes back as null.
        this.bar = in.readParcelable(BarInfo.class.getClassLoader());
        this.table_menu = in.readParcelable(TableMenu.class.getClassLoader());
        this.table_marketer = in.readParcelable(Marketer.class.getClassLoader());
    }

    /**
     * CREATOR is the static field Android looks up to rebuild BarOrder instances and arrays from a
     * Parcel.
     */
    public static final Creator<BarOrder> CREATOR = new Creator<BarOrder>() {
        @Override
        public BarOrder createFromParcel(Parcel source) {
            return new BarOrder(source);
        }

        @Override
        public BarOrder[] newArray(int size) {
            return new BarOrder[size];
        }
    };
}
