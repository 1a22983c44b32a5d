/*
 * Drives an address-choosing screen. It searches places by keyword through the app's input-tips
 * service, and falls back to the map SDK's POI search when that service errors or returns a
 * non-zero code. It saves a picked address as a new or edited frequent address, or as a collected
 * one. Search results and save outcomes reach the screen only through the ChooseHomeView
 * callbacks. The constructor fixes the search type and a session id and registers this presenter
 * as the POI listener, so fallback results arrive later in onPoiSearched. The keyword, exactness,
 * city, last saved name and list position persist between calls and are what searchPassBack
 * reports, so that report reflects the latest search and addHome call.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.ChooseAddressContract.ChooseHomeView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.AddressResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.AddressWithIdResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavorAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.LBSSearchResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.map.sdk.OkPoiProxy;
import com.xuhao.android.locationmap.map.sdk.data.poi.queryparam.OkPoiSearchQuery;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiItem;
import com.xuhao.android.locationmap.map.sdk.data.poi.result.OkPoiSearchResult;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkPoiSearch;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChooseHomePresenter extends AbsPresenter<ChooseHomeView> implements IOkPoiSearch.OnPoiSearchListener {

    /**
     * Picker type codes accepted by the constructor and addHome; COLLECT also makes addHome take
     * the collect path instead of the frequent-address paths.
     */
    public static final String HOME = "4";
    public static final String COMPANY = "5";
    public static final String COLLECT = "6";

    /**
     * Search type sent as soType; stays null when the constructor receives none of HOME, COMPANY
     * or COLLECT.
     */
    private String mSearchType;
    /**
     * Last keyword passed to queryPosition; reused by onCityChange, the POI fallback and
     * searchPassBack.
     */
    private String mKeyords;
    /**
     * Whether the last query was exact; searchPassBack turns it into provider 2 when true and 1
     * when false.
     */
    private boolean isExact = false;
    /**
     * Name of the address most recently passed to addHome or the collect path, reported by
     * searchPassBack as name.
     */
    private String mAddress;
    /**
     * List position from the latest addHome call, set even when that call returns early, and
     * reported by searchPassBack as index.
     */
    private int mPosition;
    private FavorAddressBean mBean;
    /**
     * Map SDK POI searcher used as the fallback; its results come back through onPoiSearched
     * because the constructor registers this presenter as its listener.
     */
    private IOkPoiSearch mPoiSearch = null;
    /**
     * City that scopes every search and filters fallback results; replaced by onCityChange.
     */
    private String mCurrentCityName = "";
    /**
     * Groups this presenter's searches and pass-back reports: the customer id, an underscore, then
     * the creation time in milliseconds, e.g. 42_ followed by those millis.
     */
    private String mSessionId;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public ChooseHomePresenter(@NonNull ChooseHomeView view,String cityName, String type) {
        super(view);
        mSessionId = LoginManager.getCustomerId() + "_" + System.currentTimeMillis();
        this.mCurrentCityName = cityName;
        // The three checks are independent: HOME "4" becomes soType "3", COMPANY "5" becomes "4",
        // COLLECT "6" becomes "1".
        if (HOME.equals(type)) {
            mSearchType = String.valueOf(3);
        }
        if (COMPANY.equals(type)) {
            mSearchType = String.valueOf(4);
        }
        if (COLLECT.equals(type)) {
            mSearchType = String.valueOf(1);
        }
        // The listener is set here, before any search can be issued, so results requested by
        // searchPoiFallback are delivered to onPoiSearched.
        mPoiSearch = new OkPoiProxy(getContext());
        mPoiSearch.setOnPoiSearchListener(this);
    }

    /**
     * Saves the chosen address for the given type: COLLECT goes to addCollectAddress, otherwise an
     * addressId of "0" creates a new frequent address and any other id edits that one. A null info
     * or empty type returns with no request, though mPosition is already updated. On success the
     * view gets sure(info) with the saved address.
     */
    public void addHome(final FavoriteAddressInfo info, String type, String addressId, int position) {
        mPosition = position;
        if (info == null || TextUtils.isEmpty(type)){
            return;
        }
        if (COLLECT.equals(type)) {
            addCollectAddress(info);
            return;
        }
        // Remembered so searchPassBack can report which result was chosen.
        mAddress = info.addrName;
        // Edit path: posts the existing id, the login token and the new name, address, city and
        // coordinates; poi id, city id and district are sent as empty strings.
        if (!"0".equals(addressId)) {
            String url = ApiUrls.modifyFrequentlyUsedAddrsUrl();
            PostRequest<AddressResponse> request = PaxOk.<AddressResponse>post(url).params("addressId", addressId, new boolean[0])
                    .params("token", LoginManager.getToken(),new boolean[0])
                    .params("addrName", info.addrName, new boolean[0])
                    .params("address",info.address, new boolean[0])
                    .params("cityName", info.cityName, new boolean[0])
                    .params("common_addressPointLo", info.common_addressPointLo, new boolean[0])
                    .params("common_addressPointLa", info.common_addressPointLa, new boolean[0])
                    .params("poiId","",new boolean[0])
                    .params("cityId","",new boolean[0])
                    .params("addDistrict","",new boolean[0]);
            request.execute(new JsonBeanCallback<AddressResponse>(getContext()) {
                @Override
                public void onSuccess(AddressResponse response, Call call, Response httpResponse) {
                    handleAddResponse(response, call, httpResponse);
                }

                protected void handleAddResponse(AddressResponse response, Call call, Response httpResponse) {
                    // A null response is ignored; both outcomes toast the server message, and only
                    // returnCode "0" confirms the address to the view.
                    if (response != null) {
                        if ("0".equals(response.returnCode)) {
                            mView.showToastMsg(response.msg);
                           mView.sure(info);
                        } else {
                            mView.showToastMsg(response.msg);
                        }
                    }
                }

            });
        } else {
            // Add path: the same address fields without addressId or token, plus the type exactly
            // as passed in, e.g. "4" or "5".
            String url = ApiUrls.addFrequentlyUsedAddrsUrl();
            PostRequest<AddressWithIdResponse> request = PaxOk.<AddressWithIdResponse>post(url)
                    .params("addrName", info.addrName, new boolean[0])
                    .params("address",info.address, new boolean[0])
                    .params("cityName", info.cityName, new boolean[0])
                    .params("common_addressPointLo", info.common_addressPointLo, new boolean[0])
                    .params("common_addressPointLa", info.common_addressPointLa, new boolean[0])
                    .params("poiId","",new boolean[0])
                    .params("cityId","",new boolean[0])
                    .params("addDistrict","",new boolean[0])
                    .params("type", type, new boolean[0]);
            request.execute(new JsonBeanCallback<AddressWithIdResponse>(getContext()) {

                @Override
                public void onSuccess(AddressWithIdResponse response, Call call, Response httpResponse) {
                    handleAddWithIdResponse(response, call, httpResponse);
                }

                protected void handleAddWithIdResponse(AddressWithIdResponse response, Call call, Response httpResponse) {
                    if (response != null) {
                        int addrId = response.addrId;
                        if ("0".equals(response.returnCode)) {
                            FavorAddressBean.ListEntity listEntity = new FavorAddressBean.ListEntity();
                            // An addrId of -10 skips recording the id; otherwise the new id goes
                            // into a list entry (appended to mBean's list when mBean and its list
                            // are non-null) and onto info, so sure(info) receives the
                            // server-assigned id.
                            if (addrId != -10) {
                                listEntity.addrId = addrId;
                                listEntity.poiId = info.poiId;
                                if (mBean != null && mBean.list != null) {
                                    mBean.list.add(listEntity);
                                }
                                info.addrId = listEntity.addrId;
                            }
                            // Any returnCode "0" confirms and toasts, including the case where the
                            // id was -10 and info keeps its old addrId.
                            mView.sure(info);
                            showToast(response.msg);
                        } else {
                            showToast(response.msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores keyword and exactness for later reuse, then searches only for a non-empty keyword,
     * with exact mapped to type 2 and otherwise 1; an empty keyword sends nothing to the view.
     */
    public void queryPosition(String keyord, boolean isExact) {
        this.mKeyords = keyord;
        this.isExact = isExact;
        if (!TextUtils.isEmpty(keyord)) {
            searchLocation(isExact ? 2 : 1, mSearchType);
        }
    }

    /**
     * Re-runs the stored keyword in the new city, always as an exact search whatever the previous
     * mode was; with no stored keyword only the city is updated.
     */
    public void onCityChange(String cityName) {
        try {
            mCurrentCityName = cityName;
            if (!TextUtils.isEmpty(mKeyords)) {
                queryPosition(mKeyords, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves info as a collected address with the fixed type "3", sending the token and the SDK poi
     * id; a progress dialog is opened in onBefore and closed in onAfter.
     */
    private void addCollectAddress(final FavoriteAddressInfo info) {
        mAddress = info.addrName;
        String url = ApiUrls.addFrequentlyUsedAddrsUrl();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken(), new boolean[0]);
        httpParams.put("type", "3", new boolean[0]);
        httpParams.put("common_addressPointLo", info.common_addressPointLo, new boolean[0]);
        httpParams.put("common_addressPointLa", info.common_addressPointLa, new boolean[0]);
        httpParams.put("poiId", info.poiId, new boolean[0]);
        httpParams.put("addrName", info.addrName, new boolean[0]);
        httpParams.put("address",info.address, new boolean[0]);
        httpParams.put("cityName", info.cityName, new boolean[0]);
        PaxOk.<AddressWithIdResponse>post(url).params(httpParams).execute(new JsonBeanCallback<AddressWithIdResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onSuccess(AddressWithIdResponse response, Call call, Response httpResponse) {
                handleCollectResponse(response, call, httpResponse);
            }

            protected void handleCollectResponse(AddressWithIdResponse response, Call call, Response httpResponse) {
                if (response != null) {
                    // On success the view reloads its collection list rather than receiving
                    // sure(info) as the frequent-address paths do.
                    if ("0".equals(response.returnCode)) {
                        showToast(response.msg);
                        mView.notifyCollectionList();
                    } else {
                        showToast(response.msg);
                    }
                }
            }

            @Override
            public void onAfter(AddressWithIdResponse response, Exception e) {
                super.onAfter(response, e);
                closePDialog();
            }
        });
    }

    /**
     * Requests input tips for mKeyords limited to mCurrentCityName, with the given provider and
     * soType; both coordinate types are sent as the literal "mars", and the city id is looked up
     * from the city name on each call.
     */
    private void searchLocation(int provider, String soType) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("keywords", mKeyords, new boolean[0]);
        httpParams.put("type", provider, new boolean[0]);
        httpParams.put("soType", soType, new boolean[0]);
        httpParams.put("channel", 1, new boolean[0]);
        httpParams.put("inCoordType", "mars", new boolean[0]);
        httpParams.put("realCoordType", "mars", new boolean[0]);
        httpParams.put("cityId", CityQuery.getCityIdByName(mCurrentCityName), new boolean[0]);
        httpParams.put("cityName",mCurrentCityName, new boolean[0]);
        httpParams.put("cityLimit",true,new boolean[0]);
        httpParams.put("mobile", LoginManager.getPhone(), new boolean[0]);
        httpParams.put("sessionId", mSessionId, new boolean[0]);
        GetRequest<LBSSearchResponse>
                request = PaxOk.<LBSSearchResponse>get(ApiUrls.inputTipsUrl()).params(httpParams);

        request.execute(new JsonBeanCallback<LBSSearchResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading indicator opened here is closed in onAfter.
                mView.showAddrLoading();
            }

            @Override
            public void onSuccess(LBSSearchResponse response, Call call, Response httpResponse) {
                handleSearchResponse(response, call, httpResponse);
            }

            protected void handleSearchResponse(LBSSearchResponse response, Call call, Response httpResponse) {
                // A null response changes nothing on screen apart from onAfter closing the loading
                // state.
                if (response != null) {
                    List<FavoriteAddressInfo> infoList = new ArrayList<>();
                    // response.data may be null, for example on a non-zero code, so it is checked
                    // before the result list is read.
                    List<LBSSearchResponse.DataBean.SearchResultBean> searchResultBeans =
                            response.data == null ? null : response.data.searchResult;
                    // Code 0 with results turns each entry into a search item (addressType 2,
                    // delete and collect hidden, city set to the current city); code 0 with no
                    // results shows an empty list, the no-result state and a toast; any other code
                    // hands the keyword to the POI fallback.
                    if (response.code == 0) {
                        if (searchResultBeans != null && searchResultBeans.size() > 0) {
                            for (int i = 0; i < searchResultBeans.size(); i++) {
                                FavoriteAddressInfo info = new FavoriteAddressInfo();
                                info.isShowDelete = false;
                                info.isShowCollect = false;
                                info.addrName = searchResultBeans.get(i).name;
                                info.address = searchResultBeans.get(i).address;
                                info.poiId = searchResultBeans.get(i).uid;
                                info.cityName = mCurrentCityName;
                                // Coordinates are kept as strings, e.g. a latitude of 31.2 becomes
                                // "31.2", which is the form addHome later posts.
                                info.common_addressPointLa = String.valueOf(searchResultBeans.get(i).location.lat);
                                info.common_addressPointLo = String.valueOf(searchResultBeans.get(i).location.lng);
                                info.addressType = 2;
                                info.typeNum = searchResultBeans.get(i).type;
                                info.children = searchResultBeans.get(i).children;
                                infoList.add(info);
                            }
                            mView.notifyAdapter(infoList);
                            mView.hideSearchNoResult();
                        } else {
                            mView.notifyAdapter(infoList);
                            mView.showSearchNoResult();
                            showToast(R.string.location_picker_no_result);
                        }
                    } else {
                        // The fallback reuses the current keyword and city, and its results
                        // replace the list later through onPoiSearched.
                        searchPoiFallback(provider);
                    }

                }
            }

            @Override
            public void onAfter(LBSSearchResponse response, Exception e) {
                super.onAfter(response, e);
                mView.closeAddrLoading();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed request takes the same fallback as a non-zero code.
                super.onError(call, response, e);
                searchPoiFallback(provider);
            }
        });
    }

    private void searchPoiFallback(int provider) {
        //设置查询的条件
        OkPoiSearchQuery query = new OkPoiSearchQuery();
        // Queries the map SDK for page 0 of up to 20 POIs matching mKeyords in mCurrentCityName;
        // the search is skipped if no searcher exists.
        query.setCityName(mCurrentCityName);//设置查询的城市
        query.setKeyword(mKeyords);//设置查询关键字
        query.setPageCapacity(20);//设置每页数据数量
        query.setPageNum(0);//设置查询页码
        if (mPoiSearch != null) mPoiSearch.searchPoi(query);
    }

    /**
     * Reports the last search and chosen result to the pass-back endpoint: keyword, provider (2
     * exact, 1 otherwise), soType, the position and name from the latest addHome, the city with
     * its looked-up id, and the session id.
     */
    public void searchPassBack() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("keywords",mKeyords, new boolean[0]);
        httpParams.put("provider",isExact ? 2 : 1, new boolean[0]);
        httpParams.put("soType",mSearchType, new boolean[0]);
        httpParams.put("index",mPosition, new boolean[0]);
        httpParams.put("name",mAddress, new boolean[0]);
        httpParams.put("channel",1, new boolean[0]);
        httpParams.put("coordType","mars", new boolean[0]);
        httpParams.put("cityId",CityQuery.getCityIdByName(mCurrentCityName), new boolean[0]);
        httpParams.put("cityName",mCurrentCityName, new boolean[0]);
        httpParams.put("mobile",LoginManager.getPhone(), new boolean[0]);
        httpParams.put("sessionId",mSessionId, new boolean[0]);
        GetRequest<HttpJSONData> request = PaxOk.<HttpJSONData>get(ApiUrls.assistantPassbackUrl())
                .params(httpParams);
        request.execute(new HttpJsonDataCallback(getContext()){

            @Override
            public void onSuccess(HttpJSONData response, Call call, Response httpResponse) {
                handlePassBackResponse(response, call, httpResponse);
            }

            protected void handlePassBackResponse(HttpJSONData response, Call call, Response httpResponse) {

            }
        });
    }

    @Override
    public void onPoiSearched(OkPoiSearchResult result) {
        List<FavoriteAddressInfo> infoList = new ArrayList<>();
        if (result != null && result.getErrorCode() == 0 && result.getPoiItems() != null && result.getPoiItems().size() != 0) {
            for (OkPoiItem poiItem : result.getPoiItems()) {
                if (TextUtils.isEmpty(poiItem.getCityName()) || TextUtils.isEmpty(poiItem.getSnippet()) || TextUtils.isEmpty(poiItem.getTitle()) || poiItem.getLngLatPoint() == null) {
                    continue;
                }
                FavoriteAddressInfo info = new FavoriteAddressInfo();
                info.isShowDelete = false;
                info.isShowCollect = true;
                info.addrName = poiItem.getTitle();
                info.address = poiItem.getSnippet();
                info.poiId = poiItem.getPoiId();
                info.cityName = CityNameNormalizer.normalize(poiItem.getCityName());
                info.common_addressPointLo = String.valueOf(poiItem.getLngLatPoint().mLongitude);
                info.common_addressPointLa = String.valueOf(poiItem.getLngLatPoint().mLatitude);
                info.addressType = 1;
                if (TextUtils.equals(mCurrentCityName, info.cityName)) {
                    infoList.add(info);
                }
            }

            // If every item was filtered out the list is still replaced with an empty one and the
            // no-result state stays hidden; only an SDK error, null or empty result shows
            // no-result and the toast.
            mView.notifyAdapter(infoList);
            mView.hideSearchNoResult();
        } else {
            mView.notifyAdapter(infoList);
            mView.showSearchNoResult();
            showToast(R.string.location_picker_no_result);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the POI searcher before the base presenter tears down.
        mPoiSearch.destroy();
        super.onDestroy();
    }
}
