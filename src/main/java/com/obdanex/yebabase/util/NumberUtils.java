/*
 * Formats amounts to at most two decimals and computes the great-circle distance in meters between
 * two latitude and longitude points.
 */
package com.obdanex.yebabase.util;

import java.text.DecimalFormat;

public class NumberUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 金额等数值：最多两位小数，去掉末尾的0
     */
    public static String formatNumber(double number) {
        // The optional # digits drop trailing zeros: 12.50 gives 12.5 and 3.0 gives 3.
        return new DecimalFormat("0.##").format(number);
    }

    /**
     * 两个经纬度之间的距离(米)
     */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine central angle in radians, scaled by the radius; two points one degree of
        // latitude apart on the same meridian come out at about 111,319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
