/*
 * Adapts the library's polyline options onto an AMap PolylineOptions held by the base class. It
 * converts between longitude-first LngLat and latitude-first AMap LatLng on the way in and out.
 * Plain setters forward to the wrapped options and return this for chaining. drivePath turns a
 * route into points: without traffic it joins the step polylines, and with traffic it walks every
 * step's TMC segments. In the traffic case it builds parallel texture-index and texture lists,
 * picking each segment's texture from its status. The texture setters load drawables into fields
 * that drivePath reads, so they must be called before it.
 */
package com.xuhao.android.locationmap.map.impl.polyline2;

import android.support.annotation.DrawableRes;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveStep;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMC;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMCConfig;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AmapPolylineOptions extends BasePolylineOptions<PolylineOptions>{
    /**
     * Textures for the traffic-coloured route, each null until its setter runs; drivePath uses the
     * default one for the opening and closing entries and for any unmatched status.
     */
    private BitmapDescriptor defaultDescriptor;
    private BitmapDescriptor smoothDescriptor;
    private BitmapDescriptor slowDescriptor;
    private BitmapDescriptor jamDescriptor;
    private BitmapDescriptor veryJamDescriptor;
    private BitmapDescriptor unknownDescriptor;
    public AmapPolylineOptions() {
        super(new PolylineOptions());
    }

    @Override
    public IOkPolylineOptions color(int color) {
        this.options.color(color);
        return this;
    }

    @Override
    public IOkPolylineOptions colorValues(List<Integer> list) {
        this.options.colorValues(list);
        return this;
    }

    @Override
    public int getColor() {
        return this.options.getColor();
    }

    @Override
    public List<OkLocationInfo.LngLat> getPoints() {
        // Builds a fresh LngLat list from the wrapped points on each call, so editing the returned
        // list doesn't change the polyline.
        return toLngLatList(options.getPoints());
    }

    @Override
    public float getWidth() {
        return options.getWidth();
    }

    @Override
    public float getZIndex() {
        return options.getZIndex();
    }

    @Override
    public boolean isDottedLine() {
        return options.isDottedLine();
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public IOkPolylineOptions setDottedLine(boolean isDottedLine) {
        this.options.setDottedLine(isDottedLine);
        return this;
    }

    @Override
    public IOkPolylineOptions setDottedLineType(int type) {
        this.options.setDottedLineType(type);
        return this;
    }

    @Override
    public IOkPolylineOptions setPoints(List<OkLocationInfo.LngLat> list) {
        this.options.setPoints(toLatLngList(list));
        return this;
    }

    @Override
    public IOkPolylineOptions visible(boolean isVisible) {
        this.options.visible(isVisible);
        return this;
    }

    @Override
    public IOkPolylineOptions width(float width) {
        // The cast drops the fraction before AMap sees it, so a width of 4.9 becomes 4; zIndex
        // below truncates the same way.
        this.options.width((int)width);
        return this;
    }

    @Override
    public IOkPolylineOptions zIndex(float zIndex) {
        this.options.zIndex((int) zIndex);
        return this;
    }

    /**
     * Swaps each point into LatLng's latitude-first order, e.g. LngLat(116.4, 39.9) becomes
     * LatLng(39.9, 116.4); the input list must not be null.
     */
    protected List<LatLng> toLatLngList(List<OkLocationInfo.LngLat> lngLatList) {
        List<LatLng> latLngs=new ArrayList<>();
        for (OkLocationInfo.LngLat lngLat:lngLatList) {
            latLngs.add(new LatLng(lngLat.mLatitude,lngLat.mLongitude));
        }
        return latLngs;
    }

    protected List<OkLocationInfo.LngLat> toLngLatList(List<LatLng> latLngs) {
        List<OkLocationInfo.LngLat> lngLatList=new ArrayList<>();
        for (LatLng latLng:latLngs) {
            lngLatList.add(new OkLocationInfo.LngLat(latLng.longitude,latLng.latitude));
        }
        return lngLatList;
    }
    protected LatLng toLatLng(OkLocationInfo.LngLat lngLat){
        if(lngLat==null){
            return null;
        }
        return new LatLng(lngLat.mLatitude,lngLat.mLongitude);
    }

    @Override
    public IOkPolylineOptions drivePath(OkDrivePath okDrivePath) {
        // A null path or one with no steps leaves the options untouched.
        if(okDrivePath==null||okDrivePath.getDriveSteps().isEmpty()){
            return this;
        }
        // Without traffic the points replace any existing ones through setPoints, while the
        // traffic branch below appends with options.add, so points already on the options stay in
        // front.
        if(!okDrivePath.isDoTraffic()){
            List<OkDriveStep> driveStepList = okDrivePath.getDriveSteps();
            int size=driveStepList.size();
            List<LatLng> latLngList=new ArrayList<>();
            // every step but the last one contributes its points without its final point
            for(int i=0;i<size;i++){
                if(i==size-1){
                    latLngList.addAll(toLatLngList(driveStepList.get(i).getPolyline()));
                }
                else {
                    // Each non-final step needs at least one point, since subList(0, size-1)
                    // requires size of at least 1; a step of 4 points contributes its first 3.
                    latLngList.addAll(toLatLngList(driveStepList.get(i).getPolyline().subList(0,driveStepList.get(i).getPolyline().size()-1)));
                }
            }
            options.setPoints(latLngList);
            return this;
        }
        List<OkDriveStep> driveStepList = okDrivePath.getDriveSteps();
        // Traffic colouring reads only the TMC segments, not the step polylines; steps with no
        // TMCs give no points and just the two default texture entries with indexes 0 and 1.
        if(driveStepList!=null&&!driveStepList.isEmpty()){
            List<OkTMC> tmcList=new ArrayList<>();
            for(OkDriveStep driveStep:driveStepList){
                tmcList.addAll(driveStep.getTMCs());
            }
            // An empty TMC list or empty first polyline throws inside the try and is only printed,
            // so the line then starts with no opening point.
            try {
                OkLocationInfo.LngLat starLngLat = tmcList.get(0).getPolyline().get(0);
                if(starLngLat!=null){
                    options.add(toLatLng(starLngLat));
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // texture indexes and descriptors are built in parallel, one entry per added point
            List<Integer> indexs=new ArrayList<>();
            indexs.add(0);
            List<BitmapDescriptor> descriptors=new ArrayList<>();
            descriptors.add(defaultDescriptor);
            int index=0;
            for(OkTMC tmc:tmcList){
                // One texture per TMC, chosen from its status after OkTMCConfig.getGDStatus
                // converts it.
                BitmapDescriptor descriptor=descriptorForStatus(OkTMCConfig.getGDStatus(tmc.getStatus()));
                List<OkLocationInfo.LngLat> list = tmc.getPolyline();
                // Starting at 1 skips each segment's first point, so a segment of n points adds
                // n-1 points and n-1 texture entries.
                for(int i=1;i<list.size();i++){
                    options.add(toLatLng(list.get(i)));
                    indexs.add(++index);
                    descriptors.add(descriptor);
                }
            }
            // A trailing default texture and index close the list. With two TMCs of 3 points each,
            // the indexes are 0..5 and there are 6 descriptors.
            descriptors.add(defaultDescriptor);
            indexs.add(++index);
            options.setCustomTextureIndex(indexs);
            options.setCustomTextureList(descriptors);
        }
        return this;
    }

    /**
     * Compares against four fixed status strings with the literal on the left, so a null status
     * falls through to the default texture, as does any unmatched value.
     */
    private BitmapDescriptor descriptorForStatus(String status) {
        if("畅通".equals(status)){
            return smoothDescriptor;
        }
        else if("缓行".equals(status)){
            return slowDescriptor;
        }
        else if("拥堵".equals(status)){
            return jamDescriptor;
        }
        else if("严重拥堵".equals(status)){
            return veryJamDescriptor;
        }
        else{
            return defaultDescriptor;
        }
    }

    @Override
    public IOkPolylineOptions defaultRouteDescriptor(@DrawableRes int resId) {
        // The drawable is loaded at once; calling a setter after drivePath doesn't change textures
        // already put in the list.
        defaultDescriptor=BitmapDescriptorFactory.fromResource(resId);
        return this;
    }

    @Override
    public IOkPolylineOptions smoothDescriptor(@DrawableRes int resId) {
        smoothDescriptor=BitmapDescriptorFactory.fromResource(resId);
        return this;
    }

    @Override
    public IOkPolylineOptions slowDescriptor(@DrawableRes int resId) {
        slowDescriptor=BitmapDescriptorFactory.fromResource(resId);
        return this;
    }

    @Override
    public IOkPolylineOptions jamDescriptor(@DrawableRes int resId) {
        jamDescriptor=BitmapDescriptorFactory.fromResource(resId);
        return this;
    }

    @Override
    public IOkPolylineOptions veryJamDescriptor(@DrawableRes int resId) {
        veryJamDescriptor=BitmapDescriptorFactory.fromResource(resId);
        return this;
    }

    @Override
    public IOkPolylineOptions unknownDescriptor(@DrawableRes int resId) {
        unknownDescriptor=BitmapDescriptorFactory.fromResource(resId);
        return this;
    }
}
