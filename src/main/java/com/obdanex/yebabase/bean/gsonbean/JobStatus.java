/*
 * Parcelable holder for a status code, its description and a creation time string, so Android
 * components can pass it through a Parcel.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class JobStatus implements Parcelable {

    private String status_description;
    private int status;
    private String created_at;

    /**
     * Leaves created_at null; only the setter or unparceling fills it.
     */
    public JobStatus(String status_description, int status) {
        this.status_description = status_description;
        this.status = status;
    }

    public String getStatus_description() {
        return status_description;
    }

    public void setStatus_description(String status_description) {
        this.status_description = status_description;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the description, then the status, then created_at. The Parcel constructor reads
        // in this same order, so changing one side without the other shifts every field.
        dest.writeString(this.status_description);
        dest.writeInt(this.status);
        dest.writeString(this.created_at);
    }

    protected JobStatus(Parcel in) {
        this.status_description = in.readString();
        this.status = in.readInt();
        this.created_at = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<JobStatus> CREATOR = new Creator<JobStatus>() {
        @Override
        public JobStatus createFromParcel(Parcel source) {
            return new JobStatus(source);
        }

        @Override
        public JobStatus[] newArray(int size) {
            return new JobStatus[size];
        }
    };
}
