// Stand-in for the AMap search SDK (com.amap.api.services.route.DrivePath): a driving route of a DriveRouteResult
// (MapActivity; the served map2d jar's DrivingRouteOverlay draws its steps).
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    /** metres */
    public float getDistance() {
        return distance;
    }

    /** seconds */
    public long getDuration() {
        return duration;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
