/*
 * Shows a bottom dialog with three non-cyclic wheels for province, city and district, filled from
 * an XML asset that SAX parses into name arrays and lookup maps. initData parses the data and then
 * calls resetProvince, which chains to resetCity and resetDistrict. Each of these picks the entry
 * whose name contains the stored default, and the first two store the chosen index in shared
 * fields. Scrolling the province or city wheel refills the wheels below it and selects their first
 * entry. The right top-bar button maps the three wheel positions back to names, hands them to the
 * listener and dismisses; the left button only dismisses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.weight;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.ProvinceXmlHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.ProvinceModel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityModel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.DistrictModel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CityPickerInvoiceDialog extends BaseDialogFragment {

    private TopBarView mTopBarView = null;
    private WheelPicker mProvincePicker = null;
    private WheelPicker mCityPicker = null;
    private WheelPicker mDistrictPicker = null;

    /**
     * Maps a province name to its city names in file order; the city wheel's positions index
     * straight into these arrays.
     */
    protected Map<String, String[]> mCitiesDatasMap = new HashMap<>();
    /**
     * Keyed by city name alone, so cities with the same name in different provinces share one
     * entry, and the one parsed last wins.
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /**
     * The key joins province, city and district names with no separator, e.g. 北京 + 北京 + 东城区 gives
     * 北京北京东城区.
     */
    protected Map<String, String> mZipCodeDatasMap = new HashMap<>();

    protected String[] mProvinceDatas;                                      /* 所有省*/

    protected String mCurrentProvinceName;                                  /* 当前省的名称*/
    protected String mCurrentCityName;                                      /* 当前市的名称*/
    protected String mCurrentDistrictName = "";                             /* 当前区的名称*/
    protected String mCurrentZipCode = "";                                  /* 当前区的邮编*/

    /**
     * These are matched as substrings to find the starting wheel positions, and they are
     * overwritten as the wheels move, so afterwards they hold the latest names.
     */
    private String mDefaultProvinceName = "北京";                    /* "省"*/
    private String mDefaultCityName = "北京";                              /* "市"*/
    private String mDefaultDistrict = "东城区";

    private OnAreaSelectedListener mOnSelectedListener = null;

    /**
     * Last handled province index; the wheel listener compares against it to skip repeats, and
     * resetCity reads it to pick the province.
     */
    private int mDefaultPositionProvince = 0;
    /**
     * Last handled city index; resetDistrict reads it, and the city listener uses it to skip
     * repeats.
     */
    private int mDefaultPositionCity = 0;

    public void setOnSelectedListener(OnAreaSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    /**
     * 初始化设置默认选择项
     */
    public void setDefaultSelectArea(String province, String city, String district) {
        // Either all three values apply or none do. They only affect the first positions if set
        // before the wheels are built, because resetProvince reads them once.
        if (province != null && city != null && district != null) {
            mDefaultProvinceName = province;
            mDefaultCityName = city;
            mDefaultDistrict = district;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.city_picker_invoice;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.city_picker_invoice_title);
        mProvincePicker = (WheelPicker) findViewById(R.id.city_picker_province);
        mCityPicker = (WheelPicker) findViewById(R.id.city_picker_city);
        mDistrictPicker = (WheelPicker) findViewById(R.id.city_picker_district);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1f);
        setCancelable(true);          /* 可点击空白处取消*/
    }

    @Override
    protected void initData() {
        TopBarDialogAdapter topBarDialogAdapter = new TopBarDialogAdapter(getActivity());
        topBarDialogAdapter.setCenter(ResourceUtils.getString(R.string.invoice_txt_choose_area));
        mTopBarView.setAdapter(topBarDialogAdapter);

        // resetProvince indexes mProvinceDatas, so parsing has to finish first.
        initProvinceDatas(getContext());
        resetProvince();
        mProvincePicker.setCyclic(false);
        mCityPicker.setCyclic(false);
        mDistrictPicker.setCyclic(false);
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentProvincePosition = mProvincePicker.getCurrentItemPosition();
                int currentCityPosition = mCityPicker.getCurrentItemPosition();
                int currentDistrictPosition = mDistrictPicker.getCurrentItemPosition();

                // Each position is mapped back through the arrays that fill the wheels. The
                // province index picks a name, that name's city array is read at the city index,
                // and that city name keys the district array.
                mDefaultProvinceName = mProvinceDatas[currentProvincePosition];
                mDefaultCityName = mCitiesDatasMap.get(mDefaultProvinceName)[currentCityPosition];
                mDefaultDistrict = mDistrictDatasMap.get(mDefaultCityName)[currentDistrictPosition];
                /**
                 * 回调方法
                 */
                mOnSelectedListener.onAreaSelected(mDefaultProvinceName, mDefaultCityName, mDefaultDistrict);

                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        mProvincePicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // Only a changed index rebuilds the lower wheels. resetProvince stores the
                // starting index, so when the wheel first reports that same position, the city and
                // district chosen from the defaults stay in place.
                if (mDefaultPositionProvince != position) {
                    onProvinceWheelSelected(position);
                    mDefaultPositionProvince = position;
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        mCityPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                // Same check as for provinces; mDefaultPositionCity is reset to 0 whenever the
                // province changes.
                if (mDefaultPositionCity != position) {
                    onCityWheelSelected(position);
                    mDefaultPositionCity = position;
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 解析assets中保存全国省市区信息的xml，解析完成后赋值为mProvinceDatas,mCitiesDatasMap,mDistrictDatasMap
     */
    protected void initProvinceDatas(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            // ProvinceXmlHandler gathers the parsed provinces, which getDataList returns once
            // parse has read the whole stream.
            InputStream inputStream = assetManager.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler provinceXmlHandler = new ProvinceXmlHandler();
            parser.parse(inputStream, provinceXmlHandler);

            inputStream.close();

            List<ProvinceModel> provinceModelsList = provinceXmlHandler.getDataList();
            // Seeds the mCurrent* fields from the first province, its first city and that city's
            // first district, in file order.
            if (provinceModelsList != null && !provinceModelsList.isEmpty()) {
                mCurrentProvinceName = provinceModelsList.get(0).getName();
                List<CityModel> cityList = provinceModelsList.get(0).getCityList();

                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();

                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }

            //解析城市
            mProvinceDatas = new String[provinceModelsList.size()];
            for (int i = 0; i < provinceModelsList.size(); i++) {
                mProvinceDatas[i] = provinceModelsList.get(i).getName();
                List<CityModel> cityModels = provinceModelsList.get(i).getCityList();
                String[] cityNames = new String[cityModels.size()];
                for (int j = 0; j < cityModels.size(); j++) {
                    //遍历某一个省下面的所有城市
                    cityNames[j] = cityModels.get(j).getName();
                    List<DistrictModel> districtList = cityModels.get(j).getDistrictList();
                    String[] distrinctNames = new String[districtList.size()];
                    DistrictModel[] districtArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        //遍历某一个城市下面的所有县城
                        DistrictModel districtModel = new DistrictModel(districtList.get(k)
                                .getName(), districtList.get(k).getZipcode());
                        // Zip codes are stored under the concatenated names, so callers must
                        // rebuild the same string to look one up.
                        mZipCodeDatasMap.put(mProvinceDatas[i] + cityNames[j] + districtList
                                .get(k).getName(), districtList.get(k).getZipcode());
                        districtArray[k] = districtModel;
                        distrinctNames[k] = districtModel.getName();
                    }
                    // A later city with the same name replaces this entry.
                    mDistrictDatasMap.put(cityNames[j], distrinctNames);
                }
                //当前省的所有城市
                mCitiesDatasMap.put(provinceModelsList.get(i).getName(), cityNames);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // ==========================================================================================
    //                                      设置省 相关方法
    // ==========================================================================================
    /**
     * 设置省
     */
    private void resetProvince() {
        mProvincePicker.setAtmospheric(true);
        int indexOfProvince = 0;
        List<String> data = new ArrayList<>();
        // Matching uses containment, so a default of 北京 also finds an item such as 北京市. If several
        // items match, the last one wins because the loop does not stop.
        for (int i = 0; i < mProvinceDatas.length; i++) {
            String item = mProvinceDatas[i];
            data.add(item);

            if (item.contains(mDefaultProvinceName)) {
                indexOfProvince = i;
            }
        }
        mProvincePicker.setData(data);
        // If no province matches, the index stays 0, and that value is passed to the wheel and
        // used by resetCity.
        mProvincePicker.setSelectedItemPosition(indexOfProvince);

        // Must be stored before resetCity, which reads it to pick the province.
        mDefaultPositionProvince = indexOfProvince;

        resetCity();
    }

    /**
     * 设置市
     */
    private void resetCity() {
        mCityPicker.setAtmospheric(true);
        // Re-derives the province name from the stored index, so a default that matched only in
        // part is replaced by the full item name.
        mDefaultProvinceName = mProvinceDatas[mDefaultPositionProvince];
        String[] strings = mCitiesDatasMap.get(mDefaultProvinceName);

        // A province with no city entry falls back to a single empty item.
        if (strings == null) {
            strings = new String[]{""};
        }

        List<String> data = new ArrayList<>();
        int indexOfCity = 0;
        // The list is filled only inside this check, so an empty mDefaultCityName leaves the city
        // wheel with no items.
        if (!TextUtils.isEmpty(mDefaultCityName) && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                data.add(strings[i]);
                // Containment match where the last match wins, as for provinces.
                if (strings[i].contains(mDefaultCityName)) {
                    indexOfCity = i;
                }
            }
        }
        mCityPicker.setData(data);
        mCityPicker.setSelectedItemPosition(indexOfCity);

        // resetDistrict reads this index, and the city listener later compares against it.
        mDefaultPositionCity = indexOfCity;

        resetDistrict();
    }

    /**
     * 设置区
     */
    private void resetDistrict() {
        mDistrictPicker.setAtmospheric(true);
        int positionCity = mDefaultPositionCity;
        // Reads mCitiesDatasMap again rather than the fallback array from resetCity, so the
        // province must have an entry there.
        mDefaultCityName = mCitiesDatasMap.get(mDefaultProvinceName)[positionCity];
        String[] strings = mDistrictDatasMap.get(mDefaultCityName);

        if (strings == null) {
            strings = new String[]{""};
        }

        List<String> data = new ArrayList<>();
        // Starts at -1, not 0, so when no district contains the default, -1 is passed to the wheel
        // unchanged.
        int indexOfDistrict = -1;
        // As for cities, an empty mDefaultDistrict gives the district wheel no items.
        if (!TextUtils.isEmpty(mDefaultDistrict) && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                data.add(strings[i]);
                if (strings[i].contains(mDefaultDistrict)) {
                    indexOfDistrict = i;
                }
            }
        }
        mDistrictPicker.setData(data);
        mDistrictPicker.setSelectedItemPosition(indexOfDistrict);
    }

    /**
     * 选中省后刷新市、区列表，并选中第一项
     */
    private void onProvinceWheelSelected(int position) {
        // Updates only the name; the caller stores the new index afterwards.
        mDefaultProvinceName = mProvinceDatas[position];
        String[] cities = mCitiesDatasMap.get(mDefaultProvinceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        ArrayList<String> cityList = new ArrayList<>();
        // The check uses the city name from the previous selection; cities are added only when
        // that name is non-empty.
        if (!TextUtils.isEmpty(mDefaultCityName) && cities.length > 0) {
            Collections.addAll(cityList, cities);
        }
        mCityPicker.setData(cityList);
        mCityPicker.setSelectedItemPosition(0);
        // Reset so the city listener's change check measures from the first entry that was just
        // selected.
        mDefaultPositionCity = 0;

        // Reads the map directly, so the fallback above does not cover a missing province here;
        // the new first city becomes the name that keys the districts.
        mDefaultCityName = mCitiesDatasMap.get(mDefaultProvinceName)[0];
        String[] districts = mDistrictDatasMap.get(mDefaultCityName);

        if (districts == null) {
            districts = new String[]{""};
        }
        ArrayList<String> districtList = new ArrayList<>();
        // mDefaultDistrict is not changed by scrolling, so this check depends only on the last
        // default or confirmed district.
        if (!TextUtils.isEmpty(mDefaultDistrict) && districts.length > 0) {
            Collections.addAll(districtList, districts);
        }
        mDistrictPicker.setData(districtList);
        mDistrictPicker.setSelectedItemPosition(0);
    }

    /**
     * 选中市后刷新区列表，并选中第一项
     */
    private void onCityWheelSelected(int position) {
        // Indexes the city array of mDefaultProvinceName, which the last province change or reset
        // set to the province on the wheel.
        mDefaultCityName = mCitiesDatasMap.get(mDefaultProvinceName)[position];
        String[] strings = mDistrictDatasMap.get(mDefaultCityName);

        if (strings == null) {
            strings = new String[]{""};
        }
        ArrayList<String> stringList = new ArrayList<>();
        if (!TextUtils.isEmpty(mDefaultDistrict) && strings.length > 0) {
            Collections.addAll(stringList, strings);
        }
        mDistrictPicker.setData(stringList);
        // mDefaultDistrict is not updated here; the confirm button reads the district from the
        // wheel position instead.
        mDistrictPicker.setSelectedItemPosition(0);
    }

    private int sp2px(int sp) {
        int px = 0;
        try {
            // Converts a scaled-pixel size to pixels through DensityUtil and truncates to int; any
            // exception leaves the result at 0.
            px = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_SP, sp);
        } catch (Exception ignored) {
        }
        return px;
    }

    /**
     * 地区选择回调接口
     */
    public interface OnAreaSelectedListener {
        /**
         * Receives the names read from the data arrays at the confirmed wheel positions, not the
         * default names passed in.
         */
        void onAreaSelected(String provinceName, String cityName, String districtName);
    }
}
