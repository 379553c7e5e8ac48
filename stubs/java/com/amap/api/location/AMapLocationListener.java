// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener), in place of the served location jar:
// the SDK's location comes from a device service this host does not have. Written from the callers (LocationService,
// easeui LocationManager).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
