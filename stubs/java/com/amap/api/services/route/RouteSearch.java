// Stand-in for AMap search SDK com.amap.api.services.route.RouteSearch: a route is the straight
// segments from the start through any pass-by points to the end; distances are great-circle
// metres, durations come from a fixed speed (driving 30 km/h, walking 1.2 m/s), traffic is "畅通".
// Results come on the main thread with code 1000, or 1901 without both end points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.map.Geo;

public class RouteSearch {
    public static final int DrivingDefault = 0;
    /** Metres per second. */
    public static final double DRIVE_SPEED = 30000.0 / 3600.0;
    public static final double WALK_SPEED = 1.2;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        /**
         * The mode is stored but never read, and the avoid polygons and avoid road are dropped, so
         * the route here ignores the strategy and avoidances that the SDK's route planner applies.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub, while the SDK's search uses it.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                FromAndTo ft = query == null ? null : query.fromAndTo;
                if (ft == null || ft.from == null || ft.to == null) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<LatLonPoint> stops = new ArrayList<>();
                stops.add(ft.from);
                if (query.passedByPoints != null) {
                    stops.addAll(query.passedByPoints);
                }
                stops.add(ft.to);
                List<DriveStep> steps = new ArrayList<>();
                float total = 0;
                for (int i = 0; i < stops.size() - 1; i++) {
                    List<LatLonPoint> line = Arrays.asList(stops.get(i).copy(), stops.get(i + 1).copy());
                    float d = length(line);
                    List<TMC> tmcs = new ArrayList<>();
                    // Each step gets one TMC covering its whole length, whereas the SDK splits a
                    // step into stretches by traffic state.
                    tmcs.add(new TMC("畅通", Math.round(d), line));
                    steps.add(new DriveStep(d, (float) (d / DRIVE_SPEED), line, tmcs));
                    total += d;
                }
                List<DrivePath> paths = new ArrayList<>();
                paths.add(new DrivePath(total, Math.round(total / DRIVE_SPEED), steps));
                listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                FromAndTo ft = query == null ? null : query.fromAndTo;
                if (ft == null || ft.from == null || ft.to == null) {
                    listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                // A walk is always a single straight step here, whereas the SDK returns the walk
                // split into road steps with instructions.
                List<LatLonPoint> line = Arrays.asList(ft.from.copy(), ft.to.copy());
                float d = length(line);
                List<WalkStep> steps = new ArrayList<>();
                steps.add(new WalkStep(d, (float) (d / WALK_SPEED), line));
                List<WalkPath> paths = new ArrayList<>();
                paths.add(new WalkPath(d, Math.round(d / WALK_SPEED), steps));
                listener.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to, paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static float length(List<LatLonPoint> line) {
        double d = 0;
        for (int i = 0; i < line.size() - 1; i++) {
            LatLonPoint a = line.get(i);
            LatLonPoint b = line.get(i + 1);
            d += Geo.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        return (float) d;
    }
}
