/*
 * Drives an address-picker screen for choosing a trip's start or end point. It loads the user's
 * saved, usual and history addresses from the server, runs address searches, and turns a picked
 * row into a result intent for the view. A search first goes to the server input-tips endpoint
 * through searchLbs; a nonzero response code or a request error falls back to the map SDK, which
 * either reverse-geocodes mLngLat or runs a keyword POI search, and the SDK answers arrive in this
 * presenter's listener methods. mKeyords, isExact, isAround, mPosition and mAddress are shared by
 * search, click handling and searchPassBack, so each pick is reported with the search that
 * produced the list. A second geocoder, mSearch, resolves a point's city before setResult runs.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.AddressResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavorAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.LBSSearchResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.map.sdk.OkGeoProxy;
import com.xuhao.android.locationmap.map.sdk.OkPoiProxy;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchLLResult;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchNameResult;
import com.xuhao.android.locationmap.map.sdk.data.poi.queryparam.OkPoiSearchQuery;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiSearchResult;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkGeoSearch;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPoiSearch;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the view's presenter and as the listener for both SDK searches; the geo listener on this
 * class serves mGeoSearch only, because mSearch gets its own anonymous listener in
 * reGeocoderSearch.
 */
public class NormalLocationPickerPresenter extends LocationPickerPresenter
        implements LocationPickerContract.LocationPresenter, IOkGeoSearch.OnGeoSearchListener,
        IOkPoiSearch.OnPoiSearchListener {

    /**
     * Saved addresses from the type "3" request; it is replaced by a fresh empty list when the
     * response has none, so it is not null after any successful response.
     */
    private List<FavorAddressBean.ListEntity> mList = new ArrayList<>();
    /**
     * Point handed to startReGeocoder, held until the mSearch callback writes the resolved city
     * into it and passes it on to setResult.
     */
    private FavoriteAddressInfo mPoi;
    /**
     * Position given by the caller; fetchData uses it for the first nearby search, and
     * fallbackSearch and searchPassBack use it as well. When it is null, fetchData skips the
     * nearby search and searchPassBack sends the keyword instead.
     */
    private LngLat mLngLat;
    /**
     * Reverse geocoder whose results go to onFromLocationSearchListener on this class; onDestroy
     * nulls it and queryGeo rebuilds it on demand.
     */
    private IOkGeoSearch mGeoSearch;
    private IOkPoiSearch mPoiSearch;
    /**
     * Last search keyword. While it is empty, onCityChange reloads nearby or history results
     * instead of repeating a search.
     */
    private String mKeyords;
    private String mAddress;
    private int mPosition;
    /**
     * True after a coordinate search and false after a keyword search; searchPassBack reads it to
     * decide whether to report coordinates or the keyword.
     */
    private boolean isAround = true;
    private boolean isExact = false;
    /**
     * Set by onCityChange before a keyword search is repeated, so that a POI fallback answer in
     * onPoiSearched also reloads history; any parsed server response clears it without loading
     * history.
     */
    private boolean isLoadHistory;
    /**
     * Kept apart from mGeoSearch so that its listener can send reverse-geocode results into
     * setResult instead of into the result list.
     */
    private IOkGeoSearch mSearch = null;
    /**
     * Customer id, an underscore and the creation time in milliseconds. It stays fixed for this
     * presenter, and the same value goes with every searchLbs and searchPassBack request.
     */
    private String mSessionId;

    /**
     * Creates both geocoders and the POI searcher, then calls reGeocoderSearch to attach mSearch's
     * listener, which startReGeocoder depends on.
     */
    public NormalLocationPickerPresenter(@NonNull LocationPickerContract.LocationView view,
                                         String cityId, int serviceType, LngLat lngLat,
                                         boolean isStart) {
        super(view, cityId, serviceType, isStart);
        mSessionId = LoginManager.getCustomerId() + "_" + System.currentTimeMillis();
        mLngLat = lngLat;
        mGeoSearch = new OkGeoProxy(view.getContext());
        mGeoSearch.setGeoSearchListener(this);
        mPoiSearch = new OkPoiProxy(view.getContext());
        mPoiSearch.setOnPoiSearchListener(this);
        mSearch = new OkGeoProxy(getContext());
        reGeocoderSearch();
    }

    /**
     * Releases the POI searcher and mGeoSearch and nulls them, so a later fallback either skips
     * the POI search or makes a new geocoder through queryGeo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }

        if (mGeoSearch != null) {
            mGeoSearch.destroy();
            mGeoSearch = null;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The title, the city name and the input prompt are chosen from either the start pair or
        // the end pair of strings, according to mIsStart.
        mView.showTittleAndCityName((mIsStart ? R.string.chooseaddr_start_place : R.string.chooseaddr_end_place), mCityName, mIsStart ? R.string.chooseaddr_please_enter_start_place : R.string.chooseaddr_please_enter_end_place);
    }

    @Override
    public void initView() {
        mView.showNormalView();
    }

    /**
     * Without a keyword, a start picker searches around the centre of the new city and an end
     * picker reloads history; with a keyword, the search is repeated for the new city. Exceptions
     * are printed and swallowed.
     */
    @Override
    public void onCityChange(String mCityName) {
        mView.showCityName(mCityName);
        // The parameter hides the field, so the assignment needs this; it must come before the
        // searches below, because they read mCityName.
        this.mCityName = mCityName;
        try {
            if (TextUtils.isEmpty(mKeyords)) {
                if (mIsStart) {
                    // A city that CityQuery cannot find gets no nearby search, and the list stays
                    // as it was.
                    if ((CityQuery.findByName(this.mCityName)) != null) {
                        searchLbs(0, 1, CityQuery.findByName(this.mCityName).getCentreLo(), CityQuery.findByName(this.mCityName).getCentreLa());
                    }
                } else {
                    getHistoryAddress();
                    isLoadHistory = false;
                }
            } else {
                // Makes the history list reload if the repeated search ends in the POI fallback; a
                // successful server reply clears the flag instead.
                isLoadHistory = true;
                // A repeat after a city change always searches exactly, whatever isExact was
                // before.
                search(mKeyords, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left empty; the city is followed by name through onCityChange.
     */
    @Override
    public void setCityId(String cityId) {

    }

    /**
     * Shows loading, starts a nearby search only for a start picker whose position is known, then
     * sends the saved and usual address requests at once. An end picker gets its history later,
     * from the saved-address callback.
     */
    @Override
    public void fetchData() {
        mView.showLoading();
        if (mIsStart && mLngLat != null)
            searchLbs(0, 1, String.valueOf(mLngLat.mLongitude), String.valueOf(mLngLat.mLatitude));
        getCollectionAddress();
        getUsualAddress();
    }

    /**
     * Reverse-geocodes lngLat, and the answer arrives in onFromLocationSearchListener. If
     * onDestroy has nulled mGeoSearch, a new one is built with this as listener.
     */
    public void queryGeo(LngLat lngLat) {
        OkGeoLocationQuery query = new OkGeoLocationQuery(lngLat);
        if (mGeoSearch == null) {
            mGeoSearch = new OkGeoProxy(getContext());
            mGeoSearch.setGeoSearchListener(this);
        }
        mGeoSearch.geoFromLocation(query);
    }

    /**
     * 获取历史常用地址
     */
    public void getHistoryAddress() {
        // Posts the token, the current city name and type "6".
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityName", mCityName);
        params.put("type", "6");
        PaxOk.post(ApiUrls.queryHistoryAddrUrl())
                .params(params)
                .execute(new JsonBeanCallback<FavoriteAddressBean>(mView.getContext()) {

                    // onAfter runs after success or failure; a null bean is treated as a failure
                    // and the view shows its failed-loading state.
                    @Override
                    public void onAfter(FavoriteAddressBean favoriteAddressBean, Exception e) {
                        handleHistoryAfter(favoriteAddressBean, e);
                    }

                    @Override
                    public void onSuccess(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                        showHistoryResult(favoriteAddressBean, call, response);
                    }

                    public void handleHistoryAfter(FavoriteAddressBean favoriteAddressBean, Exception e) {
                        super.onAfter(favoriteAddressBean, e);
                        if (favoriteAddressBean != null) {
                            mView.stopLoading();
                        } else {
                            mView.failLoading();
                        }
                    }

                    public void showHistoryResult(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                        // This local list hides the field of the same name; passing it empty makes
                        // the view show an empty history when the server returns nothing.
                        ArrayList<FavoriteAddressInfo> mList = new ArrayList<>();
                        if (favoriteAddressBean == null || favoriteAddressBean.list == null || favoriteAddressBean.list.isEmpty()) {
                            mView.showHistoryAddress(mList);
                        } else {
                            mView.showHistoryAddress(favoriteAddressBean.list);
                        }
                    }
                });
    }


    /**
     * Fetches saved addresses with type "3"; only onSuccess is handled, so this request neither
     * starts nor stops the loading state.
     */
    public void getCollectionAddress() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", "3");
        PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl())
                .params(params)
                .execute(new JsonBeanCallback<FavorAddressBean>(mView.getContext()) {

                    @Override
                    public void onSuccess(FavorAddressBean favorAddressBean, Call call, Response response) {
                        handleCollectionResult(favorAddressBean, call, response);
                    }

                    public void handleCollectionResult(FavorAddressBean favorAddressBean, Call call, Response response) {
                        if (null != favorAddressBean && null != favorAddressBean.list && !favorAddressBean.list.isEmpty()) {
                            mList = favorAddressBean.list;
                            // The count is sent to the view only when entries exist; an empty
                            // response leaves the count display untouched.
                            mView.showCollectionNum(String.valueOf(mList.size()));
                        } else {
                            mList = new ArrayList<>();
                        }
                        // An end picker asks for history only from inside this success callback,
                        // so history loads after the saved addresses arrive.
                        if (!mIsStart)
                            getHistoryAddress();
                    }
                });
    }


    /**
     * Fetches type "4" addresses; onAfter stops the loading state whether the request succeeded or
     * failed.
     */
    public void getUsualAddress() {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", "4");
        PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl())
                .params(params)
                .execute(new JsonBeanCallback<FavoriteAddressBean>(mView.getContext()) {

                    @Override
                    public void onAfter(FavoriteAddressBean favoriteAddressBean, Exception e) {
                        handleUsualAfter(favoriteAddressBean, e);
                    }

                    @Override
                    public void onSuccess(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                        handleUsualResult(favoriteAddressBean, call, response);
                    }

                    public void handleUsualAfter(FavoriteAddressBean favoriteAddressBean, Exception e) {
                        super.onAfter(favoriteAddressBean, e);
                        mView.stopLoading();
                    }

                    public void handleUsualResult(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                        if (favoriteAddressBean != null && null != favoriteAddressBean.list && !favoriteAddressBean.list.isEmpty()) {
                            List<FavoriteAddressInfo> list = favoriteAddressBean.list;
                            // Each entry is sent to the view by its type as either the home or the
                            // company address; entries of any other type are ignored.
                            for (FavoriteAddressInfo favoriteAddressInfo : list) {
                                if (favoriteAddressInfo.type.equals(FavoriteAddressInfo.HOME_ADDRESS_TYPE)) {
                                    mView.showHomeAddress(favoriteAddressInfo);
                                } else if (favoriteAddressInfo.type.equals(FavoriteAddressInfo.COMPANY_ADDRESS_TYPE)) {
                                    mView.showCompanyAddress(favoriteAddressInfo);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 按关键字搜索地址
     */
    @Override
    public void search(String text, boolean isExact) {
        mKeyords = text;
        this.isExact = isExact;

        if (!TextUtils.isEmpty(text)) {
            searchLbs(isExact ? 2 : 1, !mIsStart ? 2 : 1, "", "");
        }
    }

    @Override
    public void onFromLocationSearchListener(OkSearchLLResult result) {
        mView.stopLoading();
        if (null == result || result.getErrorCode() != 0 || result.getOkLLAddress() == null ||
                result.getOkLLAddress().getPoiItems().size() == 0) {
            return;
        }
        String cityname = result.getOkLLAddress().getCityName();
        List<FavoriteAddressInfo> list = new ArrayList<>();
        for (OkPoiItem item : result.getOkLLAddress().getPoiItems()) {
            // A row is skipped only when both the reply's city and the item's snippet are empty;
            // it is also dropped below when its normalized city differs from mCityName.
            if (TextUtils.isEmpty(cityname) && TextUtils.isEmpty(item.getSnippet())) {
                continue;
            } else {
                FavoriteAddressInfo info = new FavoriteAddressInfo();
                info.isShowDelete = false;
                info.isShowCollect = false;
                info.addrName = item.getTitle();
                info.address = item.getSnippet();
                info.poiId = item.getPoiId();
                info.cityName = CityNameNormalizer.normalize(cityname);
                info.common_addressPointLa = String.valueOf(item.getLngLatPoint().mLatitude);
                info.common_addressPointLo = String.valueOf(item.getLngLatPoint().mLongitude);
                // Geo rows get addressType 2 and no collect button, the same as the server rows
                // built in searchLbs.
                info.addressType = 2;
                // 只保留当前城市的结果
                if (TextUtils.equals(mCityName, info.cityName))
                    list.add(info);
            }
        }
        mView.showQueryGeoResult(list);
    }

    /**
     * Name-based geocoding is not used here, so this is left empty.
     */
    @Override
    public void onFromLocationNameSearchListener(OkSearchNameResult result) {

    }

    /**
     * Handles the keyword POI fallback. History reloads first when onCityChange asked for it, and
     * the flag is cleared either way.
     */
    @Override
    public void onPoiSearched(OkPoiSearchResult result) {
        if (isLoadHistory)
            getHistoryAddress();
        isLoadHistory = false;
        List<FavoriteAddressInfo> list = new ArrayList<>();
        // On an error code or a reply with no items, the list is cleared, the no-result state is
        // shown and a toast is raised.
        if (null == result || result.getErrorCode() != 0 || result.getPoiItems() == null ||
                result.getPoiItems().size() == 0) {
            mView.showQueryResult(list);
            mView.showSearchNoResult();
            showToast(R.string.location_picker_no_result);
            return;
        }
        for (OkPoiItem item : result.getPoiItems()) {
            // A row needs a city, a snippet, a title and a coordinate; POI rows get addressType 1
            // and a collect button, unlike the geo and server rows.
            if (TextUtils.isEmpty(item.getCityName()) || TextUtils.isEmpty(item.getSnippet()) || TextUtils.isEmpty(item.getTitle()) || item.getLngLatPoint() == null) {
                continue;
            } else {
                FavoriteAddressInfo info = new FavoriteAddressInfo();
                info.isShowDelete = false;
                info.isShowCollect = true;
                info.addrName = item.getTitle();
                info.address = item.getSnippet();
                info.poiId = item.getPoiId();
                info.cityName = CityNameNormalizer.normalize(item.getCityName());
                info.common_addressPointLo = String.valueOf(item.getLngLatPoint().mLongitude);
                info.common_addressPointLa = String.valueOf(item.getLngLatPoint().mLatitude);
                info.addressType = 1;
                // 只保留当前城市的结果
                if (TextUtils.equals(mCityName, info.cityName))
                    list.add(info);

            }
        }
        // The no-result state is hidden even if the city filter removed every row.
        mView.showQueryResult(list);
        mView.hideSearchNoResult();
    }


    /**
     * A null info does nothing. A start picker turns down a city that lacks the service type,
     * showing a toast with the service name. Otherwise the row becomes a PoiInfoBean under the
     * "lat_lng" extra, with coordinates parsed from its strings.
     */
    @Override
    public void setResult(FavoriteAddressInfo info) {
        if (info != null) {
            if (getIsStart() && !CityQuery.hasServiceTypeByName(info.cityName, mServiceType)) {
                showToast(getString(R.string.loaction_picker_has_not_service, TripDataStatus.getServiceType(mServiceType)));
                return;
            }
            PoiInfoBean entity = new PoiInfoBean();
            entity.addrId = info.addrId;
            entity.address = info.address;
            entity.name = info.addrName;
            entity.city = info.cityName;
            entity.location = new LngLat(CoordinateParser.parseDouble(info.common_addressPointLo), CoordinateParser.parseDouble(info.common_addressPointLa));
            entity.uid = info.poiId;
            Intent intent = new Intent();
            intent.putExtra("lat_lng", entity);
            mView.setResult(intent);
            // searchPassBack reads mPosition and mAddress; onItemChildClick sets them just before
            // this call, and on the reGeocoder path they still hold the last clicked values.
            searchPassBack();
            // Rows whose addrId is 0 are also posted as type "6" history, and the reply is
            // ignored.
            if (info.addrId == 0)
                addHistoryAddress(info, "6");
        }
    }


    /**
     * Takes the tapped row from the adapter and returns if there is none. A content tap reports a
     * click event and selects the row; a delete tap removes the row's addrId.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        FavoriteAddressInfo poiInfo = (FavoriteAddressInfo) adapter.getItem(position);
        if (poiInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.location_picker_content:
                //上报埋点
                EventTracker.reportClick(getContext(), OrderCodes.getCodeByFlag(mIsStart, mServiceType, poiInfo.addressType));
                // These must be set before setResult, because setResult calls searchPassBack,
                // which sends them as index and name.
                mPosition = position;
                mAddress = poiInfo.addrName;
                setResult(poiInfo);
                break;
            case R.id.location_picker_delete:
                deleteHistoryAddress(poiInfo.addrId, position);
                break;
            default:
                break;
        }
    }


    /**
     * Posts every address field together with the given type; handleAddHistoryResult is empty, so
     * success and failure look the same to the caller.
     */
    public void addHistoryAddress(FavoriteAddressInfo info, String type) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", type);
        params.put("common_addressPointLa", info.common_addressPointLa);
        params.put("common_addressPointLo", info.common_addressPointLo);
        params.put("poiId", info.poiId);
        params.put("addrName", info.addrName);
        params.put("address", info.address);
        params.put("cityName", info.cityName);
        PaxOk.post(ApiUrls.addHistoryAddrUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(getContext()) {

                    @Override
                    public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                        handleAddHistoryResult(httpJSONData, call, response);
                    }

                    public void handleAddHistoryResult(HttpJSONData httpJSONData, Call call, Response response) {

                    }
                });
    }

    @Override
    public void deleteHistoryAddress(int addrId, final int position) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("addrId", addrId);
        PaxOk.post(ApiUrls.deleteFrequentlyUsedAddrsUrl())
                .params(params)
                .execute(new JsonBeanCallback<AddressResponse>(getContext()) {

                    @Override
                    public void onAfter(AddressResponse addressResponse, Exception e) {
                        handleDeleteAfter(addressResponse, e);
                    }

                    @Override
                    public void onSuccess(AddressResponse addressResponse, Call call, Response response) {
                        handleDeleteResult(addressResponse, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    public void handleDeleteAfter(AddressResponse addressResponse, Exception e) {
                        super.onAfter(addressResponse, e);
                        closePDialog();
                    }

                    public void handleDeleteResult(AddressResponse addressResponse, Call call, Response response) {
                        if (null != addressResponse) {
                            if ("0".equals(addressResponse.returnCode)) {
                                mView.deleteHistoryAddresSuccess(position, addressResponse.msg);
                            } else {
                                mView.deleteHistoryAddresFail(addressResponse.msg);
                            }
                        }
                    }
                });
    }


    /**
     * Stores poi and reverse-geocodes its string coordinates through mSearch, and the answer
     * reaches setResult through the listener from reGeocoderSearch. A null poi or a parse
     * exception is printed and swallowed, so no result is set.
     */
    @Override
    public void startReGeocoder(FavoriteAddressInfo poi) {
        mPoi = poi;
        String lat;
        String lon;
        try {
            lat = poi.common_addressPointLa;
            lon = poi.common_addressPointLo;
            LngLat lngLat = new LngLat(CoordinateParser.parseDouble(lon), CoordinateParser.parseDouble(lat));
            OkGeoLocationQuery query = new OkGeoLocationQuery(lngLat);
            mSearch.geoFromLocation(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called once from the constructor, so mSearch already has this listener before any
     * startReGeocoder call.
     */
    public void reGeocoderSearch() {
        mSearch.setGeoSearchListener(new IOkGeoSearch.OnGeoSearchListener() {
            @Override
            public void onFromLocationSearchListener(OkSearchLLResult result) {
                // A null reply or a nonzero error code shows the wrong-address toast; a reply
                // without an address shows the not-found toast, and neither calls setResult.
                if (null != result && result.getErrorCode() == 0) {
                    if (result.getOkLLAddress() == null) {
                        showToast(getString(R.string.setting_common_not_find_result));
                    } else {
                        String cityname = result.getOkLLAddress().getCityName();
                        // Compares only the last character of the city name with the city-suffix
                        // string resource and removes it on a match, so the suffix is taken to be
                        // one character long.
                        if (!TextUtils.isEmpty(cityname) && (cityname.substring(cityname.length() - 1, cityname.length())).equals(getString(R.string.setting_common_text_city))) {
                            cityname = cityname.substring(0, cityname.length() - 1);
                        }

                        // If mPoi is null, setResult(null) below does nothing.
                        if (mPoi != null) {
                            mPoi.cityName = cityname;
                        }
                        setResult(mPoi);
                    }
                } else {
                    showToast(getString(R.string.setting_common_addr_wrong));
                }

            }

            @Override
            public void onFromLocationNameSearchListener(OkSearchNameResult okSearchNameResult) {

            }
        });

    }

    /**
     * Provider 0 sends lng and lat for a nearby search and sets isAround; every other provider
     * sends mKeyords and clears isAround. For example, search("abc", false) in an end picker sends
     * keywords "abc", type 1 and soType 2.
     */
    private void searchLbs(int provider, int soType, String lng, String lat) {
        HttpParams params = new HttpParams();
        if (provider == 0) {
            params.put("lng", lng);
            params.put("lat", lat);
            isAround = true;
        } else {
            params.put("keywords", mKeyords);
            isAround = false;
        }
        params.put("type", provider);
        params.put("soType", soType);
        params.put("channel", 1);
        params.put("inCoordType", "mars");
        params.put("realCoordType", "mars");
        // The city id is looked up from the name, so both stay consistent with mCityName.
        params.put("cityId", CityQuery.getCityIdByName(mCityName));
        params.put("cityName", mCityName);
        params.put("cityLimit", true);
        params.put("mobile", LoginManager.getPhone());
        params.put("sessionId", mSessionId);

        PaxOk.get(ApiUrls.inputTipsUrl())
                .params(params)
                .execute(new JsonBeanCallback<LBSSearchResponse>(getContext()) {

                    @Override
                    public void onAfter(LBSSearchResponse lbsSearchResponse, Exception e) {
                        handleSearchAfter(lbsSearchResponse, e);
                    }

                    @Override
                    public void onSuccess(LBSSearchResponse lbsSearchResponse, Call call, Response response) {
                        handleSearchResult(lbsSearchResponse, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        // The address loading indicator opens here and closes in
                        // handleSearchAfter, whatever the result.
                        super.onBefore(request);
                        mView.showAddrLoading();
                    }

                    public void handleSearchAfter(LBSSearchResponse lbsSearchResponse, Exception e) {
                        super.onAfter(lbsSearchResponse, e);
                        mView.closeAddrLoading();
                    }

                    public void handleSearchResult(LBSSearchResponse lbsSearchResponse, Call call, Response response) {
                        // A null response shows nothing. Code 0 with results builds rows that all
                        // carry mCityName, with no city filter, and then sends them to the nearby
                        // list for provider 0 or to the query list otherwise.
                        if (null != lbsSearchResponse) {
                            List<FavoriteAddressInfo> list = new ArrayList<>();
                            List<LBSSearchResponse.DataBean.SearchResultBean> searchResultBean = lbsSearchResponse.data != null ? lbsSearchResponse.data.searchResult : null;
                            isLoadHistory = false;
                            if (lbsSearchResponse.code == 0) {
                                if (searchResultBean != null && searchResultBean.size() > 0) {
                                    for (int i = 0; i < searchResultBean.size(); i++) {
                                        FavoriteAddressInfo info = new FavoriteAddressInfo();
                                        info.isShowDelete = false;
                                        info.isShowCollect = false;
                                        info.addrName = searchResultBean.get(i).name;
                                        info.address = searchResultBean.get(i).address;
                                        info.poiId = searchResultBean.get(i).uid;
                                        info.cityName = mCityName;
                                        info.common_addressPointLa = String.valueOf(searchResultBean.get(i).location.lat);
                                        info.common_addressPointLo = String.valueOf(searchResultBean.get(i).location.lng);
                                        info.addressType = 2;
                                        info.typeNum = searchResultBean.get(i).type;
                                        info.children = searchResultBean.get(i).children;
                                        list.add(info);
                                    }
                                    if (provider == 0) {
                                        mView.showQueryGeoResult(list);
                                    } else {
                                        mView.showQueryResult(list);
                                        mView.hideSearchNoResult();
                                    }
                                } else {
                                    //无结果
                                    mView.showQueryResult(list);
                                    mView.showSearchNoResult();
                                }
                            } else {
                                // A nonzero code moves to the SDK search for the same provider.
                                fallbackSearch(provider);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network or parse error also moves to the SDK search, after the base
                        // class handles it.
                        fallbackSearch(provider);
                    }
                });
    }

    /**
     * Provider 0 reverse-geocodes mLngLat; providers 1 and 2 both run one SDK keyword search for
     * mKeyords in the current city, page 0 with 20 rows, and skip it if onDestroy has already run.
     */
    private void fallbackSearch(int provide) {
        if (provide == 0) {
            queryGeo(mLngLat);
        } else {
            OkPoiSearchQuery query = new OkPoiSearchQuery();
            query.setCityName(mCityName);
            query.setKeyword(mKeyords);
            query.setPageCapacity(20);
            query.setPageNum(0);
            if (null != mPoiSearch)
                mPoiSearch.searchPoi(query);
        }
    }

    /**
     * Reports the pick to the server: coordinates and provider 0 after a nearby search with a
     * known position, otherwise the keyword with provider 2 or 1. For example, tapping the third
     * row of a fuzzy end-point search for "abc" sends keywords "abc", provider 1, soType 2 and
     * index 2. The reply is ignored.
     */
    private void searchPassBack() {
        HttpParams params = new HttpParams();
        if (isAround && mLngLat != null) {
            params.put("lng", mLngLat.mLongitude);
            params.put("lat", mLngLat.mLatitude);
            params.put("provider", 0);//搜索关键字精确和模糊标识
        } else {
            params.put("keywords", mKeyords);
            params.put("provider", isExact ? 2 : 1);//搜索关键字精确和模糊标识
        }
        params.put("soType", mIsStart ? 1 : 2);//当前是起点还是目的地标识
        params.put("index", mPosition);//item位置
        params.put("name", mAddress);
        params.put("channel", 1);
        params.put("coordType", "mars");
        params.put("cityId", CityQuery.getCityIdByName(mCityName));
        params.put("cityName", mCityName);
        params.put("mobile", LoginManager.getPhone());
        params.put("sessionId", mSessionId);

        PaxOk.get(ApiUrls.assistantPassbackUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(getContext()) {

                    @Override
                    public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                        handlePassBackResult(httpJSONData, call, response);
                    }

                    public void handlePassBackResult(HttpJSONData httpJSONData, Call call, Response response) {

                    }
                });
    }
}
