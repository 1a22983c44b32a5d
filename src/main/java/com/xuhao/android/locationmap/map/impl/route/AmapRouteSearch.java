/*
 * Runs AMap route searches from a RoutePlanOption and converts the asynchronous results into the
 * library's Ok* route model. drivingSearch turns the from and to points into LatLonPoints and
 * starts either a walk or a drive query depending on the mode. The SDK then calls back into this
 * object, which registered itself as the RouteSearch listener. The drive and walk callbacks build
 * an OkDriveRouteResult or OkWalkRouteResult through the build* helpers and report it to the
 * inherited listener with SUCCESS or ERRO, while bus and ride results are ignored.
 */
package com.xuhao.android.locationmap.map.impl.route;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveStep;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMC;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMCConfig;
import com.xuhao.android.locationmap.map.sdk.data.route.OkWalkPath;
import com.xuhao.android.locationmap.map.sdk.data.route.OkWalkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkWalkStep;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;
import com.xuhao.android.locationmap.map.sdk.data.route.RouteSearchConfig;

import java.util.ArrayList;
import java.util.List;

public class AmapRouteSearch extends RouteSearchBase<Integer, LatLng> implements RouteSearch.OnRouteSearchListener {

    private RouteSearch routeSearch;

    public AmapRouteSearch(Context context) {
        super(context);
        routeSearch = new RouteSearch(context);
        // Registering here is what routes every query result back into the on*Searched methods
        // below.
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void destroy() {
        if (routeSearch != null) {
            // drivingSearch must not be called after this, since routeSearch is then null.
            routeSearch = null;
        }
    }

    @Override
    public void drivingSearch(RoutePlanOption option) {
        // Both endpoints must be non-null: a null from or to becomes a null LatLng, which
        // toLatLonPoint dereferences.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
            toLatLonPoint(toLatLng(option.getFrom())),
            toLatLonPoint(toLatLng(option.getTo())));
        // Walk mode never consults toDriveMode; its result arrives in onWalkRouteSearched, and
        // every other mode's result arrives in onDriveRouteSearched.
        if (option.getMode() == RouteSearchConfig.WALK_ROUTE_CONFIG) {
            //当为步行策略的时候
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(query);
        } else {
            // Passes null pass-through points, null avoid areas and an empty avoid-road name, so
            // only the strategy from toDriveMode shapes the query.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, toDriveMode(option.getMode()), null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    // Maps the plan mode to the AMap driving strategy code
    protected Integer toDriveMode(int mode) {
        // Unlisted modes fall back to the same code as ECAR_DIS_FIRST; for example, an unknown
        // mode value returns 2.
        switch (mode) {
            case RouteSearchConfig.ECAR_AVOID_JAM:
                return 4;
            case RouteSearchConfig.ECAR_DIS_FIRST:
                return 2;
            case RouteSearchConfig.ECAR_TIME_FIRST:
                return 10;
            case RouteSearchConfig.WALK_ROUTE_CONFIG:
                return 0;
            default:
                return 2;
        }
    }

    protected LatLng toLatLng(OkLocationInfo.LngLat lngLat) {
        // LatLng takes latitude first, so the LngLat fields are swapped into that order; null maps
        // to null.
        return lngLat == null ? null : new LatLng(lngLat.mLatitude, lngLat.mLongitude);
    }

    protected OkLocationInfo.LngLat toLngLat(LatLng latLng) {
        // The LngLat constructor takes longitude first, so LatLng(31.2, 121.5) becomes
        // LngLat(121.5, 31.2).
        return latLng == null ? null
            : new OkLocationInfo.LngLat(latLng.longitude, latLng.latitude);
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        // Requires a non-null LatLng; a null argument throws NullPointerException.
        return new LatLonPoint(latLng.latitude, latLng.longitude);

    }

    public static LatLng toLatLngFromPoint(LatLonPoint point) {
        return point == null ? null
            : new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Bus results are discarded, and the listener is not notified.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int resultCode) {
        // not handled
    }

    @Override
    public void onDriveRouteSearched(final DriveRouteResult result, int resultCode) {
        // Created before any checks so that error reports still carry a non-null, possibly empty
        // result object.
        final OkDriveRouteResult routeResult = new OkDriveRouteResult();
        // A null result or any code other than CODE_AMAP_SUCCESS is reported as ERRO with an empty
        // result.
        if (result != null && resultCode == AMapException.CODE_AMAP_SUCCESS) {
            // Endpoints go from LatLonPoint to LatLng to LngLat; a missing position stays null
            // rather than failing.
            routeResult.setStartLngLat(toLngLat(toLatLngFromPoint(result.getStartPos())));
            routeResult.setEndLngLat(toLngLat(toLatLngFromPoint(result.getTargetPos())));
            List<DrivePath> paths = result.getPaths();
            // A null or empty path list counts as failure: ERRO is sent even though the search
            // code was success, with start and end already filled in.
            if (paths != null && !paths.isEmpty()) {
                routeResult.setPaths(buildDrivePaths(paths));
                // listener comes from RouteSearchBase; with none set, the converted result is
                // dropped.
                if (listener != null) {
                    listener.onGetRouteResult(RouteSearchConfig.SUCCESS, routeResult);
                }
            } else if (listener != null) {
                listener.onGetRouteResult(RouteSearchConfig.ERRO, routeResult);
            }
        } else if (listener != null) {
            listener.onGetRouteResult(RouteSearchConfig.ERRO, routeResult);
        }
    }

    private List<OkDrivePath> buildDrivePaths(List<DrivePath> paths) {
        // Keeps the SDK path order one-to-one; a null input yields an empty list, not null.
        List<OkDrivePath> list = new ArrayList<>();
        if (paths != null) {
            for (DrivePath dp : paths) {
                OkDrivePath path = new OkDrivePath();
                path.setDistance(dp.getDistance());
                path.setDuration(dp.getDuration());
                path.setTotalTrafficlights(dp.getTotalTrafficlights());
                path.setDriveSteps(buildDriveSteps(dp.getSteps()));
                list.add(path);
            }
        }
        return list;
    }

    private List<OkDriveStep> buildDriveSteps(List<DriveStep> steps) {
        List<OkDriveStep> list = new ArrayList<>();
        if (steps != null) {
            for (DriveStep driveStep : steps) {
                OkDriveStep step = new OkDriveStep();
                step.setDistance(driveStep.getDistance());
                step.setDuration(driveStep.getDuration());
                // Each step carries its own polyline plus traffic (TMC) segments, and each segment
                // has its own polyline.
                step.setPolyline(buildPolylinePoints(driveStep.getPolyline()));
                step.setTMCs(buildTmcs(driveStep.getTMCs()));
                list.add(step);
            }
        }
        return list;
    }

    private List<OkLocationInfo.LngLat> buildPolylinePoints(List<LatLonPoint> points) {
        ArrayList<OkLocationInfo.LngLat> lngLats = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                // toLatLngFromPoint returns null only for a null point, so null entries are
                // skipped and the output can be shorter than the input.
                OkLocationInfo.LngLat lngLat = toLngLat(toLatLngFromPoint(point));
                if (lngLat != null) {
                    lngLats.add(lngLat);
                }
            }
        }
        return lngLats;
    }

