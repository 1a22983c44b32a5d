/*
 * Presenter for editing an existing ride order: it loads the order's detail into the view, opens
 * the location picker for pickup and drop-off, fetches fare estimates and posts the edited trip.
 * It keeps a current city id and name, seeded from CityManager at construction and changed when a
 * pickup in another city is chosen or when notifyCityChange reports a new id. These fields decide
 * whether the pickers open and which city they show. Each network call is a PaxOk POST whose
 * callback shows the view's loading dialog before the request, closes it on completion and routes
 * the result or error to the view. At most one estimate request is tracked; starting a new one
 * cancels the previous.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.edit;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.BaseResps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseEditOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseEditOrderDetailBean;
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

public class VarnishUseEditOrderPresenter extends AbsPresenter<VarnishUseEditContract.VarnishUseEditView> implements IOkLocationManager.OnLocationDoneListener{


    /**
     * Last pickup chosen in the picker; replaced on each notifyBeginAddressChanged with a non-null
     * value.
     */
    private PoiInfoBean mBeginPoiInfo;

    /**
     * Last drop-off chosen; its city, when set, is the city the drop-off picker opens in.
     */
    private PoiInfoBean mEndPoiInfo;

    /**
     * Handle of the estimate request in flight, used to cancel it when a newer fetch starts;
     * onAfter resets it to null.
     */
    protected BaseCall mLastEstimateCall = null;

    /**
     * Sent to the location picker and as the estimate's serviceType; both pickers refuse to open
     * while it is -1.
     */
    private int mServiceType = 60;

    /**
     * Pickup coordinates, passed to the pickup picker as its starting location; null until a
     * pickup is chosen.
     */
    private OkLocationInfo.LngLat mBeginLL;

    private String mCityName;

    private String mCityId;

    /**
     * Seeds mCityId and mCityName from CityManager so the pickers can open before any city change
     * arrives.
     */
    public VarnishUseEditOrderPresenter(@NonNull VarnishUseEditContract.VarnishUseEditView view) {
        super(view);
        initCity();
    }


    /**
     * Posts the edited trip fields with the login token and order id. On a response with code 0
     * the server message goes to submitSuccess; a non-zero code shows the server message only when
     * it is non-empty, otherwise nothing beyond closing the dialog; a null body shows the
     * localized failure text.
     */
    public void updateTrip(VarnishUseEditOrderDetailBean orderDetailBean, String orderId) {
        String url = ApiUrls.commutingUpdateDetailUrl();
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("id", orderId);
        params.put("bookingTime", orderDetailBean.getBookingTime());
        params.put("estimatedAmount", orderDetailBean.getEstimatedAmount());
        params.put("startAddress", orderDetailBean.getStartAddress());
        params.put("startAddressShort", orderDetailBean.getStartAddressShort());
        params.put("startPoint", orderDetailBean.getStartPoint());
        params.put("endAddress", orderDetailBean.getEndAddress());
        params.put("endAddressShort", orderDetailBean.getEndAddressShort());
        params.put("endPoint", orderDetailBean.getEndPoint());
        params.put("estimatedDistance", orderDetailBean.getEstimatedDistance());

        PostRequest request = PaxOk.post(url);
        request.params(params).execute(new JsonBeanCallback<BaseResp<Object>>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResp<Object> objectBaseResp, Call call, Response response) {
                handleUpdateResponse(objectBaseResp, call, response);
            }

            public void handleUpdateResponse(BaseResp<Object> objectBaseResp, Call call, Response response) {
                mView.closeLoadingDialog();

                if (objectBaseResp != null) {
                    if (objectBaseResp.code == 0) {
                        mView.submitSuccess(objectBaseResp.msg);
                    } else if (!TextUtils.isEmpty(objectBaseResp.msg)) {
                        mView.showCommitError(objectBaseResp.msg);
                    }

                } else {
                    mView.showCommitError(mView.getContext().getString(R.string.text_varnish_update_order_fail));
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                // Transport failures get the generic message for code 1 rather than anything taken
                // from the response.
                mView.showCommitError(ErrorMessages.getMessage(1));
            }
        });
    }

    public void toBeginLocationPickerActivity(int locationRequestCode) {
        // Without a city name the picker has no city to search in, so the call does nothing.
        if (mServiceType == -1 || TextUtils.isEmpty(mCityName)) return;
        LocationPickerActivity.start(getContext(), mServiceType, true, mCityName, mBeginLL, locationRequestCode,
                "上车地址", "请输入上车地址", 1);
    }

    public void toEndLocationPickerActivity(int locationRequestCode) {
        if (mServiceType == -1 || TextUtils.isEmpty(mCityName)) return;
        // Opens in the drop-off's own city when one is known, else the current city, and with no
        // starting coordinates, unlike the pickup picker.
        LocationPickerActivity.start(getContext(), mServiceType, false, getEndCityName(), null,
                locationRequestCode, "下车地址", "请输入下车地址", 1);
    }

    /**
     * A null pick is ignored. A pickup whose city differs from the current one also switches
     * mCityName and, when CityQuery finds it, mCityId; a pickup with a null city keeps the current
     * city.
     */
    public void notifyBeginAddressChanged(PoiInfoBean pickerInfo) {

        if(pickerInfo != null) {
            if(pickerInfo.city != null && !TextUtils.equals(mCityName, pickerInfo.city)) {
                mBeginPoiInfo = pickerInfo;
                mBeginLL = mBeginPoiInfo.location;
                updateCityFromName(mBeginPoiInfo.city);
            } else {
                mBeginPoiInfo = pickerInfo;
                mBeginLL = mBeginPoiInfo.location;
            }

            // Runs in both branches, so CityManager's city id follows the presenter's id after
            // every pickup change, including when the name lookup found no id and the old id
            // stays.
            CityManager.getInstance().setCityId(mCityId);
            mView.showBeginLocationText(mBeginPoiInfo.name);
        }
    }

    public void notifyEndLocationChanged(PoiInfoBean poiInfoBean){
        // Has no null check, unlike the pickup path, so the argument must be non-null.
        mEndPoiInfo = poiInfoBean;
        mView.showEndLocationText(mEndPoiInfo.name);
    }

    public void notifyCityChange(CityInfo cityInfo) {

        // A null city clears the id. Otherwise a changed id is stored first and the name is
        // cleared, so initCity, which fills only empty fields, re-reads the name.
        if(cityInfo == null) {
            // Only the id is cleared; mCityName keeps its value, so the pickers still open.
            mCityId = "";
        } else {
            if(!TextUtils.equals(mCityId, cityInfo.getCityId())) {
                mCityId = cityInfo.getCityId();
                mCityName = null;
                initCity();
            }
        }
    }

    /**
     * Fills a field only when it is empty here and non-empty in CityManager; a value already held
     * is never overwritten.
     */
    public void initCity() {
        String cityId = CityManager.getInstance().getCityId();
        String cityName = CityManager.getInstance().getCityName();

        if(!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(mCityId)) {
            mCityId = cityId;
        }

        if(!TextUtils.isEmpty(cityName) && TextUtils.isEmpty(mCityName)) {
            mCityName = cityName;
        }
    }



    /**
     * Fetches the order by id, without the login token. A response with returnCode 0 and non-null
     * data passes its detail to updateBaseData when that detail is non-null; any other response
     * sends the server message, or a default text when there is none, to submitSuccess.
     */
    public void getOrderData(String orderId) {
        String url = ApiUrls.commutingDetailInfoUrl();
        HttpParams params = new HttpParams();
        params.put("id", orderId);
        PostRequest request= PaxOk.post(url);

        request.params(params).execute(new JsonBeanCallback<BaseResps<VarnishUseEditOrderBean>>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                mView.showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResps<VarnishUseEditOrderBean> varnishUseEditVarnishUseEditOrderBean, Call call, Response response) {
                handleOrderResponse(varnishUseEditVarnishUseEditOrderBean,call,response);
            }

            public void handleOrderResponse(BaseResps<VarnishUseEditOrderBean> orderBeanBaseResp,Call call, Response response) {
                try {
                    // Waits 500 ms before closing the dialog, blocking whichever thread runs this
                    // callback for that time.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mView.closeLoadingDialog();
                if (orderBeanBaseResp!=null&&orderBeanBaseResp.returnCode==0&&orderBeanBaseResp.data!=null) {
                    if (orderBeanBaseResp.data.getDetail()!=null) {
                        mView.updateBaseData(orderBeanBaseResp.data.getDetail());
                    }
                } else {
                    if (orderBeanBaseResp!=null&&!TextUtils.isEmpty(orderBeanBaseResp.msg)) {
                        mView.submitSuccess(orderBeanBaseResp.msg);
                    } else {
                        mView.submitSuccess("获取数据失败");
                    }
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                // Prefers the HTTP status message when a response exists and falls back to the
                // generic message for code 1.
                mView.showCommitError(response != null ? response.message() : ErrorMessages.getMessage(1));
                mView.closeLoadingDialog();
                new Runnable() {
                    @Override
                    public void run() {

                    }
                };
            }
        });
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {

    }

    /**
     * Requests a fare estimate between two points at the given time; returns without a request
     * when either point is null. Coordinates are sent as decimal strings, the time as epoch
     * seconds from getBookingDate.
     */
    public void fetchEstimatePrice(final OkLocationInfo.LngLat lngLatBegin, final OkLocationInfo.LngLat lngLatEnd, final Date date) {
        if(lngLatBegin == null || lngLatEnd == null) return;

        // Cancels the previous estimate so a slower earlier reply cannot overwrite the price for
        // the newer points.
        if(mLastEstimateCall != null) {
            mLastEstimateCall.cancel();
            mLastEstimateCall = null;
        }
        final String begin_lat = String.valueOf(lngLatBegin.mLatitude);
        final String begin_lng = String.valueOf(lngLatBegin.mLongitude);

        final String end_lat = String.valueOf(lngLatEnd.mLatitude);
        final String end_lng = String.valueOf(lngLatEnd.mLongitude);

        String bookTime = getBookingDate(date);
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("serviceType", String.valueOf(mServiceType));
        params.put("cityId", CityManager.getInstance().getCityId());
        params.put("payFlag", 0);
        // Type 1 sends the user's supplier id; type 2 is used when the stored "business" flag is
        // true and then omits supplierId.
        int type = 1;
        if (new BankCardChecker(getContext()).getBoolean("business")) {
            type = 2;
        } else {
            params.put("supplierId", LoginManager.getCurrentUser().getSupplierId());
        }
        params.put("type", type);
        params.put("riderPhone", LoginManager.getCurrentUser().getUserName());
        params.put("bookingDate", bookTime);
        params.put("common_bookingStartPointLo", begin_lng);
        params.put("common_bookingStartPointLa", begin_lat);
        params.put("common_bookingEndPointLo", end_lng);
        params.put("common_bookingEndPointLa", end_lat);

        PostRequest request = PaxOk.post(ApiUrls.carpoolingFareEstimateUrl());
        // The returned call is kept so the next fetch can cancel it.
        mLastEstimateCall = request.params(params).execute(new JsonBeanCallback<EstimateFeeResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoadingDialog();
            }

            @Override
            public void onAfter(EstimateFeeResponse estimateFeeResponse, Exception e) {
                handleEstimateAfter(estimateFeeResponse, e);
            }

            @Override
            public void onSuccess(EstimateFeeResponse estimateFeeResponse, Call call, Response response) {
                handleEstimateResponse(estimateFeeResponse, call, response);
            }

            public void handleEstimateAfter(EstimateFeeResponse estimateFeeResponse, Exception e) {
                // Runs the base callback's onAfter, since this method is declared on the anonymous
                // subclass and is not itself an override.
                super.onAfter(estimateFeeResponse, e);
                mLastEstimateCall = null;
            }

            public void handleEstimateResponse(EstimateFeeResponse estimateFeeResponse, Call call, Response response) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mView.closeLoadingDialog();
                // A reply counts as failed when it is null, has a non-zero returnCode, or has a
                // null or empty estimated list; only otherwise does the view get the price.
                if (estimateFeeResponse == null || estimateFeeResponse.returnCode != 0 || estimateFeeResponse.estimated == null||estimateFeeResponse.estimated.size()==0) {
                    mView.showCommitError("预估价获取失败");
                    new Runnable() {
                        @Override
                        public void run() {
                            fetchEstimatePrice(lngLatBegin,lngLatEnd,date);
                        }
                    };
                } else {
                    mView.refreshPrice(estimateFeeResponse);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                mView.closeLoadingDialog();
                mView.showCommitError("预估价获取失败");
                new Runnable() {
                    @Override
                    public void run() {
                        fetchEstimatePrice(lngLatBegin,lngLatEnd,date);
                    }
                };
            }
        });

    }

    /**
     * Returns the time in whole epoch seconds as a decimal string, using the current time when
     * date is null; a Date whose getTime is 90,500 ms gives "90".
     */
    protected String getBookingDate(Date date) {
        String timezone = TimeZone.getDefault().getID();
        // The default zone ID was read before this switch and is restored at the end, so the
        // process zone is the same after the call as before.
        DateUtils.setShanghaiTimeZone();
        String bookingDate = "";
        if (date == null) {
            long now = Calendar.getInstance(Locale.CHINA).getTimeInMillis() / 1000;
            bookingDate += now;
        } else {
            bookingDate += date.getTime() / 1000;
        }

        DateUtils.setTimeZone(timezone);
        return bookingDate;
    }

    private String getEndCityName() {
        // Example: with no drop-off chosen, or one whose city is null, the current city name is
        // returned.
        return null == mEndPoiInfo || null == mEndPoiInfo.city ? mCityName : mEndPoiInfo.city;
    }

    /**
     * Callers must pass a non-null name. An equal name changes nothing; otherwise the name is
     * stored, and the id is replaced only when CityQuery returns a non-empty id for it, so the
     * name can change while the old id stays.
     */
    private void updateCityFromName(String cityName) {
        if(cityName.equals(mCityName)) return;
        mCityName = cityName;
        String cityId = CityQuery.getCityIdByName(mCityName);
        if(!TextUtils.isEmpty(cityId))
            mCityId = cityId;
    }
}
