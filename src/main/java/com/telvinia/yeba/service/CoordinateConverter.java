/*
 * Converts an AMap search point to a map LatLng, copying latitude and longitude unchanged.
 */
package com.telvinia.yeba.service;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德搜索坐标与地图坐标之间的转换
 */
public class CoordinateConverter {

    private CoordinateConverter() {
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
