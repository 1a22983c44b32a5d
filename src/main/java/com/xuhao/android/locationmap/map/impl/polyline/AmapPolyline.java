/*
 * Wraps an Amap Polyline behind IOkPolyline and forwards style, visibility and removal calls
 * straight to it. Only points need converting. getPoints and setPoints copy between Amap LatLng
 * and OkLocationInfo.LngLat into new lists each time, so changing a returned list does not change
 * the line.
 */
package com.xuhao.android.locationmap.map.impl.polyline;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.List;

public class AmapPolyline extends BasePolyline<Polyline> {
    public AmapPolyline(Polyline polyline) {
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
        polyline.setWidth(width);
    }

    @Override
    public void setZIndex(float zIndex) {
        polyline.setZIndex(zIndex);
    }

    /**
     * A null LatLng maps to null. Arguments are passed longitude first, as the LngLat constructor
     * expects.
     */
    private OkLocationInfo.LngLat toLngLat(LatLng latLng) {
        return latLng == null ? null : new OkLocationInfo.LngLat(latLng.longitude,latLng.latitude);
    }

    /**
     * Swaps back to latitude-first order for the Amap LatLng. A null input gives null.
     */
    protected LatLng toLatLng(OkLocationInfo.LngLat lngLat) {
        return lngLat == null ? null : new LatLng(lngLat.mLatitude,lngLat.mLongitude);
    }
}
