package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

/**
 * Declares poisearch methods: b(String) returns a PoiItem and b() a poisearch.a, both declared to
 * throw. d() and e() return the b_2 and c types that two of the a overloads take. a(String) and
 * c(String) take a keyword or id.
 */
public abstract interface h {
	
	public abstract String a();
	
	public abstract void a(com.amap.api.services.poisearch.b.a listener);
	
	public abstract void a(com.amap.api.services.poisearch.b.b_2 listener);
	
	public abstract void a(com.amap.api.services.poisearch.b.c listener);
	
	public abstract void a(String keyword);
	
	public abstract PoiItem b(String id) throws AMapException;
	
	public abstract com.amap.api.services.poisearch.a b() throws AMapException;
	
	public abstract void c();
	
	public abstract void c(String id);
	
	public abstract com.amap.api.services.poisearch.b.b_2 d();
	
	public abstract com.amap.api.services.poisearch.b.c e();
}
