package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonSharePoint;
import com.amap.api.services.core.PoiItem;

/**
 * Declares methods in pairs over six argument types: four b.a info types, LatLonSharePoint and
 * PoiItem. Each of these types has a void a overload and a String-returning b overload; a(b.a.a_2)
 * also takes a listener.
 */
public abstract interface k {
	
	public abstract void a(com.amap.api.services.b.a.a_2 listener);
	
	public abstract void a(com.amap.api.services.b.a.b info);
	
	public abstract void a(com.amap.api.services.b.a.c info);
	
	public abstract void a(com.amap.api.services.b.a.e info);
	
	public abstract void a(com.amap.api.services.b.a.f info);
	
	public abstract void a(LatLonSharePoint point);
	
	public abstract void a(PoiItem poiItem);
	
	/**
	 * The b overloads differ from their a counterparts only by returning a String and by declaring
	 * the exception.
	 */
	public abstract String b(com.amap.api.services.b.a.b info) throws AMapException;

	public abstract String b(com.amap.api.services.b.a.c info) throws AMapException;

	public abstract String b(com.amap.api.services.b.a.e info) throws AMapException;

	public abstract String b(com.amap.api.services.b.a.f info) throws AMapException;

	public abstract String b(LatLonSharePoint point) throws AMapException;

	public abstract String b(PoiItem poiItem) throws AMapException;
}
