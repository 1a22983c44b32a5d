/*
 * Drives an international car-rental booking screen. It gathers a start address, coordinates,
 * start time, driving range and rental-day choice from the view, loads the supporting data from
 * server endpoints, then queries car types and opens the car-selection screen. initRentData sets
 * the city and the default booking window. initServiceStatus decides whether the location picker
 * may open, and notifyRange fills the day options that queryCarType later indexes. The isShow*
 * methods require address, then time, then range before each dialog opens, and failed status loads
 * leave a retry in mTroubleshooters for interStatusTroubleShoot to run.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.RunnableRegistry;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterBaseInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterRentDaysResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterRentRangeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterServiceStatusResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlQueryCarBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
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

public class InterRentPresenter extends AbsPresenter<InterRentContract.InterRentView> {

    /**
     * mTime holds the raw start time in slash form, and mDays holds the day label shown to the
     * user, not the code sent to the server.
     */
    private String mStartAddress, mCityId, mCityName, mTime, mDays;
    private String mStartLa, mStartLo;
    private Date mRentStartDate = null, mRentDate = null;
    /**
     * Both defaults are replaced by initRentData when the server sends beginDate or endDate:
     * months ahead for the latest end time, hours ahead for the earliest start.
     */
    private int mDefaultAddMonth = 3;
    private int mDefaultAddHour = 48;
    private boolean isRangeNew;
    /**
     * Starts empty, so the first non-empty range passed to notifyRange counts as a change.
     */
    private String mRange = "";
    /**
     * Sent as serviceArea in the days and car-type queries.
     */
    private int mRangeType = 1;
    private int mServiceType = -1;
    /**
     * Parsed from mTime in setTime, then formatted for both the car query and the booking bean.
     */
    private Date mFormatDate = null;
    /**
     * Day options from loadRentDays, replaced by a fresh empty list at the start of every load.
     */
    private List<InterRentDaysResponse.DataBean> mBeanList = new ArrayList<>();
    private String mRangeDays;
    /**
     * Index into mBeanList, matching the order of labels from getRangeList.
     */
    private int mDaysPosition;
    /**
     * Stays empty until a status reply with tag "27" arrives, so the location picker is blocked
     * until then.
     */
    private String mServiceStatus = "";
    private List<InterServiceStatusResponse.DataBean.ServiceTypesBean> mServiceList = new ArrayList<>();
    /**
     * Compared with responseCode in the service-status and car-type replies.
     */
    public static final int INTER_REQUEST_SUCCESS = 100000;
    public static final String INTER_STATUS = "1";
    /**
     * Retry actions keyed by name; this class only uses the key "interServiceStatus".
     */
    private RunnableRegistry mTroubleshooters = new RunnableRegistry();

    /**
     * The service type is fixed at 27, the same value sent as serviceType in requests and matched
     * against status tags.
     */
    public InterRentPresenter(@NonNull InterRentContract.InterRentView view) {
        super(view);
        mTime = "";
        mRentStartDate = null;
        mRentDate = null;
        mServiceType = 27;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets onDispatchOrderSuccess receive events, and onDestroy must unregister
        // to stop them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no chosen start, returns now plus mDefaultAddHour hours; for the default 48 that adds
     * 48 * 3600 * 1000 = 172,800,000 ms, two days ahead.
     */
    public Date getRentStartTime() {
        Date date;
        if (mRentStartDate == null) {//默认开始时间
            long currentTimeMillis = System.currentTimeMillis();
            date = new Date(currentTimeMillis + mDefaultAddHour * 3600 * 1000);
        } else {
            date = mRentStartDate;
        }
        return date;
    }

    /**
     * Counts from the current moment each call, so with the default of 3 a day in the first month
     * maps to the same day three months later; Calendar clamps the day to the end of a shorter
     * month.
     */
    public Date getRentEndTime() {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, mDefaultAddMonth);
        return instance.getTime();
    }

    public Date getRentTime() {
        return mRentDate;
    }

    /**
     * A null date is ignored, so the last chosen time stays in place.
     */
    public void notifyRentTime(Date date) {
        if (date != null) {
            mRentDate = date;
        }
    }

    public void notifyRange(int rangeType, String range) {
        // The change flag must be computed before mRange is overwritten; TextUtils.equals also
        // treats two nulls as equal.
        this.isRangeNew = !TextUtils.equals(mRange, range);
        this.mRange = range;
        this.mRangeType = rangeType;
        // The days list depends on the range type and city, so it is reloaded on every range pick.
        // On a null or empty reply, mBeanList stays empty until a later load succeeds.
        loadRentDays();
    }

    /**
     * The flag is not reset here, so every call clears the days again until a later notifyRange
     * passes the same range.
     */
    public void checkRangeNew() {
        if (isRangeNew) {//如果行驶范围更改了，需要重新选择天数
            mView.clearDaysInfo();// 清空天数选择内容
        }
    }

    private void loadRentDays() {
        // Clearing first means day options from a previous range or city cannot be used while the
        // new request is in flight.
        mBeanList = new ArrayList<>();
        PostRequest request = PaxOk.post(ApiUrls.serviceIndexDayUrl())
                .params("serviceType", 27, new boolean[0])
                .params("serviceArea", mRangeType, new boolean[0])
                .params("cityId", mCityId, new boolean[0]);
        request.execute(new JsonBeanCallback<InterRentDaysResponse>(getContext()) {


            @Override
            public void onSuccess(InterRentDaysResponse o, Call call, Response response) {
                handleDaysResponse(o, call, response);
            }

            public void handleDaysResponse(InterRentDaysResponse o, Call call, Response response) {
                if (o == null || o.data == null || o.data.isEmpty()) {
                    return;
                }
                mBeanList = o.data;
            }


        });
    }

    /**
     * Builds a new list of dayView labels in mBeanList order, so a picked position lines up with
     * mDaysPosition; it is empty when no days have loaded.
     */
    public List<String> getRangeList() {
        List<String> rangeList = new ArrayList<>();
        if (mBeanList == null || mBeanList.isEmpty()) {
            return rangeList;
        }
        for (int i = 0; i < mBeanList.size(); i++) {
            rangeList.add(mBeanList.get(i).dayView);

        }
        return rangeList;
    }

    /**
     * setInterCityId and setCurrentCityId both write mCityId, so whichever runs last decides the
     * city used by every request.
     */
    public void setInterCityId(String cityId) {
        this.mCityId = cityId;
    }

    public void setStartAddress(String address) {
        this.mStartAddress = address;
    }

    /**
     * The longitude comes first in the parameter list, unlike the field order.
     */
    public void setStartAddressPoint(String lo, String la) {
        this.mStartLa = la;
        this.mStartLo = lo;
    }

    /**
     * Only a non-empty time is parsed; an empty string leaves mFormatDate holding the earlier
     * parse.
     */
    public void setTime(String time) {
        this.mTime = time;
        if (!TextUtils.isEmpty(mTime)) {
            mFormatDate = DateUtils.parse(mTime, "yyyy/MM/dd HH:mm");
        }
    }

    public void setDays(String days) {
        this.mDays = days;
    }

    public void setCurrentCityId(String cityId) {
        this.mCityId = cityId;
    }

    public void setCurrentCityName(String cityName) {
        this.mCityName = cityName;
    }

    public void notifyDaysPosition(int position) {
        this.mDaysPosition = position;
    }

    /**
     * Null body, non-success code and transport error each show the status error and register the
     * same retry. onBefore hides the error again when a request starts.
     */
    public void initServiceStatus() {
        PaxOk.post(ApiUrls.getInterServiceStatusUrl())
                .execute(new JsonBeanCallback<InterServiceStatusResponse>(getContext()) {

                    @Override
                    public void onSuccess(InterServiceStatusResponse o, Call call, Response response) {
                        handleServiceStatus(o, call, response);
                    }

                    public void handleServiceStatus(InterServiceStatusResponse o, Call call, Response response) {
                        if (o == null || o.data == null) {
                            mView.showInterStatusError();
                            mTroubleshooters.register("interServiceStatus", new Runnable() {
                                @Override
                                public void run() {
                                    initServiceStatus();
                                }
                            });
                            return;
                        }
                        if (o.responseCode == INTER_REQUEST_SUCCESS) {
                            // An empty service-type list leaves mServiceStatus unchanged, and the
                            // picker then stays blocked if no status was loaded before.
                            if (o.data.serviceTypes == null || o.data.serviceTypes.isEmpty()) {
                                return;
                            }
                            mServiceList = o.data.serviceTypes;
                            // If several entries carry tag "27", the last one wins; enable is
                            // stored as text for comparison with INTER_STATUS.
                            for (int i = 0; i < mServiceList.size(); i++) {
                                if (String.valueOf(27).equals(o.data.serviceTypes.get(i).tag)) {
                                    mServiceStatus = String.valueOf(mServiceList.get(i).enable);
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
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.hideInterStatusError();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e1) {
                        super.onError(call, response, e1);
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
     * Hides the error before retrying, so the retry's own failure callback can show it again; the
     * retry entry is removed once run, and each new failure registers a fresh one.
     */
    public void interStatusTroubleShoot() {
        mView.hideInterStatusError();
        mTroubleshooters.runAndRemove("interServiceStatus");
    }


    /**
     * Opens the picker only when the loaded status equals "1", passing the city, service type 27
     * and request code 124.
     */
    public void goInterLocPickerActivity() {
        if (INTER_STATUS.equals(mServiceStatus)) {
            LocationPickerActivity.start(getContext(), mCityId, mCityName, mServiceType, true, 124);
        } else {
            mView.showTipAlert(getString(R.string.home_inter_service_status));
        }


    }

    /**
     * Only the start address is required before the date dialog.
     */
    public void isShowDatePicker() {
        if (TextUtils.isEmpty(mStartAddress)) {
            showToast(getString(R.string.home_inter_select_start_address));
            return;
        }
        mView.showRentDataDialog();

    }


    /**
     * Needs address and time; the range dialog itself appears only when loadRentRange gets a
     * non-empty area list.
     */
    public void isShowRangeDialog() {
        if (TextUtils.isEmpty(mStartAddress)) {
            showToast(getString(R.string.home_inter_select_start_address));
            return;
        }
        if (TextUtils.isEmpty(mTime)) {
            showToast(getString(R.string.home_inter_select_start_time));
            return;
        }
        loadRentRange();
    }

    /**
     * Each missing field shows its own toast and stops at the first gap, in the order address,
     * time, range.
     */
    public void isShowDaysDialog() {
        if (TextUtils.isEmpty(mStartAddress)) {
            showToast(getString(R.string.home_inter_select_start_address));
            return;
        }
        if (TextUtils.isEmpty(mTime)) {
            showToast(getString(R.string.home_inter_select_start_time));
            return;
        }
        if (TextUtils.isEmpty(mRange)) {
            showToast(getString(R.string.home_inter_select_car_range));
            return;
        }
        mView.showDaysDialog();
    }


    /**
     * Supplies the city name and id for later requests, the hint text, and the booking-window
     * defaults used by getRentStartTime and getRentEndTime.
     */
    public void initRentData() {
        PaxOk.post(ApiUrls.getInterBaseInfoUrl())
                .execute(new JsonBeanCallback<InterBaseInfoResponse>(getContext()) {
                    @Override
                    public void onSuccess(InterBaseInfoResponse o, Call call, Response response) {
                        handleBaseInfo(o, call, response);
                    }

                    public void handleBaseInfo(InterBaseInfoResponse o, Call call, Response response) {
                        // A null body shows a toast, while a body with null data changes nothing
                        // at all.
                        if (o == null) {
                            showToast(getString(R.string.home_inter_check_info_failed));
                            return;
                        }

                        if (o.data != null) {
                            setCurrentCityName(o.data.name);
                            setCurrentCityId(String.valueOf(o.data.cityId));
                            mView.showHintTip(o.data.indexTip);
                            if (o.data.beginDate != null) {
                                mDefaultAddHour = o.data.beginDate.hour;
                            }
                            if (o.data.endDate != null) {
                                mDefaultAddMonth = o.data.endDate.month;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e1) {
                        super.onError(call, response, e1);
                        showToast(getString(R.string.home_inter_check_info_failed));
                    }

                });
    }

    /**
     * Posts only the city id; a null or empty area list returns silently, so the user sees no
     * dialog and no message.
     */
    public void loadRentRange() {
        PostRequest request = PaxOk.post(ApiUrls.rentCarAreaUrl())
                .params("cityId", mCityId, new boolean[0]);
        request.execute(new JsonBeanCallback<InterRentRangeResponse>(getContext()) {

            @Override
            public void onSuccess(InterRentRangeResponse o, Call call, Response response) {
                handleRentRange(o, call, response);
            }

            public void handleRentRange(InterRentRangeResponse o, Call call, Response response) {
                if (o == null || o.data == null || o.data.area == null || o.data.area.isEmpty()) {
                    return;
                }
                mView.showRentRange(o);
            }
        });
    }

    public void queryCarType() {
        // The tracking event is reported before the checks below, so it is counted even when no
        // query is sent.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mServiceType), "查询车型");
        // mDaysPosition indexes the list filled by loadRentDays; if that request has not returned
        // or returned an empty list, mBeanList is empty and no query is sent. isShowDaysDialog only
        // checks that address, time and range are set, not that days have loaded.
        if (mBeanList == null || mDaysPosition < 0 || mDaysPosition >= mBeanList.size()) {
            showToast(getString(R.string.home_inter_check_info_failed));
            return;
        }
        // dayVal is the code sent to the server, while dayView is the label shown in the list.
        mRangeDays = mBeanList.get(mDaysPosition).dayVal;
        PostRequest server = PaxOk.post(ApiUrls.v2CarQueryUrl())
                .params("serviceTime", formatBookingDate(mFormatDate), new boolean[0])
                .params("serviceType", 27, new boolean[0])
                .params("serviceArea", mRangeType, new boolean[0])
                .params("serviceDay", mRangeDays, new boolean[0])
                .params("cityId", mCityId, new boolean[0]);
        server.execute(new JsonBeanCallback<IntlMotorTypeResponse>(getContext()) {

            @Override
            public void onSuccess(IntlMotorTypeResponse o, Call call, Response response) {
                handleMotorType(o, call, response);
            }

            // A null reply uses the car-type failure text, while a non-success code shows the
            // server's own message.
            public void handleMotorType(IntlMotorTypeResponse o, Call call, Response response) {
                if (o == null) {
                    showToast(getString(R.string.home_inter_check_car_type_failed));
                    return;
                }
                if (o.responseCode != INTER_REQUEST_SUCCESS) {
                    showToast(o.responseMessage);
                    return;
                }
                openSelectCar(o);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(IntlMotorTypeResponse o, Exception e) {
                super.onAfter(o, e);
                closePDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e1) {
                super.onError(call, response, e1);
                showToast(getString(R.string.home_inter_check_info_failed));
            }

        });
    }

    /**
     * Bundles every chosen value for the selection screen; mServiceDayId carries the day code and
     * mServiceDay the label passed to setDays.
     */
    private void openSelectCar(IntlMotorTypeResponse o) {
        IntlQueryCarBean queCarBean = new IntlQueryCarBean();
        queCarBean.mQueryCarBean = o;
        queCarBean.mType = mServiceType;
        queCarBean.mBookingDate = formatBookingDate(mFormatDate);
        queCarBean.mCityId = mCityId;
        queCarBean.mStartAddr = mStartAddress;
        queCarBean.mServiceRangeId = mRangeType;
        queCarBean.mServiceRange = mRange;
        queCarBean.mServiceDayId = mRangeDays;
        queCarBean.mServiceDay = mDays;
        queCarBean.mDepartLat = mStartLa;
        queCarBean.mDepartLon = mStartLo;
        InterSelectCarActivity.start(getContext(), queCarBean);
    }

    /**
     * Turns the parsed time into dash form, so a time entered as year/month/day hour:minute with
     * slashes is sent with dashes.
     */
    private String formatBookingDate(Date date) {
        return DateUtils.format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Runs on the main thread, and only dispatched orders whose service type equals this
     * presenter's type 27 reset the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        if (mServiceType == event.mServiceType) {
            mView.resetOrderMsg();
        }
    }
}
