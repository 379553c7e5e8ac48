package com.hyphenate.easeui.utils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 工具类
 */
public class AMapUtil {

	/**
	 *  * 把LatLonPoint对象转化为LatLng对象 
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

}
