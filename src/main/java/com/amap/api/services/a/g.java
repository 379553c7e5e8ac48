package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;

/**
 * Declares nearby-package methods: b(b_2) returns a nearby.c and may throw, while a(b_2) takes the
 * same type and returns nothing. a(e, int) pairs an info value with an interval, and both a and b
 * take a nearby.b.a listener.
 */
public abstract interface g {
	
	public abstract void a();
	
	public abstract void a(com.amap.api.services.nearby.b.a listener);
	
	public abstract void a(com.amap.api.services.nearby.b.b_2 query);
	
	public abstract void a(com.amap.api.services.nearby.d info);
	
	public abstract void a(com.amap.api.services.nearby.e info, int interval);

	public abstract void a(String userId);

	public abstract com.amap.api.services.nearby.c b(com.amap.api.services.nearby.b.b_2 query) throws AMapException;
	
	public abstract void b();
	
	public abstract void b(com.amap.api.services.nearby.b.a listener);
	
	public abstract void c();
}
