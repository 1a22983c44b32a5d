/*
 * Runs a bus booking form that starts at an airport. It finds the form's views and builds a
 * BusOrderDetailPresenter around the detail layout, then a BusReceptionPresenter that holds both
 * this view and that detail presenter. Clicks and dialog choices are passed on to those
 * presenters. The presenters call back through the view and estimate methods to fill in the date,
 * flight, airport and destination text, and to enable or disable the commit button. Picker screens
 * return through onActivityResult, keyed by request code. A commit result goes to the presenter's
 * success path when its code is 0, and to an OrderSubmitSolution otherwise.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.reception;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract.EstimateCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusReceptionFragment extends BaseFragmentWithUIStuff implements BusReceptionView, ContainerListener, EstimateCallback {

    /**
     * Created in initObjects and null before that, which is why onCityChange checks it.
     */
    private BusReceptionPresenter mPresenter = null;
    /**
     * Shared with mPresenter. This fragment also calls it directly for pay type, passenger, driver
     * list and business-status updates.
     */
    private BusOrderDetailPresenter mDetailSettingPresenter = null;

    private LinearLayout mOrderDateLayout = null;
    private LinearLayout mPlaneNumLayout = null;
    private TextView mArriveDateSubTextView = null;
    private TextView mPlaneNumTextView = null;
    private TextView mOrderDateText = null;
    private PickLocationLayout mLocationLayout = null;
    private LinearLayout mLocationDetailContainer = null;

    private ImageView mClearPlaneNumBtn = null;

    private TextView mArticle = null;
    private TextView mBusPayPhone = null;

    private DatePickerDialog mDatePickerDialog = null;
    private BusAirportPickDialog mAirportPickDialog = null;

    private BusOrderDetailLayout mDetailSettingLayout = null;
    /**
     * Its enabled state is switched by the estimate, car-type, airport-list and commit-error
     * callbacks; confirmBtnCanClick sets its clickable state on its own.
     */
    private Button mCommitBtn = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_reception_bus;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mOrderDateLayout = ((LinearLayout) findViewById(R.id.reception_bus_make_order_time_layout));
        mPlaneNumLayout = ((LinearLayout) findViewById(R.id.reception_bus_airline_num_layout));
        mArriveDateSubTextView = ((TextView) findViewById(R.id.reception_bus_airline_arrive_time));
        mPlaneNumTextView = ((TextView) findViewById(R.id.reception_bus_airline_num));
        mOrderDateText = ((TextView) findViewById(R.id.reception_bus_order_time_text));
        mLocationLayout = findViewById(R.id.reception_bus_pick_location);
        mDetailSettingLayout = findViewById(R.id.reception_bus_order_detail);
        mCommitBtn = findViewById(R.id.reception_bus_commit_order);
        mClearPlaneNumBtn = findViewById(R.id.reception_bus_clear_airline_num);
        mLocationDetailContainer = findViewById(R.id.reception_bus_location_detail_container);
        mArticle = (TextView)findViewById(R.id.bus_reception_article);

        mBusPayPhone = (TextView) findViewById(R.id.bus_reception_pay_phone);
    }

    @Override
    protected void initObjects() {
        mDatePickerDialog = new DatePickerDialog();
        mAirportPickDialog = new BusAirportPickDialog();
        // The detail presenter must exist before BusReceptionPresenter is built, because it is
        // passed into that constructor; it relies on findViews having already set
        // mDetailSettingLayout.
        mDetailSettingPresenter = new BusOrderDetailPresenter(mDetailSettingLayout, getChildFragmentManager());
        mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
        mDetailSettingLayout.setExposedView(this);
        mDetailSettingLayout.setDriverVisible(false);
        mPresenter = new BusReceptionPresenter(this, mDetailSettingPresenter);

        // Both texts are built from HTML string resources, so markup in those resources is
        // rendered rather than shown as raw text.
        mArticle.setText(Html.fromHtml(ResourceUtils.getString(R.string.bus_article)));

        mBusPayPhone.setText(Html.fromHtml(ResourceUtils.getString(R.string.home_bus_pay_hint)));
    }

    @Override
    protected void initData() {
        mDetailSettingPresenter.flashPayType();
        // Limits the date picker to 8 days; the actual start, end and default dates are set each
        // time the dialog opens.
        mDatePickerDialog.setShowDays(8);
    }

    @Override
    protected void setListener() {
        mOrderDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                showDatePickDialog();
            }
        });
        mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date start, Date select) {
                mPresenter.notifyReceptionDateHasChanged(select);
            }
        });
        mPlaneNumLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 102 ties this launch to the flight-number branch of
                // onActivityResult.
                mPresenter.gotoAirlinePickerActivity(102);
            }
        });
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.commitOrder();
            }
        });

        mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the click while the airport dialog is already up, so the same dialog
                // fragment is not shown twice.
                if (!mAirportPickDialog.isShowing()) {
                    EventTracker.reportEventWithLabel(getActivity(), "出发航站楼", EventTracker.getServiceType(30));
                    mAirportPickDialog.show(getChildFragmentManager(), "AirPortDialog");
                }
            }
        });

        mLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), "选择目的地地址");
                // Request code 106 routes the chosen address back through onActivityResult to
                // onEndAddSelect.
                mPresenter.gotoEndLocationPickerActivity(106);
            }
        });

        mAirportPickDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter,View view,int position) {
                EventTracker.reportClick(getContext(), "选择出发地名称");
                // Reads the tapped entry by position straight from the adapter's data list, hands
                // it to the presenter, and then closes the dialog.
                AirportsEntity entity = (AirportsEntity) adapter.getData().get(position);
                mPresenter.notifyBeginLocationChanged(entity);
                mAirportPickDialog.dismiss();
            }
        });

        mClearPlaneNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null clears the flight number through the same presenter path that a
                // picked flight uses.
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
                String phoneNum = ResourceUtils.getString(R.string.home_bus_pay_phone);
                // Dials only when the phone resource string is non-empty.
                if (!TextUtils.isEmpty(phoneNum)) {
                    ActivityLauncher.callPhone(mActivity, phoneNum);
                }
            }
        });
    }

    public void showDatePickDialog() {
        // Opens only when the dialog exists and is not already showing. Its bounds and default
        // date are read from the presenter at each opening, so they follow the current reception
        // state.
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
            EventTracker.reportEventWithLabel(getActivity(), "时间", EventTracker.getServiceType(30));
            mDatePickerDialog.setStartDate(mPresenter.getReceptionStartDate());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getReceptionDate());
            mDatePickerDialog.setEndDate(mPresenter.getReceptionEndDate());
            // Uses getFragmentManager here, while the airport dialog uses the child fragment
            // manager.
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");
        }
    }

    public void showReceptionDateText(String date) {
        mOrderDateText.setText(date);
    }

    /**
     * Shows the flight number in upper case. The clear button is visible only when both the flight
     * number and the arrival date are non-empty; otherwise it is hidden but still takes up layout
     * space.
     */
    public void showReceptionPlaneNum(String planeNum, String date) {
        mPlaneNumTextView.setText(planeNum.toUpperCase());
        mArriveDateSubTextView.setText(date);

        if (!TextUtils.isEmpty(planeNum) && !TextUtils.isEmpty(date)) {
            mClearPlaneNumBtn.setVisibility(View.VISIBLE);
        } else {
            mClearPlaneNumBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void showBeginLocationText(String location) {
        mLocationLayout.setBeginLocationText(location);
    }

    public void showEndLocationText(String addr) {
        mLocationLayout.setEndLocationText(addr);
    }

    public void loadAirportDataList(List<AirportsEntity> airportsEntityList) {
        // A null or empty airport list disables commit. A non-empty list does not turn it back on;
        // that happens through showEstimateInfo.
        if(airportsEntityList == null || airportsEntityList.isEmpty()){
            mCommitBtn.setEnabled(false);
        }
        mAirportPickDialog.setAirportsEntityList(airportsEntityList);
    }

    /**
     * Enables or disables only the begin-location part of the pick layout, which is the part that
     * opens the airport dialog.
     */
    public void setAirportEnable(boolean enable) {
        mLocationLayout.getBeginLayout().setEnabled(enable);
    }

    public void showAgreementTv(boolean isVisibility){
        mArticle.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the enable state is used. The estimateFee, discountFee and estFeeAd arguments are ignored on this screen.
     */
    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        mCommitBtn.setEnabled(true);
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Clearing or failing the estimate disables commit, so the button is only usable after a
        // successful estimate.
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
        // A pay-type change in the detail settings is forwarded to the reception presenter.
        mPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // Only disables the button while an estimate runs. Finishing (false) leaves it unchanged;
        // a later estimate callback decides its state.
        if(inProgress)
            mCommitBtn.setEnabled(false);
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Uses clickable rather than enabled, so the button can keep its enabled look while
        // ignoring taps.
        mCommitBtn.setClickable(canClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results and results whose Intent carries no extras
        // are ignored.
        if (resultCode == -1) {
            Bundle bundle = data.getExtras();
            if(bundle == null) {
                return;
            }
            switch (requestCode) {
                // Each request code reads its own extra key: 100 a CityEntity, 102 a flight
                // entity, 106 a PoiInfoBean, 107 a SelectContact, and 120 a ChooseOtherDriver. Any
                // other code is ignored.
                case 100:
                    CityEntity city = bundle.getParcelable("PICK_CITY_RESULT");
                    mPresenter.notifyCityHasChanged(city.getCityId());
                    break;
                case 102:
                    AirPortResponse.AirPlaneEntity planeNum = bundle.getParcelable("air_line_info_result");
                    mPresenter.notifyPlaneNumHasChanged(planeNum);
                    break;
                case 106:
                    onEndAddSelect((PoiInfoBean) bundle.getParcelable("lat_lng"));
                    break;
                case 107:
                    onPaxSelect((SelectContact) bundle.getParcelable("pax_selector"));
                    break;
                case 120:
                    ChooseOtherDriver chooseOtherDriver = bundle.getParcelable("ChooseOtherDriver");
                    // The re-dispatch prompt is shown only when a result is present and its
                    // chooseOther flag is set.
                    if(chooseOtherDriver != null && chooseOtherDriver.chooseOther){
                        chooseOtherDriver();
                    }
                    break;
            }
        }
    }

    /**
     * 未发现运力，订单改派
     */
    private void chooseOtherDriver() {
        String content = ResourceUtils.getString(R.string.home_dispatch_order_no_driver_response);
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip, content, R.string.home_app_accept, R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                // On accept, the detail presenter's driver selection is replaced with an empty
                // list, and only then is the order committed again.
                mDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<>());
                dialog.dismiss();
                //点击“接受”重新提交订单
                mPresenter.commitOrder();
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                //点击“拒绝”关闭dialog
                dialog.dismiss();
            }
        });
    }

    private void onEndAddSelect(PoiInfoBean info) {
        // When the picked place has an enterLocation, it overwrites location before the presenter
        // sees the bean, so that point is used as the destination.
        if (info.enterLocation != null) {
            info.location = info.enterLocation;
        }
        mPresenter.notifyEndLocationChanged(info);
    }

    private void onPaxSelect(SelectContact selectContact) {
        // A null contact leaves the current passenger unchanged.
        if (selectContact != null) {
            mDetailSettingPresenter.notifyPassengerChanged(selectContact);
        }
    }

    @Override
    public void showCommitSuccess(OrderResult busOrderResult) {
    }

    @Override
    public void showCommitError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        // Re-enables commit after an error so the user can retry; an empty message shows no toast.
        mCommitBtn.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // An empty message shows nothing. Otherwise the confirm button logs the choice, closes
            // the dialog and opens MyAccountActivity, and the cancel button only logs and closes.
            DialogHelper.showTwoButtonDialogResDefault(getContext(), R.string.txt_tip, msg, R.string.home_go_charge_short, R.string.app_cancel, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    EventTracker.reportEventWithLabel(mActivity, "充值", EventTracker.getServiceType(30));
                    dialog.dismiss();
                    ActivityLauncher.startActivity(mActivity, MyAccountActivity.class, false, null);
                }
            }, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    EventTracker.reportEventWithLabel(mActivity, "取消", EventTracker.getServiceType(30));
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showCanNotSelectDriver(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void showAlertDriverPay(String message, final Runnable callback) {
        // The callback runs only on accept and runs before the dialog is dismissed; cancel just
        // closes the dialog.
        DialogHelper.showConfirmDialogRes(getActivity(), message, R.string.home_app_accept, R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                callback.run();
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
    public void gotoOrderPending(OrderResult orderResult) {
    }

    @Override
    public void refreshPayFlag() {
        mDetailSettingPresenter.notifyBizStatusChanged();
    }

    @Override
    public void showCommitSuccess(BusOrderResult busOrderResult) {
        // Code 0 counts as success and goes to the presenter. Any other code is passed, with this
        // view and the presenter's order-submit presenter, to an OrderSubmitSolution, which
        // decides how to respond.
        if (busOrderResult.code == 0){
            mPresenter.commitSuccess(busOrderResult);
        }else {
            OrderSubmitSolution.create(busOrderResult, this, mPresenter.getOrderSubmitPresenter()).execute();
        }
    }

    @Override
    public void showCompanyAccountNoMoney(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // A dialog with a single acknowledge button, shown only for a non-empty message, that
            // only logs the tap and closes.
            DialogHelper.showNonCancelableTitleDialogRes(getActivity(), R.string.home_txt_tip, msg, R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    EventTracker.reportEventWithLabel(mActivity, "我知道了", EventTracker.getServiceType(30));
                    dialog.dismiss();
                }
            });
        }
    }

    public void gotoOrderPending(BusOrderResult busOrderResult) {
        // Opens the trip screen from the order number, order id and service type in the result's
        // data, passing false for the last flag.
        BusTripActivity.start(mActivity, busOrderResult.data.orderNo, busOrderResult.data.orderId, busOrderResult.data.serviceTypeId, false);
    }

    @Override
    public void onCityChange(CityInfo cityData, String cityName, String cityId) {
        if (mPresenter != null) {
            mPresenter.notifyCityChange(cityData);
        }
    }

    @Override
    public void onResumeToFront() {

    }

    @Override
    public void onConfirmViewClose(int navigationId) {
    }

    public void onNavigationSelected(int subCode, int serviceCode) {
    }
}
