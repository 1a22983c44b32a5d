/*
 * Runs the screen for booking a car over several days. It wires the date, time, location and
 * order-detail widgets to two presenters: SeveralDaysPresenter handles trip dates, addresses and
 * submission, and SeveralOrderDetailPresenter handles passenger, driver and billing settings.
 * Clicks go to the presenters, and picker screens report back through onActivityResult, where
 * request codes 105, 106, 107, 108, 112 and 120 route each result to the matching presenter. The
 * presenters call back the view methods here to set text, show or hide the prepay panels and
 * switch the submit button. initObjects needs the views found in findViews, and setListener needs
 * the dialog and presenters built in initObjects.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.PickDateAndTimeLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.severalorderdetail.SeveralOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.severalorderdetail.SeveralOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.severalorderdetail.SeveralOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.timedialog.TimePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.PickLocationLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.Date;

/**
 * 包天租车Fragment
 */

public class SeveralDaysFragment extends BaseFragmentWithUIStuff
    implements ContainerListener, SeveralDaysContract.SeveralDaysView, SeveralOrderDetailContract
    .SeveralOrderDetailExposedView {

    /**
     * Enabled or disabled by the estimate, car type and commit callbacks, while confirmBtnCanClick
     * changes only its clickability, so the two flags can disagree.
     */
    private Button mOrderSubmitBtn;
    /**
     * Set in onAttach and cleared in onDetach, so callers must check it for null, as
     * onNavigationSelected does.
     */
    private TopBarListener mListener;
    private TextView mCarPrepayPriceText;
    private ViewGroup mPrepayLayout;
    private ViewGroup mDriverPrepayLayout;
    private TextView mDriverPrepayPriceText;
    /**
     * 显示预付费用说明
     */
    private View mCarPrepayAboutBtn;
    private PickDateAndTimeLayout mPickDateAndTimeLayout;
    private PickLocationLayout mPickLocationLayout;
    private SeveralOrderDetailLayout mOrderDetailLayout;
    private SeveralDaysPresenter mPresenter;
    private LinearLayout mLocationDetailContainer;
    private SeveralOrderDetailPresenter mDetailSettingPresenter;
    /**
     * Explanation shown when the car prepay about button is clicked; showCarPrepay sets it, both
     * hide methods reset it to empty, and while it is empty the click does nothing.
     */
    private String mCarPrepayAboutString;
    /**
     * A single dialog built in initObjects and reused; showDatePickDialog checks isShowing so a
     * second tap does not show it twice.
     */
    private TimePickerDialog mTimePickerDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_several_days;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mPickLocationLayout = (PickLocationLayout) findViewById(R.id.several_days_pick_location);
        mOrderDetailLayout = (SeveralOrderDetailLayout) findViewById(R.id.several_days_order_detail);
        mPickDateAndTimeLayout = (PickDateAndTimeLayout) findViewById(R.id.several_days_pick_dat);
        mPrepayLayout = (ViewGroup) findViewById(R.id.several_days_prepay_layout);
        mCarPrepayAboutBtn = findViewById(R.id.several_days_car_prepay_about_btn);
        mCarPrepayPriceText = (TextView) findViewById(R.id.several_days_car_prepay_price);
        mDriverPrepayLayout = (ViewGroup) findViewById(R.id.several_days_driver_prepay_layout);
        mDriverPrepayPriceText = (TextView) findViewById(R.id.several_days_driver_prepay_price);
        mOrderSubmitBtn = (Button) findViewById(R.id.several_days_commit_order);
        mLocationDetailContainer = (LinearLayout) findViewById(R.id.several_days_location_detail_container);
    }

    @Override
    protected void initObjects() {
        mTimePickerDialog = new TimePickerDialog();
        // The detail presenter is built first because SeveralDaysPresenter takes it as a
        // constructor argument below; it gets the child fragment manager rather than the
        // activity's.
        mDetailSettingPresenter = new SeveralOrderDetailPresenter(mOrderDetailLayout, getChildFragmentManager());
        mOrderDetailLayout.setPresenter(mDetailSettingPresenter);
        // The fragment itself is the exposed view because it implements
        // SeveralOrderDetailExposedView, so detail-layout events can reach this screen.
        mOrderDetailLayout.setExposedView(this);
        mPresenter = new SeveralDaysPresenter(this, mDetailSettingPresenter);
    }

    @Override
    protected void initData() {
        //设置卡片的阴影
        ViewCompat.setElevation(mLocationDetailContainer, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void setListener() {
        // Opens the time dialog through showDatePickDialog, which refuses to open until the date
        // limits have loaded.
        mPickDateAndTimeLayout.setOnSelectTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeveralDaysFragment.this.showDatePickDialog();
            }
        });
        mPickDateAndTimeLayout.setOnSelectCalendarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Service type 10 is the same value that showDatePickDialog reports and that
                // showCommitSuccess fills in when a result has none.
                EventTracker.reportEventWithLabel(getActivity(), "行程日期", EventTracker.getServiceType(10));
                // Request code 112 must match the case in onActivityResult that hands the chosen
                // days to the presenter.
                mPresenter.toDaysPickerActivity(112);
            }
        });
        mPickDateAndTimeLayout.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout is hidden before the refetch; if that fetch also fails,
                // showFetchDateLimitError shows it again.
                mPickDateAndTimeLayout.hideErrorLayout();
                mPresenter.fetchOrderDateLimit();
            }
        });
        mTimePickerDialog.setOnSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(Date date) {
                // The chosen time goes to the presenter; the dialog itself keeps nothing for the
                // next opening beyond what setDefaultSelectTime gives it.
                mPresenter.notifyOrderTimeChanged(date);
            }
        });
        mPickLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 105 and 106 must match the start and destination branches in
                // onActivityResult.
                mPresenter.beginPositionToLocationPickerActivity(105);
            }
        });
        mPickLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.endPositionToLocationPickerActivity(106);
            }
        });
        //点击提交订单按钮
        mOrderSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local disabling happens here; after a failed commit, showCommitError turns
                // the button back on.
                mPresenter.submitOrder();
            }
        });

        mCarPrepayAboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until showCarPrepay has supplied text, and again after either hide
                // method clears it.
                if (!TextUtils.isEmpty(mCarPrepayAboutString)) {
                    DialogHelper.showNonCancelableTitleDialogRes(getContext(), R.string.home_txt_tip,
                        mCarPrepayAboutString, R.string.app_know, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                }
            }
        });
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
    public void showLeaveTime(String time) {
        mPickDateAndTimeLayout.setSelectTime(time);
    }

    @Override
    public void showSelectDays(String days) {
        mPickDateAndTimeLayout.setSelectCalendar(days);
    }

    @Override
    public void showFetchDateLimitError() {
        mPickDateAndTimeLayout.showErrorLayout();
    }

    @Override
    public void showDatePickDialog() {
        if (!mTimePickerDialog.isShowing()) {
            // Both bounds stay null until the presenter has loaded the date limits, so a tap
            // before then only shows the loading toast.
            if (mPresenter.getBeginTime() != null && mPresenter.getEndTime() != null) {
                EventTracker.reportEventWithLabel(getActivity(), "每日出发时间", EventTracker.getServiceType(10));

                // Bounds and the preselected time are set on every opening, so each showing
                // reflects the presenter's current values.
                mTimePickerDialog.setDefaultSelectTime(mPresenter.getCurrentTime());
                mTimePickerDialog.setBeginTime(mPresenter.getBeginTime());
                mTimePickerDialog.setEndTime(mPresenter.getEndTime());
                mTimePickerDialog.show(getChildFragmentManager(), "TimerDialog");
            } else {
                showToast(getString(R.string.home_several_days_limit_data_loading));
            }

        }
    }

    @Override
    public void showCarPrepay(String price, String aboutText) {
        mPrepayLayout.setVisibility(View.VISIBLE);
        // The price goes in as a format argument of the my_account_rmb string, so the currency
        // text comes from resources.
        mCarPrepayPriceText.setText(getString(R.string.my_account_rmb, price));
        this.mCarPrepayAboutString = aboutText;
    }

    @Override
    public void showDriverPrepay(String price) {
        // The outer prepay panel is also made visible, so a driver fee can appear even if
        // showCarPrepay was never called.
        mPrepayLayout.setVisibility(View.VISIBLE);
        mDriverPrepayLayout.setVisibility(View.VISIBLE);
        mDriverPrepayPriceText.setText(getString(R.string.my_account_rmb, price));
    }

    @Override
    public void hidePrepayLayout() {
        mDriverPrepayLayout.setVisibility(View.GONE);
        mPrepayLayout.setVisibility(View.GONE);
        // Clearing the text disables the about dialog together with the hidden panels.
        mCarPrepayAboutString = "";
    }

    @Override
    public void hideDriverFeeLayout() {
        mDriverPrepayLayout.setVisibility(View.GONE);
        // This also clears the car prepay explanation, so the about button stays silent until
        // showCarPrepay runs again, though the outer panel stays visible.
        mCarPrepayAboutString = "";
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Only the button's enabled state follows the estimate; the fee, discount and ad
        // arguments are not shown here.
        mOrderSubmitBtn.setEnabled(true);
    }

    /**
     * The arguments are ignored; clearing an estimate only blocks submission.
     */
    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd){
        mOrderSubmitBtn.setEnabled(false);
    }

    @Override
    public void showEstimateError() {
        mOrderSubmitBtn.setEnabled(false);
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {

    }

    @Override
    public void showLoadCarTypeError() {
        mOrderSubmitBtn.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        // The view gets the change only to pass it back to the presenter, which holds the billing
        // logic.
        mPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // Only the start of an estimate disables the button; finishing does not enable it, and
        // re-enabling is left to showEstimateInfo.
        if (inProgress){
            mOrderSubmitBtn.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {

        // Clickable and enabled are separate flags, so this can block taps while the button still
        // looks enabled.
        mOrderSubmitBtn.setClickable(canClick);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, and so is any result whose extras bundle is
        // null.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null){
                switch (requestCode) {
                    case 105:
                        //起始位置选取结果
                        PoiInfoBean poiItem = bundle.getParcelable("lat_lng");
                        // When the user typed an address by hand, the entered location replaces
                        // the looked-up one before the presenter sees it.
                        if (poiItem.enterLocation != null) {
                            //用户地址选取,手动输入
                            poiItem.location = poiItem.enterLocation;
                        }
                        mPresenter.notifyBeginAddressChanged(poiItem);
                        break;
                    case 106:
                        //目的地位置选取结果
                        poiItem = bundle.getParcelable("lat_lng");
                        if (poiItem.enterLocation != null) {
                            //用户地址选取,手动输入
                            poiItem.location = poiItem.enterLocation;
                        }
                        mPresenter.notifyEndAddressChanged(poiItem);
                        break;
                    case 107:
                        SelectContact selectContact = bundle.getParcelable("pax_selector");
                        if (null != selectContact) {
                            mDetailSettingPresenter.notifyPassengerChanged(selectContact);
                        }
                        break;
                    case 108:
                        // The list is read without a type parameter and passed on as is to the
                        // detail presenter.
                        ArrayList selectDriver = bundle.getParcelableArrayList("drivers");
                        if (null != selectDriver) {
                            /**
                             * 已经选择特定的司机
                             */
                            mDetailSettingPresenter.notifySelectDriverHasChanged(selectDriver);
                        }
                        break;
                    case 112:
                        ArrayList days = bundle.getParcelableArrayList("SELECT_DAYS_RESULT");
                        if (days != null) {
                            mPresenter.notifyOrderDateChanged(days);
                        }
                        break;
                    case 120:
                        ChooseOtherDriver chooseOtherDriver = bundle.getParcelable("ChooseOtherDriver");
                        // Only a result whose chooseOther flag is true asks the user to switch
                        // drivers; anything else is ignored.
                        if (chooseOtherDriver != null && chooseOtherDriver.chooseOther) {
                            chooseOtherDriver();
                        }
                        break;

                }
            }
        }

    }

    private void chooseOtherDriver() {
        DialogHelper.showTwoButtonDialogResDefault(getActivity(),
            R.string.home_txt_tip,
            getString(R.string.home_dispatch_order_no_driver_response),
            R.string.home_app_accept,
            R.string.home_app_cancel,
            new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    // The driver choice is emptied before resubmitting, so the new order is sent
                    // without the drivers that did not respond; cancelling leaves the order
                    // untouched.
                    mDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<>());
                    dialog.dismiss();
                    mPresenter.submitOrder();
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
    }

    @Override
    public void showCommitSuccess(OrderResult result) {
        // A non-zero return code means the order needs more handling, and OrderSubmitSolution
        // takes it over with this view and the presenter's submit presenter. A service type of 0
        // is first replaced with 10; for example, a result with return code 3 and service type 0
        // goes on with service type 10. A zero return code opens the dispatch screen.
        if (result.returnCode != 0) {
            if (result.serviceType == 0) {
                result.serviceType = 10;
            }
            OrderSubmitSolution.create(result, this,mPresenter.getOrderSubmitPresenter()).execute();
        } else {
            gotoOrderPending(result);
        }

    }

    @Override
    public void showCommitError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        // Re-enabled after every failure, even when the message is empty and no toast shows, so
        // the user can retry.
        mOrderSubmitBtn.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String message) {

    }

    @Override
    public void showCanNotSelectDriver(String message) {

    }

    @Override
    public void showAlertDriverPay(String message, Runnable onConfirm) {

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
        // Request code 120 brings the dispatch screen's answer back to the ChooseOtherDriver
        // branch in onActivityResult.
        DispatchOrderActivity.start(getActivity(), result, 120);
    }

    @Override
    public void refreshPayFlag() {
        // The billing flag lives in the detail presenter, so the refresh is forwarded there.
        mDetailSettingPresenter.notifyBizStatusChanged();
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // The null check covers a city change that arrives before initObjects has built the
        // presenter.
        if (mPresenter != null) {
            mPresenter.notifyCityChange(cityInfo);
        }
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int serviceType, int position) {
        if (mListener != null){
            // Always passes 0, whatever serviceType and position are.
            mListener.onUpdateMainTopBar(0);
        }
    }

    @Override
    public void onConfirmViewClose(int navigationId) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement TopBarListener; any other host fails at attach time
        // with a RuntimeException.
        if (context instanceof TopBarListener) {
            mListener = (TopBarListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means onNavigationSelected does nothing after detach instead of
        // calling the old activity.
        mListener = null;
    }


}
