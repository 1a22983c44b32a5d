/*
 * Declares the contract for the train map screen as two nested interfaces: one for what the map
 * view must draw and report, one for the map operations that act on the base map. TrainMapView
 * inherits the boarding-point recommendation, float-tips and vehicle view contracts, so a single
 * implementation answers all four. Locations move through both interfaces as OkLocationInfo.LngLat
 * values, and addresses move as PoiInfoBean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.map;

import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.gaode.RecommendBoardingPointContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportMarker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.FloatTipsContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.vehicle.VehicleContract;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.data.OkCameraStatus;

import java.util.List;

public interface TrainMapContract {

    /**
     * Extends three other view contracts, so any implementer must also provide every method those
     * declare.
     */
    interface TrainMapView extends RecommendBoardingPointContract.RecommendView,
            FloatTipsContract.FloatTipsView,
            VehicleContract.VehicleView {

        void showMyLocation(OkLocationInfo.LngLat pos);

        void showLocationInScreenCenter(OkLocationInfo.LngLat pos);

        void showLocationInScreenCenterWithoutZoom(OkLocationInfo.LngLat pos);

        /**
         * Takes both the boarding address and the drop-off address, so one call refreshes the map
         * for the pair.
         */
        void updateMapUI(PoiInfoBean getOnAddr, PoiInfoBean getOutAddr);

        /**
         * Takes two positions, the one to show and the one to treat as the screen centre.
         */
        void updateMapToScreenCenterUI(OkLocationInfo.LngLat pos, OkLocationInfo.LngLat centerPos);

        void clearAllMarkers();

        int getCurrServiceType();

        CarTypeResponse.CarType getCurrCarType();

        void setGetOnAddr(PoiInfoBean poiInfoBean);

        /**
         * The car list for this call and the two below is supplied by the caller; the view only
         * draws what it is given.
         */
        void showSomeCarsAreGone(List<CarInfo> carInfos);

        /**
         * The duration value is passed in by the caller for redrawing cars that are still present;
         * the car list is the one given here.
         */
        void showSomeStillHereCars(List<CarInfo> carInfos, long duration);

        /**
         * Unlike the removal call above, this one also takes a duration, as the still-here call
         * does.
         */
        void showSomeNewCars(List<CarInfo> carInfos, long duration);
    }

    //底图相关方法
    interface MapOperations{

        /**
         * Operations on the base map itself, as opposed to the drawing callbacks declared in
         * TrainMapView.
         */
        void startLocation();

        /**
         * 重置页面起终点（数据）位置到地图中心点
         */
        public boolean resetFlightInfoToMapCenter(OkCameraStatus cameraStatus);

        /**
         * Sets the drop-off address; the boarding address has its own init and screen-centre
         * update methods below.
         */
        void setGetOutAddrInfo(PoiInfoBean poiInfoBean);

        void initGetOnAddr();

        void showStartAndEndPointScreenCenter();

        void hideMapPop();

        void showMapPop();

        void moveToRecommendSport(SportMarker sportMarker);

        void requestGeoInfoSearch(OkLocationInfo.LngLat location);

        void updateGetOnAddrScreenCenter(PoiInfoBean getOnInfo);

        /**
         * Returns the map position under the pin as a LngLat.
         */
        OkLocationInfo.LngLat getPinLocation();

        /**
         * Despite its name, this takes a flag and returns nothing, so it records state rather than
         * querying it.
         */
        void isFirstSetFlightInfo(boolean isFirst);

        void showAllCarMarker();

        void hideAllCarMarker();
    }
}
