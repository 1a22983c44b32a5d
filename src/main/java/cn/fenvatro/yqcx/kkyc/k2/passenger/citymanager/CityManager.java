/*
 * Keeps the process-wide selected city and tells registered listeners when it changes. setCityName
 * and setCityId look the city up through CityQuery and pass the result to updateCity, which
 * rebuilds a CityInfo only when the id differs or either side is null, then sends each listener
 * its own clone. The coordinate comes from the live location when the city id equals the one
 * stored by setLocCityId, so that id must be set before the city for it to apply. Otherwise the
 * coordinate is the city's centre for the active location policy, or a fixed default pair when
 * that centre is zero.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.xuhao.android.lib.utils.NumberUtils;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.List;

public class CityManager {
    /**
     * Id of the city the device was located in, compared against each newly built city in
     * buildCityInfo.
     */
    private String locCityId;
    /**
     * Registration order is kept, and addListener rejects nulls and duplicates, so each listener
     * is called once per change.
     */
    private List<CityChangeListener> mListeners = new ArrayList<>();

    /**
     * Lazy holder: the JVM initialises InstanceHolder on the first getInstance call, creating
     * exactly one CityManager.
     */
    private static class InstanceHolder {
        private static CityManager INSTANCE = new CityManager();
    }

    public static CityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CityInfo mCityInfo;

    public void setCityName(String city) {
        CityEntity cityEntity = CityQuery.findByName(city);
        updateCity(cityEntity);
    }

    public void setCityId(String cityId){
        CityEntity cityEntity = CityQuery.findById(cityId);
        updateCity(cityEntity);
    }

    public void setLocCityId(String cityId){
        locCityId = cityId;
    }

    public String getLocCityId(){
        return locCityId;
    }

    /**
     * Hands out a clone so callers cannot alter the held city; null when no city is selected or
     * the last lookup failed.
     */
    public CityInfo getCityInfoCopy() {
        return mCityInfo == null ? null : mCityInfo.clone();
    }

    /**
     * Never returns null: an unset city or an empty name both give "".
     */
    public String getCityName() {
        if (mCityInfo == null) {
            return "";
        }
        return TextUtils.isEmpty(mCityInfo.getCityName()) ? "" : mCityInfo.getCityName();
    }

    public String getCityId() {
        if (mCityInfo == null) {
            return "";
        }
        return TextUtils.isEmpty(mCityInfo.getCityId()) ? "" : mCityInfo.getCityId();
    }

    private void updateCity(CityEntity cityEntity) {
        // A rebuild happens when nothing is held yet, when the lookup returned null, or when the
        // id differs. For example, with id "1" held, setCityId("1") does nothing, so the stored
        // coordinate is not refreshed. A failed lookup clears the city and notifies again on every
        // repeat, even if the city was already null.
        if (mCityInfo == null || cityEntity == null || !TextUtils.equals(mCityInfo.getCityId(), cityEntity.getCityId())) {

            if (cityEntity == null) {
                mCityInfo = null;
            } else {
                mCityInfo = buildCityInfo(cityEntity);
            }

            notifyCityChange(mCityInfo);
        }
    }

    private CityInfo buildCityInfo(CityEntity cityEntity) {
        CityInfo cityInfo = new CityInfo();
        cityInfo.setCityId(cityEntity.getCityId());
        cityInfo.setCityName(cityEntity.getCityName());

        String entityCid = cityEntity.getCityId();

        // 定位城市id与城市id相同使用定位经纬度
        if(TextUtils.equals(locCityId,entityCid)) {
            OkLocationInfo locationInfo = OkLocation.getCurrentLocation();
            OkLocationInfo.LngLat lngLat;
            // Without a current location fix, the matching city still falls back to its centre
            // coordinate.
            if (locationInfo != null) {
                lngLat = new OkLocationInfo.LngLat(locationInfo.getLongitude(), locationInfo.getLatitude());
            } else {
                lngLat = buildCentreLngLat(cityEntity);
            }
            cityInfo.setLngLat(lngLat);
        } else {
            cityInfo.setLngLat(buildCentreLngLat(cityEntity));
        }

        return cityInfo;
    }

    private void notifyCityChange(CityInfo cityinfo) {
        for (CityChangeListener listener : mListeners) {
            // With no city, listeners get the choose-city string as the name and "" as the id, so
            // both non-null arguments hold.
            String cityName = cityinfo == null ? PaxApplication.APP.getString(R.string.citypicker_choose_city) : cityinfo.getCityName();
            String cityId = cityinfo == null ? "" : cityinfo.getCityId();
            listener.onCityChange(cityinfo==null ? null : cityinfo.clone(),cityName,cityId);
        }
    }

    private OkLocationInfo.LngLat buildCentreLngLat(CityEntity cityEntity) {
        double la = 0;
        double lo = 0;
        // The centre pair is read per policy, GAODE fields or the BD fields for BAIDU; any other
        // policy leaves both at 0.
        switch (OkLocation.getCurrentLocationPolicy()) {
            case GAODE:
                la = NumberUtils.toDouble(cityEntity.getCentreLa());
                lo = NumberUtils.toDouble(cityEntity.getCentreLo());
                break;
            case BAIDU:
                la = NumberUtils.toDouble(cityEntity.getCentreLaBD());
                lo = NumberUtils.toDouble(cityEntity.getCentreLoBD());
                break;
        }

        // A zero in either value selects the default pair. LngLat takes longitude first, hence
        // (lo, la).
        if (la == 0 || lo == 0) {
            return getDefaultLngLat();
        } else {
            return new OkLocationInfo.LngLat(lo, la);
        }
    }

    public void addListener(CityChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(CityChangeListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public interface CityChangeListener {
        void onCityChange(@Nullable CityInfo cityInfo, @NonNull String cityName,@NonNull String cityId);
    }

    /**
     * Static so that CityInfo.clone can use it too; every policy other than BAIDU gets the same
     * pair.
     */
    public static OkLocationInfo.LngLat getDefaultLngLat() {
        OkLocationInfo.LngLat lngLat = null;
        switch (OkLocation.getCurrentLocationPolicy()) {
            case BAIDU:
                lngLat = new OkLocationInfo.LngLat(116.4038252218,39.9152270932);
                break;
            case GAODE:
                lngLat =  new OkLocationInfo.LngLat(116.3973945379,39.9088392001);
            default:
                lngLat =  new OkLocationInfo.LngLat(116.3973945379,39.9088392001);
                break;
        }
        return lngLat;
    }
}
