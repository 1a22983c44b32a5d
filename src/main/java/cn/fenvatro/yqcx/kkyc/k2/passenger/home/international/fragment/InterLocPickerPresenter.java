/*
 * Adapts the shared location picker for international trips. It keeps a city id beside the
 * inherited city name and searches addresses by keyword in that city over HTTP. Each hit becomes a
 * FavoriteAddressInfo row, and the row the user taps goes back to the caller as an
 * InterAddressBean inside an Intent. Search is the only data source: fetchData just stops loading,
 * and startReGeocoder does nothing. Each search sends whichever city id was last set, by the
 * constructor or by setCityId.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAddressResponse;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InterLocPickerPresenter extends LocationPickerPresenter {
    /**
     * Sent with every search request; only setCityId replaces it, while selectCity changes just
     * the name.
     */
    private String mCityId;

    public InterLocPickerPresenter(@NonNull LocationPickerContract.LocationView view, String cityName, String cityId, int topViewHeight, boolean isStart) {
        super(view, cityName, topViewHeight, isStart);
        mCityId = cityId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The isStart flag chosen at construction picks both the title and the input hint, one
        // pair for the start point and one for the end point.
        mView.showTittleAndCityName(mIsStart ? R.string.chooseaddr_start_place : R.string.chooseaddr_end_place, mCityName, mIsStart ? R.string.chooseaddr_please_enter_start_place : R.string.chooseaddr_please_enter_end_place);
    }

    @Override
    public void selectCity(String cityName) {
        // Old results are cleared only when the city really changes; choosing the same city again
        // keeps the list.
        if (!TextUtils.equals(mCityName, cityName)) {
            mView.clearAddressData();
        }
        mCityName = cityName;
        onCityChange(cityName);
    }

    @Override
    public void initView() {
        // Asks the view for its international presentation instead of the default one.
        mView.showInterView();
    }

    @Override
    public void onCityChange(String cityName) {
        mView.showCityName(cityName);
        mCityName = cityName;
    }

    @Override
    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    @Override
    public void fetchData() {
        // No preset list is loaded here, so loading simply ends and rows come only from search.
        mView.stopLoading();
    }

    @Override
    public void search(String key, boolean deepSearch) {
        // A null or empty keyword sends no request and leaves the current list untouched.
        if (!TextUtils.isEmpty(key)) {
            // Posts keyWord and cityId; no city name is sent, so the scope of the results depends
            // on mCityId.
            PostRequest request = PaxOk.post(ApiUrls.cityAreaUrl())
                    .params("keyWord", key)
                    .params("cityId", mCityId);
            request.execute(new JsonBeanCallback<InterAddressResponse>(getContext()) {
                @Override
                public void onSuccess(InterAddressResponse o, Call call, okhttp3.Response response) {
                    parseSearchResult(o, call, response);
                }

                public void parseSearchResult(InterAddressResponse response, Call call, Response httpResponse) {
                    List<FavoriteAddressInfo> optionsDatas = new ArrayList<>();
                    // A null response or a null data list counts as no result: an empty list is
                    // shown along with the no-result hint. An empty but non-null list takes the
                    // first branch instead, showing no rows with the hint hidden.
                    if (response != null && response.data != null) {
                        List<InterAddressResponse.DataBean> data = response.data;
                        for (InterAddressResponse.DataBean datasBean : data) {
                            FavoriteAddressInfo addInfo = new FavoriteAddressInfo();
                            addInfo.address = datasBean.detail;
                            addInfo.addrName = datasBean.areaName;
                            addInfo.cityId = String.valueOf(datasBean.cityId);
                            // location is read without a check, so every returned item must carry
                            // one.
                            addInfo.common_addressPointLo = datasBean.location.longitude;
                            addInfo.common_addressPointLa = datasBean.location.latitude;
                            // The name comes from the presenter, not the reply, so it is whichever
                            // city is selected when the reply arrives.
                            addInfo.cityName = mCityName;
                            // Search hits are not saved addresses, so the collect and delete
                            // controls stay hidden.
                            addInfo.isCollect = false;
                            addInfo.isShowCollect = false;
                            addInfo.isShowDelete = false;
                            optionsDatas.add(addInfo);
                        }
                        mView.showQueryResult(optionsDatas);
                        mView.hideSearchNoResult();
                    } else {
                        mView.showQueryResult(optionsDatas);
                        mView.showSearchNoResult();
                    }
                }
            });
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Any child click in a row returns that row's item as the result; a null item is skipped.
        FavoriteAddressInfo optionsData = (FavoriteAddressInfo) adapter.getItem(position);
        if (optionsData != null) {
            setResult(optionsData);
        }
    }

    @Override
    public void setResult(FavoriteAddressInfo optionsData) {
        // Copies the picked address into an InterAddressBean. It returns under the key
        // inter_loc_picker_result, which the receiving screen must read with the same key.
        InterAddressBean addressInfo = new InterAddressBean();
        addressInfo.mAddrName = optionsData.addrName;
        addressInfo.mAddress = optionsData.address;
        addressInfo.mCityId = optionsData.cityId;
        addressInfo.mCityName = optionsData.cityName;
        addressInfo.mPointLa = optionsData.common_addressPointLa;
        addressInfo.mPointLo = optionsData.common_addressPointLo;
        Intent intent = new Intent();
        intent.putExtra("inter_loc_picker_result", addressInfo);
        mView.setResult(intent);
    }

    @Override
    public void startReGeocoder(FavoriteAddressInfo addressInfo) {

    }
}
