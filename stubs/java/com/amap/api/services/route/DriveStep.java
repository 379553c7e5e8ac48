// Stand-in for the AMap search SDK (com.amap.api.services.route.DriveStep): one leg of a DrivePath. The served map2d
// jar's DrivingRouteOverlay (MapActivity) draws the polyline and reads action, road and instruction.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final String instruction;

    DriveStep(List<LatLonPoint> polyline, String instruction) {
        this.polyline = polyline;
        this.instruction = instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** no turn: the step goes straight on */
    public String getAction() {
        return "";
    }

    /** the stand-in knows no road names */
    public String getRoad() {
        return "";
    }

    public String getInstruction() {
        return instruction;
    }
}
