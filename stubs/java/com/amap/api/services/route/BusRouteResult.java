// Stand-in for the AMap search SDK (com.amap.api.services.route.BusRouteResult): the bus route result named by
// RouteSearch.OnRouteSearchListener, which MapActivity implements; the stand-in computes no bus routes.
package com.amap.api.services.route;

public class BusRouteResult {
}
