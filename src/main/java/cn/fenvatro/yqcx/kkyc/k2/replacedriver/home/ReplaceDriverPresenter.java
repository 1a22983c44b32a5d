/*
 * Runs the home map screen for the service type given at construction. It obtains the device
 * location and reverse-geocodes the map pin into a start address. It fetches coupons and nearby
 * idle drivers over HTTP, and passes address, city, coupon and pay-way changes to the order-detail
 * presenter, which prices and fills the order. All methods share fields for the device position,
 * the pin, the begin and end places, the city, the coupon serial and the drivers currently drawn.
 * onCreate must run first because it creates the geo presenter and registers for EventBus events,
 * which onDestroy unregisters. Geocode results come back through onGeoCompleted into
 * updateBeginPoi, and a matching dispatch event resets the screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderRpDriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.MapPopData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.SportBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.DriverInfo;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.NearbyDriverResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.orderdetail.ReplaceDriverOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.RpDriverCouponActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.data.RpDriverCouponBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商务代驾Presenter对象
 */
public class ReplaceDriverPresenter extends AbsPresenter<ReplaceDriverFragment> implements GeoContract.GeoView,
        IOkLocationManager.OnLocationCancelListener, IOkLocationManager.OnLocationDoneListener,
        IOkLocationManager.OnLocationFieldListener {

    /**
     * Submit presenter exposed by getOrderSubmitPresenter; commitOrder hands it the finished order
     * bean.
     */
    private OrderSubmitPresenter mOrderSubmitPresenter = new OrderSubmitPresenter(mView);

    /**
     * 当前附近司机车辆数据
     */
    private List<DriverInfo> mCurrentCarInfoList = new ArrayList<>();

    /**
     * Set by the constructor and changed only by notifyServiceModeChanged; a value of -1 makes
     * both location-picker methods return without opening anything.
     */
    private int mServiceType;

    /**
     * Start and end places; the start is set by updateBeginPoi and cleared on geocode errors,
     * unsupported cities and dispatch resets.
     */
    private PoiInfoBean mBeginPoiInfo;
    private PoiInfoBean mEndPoiInfo;


    /**
     * Coordinates kept in step with the two POIs; they feed price estimates and the map markers,
     * and either being null makes marker drawing and map framing return early.
     */
    private OkLocationInfo.LngLat mBeginPosition;
    private OkLocationInfo.LngLat mEndPosition;
    /**
     * Markers created by drawStartAndEndMark and removed, destroyed and nulled by
     * clearStartAndEndMark.
     */
    private IOkMarker mSMark;
    private IOkMarker mEMark;

	/**
	 * Replaced whenever notifyServiceModeChanged receives a non-null presenter.
	 */
	private ReplaceDriverOrderDetailPresenter mOrderDetailPresenter;//底部下单卡片控制器

    // 定位点
    private OkLocationInfo mMyLocation;
    /**
     * Null when there is no fix, which makes isLocationChange return true and onResumeToFront do
     * nothing.
     */
    private OkLocationInfo.LngLat mMyLocationLL;

    //中心地图定位点,首页显示的汉字地址
    private OkLocationInfo.LngLat mPinLocationLL;

    //当前城市信息
    private String mCityId;
    /**
     * initCity fills these only while they are empty, whereas changeBeginCity overwrites them.
     */
    private String mCityName;

    //当前用户选择的优惠券信息
    private List<RpDriverCouponBean.CouponItem> mCouponList = new ArrayList<>();
    /**
     * Serial of the selected coupon: the first coupon's remark after a fetch, a picker's choice
     * via notifyCouponChanged, or empty after a failed fetch or a dispatch reset.
     */
    private String mBonusSn;

    /**
     * Created in onCreate; requestGeoInfoSearch depends on it, so location handling must happen
     * after onCreate.
     */
    private GEOPresenter mGEOPresenter;

    /**
     * Stores the detail presenter and service type only; view setup, location and network work
     * wait for onCreate.
     */
    public ReplaceDriverPresenter(@NonNull ReplaceDriverFragment view, ReplaceDriverOrderDetailPresenter ctrl, int serviceType) {
        super(view);
        mOrderDetailPresenter = ctrl;
        mServiceType = serviceType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mView.setDriverVisible(false);
        // Must exist before initLocation, because that method ends by requesting a reverse geocode
        // through it.
        mGEOPresenter = new GEOPresenter(this);
        mOrderDetailPresenter.notifyServiceModeChanged(mServiceType);
        initLocation();
        // Registration comes last; EventBus delivers an already posted sticky LoginEvent on
        // registration, so initCity and the tips fetch can run immediately.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Aborts the location client on the application context after event delivery has stopped.
        OkLocation.with(getContext().getApplicationContext()).abort();
    }

    /**
     * 登录后刷新城市信息,并获取代驾支付提示弹窗文字信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        // Runs on every delivered login event, including the sticky one replayed at registration.
        initCity();

        fetchRpPayTips();
    }

    /**
     * 获取代驾支付提示弹窗文字信息
     */
    private void fetchRpPayTips() {
        // GET with no parameters; the callback parses the JSON result and shows the alert only for
        // a success code with a non-empty message.
        PaxOk.get(ApiUrls.edaiAlertMessageUrl ()).execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData model, Call call, Response response) {
                parseRpPayTips(model, call, response);
            }

            public void parseRpPayTips(HttpJSONData model, Call call, Response response) {
                // A missing model or result ends silently, as does any non-zero code below.
                if (model == null || model.getResult() == null) {
                    return;
                }
                JSONObject result = model.getResult();
                // optInt returns 0 when "code" is absent, so a result carrying only a message is
                // treated as success.
                int code = result.optInt("code");
                String message = result.optString("message");
                if (code == 0 && !TextUtils.isEmpty(message)) {
                    showRpPayTipsIfNeeded(message);
                }
            }
        });
    }

    /**
     * 显示代驾支付提示弹窗(未标记已显示且当天未显示过时)
     */
    private void showRpPayTipsIfNeeded(String message) {
        // The alert shows only when the stored flag is false and the stored date string differs
        // from today's; this method reads both values but never writes them.
        if (!TextUtils.isEmpty(message)) {
            Boolean showed = PaxApplication.preferences.isEAmymoreShowDialog();
            String showDate = PaxApplication.preferences.getEDialogTime();
            if (!showed) {
                // Today's date in the yyyy_MM_dd pattern, so equality with the stored string means
                // the stored value names today.
                String date = DateUtils.formatDate(new Date(), "yyyy_MM_dd");
                if (!date.equals(showDate)) {
                    mView.showRpPayTipsAlert(message);
                }
            }
        }
    }

    /**
     * 接受下单事件,初始化页面数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Events for another service type are ignored, so each screen resets only after its own
        // dispatch.
        if(mServiceType == event.mServiceType){
            initCity();

            //初始化优惠券
            mView.showCoupon("");
            // Coupon text and serial are emptied; the coupon list itself is refetched by
            // initLocation below.
            mBonusSn = "";

            // Both places are cleared before initLocation, so the next geocode result goes through
            // updateBeginPoi's null branch and calls changeBeginCity again.
            mBeginPosition = null;
            mBeginPoiInfo = null;
            mEndPoiInfo = null;
            mEndPosition = null;
            mView.showBeginLocationText("");
            initLocation();
            // Clears the end address in the view, then resets passengers, the confirm state and
            // the shown estimate.
            mView.onEndAddSelect(null);
            mOrderDetailPresenter.resetPassengerChanged();
            mView.confirmViewState(false);
            mOrderDetailPresenter.resetEstimatePriceAndClearShow();
        }
    }

    /**
     * 设置首页的地图数据
     */
    private void initLocation() {
        // Reads the last cached fix instead of starting a new location request.
        OkLocationInfo myLocation = OkLocation.getCurrentLocation();
        if (myLocation != null) {
            // 当前位置
            mMyLocation = myLocation;
            mMyLocationLL = new OkLocationInfo.LngLat(myLocation.getLongitude(), myLocation.getLatitude());
            mView.showMyLocation(mMyLocationLL);

            // With city info the pin is centred on the city's coordinates; otherwise it is the
            // device position itself.
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
                mView.showLocationInScreenCenter(cityInfo.getLngLat());
                mPinLocationLL = cityInfo.getLngLat();
            } else {
                mView.showLocationInScreenCenter(mMyLocationLL);
                mPinLocationLL = mMyLocationLL;
            }
        } else {
            //没有定位信息,按定位失败处理
            OnLocationDone(null);
        }

        //请求地理位置
        requestGeoInfoSearch(mPinLocationLL);

        // Runs after the geocode request has been started; a null location sends the coupon
        // request without coordinates.
        fetchCouponList(myLocation);
    }

    /**
     * 设置城市信息
     */
    private void initCity() {
        // Manager values only fill empty fields, so a city set earlier by changeBeginCity is kept;
        // the detail presenter is notified every time, even with a null id.
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }
        if (!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }
        mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
    }


    /**
     * 更改支付模式
     *
     * @param data 新支付方式类型
     */
    public void notifyPayTypeChanged(PayWayData data) {
        // Pay-way id 1 hides the coupon selector and prices with no coupon; any other id shows the
        // selector only if coupons were loaded, for example id 2 with three coupons shows it and
        // prices with mBonusSn.
        boolean showSelectorCouponLayout = !(data.id == 1)
                && (mCouponList != null && mCouponList.size() > 0);
        mView.showSelectorCouponLayout(showSelectorCouponLayout);
        mOrderDetailPresenter.fetchRPDriverEstimatePrice(mBeginPosition, mEndPosition, data.id == 1 ? null : mBonusSn);
    }

    /**
     * 修改起点成功后的回调方法
     *
     * @param poiInfoBean 修改后的起点信息
     */
    public void notifyBeginAddressChanged(PoiInfoBean poiInfoBean) {
        // updateBeginPoi sets the pin to the new start, then the map is re-centred and drivers are
        // reloaded around it with the device position as the customer point.
        updateBeginPoi(poiInfoBean);
        mView.showLocationInScreenCenter(mPinLocationLL);
        fetchNearbyDriverList(mPinLocationLL,mMyLocationLL);
    }

    private void updateBeginPoi(PoiInfoBean poiInfoBean) {
        // A first start, or a start in a different city, calls changeBeginCity; the same city only
        // updates the POI and its position.
        if (mBeginPoiInfo != null) {
            // TextUtils.equals treats two null cities as equal, so that case counts as the same
            // city.
            if (!TextUtils.equals(mBeginPoiInfo.city, poiInfoBean.city)) {
                //城市不一样,刷新城市
                mBeginPoiInfo = poiInfoBean;
                mBeginPosition = poiInfoBean.location;
                changeBeginCity(poiInfoBean.city);
            } else {
                mBeginPoiInfo = poiInfoBean;
                mBeginPosition = poiInfoBean.location;
            }
        } else {
            mBeginPoiInfo = poiInfoBean;
            mBeginPosition = poiInfoBean.location;
            changeBeginCity(poiInfoBean.city);
        }
        // The pin follows the start, so isLocationChange tells the view whether the start now
        // differs from the device position.
        mPinLocationLL = mBeginPoiInfo.location;
        mView.locationChanged(isLocationChange());
        mView.showBeginLocationText(mBeginPoiInfo.name);
    }

    /**
     * 修改终点成功后的回调方法
     *
     * @param poiInfoBean 修改后的终点信息
     */
    public void notifyEndAddressChanged(PoiInfoBean poiInfoBean) {
        //更改终点信息
        mEndPoiInfo = poiInfoBean;
        // A null POI clears mEndPoiInfo but leaves mEndPosition, the view and the price untouched.
        if (mEndPoiInfo != null) {
            mEndPosition = poiInfoBean.location;
            // Opens the confirm view with both places, then prices with the current coupon serial.
            mView.gotoConfirmView(null, 0, mBeginPoiInfo, mEndPoiInfo);

            //刷新终点信息后计算价格
            mOrderDetailPresenter.fetchRPDriverEstimatePrice(mBeginPosition, mEndPosition, mBonusSn);
        }
    }

    /**
     * 网络请求:请求获取代驾车辆优惠券列表。
     */
    private void fetchCouponList(OkLocationInfo locationInfo) {
        // While the request is in flight the list is empty, so notifyPayTypeChanged hides the
        // selector during that time.
        if (mCouponList != null && mCouponList.size() > 0) {
            mCouponList.clear();
        }

        HttpParams params = new HttpParams();
        params.put("token", PaxApplication.preferences.getToken());
        // Asks for status 1, page 0 and at most 5 coupons; coordinates are added only when a fix
        // exists.
        params.put("status", 1);
        params.put("pageNo", 0);
        params.put("pageSize", 5);
        if (locationInfo != null) {
            params.put("longitude", locationInfo.getLongitude());
            params.put("latitude", locationInfo.getLatitude());
        }

        PaxOk.get(ApiUrls.edaijiaCouponListUrl ()).params(params).execute(new JsonBeanCallback<RpDriverCouponBean>(getContext()) {
            @Override
            public void onSuccess(RpDriverCouponBean model, Call call, Response response) {
                handleCouponResponse(model, call, response);
            }

            public void handleCouponResponse(RpDriverCouponBean model, Call call, Response response) {
                // Any failure code, null data or empty page clears the serial and hides the
                // selector, and the emptied list is left as it is.
                if (model == null || model.code != 0 || model.data == null || model.data.size() == 0) {
                    mBonusSn = "";
                    mView.showSelectorCouponLayout(false);
                    return;
                }
                // The response list replaces the field and the first coupon's remark becomes the
                // default serial; for remarks A and B, A is selected.
                mCouponList = model.data;
                //获取优惠券序列号,这里用Remark
                mBonusSn = mCouponList.get(0).remark;
                Logger.d("代驾优惠券号码",mBonusSn+"");
                // Has the detail presenter refresh its pay type now that a coupon is available,
                // then shows the selector.
                mOrderDetailPresenter.flashPayType();
                mView.showSelectorCouponLayout(true);
            }
        });
    }

    /**
     * 通知优惠券内容已经变化
     */
    public void notifyCouponChanged(String bonusSn) {
        // Stores the serial passed in and re-prices with the current start and end.
        mBonusSn = bonusSn;
        mOrderDetailPresenter.fetchRPDriverEstimatePrice(mBeginPosition, mEndPosition, mBonusSn);
    }

    /**
     * 修改需求模式
     */
    public void notifyServiceModeChanged(int serviceType, ReplaceDriverOrderDetailPresenter orderPresenter) {
        // A null presenter leaves the field, the service type and the view unchanged.
        if(orderPresenter == null){
            return;
        }
        // The new presenter always receives the type and reloads its data, even when the type is
        // unchanged; only the field update and the unavailable hint are skipped in that case.
        mOrderDetailPresenter = orderPresenter;
        mOrderDetailPresenter.notifyServiceModeChanged(serviceType);
        mOrderDetailPresenter.loadDataForShow();
        if (mServiceType == serviceType) {
            return;
        }
        mServiceType = serviceType;

        // Without city info, the start hint says the newly chosen service is unavailable.
        if (CityManager.getInstance().getCityInfoCopy() == null) {
            showServiceNotAvailableHint(mServiceType);
        }
    }

    /**
     * 请求定位当前位置
     */
    public void requestLocation() {
        // Starts a fresh location request with this presenter as the done, cancel and failure
        // listener.
        OkLocation.with(this).onDone(this).onCancel(this).onField(this).request();
    }

    /**
     * 地图选点和当前位置是否不一致
     */
    public boolean isLocationChange() {
        // True when either point is missing or the two differ; a pin moved onto a POI away from
        // the device gives true.
        return mMyLocationLL == null || mPinLocationLL == null || !mMyLocationLL.equals(mPinLocationLL);
    }

    /**
     * 商务代驾:获取附近代驾司机信息
     */
    public void fetchNearbyDriverList(OkLocationInfo.LngLat pinLocation,OkLocationInfo.LngLat myLocationInfo){

        HttpParams params = new HttpParams();
        // The pin supplies longitude and latitude, and the optional customer point supplies
        // customerLat and customerLng; the device id is sent as text.
        params.put("udid", DeviceUtils.getDeviceId(getContext())+"");
        params.put("gpsType", "baidu");

        if (pinLocation != null) {
            params.put("longitude", pinLocation.mLongitude);
            params.put("latitude", pinLocation.mLatitude);
        }
        //选传
        if(myLocationInfo != null){
            params.put("customerLat", myLocationInfo.mLatitude);
            params.put("customerLng", myLocationInfo.mLongitude);
        }
        params.put("token", PaxApplication.preferences.getToken());

        PaxOk.get(ApiUrls.edaiIdleDriverListUrl ()).params(params).execute(new JsonBeanCallback<NearbyDriverResponse>(getContext()) {
            @Override
            public void onSuccess(NearbyDriverResponse model, Call call, Response response) {
                handleNearbyResponse(model, call, response);
            }

            public void handleNearbyResponse(NearbyDriverResponse nearbyResponse, Call call, Response response) {
                if (nearbyResponse == null) {
                    return;
                }
                // While the confirm view is up, the whole response is dropped, including fee
                // parameters and driver updates.
                if (mView.mIsConfirmView) {
                    return;
                }
                // Codes 0, 2 and 4 show a bubble whose msgType is 1 for a positive arrival time,
                // for example 3 minutes, and 0 otherwise; other codes skip the bubble but still
                // update fees and drivers.
                if (nearbyResponse.code == 0 || nearbyResponse.code == 2 || nearbyResponse.code == 4) {
                    MapPopData data = new MapPopData(nearbyResponse.message);
                    data.time = nearbyResponse.minutesToArrive;
                    if (nearbyResponse.minutesToArrive > 0) {
                        data.msgType = 1;
                    } else {
                        data.msgType = 0;
                    }
                    mView.showPopData(data);
                }
                String upDynamicFee = nearbyResponse.dynamicFee;
                String upDynamicRate = nearbyResponse.dynamicRate;
                String maxOnePrice = nearbyResponse.feeMax;
                //更新动态调控参数
                mOrderDetailPresenter.setOrderParameter(upDynamicFee, upDynamicRate, maxOnePrice);
                List<DriverInfo> datas = nearbyResponse.driverList;
                updateNearbyCars(datas);
            }
        });
    }

    /**
     * 根据新拿到的司机列表,更新地图上仍在、消失和新出现的司机
     */
    private void updateNearbyCars(List<DriverInfo> datas){
        // Null is treated as an empty list, and that new list is also what gets stored as current.
        if(datas == null){
            datas = new ArrayList<>();
        }
        if(!datas.isEmpty()){
            //有可用车辆
            List<DriverInfo> currentCopy = new ArrayList<>();
            // Works on copies so mCurrentCarInfoList is untouched; retainAll and removeAll match
            // drivers through DriverInfo.equals.
            currentCopy.addAll(mCurrentCarInfoList);//复制变量

            List<DriverInfo> stillHereDrivers = new ArrayList<>();
            // Drivers still present are the current list kept only where they also appear in the
            // new one; for current A, B and new B, C this gives B, with A gone and C new.
            currentCopy.retainAll(datas);
            stillHereDrivers.addAll(currentCopy);
            currentCopy.clear();
            currentCopy.addAll(mCurrentCarInfoList);

            List<DriverInfo> goneDrivers = new ArrayList<>();
            currentCopy.removeAll(stillHereDrivers);//司机消失的
            goneDrivers.addAll(currentCopy);
            currentCopy.clear();
            currentCopy.addAll(mCurrentCarInfoList);

            List<DriverInfo> newDrivers = new ArrayList<>();
            newDrivers.addAll(datas);
            newDrivers.removeAll(currentCopy);//获取新车

            // Each group goes to the view only when it is non-empty.
            if(!stillHereDrivers.isEmpty()){
                mView.showSomeStillHereCars(stillHereDrivers);
            }
            if(!goneDrivers.isEmpty()){
                mView.showSomeCarsAreGone(goneDrivers);
            }
            if(!newDrivers.isEmpty()){
                mView.showSomeNewCars(newDrivers);
            }
        }else{//没有可用车就全部消失
            // An empty list reports every currently shown driver as gone.
            List<DriverInfo> goneDrivers = new ArrayList<>();
            goneDrivers.addAll(mCurrentCarInfoList);
            if(!goneDrivers.isEmpty()){
                mView.showSomeCarsAreGone(goneDrivers);
            }
        }
        // The incoming list, or the empty replacement, becomes the baseline for the next
        // comparison.
        mCurrentCarInfoList = datas;
    }

    /**
     * 打开代驾优惠券选择页面
     */
    public void goChoseCoupun() {
        // Opens the coupon page with the current serial and fixed arguments.
        RpDriverCouponActivity.start(getContext(), mBonusSn, 118, true);
    }

    /**
     * 切换起点城市,并刷新城市id
     */
    public void changeBeginCity(String cityName) {
        // The name is stored even when the lookup finds no id; only a found id resets the
        // estimate, updates mCityId and notifies the detail presenter.
        mCityName = cityName;
        String cityId = CityQuery.getCityIdByName(mCityName);
        if (!TextUtils.isEmpty(cityId)) {
        	mOrderDetailPresenter.resetEstimatePrice();
            mCityId = cityId;
            mOrderDetailPresenter.notifyCityInfoHasChanged(mCityId);
        }
    }

    /**
     * 进入选择位置的页面
     */
    public void beginPositionToLocationPickerActivity(int requestCode) {
        // Returns when there is no service type or city name yet, for example before any geocode
        // or city info.
        if (mServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }

        // The true flag selects the start-address picker, centred on the current start position.
        LocationPickerActivity.start(getContext(), mServiceType,
                true, mCityName, mBeginPosition, requestCode);

        //埋点
        String code = OrderCodes.getCodeWithSuffix(mServiceType, "107");
        EventTracker.reportClick(getContext(), code);
    }

    /**
     * 进入选择位置的页面
     */
    public void endPositionToLocationPickerActivity(int requestCode) {
        if (mServiceType == -1 || TextUtils.isEmpty(mCityName)) {
            return;
        }

        LocationPickerActivity.start(getContext(), mServiceType,
                false, getEndCityName(), null, requestCode);

        //埋点
        String code = OrderCodes.getCodeWithSuffix(mServiceType, "105");
        EventTracker.reportClick(getContext(), code);
    }

    private String getEndCityName() {
        // Uses the end place's city when one is set, and otherwise falls back to the current city.
        return (mEndPoiInfo != null && mEndPoiInfo.city != null) ?
                mEndPoiInfo.city : mCityName;
    }

    public OrderSubmitContract.OrderActionPresenter getOrderSubmitPresenter() {
        return mOrderSubmitPresenter;
    }

    /**
     * 商务代驾Presenter提交订单
     */
    public void commitOrder() {
        // The builder takes the type, both places, the city id and the device location; the detail
        // presenter adds its own fields before the bean is built and submitted.
        OrderRpDriverBean.Builder builder = new OrderRpDriverBean.Builder();
        builder.serviceType(mServiceType)
                .beginLocation(mBeginPoiInfo)
                .endLocation(mEndPoiInfo)
                .cityId(mCityId)
                .myLocation(mMyLocation);
        //填充订单中的额外变量
        mOrderDetailPresenter.fillOrderBean(builder);
        //提交订单
        mOrderSubmitPresenter.submitOrder(builder.buildRpDriverBean());
    }

     /**
     * 开始逆地址解析,初始化地点信息
     */
    public void requestGeoInfoSearch(OkLocationInfo.LngLat pinPosition) {
    	// The pin is set before the asynchronous geocode starts, so isLocationChange reflects the
    	// new point immediately.
    	mPinLocationLL = pinPosition;
        mGEOPresenter.requestGeoSearch(pinPosition);
    }

    //--------------------------------------------------- 定位失败回调方法 --------------------------------------------------

    /**
     * 定位取消回调
     */
    @Override
    public void OnLocationCancel() {
        // Only logs; no state changes on cancellation.
        Logger.e("定位取消,可能因为定位超时");
    }

    /**
     * 定位失败回调
     */
    @Override
    public void OnLocationField(int errorCode) {
        // Failure is handled like a missing fix: OnLocationDone(null) clears the device position
        // and centres on city info if any, then the start text is emptied and the selection hint
        // is shown.
        showToast(getContext().getString(R.string.home_location_field));
        OnLocationDone(null);
        mView.showBeginLocationHintText(getString(R.string.home_hint_select_up_address));
        mView.showBeginLocationText("");
    }

    /**
     * 请求位置地址失败后的回调
     */
    @Override
    public void onGeoError(int errorCode) {
        // Drops the start place and position, so pricing and ordering have no start until another
        // geocode or selection.
        mView.showBeginLocationHintText(getString(R.string.home_hint_select_up_address));
        mView.showBeginLocationText("");
        mBeginPoiInfo = null;
        mBeginPosition = null;
    }

    /**
     * 请求位置地址成功后的回调
     */
    @Override
    public void onGeoCompleted(PoiInfoBean poiInfo) {
        // A null result is ignored.
        if(poiInfo == null){
            return;
        }
    	// For an unsupported city: clears the manager's city name, tells the view whether the city
    	// equals the fixed name tested here, shows the unavailable hint, clears the estimate and
    	// drops the start.
    	if(!CityQuery.existsCity(poiInfo.city)){
	        CityManager.getInstance().setCityName("");
	        mView.showCityIsNotInService(TextUtils.equals("香港", poiInfo.city));
	        mView.showBeginLocationText("");
	        showServiceNotAvailableHint(mServiceType);
	        if (mOrderDetailPresenter != null) {
	        	mOrderDetailPresenter.resetEstimatePriceAndClearShow();
	        }
	        mBeginPoiInfo = null;
	        mBeginPosition = null;
    	} else {
			// For a supported city: the city manager is updated before updateBeginPoi, which may
			// then call changeBeginCity.
			mView.showBeginLocationHintText(getString(R.string.home_hint_select_up_address));
	        mView.onGeoCompleted(poiInfo);
	        CityManager.getInstance().setCityName(poiInfo.city);
	        updateBeginPoi(poiInfo);
    	}
    }

    private void showServiceNotAvailableHint(int serviceType) {
        // Builds the hint from the display name of the given service type.
        String serviceName = TripDataStatus.getServiceType(serviceType);
        mView.showBeginLocationHintText(ResourceUtils.getString(R.string.home_city_has_not_service_v6_0_0, serviceName));
    }

    public int getServiceType() {
        return mServiceType;
    }

    public String getCityId() {
        return mCityId;
    }

    //----------------------------------------------------------------------------------------------------------------
    
    /**
     * 界面切换回前台界面
     */
	public void onResumeToFront() {
		// Re-centres on the device only on the map view with a known fix; this replaces any pin
		// the user had set and geocodes it again.
		if (mView.mIsConfirmView || mMyLocationLL == null) {
			return;
		}
		Logger.d("代驾地图交互页",mView.mIsConfirmView+"");
		mPinLocationLL = mMyLocationLL;
        mView.showLocationInScreenCenter(mMyLocationLL);
        requestGeoInfoSearch(mMyLocationLL);
	}
	
	/**
	 * 在起点和终点添加标识点
	 */
	public void drawStartAndEndMark(@NonNull IOkCtrl ctrl, int bottomSpace) {
		OkLocationInfo.LngLat sLatLng = mBeginPosition;
		OkLocationInfo.LngLat eLatLng = mEndPosition;
		if (ctrl == null || sLatLng == null || eLatLng == null) {
			return;
		}
		// Both markers use z-index 500 and are placed at the stored start and end positions, then
		// labelled with the POI names.
		mSMark = ctrl.addMarker(ctrl.getMarkerOptions()
				.position(sLatLng).icon(R.drawable.ic_start).zIndex(500));
		mEMark = ctrl.addMarker(ctrl.getMarkerOptions()
				.position(eLatLng).icon(R.drawable.ic_end).zIndex(500));
		addPositionMarkers(sLatLng, eLatLng);
		// After framing the route, drivers are cleared with a null list, which reports every shown
		// driver as gone.
		moveToCenter(ctrl, bottomSpace);
        //清空司机位置
        updateNearbyCars(null);
	}

	/**
	 * 移动地图到当前中间位置
	 */
    public void moveToCenter(@NonNull IOkCtrl ctrl, int bottomSpace) {
		OkLocationInfo.LngLat sLatLng = mBeginPosition;
		OkLocationInfo.LngLat eLatLng = mEndPosition;
		if (ctrl == null || sLatLng == null || eLatLng == null) {
			return;
		}
		// Bottom padding is at least 320 dp: if 320 dp is 960 px, a bottomSpace of 200 becomes
		// 960, and 40 px is then added; the top is 100 dp and each side 50 dp.
		int bottomSafe = dp2px(320);
		bottomSpace = bottomSpace > bottomSafe ? bottomSpace : bottomSafe;
		OkLngLatBounds.Builder builder = new OkLngLatBounds.Builder();
		builder.setLngLatList(sLatLng);
		builder.setLngLatList(eLatLng);
		builder.setPaddingTop(dp2px(100)).setPaddingBottom(bottomSpace + 40)
				.setPaddingLeft(dp2px(50)).setPaddingRight(dp2px(50)).build();
		ctrl.animateMapStatus(builder.build());
	}

    /**
     * 移除地图上的起点和终点标志,并将中心点移到地图选点
     */
    public void clearStartAndEndMark(@NonNull IOkCtrl ctrl) {
        if(ctrl != null){
            // Animates back to the pin at zoom 16 before the markers are removed.
            ctrl.animateMapStatus(mPinLocationLL, 16.0F, 500);
        }
        // Each marker is removed, destroyed and nulled, so a second call finds nothing to remove.
        if (mSMark != null) {
            mSMark.remove();
            mSMark.destroy();
            mSMark = null;
        }
        if (mEMark != null) {
            mEMark.remove();
            mEMark.destroy();
            mEMark = null;
        }
        // Refetches drivers using the pin as both the search centre and the customer point.
        fetchNearbyDriverList(mPinLocationLL,mPinLocationLL);
    }

    private void addPositionMarkers(OkLocationInfo.LngLat boardingLocation, OkLocationInfo.LngLat destinationLocation) {
        // Labels need both coordinates and both POIs because they use the POI names.
        if (boardingLocation == null || destinationLocation == null
                || mBeginPoiInfo == null || mEndPoiInfo == null) {
            return;
        }

        SportBean boardingPoi = new SportBean();
        boardingPoi.setName(mBeginPoiInfo.name);
        boardingPoi.setLocation(boardingLocation);

        SportBean destinationPoi = new SportBean();
        destinationPoi.setName(mEndPoiInfo.name);
        destinationPoi.setLocation(destinationLocation);

        mView.addMarkerText(boardingPoi, destinationPoi);
    }
    
    //---------------------------------------------------------------------------------------------------------

	@Override
	public void OnLocationDone(OkLocationInfo location) {
        // A fix updates the device position and the pin together, then re-centres the map and
        // geocodes that point.
        if(location != null){
            mMyLocation = location;
            mMyLocationLL = mMyLocation.getLngLat();
            mView.showMyLocation(mMyLocationLL);
            mPinLocationLL = mMyLocationLL;
            mView.showLocationInScreenCenter(mMyLocationLL);
            requestGeoInfoSearch(mMyLocationLL);
        }else{
            // Without a fix the device fields are cleared; the pin moves to the city coordinates
            // only when city info exists, and otherwise keeps its previous value.
            mMyLocation = null;
            mMyLocationLL = null;
            CityInfo cityInfo = CityManager.getInstance().getCityInfoCopy();
            if (cityInfo != null) {
                mPinLocationLL = cityInfo.getLngLat();
                mView.showLocationInScreenCenter(mPinLocationLL);
                requestGeoInfoSearch(mPinLocationLL);
            }
        }
	}

    private int dp2px(int dp) {
    	// Uses the application context, so the conversion does not depend on the view's context.
    	return DisplayUtils.dpToPx(PaxApplication.APP.getApplicationContext(), dp);
    }
}
