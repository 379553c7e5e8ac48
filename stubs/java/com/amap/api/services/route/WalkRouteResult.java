// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult): the walking route result named by
// RouteSearch.OnRouteSearchListener, which MapActivity implements; the stand-in computes no walking routes.
package com.amap.api.services.route;

public class WalkRouteResult {
}
