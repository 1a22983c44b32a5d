/*
 * Drives the domestic city picker. onCreate shows the cached located city name, or a failure text.
 * fetchData requests the city list when the network is up; for start-city picks it also requests
 * the user's common cities. A city list from the server is saved through CityQuery, and the cached
 * list version moves forward only when that save succeeds. The screen is then filled from the
 * service-city endpoint or from local storage, chosen by the serviceType that BankCardChecker
 * reads. A picked row is rebuilt as a CityEntity and returned in an Intent under
 * "PICK_CITY_RESULT".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityListData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.UsuallyCityBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CityPickerPresenter extends AbsPresenter<CityPickerContract.View2> implements CityPickerContract.Presenter {

    private int mServiceType;
    /**
     * True when the start city is being picked. This chooses the local list to load, whether
     * common cities are requested and whether the pick is recorded in CityManager.
     */
    private boolean mIsStart;
    /**
     * Holds either the cached city name or the location-failed string; checkLocCityNoSever
     * compares it with that string to tell the two apart.
     */
    private String mLocCityName;

    public CityPickerPresenter(@NonNull CityPickerContract.View2 view, int serviceType, boolean isStart) {
        super(view);
        this.mServiceType = serviceType;
        this.mIsStart = isStart;
    }

    /**
     * Requires the preferences to be ready before the view is created; the same text decides later
     * whether the located city can be looked up.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (!TextUtils.isEmpty(PaxApplication.preferences.getCityName())) {
            mLocCityName = PaxApplication.preferences.getCityName();
            mView.showCurrentCitySuccessText(mLocCityName);
        } else {
            mLocCityName = getString(R.string.citypicker_location_failed);
            mView.showCurrentCityFailText(mLocCityName);
        }
    }

    @Override
    public void initView() {
        mView.showNormalView();
    }

    @Override
    public void fetchData() {
        // Any negative parsed version is sent as 0.
        int cityVersion = CoordinateParser.convert2Int(PaxApplication.preferences.getCityListVersion());
        if (cityVersion < 0) {
            cityVersion = 0;
        }
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            getCities(cityVersion);
        } else {
            // When offline, no request is made and the local store is not read here either; only
            // the failure layout is shown.
            mView.failLoadingLayout();
        }
        if (mIsStart) {
            // The branch depends on the serviceType read through BankCardChecker, not on
            // mServiceType. A value of 6 or 7 uses the service-specific common-city endpoint.
            if (7 == new BankCardChecker(getContext()).getInteger("serviceType").intValue()
                    || 6 == new BankCardChecker(getContext()).getInteger("serviceType")
                    .intValue()) {
                getServiceUsuallyCity();
            } else {
                getUsuallyCity();
            }
        }
    }

    /**
     * 本地加载城市
     */
    private boolean loadLocalCities() {
        // A start pick with mServiceType -1 loads all open cities, another start pick loads the
        // cities for that service type, and a non-start pick loads every sorted city. A null list
        // shows the failure layout. The method always returns false.
        List<CityEntity> cityEntityList = null;
        if (mIsStart) {
            if (mServiceType == -1) {
                cityEntityList = CityQuery.loadOpenCities();
            } else {
                cityEntityList = CityQuery.loadCitiesByServiceType(mServiceType);
            }
        } else {
            cityEntityList = CityQuery.loadSortedCities();
        }
        if (cityEntityList == null) {
            mView.failLoadingLayout();
        } else {
            showCities(cityEntityList);
            mView.stopLoadingLayout();
        }
        return false;
    }

    /**
     * 设置服务城市列表
     */
    private boolean applyServiceCities(List<CityEntity> list) {
        // The server's service list is used only for start picks; for other picks it is replaced
        // with all local cities.
        if (!mIsStart) {
            list = CityQuery.loadSortedCities();
        }  //非选择出发城市时需要加载本地所有的城市

        if (list == null) {
            mView.failLoadingLayout();
        } else {
            showCities(list);
            mView.stopLoadingLayout();
        }
        return false;
    }

    private boolean saveCityList(List<CityEntity> cities) {
        // Its result decides whether getCities stores the new list version.
        return CityQuery.saveCities(cities);
    }

    /**
     * 展示城市列表
     */
    private void showCities(List<CityEntity> source) {
        // An empty list leaves the bar and list as they are, and the caller still stops the
        // loading layout without showing a failure.
        if (source == null || source.isEmpty()) {
            return;
        }

        mView.initCityBar(collectLetters(source));
        mView.showCityListData(toCityListData(source));
    }

    // 读取城市列表获得索引集合
    private String[] collectLetters(List<CityEntity> source) {
        // Reads each entity's stored letter, before toCityListData takes it again from the spell,
        // and keeps the order in which letters first appear in the list.
        List<String> letters = new ArrayList<>();
        for (CityEntity cityEntity : source) {
            if (!letters.contains(cityEntity.getLetter())) {
                letters.add(cityEntity.getLetter());
            }
        }
        return letters.toArray(new String[0]);
    }

    /**
     * 转换数据类型
     */
    private List<CityListData> toCityListData(List<CityEntity> source) {
        // Changes the source entities (letter from the spell, lower-cased spell) and tags each
        // copy with source 1. For service type 10 start picks, only cities whose multiStatus is
        // "0" are kept; a city with "1" is left out of the returned list.
        List<CityListData> result = new ArrayList<>();
        for (CityEntity cityEntity : source) {
            if (cityEntity.getCitySpell() != null && cityEntity.getCitySpell().length() > 0) {
                cityEntity.setLetter(cityEntity.getCitySpell().substring(0, 1).toUpperCase()); // 拼音首字母
            }

            if (cityEntity.getCitySpell() != null) {
                cityEntity.setCitySpell(cityEntity.getCitySpell().toLowerCase());
            }

            CityListData cityListData = new CityListData();
            cityListData.source = 1;
            cityListData.cityName = cityEntity.getCityName();
            cityListData.cityId = cityEntity.getCityId();
            cityListData.code = cityEntity.getCode();
            cityListData.citySpell = cityEntity.getCitySpell();
            cityListData.letter = cityEntity.getLetter();
            cityListData.sort = cityEntity.getSort();
            cityListData.status = cityEntity.getStatus();
            cityListData.testStatus = cityEntity.getTestStatus();
            cityListData.multiStatus = cityEntity.getMultiStatus();

            // If reading the airports or train stations throws, the trace is printed, those fields
            // stay unset and the row is still added.
            try {
                cityListData.airports = cityEntity.getAirports();
                cityListData.trainStations = cityEntity.getTrains();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mServiceType == 10 && mIsStart) {
                if (TextUtils.equals("0", cityEntity.multiStatus)) { //0表示支持
                    result.add(cityListData);
                }
            } else {
                result.add(cityListData);
            }
        }
        return result;
    }

    /**
     * The cityVersion argument is captured by the callback and compared with the version the
     * server returns.
     */
    public void getCities(int cityVersion) {
        PaxOk.post(ApiUrls.allCitysUrl())
                .params("cityVersion", cityVersion)
                .execute(new JsonBeanCallback<CityBean>(getContext()) {
                    @Override
                    public void onSuccess(CityBean cityBean, Call call, Response response) {
                        handleSuccess(cityBean, call, response);
                    }

                    @Override
                    public void onAfter(CityBean cityBean, Exception e) {
                        handleAfter(cityBean, e);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.startLoadingLayout();
                    }

                    private void handleSuccess(CityBean cityBean, Call call, Response response) {
                        if (cityBean == null) {
                            return;
                        }
                        // 如果有更新，就保存。
                        if (cityBean.isNew == 1 || cityVersion != cityBean.newCityVersion) {
                            if (cityBean.list != null && !cityBean.list.isEmpty()) {
                                // 保存成功后 修改城市版本号
                                if (saveCityList(cityBean.list)) {
                                    PaxApplication.preferences.setCityListVersion(String.valueOf(cityBean.newCityVersion));
                                }
                            }
                        }
                        //特定服务类型加载服务城市列表
                        if (7 == new BankCardChecker(getContext())
                                .getInteger("serviceType").intValue()
                                || 6 == new BankCardChecker(getContext())
                                .getInteger("serviceType").intValue()) {
                            getServiceCity();
                        } else {
                            loadLocalCities();
                        }
                    }

                    private void handleAfter(CityBean cityBean, Exception e) {
                        super.onAfter(cityBean, e);
                        // A null body falls back to local cities; handleSuccess returned early for
                        // the same case, so the list is loaded once.
                        if (cityBean == null) {
                            loadLocalCities();
                        }
                    }
                });
    }

    /**
     * 获取服务城市的列表
     **/
    public void getServiceCity() {
        // GET that sends the BankCardChecker serviceType. A network error, a non-zero code or an
        // empty list all end in the failure layout.
        PaxOk.get(ApiUrls.cityServiceListUrl())
                .params("serviceType", new BankCardChecker(getContext()).getInteger("serviceType").intValue())
                .execute(new JsonBeanCallback<BaseResp<List<CityEntity>>>(getContext()) {
                    @Override
                    public void onSuccess(BaseResp<List<CityEntity>> baseResp, Call call, Response response) {
                        handleSuccess(baseResp, call, response);
                    }

                    @Override
                    public void onAfter(BaseResp<List<CityEntity>> baseResp, Exception e) {
                        handleAfter(baseResp, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mView.failLoadingLayout();
                    }

                    private void handleSuccess(BaseResp<List<CityEntity>> baseResp, Call call, Response response) {
                        if (baseResp == null || baseResp.code != 0 || baseResp.data == null || baseResp.data.isEmpty()) {
                            mView.failLoadingLayout();
                            // Shows the server's message, when there is one, after the failure
                            // layout.
                            if (baseResp != null && !TextUtils.isEmpty(baseResp.msg)) {
                                ToastUtil.show(getContext(), baseResp.msg);
                            }
                            return;
                        }
                        List<CityEntity> resultList = new ArrayList<>();
                        for (CityEntity entity : baseResp.data) {
                            // A null or empty spell from the server keeps the entity's own letter.
                            if (entity.getCitySpell() != null && entity.getCitySpell().length() > 0) {
                                entity.setLetter(entity.getCitySpell().substring(0, 1).toUpperCase());
                            }
                            resultList.add(entity);
                        }
                        // For non-start picks this list is thrown away and the local store is
                        // used.
                        applyServiceCities(resultList);
                    }

                    private void handleAfter(BaseResp<List<CityEntity>> baseResp, Exception e) {
                        super.onAfter(baseResp, e);
                    }
                });
    }

    /**
     * 获取用户的常用城市
     **/
    public void getUsuallyCity() {
        // Runs only for a logged-in user and sends their token. Each common city is looked up by
        // name in the local store; names not found are dropped. The rest pass through
        // toCityListData, so the service-type-10 filter applies here too.
        UserBean user = LoginManager.getCurrentUser();
        if (user != null) {
            PaxOk.post(ApiUrls.commonCityUrl())
                    .params("token", user.getToken())
                    .execute(new JsonBeanCallback<UsuallyCityBean>(getContext()) {
                        @Override
                        public void onSuccess(UsuallyCityBean commonCityBean, Call call, Response response) {
                            handleSuccess(commonCityBean, call, response);
                        }

                        @Override
                        public void onAfter(UsuallyCityBean commonCityBean, Exception e) {
                            handleAfter(commonCityBean, e);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }

                        private void handleSuccess(UsuallyCityBean commonCityBean, Call call, Response response) {
                            if (commonCityBean == null || commonCityBean.commonCity == null || commonCityBean.commonCity.isEmpty()) {
                                return;
                            }
                            List<CityEntity> tempCities = new ArrayList<>();
                            for (UsuallyCityBean.CommonCity item : commonCityBean.commonCity) {
                                CityEntity entity = CityQuery.findByName(item.cityName);
                                if (entity != null) {
                                    tempCities.add(entity);
                                }
                            }
                            mView.showUsuallyCity(toCityListData(tempCities));
                        }

                        private void handleAfter(UsuallyCityBean commonCityBean, Exception e) {
                            super.onAfter(commonCityBean, e);
                        }
                    });
        }
    }

    public void getServiceUsuallyCity() {
        // Also requires a logged-in user, though no token is sent. Items are matched against local
        // cities by name in the same way as in getUsuallyCity.
        UserBean user = LoginManager.getCurrentUser();
        if (user != null) {
            PaxOk.get(ApiUrls.commonCityServiceListUrl())
                    .params("serviceType", new BankCardChecker(getContext()).getInteger("serviceType").intValue())
                    .execute(new JsonBeanCallback<BaseResp<List<UsuallyCityBean.CityItem>>>(getContext()) {
                        @Override
                        public void onSuccess(BaseResp<List<UsuallyCityBean.CityItem>> commonCityBean, Call call, Response response) {
                            handleSuccess(commonCityBean, call, response);
                        }

                        @Override
                        public void onAfter(BaseResp<List<UsuallyCityBean.CityItem>> commonCityBean, Exception e) {
                            handleAfter(commonCityBean, e);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }

                        private void handleSuccess(BaseResp<List<UsuallyCityBean.CityItem>> commonCityBean, Call call, Response response) {
                            if (commonCityBean == null || commonCityBean.data == null || commonCityBean.data.isEmpty()) {
                                return;
                            }
                            List<CityEntity> tempCities = new ArrayList<>();
                            for (UsuallyCityBean.CityItem item : commonCityBean.data) {
                                CityEntity entity = CityQuery.findByName(item.cityName);
                                if (entity != null) {
                                    tempCities.add(entity);
                                }
                            }
                            mView.showUsuallyCity(toCityListData(tempCities));
                        }

                        private void handleAfter(BaseResp<List<UsuallyCityBean.CityItem>> commonCityBean, Exception e) {
                            super.onAfter(commonCityBean, e);
                        }
                    });
        }
    }

    @Override
    public void checkLocCityNoSever() {
        // Does nothing when location failed. Otherwise the cached name is looked up exactly as
        // stored: a miss shows the no-service toast, and a hit is returned as the result.
        if (!TextUtils.equals(mLocCityName, getString(R.string.citypicker_location_failed))) {
            CityEntity cityEntity = CityQuery.findByName(mLocCityName);
            if (cityEntity == null) {
                showToast(getString(R.string.citypicker_no_service));
            } else {
                Intent intent = new Intent();
                intent.putExtra("PICK_CITY_RESULT", cityEntity);
                mView.setResult(intent);
            }
        }
    }

    @Override
    public void setResult(CityListData cityData) {
        // For service type 10, a city whose multiStatus is not "0" only produces a toast naming
        // the city, and no result is set.
        if (mServiceType == 10 && !TextUtils.equals("0", cityData.multiStatus)) {
            showToast(getString(R.string.citypicker_serveral_days_not_in_service, cityData.cityName));
        } else {
            if (mIsStart) {
                // 如果是选择出发城市，那么需要记录。
                switch (mServiceType) {
                    case 3:
                    case 30:
                        CityManager.getInstance().setCityId(cityData.cityId);
                        break;
                    default:
                        break;
                }
            }
            // Copies every field that toCityListData filled in back into a new entity, including
            // airports and train stations.
            CityEntity cityEntity = new CityEntity();
            cityEntity.setCityId(cityData.cityId);
            cityEntity.setCityName(cityData.cityName);
            cityEntity.setCode(cityData.code);
            cityEntity.setCitySpell(cityData.citySpell);
            cityEntity.setLetter(cityData.letter);
            cityEntity.setSort(cityData.sort);
            cityEntity.setStatus(cityData.status);
            cityEntity.setTestStatus(cityData.testStatus);
            cityEntity.setMultiStatus(cityData.multiStatus);
            cityEntity.setAirports(cityData.airports);
            cityEntity.setTrains(cityData.trainStations);

            Intent intent = new Intent();
            intent.putExtra("PICK_CITY_RESULT", cityEntity);
            mView.setResult(intent);
        }
    }
}
