/*
 * Fills a Baidu PolylineOptions through the IOkPolylineOptions interface. Most setters write
 * straight into the wrapped options and return this, so calls can be chained. drivePath joins the
 * polylines of a route's steps into one point list. When the path asks for traffic, it also adds
 * one texture per TMC entry, picked from the descriptors stored earlier by the descriptor setters.
 * Those setters must therefore run before drivePath for their textures to be used.
 */
package com.xuhao.android.locationmap.map.impl.polyline2;

import android.support.annotation.DrawableRes;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDrivePath;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveStep;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMC;
import com.xuhao.android.locationmap.map.sdk.data.route.OkTMCConfig;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolylineOptions extends BasePolylineOptions<PolylineOptions> {
    /**
     * Traffic textures loaded from drawable resources; each stays null until its setter runs.
     */
    private BitmapDescriptor defaultDescriptor;
    private BitmapDescriptor smoothDescriptor;
    private BitmapDescriptor slowDescriptor;
    private BitmapDescriptor jamDescriptor;
    private BitmapDescriptor unknownDescriptor;
    public BaiduPolylineOptions() {
        super(new PolylineOptions());
    }

    @Override
    public IOkPolylineOptions color(int color) {
        options.color(color);
        return this;
    }

    @Override
    public IOkPolylineOptions colorValues(List<Integer> colorLIst) {
        // The list goes to Baidu's colorsValues unchanged.
        options.colorsValues(colorLIst);
        return this;
    }

    @Override
    public int getColor() {
        return options.getColor();
    }

    @Override
    public List<OkLocationInfo.LngLat> getPoints() {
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
    public IOkPolylineOptions setDottedLine(boolean dottedLine) {
        options.dottedLine(dottedLine);
        return this;
    }

    @Override
    public IOkPolylineOptions setDottedLineType(int lineType) {
        //baidu的地图，并没有替换虚线的这个配置选项...
        return this;
    }

    @Override
    public IOkPolylineOptions setPoints(List<OkLocationInfo.LngLat> lngLatList) {
        options.points(toLatLngList(lngLatList));
        return this;
    }

    @Override
    public IOkPolylineOptions visible(boolean visible) {
        options.visible(visible);
        return this;
    }

    @Override
    public IOkPolylineOptions width(float width) {
        // Baidu takes an int width, so 7.8f becomes 7.
        options.width((int)width);
        return this;
    }

    @Override
    public IOkPolylineOptions zIndex(float zIndex) {
        // The int cast truncates toward zero, so 2.9f becomes 2.
        options.zIndex((int)zIndex);
        return this;
    }

    @Override
    public IOkPolylineOptions drivePath(OkDrivePath drivePath) {
        // A null path or a path with no steps leaves the options unchanged.
        if(drivePath != null && !drivePath.getDriveSteps().isEmpty()) {
            List<OkDriveStep> driveSteps = drivePath.getDriveSteps();
            int size = driveSteps.size();
            List<OkLocationInfo.LngLat> lngLatList = new ArrayList<>();
            List<Integer> colorIndexes = new ArrayList<>();
            List<BitmapDescriptor> bitmapList = new ArrayList<>();
            for(int i=0;i<size;i++){
                // 相邻路段首尾点重合，除最后一段外去掉末尾点
                if(i == size - 1){
                    lngLatList.addAll(driveSteps.get(i).getPolyline());
                }else{
                    // Example: steps with 3, 4 and 2 points add 2, 3 and 2 points, giving 7 in
                    // total.
                    lngLatList.addAll(driveSteps.get(i).getPolyline().subList(0,driveSteps.get(i).getPolyline().size()-1));
                }
                List<OkTMC> okTMCS = driveSteps.get(i).getTMCs();
                if(okTMCS != null){
                    for(OkTMC tmc : okTMCS){
                        // The TMC status is first mapped to a Baidu status code, then to a texture
                        // by descriptorForStatus.
                        int status = OkTMCConfig.getBDStatus(tmc.getStatus());
                        // Each index is the position of the bitmap added next, so the indexes run
                        // 0, 1, 2 and so on, one per TMC entry across all steps in route order.
                        // For example, steps with 2, 0 and 1 TMCs give 0, 1, 2.
                        colorIndexes.add(bitmapList.size());
                        bitmapList.add(descriptorForStatus(status));
                    }
                }
            }

            // Without traffic, only points are set, and the textures collected above are
            // discarded.
            if(!drivePath.isDoTraffic()){
                options.points(toLatLngList(lngLatList));
            }else{
                // With traffic, the index list maps line segments to entries of the texture list.
                options.points(toLatLngList(lngLatList))
                        .textureIndex(colorIndexes)
                        .customTextureList(bitmapList);
            }
        }
        return this;
    }
    /**
     * Converts to latitude-first Baidu LatLng, building a new list.
     */
    protected List<LatLng> toLatLngList(List<OkLocationInfo.LngLat> lngLatList) {
        List<LatLng> latLngs = new ArrayList<>();
        for(OkLocationInfo.LngLat lngLat : lngLatList) {
            latLngs.add(new LatLng(lngLat.mLatitude,lngLat.mLongitude));
        }
        return latLngs;
    }

    /**
     * Converts back to longitude-first LngLat, building a new list.
     */
    protected List<OkLocationInfo.LngLat> toLngLatList(List<LatLng> latLngList) {
        List<OkLocationInfo.LngLat> lngLatList = new ArrayList<>();
        for(LatLng latLng : latLngList) {
            lngLatList.add(new OkLocationInfo.LngLat(latLng.longitude,latLng.latitude));
        }
        return lngLatList;
    }

    @Override
    public IOkPolylineOptions defaultRouteDescriptor(@DrawableRes int resourceId) {
        // Used for status 0 and for any status that descriptorForStatus does not match.
        defaultDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        return this;
    }

    @Override
    public IOkPolylineOptions smoothDescriptor(@DrawableRes int resourceId) {
        smoothDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        return this;
    }

    @Override
    public IOkPolylineOptions slowDescriptor(@DrawableRes int resourceId) {
        slowDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        return this;
    }

    @Override
    public IOkPolylineOptions jamDescriptor(@DrawableRes int resourceId) {
        jamDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        return this;
    }

    @Override
    public IOkPolylineOptions veryJamDescriptor(@DrawableRes int resourceId) {
        // Writes the same field as jamDescriptor, so whichever of the two runs last supplies the
        // status-3 texture.
        jamDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        return this;
    }

    @Override
    public IOkPolylineOptions unknownDescriptor(@DrawableRes int resourceId) {
        unknownDescriptor = BitmapDescriptorFactory.fromResource(resourceId);
        return this;
    }

    /**
     * Status 1 gives smooth, 2 gives slow and 3 gives jam. Status 0 and any other value, such as
     * 4, give the default texture.
     */
    private BitmapDescriptor descriptorForStatus(int status){
        BitmapDescriptor descriptor;
        switch (status){
            case 0:
                descriptor = defaultDescriptor;
                break;
            case 1:
                descriptor = smoothDescriptor;
                break;
            case 2:
                descriptor = slowDescriptor;
                break;
            case 3:
                descriptor = jamDescriptor;
                break;
            default:descriptor = defaultDescriptor;
        }
        return descriptor;
    }
}
