/*
 * Drives a unique-line order form. It keeps the service type, cities, start and end POIs, order
 * time and the user's location, pushes text into the view, and leaves price estimates, passenger
 * data and extra order fields to UniqueLineOrderDetailPresenter. The constructor reads the Bundle
 * and informs the detail presenter. onCreate then fetches the booking lead time, locates the user
 * so GEOPresenter can supply a start point, and registers for dispatch events and time-error
 * results. Each change to start, end or time calls fetchEstimate, which asks for a price only once
 * all three are set. A DispatchOrderEvent for the same service type clears the form and begins
 * again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.data.CharacteristicLineListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderUniqueLineBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.SelectTimeErrorHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueorderdetail.UniqueLineOrderDetailPresenter;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 独有专线订单支设置器
 */

public class UniqueLinePresenter extends AbsPresenter<UniqueLineContract.UniqueLineView> implements
        GeoContract.GeoView, UniqueLineContract.CityNameProvider, IOkLocationManager.OnLocationCancelListener,
        IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {
    /**
     * 独有专线服务类型
     */
    private int mServiceType = -1;
    /**
     * Java runs this field initializer after super(view) and before the constructor body.
     * submitOrder and getOrderSubmitPresenter share this one instance.
     */
    private OrderSubmitPresenter mSubmitPresenter = new OrderSubmitPresenter(mView);

    /**
     * 独有专线订单详情设置*presenter
     */
    protected UniqueLineOrderDetailPresenter mDetailSettingPresenter;
    /**
     * 地址搜索Presenter
     */
    private GEOPresenter mGEOPresenter;
    /**
     * 开始城市
     */
    private String mStartCityName;
    /**
     * 目的城市
     */
    private String mEndCityName;
    /**
     * 城市ID
     */
    private String mCityId;
    /**
     * 起点地址
     */
    private PoiInfoBean mBeginPoiInfo;
    /**
     * 坐标
     */
    private OkLocationInfo.LngLat mDownLocLatLng;
    /**
     * 终点地址
     */
    private PoiInfoBean mEndPoiInfo;
    /**
     * 我的位置信息
     */
    private OkLocationInfo mMyLocation;
    /**
     * 用车时间
     */
    private Date mOrderDate;
    /**
     * 服务要求提前时间（分钟）
     */
    private int mOrderDateMinuteGain = 0;
    /**
     * Created in onCreate from the context. Its callback reopens the date picker when a
     * time-selection error result arrives.
     */
    private SelectTimeErrorHandler mSelectTimeError;
    /**
     * Mirrors onHiddenChanged and starts false, so results that arrive while the screen is hidden
     * do not open the picker.
     */
    private boolean isHidden;

    public UniqueLinePresenter(@NonNull UniqueLineContract.UniqueLineView view,
                               UniqueLineOrderDetailPresenter settingPresenter, Bundle bundle) {
        super(view);
        mDetailSettingPresenter = settingPresenter;
        // With a null bundle every field keeps its default, the service type stays -1, and the
        // detail presenter is never told the mode or city.
        if (bundle != null) {
            mServiceType = bundle.getInt("serviceType");
            mStartCityName = bundle.getString("start_city");
            mEndCityName = bundle.getString("end_city");
            mCityId = bundle.getString("start_cityid");
            CharacteristicLineListBean.CharacteristicLineBean characteristicLineBean = bundle.getParcelable
                    ("chara_city_center");
            if (characteristicLineBean != null) {
                // Longitude first, then latitude, the same LngLat order used in
                // convertCentreToLngLat and initLocation. This becomes the default end-picker
                // coordinate.
                mDownLocLatLng = new OkLocationInfo.LngLat(CoordinateParser.toDouble(characteristicLineBean
                        .commonCentreLo), CoordinateParser.toDouble(characteristicLineBean
                        .commonCentreLa));
            }
            initData();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before initLocation, because a cached location makes initLocation call
        // requestGeoSearch at once.
        mGEOPresenter = new GEOPresenter(this);
        // Asynchronous; its reply resets the order time, so until then mOrderDate stays null and
        // no estimate is made.
        fetchOrderDateLimit();
        initLocation();
        EventBus.getDefault().register(this);
        mSelectTimeError = new SelectTimeErrorHandler(getContext());
        attachSelectTimeErrorListener();
        // For service types 16 and 18 this may replace the bundle's centre coordinate with the end
        // city's centre.
        fetchDownLocLatLng();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mDetailSettingPresenter.notifyServiceModeChanged(mServiceType);
        mDetailSettingPresenter.notifyCityInfoHasChanged(mCityId);
    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfoBean) {
        // A located POI becomes the start point only inside the start city. TextUtils.equals also
        // treats two nulls as equal.
        if (TextUtils.equals(poiInfoBean.city, mStartCityName)) {
            notifyBeginAddressChanged(poiInfoBean);
        }
    }

    /**
     * Failures are ignored, so the start point simply stays unset.
     */
    @Override
    public void onGeoError(int i) {
    }

    public LngLat getmDownLocLatLng() {
        return mDownLocLatLng;
    }

    /**
     * 支付方式改变 //重新预估
     */
    public void notifyPayTypeChanged() {
        // Nothing is estimated until start, end and order time are all known.
        fetchEstimate();
    }

    /**
     * 开始位置改变 //重新预估
     */
    public void notifyBeginAddressChanged(PoiInfoBean start) {
        // start must be non-null, because its name is read right away.
        mBeginPoiInfo = start;
        mView.showBeginLocationText(start.name);
        fetchEstimate();
    }


    private void fetchEstimate() {
        // Guards the price request. Until the time-limit reply or a user pick sets mOrderDate, any
        // address change skips the estimate.
        if (mBeginPoiInfo != null && mEndPoiInfo != null && mOrderDate != null) {
            mDetailSettingPresenter.fetchEstimatePrice(mBeginPoiInfo.location, mEndPoiInfo.location, mOrderDate);
        }
    }

    /**
     * 目的位置改变 //重新预估
     */
    public void notifyEndAddressChanged(PoiInfoBean end) {
        // end must be non-null for the same reason.
        mEndPoiInfo = end;
        mView.showEndLocationText(end.name);
        fetchEstimate();
    }


    /**
     * 用车时间改变 //重新预估
     */
    public void notifyOrderTimeChanged(Date begin, Date endTime) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(endTime);
        // Only endTime is stored, cut down to the minute; for example, 10:42:37.512 becomes
        // 10:42:00.000. The display text is formatted from the same instant, to minute precision.
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        mOrderDate = instance.getTime();

        String timeShow = formatOrderTime(endTime);
        mView.showOrderTimeText(timeShow);
        fetchEstimate();
    }

    /**
     * 点击起始位置，跳转到选取位置界面
     */
    public void beginPositionToLocationPickerActivity(int requestCode) {
        // The click is reported even when the picker cannot open. The picker opens only once a
        // service type and start city are known, and it centres on the current start point or on
        // null.
        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType,
                "107"));
        if (mServiceType != -1 && !TextUtils.isEmpty(mStartCityName)) {
            LocationPickerActivity.start(getContext(), mServiceType, true,
                    mStartCityName, mBeginPoiInfo != null ? mBeginPoiInfo.location : null, requestCode);
        }
    }

    /**
     * 点击结束位置，跳转到选取位置界面
     */
    public void endPositionToLocationPickerActivity(int requestCode) {
        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType,
                "105"));
        if (mServiceType != -1 && !TextUtils.isEmpty(mEndCityName)) {
            // The end picker is given the default centre coordinate, not the chosen end POI.
            LocationPickerActivity.start(getContext(), mServiceType, false, mEndCityName, mDownLocLatLng,
                    requestCode);
        }
    }

    /**
     * 获取用车时间提前量限制，并据此重置用车时间
     */
    public void fetchOrderDateLimit() {
        String tokenStr = LoginManager.getToken();
        String url = ApiUrls.szhkAppointmentTimeUrl();
        PaxOk.post(url)
                .params("token", tokenStr)
                .params("serviceTypeId", mServiceType)
                .params("cityId", mCityId)
                .execute(new HttpJsonDataCallback(getContext()) {
                    @Override
                    public void onSuccess(HttpJSONData o, Call call, Response response) {
                        HttpJSONData httpJSONData = o;
                        parseOrderDateLimit(httpJSONData, call, response);
                    }

                    public void parseOrderDateLimit(HttpJSONData httpJSONData, Call call, Response response) {
                        JSONObject data = httpJSONData.getResult();
                        // Reads the lead time in minutes and defaults to 30 when the key is
                        // missing. Only the success path is handled here.
                        mOrderDateMinuteGain = data.optInt("timeLimit", 30);
                        Date beginTime = getBeginTime();
                        // Resets the time to now plus the lead. For example, at 9:05:40 with
                        // timeLimit 30 the order time becomes 9:35 and an estimate is retried.
                        notifyOrderTimeChanged(beginTime, beginTime);
                    }
                });
    }

    /**
     * 对服务类型16和18，以目的城市中心点作为默认终点坐标
     */
    public void fetchDownLocLatLng() {
        // Only types 16 and 18 do this. If the end city name is not found, the bundle value stays.
        if (mServiceType == 16 || mServiceType == 18) {
            CityEntity cityEntity = CityQuery.findByName(mEndCityName);
            if (cityEntity != null) {
                mDownLocLatLng = convertCentreToLngLat(cityEntity);
            }
        }
    }

    /**
     * 按当前定位SDK选择对应坐标系的城市中心点
     */
    private LngLat convertCentreToLngLat(CityEntity cityEntity) {
        LngLat curLatLng = null;
        // Only BAIDU and GAODE are handled; any other policy returns null, and fetchDownLocLatLng
        // stores that null.
        switch (OkLocation.getCurrentLocationPolicy()) {
            case BAIDU: {
                curLatLng = new LngLat(CoordinateParser.toDouble(cityEntity.getCentreLoBD()),
                        CoordinateParser.toDouble(cityEntity.getCentreLaBD()));
                break;
            }
            case GAODE: {
                curLatLng = new LngLat(CoordinateParser.toDouble(cityEntity.getCentreLo()),
                        CoordinateParser.toDouble(cityEntity.getCentreLa()));
                break;
            }
        }
        return curLatLng;
    }

    public void requestGeoSearch(OkLocationInfo.LngLat lngLat) {
        // Relies on onCreate having created mGEOPresenter. The result arrives in onGeoCompleted.
        mGEOPresenter.requestGeoSearch(lngLat);
    }

    /**
     * 当前选择的订单时间
     *
     * @return 当前订单的预订时间
     */
    public Date getCurrentTime() {
        // Null until the time limit returns or the user picks a time.
        return mOrderDate;
    }


    /**
     * 设置与当前时间相差Gain之后的时间为开始时间
     */
    public Date getBeginTime() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        // Seconds and milliseconds are zeroed before the lead is added. For example, 14:20:59 with
        // a 30-minute gain gives 14:50:00.
        calendar.add(Calendar.MINUTE, mOrderDateMinuteGain);

        return calendar.getTime();
    }

    public Date getEndTime() {
        return null;
    }

    public int getServiceType() {
        return mServiceType;
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // Start, end, location and time go in as they stand, even if null. The detail presenter
        // then adds its own fields, and the built bean goes to the shared submit presenter.
        OrderUniqueLineBean.Builder orderBuilder = new OrderUniqueLineBean.Builder();
        orderBuilder.serviceType(mServiceType);
        orderBuilder.beginLocation(mBeginPoiInfo);
        orderBuilder.endLocation(mEndPoiInfo);
        orderBuilder.cityId(mCityId);
        orderBuilder.myLocation(mMyLocation);
        orderBuilder.orderDate(mOrderDate);
        mDetailSettingPresenter.fillOrderBean(orderBuilder);
        mSubmitPresenter.submitOrder(orderBuilder.buildBean());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Hiding drops the time-error listener and showing registers a fresh one.
        if (isHidden) {
            detachSelectTimeErrorListener();
        } else {
            attachSelectTimeErrorListener();
        }
    }

    public OrderSubmitPresenter getOrderSubmitPresenter() {
        return mSubmitPresenter;
    }

    private void attachSelectTimeErrorListener() {
        if (mSelectTimeError != null) {
            mSelectTimeError.register(new OrderResultCallback() {
                @Override
                public void onResult(OrderResult result) {
                    // isHidden is read when the result arrives, not when the callback was
                    // registered.
                    if (!isHidden)
                        mView.showDatePickDialog();
                }
            });
        }
    }

    private void detachSelectTimeErrorListener() {
        mSelectTimeError.unregister();
    }

    @Override
    public void OnLocationField(int errorCode) {
    }

    @Override
    public void OnLocationCancel() {
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        // Stores the fix, then looks up a POI for it, which may become the start point.
        this.mMyLocation = okLocationInfo;
        requestGeoSearch(mMyLocation.getLngLat());
    }

    /**
     * 格式化订单时间，返回显示时间
     */
    private String formatOrderTime(Date date) {
        // A 24-hour pattern with minute precision, in the China locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        return simpleDateFormat.format(date);

    }

    public void initLocation() {
        // Uses the SDK's cached location when there is one. Otherwise it requests a new fix, and
        // the work continues in the callbacks above.
        mMyLocation = OkLocation.getCurrentLocation();
        if (mMyLocation == null) {
            OkLocation.with(this).onCancel(this).onDone(this).onField(this).request();
        } else {
            requestGeoSearch(new LngLat(mMyLocation.getLongitude(), mMyLocation.getLatitude()));
        }
    }

    @Override
    public String getStartCityName() {
        return mStartCityName;
    }

    @Override
    public String getEndCityName() {
        return mEndCityName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The time-error listener is dropped here too.
        EventBus.getDefault().unregister(this);
        detachSelectTimeErrorListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent dispatchOrderEvent) {
        //重置界面数据
        if (mServiceType == dispatchOrderEvent.mServiceType) {
            mBeginPoiInfo = null;
            mEndPoiInfo = null;
            mView.showEndLocationText("");
            mView.showBeginLocationText("");
            // Start and end are already null, so this resets the time without triggering an
            // estimate.
            notifyOrderTimeChanged(getBeginTime(), getBeginTime());
            // Locating again lets onGeoCompleted refill the start point.
            initLocation();
            mDetailSettingPresenter.resetPassengerChanged();
            mDetailSettingPresenter.resetEstimatePriceAndClearShow();
        }
    }
}
