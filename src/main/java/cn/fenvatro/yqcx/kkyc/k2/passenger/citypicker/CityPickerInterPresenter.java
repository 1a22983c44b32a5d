/*
 * Loads the international city list for the picker. fetchData posts mServiceType to the all-cities
 * endpoint. The callback then takes each city's index letter from its pinyin, sorts the list and
 * gives the distinct letters to the view's side bar. It also turns every entry into a CityListData
 * tagged source 2 for display. The loading layout starts in onBefore and ends in onAfter, which
 * shows the failure layout when no cities came back. setResult copies a picked row into a
 * CityEntity and hands it to the view in an Intent under "PICK_CITY_RESULT".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import android.content.Intent;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityInterEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityInterResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityListData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CityPickerInterPresenter extends AbsPresenter<CityPickerContract.View2> implements CityPickerContract.Presenter {

    /**
     * Service type sent as the "serviceType" request parameter; it is set once in the constructor.
     */
    private int mServiceType;

    public CityPickerInterPresenter(@NonNull CityPickerContract.View2 view, int mServiceType) {
        super(view);
        this.mServiceType = mServiceType;
    }

    @Override
    public void initView() {
        mView.showInterView();
    }

    @Override
    public void fetchData() {
        getCities();
    }

    /**
     * Sorts in place by the letter that handleSuccess sets, so those letters must be filled in
     * first. For letters B, #, @, A the order becomes @, A, B, #.
     */
    private void sortCities(List<CityInterEntity> source) {
        Collections.sort(source, new Comparator<CityInterEntity>() {
            @Override
            public int compare(CityInterEntity lhs, CityInterEntity rhs) {
                // "@"排在最前，"#"排在最后
                if (("@".equals(lhs.getLetter()) && "@".equals(rhs.getLetter()))
                        || ("#".equals(lhs.getLetter()) && "#".equals(rhs.getLetter()))) {
                    return 0;
                }
                if ("@".equals(lhs.getLetter()) || "#".equals(rhs.getLetter())) {
                    return -1;
                } else if ("#".equals(lhs.getLetter()) || "@".equals(rhs.getLetter())) {
                    return 1;
                }
                // Ordinary letters use String.compareTo, which is case-sensitive; this works
                // because each letter was upper-cased earlier.
                return lhs.getLetter().compareTo(rhs.getLetter());
            }
        });
    }

    /**
     * Keeps letters in the order they first appear, so for a sorted list the bar gets the sorted
     * distinct letters. Duplicates are skipped with a linear contains check.
     */
    private String[] collectLetters(List<CityInterEntity> source) {
        List<String> letters = new ArrayList<>();

        for (CityInterEntity cityEntity : source) {
            if (!letters.contains(cityEntity.getLetter())) {
                letters.add(cityEntity.getLetter());
            }
        }

        return letters.toArray(new String[0]);
    }

    /**
     * 转换数据类型
     */
    private List<CityListData> toCityListData(List<CityInterEntity> source) {
        // Sets the letter again and lower-cases the pinyin on the source entities themselves, so
        // the caller's list is changed as well as copied.
        List<CityListData> result = new ArrayList<>();

        for (CityInterEntity cityEntity : source) {
            if (cityEntity.getPinYin().length() > 0) {
                cityEntity.setLetter(cityEntity.getPinYin().substring(0, 1).toUpperCase()); // 拼音首字母
            }
            // This runs after the letter is taken, so the letter stays upper-case while pinyin
            // such as "Tokyo" is stored as "tokyo".
            cityEntity.setPinYin(cityEntity.getPinYin().toLowerCase());

            CityListData cityListData = new CityListData();
            cityListData.source = 2;
            cityListData.id = cityEntity.getId();
            cityListData.cityId = cityEntity.getCityId();
            cityListData.name = cityEntity.getName();
            cityListData.group = cityEntity.getGroup();
            cityListData.airportService = cityEntity.getAirportService();
            cityListData.singleDayService = cityEntity.getSingleDayService();
            cityListData.severalDaysService = cityEntity.getSeveralDaysService();
            cityListData.pinYin = cityEntity.getPinYin();
            cityListData.letter = cityEntity.getLetter();

            result.add(cityListData);
        }

        return result;
    }

    /**
     * Runs on every fetchData call and does not check the network first; any failure or empty list
     * ends in the failure layout through handleAfter.
     */
    public void getCities() {
        PaxOk.post(ApiUrls.allCitiesUrl())
                .params("serviceType", mServiceType)
                .execute(new JsonBeanCallback<CityInterResponse>(getContext()) {
                    @Override
                    public void onSuccess(CityInterResponse cityResponseEntity, Call call, Response response) {
                        handleSuccess(cityResponseEntity, call, response);
                    }

                    @Override
                    public void onAfter(CityInterResponse cityResponseEntity, Exception e) {
                        handleAfter(cityResponseEntity, e);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.startLoadingLayout();
                    }

                    private void handleSuccess(CityInterResponse cityResponseEntity, Call call, Response response) {
                        // Returns without touching the view; handleAfter checks the same condition
                        // and shows the failure layout.
                        if (cityResponseEntity == null || cityResponseEntity.data == null
                                || cityResponseEntity.data.cityList == null || cityResponseEntity.data.cityList.isEmpty()) {
                            return;
                        }
                        List<CityInterEntity> cityEntityList = cityResponseEntity.data.cityList;
                        // Letters have to be set before sortCities, because the comparator reads
                        // them.
                        for (int i = 0; i < cityEntityList.size(); i++) {
                            if (cityEntityList.get(i).getPinYin().length() > 0) {
                                cityEntityList.get(i).setLetter(cityEntityList.get(i).getPinYin().substring(0, 1).toUpperCase()); // 拼音首字母
                            }
                        }
                        sortCities(cityEntityList);
                        // Called after sorting, so the side bar letters follow the same order as
                        // the list.
                        mView.initCityBar(collectLetters(cityResponseEntity.data.cityList));
                        mView.showCityListData(toCityListData(cityResponseEntity.data.cityList));
                    }

                    private void handleAfter(CityInterResponse cityResponseEntity, Exception e) {
                        // Calls the callback's own onAfter, because handleAfter is a helper inside
                        // the anonymous JsonBeanCallback.
                        super.onAfter(cityResponseEntity, e);
                        if (cityResponseEntity == null || cityResponseEntity.data == null
                                || cityResponseEntity.data.cityList == null || cityResponseEntity.data.cityList.isEmpty()) {
                            mView.failLoadingLayout();
                        } else {
                            mView.stopLoadingLayout();
                        }
                    }
                });
    }

    @Override
    public void setResult(CityListData cityData) {
        // Only the city id, name, lower-cased pinyin and letter are copied; the service flags stay
        // on CityListData.
        CityEntity cityEntity = new CityEntity();
        cityEntity.setCityId(cityData.cityId);
        cityEntity.setCityName(cityData.name);
        cityEntity.setCitySpell(cityData.pinYin);
        cityEntity.setLetter(cityData.letter);
        Intent intent = new Intent();
        intent.putExtra("PICK_CITY_RESULT", cityEntity);
        mView.setResult(intent);
    }

    @Override
    public void checkLocCityNoSever() {
        // no-op
    }
}
