/*
 * Keeps the state of an international airport pickup form and drives its view. A flight chosen on
 * another screen arrives through notifyPlaneInfo, which fills the airport code, start address,
 * start coordinates and city. Setters add the airport name, the drop-off address and its
 * coordinates, and the pickup time. initReceptionData fetches the allowed booking window and the
 * default city, and initServiceStatus records whether the service is enabled; that flag decides
 * whether the flight-info screen may open. queryCarType posts the collected fields and, on the
 * success code, passes them with the result to the car-selection screen. Between onCreate and
 * onDestroy the presenter listens on the default EventBus, so a dispatched order of the same
 * service type resets the form.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.RunnableRegistry;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.InterAirLineInfoActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAirLineResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterBaseInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterServiceStatusResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlQueryCarBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InterReceptionPresenter extends AbsPresenter<InterFragmentContract.InterFragmentView> {

    /**
     * A server responseCode must equal this value for queryCarType and initServiceStatus to treat
     * the reply as a success.
     */
    public static final int INTER_REQUEST_SUCCESS = 100000;

    /**
     * Set to 25 by the constructor. It is used for event reporting, screen launches and matching
     * DispatchOrderEvent; the request bodies pass the literal 25 instead.
     */
    private int mServiceType = -1;

    private InterAirLineResponse.AirLineEntity mAirPlaneEntity = null;

    // 国际接机默认时间选项
    private Date mReceptionStartDate = null;
    /**
     * The pickup time the user picked in the date dialog. notifyReceptionTime never sets it back
     * to null.
     */
    private Date mReceptionDate = null;
    private String mTime = "";
    /**
     * Upper bound of the date window in months, from now. initReceptionData may replace it with
     * the server value.
     */
    private int mDefaultAddMonth = 3;
    /**
     * Lower bound offset in hours, used only when no flight arrival time is known.
     * initReceptionData may replace it with the server value.
     */
    private int mDefaultAddHour = 48;


    private String mFlightNum = "";
    private String mAirPortCode = "";
    private String mAirPort = "";
    private String mStartPoint = "";
    private String mEndPoint = "";
    private String mStartAddr = "";
    private String mStartLo = "";
    private String mStartLa = "";
    private String mEndAddr = "";
    private String mEndLo = "";
    private String mEndLa = "";
    private String mCurrentCityId = "";
    private String mCurrentCityName = "";
    /**
     * The enable value of the matching service entry, kept as text. Only INTER_STATUS ("1") lets
     * goInterAirLineInfoActivity open the flight screen. It stays empty until initServiceStatus
     * succeeds.
     */
    private String mServiceStatus = "";
    public static final String INTER_STATUS = "1";

    /**
     * Parsed from setTime's slash-format text. It is sent in dash format by queryCarType and
     * openSelectCarActivity.
     */
    private Date mFormatDate = null;
    private List<InterServiceStatusResponse.DataBean.ServiceTypesBean> mServiceList = new ArrayList<>();
    /**
     * Holds a retry runnable under the key "interServiceStatus" after a failed status query, for
     * interStatusTroubleShoot to run.
     */
    private RunnableRegistry mTroubleshooters = new RunnableRegistry();

    public InterReceptionPresenter(@NonNull InterFragmentContract.InterFragmentView view) {
        super(view);
        mServiceType = 25;
    }

    /**
     * The flight screen opens only when the service status is "1"; otherwise, including before the
     * status has loaded, the view shows a tip alert instead.
     */
    public void goInterAirLineInfoActivity(String flightNum, int serviceType, int noTripDirection) {
        if (INTER_STATUS.equals(mServiceStatus)) {
            InterAirLineInfoActivity.startForResult(getContext(), flightNum, serviceType, noTripDirection, mServiceType, 121);
        } else {
            mView.showTipAlert(getString(R.string.home_inter_service_status));
        }
    }

    /**
     * The user must enter a flight first. The picker opens in the current city, which
     * initReceptionData or notifyPlaneInfo sets.
     */
    public void goInterLocPickerActivity() {
        if (TextUtils.isEmpty(mFlightNum)) {
            showToast(getString(R.string.home_inter_input_flight_num));
        } else {
            LocationPickerActivity.start(getContext(), mCurrentCityId,
                    mCurrentCityName,
                    mServiceType, false,
                    122);
        }
    }

    /**
     * Like the address picker, the date dialog is refused with a toast while no flight number is
     * set.
     */
    public void isShowDatePicker() {
        if (TextUtils.isEmpty(mFlightNum)) {
            showToast(getString(R.string.home_inter_input_flight_num));
        } else {
            mView.showReceptionDataDialog();
        }
    }

    /**
     * Only shows the reminder toast. Nothing happens when a flight number is already set.
     */
    public void isShowStartAddr() {
        if (TextUtils.isEmpty(mFlightNum)) {
            showToast(getString(R.string.home_inter_input_flight_num));
        }
    }

    /**
     * A null entity clears the displayed flight, times and addresses and resets the start date,
     * but mFlightNum and the other route fields keep their last values.
     */
    public void notifyPlaneInfo(InterAirLineResponse.AirLineEntity response) {
        mAirPlaneEntity = response;
        if (mAirPlaneEntity == null) {
            mView.showClearIcon(false);
            mReceptionStartDate = null;
            mView.showReceptionPlaneNum("", "");
            mView.showStartTime("");
            mView.showStartAddress("");
            mView.showEndAddress("");
        } else {
            mView.showClearIcon(true);
            // The arrival time is read in dash format and shown in slash format, so the same
            // instant appears as "yyyy/MM/dd HH:mm" inside the local-time text.
            mReceptionStartDate = DateUtils.parse(mAirPlaneEntity.arrive, "yyyy-MM-dd HH:mm");
            String finalTime = String.format(ResourceUtils.getString(R.string.intl_local_time),
                    formatSlashDateTime(mReceptionStartDate));

            mView.showStartTime(finalTime);
            mView.showStartAddress(mAirPlaneEntity.airport);
            mView.showReceptionPlaneNum(mAirPlaneEntity.number, mAirPlaneEntity.arrive +" " +
                    getContext().getString(R.string.home_arrive_text));
            mView.showEndAddress("");

            //接机-航线信息
            mFlightNum = mAirPlaneEntity.number;
            mAirPortCode = mAirPlaneEntity.airportCode;
            mStartAddr = mAirPlaneEntity.flightArr;
            mStartLa = mAirPlaneEntity.depLa;
            mStartLo = mAirPlaneEntity.depLo;
            // Kept as latitude then longitude, e.g. depLa "1.5" and depLo "2.5" give "1.5,2.5".
            // The arrive point in queryCarType uses the same order.
            mStartPoint = mStartLa + "," + mStartLo;

            //接机-当前城市信息
            mCurrentCityId = mAirPlaneEntity.cityId;
            // The city name takes the flight's arrival place (flightArr), the same value as
            // mStartAddr.
            mCurrentCityName = mAirPlaneEntity.flightArr;
        }
    }


    /**
     * Earliest selectable pickup time. It is the flight's arrival when known; otherwise it is now
     * plus mDefaultAddHour, e.g. 48 h adds 48 * 3600 * 1000 = 172,800,000 ms to the current time.
     */
    public Date getReceptionStartTime() {
        Date date;
        if (mReceptionStartDate == null) {
            long currentTime = System.currentTimeMillis();
            long addTime = mDefaultAddHour * 3600 * 1000 + currentTime;
            date = new Date(addTime);
        } else {
            date = mReceptionStartDate;
        }

        return date;
    }

    /**
     * Latest selectable time: the current moment moved forward by mDefaultAddMonth calendar
     * months, e.g. 3 months from today.
     */
    public Date getReceptionEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, mDefaultAddMonth);

        return calendar.getTime();
    }

    public Date getReceptionTime() {
        return mReceptionDate;
    }

    /**
     * A null date is ignored, so an earlier choice survives.
     */
    public void notifyReceptionTime(Date date) {
        if (date != null) {
            mReceptionDate = date;
        }
    }

    public void setStartAirport(String airPort) {
        mAirPort = airPort;
    }

    public void setEndAddress(String addr) {
        mEndAddr = addr;
    }

    public void setEndAddressPoint(String lat, String lon) {
        mEndLo = lon;
        mEndLa = lat;
    }

    /**
     * An empty string clears mTime but leaves the previously parsed mFormatDate in place.
     */
    public void setTime(String time) {
        mTime = time;
        if (!TextUtils.isEmpty(mTime)) {
            mFormatDate = DateUtils.parse(mTime, "yyyy/MM/dd HH:mm");
        }
    }

    public void setInterCityId(String cityId) {
        mCurrentCityId = cityId;
    }

    public void setInterCityName(String cityName) {
        mCurrentCityName = cityName;
    }

    public void setFlightNum(String flightNum) {
        mFlightNum = flightNum;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onDispatchOrderSuccess receive events; onDestroy must unregister to
        // stop delivery to this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the booking window and default city. Each of beginDate and endDate updates both the
     * view and the local default only when present, so a missing part keeps the current default
     * (48 h or 3 months).
     */
    public void initReceptionData() {
        PaxOk.post(ApiUrls.indexTipUrl())
                .execute(new JsonBeanCallback<InterBaseInfoResponse>(getContext()){
                    @Override
                    public void onSuccess(InterBaseInfoResponse interBaseInfoResponse, Call call, Response response) {
                        if (interBaseInfoResponse == null) {
                            showToast(getString(R.string.home_inter_check_info_failed));
                        } else if (interBaseInfoResponse.data != null) {
                            if (interBaseInfoResponse.data.beginDate != null) {
                                mView.setDelayHour(interBaseInfoResponse.data.beginDate.hour);
                                mDefaultAddHour = interBaseInfoResponse.data.beginDate.hour;
                            }

                            if (interBaseInfoResponse.data.endDate != null) {
                                mView.setDelayMonth(interBaseInfoResponse.data.endDate.month);
                                mDefaultAddMonth = interBaseInfoResponse.data.endDate.month;
                            }

                            mView.showHintTip(interBaseInfoResponse.data.indexTip);
                            // The city id is turned into text because the picker and the car query
                            // take it as a string.
                            setInterCityId(String.valueOf(interBaseInfoResponse.data.cityId));
                            setInterCityName(interBaseInfoResponse.data.name);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        showToast(getString(R.string.home_inter_check_info_failed));
                    }
                });
    }



    /**
     * Sends the form to the car query. departLocation is the flight's arrival place, and
     * arriveLocationPoint is built as "lat,lon" from the drop-off fields.
     */
    public void queryCarType() {
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), "查询车型");

        PaxOk.post(ApiUrls.v2CarQueryUrl())
                .params("serviceTime", formatDashDateTime(mFormatDate))
                .params("arriveLocation", mEndAddr)
                .params("departLocation", mStartAddr)
                .params("serviceType", 25)
                .params("cityId", mCurrentCityId)
                .params("flightnumber", mFlightNum)
                .params("airport", mAirPort)
                .params("airportCode", mAirPortCode)
                .params("departLocationPoint", mStartPoint)
                .params("arriveLocationPoint", mEndLa + "," + mEndLo)
                .execute(new JsonBeanCallback<IntlMotorTypeResponse>(getContext()){
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog opened here is closed in onAfter.
                        showPDialog();
                    }

                    @Override
                    public void onAfter(IntlMotorTypeResponse intlMotorTypeResponse, Exception error) {
                        super.onAfter(intlMotorTypeResponse, error);
                        closePDialog();
                    }

                    @Override
                    public void onSuccess(IntlMotorTypeResponse intlMotorTypeResponse, Call call, Response response) {
                        if (intlMotorTypeResponse == null) {
                            showToast(getString(R.string.home_inter_check_car_type_failed));
                        } else if (intlMotorTypeResponse.responseCode != INTER_REQUEST_SUCCESS) {
                            showToast(intlMotorTypeResponse.responseMessage);
                        } else {
                            openSelectCarActivity(intlMotorTypeResponse);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(getString(R.string.home_inter_check_info_failed));
                    }
                });
    }

    /**
     * Copies the form into the bean passed to the car-selection screen. Unlike the query, the
     * start address here is the airport name, and the booking date uses dash format.
     */
    private void openSelectCarActivity(IntlMotorTypeResponse response) {
        IntlQueryCarBean bean = new IntlQueryCarBean();
        bean.mQueryCarBean = response;
        bean.mType = 25;
        bean.mBookingDate = formatDashDateTime(mFormatDate);
        bean.mAirlineNo = mFlightNum;
        bean.mStartAddr = mAirPort;
        bean.mEndAddr = mEndAddr;
        bean.mCityId = mCurrentCityId;
        bean.mAirportCode = mAirPortCode;
        bean.mDepartLat = mStartLa;
        bean.mDepartLon = mStartLo;
        bean.mArriveLat = mEndLa;
        bean.mArriveLon = mEndLo;

        InterSelectCarActivity.start(getContext(), bean);
    }

    private String formatSlashDateTime(Date date) {
        return DateUtils.format(date, "yyyy/MM/dd HH:mm");
    }

    private String formatDashDateTime(Date date) {
        return DateUtils.format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Hides the error, then runs and removes the retry registered under "interServiceStatus", if
     * any, which re-sends the status query.
     */
    public void interStatusTroubleShoot() {
        mView.hideInterStatusError();
        mTroubleshooters.runAndRemove("interServiceStatus");
    }

    /**
     * Every failure path shows the status error and registers a retry under the same key. This
     * covers a null body or data, a non-success code and a transport error.
     */
    public void initServiceStatus() {
        PaxOk.post(ApiUrls.indexEnableTypeUrl())
                .execute(new JsonBeanCallback<InterServiceStatusResponse>(getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.hideInterStatusError();
                    }

                    @Override
                    public void onSuccess(InterServiceStatusResponse response, Call call, Response httpResponse) {
                        if (response == null || response.data == null) {
                            mView.showInterStatusError();
                            mTroubleshooters.register("interServiceStatus", new Runnable() {
                                @Override
                                public void run() {
                                    initServiceStatus();
                                }
                            });
                            return;
                        }

                        if (response.responseCode == INTER_REQUEST_SUCCESS) {
                            if (response.data.serviceTypes != null && !response.data.serviceTypes.isEmpty()) {
                                // Scans every entry and keeps the enable value of the last one
                                // tagged "25". If no entry matches, mServiceStatus keeps its
                                // previous value.
                                mServiceList = response.data.serviceTypes;

                                for (int i = 0; i < mServiceList.size(); i++) {
                                    if (String.valueOf(25).equals(response.data.serviceTypes.get(i).tag)) {
                                        mServiceStatus = String.valueOf(mServiceList.get(i).enable);
                                    }
                                }
                            }
                        } else {
                            mView.showInterStatusError();
                            mTroubleshooters.register("interServiceStatus", new Runnable() {
                                @Override
                                public void run() {
                                    initServiceStatus();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mView.showInterStatusError();
                        mTroubleshooters.register("interServiceStatus", new Runnable() {
                            @Override
                            public void run() {
                                initServiceStatus();
                            }
                        });
                    }
                });
    }

    /**
     * Runs on the main thread. It resets the form only for orders of this presenter's service
     * type, so events for other services are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent e) {
        if (mServiceType == e.mServiceType) {
            mView.resetOrderMsg();
        }
    }
}
