/*
 * Holds one double read from any of four JSON keys, and offers a static helper for the distance
 * from the current user to a point.
 */
package com.obdanex.yebabase.bean.gsonbean;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.obdanex.yebabase.util.AppGlobals;

public class DoubleResult {
	/**
	 * Gson fills this one field from "distance" or any alternate key; -1 stays when none is
	 * present.
	 */
	@SerializedName(value = "distance", alternate = {"wallet_balance","total_income","count"})
	private double distance = -1; // 距离

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Returns Double.MAX_VALUE when there is no current user, otherwise the distance in meters
	 * from Location.distanceBetween.
	 */
	public static double calucateDisatance(double lat, double lng) {
		double distance = Double.MAX_VALUE;
		if (AppGlobals.currentUser == null) {
			return distance;
		}
		float[] rrsult = new float[1];
		Location.distanceBetween(AppGlobals.currentUser.getLat(),
				AppGlobals.currentUser.getLng(), lat, lng, rrsult);
		if (rrsult != null && rrsult.length > 0) {
			distance = rrsult[0];
		}
		return distance;
	}

}
