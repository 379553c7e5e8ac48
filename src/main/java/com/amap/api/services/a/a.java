/*
 * Declares five methods: a(BusLineQuery) takes and c() returns that query type, a(busline.b.a)
 * takes a parameter named listener, and a() may throw.
 */
package com.amap.api.services.a;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.core.AMapException;

public abstract interface a {
	
	public abstract com.amap.api.services.busline.a a() throws AMapException;
	
	public abstract void a(BusLineQuery busLineQuery);
	
	public abstract void a(com.amap.api.services.busline.b.a listener);
	
	public abstract void b();
	
	public abstract BusLineQuery c();
}
