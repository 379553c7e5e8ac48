package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.routepoisearch.RoutePOISearch;

/**
 * Declares route POI methods: a(routepoisearch.a) takes and b() returns the same type, c() returns
 * a routepoisearch.b and may throw, and a(RoutePOISearch.a) takes a listener.
 */
public abstract interface i {
	
	public abstract void a();
	
	public abstract void a(RoutePOISearch.a listener);
	
	public abstract void a(com.amap.api.services.routepoisearch.a query);
	
	public abstract com.amap.api.services.routepoisearch.a b();
	
	public abstract com.amap.api.services.routepoisearch.b c() throws AMapException;
}
