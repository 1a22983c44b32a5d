/*
 * Runs the train-station drop-off form: the pickup address, the station terminal, the use-car time
 * and a commit button. Each user action is forwarded to a SendPresenter2 built in initObjects. The
 * presenter answers through the SendContract.SendView callbacks, which set text, open or close the
 * terminal and time dialogs, and enable or disable the commit button. Map, navigation and
 * order-hint work is passed to the parent fragment, but only when that parent is a TrainFragment;
 * otherwise those calls do nothing. initObjects needs findViews to have run first, because the
 * presenter is given the order-detail layout that findViews looks up.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.send;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.TrainFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget.TrainTerminalDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.UseCarChoiceTimeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Handles clicks for the time field and the commit button, container events such as city changes,
 * and presenter callbacks through SendView.
 */
public class SendFragment2 extends BaseFragmentWithUIStuff implements View.OnClickListener, ContainerListener, SendContract.SendView {
    private LinearLayout mLLSendTrainInfo;
    private TextView mTvChoiceUseTime;
    private TextView mTvGetOnAddr;
    private TextView mTvGetOutAddr;
    private ImageView mIvVoiceBtn;
    private OrderDetailSettingLayout mOrderDetailSettingLayout;//下面的公共布局
    private Button mBtnCommitOrder;//确认下单按钮

    /**
     * Stays null until initObjects runs. Only the Rx address handlers and onCityChange check it
     * for null; every other method assumes it exists.
     */
    private SendContract.SendPresenterActions mSendPresenter;
    /**
     * Created once and reused for every display; the isShowing checks in the show and dismiss
     * methods stop a second show or a needless dismiss.
     */
    private TrainTerminalDialog mTrainTerminalDialog;//终点站弹窗
    private UseCarChoiceTimeDialog mDatePickerDialog;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_send_train;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mLLSendTrainInfo = (LinearLayout) findViewById(R.id.ll_send_train_info);
        mTvChoiceUseTime = (TextView) findViewById(R.id.tv_choice_use_time);
        mTvGetOnAddr = (TextView) findViewById(R.id.tv_get_on_addr);
        mTvGetOutAddr = (TextView) findViewById(R.id.tv_get_out_addr);
        mIvVoiceBtn = (ImageView) findViewById(R.id.iv_voice_btn);
        mOrderDetailSettingLayout = (OrderDetailSettingLayout) findViewById(R.id.order_detail_setting_layout);
        mBtnCommitOrder = (Button) findViewById(R.id.btn_commit_order);

