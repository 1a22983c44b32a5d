/*
 * Runs an address picker that only accepts places in the selected city. It searches through a
 * server-side search service and falls back to the map SDK's reverse-geocode or POI search when
 * that service errors or returns a non-zero code. fetchData starts a nearby search around a preset
 * city point for a start address, or loads history for an end address, and in both cases loads
 * collected and usual addresses. Typed keywords go through search to the same server request.
 * Tapping a result calls setResult, which checks the city, returns a PoiInfoBean in an Intent and
 * sends a pass-back report. That report reads the mode, keywords, position and name left by the
 * last search and click, so it reflects whatever ran before it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerPresenter;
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
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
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
 * Description:
 * 数据获取与处理
 */

public class UniqueLineLocationPickerPresenter extends LocationPickerPresenter implements LocationPickerContract.LocationPresenter , IOkGeoSearch.OnGeoSearchListener, IOkPoiSearch.OnPoiSearchListener {

    /**
     * Collected addresses from the last getCollectionAddress reply; replaced with a fresh empty
     * list when the reply has no entries.
     */
    private List<FavorAddressBean.ListEntity> mList = new ArrayList<>();
    private IOkGeoSearch mGeoSearch;
    private IOkPoiSearch mPoiSearch;
    /**
     * Last keywords given to search, stored even when empty; read by keyword-mode requests, the
     * POI fallback and the pass-back report.
     */
    private String mKeyords;
    /**
     * Point given at construction. Only the reverse-geocode fallback and the pass-back use it; the
     * nearby search in fetchData uses a city point instead.
     */
    private OkLocationInfo.LngLat mLngLat;
    /**
     * True when the last server request was in coordinate mode; decides whether the pass-back
     * sends coordinates or keywords.
     */
    private boolean isAround = true;
    /**
     * Exact flag from the last search call; turns into provider 2 (exact) or 1 in the pass-back.
     */
    private boolean isExact = false;
    /**
     * When true, the next POI fallback result also reloads history; cleared by both onPoiSearched
     * and showSearchResult.
     */
    private boolean isLoadHistory;
    /**
     * Position and name of the last tapped in-city item, sent by searchPassBack.
     */
    private int mPosition;
    private String mAddress;
    /**
     * One id per presenter, shared by every search and pass-back request.
     */
    private String mSessionId;

