// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): one location report of AMapLocationClient.
// Written from what the callers read (LocationService, BarInfoFragment, BarListFragment, DebugMapActivity).
package com.amap.api.location;

public class AMapLocation {
    /** AMap's error codes: 0 located, 12 no location permission, 13 no fix from any source */
    static final int LOCATION_SUCCESS = 0;
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String city;

    AMapLocation(int errorCode, double latitude, double longitude, String address, String city) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
