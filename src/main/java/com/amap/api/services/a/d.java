package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearchQuery;

/**
 * Declares a(DistrictSearchQuery) alongside a() returning that type, and a setter for a district
 * a_2 listener. b() returns a DistrictResult and may throw; c() and d() take no arguments.
 */
public abstract interface d {
	
	public abstract DistrictSearchQuery a();
	
	public abstract void a(DistrictSearchQuery query);
	
	public abstract void a(com.amap.api.services.district.a.a_2 listener);
	
	public abstract DistrictResult b() throws AMapException;
	
	public abstract void c();
	
	public abstract void d();
}
