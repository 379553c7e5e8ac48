/*
 * Carries one record linking a user to a job advertisement: ids for the advertisement, user,
 * position and city, the bar's name and logo, wage and experience codes with their display names,
 * a status with its name, timestamp strings, and nested Duty and Region objects. It implements
 * Parcelable so Android can pass it between components. The Parcel constructor and writeToParcel
 * must handle the same twenty fields in the same order, since a Parcel holds values by position
 * with no keys. The only constructor reads from a Parcel.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class Deliver implements Parcelable {

    private int id;
    private int advertise_id;//招聘信息id
    private int user_id;//用户id
    private int duty_id;//职位id
    private String advertise_name;//广告名称
    private String bar_name;//酒吧名称
    private String public_time;//发布时间
    private int wage;//薪资
    private int wage_type;//薪资类型
    private int job_city_id; //城市id
    private int job_experience_type; //要求经验
    private int status;//状态
    private String created_at;
    private String updated_at;
    private String bar_logo;   //酒吧logo
    /**
     * Each code field and its name field have separate setters; nothing here derives a name from
     * its code, so both must be filled by whoever builds the object.
     */
    private String wage_type_name; //薪资类型名称
    private String job_experience_type_name; //要求经验名称

    private String status_name; //状态名称
    private Duty duty; //职位信息
    private Region region; //工作区域


    /**
     * Reads in exactly the order writeToParcel writes: four ints, three strings, five ints, six
     * strings, then Duty and Region. A new field needs its read and write at the same position in
     * both methods, or every later value lands in the wrong field.
     */
    protected Deliver(Parcel in) {
        id = in.readInt();
        advertise_id = in.readInt();
        user_id = in.readInt();
        duty_id = in.readInt();
        advertise_name = in.readString();
        bar_name = in.readString();
        public_time = in.readString();
        wage = in.readInt();
        wage_type = in.readInt();
        job_city_id = in.readInt();
        job_experience_type = in.readInt();
        status = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        bar_logo = in.readString();
        wage_type_name = in.readString();
        job_experience_type_name = in.readString();
        status_name = in.readString();
        // Each nested object is read with its own class loader; a null written by writeParcelable
        // comes back here as null.
        duty = in.readParcelable(Duty.class.getClassLoader());
        region = in.readParcelable(Region.class.getClassLoader());
    }

    /**
     * Android uses this public static CREATOR to rebuild Deliver objects from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<Deliver> CREATOR = new Creator<Deliver>() {
        @Override
        public Deliver createFromParcel(Parcel in) {
            return new Deliver(in);
        }

        @Override
        public Deliver[] newArray(int size) {
            return new Deliver[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAdvertise_id() {
        return advertise_id;
    }

    public void setAdvertise_id(int advertise_id) {
        this.advertise_id = advertise_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getDuty_id() {
        return duty_id;
    }

    public void setDuty_id(int duty_id) {
        this.duty_id = duty_id;
    }

    public String getAdvertise_name() {
        return advertise_name;
    }

    public void setAdvertise_name(String advertise_name) {
        this.advertise_name = advertise_name;
    }

    public String getBar_name() {
        return bar_name;
    }

    public void setBar_name(String bar_name) {
        this.bar_name = bar_name;
    }

    public String getPublic_time() {
        return public_time;
    }

    public void setPublic_time(String public_time) {
        this.public_time = public_time;
    }

    public int getWage() {
        return wage;
    }

    public void setWage(int wage) {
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getBar_logo() {
        return bar_logo;
    }

    public void setBar_logo(String bar_logo) {
        this.bar_logo = bar_logo;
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

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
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


    /**
     * 0 means no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(advertise_id);
        dest.writeInt(user_id);
        dest.writeInt(duty_id);
        dest.writeString(advertise_name);
        dest.writeString(bar_name);
        dest.writeString(public_time);
        dest.writeInt(wage);
        dest.writeInt(wage_type);
        dest.writeInt(job_city_id);
        dest.writeInt(job_experience_type);
        dest.writeInt(status);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(bar_logo);
        dest.writeString(wage_type_name);
        dest.writeString(job_experience_type_name);
        dest.writeString(status_name);
        // Duty and Region go last, matching the Parcel constructor, which reads them after
        // status_name.
        dest.writeParcelable(duty, flags);
        dest.writeParcelable(region, flags);
    }
}
