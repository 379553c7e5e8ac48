/*
 * Models one contest event of a bar: ids, name, begin and end times, status, vote price and
 * currency, logo paths, rule text, vote count and a web address, as laid out in the sample JSON.
 * Beyond getters and setters it only implements Parcelable, so writeToParcel and the matching
 * Parcel constructor alone define the binary layout. Those two methods list all seventeen fields
 * in the same sequence and with matching read and write kinds, and CREATOR delegates to the
 * constructor.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 赛事信息
 */
public class BarGoddess implements Parcelable {

    /**
     * "id": "46",
     * "bar_id": "7",
     * "activity_id": "1",
     * "zone_id": "2",        //活动分区
     * "activity_name": "主题周赛",
     * "begin_time": "2016-01-03 02:00:30",
     * "end_time": "2016-01-04 03:01:33",
     * "status": "1",                      //活动状态，1是进行中，2是已结束
     * "unit_price": "0",              //投票价格
     * "denomination": "美元",       //币种
     * "activity_logo": "img/20160107/15/46/51/51.jpg",
     * "activity_rule": "这是比赛规则<br>\n第二天 <div><br></div><div>第二天更\r\n新了</div>",
     * "vote_count": "0", //投票次数
     * "created_at": "2016-01-07 14:33:37",
     * "updated_at": "0000-00-00 00:00:00",
     * "goddess_url":"url",             网络赛地址
     */

    private String id;
    /**
     * id and bar_id stay strings, matching the quoted values in the sample, while activity_id and
     * zone_id below are ints.
     */
    private String bar_id;
    private int activity_id;
    private int zone_id;  //活动分区id
    private String activity_name;
    private String begin_time;
    private String end_time;
    /**
     * Per the sample, 1 means running and 2 means ended; a field that was never set reads as 0,
     * which matches neither.
     */
    private int status;
    /**
     * The price is kept as text, so any arithmetic on it needs parsing by the caller; denomination
     * supplies the currency label that goes with it.
     */
    private String unit_price;
    private String denomination;
    private String activity_logo;
    /**
     * List of logo paths kept alongside the single activity_logo string; it is not in the sample,
     * and nothing here keeps the two consistent.
     */
    private List<String> activity_logos;
    /**
     * Per the sample, rule text can contain HTML tags such as br and div plus raw line breaks; it
     * is stored exactly as received.
     */
    private String activity_rule;
    private int vote_count;
    private String created_at;
    private String updated_at;
    private String goddess_url;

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

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getZone_id() {
        return zone_id;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getActivity_logo() {
        return activity_logo;
    }

    public void setActivity_logo(String activity_logo) {
        this.activity_logo = activity_logo;
    }

    public String getActivity_rule() {
        return activity_rule;
    }

    public void setActivity_rule(String activity_rule) {
        this.activity_rule = activity_rule;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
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

    public String getGoddess_url() {
        return goddess_url;
    }

    public void setGoddess_url(String goddess_url) {
        this.goddess_url = goddess_url;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public List<String> getActivity_logos() {
        return activity_logos;
    }

    public void setActivity_logos(List<String> activity_logos) {
        this.activity_logos = activity_logos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.bar_id);
        dest.writeInt(this.activity_id);
        dest.writeInt(this.zone_id);
        dest.writeString(this.activity_name);
        dest.writeString(this.begin_time);
        dest.writeString(this.end_time);
        dest.writeInt(this.status);
        dest.writeString(this.unit_price);
        dest.writeString(this.denomination);
        dest.writeString(this.activity_logo);
        // writeStringList writes a length prefix, -1 for a null list, and createStringArrayList on
        // the read side turns -1 back into null, so a null list survives the round trip as null.
        dest.writeStringList(this.activity_logos);
        dest.writeString(this.activity_rule);
        dest.writeInt(this.vote_count);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.goddess_url);
    }

    /**
     * No-argument constructor for instances built field by field through the setters rather than
     * from a Parcel.
     */
    public BarGoddess() {
    }

    /**
     * Reads the fields in the write order above; a new field has to go into both methods at the
     * same position, otherwise every later read is shifted and gets the wrong value.
     */
    protected BarGoddess(Parcel in) {
        this.id = in.readString();
        this.bar_id = in.readString();
        this.activity_id = in.readInt();
        this.zone_id = in.readInt();
        this.activity_name = in.readString();
        this.begin_time = in.readString();
        this.end_time = in.readString();
        this.status = in.readInt();
        this.unit_price = in.readString();
        this.denomination = in.readString();
        this.activity_logo = in.readString();
        this.activity_logos = in.createStringArrayList();
        this.activity_rule = in.readString();
        this.vote_count = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.goddess_url = in.readString();
    }

    public static final Creator<BarGoddess> CREATOR = new Creator<BarGoddess>() {
        @Override
        public BarGoddess createFromParcel(Parcel source) {
            return new BarGoddess(source);
        }

        @Override
        public BarGoddess[] newArray(int size) {
            return new BarGoddess[size];
        }
    };
}
