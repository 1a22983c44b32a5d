/*
 * Runs the bus drop-off booking screen. The user picks a start address, a destination airport from
 * a dialog, a date and a flight number, and each choice is forwarded to BusSendPresenter. The
 * presenter answers through the contract methods below, which update the text fields and gate the
 * commit button. One BusOrderDetailPresenter is shared by the detail layout and the main
 * presenter. initObjects builds both presenters from views looked up in findViews, so it must run
 * after findViews. The pay-type refresh started in initData calls back into flashPayTypeSuccess,
 * which asks for the first estimate.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget.BusAirportPickDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.PickLocationLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.datepicker.DatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the view for BusSendPresenter through the contract. It also receives the detail
 * presenter's pay-type refresh result and city changes from its container.
 */
public class BusSendFragment extends BaseFragmentWithUIStuff implements
        BusOrderDetailContract.FlashPayTypeListener, BusSendPresenterContract, ContainerListener {

    /**
     * Stays null until initObjects runs, which is why onCityChange and flashPayTypeSuccess check
     * it before use.
     */
    private BusSendPresenter        mPresenter                  = null;
    /**
     * The same instance is handed to the detail layout and to mPresenter, so both read and change
     * one set of detail settings.
     */
    private BusOrderDetailPresenter mDetailSettingPresenter     = null;

    private LinearLayout            mPlaneNumParentLayout       = null;
    private LinearLayout            mOrderDateLayout            = null;
    private LinearLayout            mPlaneNumLayout             = null;
    private LinearLayout            mLocationDetailContainer    = null;

    private PickLocationLayout      mLocationLayout             = null;

    private BusOrderDetailLayout    mDetailSettingLayout        = null;

    private TextView                mOrderDateText              = null;
    private TextView                mPlaneNumTextView           = null;
    private TextView                mArticle                    = null;
    private TextView                mBusPayPhone                = null;
    private TextView                mTakeOffDateSubTextView;

    private Button                  mCommitBtn                  = null;

    private ImageView               mClearPlaneNumBtn;

    /**
     * Both dialogs are created once in initObjects and reused on every tap; their listeners are
     * attached once in setListener.
     */
    private DatePickerDialog mDatePickerDialog        = null;

    private BusAirportPickDialog mAirportPickDialog         = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_send_bus;
    }

    @Override
    protected void parseBundle(Bundle arguments) {

    }

    @Override
    protected void findViews() {
        mOrderDateLayout = (LinearLayout) findViewById(R.id.send_bus_make_order_time_layout);
        mPlaneNumLayout = (LinearLayout) findViewById(R.id.send_bus_airline_num_layout);

        mTakeOffDateSubTextView = (TextView) findViewById(R.id.send_bus_airline_take_off_time);
        mPlaneNumTextView = (TextView) findViewById(R.id.send_bus_airline_num);
        mOrderDateText = (TextView) findViewById(R.id.send_bus_order_time_text);

        mLocationLayout = (PickLocationLayout) findViewById(R.id.send_bus_pick_location);
        mDetailSettingLayout = (BusOrderDetailLayout) findViewById(R.id.send_bus_order_detail);

        mPlaneNumParentLayout = (LinearLayout) findViewById(R.id.send_bus_airline_layout);

        mCommitBtn = (Button) findViewById(R.id.send_bus_commit_order);
        mClearPlaneNumBtn = (ImageView) findViewById(R.id.send_bus_clear_airline_num);

        mLocationDetailContainer = (LinearLayout) findViewById(R.id.send_bus_location_detail_container);

        mArticle = (TextView) findViewById(R.id.bus_send_article);
        mBusPayPhone = (TextView) findViewById(R.id.bus_send_pay_phone);
    }

    @Override
    protected void initObjects() {
        mDatePickerDialog = new DatePickerDialog();
        mAirportPickDialog = new BusAirportPickDialog();
        // Needs mDetailSettingLayout, which is only set by findViews. The child fragment manager
        // scopes the presenter's dialogs to this fragment.
        mDetailSettingPresenter = new BusOrderDetailPresenter(mDetailSettingLayout, getChildFragmentManager());
        mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
        mDetailSettingLayout.setExposedView(this);
        mDetailSettingLayout.setDriverVisible(false);
        // Gets the detail presenter so it can read and change detail settings when estimating and
        // submitting.
        mPresenter = new BusSendPresenter(this, mDetailSettingPresenter);

        // The flight-number row starts hidden.
        mPlaneNumLayout.setVisibility(View.GONE);
        // Html.fromHtml turns markup in the string resources into styled text for the agreement
        // and phone hints.
        mArticle.setText(Html.fromHtml(ResourceUtils.getString(R.string.bus_article)));
        mBusPayPhone.setText(Html.fromHtml(ResourceUtils.getString(R.string.home_bus_pay_hint)));
    }

    @Override
    protected void initData() {
        // Success arrives in flashPayTypeSuccess, which calls fetchEstimate, so the first estimate
        // waits for this refresh.
        mDetailSettingPresenter.flashPayType();
        mDatePickerDialog.setShowDays(8);
    }

    @Override
    protected void setListener() {
        mOrderDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });

        mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date startDate, Date endDate) {
                // Only the end date is forwarded; the start date from the picker is ignored.
                mPresenter.notifySendDateHasChanged(endDate);
            }
        });

        mPlaneNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 102 must match the case in onActivityResult that reads the picked flight.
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
                /*业务功能click*/
                EventTracker.reportClick(getContext(), "选择目的地地址");
                // The isShowing check stops a second tap from adding the same dialog fragment
                // while it is already up.
                if (!mAirportPickDialog.isShowing()) {
                    EventTracker.reportEventWithLabel(getActivity(), "出发航站楼",
                            EventTracker.getServiceType(31));
                    mAirportPickDialog.show(getChildFragmentManager(), "AirPortDialog");
                }
            }
        });

        mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*业务功能click*/
                EventTracker.reportClick(getContext(), "选择出发地名称");
                // 105 matches the onActivityResult case that reads the picked start address.
                mPresenter.gotoBeginLocationPickerActivity(105);
            }
        });

        mAirportPickDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the dialog's data being the AirportsEntity list passed in
                // through loadAirportDataList.
                AirportsEntity airportsEntity = (AirportsEntity) adapter.getData().get(position);
                mPresenter.notifyEndLocationChanged(airportsEntity);
                mAirportPickDialog.dismiss();
            }
        });

        mClearPlaneNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null clears the flight number, and showSendPlaneNum then hides this
                // button.
                mPresenter.notifyPlaneNumHasChanged(null);
            }
        });


        mArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoAgreementWebPage();
            }
        });

        mBusPayPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telePhone = ResourceUtils.getString(R.string.home_bus_pay_phone);
                // A dial attempt is made only when the phone string resource is non-empty.
                if (!TextUtils.isEmpty(telePhone)) {
                    ActivityLauncher.callPhone(mActivity, telePhone);
                }
            }
        });
    }

    // ********************* presenter contract *****************************
    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // The button is enabled only for a positive estimate. For example, "35.5" enables it,
        // while "0" or "-1" disables it.
        if (CoordinateParser.parseDouble(estimateFee) > 0) {
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Clearing the estimate always disables the button, whatever fees are passed.
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showEstimateError() {
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {

    }

    @Override
    public void showLoadCarTypeError() {
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        // A pay-type change from the detail layout is relayed to the main presenter.
        mPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // This only disables the button. Re-enabling is left to showEstimateInfo once a new
        // estimate arrives.
        if (inProgress) {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Clickable is a separate gate from enabled. A button can look enabled yet ignore taps
        // while the presenter blocks it.
        mCommitBtn.setClickable(canClick);
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {

    }

    @Override
    public void showCommitError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
        // Re-enabled so the user can retry after a failed submit.
        mCommitBtn.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String message) {
        // An empty message shows no dialog at all.
        if (!TextUtils.isEmpty(message)) {
            DialogHelper.showTwoButtonDialogResDefault(
                    getContext(),
                    R.string.txt_tip,
                    message,
                    R.string.home_go_charge_short,
                    R.string.app_cancel,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int actionId) {
                            EventTracker.reportEventWithLabel(mActivity, "充值",
                                    EventTracker.getServiceType(31));
                            dialog.dismiss();
                            // The dialog is dismissed before the account screen opens.
                            ActivityLauncher.startActivity(mActivity, MyAccountActivity.class, false, null);
                        }
                    },
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int actionId) {
                            EventTracker.reportEventWithLabel(mActivity, "取消",
                                    EventTracker.getServiceType(31));
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void showCanNotSelectDriver(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
    }

    @Override
    public void showAlertDriverPay(String warnTip, final Runnable callback) {
        DialogHelper.showConfirmDialogRes(getActivity(),
                warnTip,
                R.string.home_app_accept,
                R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
                        // The callback runs only when the user accepts, before the dialog closes.
                        // Cancel just dismisses and drops the callback.
                        callback.run();
                        dialog.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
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
    public void gotoOrderPending(OrderResult orderResult) {

    }

    @Override
    public void refreshPayFlag() {
        mDetailSettingPresenter.notifyBizStatusChanged();
    }
    // *********************      presenter action **************************

    public void showDatePickDialog() {
        // The picker bounds and default date are read from the presenter on each opening, so they
        // reflect the current order state.
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
            /*业务功能click*/
            EventTracker.reportEventWithLabel(getActivity(), "时间", EventTracker.getServiceType(31));
            mDatePickerDialog.setStartDate(mPresenter.getOrderBeginTime());
            mDatePickerDialog.setEndDate(mPresenter.getSendEndDate());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getSendDate());
            // This uses getFragmentManager, unlike the airport dialog, which uses the child
            // fragment manager.
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");
        }
    }

    public void showSendDateText(String dateText) {
        mOrderDateText.setText(dateText);
    }

    public void showSendPlaneNum(String flightNum, String arriveDate) {
        // The flight number is shown upper-cased, for example "ab123" becomes "AB123".
        mPlaneNumTextView.setText(flightNum.toUpperCase());
        mTakeOffDateSubTextView.setText(arriveDate);
        // The clear button shows only when both flight number and date are present. INVISIBLE
        // keeps its space so the row layout does not shift.
        if (!TextUtils.isEmpty(flightNum) && !TextUtils.isEmpty(arriveDate)) {
            mClearPlaneNumBtn.setVisibility(View.VISIBLE);
        } else {
            mClearPlaneNumBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and a result with no extras is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // Codes 102 and 105 come from the listeners in this class. Each case reads the extra
            // key written by the screen it launched.
            switch (requestCode) {
                case 100:
                    CityEntity cityEntity = bundle.getParcelable("PICK_CITY_RESULT");
                    mPresenter.notifyEndCityHasChanged(cityEntity.getCityId());
                    break;
                case 102:
                    AirPortResponse.AirPlaneEntity airPlaneEntity = (AirPortResponse.AirPlaneEntity) bundle.getParcelable("air_line_info_result");
                    mPresenter.notifyPlaneNumHasChanged(airPlaneEntity);
                    break;
                case 105:
                    PoiInfoBean beginPoiInfo = bundle.getParcelable("lat_lng");
                    onBeginAddSelect(beginPoiInfo);
                    break;
                case 107:
                    SelectContact selectContact = bundle.getParcelable("pax_selector");
                    onPaxSelect(selectContact);
                    break;
                case 120:
                    ChooseOtherDriver chooseOtherDriver = bundle.getParcelable("ChooseOtherDriver");
                    if (chooseOtherDriver != null) {
                        // The resubmit prompt appears only when the returned object asks for
                        // another driver.
                        if (chooseOtherDriver.chooseOther) {
                            chooseOtherDriver();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks whether to resubmit the order without the previously chosen drivers. Cancel only closes
     * the dialog.
     */
    private void chooseOtherDriver() {

        String msg = getString(R.string.home_dispatch_order_no_driver_response);
        DialogHelper.showTwoButtonDialogResDefault(
                getContext(),
                R.string.txt_tip,
                msg,
                R.string.app_ok,
                R.string.app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
                        // Clearing the selected drivers with an empty list comes before
                        // resubmitting, so the retry is not tied to any particular driver. This
                        // dialog is dismissed first.
                        dialog.dismiss();
                        mDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<>());
                        mPresenter.commitOrder();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
                        dialog.dismiss();
                    }
                });

    }

    private void onPaxSelect(SelectContact selectContact) {
        // A null contact leaves the passenger unchanged.
        if (selectContact != null) {
            mDetailSettingPresenter.notifyPassengerChanged(selectContact);
        }
    }

    private void onBeginAddSelect(PoiInfoBean beginPoiInfo) {
        // When enterLocation is set, it replaces location before the address goes to the
        // presenter.
        if (beginPoiInfo.enterLocation != null) {
            beginPoiInfo.location = beginPoiInfo.enterLocation;
        }
        mPresenter.notifyBeginLocationChanged(beginPoiInfo);
    }

    public void showBeginLocationText(String beginPoiAddress) {
        mLocationLayout.setBeginLocationText(beginPoiAddress);
    }

    public void showEndLocationText(String airport) {
        mLocationLayout.setEndLocationText(airport);
    }

    public void loadAirportDataList(List<AirportsEntity> airportsEntityList) {
        // An empty or null list disables commit. The list is still handed to the dialog so its
        // contents follow the latest data.
        if (airportsEntityList == null || airportsEntityList.isEmpty()) {
            mCommitBtn.setEnabled(false);
        }
        mAirportPickDialog.setAirportsEntityList(airportsEntityList);
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // mPresenter is null until initObjects runs, so a city change before that is dropped.
        if (mPresenter != null) {
            mPresenter.notifyCityChange(cityInfo);
        }
    }

    public void setAirportEnable(boolean isEnable) {
        // Only the destination part of the location layout is enabled or disabled; the start part
        // is untouched.
        mLocationLayout.getEndLayout().setEnabled(isEnable);
    }

    /**
     * Shows airportName as the message of a dialog that cannot be cancelled. Acknowledging it
     * clears the flight number through the presenter.
     */
    public void showAirportTokenOff(String airportName) {
        DialogHelper.showNonCancelableSimpleDialogRes(getContext(), airportName,
                R.string.app_know,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
                        dialog.dismiss();
                        mPresenter.notifyPlaneNumHasChanged(null);
                    }
                });
    }

    public void showAgreementTv(boolean isShow) {
        // GONE removes the agreement text from the layout instead of leaving an empty gap.
        mArticle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int oldPosition, int newPosition) {

    }

    @Override
    public void flashPayTypeSuccess() {
        // Called after initData's pay-type refresh succeeds. It starts the estimate whose result
        // drives the commit button.
        if (mPresenter != null) {
            mPresenter.fetchEstimate();
        }
    }

    @Override
    public void showCommitSuccess(BusOrderResult orderResult) {
        // A code of 0 is treated as success and goes to the presenter. Any other code is handed to
        // OrderSubmitSolution with the submit presenter.
        if (orderResult.code == 0) {
            mPresenter.commitSuccess(orderResult);
        } else {
            OrderSubmitSolution
                    .create(orderResult, this, mPresenter.getOrderSubmitPresenter())
                    .execute();
        }
    }

    @Override
    public void showCompanyAccountNoMoney(String errMessage) {
        if (!TextUtils.isEmpty(errMessage)) {
            // The dialog cannot be cancelled, so the user must tap accept to close it.
            DialogHelper.showNonCancelableTitleDialogRes(getActivity(),
                    R.string.home_txt_tip,
                    errMessage,
                    R.string.home_app_accept,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int actionId) {
                            EventTracker.reportEventWithLabel(mActivity, "我知道了",
                                    EventTracker.getServiceType(31));
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Unlike the empty OrderResult overload, this one opens the trip screen with the order number,
     * id and service type from the result's data. It passes false as the last argument.
     */
    public void gotoOrderPending(BusOrderResult orderResult) {
        BusTripActivity.start(mActivity,
                orderResult.data.orderNo,
                orderResult.data.orderId,
                orderResult.data.serviceTypeId,
                false);
    }

    @Override
    public void onConfirmViewClose(int navigationId) {

    }

}
