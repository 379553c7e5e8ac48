/*
 * Holds one job position record for a bar, as received. It includes int codes paired with
 * display-name strings and five nested objects, and it travels between Android components as a
 * Parcelable. writeToParcel writes every field in declaration order with the nested objects last,
 * and the Parcel constructor reads them in that exact sequence. CREATOR routes a Parcel into that
 * constructor, so any new field must be added at the same position in both methods.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc:职位信息
 */

public class PositionData implements Parcelable {

    /**
     * id is an int here while bar_id and the user ids are strings, so each goes through writeInt
     * or writeString accordingly.
     */
    private int id;
    private String bar_id;
    private String advertise_name;
    private int duty_id;
    /**
     * Travels as writeLong/readLong; reading it with readInt would misalign every field after it.
     */
    private long wage;
    /**
     * wage_type, job_experience_type, job_type, gender, is_advertise and handel_status are raw int
     * codes. Each has a matching *_name string that is stored separately, and nothing here derives
     * one from the other, so changing a code through its setter leaves the name untouched.
     */
    private int wage_type;
    private int job_city_id;
    private int job_experience_type;
    private int job_type;
    private int gender;
    private int is_advertise;
    private int handel_status;
    /**
     * A plain count stored as an int, with no range check.
     */
    private int accept_candidate_count;
    private String content;
    private String created_at;
    private String updated_at;
    /**
     * These name strings are written and read as independent strings, right after updated_at and
     * in this declared order.
     */
    private String wage_type_name;
    private String job_experience_type_name;
    private String job_type_name;
    private String handel_status_name;
    private String gender_name;
    private String is_advertise_name;
    /**
     * Both user ids are held as given strings; no lookup of the users happens here.
     */
    private String public_user_id;
    private String hr_user_id;
    private String h5_share_url;
    /**
     * Nested objects go through writeParcelable, so each of these types has to implement
     * Parcelable. Any of them may be null, and a null one is written as null and read back as
     * null.
     */
    private Duty duty;
    private Region region;
    private BarInfo bar;
    private BarContactInfo user;
    private Deliver deliver;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBar_id() {
        return bar_id;
    }

    public void setBar_id(String bar_id) {
        this.bar_id = bar_id;
    }

    public String getAdvertise_name() {
        return advertise_name;
    }

    public void setAdvertise_name(String advertise_name) {
        this.advertise_name = advertise_name;
    }

    public int getDuty_id() {
        return duty_id;
    }

    public void setDuty_id(int duty_id) {
        this.duty_id = duty_id;
    }

    public long getWage() {
        return wage;
    }

    public void setWage(long wage) {
        this.wage = wage;
    }

    public int getWage_type() {
        return wage_type;
    }

    public void setWage_type(int wage_type) {
        this.wage_type = wage_type;
    }

    public int getJob_city_id() {
        return job_city_id;
    }

    public void setJob_city_id(int job_city_id) {
        this.job_city_id = job_city_id;
    }

    public int getJob_experience_type() {
        return job_experience_type;
    }

    public void setJob_experience_type(int job_experience_type) {
        this.job_experience_type = job_experience_type;
    }

    public int getJob_type() {
        return job_type;
    }

