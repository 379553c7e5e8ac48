// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch), in place of the served search jar,
// whose route server cannot be reached from here. Written from the caller (MapActivity): a driving route is the
// straight line from start to end, one step, with its great-circle distance and a duration at an assumed city speed;
// it comes back on the main thread with AMap's success code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RouteSearch {
    private static final int CODE_SUCCESS = 1000;
    /** assumed driving speed in town, metres a second (30 km/h) */
    private static final double SPEED = 30 / 3.6;
    private static final String[] HEADINGS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        float distance = (float) Places.distance(from, to);
        double bearing = Math.toDegrees(Math.atan2(to.getLongitude() - from.getLongitude(), to.getLatitude() - from.getLatitude()));
        String instruction = String.format(Locale.CHINA, "向%s行驶%d米到达终点",
                HEADINGS[(int) Math.round((bearing + 360) % 360 / 45) % 8], Math.round(distance));
        DriveStep step = new DriveStep(Arrays.asList(from, to), instruction);
        DrivePath path = new DrivePath(distance, Math.round(distance / SPEED), Collections.singletonList(step));
        final DriveRouteResult result = new DriveRouteResult(from, to, Collections.singletonList(path));
        final OnRouteSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onDriveRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        /** mode, passed-by points, areas and road to avoid do not change the straight line of the stand-in */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }
}
