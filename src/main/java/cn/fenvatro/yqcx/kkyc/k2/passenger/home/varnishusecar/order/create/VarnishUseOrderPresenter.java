/*
 * Manages the screen for booking, editing and cancelling a recurring commute order. It keeps the
 * chosen home (begin) and work (end) places and the current city id and name, posts the fields of
 * a VarnishUseOrderBaseBean to the server, and sends each reply to the view. City state is first
 * read from CityManager in the constructor through initCity. It is refreshed by login events, by
 * city-change notices and when the begin address moves to another city. The two fare-estimate
 * requests share mLastEstimateCall, so starting either one cancels the other while it is still
 * pending. onCreate registers with EventBus and onDestroy unregisters, so onLogin is only
 * delivered between those two calls.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.BaseResps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseOrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUserOrderFeeBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.adapter.BaseCall;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VarnishUseOrderPresenter extends AbsPresenter<VarnishCarOrderContract.VarnishUseOrderView>
                                    implements GeoContract.GeoView, IOkLocationManager.OnLocationDoneListener {
    /**
     * Home place picked by the user; it is set together with mBeginLL in notifyBeginAddressChanged
     * and cleared with it in onGeoError.
     */
    private PoiInfoBean mBeginPoiInfo;
    private PoiInfoBean mEndPoiInfo;

    /**
     * City id sent with the create, base-data and fare-estimate requests; when it is empty,
     * fetchEstimatePrice returns without sending anything.
     */
    private String mCityId;
    /**
     * City name compared with a picked place's city to detect a city switch; when it is empty,
     * neither location picker opens.
     */
    private String mCityName;
    // 服务类型
    private int mServiceType = 60;

    /**
     * Last location delivered by OnLocationDone; it is only stored here.
     */
    private OkLocationInfo mMyLocation;
    /**
     * Begin coordinates, passed to the begin picker as its starting point.
     */
    private OkLocationInfo.LngLat mBeginLL;
    private OkLocationInfo.LngLat mEndLL;

    public EstimateFeeResponse estimateFee;

    /**
     * Handle of the pending fare-estimate request, shared by fetchEstimatePrice and
     * fetchEstimatePriceByOrderNo; each onAfter handler sets it back to null.
     */
    protected BaseCall mLastEstimateCall = null;

    /**
     * Reads the city id and name right away, so requests made before any event or city notice
     * already carry CityManager's current city.
     */
    public VarnishUseOrderPresenter(@NonNull VarnishCarOrderContract.VarnishUseOrderView view) {
        super(view);
        initCity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onLogin is a sticky subscriber, so on registration EventBus delivers the last LoginEvent
        // posted with postSticky, if there is one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops login events from reaching a presenter whose view has been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户选取了另一个起点地址
     *
     * @param poiInfo
     */
    public void notifyBeginAddressChanged(PoiInfoBean poiInfo) {
        if (poiInfo != null) {
            // TextUtils.equals treats two nulls as equal, so a null current name with a non-null
            // place city counts as a city change and goes through resolveCityId.
            if (!TextUtils.equals(mCityName, poiInfo.city)) {
                // 不同城市， 需要从poiInfo中解析出cityId
                mBeginPoiInfo = poiInfo;
                mBeginLL = poiInfo.location;

                // resolveCityId sets the new name and, only when the lookup finds an id, the new
                // id; otherwise mCityId keeps the previous city's id.
                resolveCityId(mBeginPoiInfo.city);
            } else {
                mBeginPoiInfo = poiInfo;
                mBeginLL = poiInfo.location;
            }

            // Writes the id back to the shared CityManager in both branches; in the same-city
            // branch this writes back the id that was already held.
            CityManager.getInstance().setCityId(mCityId);
            // 刷新View上的地址
            mView.showBeginLocationText(mBeginPoiInfo.name);
        }
    }

    /**
     * 更新终点地址
     *
     */
    public void notifyEndLocationChanged(PoiInfoBean poiInfo) {
        // poiInfo must be non-null here; unlike notifyBeginAddressChanged, there is no null guard
        // before its location and name are read.
        mEndPoiInfo = poiInfo;
        mEndLL = mEndPoiInfo.location;
        // 刷新View上的地址
        mView.showEndLocationText(mEndPoiInfo.name);
    }

    /**
     * Creates a new order: cityId and supplierId come from this presenter and the logged-in user,
     * and every other field comes from the bean's order. serviceId is the literal 60, the same
     * value mServiceType starts with.
     */
    public void submit(final VarnishUseOrderBaseBean varnishUseOrderBaseBean) {
        String url = ApiUrls.commutingOrderCreateUrl();
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", mCityId);

        // 供应商id
        params.put("supplierId", LoginManager.getCurrentUser().getSupplierId());
        params.put("serviceId", 60);

        params.put("bookingMonth", varnishUseOrderBaseBean.getOrder().getBookingMonth());
        params.put("bookingDays", varnishUseOrderBaseBean.getOrder().getBookingDays());
        params.put("estimatedDistance", varnishUseOrderBaseBean.getOrder().getEstimatedDistance());

        params.put("useCarTime1", varnishUseOrderBaseBean.getOrder().getUseCarTime1());
        params.put("useCarTime2", varnishUseOrderBaseBean.getOrder().getUseCarTime2());
        params.put("groupId", varnishUseOrderBaseBean.getOrder().getGroupId());

        params.put("estimatedAmount", varnishUseOrderBaseBean.getOrder().getEstimatedAmount());
        params.put("detailEstimatedAmount", varnishUseOrderBaseBean.getOrder().getDetailEstimatedAmount());

        params.put("homeAddress", varnishUseOrderBaseBean.getOrder().getHomeAddress());
        params.put("homeAddressShort", varnishUseOrderBaseBean.getOrder().getHomeAddressShort());
        params.put("homeAddressPoint", varnishUseOrderBaseBean.getOrder().getHomeAddressPoint());

        params.put("companyAddress", varnishUseOrderBaseBean.getOrder().getCompanyAddress());
        params.put("companyAddressShort", varnishUseOrderBaseBean.getOrder().getCompanyAddressShort());
        params.put("companyAddressPoint", varnishUseOrderBaseBean.getOrder().getCompanyAddressPoint());

        // The request is sent as a POST with the params as its form fields; onBefore shows the
        // loading dialog before it goes out.
        PostRequest post = PaxOk.post(url)
                .params(params);
        post.execute(new JsonBeanCallback<BaseResps<VarnishUseOrderBaseBean>>(getContext()) {
            @Override
            public void onSuccess(BaseResps<VarnishUseOrderBaseBean> o, Call call, Response response) {
                handleSubmitResult(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            // Closes the dialog first, then branches on the reply. A null body shows the fixed
            // submit-failed string, and returnCode 0 shows the server message as an alert. Any
            // other code shows an error only when msg is non-empty, so an empty msg leaves the
            // screen with no message at all.
            public void handleSubmitResult(BaseResps<VarnishUseOrderBaseBean> response, Call call, Response httpResponse) {
                mView.closeLoadingDialog();
                if (response == null) {
                    mView.showCommitError(mView.getContext().getString(R.string.home_submit_order_fail));
                } else {
                    if (0 == response.returnCode) {
                        //成功
                        mView.showAlertDialog(response.msg);
                    } else if (302 == response.returnCode) {
                        // Code 302 is the one case that also passes the returned data to
                        // refreshCarList; the alert before it is skipped when msg is empty.
                        if (!TextUtils.isEmpty(response.msg)) {
                            mView.showAlertDialog(response.msg);
                        }
                        mView.refreshCarList(response.data);
                    } else {
                        if (!TextUtils.isEmpty(response.msg)) {
                            mView.showCommitError(response.msg);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                // Every transport or parse failure gets the same fixed message; the exception
                // itself is not shown.
                mView.showCommitError(ErrorMessages.getMessage(1));
            }
        });
    }

    /**
     * Edits an existing order, identified by orderNo. It sends a smaller set of fields than
     * submit: no cityId, supplierId, serviceId or bookingMonth.
     */
    public void updateTrip(final VarnishUseOrderBaseBean varnishUseOrderBaseBean, final String orderNo) {
        String url = ApiUrls.commutingOrderUpdateUrl();
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", orderNo);

        params.put("bookingDays", varnishUseOrderBaseBean.getOrder().getBookingDays());

        params.put("useCarTime1", varnishUseOrderBaseBean.getOrder().getUseCarTime1());
        params.put("useCarTime2", varnishUseOrderBaseBean.getOrder().getUseCarTime2());
        params.put("groupId", varnishUseOrderBaseBean.getOrder().getGroupId());

        params.put("estimatedDistance", varnishUseOrderBaseBean.getOrder().getEstimatedDistance());
        params.put("estimatedAmount", varnishUseOrderBaseBean.getOrder().getEstimatedAmount());
        params.put("detailEstimatedAmount", varnishUseOrderBaseBean.getOrder().getDetailEstimatedAmount());

        params.put("homeAddress", varnishUseOrderBaseBean.getOrder().getHomeAddress());
        params.put("homeAddressShort", varnishUseOrderBaseBean.getOrder().getHomeAddressShort());
        params.put("homeAddressPoint", varnishUseOrderBaseBean.getOrder().getHomeAddressPoint());

        params.put("companyAddress", varnishUseOrderBaseBean.getOrder().getCompanyAddress());
        params.put("companyAddressShort", varnishUseOrderBaseBean.getOrder().getCompanyAddressShort());
        params.put("companyAddressPoint", varnishUseOrderBaseBean.getOrder().getCompanyAddressPoint());

        PostRequest post = PaxOk.post(url)
                .params(params);
        post.execute(new JsonBeanCallback<BaseResps<Object>>(getContext()) {
            @Override
            public void onSuccess(BaseResps<Object> o, Call call, Response response) {
                handleUpdateResult(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            // Same branching as submit except that there is no 302 case, so every non-zero code is
            // handled as an error.
            public void handleUpdateResult(BaseResps<Object> response, Call call, Response httpResponse) {
                mView.closeLoadingDialog();
                if (response == null) {
                    mView.showCommitError(mView.getContext().getString(R.string.text_varnish_update_trip_fail));
                } else {
                    if (0 == response.returnCode) {
                        //成功
                        mView.showAlertDialog(response.msg);
                    } else {
                        if (!TextUtils.isEmpty(response.msg)) {
                            mView.showCommitError(response.msg);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                mView.showCommitError(ErrorMessages.getMessage(1));
            }
        });
    }

    /**
     * Only the token and order number are sent; the server identifies the order from orderNo.
     */
    public void cancelTrip(final String orderNo) {
        String url = ApiUrls.commutingCancelOrderUrl();
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", orderNo);

        PostRequest post = PaxOk.post(url)
                .params(params);
        post.execute(new JsonBeanCallback<BaseResps<Object>>(getContext()) {
            @Override
            public void onSuccess(BaseResps<Object> o, Call call, Response response) {
                handleCancelResult(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            public void handleCancelResult(BaseResps<Object> response, Call call, Response httpResponse) {
                mView.closeLoadingDialog();
                if (response == null) {
                    mView.showCommitError(mView.getContext().getString(R.string.text_varnish_cancel_trip_fail));
                } else {
                    // A successful cancel calls submitSuccess, whereas create and update show an
                    // alert dialog.
                    if (0 == response.returnCode) {
                        //成功
                        mView.submitSuccess(response.msg);
                    } else {
                        if (!TextUtils.isEmpty(response.msg)) {
                            mView.showCommitError(response.msg);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                mView.showCommitError(ErrorMessages.getMessage(1));
            }
        });
    }

    /**
     * 解析城市id
     *
     * @param city
     */
    private void resolveCityId(final String city) {
        // The city is only changed when the new name is non-null and differs from the current one.
        // The name is replaced even if the id lookup fails. For example, with current name A and
        // id 1, a new city B that has no known id leaves name B with id 1.
        if (city != null && !city.equals(mCityName)) {
            mCityName = city;
            String id = CityQuery.getCityIdByName(mCityName);
            if (!TextUtils.isEmpty(id)) {
                mCityId = id;
            }
        }
    }

    /**
     * 点击起点地址跳转到搜索页
     */
    public void toBeginLocationPickerActivity(int requestCode) {
        // Both pickers are gated the same way: a service type other than -1 and a known city name;
        // otherwise the tap does nothing.
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            // Opens the picker in begin mode (true) centred on the current begin point; the
            // literals are the picker's title and hint for the home address.
            LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, requestCode,
                    "家地址", "请输入家地址", 1);
        }
    }

    /**
     * 点击终点点地址跳转到搜索页（含城市）
     */
    public void toEndLocationPickerActivity(int requestCode) {
        if (mServiceType != -1 && !TextUtils.isEmpty(mCityName)) {
            // The end picker gets no starting point and searches in the end place's city if one is
            // known, otherwise in the current city.
            LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null, requestCode,
                    "单位地址", "请输入单位地址", 1);
        }
    }

    /**
     * Fills each field only when it is still empty and CityManager has a value, so it never
     * overwrites an id or name already held. notifyCityChange clears the name to make this method
     * read it again.
     */
    public void initCity() {
        String cityId = CityManager.getInstance().getCityId();
        String city = CityManager.getInstance().getCityName();
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }

        if (!TextUtils.isEmpty(city) && TextUtils.isEmpty(mCityName)) {
            mCityName = city;
        }
    }

    /**
     * Falls back to the current city name when there is no end place yet or the end place has no
     * city.
     */
    private String getEndCityName() {
        if (mEndPoiInfo != null && mEndPoiInfo.city != null) {
            return mEndPoiInfo.city;
        }

        return mCityName;
    }

    @Override
    public void onGeoError(final int errorCode) {
        // A failed geocode clears the begin place and coordinates and blanks the begin text, so a
        // later estimate request returns early until a new begin point is picked.
        mView.showBeginLocationText("");
        mBeginLL = null;
        mBeginPoiInfo = null;

    }

    @Override
    public void onGeoCompleted(final PoiInfoBean poi) {
        //检查城市是否开通
        if (!CityQuery.existsCity(poi.city)) {
        }

    }

    @Override
    public void OnLocationDone(OkLocationInfo locationInfo) {
        // Keeps the latest location fix.
        mMyLocation = locationInfo;
    }

    /**
     * 刷新首页View的城市ID
     * @param currentCity
     */
    public void notifyCityChange(CityInfo currentCity) {
        // A null city empties the id and keeps the name. A city with a different id takes that id
        // and clears the name for initCity. For example, with held id 1 and incoming id 2, mCityId
        // becomes 2 and the name is reloaded from CityManager. A matching id changes nothing.
        if (null == currentCity) {
            mCityId = "";
        } else if (!TextUtils.equals(mCityId, currentCity.getCityId())) {
            mCityId = currentCity.getCityId();
            // The name is cleared so that initCity re-reads it from CityManager.
            mCityName = null;
            initCity();
        }
    }

    //获取基础信息
    public void getBaseData(final String datetime) {
        // Loads booking options for one month: datetime is sent as bookingMonth, with the same
        // token, city, supplier and service fields as submit.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", mCityId);

        // 供应商id
        params.put("supplierId", LoginManager.getCurrentUser().getSupplierId());
        params.put("serviceId", 60);

        params.put("bookingMonth", datetime);

        PaxOk.post(ApiUrls.commutingBookingDataUrl()).params(params).execute(new JsonBeanCallback<BaseResps<VarnishUseOrderBaseBean>>(getContext()) {
            @Override
            public void onSuccess(BaseResps<VarnishUseOrderBaseBean> o, Call call, Response response) {
                handleBaseData(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            public void handleBaseData(BaseResps<VarnishUseOrderBaseBean> response, Call call, Response httpResponse) {
                mView.closeLoadingDialog();
                // Null replies, non-zero codes and missing data are all failures; the message
                // falls back to a fixed text when the server msg is empty.
                if (response == null || response.returnCode != 0 || response.data == null) {
                    //出错
                    mView.showCommitError(response == null || TextUtils.isEmpty(response.msg)
                            ? "获取数据失败" : response.msg);
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            getBaseData(datetime);
                        }
                    };
                } else {
                    // Only a successful reply with data reaches updateBaseData.
                    mView.updateBaseData(response.data);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                // On a transport error, the HTTP status message is shown when there was a
                // response, and the fixed text otherwise.
                mView.showCommitError(response == null ? "获取数据失败" : response.message());
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        getBaseData(datetime);
                    }
                };
            }
        });
    }

    //获取订单信息
    public void getOrderData(final String orderNo) {
        // Fetches an existing order for editing; only orderNo is sent, with no token.
        HttpParams params = new HttpParams();
        params.put("orderNo", orderNo);

        PaxOk.post(ApiUrls.commutingOrderInfoUrl()).params(params).execute(new JsonBeanCallback<BaseResps<VarnishUseOrderBaseBean>>(getContext()) {
            @Override
            public void onSuccess(BaseResps<VarnishUseOrderBaseBean> o, Call call, Response response) {
                handleOrderData(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            public void handleOrderData(BaseResps<VarnishUseOrderBaseBean> response, Call call, Response httpResponse) {
                mView.closeLoadingDialog();
                // Failures go to showCommitErrorFinish instead of showCommitError, with the same
                // fallback rule for an empty msg.
                if (response == null || response.returnCode != 0 || response.data == null) {
                    //出错
                    mView.showCommitErrorFinish(response == null || TextUtils.isEmpty(response.msg)
                            ? "获取订单详情失败" : response.msg);
                } else {
                    //修改页面
                    response.data.setCreated(true);
                    // This is the same view entry point as getBaseData's success path; the created
                    // flag set on the bean just above is the only difference here.
                    mView.updateBaseData(response.data);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The message is the HTTP status text when it is non-empty, and the fixed
                // order-detail text otherwise.
                if ( response == null || TextUtils.isEmpty(response.message())) {
                    mView.showCommitErrorFinish("获取订单详情失败");
                } else {
                    mView.showCommitErrorFinish(response.message());
                }
                Runnable r = new Runnable() {
                    @Override
                    public void run() {

                    }
                };
            }
        });
    }

    /**
     * Delivered on the main thread. Because initCity only fills blank fields, a login event only
     * supplies a city id or name that is still missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        //登陆状态改变
        initCity();
    }

    /**
     * 获取实时能取证价格
     * @param beginLL 开始位置信息
     * @param endLL 结束位置信息
     * @param bookingDate 预约时间
     */
    public void fetchEstimatePrice(final OkLocationInfo.LngLat beginLL, final OkLocationInfo.LngLat endLL, final Date bookingDate) {
        // Both points, a city id and a service type other than -1 are required; if any is missing,
        // the method returns without touching the view or the pending call.
        if (beginLL == null || endLL == null) {
            return;
        }
        if (TextUtils.isEmpty(mCityId)) {
            return;
        }
        if (mServiceType == -1) {
            return;
        }

        // Cancels the previous estimate so that only the newest request, from either estimate
        // method, stays in flight.
        if (null != mLastEstimateCall) {
            mLastEstimateCall.cancel();
            mLastEstimateCall = null;
        }

        // Coordinates are sent as decimal strings, with longitude in the Lo keys and latitude in
        // the La keys below.
        String startLat = String.valueOf(beginLL.mLatitude);
        String startLng = String.valueOf(beginLL.mLongitude);
        String endLat = String.valueOf(endLL.mLatitude);
        String endLng = String.valueOf(endLL.mLongitude);
        // A null bookingDate means the current time; either way the value is whole seconds since
        // the epoch.
        String bookTime = getBookingDate(bookingDate);

        HttpParams param = new HttpParams();
        param.put("token", LoginManager.getToken()); // 用户token
        param.put("serviceType", mServiceType + ""); // 服务类型
        param.put("cityId", mCityId); // 城市id
        param.put("payFlag", 0);
        int payType;
        // The stored "business" preference selects payType 2. Otherwise payType is 1 and the
        // user's supplierId is added, so supplierId is only sent for type 1.
        BankCardChecker preferenceCache = new BankCardChecker(getContext());
        if (preferenceCache.getBoolean("business")) {
            payType = 2;
        } else {
            payType = 1;
            param.put("supplierId", LoginManager.getCurrentUser().getSupplierId());
        }
        param.put("type", payType); // 类型 个人/公司
        param.put("riderPhone", LoginManager.getCurrentUser().getUserName());
        param.put("bookingDate", bookTime);

        param.put("common_bookingStartPointLo", startLng + "");
        param.put("common_bookingStartPointLa", startLat + "");

        param.put("common_bookingEndPointLo", endLng + "");
        param.put("common_bookingEndPointLa", endLat + "");
        // Keeps the handle so the next estimate call can cancel this one.
        mLastEstimateCall = PaxOk.post(ApiUrls.carpoolingFareEstimateUrl()).params(param).execute(new JsonBeanCallback<EstimateFeeResponse>(getContext()) {
            @Override
            public void onAfter(EstimateFeeResponse o, Exception e) {
                handleEstimateAfter(o, e);
            }

            @Override
            public void onSuccess(EstimateFeeResponse o, Call call, final Response response) {
                handleEstimateResult(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoadingDialog();
            }

            // Clearing the handle after completion keeps the next call from cancelling a request
            // that has already finished.
            public void handleEstimateAfter(EstimateFeeResponse estimateFeeResponse, Exception e) {
                super.onAfter(estimateFeeResponse, e);
                mLastEstimateCall = null;
            }

            public void handleEstimateResult(EstimateFeeResponse response, Call call, Response httpResponse) {
                try {
                    // Waits 200 ms before closing the dialog; an interrupt ends the wait early and
                    // is only printed.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mView.closeLoadingDialog();
                // A null reply, a non-zero code, or a null or empty estimated list all count as
                // failure; only a non-empty list is passed to refreshPrice.
                if (response == null || response.returnCode != 0 || response.estimated == null || response.estimated.size() == 0) {
                    //出错
                    mView.showCommitError("预估价获取失败");
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            fetchEstimatePrice(beginLL, endLL, bookingDate);
                        }
                    };
                } else {
                    mView.refreshPrice(response);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                mView.showCommitError("预估价获取失败");
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        fetchEstimatePrice(beginLL, endLL, bookingDate);
                    }
                };
            }
        });
    }

    /**
     * 获取重新编辑用车需计算实时能取证价格
     * @param orderNo 订单号
     * @param varnishUseOrderBaseBean 订单数据
     */
    public void fetchEstimatePriceByOrderNo(final String orderNo, final VarnishUseOrderBaseBean varnishUseOrderBaseBean) {
        // Shares mLastEstimateCall with fetchEstimatePrice, so this request also replaces any
        // estimate still pending from there.
        if (null != mLastEstimateCall) {
            mLastEstimateCall.cancel();
            mLastEstimateCall = null;
        }

        // Re-prices an existing order from its edited fields. It sends only the address points,
        // not the full or short address texts.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", orderNo);

        params.put("bookingDays", varnishUseOrderBaseBean.getOrder().getBookingDays());

        params.put("useCarTime1", varnishUseOrderBaseBean.getOrder().getUseCarTime1());
        params.put("useCarTime2", varnishUseOrderBaseBean.getOrder().getUseCarTime2());
        params.put("groupId", varnishUseOrderBaseBean.getOrder().getGroupId());

        params.put("estimatedAmount", varnishUseOrderBaseBean.getOrder().getEstimatedAmount());
        params.put("detailEstimatedAmount", varnishUseOrderBaseBean.getOrder().getDetailEstimatedAmount());
        params.put("estimatedDistance", varnishUseOrderBaseBean.getOrder().getEstimatedDistance());

        params.put("homeAddressPoint", varnishUseOrderBaseBean.getOrder().getHomeAddressPoint());
        params.put("companyAddressPoint", varnishUseOrderBaseBean.getOrder().getCompanyAddressPoint());

        // The boolean is sent as the integer 1 or 0.
        if (varnishUseOrderBaseBean.getOrder().isEstimatedFlag()) {
            params.put("estimatedFlag", 1);
        } else {
            params.put("estimatedFlag", 0);
        }


        mLastEstimateCall = PaxOk.post(ApiUrls.commutingEstimatedAmountUrl()).params(params).execute(new JsonBeanCallback<BaseResps<VarnishUserOrderFeeBean>>(getContext()) {
            @Override
            public void onAfter(BaseResps<VarnishUserOrderFeeBean> o, Exception e) {
                handleOrderFeeAfter(o, e);
            }

            @Override
            public void onSuccess(BaseResps<VarnishUserOrderFeeBean> o, Call call, final Response response) {
                handleOrderFeeResult(o, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            public void handleOrderFeeAfter(BaseResps<VarnishUserOrderFeeBean> t, Exception e) {
                super.onAfter(t, e);
                mLastEstimateCall = null;
            }

            public void handleOrderFeeResult(BaseResps<VarnishUserOrderFeeBean> response, Call call, Response httpResponse) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mView.closeLoadingDialog();
                // Unlike the other handlers, returnCode is not checked: any reply with non-null
                // data counts as success.
                if (response == null || response.data == null) {
                    //出错
                    mView.showCommitError("预估价获取失败");
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            fetchEstimatePriceByOrderNo(orderNo, varnishUseOrderBaseBean);
                        }
                    };
                } else {
                    // Edited-order prices go to refreshPriceUpdate, not refreshPrice.
                    mView.refreshPriceUpdate(response.data);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                mView.showCommitError("预估价获取失败");
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        fetchEstimatePriceByOrderNo(orderNo, varnishUseOrderBaseBean);
                    }
                };
            }
        });
    }

    /**
     * Returns whole seconds since the epoch as a decimal string; integer division drops the
     * milliseconds, so 1,500,999 ms gives "1500". The default zone id is saved first, DateUtils is
     * switched to Shanghai time, and the saved id is handed back to DateUtils.setTimeZone before
     * returning.
     */
    protected String getBookingDate(final Date bookingDate) {
        String tzid = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();

        String bd = "";
        if (bookingDate == null) {
            // With no date given, the current instant is used; an epoch count does not depend on
            // the Calendar's locale or zone.
            bd += Calendar.getInstance(Locale.CHINA).getTimeInMillis() / 1000;
        } else {
            bd += bookingDate.getTime() / 1000;
        }

        DateUtils.setTimeZone(tzid);

        return bd;
    }
}