    private List<OkTMC> buildTmcs(List<TMC> tmcs) {
        ArrayList<OkTMC> okTMCS = new ArrayList<>();
        if (tmcs != null) {
            for (TMC tmc : tmcs) {
                OkTMC okTMC = new OkTMC();
                // The raw AMap status is passed through OkTMCConfig.resolveGDStatus rather than
                // copied.
                okTMC.setStatus(OkTMCConfig.resolveGDStatus(tmc.getStatus()));
                okTMC.setDistance(tmc.getDistance());
                okTMC.setPolyline(buildPolylinePoints(tmc.getPolyline()));
                okTMCS.add(okTMC);
            }
        }
        return okTMCS;
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int resultCode) {
        final OkWalkRouteResult routeResult = new OkWalkRouteResult();
        // Same success and failure rules as onDriveRouteSearched: only a success code with at
        // least one path reports SUCCESS.
        if (result != null && resultCode == AMapException.CODE_AMAP_SUCCESS) {
            routeResult.setStartLngLat(toLngLat(toLatLngFromPoint(result.getStartPos())));
            routeResult.setEndLngLat(toLngLat(toLatLngFromPoint(result.getTargetPos())));
            List<WalkPath> paths = result.getPaths();
            if (paths != null && !paths.isEmpty()) {
                routeResult.setWalkPaths(buildWalkPaths(paths));
                if (listener != null) {
                    listener.onGetRouteResult(RouteSearchConfig.SUCCESS, routeResult);
                }
            } else if (listener != null) {
                listener.onGetRouteResult(RouteSearchConfig.ERRO, routeResult);
            }
        } else if (listener != null) {
            listener.onGetRouteResult(RouteSearchConfig.ERRO, routeResult);
        }
    }

    private List<OkWalkPath> buildWalkPaths(List<WalkPath> paths) {
        List<OkWalkPath> list = new ArrayList<>();
        if (paths != null) {
            for (WalkPath wp : paths) {
                // Walk paths carry only distance, duration and steps; there is no traffic-light
                // count.
                OkWalkPath path = new OkWalkPath();
                path.setDistance(wp.getDistance());
                path.setDuration(wp.getDuration());
                path.setOkWalkSteps(buildWalkSteps(wp.getSteps()));
                list.add(path);
            }
        }
        return list;
    }

    private List<OkWalkStep> buildWalkSteps(List<WalkStep> steps) {
        List<OkWalkStep> list = new ArrayList<>();
        // Null or empty steps yield an empty list, never null.
        if (steps != null && steps.size() > 0) {
            for (WalkStep walkStep : steps) {
                OkWalkStep step = new OkWalkStep();
                step.setDistance(walkStep.getDistance());
                step.setDuration(walkStep.getDuration());
                // Walk steps get a polyline but no TMC segments.
                step.setPolyline(buildPolylinePoints(walkStep.getPolyline()));
                list.add(step);
            }
        }
        return list;
    }

    /**
     * Ride results are likewise discarded without notifying the listener.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int resultCode) {
        // do not deal this
    }
}
