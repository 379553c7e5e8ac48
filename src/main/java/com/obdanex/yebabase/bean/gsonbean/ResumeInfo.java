/*
 * Holds a job seeker's resume: personal measurements, wage expectation, target city, duty, job
 * status, report info, the owning User, and lists of photos, videos and work experiences. It
 * implements Parcelable so a whole resume can be handed between screens, and writeToParcel and the
 * Parcel constructor must list every field in exactly the same order with matching types. Nested
 * objects travel three ways: Duty and JobStatus as Parcelables, Report and User through Java
 * serialization, and the three lists as typed lists rebuilt with each element class's CREATOR.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 求职简历
 */
public class ResumeInfo implements Parcelable {

    private long id;
    private String user_id;
    private String nickname;
    private int gender;//1男 2女
    private int age;
    private double height;//cm
    private int bust;
    private int waist;
    private int hip;
    private int work_age;//工作年限
    /**
     * Read together with wage_type: 300 with type 1 is a daily wage, and 300 with type 2 is a
     * monthly one.
     */
    private int wage;
    private int wage_type;//1日薪 2月薪
    private String target_city;
    private String target_city_id;
    private String advantage;
    /**
     * duty_id and duty are separate fields, and setDuty does not change duty_id, so the two can
     * disagree after an edit.
     */
    private int duty_id;
    private Duty duty;
    /**
     * job_status and job_status_info also have independent setters, and neither setter updates the
     * other field.
     */
    private int job_status;
    private JobStatus job_status_info;
    private String h5_share_url;
    private Report report_info;//被举报信息
    private User user;
    private List<NewPhoto> photos;
    private List<UserVideo> videos;
    private List<WorkExperience> experiences;

    /**
     * This public no-arg constructor sits beside the protected Parcel constructor and lets code
     * build an empty resume.
     */
    public ResumeInfo() {
    }

    public long getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public double getHeight() {
        return height;
    }

    public int getBust() {
        return bust;
    }

    public int getWaist() {
        return waist;
    }

    public int getHip() {
        return hip;
    }

    public int getWork_age() {
        return work_age;
    }

    public int getWage() {
        return wage;
    }

    public int getWage_type() {
        return wage_type;
    }

    public String getTarget_city() {
        return target_city;
    }

    public String getTarget_city_id() {
        return target_city_id;
    }

    public String getAdvantage() {
        return advantage;
    }

    public int getDuty_id() {
        return duty_id;
    }

    public Duty getDuty() {
        return duty;
    }

    public void setDuty(Duty duty) {
        this.duty = duty;
    }

    public int getJob_status() {
        return job_status;
    }

    public void setJob_status(int job_status) {
        this.job_status = job_status;
    }

    public JobStatus getJob_status_info() {
        return job_status_info;
    }

    public void setJob_status_info(JobStatus job_status_info) {
        this.job_status_info = job_status_info;
    }

    public String getH5_share_url() {
        return h5_share_url;
    }

    public Report getReport_info() {
        return report_info;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<NewPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<NewPhoto> photos) {
        this.photos = photos;
    }

    public List<UserVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<UserVideo> videos) {
        this.videos = videos;
    }

    public List<WorkExperience> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<WorkExperience> experiences) {
        this.experiences = experiences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a long, so writeLong and readLong must stay paired. Writing it as an int would
        // shift every later field.
        dest.writeLong(this.id);
        dest.writeString(this.user_id);
        dest.writeString(this.nickname);
        dest.writeInt(this.gender);
        dest.writeInt(this.age);
        // height is a double and uses writeDouble and readDouble, so a value of 165.5 keeps its
        // fraction.
        dest.writeDouble(this.height);
        dest.writeInt(this.bust);
        dest.writeInt(this.waist);
        dest.writeInt(this.hip);
        dest.writeInt(this.work_age);
        dest.writeInt(this.wage);
        dest.writeInt(this.wage_type);
        dest.writeString(this.target_city);
        dest.writeString(this.target_city_id);
        dest.writeString(this.advantage);
        dest.writeInt(this.duty_id);
        // writeParcelable stores the class name before the object and accepts null. The reader
        // needs Duty's class loader to resolve it.
        dest.writeParcelable(this.duty, flags);
        dest.writeInt(this.job_status);
        dest.writeParcelable(this.job_status_info, flags);
        dest.writeString(this.h5_share_url);
        // Report and User go through Java serialization, so both classes must implement
        // Serializable, or writing throws. A null value comes back as null.
        dest.writeSerializable(this.report_info);
        dest.writeSerializable(this.user);
        // writeTypedList writes the size and then each element, and writes a null list as -1.
        // createTypedArrayList returns null for -1, so an empty list and a null list stay
        // distinct.
        dest.writeTypedList(this.photos);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.experiences);
    }

    protected ResumeInfo(Parcel in) {
        // Reads mirror the writes above one for one. Adding a field means inserting it at the same
        // position in both methods.
        this.id = in.readLong();
        this.user_id = in.readString();
        this.nickname = in.readString();
        this.gender = in.readInt();
        this.age = in.readInt();
        this.height = in.readDouble();
        this.bust = in.readInt();
        this.waist = in.readInt();
        this.hip = in.readInt();
        this.work_age = in.readInt();
        this.wage = in.readInt();
        this.wage_type = in.readInt();
        this.target_city = in.readString();
        this.target_city_id = in.readString();
        this.advantage = in.readString();
        this.duty_id = in.readInt();
        this.duty = in.readParcelable(Duty.class.getClassLoader());
        this.job_status = in.readInt();
        this.job_status_info = in.readParcelable(JobStatus.class.getClassLoader());
        this.h5_share_url = in.readString();
        // The casts assume the writer stored a Report and then a User at these positions. A
        // mismatch fails with ClassCastException.
        this.report_info = (Report) in.readSerializable();
        this.user = (User) in.readSerializable();
        // Each list is rebuilt with its element class's CREATOR, so NewPhoto, UserVideo and
        // WorkExperience each need one.
        this.photos = in.createTypedArrayList(NewPhoto.CREATOR);
        this.videos = in.createTypedArrayList(UserVideo.CREATOR);
        this.experiences = in.createTypedArrayList(WorkExperience.CREATOR);
    }

    /**
     * Android uses CREATOR to rebuild ResumeInfo objects from a Parcel, for example when one is
     * read from Intent extras.
     */
    public static final Creator<ResumeInfo> CREATOR = new Creator<ResumeInfo>() {
        @Override
        public ResumeInfo createFromParcel(Parcel source) {
            return new ResumeInfo(source);
        }

        @Override
        public ResumeInfo[] newArray(int size) {
            return new ResumeInfo[size];
        }
    };
}
