/*
 * Declares five methods: a(busline.c) takes and c() returns the same type, a(busline.e.a) takes a
 * listener, and a() returns busline.d and may throw.
 */
package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;

public abstract interface b {
	
	public abstract com.amap.api.services.busline.d a() throws AMapException;
	
	public abstract void a(com.amap.api.services.busline.c query);
	
	public abstract void a(com.amap.api.services.busline.e.a listener);
	
	public abstract void b();
	
	public abstract com.amap.api.services.busline.c c();
}
