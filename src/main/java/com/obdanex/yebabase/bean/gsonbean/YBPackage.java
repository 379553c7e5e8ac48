/*
 * Read-only price package: an id, a yb amount, a price and an original price. It travels between
 * Android components through Parcelable. The only constructor reads from a Parcel, so CREATOR is
 * how instances come back out of a Parcel. writeToParcel must write the same four values in the
 * same order that the Parcel constructor reads them, or the values shift into the wrong fields.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 夜吧币充值套餐
 */
public class YBPackage implements Parcelable {

    private int id;
    private int yb;
    private double price;
    private double original_price;

    public int getId() {
        return id;
    }

    public int getYb() {
        return yb;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginal_price() {
        return original_price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, yb, price, original_price) must match the reads in the Parcel
        // constructor exactly.
        dest.writeInt(this.id);
        dest.writeInt(this.yb);
        dest.writeDouble(this.price);
        dest.writeDouble(this.original_price);
    }

    protected YBPackage(Parcel in) {
        this.id = in.readInt();
        this.yb = in.readInt();
        this.price = in.readDouble();
        this.original_price = in.readDouble();
    }

    public static final Creator<YBPackage> CREATOR = new Creator<YBPackage>() {
        @Override
        public YBPackage createFromParcel(Parcel source) {
            return new YBPackage(source);
        }

        @Override
        public YBPackage[] newArray(int size) {
            return new YBPackage[size];
        }
    };
}
