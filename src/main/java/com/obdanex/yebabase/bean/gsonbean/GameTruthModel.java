/*
 * Holds a text, a boxed Long id and an int type, and implements Parcelable so Android can pass it
 * between components.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameTruthModel implements Parcelable {
	public String trueText;
	public Long id;
	public int type;

	public GameTruthModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads id, text, then type, the order writeToParcel writes them, which differs from the field
	 * declaration order; both methods must change together.
	 */
	protected GameTruthModel(Parcel in) {
		this.id = in.readLong();
		this.trueText = in.readString();
		this.type = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(trueText);
		dest.writeInt(type);
	}

	public static final Creator<GameTruthModel> CREATOR = new Creator<GameTruthModel>() {
		@Override
		public GameTruthModel createFromParcel(Parcel in) {
			return new GameTruthModel(in);
		}

		@Override
		public GameTruthModel[] newArray(int size) {
			return new GameTruthModel[size];
		}
	};
}
