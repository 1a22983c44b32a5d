/*
 * Presenter for the taxi start or end address picker. It feeds the picker view from server address
 * lists and a tip-search service, and falls back to the map library's POI search or reverse
 * geocoding when that service errors or answers with a non-zero code. fetchData loads the
 * favourite lists and, for a start picker with a known point, a nearby search. search and
 * onCityChange send keyword or nearby requests through requestLbsSearch, which records in
 * isAround, mKeyords and isExact what was last asked. When the user picks an item, setResult
 * returns it to the view and searchPassBack reports the choice with the same session id, index and
 * name.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerPresenter;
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

public class TaxiLocationPickerPresenter extends LocationPickerPresenter implements LocationPickerContract.LocationPresenter,
        IOkGeoSearch.OnGeoSearchListener, IOkPoiSearch.OnPoiSearchListener
{
    /**
     * Reverse-geocoding client, created in the constructor with this presenter as listener and
     * nulled in onDestroy; queryGeo checks for null before using it.
     */
    private IOkGeoSearch mGeoSearch;
    /**
     * Keyword POI client used only by fallbackSearch, with onPoiSearched as its listener; nulled
     * in onDestroy, so callers check for null.
     */
    private IOkPoiSearch mPoiSearch;
    /**
     * Holds the last favourites list returned by getCollectionAddress, or an empty list when that
     * response had no entries.
     */
    private List<FavorAddressBean.ListEntity> mList = new ArrayList<>();
    /**
     * Point passed in by the caller; it is the centre for the first nearby search, the target of
     * the geo fallback and the coordinates sent by searchPassBack for a nearby choice.
     */
    private OkLocationInfo.LngLat mLngLat;
    /**
     * True when the last tip request was a nearby search (provider 0) and false after a keyword
     * search; searchPassBack reads it to pick which parameters to report.
     */
    private boolean isAround = true;
    /**
     * Exact flag of the last search call; it chooses provider 2 over 1 in both requestLbsSearch
     * and searchPassBack.
     */
    private boolean isExact = false;
    // 会话ID
    private String mSessionId = LoginManager.getCustomerId() + "_" + System.currentTimeMillis();

    /**
     * Adapter index of the last content item clicked, stored before setResult so searchPassBack
     * can send it as "index".
     */
    private int mPosition;
    /**
     * Name of the last clicked item, sent by searchPassBack as "name".
     */
    private String mAddress;
    /**
     * Last keyword given to search; when it is empty, onCityChange runs a nearby or history load
     * instead of repeating a keyword search.
     */
    private String mKeyords;
    /**
     * Set by onCityChange before a keyword re-search so the history list is reloaded if the
     * results arrive through the POI fallback; handleLbsResponse and onPoiSearched clear it.
     */
    private boolean isLoadHistory;

    /**
     * Hands view, city, service type and start flag to the base presenter, keeps the point, and
     * wires both map clients to this presenter, so geo and POI results come back through the
     * listener methods below.
     */
    public TaxiLocationPickerPresenter(@NonNull LocationPickerContract.LocationView view, String currentCityName, int serviceType, OkLocationInfo.LngLat lngLat, boolean isStart)
    {
        super(view, currentCityName, serviceType, isStart);

        mLngLat = lngLat;
        mGeoSearch = new OkGeoProxy(view.getContext());
        mGeoSearch.setGeoSearchListener(this);

        mPoiSearch = new OkPoiProxy(view.getContext());
        mPoiSearch.setOnPoiSearchListener(this);
    }

    /**
     * Destroys and nulls both map clients after the base teardown; later fallbacks then do nothing
     * because queryGeo and fallbackSearch check for null.
     */
    @Override public void onDestroy()
    {
        super.onDestroy();
        if (mPoiSearch != null)
        {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        if (mGeoSearch != null)
        {
            mGeoSearch.destroy();
            mGeoSearch = null;
        }
    }

    /**
     * Shows the title and input hint for a start or an end address, depending on mIsStart, next to
     * the current city name.
     */
    @Override public void onCreate()
    {
        super.onCreate();
        mView.showTittleAndCityName(mIsStart ? R.string.chooseaddr_start_place : R.string.chooseaddr_end_place,
                mCityName,
                mIsStart ? R.string.chooseaddr_please_enter_start_place : R.string.chooseaddr_please_enter_end_place);
    }

    @Override public void initView()
    {
        mView.showTaxiView();
    }

    /**
     * The city name must be stored before any request is sent, because requestLbsSearch and
     * getHistoryAddress read mCityName. With no keyword, a start picker searches around the centre
     * of the chosen city and an end picker reloads history. With a keyword, it repeats the keyword
     * search in the new city.
     */
    @Override public void onCityChange(String cityName)
    {
        mView.showCityName(cityName);

        mCityName = cityName;
        try
        {
            if (TextUtils.isEmpty(mKeyords))
            {
                if (mIsStart)
                {
                    // findByName returning null means the city is unknown, so no nearby search is
                    // sent; the request then uses the city's centre longitude and latitude strings
                    // with provider 0 and soType 1.
                    if (CityQuery.findByName(mCityName) != null)
                        requestLbsSearch(0, 1, CityQuery.findByName(mCityName).getCentreLo(), CityQuery.findByName(mCityName).getCentreLa());
                }
                else
                {
                    getHistoryAddress();
                    // This runs after getHistoryAddress only starts its request, so history is
                    // never reloaded again later by onPoiSearched in this branch.
                    isLoadHistory = false;
                }
            }
            else
            {
                // Set before search so that, if the tip request fails and the POI fallback
                // answers, onPoiSearched reloads the history list for the new city.
                isLoadHistory = true;
                search(mKeyords, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setCityId(String cityId)
    {
    }

    /**
     * Shows the page loader, then starts up to three requests in parallel. The getUsualAddress and
     * getHistoryAddress callbacks stop it, and the geo fallback stops it too.
     */
    @Override
    public void fetchData()
    {
        mView.showLoading();

        try
        {
            // Only a start picker with a known point asks for nearby places; an end picker gets
            // its history after the favourites request returns.
            if (mIsStart && mLngLat != null)
                requestLbsSearch(0, 1, String.valueOf(mLngLat.mLongitude), String.valueOf(mLngLat.mLatitude));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        getCollectionAddress();
        getUsualAddress();
    }

    public void queryGeo(OkLocationInfo.LngLat latLng)
    {
        OkGeoLocationQuery query = new OkGeoLocationQuery(latLng);
        // mGeoSearch is null after onDestroy, so a late fallback does nothing.
        if (mGeoSearch != null)
            mGeoSearch.geoFromLocation(query);
    }

    /**
     * Requests favourites with type "3". When the list is not empty, mList is replaced and its
     * size shown; otherwise mList is reset to empty. For an end picker, history is requested only
     * after this response, so the two lists arrive in that order.
     */
    public void getCollectionAddress()
    {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", "3");

        PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl())
                .params(params)
                .execute(new JsonBeanCallback<FavorAddressBean>(mView.getContext())
                {
                    @Override
                    public void onSuccess(FavorAddressBean result, Call call, Response response)
                    {
                        handleFavorResponse(result, call, response);
                    }

                    public void handleFavorResponse(FavorAddressBean favorAddressBean, Call call, Response response)
                    {
                        if (favorAddressBean != null && favorAddressBean.list != null && !favorAddressBean.list.isEmpty()) {
                            mList = favorAddressBean.list;
                            mView.showCollectionNum(String.valueOf(mList.size()));
                        }
                        else {
                            mList = new ArrayList<>();
                        }
                        if (!mIsStart)
                            getHistoryAddress();
                    }
                });
    }

    /**
     * Requests history for the current city with type "6". onAfter stops the loader when a body
     * was parsed and shows the failure state when the result is null. A non-empty list has its
     * collect flags cleared before display; an empty or missing list shows an empty history.
     */
    public void getHistoryAddress()
    {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityName", mCityName);
        params.put("type", "6");

        PaxOk.post(ApiUrls.queryHistoryAddrUrl())
                .params(params)
                .execute(new JsonBeanCallback<FavoriteAddressBean>(mView.getContext())
                {
                    @Override
                    public void onAfter(FavoriteAddressBean result, Exception e)
                    {
                        handleHistoryAfter(result, e);
                    }

                    @Override
                    public void onSuccess(FavoriteAddressBean result, Call call, Response response)
                    {
                        handleHistoryResponse(result, call, response);
                    }

                    public void handleHistoryAfter(FavoriteAddressBean favoriteAddressBean, Exception e)
                    {
                        super.onAfter(favoriteAddressBean, e);
                        if (favoriteAddressBean != null)
                        {
                            mView.stopLoading();
                        }
                        else
                        {
                            mView.failLoading();
                        }
                    }

                    public void handleHistoryResponse(FavoriteAddressBean favoriteAddressBean, Call call, Response response)
                    {
                        ArrayList<FavoriteAddressInfo> favoriteAddressInfoList = new ArrayList<>();
                        if (favoriteAddressBean != null && favoriteAddressBean.list != null && !favoriteAddressBean.list.isEmpty())
                        {
                            refreshCollection(favoriteAddressBean.list);
                            mView.showHistoryAddress(favoriteAddressBean.list);
                        }
                        else
                        {
                            mView.showHistoryAddress(favoriteAddressInfoList);
                        }
                    }
                });
    }

    /**
     * Requests addresses with type "4" and shows each entry whose own type is "4" through
     * showHomeAddress and each with type "5" through showCompanyAddress; other types are ignored.
     * The loader is stopped in onAfter whatever the result.
     */
    public void getUsualAddress()
    {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", "4");

        PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl())
                .params(params)
                .execute(new JsonBeanCallback<FavoriteAddressBean>(mView.getContext())
                {
                    @Override
                    public void onAfter(FavoriteAddressBean result, Exception e)
                    {
                        handleUsualAfter(result, e);
                    }

                    @Override
                    public void onSuccess(FavoriteAddressBean result, Call call, Response response)
                    {
                        handleUsualResponse(result, call, response);
                    }

                    public void handleUsualAfter(FavoriteAddressBean favoriteAddressBean, Exception e)
                    {
                        super.onAfter(favoriteAddressBean, e);
                        mView.stopLoading();
                    }

                    public void handleUsualResponse(FavoriteAddressBean favoriteAddressBean, Call call, Response response)
                    {
                        if (favoriteAddressBean != null && favoriteAddressBean.list != null && !favoriteAddressBean.list.isEmpty())
                        {
                            for (FavoriteAddressInfo info : favoriteAddressBean.list)
                            {
                                if (info.type.equals("4"))
                                    mView.showHomeAddress(info);
                                else if (info.type.equals("5"))
                                    mView.showCompanyAddress(info);
                            }
                        }
                    }
                });
    }

    /**
     * Changes the given history items in place, turning off the collect icon and setting
     * addressType to 0, before the view shows them; a null or empty list is left alone.
     */
    public void refreshCollection(List<FavoriteAddressInfo> favoriteAddressInfoList)
    {
        if (favoriteAddressInfoList == null || favoriteAddressInfoList.isEmpty()) return;

        for (FavoriteAddressInfo libraryAddressInfo : favoriteAddressInfoList)
        {
            libraryAddressInfo.isShowCollect = false;
            libraryAddressInfo.addressType = 0;
        }
    }

    /**
     * Stores the keyword and exact flag even when the keyword is empty, but sends a request only
     * for a non-empty one. For example, an exact search from an end picker sends provider 2 with
     * soType 2, and a plain search from a start picker sends provider 1 with soType 1.
     */
    @Override
    public void search(String keywords, boolean isExact)
    {
        mKeyords = keywords;
        this.isExact = isExact;

        if (!TextUtils.isEmpty(keywords))
            requestLbsSearch(isExact ? 2 : 1, mIsStart ? 1 : 2, "", "");
    }

    /**
     * Handles the reverse-geocode fallback for a nearby search. It stops the page loader, then
     * turns each POI into a list item with addressType 2 using the address-level city name. An
     * item is skipped when both that city name and its snippet are empty. Only items whose
     * normalized city equals mCityName are shown. A failed or empty result shows nothing.
     */
    @Override public void onFromLocationSearchListener(OkSearchLLResult okSearchLLResult)
    {
        mView.stopLoading();
        if (okSearchLLResult != null && okSearchLLResult.getErrorCode() == 0 && okSearchLLResult.getOkLLAddress() != null
                && okSearchLLResult.getOkLLAddress().getPoiItems().size() != 0)
        {
            String cityName = okSearchLLResult.getOkLLAddress().getCityName();
            List<FavoriteAddressInfo> favoriteAddressInfoList = new ArrayList<>();
            for (OkPoiItem item : okSearchLLResult.getOkLLAddress().getPoiItems())
            {
                if ((!TextUtils.isEmpty(cityName)) || (!TextUtils.isEmpty(item.getSnippet())))
                {
                    FavoriteAddressInfo favoriteAddressInfo = new FavoriteAddressInfo();
                    favoriteAddressInfo.isShowDelete = false;
                    favoriteAddressInfo.isShowCollect = false;
                    favoriteAddressInfo.addrName = item.getTitle();
                    favoriteAddressInfo.address = item.getSnippet();
                    favoriteAddressInfo.poiId = item.getPoiId();
                    favoriteAddressInfo.cityName = CityNameNormalizer.normalize(cityName);
                    favoriteAddressInfo.common_addressPointLa = String.valueOf(item.getLngLatPoint().mLatitude);
                    favoriteAddressInfo.common_addressPointLo = String.valueOf(item.getLngLatPoint().mLongitude);
                    favoriteAddressInfo.addressType = 2;

                    // Every item here is compared using the same address-level city name, not a
                    // city of its own.
                    if (TextUtils.equals(mCityName, favoriteAddressInfo.cityName))
                        favoriteAddressInfoList.add(favoriteAddressInfo);
                }
            }
            mView.showQueryGeoResult(favoriteAddressInfoList);
        }
    }

    @Override public void onFromLocationNameSearchListener(OkSearchNameResult okSearchNameResult)
    {
    }

    /**
     * Handles the keyword POI fallback. isLoadHistory is still true only when onCityChange started
     * a keyword search whose tip request went to onError, so history is reloaded just in that
     * case. Items missing a city, snippet, title or point are skipped, and the rest are kept only
     * when their normalized city matches mCityName, with addressType 1.
     */
    @Override public void onPoiSearched(OkPoiSearchResult okPoiSearchResult)
    {
        if (isLoadHistory)
            getHistoryAddress();

        isLoadHistory = false;
        List<FavoriteAddressInfo> favoriteAddressInfoList = new ArrayList<>();

        // A null, failed or empty result clears the list, shows the no-result view and a toast.
        if (okPoiSearchResult == null || okPoiSearchResult.getErrorCode() != 0 || okPoiSearchResult.getPoiItems() == null
                || okPoiSearchResult.getPoiItems().size() == 0)
        {
            mView.showQueryResult(favoriteAddressInfoList);
            mView.showSearchNoResult();
            showToast(R.string.location_picker_no_result);
        }
        else
        {
            for (OkPoiItem item : okPoiSearchResult.getPoiItems())
            {
                if (TextUtils.isEmpty(item.getCityName()) || TextUtils.isEmpty(item.getSnippet())
                        || TextUtils.isEmpty(item.getTitle()) || item.getLngLatPoint() == null)
                    continue;

                FavoriteAddressInfo favoriteAddressInfo = new FavoriteAddressInfo();
                favoriteAddressInfo.isShowDelete = false;
                favoriteAddressInfo.isShowCollect = false;
                favoriteAddressInfo.addrName = item.getTitle();
                favoriteAddressInfo.address = item.getSnippet();
                favoriteAddressInfo.poiId = item.getPoiId();
                favoriteAddressInfo.cityName = CityNameNormalizer.normalize(item.getCityName());
                favoriteAddressInfo.common_addressPointLo = String.valueOf(item.getLngLatPoint().mLongitude);
                favoriteAddressInfo.common_addressPointLa = String.valueOf(item.getLngLatPoint().mLatitude);
                favoriteAddressInfo.addressType = 1;

                if (TextUtils.equals(mCityName, favoriteAddressInfo.cityName))
                    favoriteAddressInfoList.add(favoriteAddressInfo);
            }

            // This branch hides the no-result view even when the filters above removed every item
            // and the list is empty.
            mView.showQueryResult(favoriteAddressInfoList);
            mView.hideSearchNoResult();
        }
    }

    /**
     * A start address in a city where the chosen service type is not offered is refused with a
     * toast, and nothing is returned. Otherwise the item is converted to a PoiInfoBean under the
     * "lat_lng" extra, the choice is reported by searchPassBack, and an item with addrId 0 is also
     * saved to history with type "6".
     */
    @Override public void setResult(FavoriteAddressInfo info)
    {
        if (info == null) return;

        if (getIsStart() && !CityQuery.hasServiceTypeByName(info.cityName, mServiceType))
        {
            showToast(getString(R.string.taxi_non_open_service, TripDataStatus.getServiceType(mServiceType)));
        }
        else
        {
            PoiInfoBean poiInfoBean = new PoiInfoBean();

            poiInfoBean.addrId = info.addrId;
            poiInfoBean.address = info.address;
            poiInfoBean.name = info.addrName;
            poiInfoBean.city = info.cityName;
            // Coordinates are stored as strings on list items and turned back into doubles here,
            // longitude first, as the LngLat constructor takes them.
            poiInfoBean.location = new OkLocationInfo.LngLat(CoordinateParser.parseDouble(info.common_addressPointLo), CoordinateParser.parseDouble(info.common_addressPointLa));
            poiInfoBean.uid = info.poiId;

            Intent intent = new Intent();
            intent.putExtra("lat_lng", poiInfoBean);
            mView.setResult(intent);

            searchPassBack();

            if (info.addrId == 0)
                addHistoryAddress(info, "6");
        }
    }

    @Override public void startReGeocoder(FavoriteAddressInfo info)
    {
    }

    /**
     * The base handler runs first; an item the adapter cannot return at this position stops the
     * method.
     */
    @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        super.onItemChildClick(adapter, view, position);
        FavoriteAddressInfo info = (FavoriteAddressInfo) adapter.getItem(position);
        if (info == null) return;

        switch (view.getId())
        {
            case R.id.location_picker_content:
                // Position and name must be stored before setResult, because setResult calls
                // searchPassBack, which sends these fields as index and name.
                mPosition = position;
                mAddress = info.addrName;

                setResult(info);
                EventTracker.reportClick(getContext(), EventTracker.getEventCodeByType(mIsStart, mServiceType, info.addressType));
                break;
            // The delete button removes a history entry by its server id; the view is told the
            // adapter position only when the server confirms.
            case R.id.location_picker_delete:
                deleteHistoryAddress(info.addrId, position);
                break;
            default:
        }
    }

    // 添加历史地址
    public void addHistoryAddress(FavoriteAddressInfo info, String type)
    {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", type);
        params.put("common_addressPointLa", info.common_addressPointLa);
        params.put("common_addressPointLo", info.common_addressPointLo);
        params.put("poiId", info.poiId);
        params.put("addrName", info.addrName);
        params.put("address", info.address + info.addrName);
        params.put("cityName", info.cityName);

        PaxOk.post(ApiUrls.addHistoryAddrUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(getContext())
                {
                    @Override public void onSuccess(HttpJSONData result, Call call, Response response)
                    {
                        handleAddResponse(result, call, response);
                    }

                    public void handleAddResponse(HttpJSONData httpJSONData, Call call, Response response)
                    {
                    }
                });
    }

    /**
     * Shows a progress dialog in onBefore and closes it in onAfter. A parsed response with
     * returnCode "0" tells the view to remove the row at position; any other code passes the
     * server message to the failure view, and a null response changes nothing.
     */
    @Override
    public void deleteHistoryAddress(int addrId, final int position)
    {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("addrId", addrId);

        PaxOk.post(ApiUrls.deleteFrequentlyUsedAddrsUrl())
                .params(params)
                .execute(new JsonBeanCallback<AddressResponse>(getContext())
                {
                    @Override
                    public void onAfter(AddressResponse result, Exception e)
                    {
                        handleDeleteAfter(result, e);
                    }

                    @Override
                    public void onSuccess(AddressResponse result, Call call, Response response)
                    {
                        handleDeleteResponse(result, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request)
                    {
                        super.onBefore(request);
                        showPDialog();
                    }

                    public void handleDeleteAfter(AddressResponse addressResponse, Exception e)
                    {
                        super.onAfter(addressResponse, e);
                        closePDialog();
                    }

                    public void handleDeleteResponse(AddressResponse addressResponse, Call call, Response response)
                    {
                        if (addressResponse != null)
                        {
                            if ("0".equals(addressResponse.returnCode))
                            {
                                mView.deleteHistoryAddresSuccess(position, addressResponse.msg);
                            }
                            else
                            {
                                mView.deleteHistoryAddresFail(addressResponse.msg);
                            }
                        }
                    }
                });
    }

    // 智能提示搜索
    private void requestLbsSearch(int provider, int soType, String longitude, String latitude)
    {
        HttpParams params = new HttpParams();
        if (provider == 0)
        {
            params.put("lng", longitude);
            params.put("lat", latitude);

            isAround = true;
        }
        else
        {
            params.put("keywords", mKeyords);

            isAround = false;
        }
        params.put("type", provider);
        params.put("soType", soType);
        params.put("channel", 3);
        params.put("inCoordType", "mars");
        params.put("realCoordType", "mars");
        params.put("cityId", CityQuery.getCityIdByName(mCityName));
        params.put("cityName", mCityName);
        // cityLimit true, together with cityId and cityName from mCityName, keeps the tip search
        // inside the current city.
        params.put("cityLimit", true);
        params.put("mobile", LoginManager.getPhone());
        params.put("sessionId", mSessionId);
        PaxOk.get(ApiUrls.inputTipsUrl())
                .params(params)
                .execute(new JsonBeanCallback<LBSSearchResponse>(getContext())
                {
                    @Override
                    public void onAfter(LBSSearchResponse result, Exception e)
                    {
                        handleLbsAfter(result, e);
                    }

                    @Override
                    public void onSuccess(LBSSearchResponse result, Call call, Response response)
                    {
                        handleLbsResponse(result, call, response);
                    }

                    // A transport or parse error falls back to the map library with the same
                    // provider: geo for nearby searches, POI for keyword searches.
                    @Override
                    public void onError(Call call, Response response, Exception e)
                    {
                        super.onError(call, response, e);

                        fallbackSearch(provider);
                    }

                    @Override
                    public void onBefore(BaseRequest request)
                    {
                        super.onBefore(request);
                        // The address-list loader shown here is closed in onAfter, separate from
                        // the page loader controlled by fetchData.
                        mView.showAddrLoading();
                    }

                    public void handleLbsAfter(LBSSearchResponse lbsSearchResponse, Exception e)
                    {
                        super.onAfter(lbsSearchResponse, e);
                        mView.closeAddrLoading();
                    }

                    // A null response does nothing. Code 0 with items maps each result to a list
                    // item with addressType 2, the current city name, its type number and
                    // children. Nearby results go to the geo list and keyword results to the query
                    // list. Code 0 with no items shows an empty query list and the no-result view,
                    // also for nearby searches. Any other code falls back to the map library.
                    public void handleLbsResponse(LBSSearchResponse lbsSearchResponse, Call call, Response response)
                    {
                        List<FavoriteAddressInfo> favoriteAddressInfoList;
                        if (lbsSearchResponse != null)
                        {
                            favoriteAddressInfoList = new ArrayList<>();
                            List<LBSSearchResponse.DataBean.SearchResultBean> data =
                                    lbsSearchResponse.data != null ? lbsSearchResponse.data.searchResult : null;
                            // Cleared before the code check, so a non-zero code that falls back to
                            // POI search does not trigger the history reload in onPoiSearched.
                            isLoadHistory = false;
                            if (lbsSearchResponse.code == 0)
                            {
                                if (data != null && data.size() > 0)
                                {
                                    for (int i = 0; i < data.size(); i++)
                                    {
                                        FavoriteAddressInfo favoriteAddressInfo = new FavoriteAddressInfo();
                                        favoriteAddressInfo.isShowDelete = false;
                                        favoriteAddressInfo.isShowCollect = false;
                                        favoriteAddressInfo.addrName = data.get(i).name;
                                        favoriteAddressInfo.address = data.get(i).address;
                                        favoriteAddressInfo.poiId = data.get(i).uid;
                                        favoriteAddressInfo.cityName = mCityName;
                                        favoriteAddressInfo.common_addressPointLa = String.valueOf(data.get(i).location.lat);
                                        favoriteAddressInfo.common_addressPointLo = String.valueOf(data.get(i).location.lng);
                                        favoriteAddressInfo.addressType = 2;
                                        favoriteAddressInfo.typeNum = data.get(i).type;
                                        favoriteAddressInfo.children = data.get(i).children;
                                        favoriteAddressInfoList.add(favoriteAddressInfo);
                                    }

                                    if (provider == 0)
                                    {
                                        mView.showQueryGeoResult(favoriteAddressInfoList);
                                    }
                                    else
                                    {
                                        mView.showQueryResult(favoriteAddressInfoList);
                                        mView.hideSearchNoResult();
                                    }
                                }
                                else
                                {
                                    mView.showQueryResult(favoriteAddressInfoList);
                                    mView.showSearchNoResult();
                                }
                            }
                            else
                            {
                                fallbackSearch(provider);
                            }
                        }
                    }
                });
    }

    /**
     * Provider 0 reverse-geocodes mLngLat rather than the coordinates sent in the failed request.
     * Other providers run a POI keyword search in mCityName, taking the first page of 20. Both
     * paths do nothing once onDestroy has nulled the clients.
     */
    private void fallbackSearch(int provider)
    {
        if (provider == 0)
        {
            queryGeo(mLngLat);
        }
        else
        {
            OkPoiSearchQuery query = new OkPoiSearchQuery();
            query.setCityName(mCityName);
            query.setKeyword(mKeyords);

            query.setPageCapacity(20); // 分页条数
            query.setPageNum(0); // 分页页号
            if (mPoiSearch != null)
                mPoiSearch.searchPoi(query);
        }
    }

    /**
     * Reports which result the user chose, mirroring the last tip request. After a nearby search
     * with a known point it sends mLngLat and provider 0. Otherwise it sends the keyword and
     * provider 2 for an exact search or 1 for a plain one. The index and name are read from
     * mPosition and mAddress, and the response is not used.
     */
    private void searchPassBack()
    {
        HttpParams params = new HttpParams();

        // A nearby search sent while mLngLat was null, such as the city-centre search from
        // onCityChange, is reported through this else branch with the stored keyword instead.
        if (isAround && mLngLat != null)
        {
            params.put("lng", mLngLat.mLongitude);
            params.put("lat", mLngLat.mLatitude);
            params.put("provider", 0);
        }
        else
        {
            params.put("keywords", mKeyords);
            params.put("provider", isExact ? 2 : 1);
        }

        params.put("soType", mIsStart ? 1 : 2);
        params.put("index", mPosition);
        params.put("name", mAddress);
        params.put("channel", 3);
        params.put("coordType", "mars");
        params.put("cityId", CityQuery.getCityIdByName(mCityName));
        params.put("cityName", mCityName);
        params.put("mobile", LoginManager.getPhone());
        params.put("sessionId", mSessionId);
        PaxOk.get(ApiUrls.assistantPassbackUrl())
                .params(params)
                .execute(new HttpJsonDataCallback(getContext())
                {
                    @Override
                    public void onSuccess(HttpJSONData result, Call call, Response response)
                    {
                        handleSearchPassBackResponse(result, call, response);
                    }

                    public void handleSearchPassBackResponse(HttpJSONData httpJSONData, Call call, Response response)
                    {
                    }
                });
    }
}
