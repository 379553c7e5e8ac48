/*
 * Parcelable holder for an LED text entry, exposing its text, check flag and id as public fields.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class LEDModel implements Parcelable {

    public String ledText;
    public boolean isCheck;
    public Long id;

    public LEDModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ledText);
        // writeValue accepts a null id, and the constructor's readValue gives it back as a null
        // Long. Text and id are read in the order they are written.
        dest.writeValue(this.id);
    }

    protected LEDModel(Parcel in) {
        this.ledText = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<LEDModel> CREATOR = new Creator<LEDModel>() {
        @Override
        public LEDModel createFromParcel(Parcel source) {
            return new LEDModel(source);
        }

        @Override
        public LEDModel[] newArray(int size) {
            return new LEDModel[size];
        }
    };
}
