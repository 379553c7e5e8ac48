package com.amap.api.services.a;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Declares route methods over RouteSearch query types: a overloads return bus, drive and walk
 * results and b(RideRouteQuery) returns a ride result, all declared to throw. Void overloads take
 * the same queries.
 */
public abstract interface j {
	
	public abstract BusRouteResult a(RouteSearch.BusRouteQuery query) throws AMapException;

	public abstract DriveRouteResult a(RouteSearch.DriveRouteQuery query) throws AMapException;

	public abstract WalkRouteResult a(RouteSearch.WalkRouteQuery query) throws AMapException;

	/**
	 * The ride query reverses the naming pattern: its void overload is a and its result-returning
	 * one is b, the opposite of the bus, drive and walk queries.
	 */
	public abstract void a(RouteSearch.RideRouteQuery query);

	public abstract void a(RouteSearch.a listener);

	public abstract RideRouteResult b(RouteSearch.RideRouteQuery query) throws AMapException;

	public abstract void b(RouteSearch.BusRouteQuery query);
	
	public abstract void b(RouteSearch.DriveRouteQuery query);
	
	public abstract void b(RouteSearch.WalkRouteQuery query);
}
