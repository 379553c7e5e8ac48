package com.amap.api.services.a;

/**
 * Declares weather-package methods: a() returns and a(d) takes weather.d, plus a listener setter
 * and b().
 */
public abstract interface l {
	
	public abstract com.amap.api.services.weather.d a();
	
	public abstract void a(com.amap.api.services.weather.c.a listener);
	
	public abstract void a(com.amap.api.services.weather.d query);
	
	public abstract void b();
}
