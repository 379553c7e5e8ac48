// Stand-in for the AMap search SDK (com.amap.api.services.route.RideRouteResult): the riding route result named by
// RouteSearch.OnRouteSearchListener, which MapActivity implements; the stand-in computes no riding routes.
package com.amap.api.services.route;

public class RideRouteResult {
}
