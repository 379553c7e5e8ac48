/*
 * Declares three void methods: two take cloud-package listener types and one takes two strings.
 */
package com.amap.api.services.a;

public abstract interface c {
	
	public abstract void a(com.amap.api.services.cloud.b.a listener);
	
	public abstract void a(com.amap.api.services.cloud.b.b_2 listener);
	
	public abstract void a(String s1, String s2);
}
