package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.util.List;

/**
 * Declares geocoder methods in pairs over two query types. a(d) returns a RegeocodeAddress and
 * a(a) a GeocodeAddress list, both declared to throw, while b(a) and b(d) take the same types and
 * return nothing.
 */
public abstract interface e {
	
	public abstract RegeocodeAddress a(com.amap.api.services.geocoder.d query) throws AMapException;
	
	public abstract List<GeocodeAddress> a(com.amap.api.services.geocoder.a query) throws AMapException;
	
	public abstract void a(com.amap.api.services.geocoder.c.a listener);
	
	public abstract void b(com.amap.api.services.geocoder.a query);
	
	public abstract void b(com.amap.api.services.geocoder.d query);
}
