/*
 * Describes a job position by id, name, logo and photo, and implements Parcelable so it can be
 * passed between Android components. The public constructor sets only id and name, leaving logo
 * and photo null until their setters run. Equality rests on id alone, so two positions with one id
 * but different names count as equal.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  职位实体
 */
public class Duty implements Parcelable {

    private int id;//职位id
    private String duty_name;//职位名称
    private String duty_logo;//职位logo
    private String duty_photo;//职位照片

    public Duty(int id, String duty_name) {
        this.id = id;
        this.duty_name = duty_name;
    }

    /**
     * Reads id, then name, logo and photo, the order writeToParcel writes them; changing one
     * method without the other shifts every later field.
     */
    protected Duty(Parcel in) {
        id = in.readInt();
        duty_name = in.readString();
        duty_logo = in.readString();
        duty_photo = in.readString();
    }

    public static final Creator<Duty> CREATOR = new Creator<Duty>() {
        @Override
        public Duty createFromParcel(Parcel in) {
            return new Duty(in);
        }

        @Override
        public Duty[] newArray(int size) {
            return new Duty[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDuty_name() {
        return duty_name;
    }

    public void setDuty_name(String duty_name) {
        this.duty_name = duty_name;
    }

    public String getDuty_logo() {
        return duty_logo;
    }

    public void setDuty_logo(String duty_logo) {
        this.duty_logo = duty_logo;
    }

    public String getDuty_photo() {
        return duty_photo;
    }

    public void setDuty_photo(String duty_photo) {
        this.duty_photo = duty_photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(duty_name);
        dest.writeString(duty_logo);
        dest.writeString(duty_photo);
    }

    /**
     * Only id is compared: Duty(3, "a") equals Duty(3, "b"). The getClass check means a subclass
     * instance never equals a plain Duty.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (getClass() != other.getClass()) return false;
        Duty duty = (Duty) other;
        return duty.getId() == getId();
    }
}
