/*
 * Shows a driving route from the current user to a bar. The bar's coordinates and name come in as
 * intent extras, and the start point is taken from AppGlobals.currentUser when the activity is
 * constructed. initData places start and end markers, centres the camera on the bar and starts an
 * asynchronous drive route search. The result arrives in onDriveRouteSearched, which clears the
 * map and draws the first returned route as an overlay, or shows a toast on failure. The bus, walk
 * and ride callbacks do nothing.
 */
package com.telvinia.yeba.module.bar.activity;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.service.CoordinateConverter;
import com.obdanex.yebabase.util.AppGlobals;

public class MapActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    private AMap aMap;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    /**
     * Built during field initialisation, so AppGlobals.currentUser must be set before this
     * activity is created.
     */
    private LatLonPoint startPoint = new LatLonPoint(AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng());
    private LatLonPoint endPoint;


    private static String EXTRA_BAR_NAME = "barname";
    private static String EXTRA_LONGTITUDE = "longtitude";
    private static String EXTRA_LATITUDE = "latitude";

    /**
     * Callers pass longitude before latitude. drawEndpoints reads the values back by key, so the
     * order matters only to callers.
     */
    public static void start(Activity activity, double longtitude, double latitude, String barName) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra(EXTRA_LONGTITUDE, longtitude);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_BAR_NAME, barName);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        aMap = ((SupportMapFragment)
                getSupportFragmentManager()
                        .findFragmentById(R.id.map)).getMap();
        drawEndpoints();

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        searchRoute();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getTitleText() {
        String barName = getIntent().getStringExtra(EXTRA_BAR_NAME);
        return barName + " 位置";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_activity;
    }

    private void drawEndpoints() {
        // Missing extras default to 0. LatLonPoint takes latitude first, so the two values swap
        // places relative to the start() arguments.
        double lng = getIntent().getDoubleExtra(EXTRA_LONGTITUDE, 0);
        double lat = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0);
        endPoint = new LatLonPoint(lat, lng);
        // Both points go through CoordinateConverter before they are drawn, while the route search
        // below uses the unconverted LatLonPoints.
        LatLng startLng = CoordinateConverter.toLatLng(startPoint);
        LatLng endLng = CoordinateConverter.toLatLng(endPoint);
        // The start marker uses hue 240.0F so it looks different from the red end marker.
        aMap.addMarker(new MarkerOptions()
                .position(startLng)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(240.0F)
                ));
        aMap.addMarker(new MarkerOptions()
                .position(endLng)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_RED)
                ));
        // The camera centres on the bar at zoom 10; after a successful search, zoomToSpan refits
        // it to the route.
        aMap.moveCamera(CameraUpdateFactory
                .newCameraPosition(CameraPosition.fromLatLngZoom(endLng, 10)));
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRoute() {
        if (startPoint == null) {
            showToast("起点未设置");
        } else if (endPoint == null) {
            showToast("终点未设置");
        } else {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    startPoint, endPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The result reaches onDriveRouteSearched because initData registered this activity as
            // the listener.
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Clearing first removes the two markers from drawEndpoints along with any earlier
        // overlay, so they are gone after every callback, whether it succeeds or fails.
        aMap.clear();// 清理地图上的所有覆盖物
        // A route is drawn only for code 1000 with a non-empty path list, and only the first path
        // is used.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    // removeFromMap before addToMap clears anything this overlay drew. addToMap
                    // then draws the path, and zoomToSpan fits the camera to it.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    drivingRouteOverlay.setThroughPointIconVisibility(false);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                } else if (result != null && result.getPaths() == null) {
                    showToast("error");
                }

            } else {
                showToast("error");
            }
        } else {
            showToast("error");
        }
    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}
