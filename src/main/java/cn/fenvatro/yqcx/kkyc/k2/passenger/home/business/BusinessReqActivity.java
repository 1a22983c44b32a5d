/*
 * Fills the business use-car form from the ReqHomeData that start puts in the bundle, passes user
 * actions to BusinessReqPresenter, and shows what the presenter reports back through the
 * BusinessView methods. initObjects depends on the views from findViews and the data from
 * parseBundle. Picker screens answer through onActivityResult, told apart by request code. This
 * screen holds the passengers, the stops, the charter days and the reason itself and copies them
 * into one ApplySubmitData when the user submits.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.StartNewTripEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.ChoosePassengerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.adapter.MidWayAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ApplySubmitData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.PassengerData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.UseReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.UserDefinedResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.WayPointEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.orderdetail.OrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.orderdetail.OrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget.CalendarPickDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget.PickLocationLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget.ReasonPickDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.datepicker.DatePickerDialog;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The business use-car application form: start and end, time, reason, the passengers (from the
 * company contact book), remark, the car types and the estimate (OrderDetailLayout), the stops on
 * the way and, for a whole-day charter, its days; submitting sends the application for approval.
 */
public class BusinessReqActivity extends BaseActivityWithUIStuff implements BusinessContract.BusinessView {
    /**
     * Bundle key under which start stores the parcel and parseBundle reads it back; the two must
     * match.
     */
    private static final String KEY_REQ_HOME_DATA = "req_home_data";
    /**
     * Request codes that tell onActivityResult which picker answered; each must stay distinct.
     */
    private static final int REQUEST_BEGIN_LOCATION = 101;
    private static final int REQUEST_END_LOCATION = 102;
    private static final int REQUEST_MIDWAY_LOCATION = 103;
    private static final int REQUEST_PASSENGERS = 104;

    /** Which estimate row counts for the total: 1 when the trip includes the way back, else 0. */
    public int isBack;
    /** Whether the company bears the driver's meals (day charter). */
    public boolean isChoiceDriverMeal;
    /** The days chosen for a day charter, as yyyy-MM-dd. */
    public List<String> choiceDateList = new ArrayList<>();
    public OrderDetailLayout mDetailLayout;

    private ReqHomeData mReqHomeData;
    private BusinessReqPresenter mPresenter;
    private PickLocationLayout mPickLocationLayout;
    private TextView mTvOrderDate;
    private TextView mTvRentalDate;
    private RecyclerView mMidwayList;
    private MidWayAdapter mMidWayAdapter;
    /**
     * The same list instance is handed to the adapter in initObjects and edited in place here,
     * each edit followed by notifyDataSetChanged.
     */
    private final List<WayPointEntity> mWayPoints = new ArrayList<>();
    private TextView mTvDateError;
    private TextView mTvServiceType;
    private TextView mTvServiceTypeError;
    private TextView mTvReason;
    private TextView mTvPassengers;
    /**
     * Replaced as a whole by the passenger picker's result, and read at submit for names and
     * phones.
     */
    private ArrayList<ContactItem> mPassengers = new ArrayList<>();
    /**
     * This screen only passes this list to the passenger picker and stores the list the picker
     * returns; it never reads the entries itself.
     */
    private ArrayList<String> mSetContactList = new ArrayList<>();
    private TextView mTvMeal;
    private TextView mTvTotalPrice;
    private EditText mEtComment;
    private Button mBtnSubmit;
    private ReasonPickDialog mReasonPickDialog;
    private UseReasonResponse.ReasonEntity mSelectedReason;
    private UserDefinedResponse mUserDefined;
    private EstimateFeeResponse mEstimateFee;
    /**
     * Last total set by updateTotalPrice; submit sends it through String.valueOf, so with no
     * estimate yet it goes as "0.0".
     */
    private double mTotalPrice;

