/*
 * Declares the two sides of an airport map screen. AirportMapView is what the map UI implements to
 * show pickup and drop-off addresses, the user's location, camera centring and car markers; it
 * also takes on the float-tips, recommended-boarding-point and vehicle views. MapActions holds the
 * calls that drive geo search, location, map pop-ups, the pickup point, flight-info centring and
 * car-marker visibility. Only signatures are declared here, so call order and any shared state are
 * set by the implementations.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.map;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode.RecommendBoardingPointContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle.VehicleContract;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;

import java.util.List;

/**
 * 导航地图 contract
 */
public interface AirportMapContract {

  interface AirportMapView extends FloatTipsContract.FloatTipsView,
          RecommendBoardingPointContract.RecommendView,VehicleContract.VehicleView {

    public void setGetOnAddr(PoiInfoBean getOnAddr);

    public CarTypeResponse.CarType getCurrCarType();

    public int getCurrServiceType();

    /**
     * Takes the two points to fit in view, unlike the single-pin centring calls below.
     */
    void updateMapToScreenCenterUI(OkLocationInfo.LngLat startPoint, OkLocationInfo.LngLat endPoint);

    void updateMapUI(PoiInfoBean getOnAddr, PoiInfoBean getOutAddr);

    void showLocationInScreenCenterWithoutZoom(OkLocationInfo.LngLat pin);

    void showLocationInScreenCenter(OkLocationInfo.LngLat pin);

    void showMyLocation(OkLocationInfo.LngLat myLocation);

    void clearAllMarkers();

    /**
     * Car markers arrive in three lists: cars new to the map and cars still present get a
     * duration, while cars that have gone get none.
     */
    void showSomeNewCars(List<CarInfo> newCarInfos, long duration);

    void showSomeStillHereCars(List<CarInfo> stillHereCarInfos, long duration);

    void showSomeCarsAreGone(List<CarInfo> goneCars);
  }

  interface MapActions {

    void requestGeoInfoSearch(OkLocationInfo.LngLat latLng);

    void showMapPop();

    void startLocation();

    void hideMapPop();

    void showStartAndEndPointScreenCenter();

    /**
     * Returns the point the map pin currently marks, as a longitude/latitude pair.
     */
    OkLocationInfo.LngLat getPinLocation();

    void updateGetOnAddrScreenCenter(PoiInfoBean getPlace);

    void initGetOnAddr();

    void setGetOutAddrInfo(PoiInfoBean getOutAddrInfo);

    /**
     * Takes the camera state and returns a boolean whose meaning the implementation decides.
     */
    boolean resetFlightInfoToMapCenter(OkCameraStatus okCameraStatus);

    void showAllCarMarker();

    void hideAllCarMarker();

    void moveToRecommendSport(SportMarker sportMarker);

    void isFirstSetFlightInfo(boolean isFirst);
  }

}
