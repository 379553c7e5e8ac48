/*
 * Groups a recipient user id with a quantity, a yb count and two doubles named amount and income,
 * and implements Parcelable so Android can pass it between components. Values come only from
 * setters or from a Parcel; nothing here computes or checks them.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftSum implements Parcelable {
	private String recipient_user_id;
	private int quantity;
	private int yb;
	private double amount;
	private double income;
	public String getRecipient_user_id() {
		return recipient_user_id;
	}


	public void setRecipient_user_id(String recipient_user_id) {
		this.recipient_user_id = recipient_user_id;
	}


	public int getQuantity() {
		return quantity;
	}


	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}


	public int getYb() {
		return yb;
	}


	public void setYb(int yb) {
		this.yb = yb;
	}


	public double getAmount() {
		return amount;
	}


	public void setAmount(double amount) {
		this.amount = amount;
	}


	public double getIncome() {
		return income;
	}


	public void setIncome(double income) {
		this.income = income;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the recipient id, quantity, yb, amount and income; the Parcel constructor must read
	 * the same types in this exact order, since a Parcel has no field names.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(recipient_user_id);
		dest.writeInt(quantity);
		dest.writeInt(yb);
		dest.writeDouble(amount);
		dest.writeDouble(income);
	}

	public GiftSum() {
	}

	protected GiftSum(Parcel in) {
		this.recipient_user_id = in.readString();
		this.quantity = in.readInt();
		this.yb = in.readInt();
		this.amount = in.readDouble();
		this.income = in.readDouble();
	}

	/**
	 * Android uses this public static CREATOR to rebuild GiftSum from a Parcel and to allocate
	 * arrays of it.
	 */
	public static final Creator<GiftSum> CREATOR = new Creator<GiftSum>() {
		@Override
		public GiftSum createFromParcel(Parcel in) {
			return new GiftSum(in);
		}

		@Override
		public GiftSum[] newArray(int size) {
			return new GiftSum[size];
		}
	};
}