    /**
     * Packs reqHomeData into the bundle; newActivity is passed straight on to ActivityLauncher.
     */
    public static void start(Context context, boolean newActivity, ReqHomeData reqHomeData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_REQ_HOME_DATA, reqHomeData);
        ActivityLauncher.start(context, BusinessReqActivity.class, newActivity, bundle);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_business_req;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // A missing bundle or parcel falls back to an empty ReqHomeData, so mReqHomeData itself is
        // never null afterwards.
        mReqHomeData = bundle != null ? (ReqHomeData) bundle.getParcelable(KEY_REQ_HOME_DATA) : null;
        if (mReqHomeData == null) {
            mReqHomeData = new ReqHomeData();
        }
        // A pick-up starts at the flight's airport or the train's station.
        if (mReqHomeData.getBeginInfo() == null && mReqHomeData.getAirEntity() != null) {
            AirPortResponse.AirPlaneEntity air = mReqHomeData.getAirEntity();
            mReqHomeData.setBeginInfo(place(air.airportName, air.cityName, air.locationLo, air.locationLa));
        } else if (mReqHomeData.getBeginInfo() == null && mReqHomeData.getTrainEntity() != null) {
            TrainResponse.TrainEntity train = mReqHomeData.getTrainEntity();
            mReqHomeData.setBeginInfo(place(train.name, train.cityName, train.locationLo, train.locationLa));
        }
        // The airport drop-off hands its airport as the destination's address alone.
        PoiInfoBean end = mReqHomeData.getEndInfo();
        if (end != null && TextUtils.isEmpty(end.name)) {
            end.name = end.address;
        }
    }

    private static PoiInfoBean place(String name, String city, String lng, String lat) {
        PoiInfoBean poi = new PoiInfoBean();
        poi.name = name;
        poi.address = name;
        poi.city = city;
        poi.location = new OkLocationInfo.LngLat(CoordinateParser.toDouble(lng), CoordinateParser.toDouble(lat));
        return poi;
    }

    @Override
    protected void findViews() {
        mPickLocationLayout = (PickLocationLayout) findViewById(R.id.business_req_pick_location);
        mTvOrderDate = (TextView) findViewById(R.id.business_req_order_date);
        mTvRentalDate = (TextView) findViewById(R.id.business_req_rental_date);
        mMidwayList = (RecyclerView) findViewById(R.id.business_req_midway_list);
        mTvDateError = (TextView) findViewById(R.id.business_req_order_date_error);
        mTvServiceType = (TextView) findViewById(R.id.business_req_service_type);
        mTvServiceTypeError = (TextView) findViewById(R.id.business_req_service_type_error);
        mTvReason = (TextView) findViewById(R.id.business_req_reason);
        mTvPassengers = (TextView) findViewById(R.id.business_req_passengers);
        mTvMeal = (TextView) findViewById(R.id.business_req_meal);
        mEtComment = (EditText) findViewById(R.id.business_req_comment);
        mTvTotalPrice = (TextView) findViewById(R.id.business_req_total_price);
        mDetailLayout = (OrderDetailLayout) findViewById(R.id.business_req_order_detail);
        mBtnSubmit = (Button) findViewById(R.id.business_req_submit);
    }

    @Override
    protected void initObjects() {
        // The detail layout and its presenter point at each other, and the same detail presenter
        // is also handed to BusinessReqPresenter.
        OrderDetailPresenter detailPresenter = new OrderDetailPresenter(mDetailLayout, getSupportFragmentManager());
        mDetailLayout.setPresenter(detailPresenter);
        mPresenter = new BusinessReqPresenter(this, detailPresenter, mReqHomeData);
        mReasonPickDialog = ReasonPickDialog.newInstance();
        mMidWayAdapter = new MidWayAdapter(mWayPoints);
        mMidwayList.setLayoutManager(new LinearLayoutManager(this));
        mMidWayAdapter.bindToRecyclerView(mMidwayList);
    }

    @Override
    protected void initData() {
        PoiInfoBean begin = mReqHomeData.getBeginInfo();
        PoiInfoBean end = mReqHomeData.getEndInfo();
        if (begin != null) {
            showBeginLocationText(begin.name);
        }
        if (end != null) {
            showEndLocationText(end.name);
        }
        // An estimate is asked for here only when both ends are already known.
        if (begin != null && end != null) {
            // A ride now (no date handed) is estimated for now.
            long date = mReqHomeData.getOrderDate();
            // For example, a stored order date of 0 gives new Date(), so the estimate is for the
            // present moment; any positive millisecond value is used as it is.
            mPresenter.getEstimatePrice(begin.location, end.location, date > 0 ? new Date(date) : new Date());
        }
        // The city, the location and (for day charters) the earliest start follow in the
        // presenter's onLogin, which the sticky login event runs once the presenter is created.
        mPresenter.getUserDefined();
        // Only a whole-day charter (6) is booked over chosen days.
        mTvRentalDate.setVisibility(mReqHomeData.getServiceType() == 6 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        mPickLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toBeginLocationPickerActivity(REQUEST_BEGIN_LOCATION);
            }
        });
        mPickLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toEndLocationPickerActivity(REQUEST_END_LOCATION);
            }
        });
        mPickLocationLayout.setOnAddSiteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toMidwayPickerActivity(REQUEST_MIDWAY_LOCATION);
            }
        });
        mMidWayAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built on mWayPoints, so its position is also the index in this
                // list; the full refresh then redraws every row.
                mWayPoints.remove(position);
                mMidWayAdapter.notifyDataSetChanged();
            }
        });
        mTvRentalDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarPickDialog();
            }
        });
        mTvOrderDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });
        mTvReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getUseReason(true);
            }
        });
        mTvPassengers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are required only when the company setting is "1"; until
                // getUserDefined answers, mUserDefined is null and none are required.
                boolean dutyNeed = mUserDefined != null && "1".equals(mUserDefined.getPositionRequired());
                ChoosePassengerActivity.start(BusinessReqActivity.this, REQUEST_PASSENGERS, mPassengers, dutyNeed, mSetContactList);
            }
        });
        mReasonPickDialog.setOnSelectedListener(new SelectionListener<UseReasonResponse.ReasonEntity>() {
            @Override
            public void onSelected(UseReasonResponse.ReasonEntity item) {
                // The reason's code and label both go into the submission, but only the label is
                // shown.
                mSelectedReason = item;
                mTvReason.setText(item.label);
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The presenter's checks run first; if they fail, nothing is built or sent. Each passenger is
     * reduced to name and phone, while the stops, the plane entity, the comment, the return flag
     * and the total go as this screen holds them.
     */
    private void submit() {
        if (!mPresenter.canSubmit()) {
            return;
        }
        ApplySubmitData data = new ApplySubmitData();
        data.setCarList(mDetailLayout.getChoiceCar());
        List<PassengerData> riders = new ArrayList<>();
        for (ContactItem item : mPassengers) {
            PassengerData rider = new PassengerData();
            rider.name = item.getName();
            rider.phone = item.getPhone();
            riders.add(rider);
        }
        data.setContactList(riders);
        data.setWayPointEntities(mWayPoints);
        data.setAirPlaneEntity(mReqHomeData.getAirEntity());
        data.setTotalEstimatedAmount(String.valueOf(mTotalPrice));
        data.setComment(mEtComment.getText().toString().trim());
        // For example, a trip that includes the way back sends 1 and a one-way trip sends 0,
        // matching the estimate row used for the total.
        data.setIncludeBack(isBack);
        // Without a chosen reason, both reason fields stay unset.
        if (mSelectedReason != null) {
            data.setApplyReason(mSelectedReason.code);
            data.setApplyReasonDesc(mSelectedReason.label);
        }
        // The days were sorted in showCalendarPickDialog, so they are sent earliest first as one
        // comma-joined string; with no days picked the field stays unset.
        if (!choiceDateList.isEmpty()) {
            data.setRentalDate(TextUtils.join(",", choiceDateList));
        }
        mPresenter.businessApplySubmit(data);
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        // The base class still sees every result; this method returns false for the results it
        // does not use.
        super.onActivityResult(requestCode, resultCode, data, handled);
        // A cancelled picker, or one that sent no extras, changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return false;
        }
        if (requestCode == REQUEST_PASSENGERS) {
            // The picker returns the whole selection, which replaces the old one; the names are
            // then joined with 、 for display.
            mPassengers = data.getParcelableArrayListExtra(ChoosePassengerActivity.SELECTED_ITEMS);
            mSetContactList = (ArrayList<String>) data.getSerializableExtra("mSetContactList");
            List<String> names = new ArrayList<>();
            for (ContactItem item : mPassengers) {
                names.add(item.getName());
            }
            mTvPassengers.setText(TextUtils.join("、", names));
            return true;
        }
        // All three location pickers answer under the same "lat_lng" key, so only the request code
        // tells them apart.
        PoiInfoBean poiInfo = data.getExtras().getParcelable("lat_lng");
        if (poiInfo == null) {
            return false;
        }
        switch (requestCode) {
            case REQUEST_BEGIN_LOCATION:
                mPresenter.notifyBeginAddressChanged(poiInfo);
                return true;
            case REQUEST_END_LOCATION:
                mPresenter.notifyEndLocationChanged(poiInfo);
                return true;
            case REQUEST_MIDWAY_LOCATION:
                // Latitude is passed before longitude here, each as a string, unlike place, which
                // takes longitude first.
                mWayPoints.add(new WayPointEntity(poiInfo.name, String.valueOf(poiInfo.location.mLatitude),
                        String.valueOf(poiInfo.location.mLongitude)));
                mMidWayAdapter.notifyDataSetChanged();
                return true;
        }
        // Unknown request codes fall through as unhandled.
        return false;
    }

    /**
     * The label always shows two decimals, so 12.3 appears as "12.30"; Locale.CHINA keeps "." as
     * the decimal separator, while the raw double is kept for submit.
     */
    public void updateTotalPrice(double totalPrice) {
        mTotalPrice = totalPrice;
        mTvTotalPrice.setText(String.format(Locale.CHINA, "%.2f", totalPrice));
    }

    public void updateCarFee(EstimateFeeResponse fee) {
        mEstimateFee = fee;
    }

    /**
     * The new-trip event is posted before the form closes; showCommitSuccess and gotoOrderPending
     * also end here and do not use the order result.
     */
    @Override
    public void submitSuccess() {
        EventBus.getDefault().post(new StartNewTripEvent());
        finish();
    }

    @Override
    public void hideStartDateError() {
        mTvDateError.setVisibility(View.GONE);
    }

    @Override
    public void showStartDateError() {
        mTvDateError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideServiceTypeError() {
        mTvServiceTypeError.setVisibility(View.GONE);
    }

    @Override
    public void showServiceTypeError() {
        mTvServiceTypeError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDatePickDialog() {
        DatePickerDialog dialog = new DatePickerDialog();
        // The earliest allowed start comes from the presenter; when it has none, the picker keeps
        // its own default.
        Date start = mPresenter.getStartDate();
        if (start != null) {
            dialog.setStartDate(start);
        }
        dialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date beginDate, Date endDate) {
                // beginDate is the earliest start the picker allowed; endDate is the one picked.
                mPresenter.notifyOrderDateHasChanged(endDate, BusinessReqPresenter.USE_TIME);
            }
        });
        dialog.show(getSupportFragmentManager(), "business_date_picker");
    }

    /** The days of a whole-day charter; the boarding time moves to the first of them. */
    private void showCalendarPickDialog() {
        CalendarPickDialog dialog = CalendarPickDialog.newInstance();
        dialog.setDefaultList(choiceDateList);
        dialog.setOnSelectedListener(new CalendarPickDialog.OnDatesSelectedListener() {
            @Override
            public void onDatesSelected(List<String> dateList) {
                // A copy of the picked days is sorted; yyyy-MM-dd strings sort in date order, so
                // index 0 is the earliest day.
                choiceDateList = new ArrayList<>(dateList);
                Collections.sort(choiceDateList);
                mTvRentalDate.setText(TextUtils.join(",", choiceDateList));
                // The boarding time moves only if the form already has an order date; an empty
                // pick leaves it unchanged.
                if (!choiceDateList.isEmpty() && mPresenter.getOrderDate() != null) {
                    mPresenter.notifyOrderDateHasChanged(choiceDateList.get(0), BusinessReqPresenter.USE_DATE);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "business_calendar_picker");
    }

    @Override
    public void showReasonDialog() {
        // Keeps the same dialog fragment from being shown twice when the reason is tapped again.
        if (!mReasonPickDialog.isShowing()) {
            mReasonPickDialog.show(getSupportFragmentManager(), ReasonPickDialog.TAG);
        }
    }

    @Override
    public void setUseReason(List<UseReasonResponse.ReasonEntity> reasons) {
        mReasonPickDialog.updateReasonPickDialogPickerUI(reasons);
    }

    @Override
    public void setUseDefine(UserDefinedResponse userDefined) {
        mUserDefined = userDefined;
    }

    @Override
    public void showOrderDateText(String dateText) {
        mTvOrderDate.setText(dateText);
    }

    @Override
    public void showBeginLocationText(String locationText) {
        mPickLocationLayout.setBeginLocationText(locationText);
    }

    @Override
    public void showEndLocationText(String locationText) {
        mPickLocationLayout.setEndLocationText(locationText);
    }

    @Override
    public void showServiceTypeText(String mTagType) {
        mTvServiceType.setText(mTagType);
    }

    @Override
    public void mealChanged(String mealStandard, String fee) {
        // Shows the meal standard and the fee on one line, separated by a single space.
        mTvMeal.setText(mealStandard + " " + fee);
    }

    @Override
    public void refreshPayFlag() {
    }

    /**
     * Commit errors, driver-pay alerts, driver-choice limits and balance problems all reach the
     * user only as plain toasts on this screen.
     */
    @Override
    public void showCommitError(String message) {
        showToast(message);
    }

    @Override
    public void showCommitSuccess(OrderResult result) {
        submitSuccess();
    }

    @Override
    public void gotoOrderPending(OrderResult orderResult) {
        submitSuccess();
    }

    @Override
    public void showAlertDriverPay(String message, Runnable runnable) {
        showToast(message);
    }

    @Override
    public void showCanNotSelectDriver(String message) {
        showToast(message);
    }

    @Override
    public void showAccountNoMoney(String message) {
        showToast(message);
    }

    /**
     * The presenter's loading state maps onto the base activity's progress dialog.
     */
    @Override
    public void showLoadingDialog() {
        showPDialog();
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }
}
