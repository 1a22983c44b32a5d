/*
 * Holds the state of the drop-off form and makes its three server calls: base info (tip text and
 * date window), service status (whether a start address may be picked), and the car-type query.
 * The fragment feeds it text through the setters and pick results through setInterCityId,
 * setStartPoint and setEndAirPortInfo, and queryCarType sends the stored values together. Between
 * onCreate and onDestroy it listens on EventBus, so a dispatched order of the same service type
 * clears the form. Every failed status request registers a retry under one key, and
 * interStatusTroubleShoot runs that retry once and removes it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.RunnableRegistry;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.InterSelectTerminalActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterBaseInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterServiceStatusResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlQueryCarBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InterSendPresenter extends AbsPresenter<InterSendContract.InterSendView> {

    /**
     * The status value that allows picking a start address; compared with String.valueOf of the
     * server's enable field.
     */
    public static final String INTER_STATUS = "1";
    /**
     * Set to 26 in the constructor and used for tracking, the location picker and event matching;
     * the request parameters and the status lookup use the literal 26.
     */
    private int mServiceType = -1;

    private String mCurrentCityId;
    private String mCurrentCityName;

    private Date mSendStartDate = null;
    private Date mSendDate = null;
    /**
     * Raw text of the time view; mFormatDate holds its parsed form, which is what gets sent.
     */
    private String mSendTime = "";

    /**
     * Width of the date window: end is now plus this many months and start is now plus
     * mDefaultAddHour hours; initSendData replaces both defaults.
     */
    private int mDefaultAddMonth = 3;
    private int mDefaultAddHour = 48;

    /**
     * Stays empty until a successful status response has an entry tagged 26; any value other than
     * INTER_STATUS blocks picking a start address.
     */
    private String mServiceStatus = "";
    //请求成功code
    public static final int INTER_REQUEST_SUCCESS = 100000;




    private String mStartAddress;
    private String mEndAddress;
    private String mEndAirport;
    private String mStartLa;
    private String mStartLo;
    private String mEndLa;
    private String mEndLo;
    private String mAirLineCode;
    /**
     * Last successful parse of mSendTime; null until a valid time has been entered.
     */
    private Date mFormatDate=null;

    private List<InterServiceStatusResponse.DataBean.ServiceTypesBean> mServiceList = new ArrayList<>();
    /**
     * Holds retry actions by key; entries are added on failure and consumed by
     * interStatusTroubleShoot.
     */
    private RunnableRegistry mTroubleshooters = new RunnableRegistry();

    public InterSendPresenter(@NonNull InterSendContract.InterSendView interSendView) {
        super(interSendView);
        mServiceType = 26;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registration lets onDispatchOrderSuccess receive events; onDestroy unregisters so no
        // event reaches a destroyed view.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

/*
* 获取送机开始时间
* */
    public Date getSendStartTime() {
        // With the default of 48 hours the start is 1000*60*60*48 = 172,800,000 ms after now; the
        // product is int arithmetic, so it fits only up to 596 hours.
        if (mSendStartDate == null) {
            long currentMillis = System.currentTimeMillis();
            currentMillis += 1000 * 60 * 60 * mDefaultAddHour;
            return new Date(currentMillis);
        } else {
            return mSendStartDate;
        }
    }
    /*
    * 获取送机结束时间
    *
    * */
    public Date getSendEndTime() {
        // Worked out from the current time on every call, so the window end moves forward as time
        // passes.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, mDefaultAddMonth);
        return calendar.getTime();
    }

    public Date getSendTime() {
        return mSendDate;
    }

    /**
     * A null date is ignored, so an earlier choice stays.
     */
    public void notifySendTime(Date sendTime) {
        if (sendTime != null) {
            mSendDate = sendTime;
        }
    }

    /*设置出发地

     */
    public void setStartAddress(String startAddress) {
        mStartAddress = startAddress;
    }
    /*
    设置结束地点
     */
    public void setEndAirport(String airport) {  mEndAirport =airport;  }

    /*
    设置出发时间
     */
    public void setTime(String time) {
        // Keeps the raw text even when empty; a ParseException leaves mFormatDate at its earlier
        // value.
        mSendTime=time;
        if (!TextUtils.isEmpty(mSendTime)){
            try {
                mFormatDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(mSendTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /*
   * 设置国际用车当前城市id
   *
   * */
    public void setInterCityId(String id) {
        mCurrentCityId = id;
    }
    /*
    *设置当前城市名字
    *
    */
    public void setInterCityName(String name) {
        mCurrentCityName=name;
    }

    /**
     * Longitude comes first, then latitude, matching the fragment's call.
     */
    public void setStartPoint(String lo, String la) {
        mStartLa=la;
        mStartLo=lo;
    }

    /**
     * The fragment passes the airport's area name as airDetail; it is sent as arriveLocation,
     * while mEndAirport, the text view's text, is sent as airport.
     */
    public void setEndAirPortInfo(String lo, String la,String airCode,String airDetail) {
        mEndLa=la;
        mEndLo=lo;
        mAirLineCode=airCode;
        mEndAddress=airDetail;
    }

    /**初始化服务状态，服务不可用时不允许选择出发地点**/
    public void initServiceStatus() {
        String url = ApiUrls.indexEnableTypeUrl();
        PaxOk.post(url).execute(new JsonBeanCallback<InterServiceStatusResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Hiding before each attempt means a retry starts with the banner gone and shows
                // it again only if this attempt fails.
                mView.hideInterStatusError();
            }

            @Override
            public void onSuccess(InterServiceStatusResponse interServiceStatusResponse, Call call, Response response) {
                // A missing body or data section is handled like a network error: banner shown and
                // retry registered.
                if (interServiceStatusResponse == null || interServiceStatusResponse.data == null) {
                    mView.showInterStatusError();
                    mTroubleshooters.register("interServiceStatus", new Runnable() {
                        @Override
                        public void run() {
                            initServiceStatus();
                        }
                    });
                } else {
                    switch (interServiceStatusResponse.responseCode) {
                        case INTER_REQUEST_SUCCESS:
                            // 请求成功的情况
                            if (interServiceStatusResponse.data.serviceTypes == null || interServiceStatusResponse.data.serviceTypes.isEmpty()) {
                                break;
                            }
                            mServiceList = interServiceStatusResponse.data.serviceTypes;
                            // If several entries carry tag 26, the last one wins.
                            for (int i = 0; i < mServiceList.size(); i++) {
                                // 寻找出当前服务类型的状态进行判断
                                if (String.valueOf(26).equals(interServiceStatusResponse.data
                                        .serviceTypes.get(i).tag)) {
                                    mServiceStatus = String.valueOf(mServiceList.get(i).enable);
                                }
                            }
                            break;
                        default:
                            // 请求失败的情况
                            mView.showInterStatusError();
                            mTroubleshooters.register("interServiceStatus", new Runnable() {
                                @Override
                                public void run() {
                                    initServiceStatus();
                                }
                            });
                            break;
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // 请求失败的情况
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
    /** 服务状态故障的处理方法**/
    public void interStatusTroubleShoot() {
        // The retry is removed as it runs, and each failure path registers a new one, so every
        // failure allows one retry tap.
        mView.hideInterStatusError();
        mTroubleshooters.runAndRemove("interServiceStatus");
    }

/*
* 初始化送机基础信息及提示
* */
    public void initSendData() {
        // On success the server's city replaces the current one and its hour and month values set
        // the date window; on failure the defaults of 48 hours and 3 months remain.
        String url = ApiUrls.indexTipUrl();
        PaxOk.post(url)
                .execute(new JsonBeanCallback<InterBaseInfoResponse>(getContext()) {
                    @Override
                    public void onSuccess(InterBaseInfoResponse interBaseInfoResponse, Call call, Response response) {
                        if (interBaseInfoResponse==null){
                            showToast(getString(R.string.home_inter_check_info_failed));
                        }else {
                            if (interBaseInfoResponse.data != null) {
                                mCurrentCityName = interBaseInfoResponse.data.name;
                                mCurrentCityId = String.valueOf(interBaseInfoResponse.data.cityId);
                                mView.showHintTip(interBaseInfoResponse.data.indexTip);
                                if (interBaseInfoResponse.data.beginDate != null) {
                                    mDefaultAddHour = interBaseInfoResponse.data.beginDate.hour;
                                }
                                if (interBaseInfoResponse.data.endDate != null) {
                                    mDefaultAddMonth = interBaseInfoResponse.data.endDate.month;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(getString(R.string.home_inter_check_info_failed));
                    }
                });
    }
    /*
    * 点击查询请求车辆
    * */
    public void queryCarType() {
        // Sends the stored form state; both points are built as latitude then longitude, for
        // example "31.2" and "121.4" give "31.2,121.4", while the service time is reformatted to
        // yyyy-MM-dd HH:mm.
        EventTracker.reportEventWithLabel(getContext(),
                EventTracker.getInternationalServiceType(mServiceType), "查询车型");
        String url = ApiUrls.v2CarQueryUrl();
        PostRequest postRequest = PaxOk.post(url);

        postRequest.params("serviceTime", formatDate(mFormatDate), new boolean[0])
                .params("departLocation", mStartAddress, new boolean[0])
                .params("arriveLocation", mEndAddress, new boolean[0])
                .params("departLocationPoint", mStartLa+","+mStartLo, new boolean[0])
                .params("arriveLocationPoint", mEndLa+","+mEndLo, new boolean[0])
                .params("airportCode", mAirLineCode, new boolean[0])
                .params("serviceType", 26, new boolean[0])
                .params("cityId", mCurrentCityId, new boolean[0])
                .params("airport", mEndAirport, new boolean[0])
                .execute(new JsonBeanCallback<IntlMotorTypeResponse>(getContext()) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog opened here is closed in onAfter.
                        showPDialog();
                    }

                    @Override
                    public void onSuccess(IntlMotorTypeResponse intlMotorTypeResponse, Call call, Response response) {
                        if (intlMotorTypeResponse==null){
                            showToast(getString(R.string.home_inter_check_car_type_failed));
                        }else {

                          // Any code other than INTER_REQUEST_SUCCESS shows the server's message.
                          if (intlMotorTypeResponse.responseCode!=INTER_REQUEST_SUCCESS){
                              // 请求失败
                              showToast(intlMotorTypeResponse.responseMessage);
                              }else {
                              // 请求成功进入车型集合页面
                              startSelectCar(intlMotorTypeResponse);
                          }
                        }
                    }

                    @Override
                    public void onAfter(@Nullable IntlMotorTypeResponse intlMotorTypeResponse, @Nullable Exception e) {
                        super.onAfter(intlMotorTypeResponse, e);
                        closePDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(getString(R.string.home_inter_check_info_failed));
                    }
                });





    }
    /*
    * 查询车型后点击查询进行传值
    * */
    private void startSelectCar(IntlMotorTypeResponse queryCarBean) {
        // Hands the car-selection screen the response together with the same form values that were
        // sent, with the booking date in the request's format.
        IntlQueryCarBean intlQueryCarBean=new IntlQueryCarBean();
        intlQueryCarBean.mQueryCarBean=queryCarBean;
        intlQueryCarBean.mType=26;
        intlQueryCarBean.mBookingDate=formatDate(mFormatDate);
        intlQueryCarBean.mStartAddr=mStartAddress;
        intlQueryCarBean.mEndAddr=mEndAirport;
        intlQueryCarBean.mAirportCode=mAirLineCode;
        intlQueryCarBean.mCityId=mCurrentCityId;
        intlQueryCarBean.mDepartLat=mStartLa;
        intlQueryCarBean.mDepartLon=mStartLo;
        intlQueryCarBean.mArriveLat=mEndLa;
        intlQueryCarBean.mArriveLon=mEndLo;
        InterSelectCarActivity.start(getContext(), intlQueryCarBean);
    }

    public void goInterLocPickerActivity() {
        // Only status "1" opens the picker, with request code 124, which the fragment's
        // onActivityResult handles.
        if (INTER_STATUS.equals(mServiceStatus)) {
            LocationPickerActivity.start(getContext(), mCurrentCityId, mCurrentCityName, mServiceType, true, 124);
        } else {
            mView.showTipAlert(getString(R.string.home_inter_service_status));
        }
    }

    public void isShowDatePicker() {
        // Enforces the order: the start address, then the airport, before the date picker.
        if (TextUtils.isEmpty(mStartAddress)){
            showToast(getString(R.string.home_hint_select_up_address));
        }else if (TextUtils.isEmpty(mEndAirport)){
            showToast(getString(R.string.home_hint_select_down_address));
        }else {
            mView.showSendDataDialog();
        }
    }

    public void goAirportListActivity() {
        if (TextUtils.isEmpty(mStartAddress)){
            showToast(getString(R.string.home_hint_select_up_address));
        }else {
            // Request code 123 is matched in the fragment's onActivityResult; the current airport
            // text is passed along.
            InterSelectTerminalActivity.startForResult(getContext(), mCurrentCityName, String.valueOf(mCurrentCityId), mEndAirport, 123);
        }
    }
    /**
     * The server takes yyyy-MM-dd HH:mm, while the screen shows yyyy/MM/dd HH:mm.
     */
    private String formatDate(Date date) {
        return DateUtils.format(date, "yyyy-MM-dd HH:mm");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchOrderSuccess(DispatchOrderEvent event) {
        // Orders of other service types leave this form untouched.
        if (mServiceType == event.mServiceType) {
            mView.resetOrderMsg();
        }
    }
}
