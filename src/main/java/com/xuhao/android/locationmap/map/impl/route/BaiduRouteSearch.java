/*
 * Runs driving route searches on Baidu's RoutePlanSearch and converts the asynchronous result into
 * the library's route model. drivingSearch builds a plan option and starts the search, and Baidu
 * later calls onGetDrivingRouteResult on this object, which the constructor registered. That
 * callback maps each route line to an OkDrivePath and each step to an OkDriveStep with its way
 * points and traffic statuses. It then reports ERRO or SUCCESS to the listener set through the
 * base class. The callbacks for other travel modes have empty bodies, and destroy releases the
 * search object.
 */
package com.xuhao.android.locationmap.map.impl.route;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveStep;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMC;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMCConfig;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;
import com.xuhao.android.locationmap.map.sdk.data.route.RouteSearchConfig;

import java.util.ArrayList;
import java.util.List;

public class BaiduRouteSearch extends RouteSearchBase<DrivingRoutePlanOption.DrivingPolicy, LatLng> implements OnGetRoutePlanResultListener {
    /**
     * Created with this object and kept for its lifetime; results of every search started here
     * arrive on this class's callbacks.
     */
    private RoutePlanSearch routePlanSearch =RoutePlanSearch.newInstance();
    public BaiduRouteSearch(Context context) {
        super(context);
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public void destroy() {
        if(routePlanSearch !=null){
            routePlanSearch.destroy();
        }
    }

    @Override
    public void drivingSearch(RoutePlanOption option) {
        // A missing option or endpoint starts no search and never calls the listener, so the
        // caller gets no reply at all.
        if(option==null||option.getFrom()==null||option.getTo()==null){
            return;
        }
        DrivingRoutePlanOption drivingRoutePlanOption=new DrivingRoutePlanOption();
        drivingRoutePlanOption.policy(toDrivingPolicy(option.getMode()))
                .from(PlanNode.withLocation(toLatLng(option.getFrom())))
                .to(PlanNode.withLocation(toLatLng(option.getTo())));
        routePlanSearch.drivingSearch(drivingRoutePlanOption);
    }
    /**
     * Maps the library's mode constants to Baidu policies; any other mode falls back to distance
     * first, the same as ECAR_DIS_FIRST.
     */
    protected DrivingRoutePlanOption.DrivingPolicy toDrivingPolicy(int mode){
        DrivingRoutePlanOption.DrivingPolicy policy;
        switch (mode){
            case RouteSearchConfig.ECAR_AVOID_JAM:
                policy= DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM;
                break;
            case RouteSearchConfig.ECAR_DIS_FIRST:
                policy=DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;
                break;
            case RouteSearchConfig.ECAR_TIME_FIRST:
                policy=DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST;
                break;
            default:
                policy=DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;
        }
        return policy;
    }
    /**
     * Turns LngLat(116.4, 39.9) into LatLng(39.9, 116.4); null stays null.
     */
    protected LatLng toLatLng(OkLocationInfo.LngLat lngLat) {
        if(lngLat==null){
            return null;
        }
        return new LatLng(lngLat.mLatitude,lngLat.mLongitude);
    }
    /**
     * Null maps to null, which toLngLatPoints uses to drop missing points.
     */
    protected OkLocationInfo.LngLat toLngLat(LatLng latLng){
        if(latLng==null){
            return null;
        }
        return new OkLocationInfo.LngLat(latLng.longitude,latLng.latitude);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Created up front so that even error replies hand the listener a non-null, empty result.
        OkDriveRouteResult routeResult=new OkDriveRouteResult();
        // A null result or any error code other than NO_ERROR is reported as ERRO right away.
        if(drivingRouteResult==null||drivingRouteResult.error!= SearchResult.ERRORNO.NO_ERROR){
            if(listener!=null){
                listener.onGetRouteResult(RouteSearchConfig.ERRO,routeResult);
            }
            return;
        }
        // Start and end points come only from the first route line, even when several lines are
        // returned.
        if(drivingRouteResult.getRouteLines()!=null&&!drivingRouteResult.getRouteLines().isEmpty()){
            DrivingRouteLine routeLine=drivingRouteResult.getRouteLines().get(0);
            if(routeLine!=null){
                RouteNode startNode=routeLine.getStarting();
                RouteNode endNode=routeLine.getTerminal();
                if(startNode!=null){
                    routeResult.setStartLngLat(toLngLat(startNode.getLocation()));
                }
                if(endNode!=null){
                    routeResult.setEndLngLat(toLngLat(endNode.getLocation()));
                }
            }
        }

        List<DrivingRouteLine> drivePathList=drivingRouteResult.getRouteLines();
        // No route lines counts as an error, with the result still holding no paths.
        if(drivePathList==null||drivePathList.isEmpty()){
            if(listener!=null){
                listener.onGetRouteResult(RouteSearchConfig.ERRO,routeResult);
            }
            return;
        }
        // Paths keep Baidu's order, so index 0 is the line whose endpoints were copied above.
        routeResult.setPaths(toDrivePaths(drivePathList));
        if(listener!=null){
            listener.onGetRouteResult(RouteSearchConfig.SUCCESS,routeResult);
        }
    }

    /**
     * Copies duration, distance and traffic light count for each line; a null list gives an empty
     * list.
     */
    private List<OkDrivePath> toDrivePaths(List<DrivingRouteLine> drivePathList) {
        List<OkDrivePath> pathList=new ArrayList<>();
        if(drivePathList==null){
            return pathList;
        }
        for (DrivingRouteLine line:drivePathList) {
            OkDrivePath okDrivePath=new OkDrivePath();
            okDrivePath.setDuration(line.getDuration());
            okDrivePath.setDistance(line.getDistance());
            okDrivePath.setTotalTrafficlights(line.getLightNum());
            okDrivePath.setDriveSteps(toDriveSteps(line.getAllStep()));
            pathList.add(okDrivePath);
        }
        return pathList;
    }

    private List<OkDriveStep> toDriveSteps(List<DrivingRouteLine.DrivingStep> drivingStepList) {
        List<OkDriveStep> stepList=new ArrayList<>();
        if(drivingStepList==null){
            return stepList;
        }
        for(DrivingRouteLine.DrivingStep step:drivingStepList){
            OkDriveStep okDriveStep=new OkDriveStep();
            okDriveStep.setDistance(step.getDistance());
            okDriveStep.setDuration(step.getDuration());
            // Way points become the step polyline and the traffic array becomes TMCs, filled
            // separately, so the TMCs built here carry only a status and no polyline.
            okDriveStep.setPolyline(toLngLatPoints(step.getWayPoints()));
            okDriveStep.setTMCs(toTmcs(step.getTrafficList()));
            stepList.add(okDriveStep);
        }
        return stepList;
    }

    private List<OkLocationInfo.LngLat> toLngLatPoints(List<LatLng> latLngPoints) {
        List<OkLocationInfo.LngLat> lngLatList=new ArrayList<>();
        if(latLngPoints==null){
            return lngLatList;
        }
        // Null points are dropped rather than converted, so the output can be shorter than Baidu's
        // list.
        for(LatLng latLng:latLngPoints){
            OkLocationInfo.LngLat lngLat=toLngLat(latLng);
            if(lngLat!=null){
                lngLatList.add(lngLat);
            }
        }
        return lngLatList;
    }
    private List<OkTMC> toTmcs(int[] status){
        List<OkTMC> tmcList=new ArrayList<>();
        if(status==null){
            return tmcList;
        }
        // The loop boxes each int to Integer, and OkTMCConfig.resolveBDStatus translates it,
        // giving one TMC per entry in order.
        for(Integer s:status){
            OkTMC okTMC=new OkTMC();
            okTMC.setStatus(OkTMCConfig.resolveBDStatus(s));
            tmcList.add(okTMC);
        }
        return tmcList;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

}