        // Elevation is set here because mLLSendTrainInfo must already be looked up.
        initElevation();
    }

    private void initElevation() {
        ViewCompat.setElevation(mLLSendTrainInfo, getResources().getDimension(R.dimen.distance_2));
    }

    @Override
    protected void initObjects() {
        // Uses mOrderDetailSettingLayout, so findViews must already have run; the child fragment
        // manager lets the presenter host nested fragments.
        mSendPresenter = new SendPresenter2(this, mOrderDetailSettingLayout, getChildFragmentManager());
        initTrainTerminalDialog();
        initUseCarChoiceTimeDialog();
    }

    private void initTrainTerminalDialog() {
        mTrainTerminalDialog = TrainTerminalDialog.newInstance();
        // The presenter itself is the selection and title-button listener, so a terminal picked in
        // the dialog goes straight to it.
        mTrainTerminalDialog.setOnSelectedListener(mSendPresenter);
        mTrainTerminalDialog.setOnTitleCenterBtnClickListener(mSendPresenter);
    }

    private void initUseCarChoiceTimeDialog() {
        mDatePickerDialog = UseCarChoiceTimeDialog.newInstance();
        // The listener receives an Object, which is cast to Date below, so the dialog must deliver
        // a Date or the cast throws ClassCastException.
        mDatePickerDialog.setOnSelectedListener(new SelectionListener() {
            @Override
            public void onSelected(Object o) {
                handleUseCarTime((Date) o);
            }

            public void handleUseCarTime(Date date) {
                mSendPresenter.handUseCarTime(date);
            }
        });
    }

    @Override
    protected void initData() {
        // Asks the presenter for the train station list; the results come back through
        // updateTrainTerminalDialogPickerUI and updateTrainTerminalDialogTitleUI.
        mSendPresenter.initTrainsEntity();
    }

    @Override
    protected void setListener() {
        // The two address views are also registered below with RxView.clicks, which installs its
        // own click listener when subscribed and so replaces the ones set here.
        mTvChoiceUseTime.setOnClickListener(this);
        mTvGetOnAddr.setOnClickListener(this);
        mTvGetOutAddr.setOnClickListener(this);
        mIvVoiceBtn.setOnClickListener(this);
        mBtnCommitOrder.setOnClickListener(this);

        // Address clicks are throttled to one per second
        addSubscribe(RxView.clicks(mTvGetOnAddr)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    // throttleFirst passes the first click and drops later ones for one second;
                    // taps at 0 s, 0.4 s and 1.2 s deliver only the ones at 0 s and 1.2 s.
                    @Override
                    public void call(Void aVoid) {
                        onGetOnAddrClick(aVoid);
                    }

                    public void onGetOnAddrClick(Void v) {
                        // Guards against a click arriving before initObjects has created the
                        // presenter.
                        if (mSendPresenter != null) {
                            mSendPresenter.clickChoiceGetOnAddr(getContext());
                        }
                    }
                }));

        addSubscribe(RxView.clicks(mTvGetOutAddr)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onGetOutAddrClick(aVoid);
                    }

                    public void onGetOutAddrClick(Void v) {
                        if (mSendPresenter != null) {
                            // Passes the dialog's current station data to the presenter, which
                            // decides whether to show the dialog. mTrainTerminalDialog is not
                            // null-checked, so initTrainTerminalDialog must have run.
                            mSendPresenter.clickChoiceGetOutAddr(mTrainTerminalDialog.getData());
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Only the time field and commit button are handled here; the voice button's id falls to
        // default, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.tv_choice_use_time:
                mSendPresenter.clickChoiceUseCarTime();
                break;
            case R.id.btn_commit_order:
                // The commit button only shows a centered toast with the home_person_not_allow
                // string; no order is submitted from this handler.
                ToastUtil.showCenter(getContext(), getString(R.string.home_person_not_allow));
                break;
            default:
                break;
        }
    }

    @Override
    public void initGetOnAddr() {
        // Pickup initialisation belongs to the parent, so it is forwarded only when the parent is
        // a TrainFragment.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TrainFragment) {
            ((TrainFragment) parentFragment).initGetOnAddr();
        }
    }

    @Override
    public void updateGetOutAddrUI(String address) {
        mTvGetOutAddr.setText(address);
    }

    @Override
    public void updateUseCarTimeUI(String time) {
        mTvChoiceUseTime.setText(time);
    }

    @Override
    public void updateGetOnAddrUI(String addressDescribe, String addrHit) {
        mTvGetOnAddr.setHint(addrHit);
        mTvGetOnAddr.setText(addressDescribe);
        // Service type 12 is checked for the current city name. The text set just above is cleared
        // or set again in both branches, so only the hint survives unchanged.
        if (!CityQuery.hasServiceTypeByName(CityManager.getInstance().getCityName(), 12)) {
            mTvGetOnAddr.setText("");
            // When there is no service, the hint is built from a string resource with the service
            // name, and both address fields stop taking clicks.
            mTvGetOnAddr.setHint(ResourceUtils.getString(R.string.home_city_has_not_service_v6_0_0, TripDataStatus.getServiceType(12)));
            mTvGetOnAddr.setClickable(false);


            mTvGetOutAddr.setHint(getResources().getString(R.string.home_hint_get_off));
            mTvGetOutAddr.setClickable(false);
        } else {
            mTvGetOnAddr.setText(addressDescribe);
            mTvGetOnAddr.setClickable(true);


            // The drop-off hint set in the no-service branch is not reset here, so it stays until
            // other code changes it.
            mTvGetOutAddr.setClickable(true);
        }

    }

    @Override
    public void updateTrainTerminalDialogPickerUI(List<TrainsEntity> list) {
        // Presenter callbacks may come before the dialog exists, so the update is skipped in that
        // case.
        if (mTrainTerminalDialog != null) {
            mTrainTerminalDialog.updateTrainTerminalDialogPickerUI(list);
        }
    }

    @Override
    public void updateTrainTerminalDialogTitleUI(String cityname) {
        if (mTrainTerminalDialog != null) {
            mTrainTerminalDialog.updateTrainTerminalDialogTitleUI(cityname);
        }
    }

    @Override
    public void updateOrderDetailLayoutUI(int type, PoiInfoBean poiInfoBean) {
        Fragment parentFragment = getParentFragment();
        // Type 1 shows the train info panel and restores navigation. Type 2 hides the panel and
        // shows the order-detail layout, with its time selector off, and the commit button. Other
        // types change no views but still reach setTrainMode below.
        switch (type) {
            case 1:
                if (parentFragment instanceof TrainFragment) {
                    ((TrainFragment) parentFragment).setNavigateVisile();
                }
                mOrderDetailSettingLayout.setVisibility(View.GONE);
                mBtnCommitOrder.setVisibility(View.GONE);
                mLLSendTrainInfo.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (parentFragment instanceof TrainFragment) {
                    ((TrainFragment) parentFragment).setNavigateGone();
                }
                mOrderDetailSettingLayout.showSelectTime(false);
                mOrderDetailSettingLayout.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mLLSendTrainInfo.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The parent always receives the mode and POI, whatever the type, so the map follows even
        // for unknown types.
        if (parentFragment instanceof TrainFragment) {
            ((TrainFragment) parentFragment).setTrainMode(type, poiInfoBean);
        }
    }

    @Override
    public void updateGetOnAddrScreenCenter(PoiInfoBean poiInfoBean) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TrainFragment) {
            ((TrainFragment) parentFragment).updateGetOnAddrScreenCenter(poiInfoBean);
        }
    }

    @Override
    public void showTrainTerminalDialog(TrainsEntity trainsEntity) {
        // The selected station is set before show, so the picker opens on it; a dialog that is
        // already showing is left as it is.
        if (mTrainTerminalDialog != null && !mTrainTerminalDialog.isShowing()) {
            mTrainTerminalDialog.setSelectedTrainsEntity(trainsEntity);
            mTrainTerminalDialog.show(getFragmentManager(), "train_terminal_dialog");
        }
    }

    @Override
    public void showUseCarChoiceTimeDialog(Date date) {
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
            mDatePickerDialog.setSelectedDate(date);
            // The date is applied before showing, so the picker starts at the presenter's current
            // time.
            mDatePickerDialog.show(getFragmentManager(), "ues_car_choice_time_dialog");
        }
    }


    @Override
    public void showChooseOtherDriverDialog() {
        // Confirming dismisses the dialog and then tells the presenter to choose another driver;
        // cancel only dismisses.
        DialogHelper.showTwoButtonDialogResDefault(getContext(), R.string.txt_tip, getString(R.string.home_dispatch_order_no_driver_response), R.string.home_app_accept, R.string.app_cancel, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int actionId) {
                dialog.dismiss();
                mSendPresenter.clickChooseOtherDriverDialogSureBtn();
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int actionId) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // The estimateFee, discountFee and estFeeAd are not shown here. A successful estimate only
        // re-enables the commit button.
        mBtnCommitOrder.setEnabled(true);
    }

    /**
     * All three arguments are ignored; clearing an estimate only disables the commit button.
     */
    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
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
        // With no car type the order cannot be committed, so the button stays disabled until a
        // later estimate enables it.
        mBtnCommitOrder.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData currentSelectPayWayData) {
        // The new pay-way value is ignored; the presenter is told to re-read the pay type itself.
        mSendPresenter.changePayType();
    }

    @Override
    public void estimateInProgress(boolean isLoading) {
        // Only the start of loading is handled; false leaves the button as it is, and it is
        // re-enabled by showEstimateInfo or showCommitError.
        if (isLoading) {
            mBtnCommitOrder.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean clickable) {
        // Clickability is a separate flag from enabled state, so the button can be enabled yet
        // still ignore taps.
        mBtnCommitOrder.setClickable(clickable);
    }


    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // Only cityInfo reaches the presenter; cityName and cityId are not used.
        if (mSendPresenter != null) {
            mSendPresenter.onCityChange(cityInfo);
        }
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int newMode, int currentServiceType) {

    }

    @Override
    public void onConfirmViewClose(int navigationId) {
        // Closing the confirm view is treated by the presenter as a back press.
        mSendPresenter.clickBackBtn();
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        mSendPresenter.handCommitOrderSucessResult(orderResult);
    }

    @Override
    public void showCommitError(String errorMessage) {
        // Empty or null messages give no toast, but the button is re-enabled either way so the
        // user can retry.
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
        mBtnCommitOrder.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String balanceMsg) {
        // The first listener opens the credit-card binding screen and the second the account
        // screen, matching the bind-card and charge string resources in that order.
        DialogHelper.showTwoButtonDialogRes(getActivity(),
                R.string.home_txt_tip, 0x11, balanceMsg, R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
                        CreditCardAddStepOneActivity.start(getContext(), false);
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
                        MyAccountActivity.start(getActivity(), false);
                    }
                });
    }

    @Override
    public void showCanNotSelectDriver(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
    }

    @Override
    public void showAlertDriverPay(String alertMessage, final Runnable onConfirm) {
        DialogHelper.showConfirmDialogRes(getActivity(), alertMessage , R.string.home_app_accept, R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int actionId) {
                        // The callback runs before the dismiss, and onConfirm must not be null or
                        // a NullPointerException is thrown.
                        onConfirm.run();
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
        // Shows the order-submit loading text; the false flag is passed through to showPDialog.
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult orderResult) {
        // The pending-order screen is started by the presenter, which holds the order state.
        mSendPresenter.startDispatchOrderActivity(orderResult);
    }

    @Override
    public void refreshPayFlag() {
        mSendPresenter.refreshPayFlag();
    }


    /**
     * Lets the parent hand a pickup POI to the presenter, which then calls back through
     * updateGetOnAddrUI.
     */
    public void setGetOnAddr(PoiInfoBean poiInfoBean) {
        mSendPresenter.handGetOnAddr(poiInfoBean);
    }

    /**
     * Returns the presenter's current car type, so callers must wait until initObjects has run.
     */
    public CarTypeResponse.CarType getCurrCarType() {
        return mSendPresenter.getCurrCarType();
    }

    /**
     * The float hint is built by the parent from the drop-off address and pay flag; this is a
     * no-op under any other parent.
     */
    public void updateFloatViewUI(String bookingEndAddr, int payFlag) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TrainFragment) {
            ((TrainFragment) parentFragment).requestOrderHint(bookingEndAddr, payFlag);
        }
    }

    @Override
    public void dissTrainTerminalDialog() {
        if (mTrainTerminalDialog != null && mTrainTerminalDialog.isShowing()) {
            // dismissAllowingStateLoss lets the dismissal go ahead even after the host has saved
            // its state, which a plain dismiss would reject.
            mTrainTerminalDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void clearData() {
        // Only the drop-off and time text are cleared; the pickup address is kept.
        mTvGetOutAddr.setText("");
        mTvChoiceUseTime.setText("");
    }

    @Override
    public void setBeginLocationUnclick() {
        // These four toggles change clickability only and leave enabled state and text untouched.
        mTvGetOnAddr.setClickable(false);
    }

    @Override
    public void setBeginLocationClick() {
        mTvGetOnAddr.setClickable(true);
    }

    @Override
    public void setEndLocationUnclick() {
        mTvGetOutAddr.setClickable(false);
    }

    @Override
    public void setEndLocationClick() {
        mTvGetOutAddr.setClickable(true);
    }
}
