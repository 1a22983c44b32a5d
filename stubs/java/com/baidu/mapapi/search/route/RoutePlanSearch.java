// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.RoutePlanSearch: a driving route is
// the straight segment between the two nodes, distance in great-circle metres, duration at a fixed
// 30 km/h, traffic status 1 (smooth). Results come on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.map.Geo;

public class RoutePlanSearch {
    public static final double DRIVE_SPEED = 30000.0 / 3600.0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(final DrivingRoutePlanOption option) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                DrivingRouteResult r = new DrivingRouteResult();
                if (option == null || option.from == null || option.to == null
                        || option.from.location == null || option.to.location == null) {
                    r.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
                } else {
                    LatLng a = option.from.location;
                    LatLng b = option.to.location;
                    int distance = (int) Math.round(Geo.distance(a.latitude, a.longitude, b.latitude, b.longitude));
                    // DRIVE_SPEED is about 8.333 m/s, so a 1000 m segment gives round(1000 /
                    // 8.333) = 120 s here, where the SDK takes its durations from the planned
                    // route.
                    int duration = (int) Math.round(distance / DRIVE_SPEED);
                    List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
                    steps.add(new DrivingRouteLine.DrivingStep(distance, duration, Arrays.asList(a, b), new int[]{1}));
                    r.routeLines.add(new DrivingRouteLine(new RouteNode(a), new RouteNode(b), distance, duration, steps));
                }
                listener.onGetDrivingRouteResult(r);
            }
        });
        // Always true in this stub; the SDK's method returns false when it could not send the
        // search.
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
