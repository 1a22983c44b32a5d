/*
 * Holds the state shared by location-picker presenters (city, service type, start flag and data
 * mode) and the helpers they reuse: de-duplicating and filtering address lists, dropping addresses
 * with empty text, and reporting taps during keyword search. Subclasses supply onCityChange, which
 * selectCity calls only when the city really changes, along with the LocationPresenter methods.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerContract.LocationPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerContract.LocationView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.SearchEventReporter;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LocationPickerPresenter extends AbsPresenter<LocationView> implements LocationPresenter {
    public static final int NORMAL_MODE = 1;
    /**
     * 查询用户输入查询地址模式
     */
    public static final int EDIT_SEARCH_MODE = 2;
    /**
     * 查询附近Poi地址模式
     */
    public static final int NEAR_SEARCH_MODE = 3;

    protected int mServiceType;

    protected String mCityName;
    protected boolean mIsStart;
    /**
     * One of NORMAL_MODE, EDIT_SEARCH_MODE or NEAR_SEARCH_MODE as set by callers; it is 0 until
     * setmDataMode is first called, which matches none of them.
     */
    private int mDataMode;

    public LocationPickerPresenter(@NonNull LocationView view, String cityName,
                                   int serviceType, boolean isStart) {
        super(view);
        mCityName = cityName;
        mServiceType = serviceType;
        mIsStart = isStart;
        // Service type 5 always counts as a start point, whatever isStart was passed.
        if (mServiceType == 5) {
            mIsStart = true;
        }
    }

    public void selectCity(String cityName) {
        // TextUtils.equals treats two nulls as equal, so picking the same city again, or null
        // twice, does not call onCityChange.
        if (!TextUtils.equals(mCityName, cityName)) {
            mCityName = cityName;
            onCityChange(cityName);
        }
    }

    public abstract void onCityChange(String cityName);

    public String getCityName() {
        return mCityName;
    }

    public boolean getIsStart() {
        return mIsStart;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public int getmDataMode() {
        return mDataMode;
    }

    public void setmDataMode(int mDataMode) {
        this.mDataMode = mDataMode;
    }

    /**
     * 返回addressSet中不在filterset里的地址，并去除重复项
     */
    public List<FavoriteAddressInfo> filterAddressInfoData(List<FavoriteAddressInfo> addressSet,
                                                           List<FavoriteAddressInfo> filterset){
        // The set starts with filterset, so add returns false both for items in filterset and for
        // repeats already kept, and first-appearance order is preserved; e.g. addressSet [A, B, A,
        // C] with filterset [C] gives [A, B]. Matching uses FavoriteAddressInfo's equals and
        // hashCode.
        Set<FavoriteAddressInfo> set = new HashSet<FavoriteAddressInfo>(filterset);
        List<FavoriteAddressInfo> newAddressSet = new ArrayList<>();
        for (FavoriteAddressInfo addressInfo : addressSet){
            if (set.add(addressInfo)){
                newAddressSet.add(addressInfo);
            }
        }
        return newAddressSet;
    }

    /**
     * 地址为空的数据返回null
     */
    public FavoriteAddressInfo getFavoriteAddressInfo(FavoriteAddressInfo favoriteAddressInfo) {
        // Example: an info whose address is "" yields null, so callers can treat it the same as a
        // missing address.
        return (favoriteAddressInfo == null
                || TextUtils.isEmpty(favoriteAddressInfo.address)) ? null : favoriteAddressInfo;
    }

    public void deleteHistoryAddress(int position, int addrId) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps made while keyword results are shown are reported, with event type 1 and the
        // tapped item's name; a null item is skipped.
        if (mDataMode == EDIT_SEARCH_MODE) {
            FavoriteAddressInfo info = (FavoriteAddressInfo) adapter.getItem(position);
            if (info != null) {
                SearchEventReporter.reportSearch(getContext(), 1, info.addrName);
            }
        }
    }

}
