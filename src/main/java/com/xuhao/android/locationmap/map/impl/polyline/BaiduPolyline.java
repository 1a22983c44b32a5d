/*
 * Wraps a Baidu Polyline behind IOkPolyline and forwards most calls unchanged. Points are copied
 * between Baidu LatLng and OkLocationInfo.LngLat into new lists, so a returned list is detached
 * from the line. Width and z-index are cast to int because the Baidu calls here take ints.
 */
package com.xuhao.android.locationmap.map.impl.polyline;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolyline extends BasePolyline<Polyline>{

    public BaiduPolyline(Polyline polyline) {
        super(polyline);
    }

    @Override
    public int getColor() {
        return polyline.getColor();
    }

    @Override
    public List<OkLocationInfo.LngLat> getPoints() {
        List<LatLng> latLngs = polyline.getPoints();
        List<OkLocationInfo.LngLat> lngLatList = new ArrayList<>();
        for(LatLng latLng : latLngs) {
            lngLatList.add(toLngLat(latLng));
        }
        return lngLatList;
    }

    @Override
    public float getWidth() {
        return polyline.getWidth();
    }

    @Override
    public float getZIndex() {
        return polyline.getZIndex();
    }

    @Override
    public boolean isVisible() {
        return polyline.isVisible();
    }

    @Override
    public void remove() {
        polyline.remove();
    }

    @Override
    public void setColor(int color) {
        polyline.setColor(color);
    }

    @Override
    public void setPoints(List<OkLocationInfo.LngLat> lngLatList) {
        List<LatLng> latLngs = new ArrayList<>();
        for(OkLocationInfo.LngLat lngLat : lngLatList) {
            latLngs.add(toLatLng(lngLat));
        }
        // The whole point set is replaced in one call.
        polyline.setPoints(latLngs);
    }

    @Override
    public void setVisible(boolean visible) {
        polyline.setVisible(visible);
    }

    @Override
    public void setWidth(float width) {
        // The cast truncates toward zero, so 5.9f becomes a width of 5.
        polyline.setWidth((int)width);
    }

    @Override
    public void setZIndex(float zIndex) {
        // The cast truncates toward zero, so -1.5f becomes -1 and 2.7f becomes 2.
        polyline.setZIndex((int)zIndex);
    }

    /**
     * A null LatLng maps to null. Arguments are passed longitude first for LngLat.
     */
    private OkLocationInfo.LngLat toLngLat(LatLng latLng) {
        return latLng == null ? null : new OkLocationInfo.LngLat(latLng.longitude,latLng.latitude);
    }

    /**
     * Swaps back to latitude-first order for the Baidu LatLng. A null input gives null.
     */
    protected LatLng toLatLng(OkLocationInfo.LngLat lngLat) {
        return lngLat == null ? null : new LatLng(lngLat.mLatitude,lngLat.mLongitude);
    }
}
