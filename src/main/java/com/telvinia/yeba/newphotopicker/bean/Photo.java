/*
 * Holds a numeric id and a file path, and is Parcelable so it can travel in fragment arguments.
 * Identity is the id alone, which is what list lookups by contains and remove rely on.
 */
package com.telvinia.yeba.newphotopicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    /**
     * Parcel machinery uses this to rebuild photos through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        // The path is ignored here: two Photos with the same id but different paths compare equal.
        return ((Photo) o).id == this.id;
    }

    @Override
    public int hashCode() {
        // Derived from the id only, so it stays consistent with equals; for example, id 5 gives
        // 36.
        return id + 31;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then path, must match the read order in the Parcel constructor, or
        // the fields come back mismatched.
        dest.writeInt(this.id);
        dest.writeString(this.path);
    }

    protected Photo(Parcel in) {
        this.id = in.readInt();
        this.path = in.readString();
    }
}