    public void setJob_type(int job_type) {
        this.job_type = job_type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIs_advertise() {
        return is_advertise;
    }

    public void setIs_advertise(int is_advertise) {
        this.is_advertise = is_advertise;
    }

    public int getHandel_status() {
        return handel_status;
    }

    public void setHandel_status(int handel_status) {
        this.handel_status = handel_status;
    }

    public int getAccept_candidate_count() {
        return accept_candidate_count;
    }

    public void setAccept_candidate_count(int accept_candidate_count) {
        this.accept_candidate_count = accept_candidate_count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getWage_type_name() {
        return wage_type_name;
    }

    public void setWage_type_name(String wage_type_name) {
        this.wage_type_name = wage_type_name;
    }

    public String getJob_experience_type_name() {
        return job_experience_type_name;
    }

    public void setJob_experience_type_name(String job_experience_type_name) {
        this.job_experience_type_name = job_experience_type_name;
    }

    public String getJob_type_name() {
        return job_type_name;
    }

    public void setJob_type_name(String job_type_name) {
        this.job_type_name = job_type_name;
    }

    public String getHandel_status_name() {
        return handel_status_name;
    }

    public void setHandel_status_name(String handel_status_name) {
        this.handel_status_name = handel_status_name;
    }

    public String getGender_name() {
        return gender_name;
    }

    public void setGender_name(String gender_name) {
        this.gender_name = gender_name;
    }

    public String getIs_advertise_name() {
        return is_advertise_name;
    }

    public void setIs_advertise_name(String is_advertise_name) {
        this.is_advertise_name = is_advertise_name;
    }

    /**
     * Returns the nested bar object, which stays null when none was set or received.
     */
    public BarInfo getBar() {
        return bar;
    }

    public void setBar(BarInfo bar) {
        this.bar = bar;
    }

    public Duty getDuty() {
        return duty;
    }

    public void setDuty(Duty duty) {
        this.duty = duty;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getPublic_user_id() {
        return public_user_id;
    }

    public void setPublic_user_id(String public_user_id) {
        this.public_user_id = public_user_id;
    }

    public String getHr_user_id() {
        return hr_user_id;
    }

    public void setHr_user_id(String hr_user_id) {
        this.hr_user_id = hr_user_id;
    }

    public BarContactInfo getUser() {
        return user;
    }

    public void setUser(BarContactInfo user) {
        this.user = user;
    }

    public Deliver getDeliver() {
        return deliver;
    }

    public void setDeliver(Deliver deliver) {
        this.deliver = deliver;
    }

    /**
     * Returns the stored share URL string as is; no URL is built here.
     */
    public String getH5_share_url() {
        return h5_share_url;
    }

    public void setH5_share_url(String h5_share_url) {
        this.h5_share_url = h5_share_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.bar_id);
        dest.writeString(this.advertise_name);
        dest.writeInt(this.duty_id);
        dest.writeLong(this.wage);
        dest.writeInt(this.wage_type);
        dest.writeInt(this.job_city_id);
        dest.writeInt(this.job_experience_type);
        dest.writeInt(this.job_type);
        dest.writeInt(this.gender);
        dest.writeInt(this.is_advertise);
        dest.writeInt(this.handel_status);
        dest.writeInt(this.accept_candidate_count);
        dest.writeString(this.content);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.wage_type_name);
        dest.writeString(this.job_experience_type_name);
        dest.writeString(this.job_type_name);
        dest.writeString(this.handel_status_name);
        dest.writeString(this.gender_name);
        dest.writeString(this.is_advertise_name);
        dest.writeString(this.public_user_id);
        dest.writeString(this.hr_user_id);
        dest.writeString(this.h5_share_url);
        // The caller's flags are passed down so the nested objects flatten under them. duty,
        // region, bar, user and deliver must be read back in this order.
        dest.writeParcelable(this.duty, flags);
        dest.writeParcelable(this.region, flags);
        dest.writeParcelable(this.bar, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.deliver, flags);
    }

    /**
     * Leaves references null and numbers 0 until setters or a deserializer fill them.
     */
    public PositionData() {
    }

    protected PositionData(Parcel in) {
        // Mirrors writeToParcel step by step; wage uses readLong to match writeLong.
        this.id = in.readInt();
        this.bar_id = in.readString();
        this.advertise_name = in.readString();
        this.duty_id = in.readInt();
        this.wage = in.readLong();
        this.wage_type = in.readInt();
        this.job_city_id = in.readInt();
        this.job_experience_type = in.readInt();
        this.job_type = in.readInt();
        this.gender = in.readInt();
        this.is_advertise = in.readInt();
        this.handel_status = in.readInt();
        this.accept_candidate_count = in.readInt();
        this.content = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.wage_type_name = in.readString();
        this.job_experience_type_name = in.readString();
        this.job_type_name = in.readString();
        this.handel_status_name = in.readString();
        this.gender_name = in.readString();
        this.is_advertise_name = in.readString();
        this.public_user_id = in.readString();
        this.hr_user_id = in.readString();
        this.h5_share_url = in.readString();
        // Each readParcelable gets the class loader of the expected type, so the Parcel can
        // resolve that class when it rebuilds the nested object.
        this.duty = in.readParcelable(Duty.class.getClassLoader());
        this.region = in.readParcelable(Region.class.getClassLoader());
        this.bar = in.readParcelable(BarInfo.class.getClassLoader());
        this.user = in.readParcelable(BarContactInfo.class.getClassLoader());
        this.deliver = in.readParcelable(Deliver.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR to unmarshal PositionData. createFromParcel defers to the
     * Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<PositionData> CREATOR = new Parcelable.Creator<PositionData>() {
        @Override
        public PositionData createFromParcel(Parcel source) {
            return new PositionData(source);
        }

        @Override
        public PositionData[] newArray(int size) {
            return new PositionData[size];
        }
    };
}
