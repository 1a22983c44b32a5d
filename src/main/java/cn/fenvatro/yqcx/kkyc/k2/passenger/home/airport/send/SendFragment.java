/*
 * Runs the booking screen for a ride to an airport. Taps on the date row, flight row, start and
 * end locations and the commit button go to a SendPresenter. That presenter receives this fragment
 * as its view and calls back into the show methods to set texts, enable or disable the commit
 * button and open dialogs. Passenger and driver choices go to an OrderDetailSettingPresenter that
 * is shared with the SendPresenter; fare estimates come back through the EstimateCallback methods.
 * Picker activities return through onActivityResult, where the request code decides which
 * presenter method gets the result. initObjects relies on the views from findViews and the flag
 * from parseBundle, and the listeners rely on the objects built in initObjects.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.AirportDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.AirportPickDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.PickLocationLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SendFragment extends BaseFragmentWithUIStuff implements SendView, ContainerListener, OrderDetailSettingContract.EstimateCallback {

    private PickLocationLayout mLocationLayout;

    /**
     * Stays null until initObjects runs, which is why onCityChange checks it before forwarding.
     */
    private SendPresenter mPresenter = null;

    private OrderDetailSettingLayout mDetailSettingLayout;

    /**
     * The same instance is passed to SendPresenter, so the fragment and the send presenter drive
     * one shared set of order settings.
     */
    private OrderDetailSettingPresenter mDetailSettingPresenter = null;

    private LinearLayout mPlaneNumParentLayout = null;
    private Button mCommitBtn;
    /**
     * Comes from the "isConnect" argument, defaults to false, and is only handed to
     * SendPresenter's constructor.
     */
    private boolean isConnect;
    private TextView mPlaneNumTextView;
    private TextView mTakeOffDateSubTextView;
    private ImageView mClearPlaneNumBtn;
    /**
     * Created once and reused; showDatePickDialog sets fresh start, end and default dates every
     * time it is opened.
     */
    private AirportDatePickerDialog mDatePickerDialog;
    private LinearLayout mOrderDateLayout = null;
    private LinearLayout mPlaneNumLayout = null;
    private LinearLayout mLocationDetailContainer = null;
    private TextView mOrderDateText = null;
    /**
     * Created once; its airport list is filled later by loadAirportDataList, and its item clicks
     * set the destination.
     */
    private AirportPickDialog mAirportPickDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_send_airport;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        // Without arguments isConnect keeps its default of false.
        if (bundle != null) {
            isConnect = bundle.getBoolean("isConnect", false);
        }
    }

    @Override
    protected void findViews() {
        mOrderDateLayout = (LinearLayout) findViewById(R.id.send_airport_make_order_time_layout);
        mPlaneNumLayout = (LinearLayout) findViewById(R.id.send_airport_airline_num_layout);
        mTakeOffDateSubTextView = (TextView) findViewById(R.id.send_airport_airline_take_off_time);
        mPlaneNumTextView = (TextView) findViewById(R.id.send_airport_airline_num);
        mOrderDateText = (TextView) findViewById(R.id.send_airport_order_time_text);
        mLocationLayout = (PickLocationLayout) findViewById(R.id.send_airport_pick_location);
        mDetailSettingLayout = (OrderDetailSettingLayout) findViewById(R.id.send_airport_order_detail);
        mPlaneNumParentLayout = (LinearLayout) findViewById(R.id.send_airport_airline_layout);
        mCommitBtn = (Button) findViewById(R.id.send_airport_commit_order);
        mClearPlaneNumBtn = (ImageView) findViewById(R.id.send_airport_clear_airline_num);
        mLocationDetailContainer = (LinearLayout) findViewById(R.id.send_airport_location_detail_container);
    }

    @Override
    protected void initObjects() {
        mDatePickerDialog = new AirportDatePickerDialog();
        mAirportPickDialog = AirportPickDialog.newInstance(5);
        // The detail-settings presenter must exist before SendPresenter, which takes it as a
        // constructor argument; the layout gets its presenter and this fragment as estimate
        // callback first.
        mDetailSettingPresenter = new OrderDetailSettingPresenter(mDetailSettingLayout, getChildFragmentManager());
        mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
        mDetailSettingLayout.setExposedView(this);
        mPresenter = new SendPresenter(this, mDetailSettingPresenter, isConnect);
    }

    @Override
    protected void initData() {
        ViewCompat.setElevation(mPlaneNumParentLayout, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLocationDetailContainer, getResources().getDimension(R.dimen.elevation));

        // Only fixed settings are applied here; the date bounds depend on the presenter and are
        // set when the dialog opens.
        mDatePickerDialog.setShowDays(30);
        mDatePickerDialog.setShowTitle(getString(R.string.use_car_time_loc));
    }

    @Override
    protected void setListener() {
        mOrderDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });
        mDatePickerDialog.setOnSelectedListener(new AirportDatePickerDialog.OnSelectedListener() {
            @Override
            public void onSelected(Date startDate, Date selectedDate) {
                // Only the picked date is forwarded; the range start (startDate) the dialog
                // reports is ignored.
                mPresenter.notifySendDateHasChanged(selectedDate, false);
            }
        });
        mPlaneNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 102 comes back in onActivityResult, where the returned flight info
                // is passed to notifyPlaneNumHasChanged.
                mPresenter.gotoAirlinePickerActivity(102);
            }
        });
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.commitOrder();
            }
        });
        mLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), "选择目的地地址");
                // The check keeps the dialog fragment from being shown a second time while it is
                // already open.
                if (!mAirportPickDialog.isShowing())
                    mAirportPickDialog.show(getChildFragmentManager(), "AirPortDialog");
            }
        });
        mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(5, "107"));
                // Request code 105 returns a PoiInfoBean that onActivityResult hands to
                // onBeginAddSelect.
                mPresenter.gotoBeginLocationPickerActivity(105);
            }
        });
        mAirportPickDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSuffix(5, "118"));
                // The cast assumes the dialog's adapter holds AirportsEntity items; the presenter
                // is told the new destination before the dialog closes.
                AirportsEntity airportsEntity = (AirportsEntity) adapter.getData().get(position);
                mPresenter.notifyEndLocationChanged(airportsEntity);
                mAirportPickDialog.dismiss();
            }
        });
        mClearPlaneNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null clears the flight; showAirportTokenOff uses the same call after its
                // dialog is confirmed.
                mPresenter.notifyPlaneNumHasChanged(null);
            }
        });

    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Commit is enabled only when the parsed estimate is above zero, e.g. "35.5" enables it
        // while "0" disables it.
        if (cn.xuhao.android.lib.utils.CoordinateParser.parseDouble(estimateFee) > 0.0) {
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Any cleared estimate disables commit until showEstimateInfo reports a positive fare
        // again.
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showEstimateError() {
        mCommitBtn.setEnabled(false);
    }

    /**
     * A successful car-type load leaves the button alone; only a failure disables it.
     */
    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {

    }

    @Override
    public void showLoadCarTypeError() {
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        // The payment change is forwarded so the send presenter can react to the new pay type.
        mPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // Only the start of an estimate (inProgress true) disables the button; it is re-enabled by
        // showEstimateInfo, not when the estimate ends.
        if (inProgress) {
            mCommitBtn.setEnabled(false);
        }
    }

    /**
     * @param canClick the btn is clickable
     */
    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Changes clickability, not the enabled state, so the button can look enabled yet ignore
        // taps while this is false.
        mCommitBtn.setClickable(canClick);
    }

    @Override
    public void showCommitSuccess(OrderResult result) {
        // A returnCode of 0 opens the dispatch screen; any other code is handed to
        // OrderSubmitSolution together with the presenter's order-submit presenter.
        if (result.returnCode == 0) {
            gotoOrderPending(result);
        } else {
            OrderSubmitSolution.create(result, this, mPresenter.getOrderSubmitPresenter()).execute();
        }
    }

    @Override
    public void showCommitError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage))
            showToast(errorMessage);
        // The button is re-enabled after a failed submit so the user can try again.
        mCommitBtn.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String errorMessage) {
        // The dialog cannot be cancelled; the first action opens adding a credit card, the second
        // opens the account screen, and each dismisses the dialog first.
        DialogHelper.showUncancelableDialogRes(getContext(), R.string.txt_tip, errorMessage
                , R.string.home_go_bind_credit_card, R.string.home_go_charge_short, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        CreditCardAddStepOneActivity.start(getContext(), false);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        MyAccountActivity.start(getActivity(), false);
                    }
                });
    }

    @Override
    public void showCanNotSelectDriver(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage))
            showToast(errorMessage);
    }

    @Override
    public void showAlertDriverPay(String errorMessage, final Runnable onComfirm) {
        DialogHelper.showConfirmDialogRes(getActivity(), errorMessage
                , R.string.home_app_accept, R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // The caller's action runs before the dialog is dismissed.
                        onComfirm.run();
                        dialog.dismiss();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showLoadingDialog() {
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult result) {
        // Request code 120 returns a ChooseOtherDriver result that onActivityResult handles.
        DispatchOrderActivity.start(getActivity(), result, 120);
    }

    @Override
    public void refreshPayFlag() {
        // Asks the detail-settings presenter to refresh after the business status changes.
        mDetailSettingPresenter.notifyBizStatusChanged();
    }

    public void showDatePickDialog() {
        // The dialog is opened only once at a time; before it opens, start, end and default dates
        // are set from the current time and the presenter's send dates.
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
            //setTimeZoneSHanghai
            String timeZone = TimeZone.getDefault().getID();
            DateUtils.setShanghaiTimeZone();
            Date currentDate = new Date();
            mDatePickerDialog.setStartDate(currentDate);
            mDatePickerDialog.setEndDate(mPresenter.getSendEndDate());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getSendDate());

            // 设置回原来的时区 timeZone
            DateUtils.setTimeZone(timeZone);
            // The dialog is shown only after the previous time zone is restored.
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");
            EventTracker.reportEventWithLabel(getActivity(), "时间", EventTracker.getServiceType(5));
        }
    }

    public void showSendDateText(String dateText) {
        mOrderDateText.setText(dateText);
    }

    public void showSendPlaneNum(String planeNum, String timePoint) {
        // The flight number is shown in upper case, e.g. "ab123" becomes "AB123".
        mPlaneNumTextView.setText(planeNum.toUpperCase());
        mTakeOffDateSubTextView.setText(timePoint);
        // The clear button stays visible only while both the flight number and the time text are
        // non-empty; it is made invisible rather than removed, so the row keeps its layout.
        if (TextUtils.isEmpty(planeNum) || TextUtils.isEmpty(timePoint)) {
            mClearPlaneNumBtn.setVisibility(View.INVISIBLE);
        } else {
            mClearPlaneNumBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with extras are handled. Codes 102, 105 and 120 match the
        // requests made in this class; 100, 107 and 108 are not started in this class.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null)
                switch (requestCode) {
                    case 107:
                        onPaxSelect((SelectContact) extras.getParcelable("pax_selector"));
                        break;
                    case 100:
                        CityEntity cityEntity = extras.getParcelable("PICK_CITY_RESULT");
                        // The picked city is reduced to its ID before the presenter sees it.
                        mPresenter.notifyEndCityHasChanged(cityEntity.getCityId());
                        break;
                    case 105:
                        onBeginAddSelect((PoiInfoBean) extras.getParcelable("lat_lng"));
                        break;
                    case 102:
                        AirPortResponse.AirPlaneEntity airPlaneEntity = (AirPortResponse.AirPlaneEntity) extras.getParcelable("air_line_info_result");
                        mPresenter.notifyPlaneNumHasChanged(airPlaneEntity);
                        break;
                    case 108:
                        // A null driver list is ignored by onDriverSelect.
                        onDriverSelect(extras.<DriverBean>getParcelableArrayList("drivers"));
                        break;
                    case 120:
                        ChooseOtherDriver dispatchCardResult = extras.getParcelable("ChooseOtherDriver");
                        // The prompt appears only when the dispatch result asks to choose another
                        // driver.
                        if (dispatchCardResult != null && dispatchCardResult.chooseOther) {
                            chooseOtherDriver();
                        }
                        break;
                }
        }
    }

    private void chooseOtherDriver() {
        // The dialog cannot be cancelled; accepting resubmits the order, while the negative button
        // only closes the dialog.
        DialogHelper.showUncancelableDialogRes(getContext(), R.string.txt_tip, getString(R.string.home_dispatch_order_no_driver_response)
                , R.string.home_app_accept, R.string.common_security_alert_negative_btn, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        // The selected drivers are cleared with an empty list before commitOrder,
                        // so the resubmitted order carries no chosen driver.
                        mDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<DriverBean>());
                        mPresenter.commitOrder();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void onDriverSelect(ArrayList<DriverBean> list) {
        // A null list leaves the current driver selection unchanged.
        if (list == null) {
            return;
        }
        mDetailSettingPresenter.notifySelectDriverHasChanged(list);
    }

    private void onPaxSelect(SelectContact selectContact) {
        // A null contact leaves the current passenger unchanged.
        if (selectContact == null) {
            return;
        }
        mDetailSettingPresenter.notifyPassengerChanged(selectContact);
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        if (mPresenter != null) {
            mPresenter.notifyCityChange(cityInfo);
        }
    }

    private void onBeginAddSelect(PoiInfoBean pickLocation) {
        // When a place has an enterLocation, it replaces location before the presenter is told, so
        // the entrance point is used as the pickup coordinate.
        if (pickLocation.enterLocation != null) {
            pickLocation.location = pickLocation.enterLocation;
        }
        mPresenter.notifyBeginLocationChanged(pickLocation);
    }

    /**
     * Nothing to refresh when the screen returns to the front.
     */
    @Override
    public void onResumeToFront() {

    }

    public void showBeginLocationText(String text) {
        mLocationLayout.setBeginLocationText(text);
    }

    public void showEndLocationText(String text) {
        mLocationLayout.setEndLocationText(text);
    }

    public void loadAirportDataList(List<AirportsEntity> list) {
        // A null or empty list disables commit, but it is still handed to the dialog, which then
        // has no airports to offer.
        if (list == null || list.isEmpty()) {
            mCommitBtn.setEnabled(false);
        }
        mAirportPickDialog.setAirportsEntityList(list);
    }

    public void setAirportEnable(boolean enable) {
        // Turns taps on the destination row on or off; its click listener opens the airport
        // dialog.
        mLocationLayout.getEndLayout().setEnabled(enable);
    }

    /**
     * Closing the confirm view needs no action here.
     */
    @Override
    public void onConfirmViewClose(int navigationId) {

    }

    public void showAirportTokenOff(String hint) {
        // The dialog has a single accept action, which dismisses it and then clears the flight
        // through notifyPlaneNumHasChanged(null).
        DialogHelper.showTitleDialogRes(getContext(), R.string.txt_tip, hint
                , R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        mPresenter.notifyPlaneNumHasChanged(null);
                    }
                }
        );
    }


    /**
     * Tab changes need no handling on this screen.
     */
    public void onNavigationSelected(int order, int oldOrder) {

    }

}
