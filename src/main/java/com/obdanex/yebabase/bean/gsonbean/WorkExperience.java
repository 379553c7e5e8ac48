/*
 * Holds one job in a resume's work history: company, duty id and Duty object, start and end time
 * strings, and job content. It is Parcelable so ResumeInfo can write its experiences as a typed
 * list. Only company has a setter.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作经历
 */
public class WorkExperience implements Parcelable {

    private int id;
    private String company;
    private int duty_id;
    private Duty duty;
    private String start_time;
    private String end_time;
    private String job_content;

    public int getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getDuty_id() {
        return duty_id;
    }

    public Duty getDuty() {
        return duty;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getJob_content() {
        return job_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.company);
        dest.writeInt(this.duty_id);
        // Duty is written with its class name and may be null. The reader below needs Duty's class
        // loader to find it.
        dest.writeParcelable(this.duty, flags);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.job_content);
    }

    /**
     * Reads fields in the same order as writeToParcel. This protected constructor is the only
     * constructor declared.
     */
    protected WorkExperience(Parcel in) {
        this.id = in.readInt();
        this.company = in.readString();
        this.duty_id = in.readInt();
        this.duty = in.readParcelable(Duty.class.getClassLoader());
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.job_content = in.readString();
    }

    /**
     * ResumeInfo passes this CREATOR to createTypedArrayList to rebuild its experiences list.
     */
    public static final Creator<WorkExperience> CREATOR = new Creator<WorkExperience>() {
        @Override
        public WorkExperience createFromParcel(Parcel source) {
            return new WorkExperience(source);
        }

        @Override
        public WorkExperience[] newArray(int size) {
            return new WorkExperience[size];
        }
    };
}
