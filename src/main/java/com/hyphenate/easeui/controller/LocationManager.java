package com.hyphenate.easeui.controller;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obdanex.yebabase.util.AppState;

public class LocationManager {
	private static LocationManager locationManager = new LocationManager();
	private AMapLocationListener aMapLocationListener;
	//声明AMapLocationClient类对象
	private AMapLocationClient mLocationClient = null;

	private LocationManager() {
		//初始化定位
		mLocationClient = new AMapLocationClient(AppState.context);
		//初始化AMapLocationClientOption对象
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.High_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(10000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	public static LocationManager getInstance() {
		return locationManager;
	}

	public void startLocation(AMapLocationListener aMapLocationListener) {
		this.aMapLocationListener = aMapLocationListener;
		//设置定位回调监听
		mLocationClient.setLocationListener(aMapLocationListener);
		//启动定位
		mLocationClient.startLocation();
	}

	public void stopClient() {
		mLocationClient.unRegisterLocationListener(aMapLocationListener);
		mLocationClient.stopLocation();
		aMapLocationListener = null;
	}


	public static abstract class MyAMapLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {

			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					onLocationSuccess(amapLocation);
					locationManager.stopClient(); //定位结束
				}
			}

		}

		public abstract void onLocationSuccess(AMapLocation amapLocation);
	}

}
