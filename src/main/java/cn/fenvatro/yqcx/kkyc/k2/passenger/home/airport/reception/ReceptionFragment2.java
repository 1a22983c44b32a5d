/*
 * Airport pickup booking screen: it binds the flight, drop-off address and landing-time views,
 * hands user actions to a ReceptionPresenter2, and redraws itself when the presenter calls back
 * through ReceptionContract.View2. The presenter is built in initObjects from the order detail
 * layout that findViews looks up, so the presenter needs that lookup done first. Whether the
 * flight row responds to taps is decided in findViews by the current city's service check, and
 * setListener keeps that state. Map pin, navigation bar and airport mode changes go to the parent
 * fragment only when that parent is an AirPortFragment. The commit button's enabled state follows
 * the estimate, car type and commit callbacks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirPortFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.ReceptionChoiceTimeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 接机
 */
public class ReceptionFragment2 extends BaseFragmentWithUIStuff implements View.OnClickListener,
        ReceptionContract.View2, ContainerListener

{
    /**
     * Card holding the flight row; it gets an elevation shadow and is hidden while the order
     * detail layout is shown.
     */
    private RelativeLayout mRlFightInfo;
    private RelativeLayout mRlFlightNumberInfo;
    private TextView mTvFilghtNumber;
    private TextView mTvFlightArrTips;
    private TextView mTvDeleteFlightNumber;
    private LinearLayout mLLGetOutAddrAndFallGround;
    private TextView mTvGetOutAddr;
    private TextView mTvFallGround;
    private OrderDetailSettingLayout mOrderDetailSettingLayout;
    private Button mBtnCommitOrder;
    private View mVVerticalLine;

    /**
     * Set in initObjects, or created on demand by getCurrCarType when it is still null.
     */
    private ReceptionContract.Presenter mReceptionPresenter;
    /**
     * One dialog instance is built once and reused; its selection and list are refreshed before
     * each show.
     */
    private ReceptionChoiceTimeDialog mReceptionChoiceTimeDialog;


    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_reception_airport;
    }

    @Override
    protected void findViews() {
        mRlFightInfo = findViewById(R.id.rl_flight_info);
        mRlFlightNumberInfo = findViewById(R.id.rl_flight_number_info);
        mTvFilghtNumber = findViewById(R.id.tv_flight_number);
        mTvFlightArrTips = findViewById(R.id.tv_flight_arr_tips);
        mTvDeleteFlightNumber = findViewById(R.id.tv_delete_flight_number);
        mLLGetOutAddrAndFallGround = findViewById(R.id.ll_get_out_addr_and_fall_ground);
        mTvGetOutAddr = findViewById(R.id.tv_get_out_addr);
        mTvFallGround = findViewById(R.id.tv_fall_ground);
        mVVerticalLine = findViewById(R.id.v_vertical_line);
        mOrderDetailSettingLayout = findViewById(R.id.order_detail_setting_layout);
        mBtnCommitOrder = findViewById(R.id.btn_commit_order);
        initElevation();
        // Service type 3 decides whether the flight row can be tapped; when the city lacks it, the
        // hint names that service via TripDataStatus and the row is made unclickable.
        if(CityQuery.hasServiceTypeByName(CityManager.getInstance().getCityName(),3)){
            setAirportClick();
        }else{
            mTvFilghtNumber.setHint(ResourceUtils.getString(R.string.home_city_has_not_service_v6_0_0, TripDataStatus.getServiceType(3)));
            setAirPortUnclick();
        }


    }

    /* 初始化视图的阴影 */
    private void initElevation() {
        ViewCompat.setElevation(mRlFightInfo, getResources().getDimension(R.dimen.distance_2));
    }

    @Override
    protected void initObjects() {
        // The presenter gets this view, the order detail layout and the child fragment manager, so
        // the layout must already be found.
        mReceptionPresenter = new ReceptionPresenter2(this, mOrderDetailSettingLayout, getChildFragmentManager());
        initReceptionChoiceTimeDialog();
    }

    /* 初始化选择下机落地的时间选中视图 */
    private void initReceptionChoiceTimeDialog() {
        // Options come from a string array resource; the first entry is the default for both the
        // presenter and the dialog.
        List<String> timeList = Arrays.asList(getResources().getStringArray(R.array.airport_reception_choice_time_arr));

        // The startup default passes true, while a choice the user makes in the dialog passes
        // false.
        mReceptionPresenter.setSelectedTime(timeList.get(0), true);
        // 初始化时间选择对话框
        mReceptionChoiceTimeDialog = ReceptionChoiceTimeDialog.newInstance();
        mReceptionChoiceTimeDialog.setSelectedTime(timeList.get(0));
        mReceptionChoiceTimeDialog.setData(timeList);
        mReceptionChoiceTimeDialog.setOnSelectedListener(new SelectionListener() {

            @Override
            public void onSelected(Object object) {
                selectTime((String) object);
            }

            public void selectTime(String time) {
                mReceptionPresenter.setSelectedTime(time, false);
            }
        });
    }

    @Override
    public void updateReceptionChoiceTimeData(String time, List<String> timeList) {
        // The presenter is updated even if the dialog has not been created yet; the dialog is
        // refreshed only when it exists.
        mReceptionPresenter.setSelectedTime(time, true);
        if (mReceptionChoiceTimeDialog != null) {
            mReceptionChoiceTimeDialog.setSelectedTime(time);
            mReceptionChoiceTimeDialog.setData(timeList);
        }
    }

    @Override
    public void setAirPortUnclick() {
        mRlFlightNumberInfo.setClickable(false);
    }

    @Override
    public void setAirportClick() {
        mRlFlightNumberInfo.setClickable(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // setOnClickListener makes a view clickable again, so the state from findViews is saved
        // here and restored afterwards; otherwise an unsupported city's row would become tappable.
        boolean flightNumberClickable = mRlFlightNumberInfo.isClickable();
        mRlFlightNumberInfo.setOnClickListener(this);
        mRlFlightNumberInfo.setClickable(flightNumberClickable);
        mTvDeleteFlightNumber.setOnClickListener(this);
        mTvFallGround.setOnClickListener(this);
        mBtnCommitOrder.setOnClickListener(this);
        // throttleFirst keeps only the first tap in each one-second window, so a double tap opens
        // the address picker once; the result is delivered on the main thread.
        addSubscribe(RxView.clicks(mTvGetOutAddr).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onGetOutAddrClicked(aVoid);
                    }

                    public void onGetOutAddrClicked(Void aVoid) {
                        // Guards against a tap arriving while the presenter is still null.
                        if (mReceptionPresenter != null) {
                            mReceptionPresenter.clickChoiceGetOutAddr(getContext());
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Routing is by view id, so each view registered in setListener needs a matching case
        // here.
        switch (v.getId()) {
            case R.id.rl_flight_number_info:
                mReceptionPresenter.clickChoiceFlight(getContext());
                break;

            case R.id.tv_delete_flight_number:
                clearFlightNum();
                break;

            case R.id.tv_fall_ground:
                mReceptionPresenter.clickFallGroundAfterTime();
                break;

            case R.id.btn_commit_order:
                mReceptionPresenter.clickCommitOrder();
                break;

            default:
                break;
        }
    }

    public void clearFlightNum() {
        mReceptionPresenter.clearFlightNum();
    }

    @Override
    public void showReceptionChoiceTimeDialog(String time) {
        // The isShowing check stops a second tap from adding the same dialog twice.
        if (mReceptionChoiceTimeDialog != null && !mReceptionChoiceTimeDialog.isShowing()) {
            mReceptionChoiceTimeDialog.setSelectedTime(time);
            mReceptionChoiceTimeDialog.show(getFragmentManager(), "reception_choice_time_dialog");
        }
    }

    /* 是否选择其他司机 */
    @Override
    public void showChooseOtherDriverDialog() {
        DialogHelper.showUncancelableDialogRes(getContext(),
                R.string.txt_tip, getString(R.string.home_dispatch_order_no_driver_response),
                R.string.home_app_accept, R.string.common_security_alert_negative_btn,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        mReceptionPresenter.clickChooseOtherDriverDialogSureBtn();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void updateFlighNumAndFlightTipsUI(String airPortNo, String flighTips) {
        // The input hint is restored first, which replaces the unsupported-city hint, and then
        // cleared when a flight number exists.
        mTvFilghtNumber.setHint(R.string.home_reception_input_flight_num);
        mTvFilghtNumber.setText(airPortNo);
        mTvFlightArrTips.setText(flighTips);
        // An empty number hides the delete button, the address and landing-time row, and the
        // divider together.
        if (!TextUtils.isEmpty(airPortNo)) {
            mTvFilghtNumber.setHint("");
            mTvDeleteFlightNumber.setVisibility(View.VISIBLE);
            mLLGetOutAddrAndFallGround.setVisibility(View.VISIBLE);
            mVVerticalLine.setVisibility(View.VISIBLE);
        } else {
            mTvDeleteFlightNumber.setVisibility(View.GONE);
            mLLGetOutAddrAndFallGround.setVisibility(View.GONE);
            mVVerticalLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateGetOnAddrScreenCenter(PoiInfoBean getOnAddressCenter) {
        // Nothing happens when the parent is not an AirPortFragment.
        if (getParentFragment() instanceof AirPortFragment) {
            ((AirPortFragment) getParentFragment()).updateGetOnAddrScreenCenter(getOnAddressCenter);
        }
    }

    @Override
    public void updateGetOutAddrUI(String outAddrStr) {
        mTvGetOutAddr.setText(outAddrStr);
    }

    @Override
    public void updateReceptionChoiceTimeUI(String time) {
        String mText = getString(R.string.airport_fall_ground_after_time, time);
        SpannableStringBuilder style = new SpannableStringBuilder(mText);
        // The colour span runs from the first space up to the last space, so the formatted text
        // needs a space around the time. For "a 10 b", indexOf gives 1 and lastIndexOf gives 4, so
        // " 10" is coloured.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vf03b35)), mText.indexOf(" "), mText.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvFallGround.setText(style);
    }

    @Override
    public void updateOrderDetailLayoutUI(int transitionTo, PoiInfoBean endInfo) {
        // Mode 1 shows the flight card and hides the order details and commit button. Mode 2 does
        // the reverse and hides navigation. Any other value changes only the parent's mode.
        Fragment mFragment = getParentFragment();
        switch (transitionTo) {
            case 1: {
                if (mFragment instanceof AirPortFragment) {
                    ((AirPortFragment) mFragment).setNavigateVisile();
                }
                mOrderDetailSettingLayout.setVisibility(View.GONE);
                mBtnCommitOrder.setVisibility(View.GONE);
                mRlFightInfo.setVisibility(View.VISIBLE);
            }
            break;

            case 2: {
                if (mFragment instanceof AirPortFragment) {
                    ((AirPortFragment) mFragment).setNavigateGone();
                }
                // The order detail layout is shown without its time selector, because the
                // landing-time row sets the time here.
                mOrderDetailSettingLayout.showSelectTime(false);
                mOrderDetailSettingLayout.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mRlFightInfo.setVisibility(View.GONE);
            }
            break;

            default:
                break;
        }
        // The parent receives the mode and destination for every value, including unmatched ones.
        if (mFragment instanceof AirPortFragment) {
            ((AirPortFragment) mFragment).setAirPortMode(transitionTo, endInfo);
        }
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Only the enabled state of the commit button reacts to estimates. The estimateFee,
        // discountFee and estFeeAd arguments are not shown by this fragment.
        mBtnCommitOrder.setEnabled(true);
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Clearing the estimate blocks committing until a new estimate arrives.
        mBtnCommitOrder.setEnabled(false);
    }

    @Override
    public void showEstimateError() {
        mBtnCommitOrder.setEnabled(false);
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {

    }

    @Override
    public void showLoadCarTypeError() {
        // Without a car type the order cannot be committed, so the button stays disabled.
        mBtnCommitOrder.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        mReceptionPresenter.changePayType();
    }

    @Override
    public void estimateInProgress(boolean isLoadIngPrice) {
        // Loading only disables the button; it is enabled again by showEstimateInfo or
        // showCommitError, not here.
        if (isLoadIngPrice) {
            mBtnCommitOrder.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // This changes clickability, which is separate from the enabled state the estimate
        // callbacks set.
        mBtnCommitOrder.setClickable(canClick);
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        mReceptionPresenter.onCityChange(cityInfo);
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int preIndex, int currIndex) {

    }

    @Override
    public void onConfirmViewClose(int navigationId) {
        mReceptionPresenter.clickBackBtn();
    }

    @Override
    public void showCommitSuccess(OrderResult result) {
        // Handling of a successful commit, including the next screen, is left to the presenter.
        mReceptionPresenter.handCommitOrderSucessResult(result);
    }

    @Override
    public void showCommitError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
        // The button is enabled again so the user can retry after a failed commit; an empty
        // message shows no toast.
        mBtnCommitOrder.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String message) {
        // The positive button opens adding a credit card and the negative one opens the account
        // recharge screen; neither listener dismisses the dialog.
        DialogHelper.showTwoButtonDialogRes(getActivity(),
                R.string.home_txt_tip,
                Gravity.CENTER,
                message,
                R.string.home_go_bind_credit_card, R.string.home_go_charge_short,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        //添加信用卡
                        CreditCardAddStepOneActivity.start(getActivity(), false);
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        //去充值
                        MyAccountActivity.start(getActivity(), false);
                    }
                });
    }

    @Override
    public void showCanNotSelectDriver(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void showAlertDriverPay(String message, final Runnable onConfirm) {
        DialogHelper.showConfirmDialogRes(getActivity(), message,
                R.string.home_app_accept, R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // The caller's action runs before the dialog is dismissed; onConfirm must
                        // not be null.
                        onConfirm.run();
                        dialog.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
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
        mReceptionPresenter.startDispatchOrderActivity(result);
    }


    @Override
    public void refreshPayFlag() {
        mReceptionPresenter.refreshPayFlag();
    }

    public boolean isExistFlightInfo() {
        // The check reads the displayed flight number text, not presenter state, so it follows
        // updateFlighNumAndFlightTipsUI.
        return !TextUtils.isEmpty(mTvFilghtNumber.getText().toString());
    }

    public CarTypeResponse.CarType getCurrCarType() {
        // Creating the presenter here lets callers get a car type while the presenter field is
        // still null.
        if (mReceptionPresenter == null) {
            mReceptionPresenter = new ReceptionPresenter2(this, mOrderDetailSettingLayout,
                    getChildFragmentManager());
        }
        return mReceptionPresenter.getCurrCarType();
    }

    @Override
    public OkLocationInfo.LngLat getPinLocation() {
        Fragment f = getParentFragment();

        // Returns null when there is no parent or it is not an AirPortFragment.
        if (f != null && f instanceof AirPortFragment) {
            AirPortFragment fragment = (AirPortFragment) f;
            return fragment.getPinLocation();
        }

        return null;
    }

    @Override
    public void isFirstSetFlightInfo(boolean isFirst) {
        // The flag goes to the parent only when it is an AirPortFragment; otherwise it is dropped.
        if (getParentFragment() instanceof AirPortFragment) {
            ((AirPortFragment) getParentFragment()).isFirstSetFlightInfo(isFirst);
        }
    }
}
