/*
 * Runs the train-station pickup screen as a passive view: widget taps are forwarded to a
 * ReceptionContract presenter, and the presenter calls back into the update and show methods to
 * redraw the screen. The parent TrainFragment, when it is the parent, receives map, pin and
 * navigation changes. findViews binds the widgets and makes the train-number row tappable only in
 * cities that offer the pickup service. initObjects builds the presenter and the time-choice
 * dialog, so it relies on findViews having already filled mOrderDetailSettingLayout. The screen
 * switches between a train-entry step and an order-detail step, and the commit button's enabled
 * state follows the estimate, car-type and commit callbacks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.TrainFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget.ReceptionChoiceTimeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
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
 * Serves both as the container's listener, for city changes and confirm-view closing, and as the
 * presenter's View2, so calls arrive from two sides but all state changes go through
 * mReceptionPresenter.
 */
public class ReceptionFragment2 extends BaseFragmentWithUIStuff implements View.OnClickListener, ContainerListener
        , ReceptionContract.View2 {

    /** 车次信息 */
    private RelativeLayout mRlTrainInfo;
    /** 车次信息 */
    private RelativeLayout mRlNumberInfo;
    /** 车次信息显示框 */
    private TextView mTvTrainNumber;
    /** 到达提示语 */
    private TextView mTvTrainArrTips;
    /** 删除车次号按钮 */
    private TextView mTvDeleteTrainNumber;
    /** 下车地址和下车自动切换时间布局 **/
    private LinearLayout mLLGetOutAddrAndFallGround;
    /** 下车地址 */
    private TextView mTvGetOutAddr;
    /** 到达后下车提示语 */
    private TextView mTvFallGround;
    /** 竖分割线 */
    private View mVVerticalLine;
    /** 订单详情设置布局 **/
    private OrderDetailSettingLayout mOrderDetailSettingLayout;
    /** 下单按钮 */
    private Button mBtnCommitOrder;
    /** 选择时间对话框 */
    private ReceptionChoiceTimeDialog mReceptionChoiceTimeDialog;
    /** 接站Presenter */
    private ReceptionContract.Presenter mReceptionPresenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_reception_train;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mRlTrainInfo = (RelativeLayout) findViewById(R.id.rl_train_info);
        mRlNumberInfo = (RelativeLayout) findViewById(R.id.rl_train_number_info);
        mTvTrainNumber = (TextView) findViewById(R.id.tv_train_number);
        mTvTrainArrTips = (TextView) findViewById(R.id.tv_train_arr_tips);
        mTvDeleteTrainNumber = (TextView) findViewById(R.id.tv_delete_train_number);
        mLLGetOutAddrAndFallGround = (LinearLayout) findViewById(R.id.ll_get_out_addr_and_fall_ground);
        mTvGetOutAddr = (TextView) findViewById(R.id.tv_get_out_addr);
        mTvFallGround = (TextView) findViewById(R.id.tv_fall_ground);
        mVVerticalLine = findViewById(R.id.v_vertical_line);
        mOrderDetailSettingLayout = (OrderDetailSettingLayout) findViewById(R.id.order_detail_setting_layout);
        mBtnCommitOrder = (Button) findViewById(R.id.btn_commit_order);

        initElevation();

        // Service type 11 is checked against the current city name; when it is absent, the hint
        // shows that service type's name from TripDataStatus and the row is made unclickable so no
        // train can be picked.
        if (CityQuery.hasServiceTypeByName(CityManager.getInstance().getCityName(),
                11)){
            setTrainClick();
        }else{
            mTvTrainNumber.setHint(ResourceUtils.getString(R.string.home_city_has_not_service_v6_0_0,
                    TripDataStatus.getServiceType(11)));
            setTrainUnclick();
        }
    }

    private void initElevation() {
        // Lifts the train info card above the map with a shadow, using the distance_2 dimension.
        ViewCompat.setElevation(mRlTrainInfo, getResources().getDimension(R.dimen.distance_2));
    }

    @Override
    protected void initObjects() {
        // The presenter receives this view, the order settings layout and the child fragment
        // manager; a null layout here would follow from calling this before findViews.
        mReceptionPresenter = new ReceptionPresenter2(this, mOrderDetailSettingLayout,getChildFragmentManager());
        initReceptionChoiceTimeDialog();
    }

    private void initReceptionChoiceTimeDialog() {
        // The first entry of the time array is the default selection, so the array must not be
        // empty or get(0) throws.
        List<String> selectedTimes = Arrays.asList(getResources().getStringArray(R.array.train_reception_choice_time_arr));
        // Seeds the presenter with the default time using true, the same flag
        // updateReceptionChoiceTimeData passes; choices made later in the dialog pass false
        // instead.
        mReceptionPresenter.setSelectedTime(selectedTimes.get(0), true);
        mReceptionChoiceTimeDialog = ReceptionChoiceTimeDialog.newInstance();
        mReceptionChoiceTimeDialog.setSelectedTime(selectedTimes.get(0));
        mReceptionChoiceTimeDialog.setData(selectedTimes);
        mReceptionChoiceTimeDialog.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(Object data) {
                // Assumes the dialog delivers each selection as a String; any other type would
                // fail this cast.
                applySelectedTime((String) data);
            }

            public void applySelectedTime(String timeStr) {
                mReceptionPresenter.setSelectedTime(timeStr, false);
            }
        });
    }

    @Override
    public void updateReceptionChoiceTimeData(String timeStr, List<String> times) {
        // The presenter is updated first, and the dialog is refreshed only if
        // initReceptionChoiceTimeDialog has already built it.
        mReceptionPresenter.setSelectedTime(timeStr, true);
        // 选中时间弹出框
        if (mReceptionChoiceTimeDialog != null) {
            mReceptionChoiceTimeDialog.setSelectedTime(timeStr);
            mReceptionChoiceTimeDialog.setData(times);
        }
    }


    @Override
    public void setTrainUnclick() {
        mRlNumberInfo.setClickable(false);
    }

    @Override
    public void setTrainClick() {
        mRlNumberInfo.setClickable(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // setOnClickListener switches a view to clickable, so the earlier state is saved and
        // restored afterwards, keeping the row disabled in cities without the service.
        boolean trainClickable = mRlNumberInfo.isClickable();
        mRlNumberInfo.setOnClickListener(this);
        mRlNumberInfo.setClickable(trainClickable);
        mTvDeleteTrainNumber.setOnClickListener(this);
        mTvFallGround.setOnClickListener(this);
        mBtnCommitOrder.setOnClickListener(this);
        // 地址点击
        addSubscribe(RxView.clicks(mTvGetOutAddr)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mReceptionPresenter != null)
                            mReceptionPresenter.clickChoiceGetOutAddr(getContext());
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rl_train_number_info:
            // Tapping the train-number row opens the presenter's train selection.
            mReceptionPresenter.clickChoiceFlight(getContext());
            break;
        case R.id.tv_delete_train_number:
            clearTrainNum();
            break;
        case R.id.tv_fall_ground:
            mReceptionPresenter.clickFallGroundAfterTime();
            break;
        case R.id.btn_commit_order:
            // The commit button submits nothing here; it only shows a centered toast.
            ToastUtil.showCenter(getContext(), getString(R.string.home_person_not_allow));
            break;
        default:
            break;
        }
    }

    public void clearTrainNum() {
        mReceptionPresenter.clearTrainNum();
    }

    @Override
    public void showReceptionChoiceTimeDialog(String currTime) {
        // Skips the call while the dialog is already showing, so the same tagged dialog is never
        // added twice.
        if (mReceptionChoiceTimeDialog != null && !mReceptionChoiceTimeDialog.isShowing()) {
            mReceptionChoiceTimeDialog.setSelectedTime(currTime);
            mReceptionChoiceTimeDialog.show(getFragmentManager(), "reception_choice_time_dialog");
        }
    }

    @Override
    public void showChooseOtherDriverDialog() {
        // The dialog cannot be cancelled; only the positive button forwards to the presenter, and
        // the negative one just closes it.
        DialogHelper.showUncancelableDialogRes(
                getContext(),
                R.string.txt_tip,
                getString(R.string.home_dispatch_order_no_driver_response),
                R.string.home_app_accept,
                R.string.common_security_alert_negative_btn,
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
                }
        );
    }

    @Override
    public void updateTrainNumAndTrainTipsUI(String number, String tips) {
        // The default hint is restored first and then cleared when a number is present; an empty
        // or null number hides the delete button, the drop-off row and the divider together.
        mTvTrainNumber.setHint(R.string.home_reception_input_train_num);
        mTvTrainNumber.setText(number);

        mTvTrainArrTips.setText(tips);

        if (!TextUtils.isEmpty(number)) {
            mTvTrainNumber.setHint("");
            mTvDeleteTrainNumber.setVisibility(View.VISIBLE);
            mLLGetOutAddrAndFallGround.setVisibility(View.VISIBLE);
            mVVerticalLine.setVisibility(View.VISIBLE);
        } else {
            mTvDeleteTrainNumber.setVisibility(View.GONE);
            mLLGetOutAddrAndFallGround.setVisibility(View.GONE);
            mVVerticalLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateGetOnAddrScreenCenter(PoiInfoBean poiInfo) {
        Fragment pFragment = getParentFragment();
        if (pFragment instanceof TrainFragment) {
            ((TrainFragment) pFragment).updateGetOnAddrScreenCenter(poiInfo);
        }
    }

    @Override
    public void updateGetOutAddrUI(String getOutAddr) {
        mTvGetOutAddr.setText(getOutAddr);
    }

    @Override
    public void updateReceptionChoiceTimeUI(String currTime) {
        // The colored span runs from the first space to the last space of the formatted text; for
        // "x 30 y", indexOf gives 1 and lastIndexOf gives 4, so " 30" is colored.
        String fallText = getString(R.string.train_fall_ground_after_time, currTime);
        SpannableStringBuilder style = new SpannableStringBuilder(fallText);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vf03b35))
                , fallText.indexOf(" "), fallText.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvFallGround.setText(style);
    }

    @Override
    public void updateOrderDetailLayoutUI(int currIndex, PoiInfoBean poiInfo) {
        Fragment pFragment = getParentFragment();
        switch (currIndex) {
        case 1:
            if (pFragment instanceof TrainFragment) {
                ((TrainFragment) pFragment).setNavigateVisile();
            }
            mOrderDetailSettingLayout.setVisibility(View.GONE);
            mBtnCommitOrder.setVisibility(View.GONE);
            mRlTrainInfo.setVisibility(View.VISIBLE);
            break;
        case 2:
            if (pFragment instanceof TrainFragment) {
                ((TrainFragment) pFragment).setNavigateGone();
            }
            mOrderDetailSettingLayout.showSelectTime(false);
            mOrderDetailSettingLayout.setVisibility(View.VISIBLE);
            mBtnCommitOrder.setVisibility(View.VISIBLE);
            mRlTrainInfo.setVisibility(View.GONE);
            break;
        }

        // Runs for every index, including values other than 1 or 2 that leave the visibility
        // unchanged, so the parent always learns the mode and the point of interest.
        if (pFragment instanceof TrainFragment) {
            ((TrainFragment) pFragment).setTrainMode(currIndex, poiInfo);
        }
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // The fee strings are ignored; a successful estimate only re-enables the commit button.
        mBtnCommitOrder.setEnabled(true);
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Clearing the estimate disables the commit button; the fee strings are not used.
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
        mBtnCommitOrder.setEnabled(false);

    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        // A payment change is answered by asking the presenter to apply it; the PayWayData itself
        // is not read here.
        mReceptionPresenter.changePayType();

    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // A false value leaves the button as it is, so the next estimate result decides whether it
        // is enabled again.
        if (inProgress) {
            mBtnCommitOrder.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean clickable) {
        // Touches clickability only, which is separate from the enabled state set by the estimate
        // callbacks.
        mBtnCommitOrder.setClickable(clickable);
    }

    @Override
    public void onCityChange(CityInfo currCityInfo, String cityName, String cityId) {
        mReceptionPresenter.onCityChange(currCityInfo);

    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int navIndex, int endIndex) {

    }

    @Override
    public void onConfirmViewClose(int navigationId) {
        // Closing the confirm view is handled like pressing back, returning to the previous step
        // through the presenter.
        mReceptionPresenter.clickBackBtn();
    }

    @Override
    public void showCommitSuccess(OrderResult order) {
        // The order result goes straight to the presenter, which decides what follows a successful
        // commit.
        mReceptionPresenter.handCommitOrderSucessResult(order);
    }

    @Override
    public void showCommitError(String msg) {
        // Empty messages are not shown, but the button is re-enabled in either case so the user
        // can retry.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        mBtnCommitOrder.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String msg) {
        // The first button opens credit-card binding and the second opens the account recharge
        // screen; neither listener dismisses the dialog itself.
        DialogHelper.showTwoButtonDialogRes(
                getActivity(),
                R.string.home_txt_tip,
                Gravity.CENTER,
                msg,
                R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        //跳转绑定信用卡界面
                        CreditCardAddStepOneActivity.start(getActivity(),false);
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        //跳转充值界面
                        MyAccountActivity.start(getActivity(),false);
                    }
                });
    }

    @Override
    public void showCanNotSelectDriver(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            showToast(tip);
        }
    }

    @Override
    public void showAlertDriverPay(String msg, final Runnable action) {
        DialogHelper.showConfirmDialogRes(
                getActivity(),
                msg,
                R.string.home_app_accept,
                R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        // The caller's action runs before the dialog is dismissed.
                        action.run();
                        dialog.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void showLoadingDialog() {
        // Shows the submit-loading progress dialog, with false passed as the base class's second
        // option.
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult order) {
        // Opening the dispatch screen is handed back to the presenter along with the order.
        mReceptionPresenter.startDispatchOrderActivity(order);
    }

    @Override
    public void refreshPayFlag() {
        mReceptionPresenter.refreshPayFlag();
    }

    public boolean isExistTrainInfo() {
        // Whether a train is set is read from the number text view, not from the presenter, so it
        // follows the last updateTrainNumAndTrainTipsUI call.
        if (TextUtils.isEmpty(mTvTrainNumber.getText().toString())) {
            return false;
        }
        return true;
    }

    public CarTypeResponse.CarType getCurrCarType() {
        // Delegates to the presenter, which holds the current car type.
        return mReceptionPresenter.getCurrCarType();
    }

    @Override
    public OkLocationInfo.LngLat getPinLocation() {
        // Stays null when the parent is not a TrainFragment, so callers must handle a missing pin
        // location.
        OkLocationInfo.LngLat lngLat = null;
        Fragment pFragment = getParentFragment();
        if (pFragment != null && (pFragment instanceof TrainFragment)) {
            lngLat = ((TrainFragment) pFragment).getPinLocation();
        }
        return lngLat;
    }

    @Override
    public void isFirstSetTrainInfo(boolean isFirstSet) {
        Fragment pFragment = getParentFragment();
        // Passes the first-set flag to the parent TrainFragment, and does nothing when there is no
        // such parent.
        if (pFragment instanceof TrainFragment) {
            ((TrainFragment) pFragment).isFirstSetTrainInfo(isFirstSet);
        }
    }
}