    public UniqueLineLocationPickerPresenter(@NonNull LocationPickerContract.LocationView view, String cityName, int serviceType, OkLocationInfo.LngLat latLng, boolean isStart) {
        super(view, cityName, serviceType, isStart);
        // Customer id and current millis joined by an underscore, e.g. customer 42 at 1000 ms
        // gives "42_1000".
        this.mSessionId = LoginManager.getCustomerId() + "_" + System.currentTimeMillis();
        this.mLngLat = latLng;
        // Registers this presenter as listener, so SDK results arrive in
        // onFromLocationSearchListener and onPoiSearched.
        mGeoSearch = new OkGeoProxy(view.getContext());
        mGeoSearch.setGeoSearchListener(this);
        mPoiSearch = new OkPoiProxy(view.getContext());
        mPoiSearch.setOnPoiSearchListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Proxies are nulled after destroy; queryGeo and fallbackSearch check for null before
        // using them.
        if (mPoiSearch != null){
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        if (mGeoSearch != null) {
            mGeoSearch.destroy();
            mGeoSearch = null;
        }
    }

    @Override
    public void initView() {
        // Starts the screen in its normal state before any data arrives.
        mView.showNormalView();
    }

    @Override
    public void onCityChange(String cityName) {
        mView.showCityName(cityName);
        // Every later request sends and filters on mCityName, so the change applies to the next
        // search.
        mCityName = cityName;
    }

    @Override
    public void setCityId(String id) {

    }

    @Override
    public void fetchData() {
        // The loading indicator is cleared by the history or usual-address callbacks.
        mView.showLoading();
        try {
            // A start address opens with places around a preset point; coordinates are passed
            // longitude first, matching requestLbsSearch's parameter order.
            if (mIsStart) {
                if (getString(R.string.unique_name_macao).equals(mCityName)) {
                    // These two cities take their point from saved preferences, and the search is
                    // skipped if either value is missing.
                    if (PaxApplication.preferences.getMacaoLa() != null && PaxApplication.preferences.getMacaoLo() != null) {
                        requestLbsSearch(0,1,PaxApplication.preferences.getMacaoLo(),PaxApplication.preferences.getMacaoLa());
                    }
                } else if (getString(R.string.unique_name_hongkong).equals(mCityName)) {
                    if (PaxApplication.preferences.getHongkongLa() != null && PaxApplication.preferences.getHongkongLo() != null) {
                        requestLbsSearch(0,1,PaxApplication.preferences.getHongkongLo(),PaxApplication.preferences.getHongkongLa());
                    }
                } else {
                    // Other cities use the centre point that CityQuery holds for the name; no
                    // search runs when the name is unknown.
                    if (CityQuery.findByName(mCityName)!=null){
                        requestLbsSearch(0,1,CityQuery.findByName(mCityName).getCentreLo(),CityQuery.findByName(mCityName).getCentreLa());
                    }
                }
            } else {
                getHistoryAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getCollectionAddress();
        getUsualAddress();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Title and input hint are chosen by whether a start or an end address is being picked.
        mView.showTittleAndCityName(mIsStart ? R.string.chooseaddr_start_place : R.string.chooseaddr_end_place,
                mCityName,mIsStart ? R.string.chooseaddr_please_enter_start_place : R.string.chooseaddr_please_enter_end_place);
        mView.hideCityArrow();
    }

    public void queryGeo(OkLocationInfo.LngLat latLng) {
        // A null point, or a destroyed geo proxy, means no lookup is made and no callback follows.
        if (latLng != null && mGeoSearch != null) {
            OkGeoLocationQuery searchQuery = new OkGeoLocationQuery(latLng);
            mGeoSearch.geoFromLocation(searchQuery);
        }
    }

    /**
     * POSTs token, city and type 6; the reply is shown as the history list.
     */
    public void getHistoryAddress(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("cityName", mCityName);
        httpParams.put("type",String.valueOf(6));
        PaxOk.post(ApiUrls.queryHistoryAddrUrl()).params(httpParams).execute(new JsonBeanCallback<FavoriteAddressBean>(mView.getContext()) {
            @Override
            public void onSuccess(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                showHistory(favoriteAddressBean,call,response);
            }

            @Override
            public void onAfter(FavoriteAddressBean favoriteAddressBean, Exception e) {
                afterLoad(favoriteAddressBean,e);
            }

            public void showHistory(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                List<FavoriteAddressInfo> mFavoritList = new ArrayList<>();
                // A null bean or an empty list still calls the view, with an empty list, so stale
                // history is replaced.
                if (favoriteAddressBean != null && favoriteAddressBean.list != null && !favoriteAddressBean.list.isEmpty()) {
                    mView.showHistoryAddress(favoriteAddressBean.list);
                } else {
                    mView.showHistoryAddress(mFavoritList);
                }
            }

            // Calls the base onAfter first; a null bean, as on a failed request, shows the failure
            // state, otherwise loading stops.
            public void afterLoad(FavoriteAddressBean favoriteAddressBean, Exception e) {
                super.onAfter(favoriteAddressBean, e);
                if (favoriteAddressBean != null){
                    mView.stopLoading();
                }else{
                    mView.failLoading();
                }
            }

        });
    }

    /**
     * POSTs type 3 to the frequently-used endpoint and keeps the list in mList.
     */
    public void getCollectionAddress(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("type",String.valueOf(3));
        PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl()).params(httpParams).execute(new JsonBeanCallback<FavorAddressBean>(mView.getContext()) {
            @Override
            public void onSuccess(FavorAddressBean favoriteAddressBean, Call call, Response response) {
                showCollection(favoriteAddressBean,call,response);
            }

            public void showCollection(FavorAddressBean favoriteAddressBean, Call call, Response response) {
                // The count is only pushed to the view when entries exist; an empty reply leaves
                // the shown count unchanged.
                if (favoriteAddressBean != null && favoriteAddressBean.list != null && favoriteAddressBean.list.size() != 0) {
                    mList = favoriteAddressBean.list;
                    mView.showCollectionNum(String.valueOf(mList.size()));
                } else {
                    mList = new ArrayList<>();
                }
            }
        });
    }

    /**
     * Saves one address under the given type; the reply is ignored.
     */
    public void addHistoryAddress(FavoriteAddressInfo info,String type) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("type",type);
        httpParams.put("common_addressPointLa",info.common_addressPointLa);
        httpParams.put("common_addressPointLo",info.common_addressPointLo);
        httpParams.put("poiId",info.poiId);
        httpParams.put("addrName",info.addrName);
        // The address field is the address with the name appended, e.g. "1 Main St" and "Library"
        // give "1 Main StLibrary".
        httpParams.put("address",info.address + info.addrName);
        httpParams.put("cityName",info.cityName);
        PaxOk.post(ApiUrls.addHistoryAddrUrl()).params(httpParams).execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                handleResult(httpJSONData,call,response);
            }


            public void handleResult(HttpJSONData httpJSONData, Call call, Response response) {

            }

        });
    }

    /**
     * POSTs type 4 to the same endpoint as the collection query, but the reply is read as home and
     * company entries.
     */
    public void getUsualAddress(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("type",String.valueOf(4));
        PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl()).params(httpParams).execute(new JsonBeanCallback<FavoriteAddressBean>(mView.getContext()) {
            @Override
            public void onSuccess(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                showUsual(favoriteAddressBean,call,response);
            }

            public void showUsual(FavoriteAddressBean favoriteAddressBean, Call call, Response response) {
                // Loading stops on any successful reply, even an empty one.
                mView.stopLoading();
                if (favoriteAddressBean != null && favoriteAddressBean.list != null && favoriteAddressBean.list.size() != 0) {
                    List<FavoriteAddressInfo> list = favoriteAddressBean.list;
                    for (FavoriteAddressInfo info : list) {
                        if (info != null && info.type != null){
                            // Entry type "4" fills the home slot and "5" the company slot; other
                            // types are ignored, and a later entry of the same type overwrites an
                            // earlier one.
                            if (TextUtils.equals("4",info.type)) {
                                mView.showHomeAddress(info);
                            } else if (TextUtils.equals("5",info.type)) {
                                mView.showCompanyAddress(info);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void search(String keywords, boolean exact) {
        // Keywords and flag are stored before the empty check, so a cleared box still changes what
        // a later pass-back sends.
        mKeyords = keywords;
        isExact = exact;
        // Empty input sends no request and leaves earlier results on screen.
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        // soType 1 marks a start address, 2 an end address.
        int searchType = 1;
        if (mIsStart){
            searchType = 1;
        }else{
            searchType = 2;
        }
        // Both search kinds use keyword mode because their type is non-zero, e.g. a non-exact
        // search for an end address calls requestLbsSearch(1, 2, "", "").
        requestLbsSearch(exact ? 2 : 1,searchType,"","");
    }

    /**
     * Receives the reverse-geocode fallback of a nearby search.
     */
    @Override
    public void onFromLocationSearchListener(OkSearchLLResult okSearchLLResult) {
        mView.stopLoading();
        if (okSearchLLResult != null && okSearchLLResult.getErrorCode() == 0
                && okSearchLLResult.getOkLLAddress() != null && okSearchLLResult.getOkLLAddress().getPoiItems().size() != 0) {
            String cityName = okSearchLLResult.getOkLLAddress().getCityName();
            List<FavoriteAddressInfo> list = new ArrayList<>();
            for (OkPoiItem item : okSearchLLResult.getOkLLAddress().getPoiItems()) {
                // An item is skipped only when both the city and its snippet are empty.
                if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(item.getSnippet())) {
                    continue;
                }
                FavoriteAddressInfo info = new FavoriteAddressInfo();
                info.isShowDelete = false;
                info.isShowCollect = true;
                info.addrName = item.getTitle();
                info.address = item.getSnippet();
                info.poiId = item.getPoiId();
                info.cityName = CityNameNormalizer.normalize(cityName);
                info.common_addressPointLa = String.valueOf(item.getLngLatPoint().mLatitude);
                info.common_addressPointLo = String.valueOf(item.getLngLatPoint().mLongitude);
                info.addressType = 2;
                // Keeps items in the selected city with a non-empty address, up to 10: with 15
                // such items, the first 10 are shown.
                if (TextUtils.equals(mCityName, info.cityName)) {
                    if (!TextUtils.isEmpty(info.address) && list.size() < 10) {
                        list.add(info);
                    }
                }
            }
            // If the result has an error code or no POIs, the view only stops loading and keeps
            // its old list.
            mView.showQueryGeoResult(list);
        }
    }

    @Override
    public void onFromLocationNameSearchListener(OkSearchNameResult okSearchNameResult) {

    }

    /**
     * Receives the POI fallback of a keyword search.
     */
    @Override
    public void onPoiSearched(OkPoiSearchResult okPoiSearchResult) {
        if (isLoadHistory) {
            getHistoryAddress();
        }
        isLoadHistory = false;
        List<FavoriteAddressInfo> list = new ArrayList<>();
        if (okPoiSearchResult != null && okPoiSearchResult.getErrorCode() == 0
                && okPoiSearchResult.getPoiItems() != null && okPoiSearchResult.getPoiItems().size() != 0) {
            for (OkPoiItem item : okPoiSearchResult.getPoiItems()) {
                // Items missing a city, snippet, title or point are dropped.
                if (TextUtils.isEmpty(item.getCityName()) || TextUtils.isEmpty(item.getSnippet())
                        || TextUtils.isEmpty(item.getTitle()) || item.getLngLatPoint() == null) {
                    continue;
                }
                FavoriteAddressInfo info = new FavoriteAddressInfo();
                info.isShowDelete = false;
                info.isShowCollect = true;
                info.addrName = item.getTitle();
                info.address = item.getSnippet();
                info.poiId = item.getPoiId();
                info.cityName = CityNameNormalizer.normalize(item.getCityName());
                info.common_addressPointLo = String.valueOf(item.getLngLatPoint().mLongitude);
                info.common_addressPointLa = String.valueOf(item.getLngLatPoint().mLatitude);
                // Type 1 marks SDK POI results; server and reverse-geocode results use 2. The
                // value feeds the click code sent to EventTracker.
                info.addressType = 1;
                if (TextUtils.equals(mCityName,info.cityName)) {
                    list.add(info);
                }
            }
            mView.showQueryResult(list);
            mView.hideSearchNoResult();
        } else {
            // An empty or failed result clears the list and shows both the no-result view and a
            // toast.
            mView.showQueryResult(list);
            mView.showSearchNoResult();
            showToast(R.string.location_picker_no_result);
        }
    }

    @Override
    public void setResult(FavoriteAddressInfo info) {
        PoiInfoBean bean = new PoiInfoBean();
        bean.addrId = info.addrId;
        bean.address = info.address;
        bean.name = info.addrName;
        bean.city = info.cityName;
        // Coordinates are parsed back from the stored strings, longitude first as the LngLat
        // constructor takes them.
        bean.location = new OkLocationInfo.LngLat(CoordinateParser.parseDouble(info.common_addressPointLo),CoordinateParser.parseDouble(info.common_addressPointLa));
        bean.uid = info.poiId;
        // Only an address in the selected city is returned to the caller; others get a dialog and
        // the picker stays open.
        if (TextUtils.equals(mCityName,bean.city)){
            Intent intent = new Intent();
            intent.putExtra("lat_lng",bean);
            mView.setResult(intent);
        } else {
            mView.showMessageDialog(getContext().getResources().getString(R.string.unique_line_city_no_server));
        }
        // The pass-back runs whether or not the city matched.
        searchPassBack();
        // Only items with addrId 0 are posted to history with type 6.
        if (info.addrId == 0) {
            addHistoryAddress(info, "6");
        }
    }

    @Override
    public void startReGeocoder(FavoriteAddressInfo info) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // A null item at the position ends the handler without action.
        FavoriteAddressInfo bean = (FavoriteAddressInfo) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        switch (view.getId()) {
            // Only taps on the content area are handled here.
            case R.id.location_picker_content:
                if (TextUtils.equals(mCityName,bean.cityName)){
                    // The click code is built from start or end, the service type and the item's
                    // addressType.
                    EventTracker.reportClick(getContext(), OrderCodes.getCodeByFlag(mIsStart,mServiceType,bean.addressType));
                    // Position and name are stored before setResult because its pass-back reads
                    // them.
                    mPosition = position;
                    mAddress = bean.addrName;
                    setResult(bean);
                }else{
                    mView.showMessageDialog(getContext().getResources().getString(R.string.unique_line_city_no_server));
                }
                break;
        }
    }

    // type 0 searches around the given coordinates, any other value searches by mKeyords
    private void requestLbsSearch(final int type,int soType,String lon,String lat){
        // GETs suggestions for the current city with the session id; the server reply and any
        // fallback both feed the same view lists.
        HttpParams params = new HttpParams();
        if (type == 0){
            params.put("lng",lon);
            params.put("lat",lat);
            isAround = true;
        }else{
            params.put("keywords",mKeyords);
            isAround = false;
        }
        // The type goes out unchanged: 0 from fetchData, 1 or 2 from search.
        params.put("type",type);
        params.put("soType",soType);
        params.put("channel", 1);
        params.put("inCoordType","mars");
        params.put("realCoordType","mars");
        params.put("cityId", CityQuery.getCityIdByName(mCityName));
        params.put("cityName",mCityName);
        // The city name, its id and cityLimit are sent together so results stay inside the chosen
        // city.
        params.put("cityLimit",true);
        params.put("mobile", LoginManager.getPhone());
        params.put("sessionId", mSessionId);
        BaseRequest request = PaxOk.get(ApiUrls.inputTipsUrl());
        request.params(params).execute(new JsonBeanCallback<LBSSearchResponse>(getContext()) {

            @Override
            public void onSuccess(LBSSearchResponse lbsSearchResponse, Call call, Response response) {
                showSearchResult(lbsSearchResponse,call,response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showAddrLoading();
            }

            @Override
            public void onAfter(LBSSearchResponse lbsSearchResponse, Exception e) {
                afterLoad(lbsSearchResponse,e);
            }

            // A transport or parse error switches to the map SDK search for the same mode.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                fallbackSearch(type);
            }

            public void showSearchResult(LBSSearchResponse lbsSearchResponse, Call call, Response response) {
                // A null reply ends the handling without falling back.
                if (lbsSearchResponse == null){
                    return;
                }
                List<FavoriteAddressInfo> list = new ArrayList<>();
                List<LBSSearchResponse.DataBean.SearchResultBean> children = lbsSearchResponse.data != null ? lbsSearchResponse.data.searchResult : null;
                isLoadHistory = false;
                // A non-zero code is handled like an error and falls back to the SDK.
                if (lbsSearchResponse.code == 0){
                    if (children != null && children.size() > 0){
                        for(int i = 0;i < children.size(); i++){
                            FavoriteAddressInfo info = new FavoriteAddressInfo();
                            info.isShowDelete = false;
                            info.isShowCollect = false;
                            info.addrName = children.get(i).name;
                            info.address = children.get(i).address;
                            info.poiId = children.get(i).uid;
                            info.cityName = mCityName;
                            info.common_addressPointLa = String.valueOf(children.get(i).location.lat);
                            info.common_addressPointLo = String.valueOf(children.get(i).location.lng);
                            // Server results keep their type and children and hide the collect
                            // button, unlike SDK results.
                            info.addressType = 2;
                            info.typeNum = children.get(i).type;
                            info.children = children.get(i).children;
                            list.add(info);
                        }
                        // Nearby results go to the geo list and keyword results to the query list.
                        if (type == 0) {
                            mView.showQueryGeoResult(list);
                        } else {
                            mView.showQueryResult(list);
                            mView.hideSearchNoResult();
                        }
                    }else{
                        // No results, in either mode, clear the query list and show the no-result
                        // view.
                        mView.showQueryResult(list);
                        mView.showSearchNoResult();
                    }
                }else{
                    fallbackSearch(type);
                }
            }

            public void afterLoad(LBSSearchResponse lbsSearchResponse, Exception e) {
                // Closes the spinner after the base handling, on success and failure alike.
                super.onAfter(lbsSearchResponse, e);
                mView.closeAddrLoading();
            }

        });
    }

    // Falls back to the map SDK when the LBS service fails
    private void fallbackSearch(final int type) {
        // Nearby mode reverse-geocodes the constructor point, not the city point used by the
        // failed request.
        if (type == 0) {
            queryGeo(mLngLat);
            return;
        }
        // Keyword mode asks the POI search for page 0 with 20 items in the selected city; results
        // reach onPoiSearched.
        OkPoiSearchQuery searchQuery = new OkPoiSearchQuery();
        searchQuery.setCityName(mCityName);
        searchQuery.setKeyword(mKeyords);
        searchQuery.setPageCapacity(20);
        searchQuery.setPageNum(0);
        if (mPoiSearch != null) {
            mPoiSearch.searchPoi(searchQuery);
        }
    }

    private void searchPassBack(){
        HttpParams params = new HttpParams();
        // After a nearby search with a known point this sends the constructor point and provider
        // 0; otherwise the keywords, with provider 2 for an exact search and 1 for a non-exact
        // one.
        if (isAround && mLngLat != null) {
            params.put("lng", mLngLat.mLongitude);
            params.put("lat", mLngLat.mLatitude);
            params.put("provider", 0);
        } else {
            params.put("keywords", mKeyords);
            params.put("provider", isExact ? 2 : 1);
        }
        // Same soType as the search: 1 for a start address, 2 for an end address.
        params.put("soType",mIsStart ? 1 : 2);
        params.put("index", mPosition);
        params.put("name", mAddress);
        params.put("channel", 1);
        params.put("coordType", "mars");
        params.put("cityId",CityQuery.getCityIdByName(mCityName));
        params.put("cityName", mCityName);
        params.put("mobile", LoginManager.getPhone());
        params.put("sessionId", mSessionId);
        // Fire and forget: the reply is received but nothing is done with it.
        PaxOk.get(ApiUrls.assistantPassbackUrl()).params(params).execute(new HttpJsonDataCallback(getContext()) {

            @Override
            public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                handleResult(httpJSONData,call,response);
            }

            public void handleResult(HttpJSONData httpJSONData, Call call, Response response) {

            }
        });
    }
}
