package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;

/**
 * Declares help-package methods: a() returns and a(b) takes the same help.b type. Two a overloads
 * take text and city strings, one also a type, and may throw; c() returns a Tip list.
 */
public abstract interface f {
	
	public abstract com.amap.api.services.help.b a();
	
	public abstract void a(com.amap.api.services.help.a.a_2 listener);
	
	public abstract void a(com.amap.api.services.help.b query);
	
	public abstract void a(String text, String city) throws AMapException;

	public abstract void a(String text, String city, String type) throws AMapException;

	public abstract void b();
	
	public abstract ArrayList<Tip> c() throws AMapException;
}
