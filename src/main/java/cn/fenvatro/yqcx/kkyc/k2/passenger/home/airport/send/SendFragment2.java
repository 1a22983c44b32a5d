/*
 * Runs the send-to-airport ordering screen. It shows a pickup field, an airport drop-off field, a
 * use-time field and a commit button, and passes each user action to a SendContract.Presenter
 * built as SendPresenter2. The presenter calls back through the View2 methods to fill text, toggle
 * clickability and show dialogs. A terminal picker dialog and a time picker dialog also report
 * their choices to that presenter. Map, navigation and mode changes go to the parent fragment, but
 * only when that parent is an AirPortFragment. The presenter captures mOrderDetailSettingLayout
 * when it is built, so findViews must run before initObjects.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirPortFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.AirportTerminalDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.UseCarChoiceTimeDialog;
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

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SendFragment2 extends BaseFragmentWithUIStuff implements View.OnClickListener, SendContract.View2,
        ContainerListener {
    private Button mBtnCommitOrder;
    private TextView mTvChoiceUseTime;
    private TextView mTvGetOnAddr;
    private TextView mTvGetOutAddr;
    private ImageView mIvVoiceBtn;
    private OrderDetailSettingLayout mOrderDetailSettingLayout;
    /**
     * Built in initObjects and null before it, which is why the Rx click handlers and onCityChange
     * check for null first.
     */
    private SendContract.Presenter mSendPresenter;
    private UseCarChoiceTimeDialog mDatePickerDialog;
    private LinearLayout mLLSendAirportInfo;

    /**
     * The presenter is both its selection listener and its title-button listener, so terminal
     * choices never pass through this fragment.
     */
    private AirportTerminalDialog mAirportTerminalDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_send_airport;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mLLSendAirportInfo = (LinearLayout) findViewById(R.id.ll_send_airport_info);
        mTvChoiceUseTime = (TextView) findViewById(R.id.tv_choice_use_time);
        mTvGetOnAddr = (TextView) findViewById(R.id.tv_get_on_addr);
        mTvGetOutAddr = (TextView) findViewById(R.id.tv_get_out_addr);
        mIvVoiceBtn = (ImageView) findViewById(R.id.iv_voice_btn);
        mOrderDetailSettingLayout = (OrderDetailSettingLayout) findViewById(R.id.order_detail_setting_layout);
        mBtnCommitOrder = (Button) findViewById(R.id.btn_commit_order);
        // Runs only after mLLSendAirportInfo is found, because the elevation is applied to that
        // view.
        initElevation();
    }

    private void initElevation() {
        // getDimension converts the distance_2 dimension resource into pixels for the elevation.
        ViewCompat.setElevation(mLLSendAirportInfo, getResources().getDimension(R.dimen.distance_2));
    }

    @Override
    protected void initObjects() {
        // Receives this view, the order detail layout and the child fragment manager, so the
        // layout reference must already be set by findViews.
        mSendPresenter = new SendPresenter2(this, mOrderDetailSettingLayout, getChildFragmentManager());
        initAirportTerminalDialog();
        initUseCarChoiceTimeDialog();
    }

    private void initAirportTerminalDialog() {
        mAirportTerminalDialog = AirportTerminalDialog.newInstance();
        // Works only because the presenter type implements both dialog listener interfaces.
        mAirportTerminalDialog.setOnSelectedListener(mSendPresenter);
        mAirportTerminalDialog.setOnTitleCenterBtnClickListener(mSendPresenter);

    }

    private void initUseCarChoiceTimeDialog() {
        mDatePickerDialog = UseCarChoiceTimeDialog.newInstance();
        // Each date chosen in the picker is forwarded unchanged to the presenter's handUseCarTime.
        mDatePickerDialog.setOnSelectedListener(new SelectionListener<Date>() {
            @Override
            public void onSelected(Date date) {
                handleUseCarTime(date);
            }

            private void handleUseCarTime(Date date) {
                mSendPresenter.handUseCarTime(date);
            }
        });
    }

    @Override
    protected void initData() {
        // Asks the presenter to load the airport entities that the terminal dialog and drop-off
        // selection rely on.
        mSendPresenter.initAirportsEntity();
    }

    @Override
    protected void setListener() {
        // All five views get this fragment as click listener, but onClick handles only the time
        // field and the commit button.
        mTvChoiceUseTime.setOnClickListener(this);
        // RxView.clicks, subscribed below, installs its own click listener on the pickup and
        // drop-off views and replaces this one, so their taps reach the Rx handlers instead.
        mTvGetOnAddr.setOnClickListener(this);
        mTvGetOutAddr.setOnClickListener(this);
        mIvVoiceBtn.setOnClickListener(this);
        mBtnCommitOrder.setOnClickListener(this);

        // throttleFirst lets the first tap through and drops any further taps for one second. Taps
        // at 0 ms and 400 ms give a single call, while a tap at 1200 ms gives a second one. The
        // subscription is registered through addSubscribe.
        addSubscribe(RxView.clicks(mTvGetOnAddr).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                handleGetOnAddrClick(aVoid);
            }

            private void handleGetOnAddrClick(Void aVoid) {
                if (mSendPresenter != null) {
                    mSendPresenter.clickChoiceGetOnAddr(getContext());
                }
            }
        }));
        addSubscribe(RxView.clicks(mTvGetOutAddr).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                handleGetOutAddrClick(aVoid);
            }

            private void handleGetOutAddrClick(Void aVoid) {
                if (mSendPresenter != null) {
                    // Passes the terminal dialog's current data so the presenter can build the
                    // drop-off choice from the airport already loaded there.
                    mSendPresenter.clickChoiceGetOutAddr(mAirportTerminalDialog.getData());
                }
            }
        }));
    }


    @Override
    public void onClick(View view) {
        // Only the commit button and use-time ids have cases. Any other view id falls through with
        // no action.
        switch (view.getId()) {
            case R.id.btn_commit_order:
                mSendPresenter.clickCommitOrder();
                break;
            case R.id.tv_choice_use_time:
                mSendPresenter.clickChoiceUseCarTime();
                break;
        }
    }

    @Override
    public void initGetOnAddr() {
        // getParentFragment can be null or another fragment type, and the instanceof test turns
        // the call into a no-op in those cases.
        Fragment fragment = getParentFragment();
        if (fragment instanceof AirPortFragment) {
            ((AirPortFragment) fragment).initGetOnAddr();
        }
    }

    @Override
    public void updateGetOutAddrUI(String address) {
        mTvGetOutAddr.setText(address);
    }

    @Override
    public void updateUseCarTimeUI(String text) {
        mTvChoiceUseTime.setText(text);
    }

    @Override
    public void updateGetOnAddrUI(String texLocationName, String texEditHintName) {
        // The hint is set first so it stays in the serviced branch. The unserviced branch
        // overwrites it with the no-service message.
        mTvGetOnAddr.setHint(texEditHintName);
        // When CityQuery reports that the current city lacks service type 5, both address fields
        // become unclickable and the pickup text is cleared. Otherwise the location name is shown
        // and both fields become clickable again.
        if (!CityQuery.hasServiceTypeByName(CityManager.getInstance().getCityName(),
                5)) {
            mTvGetOnAddr.setText("");
            mTvGetOnAddr.setHint(ResourceUtils.getString(R.string.home_city_has_not_service_v6_0_0,
                    TripDataStatus.getServiceType(5)));
            mTvGetOnAddr.setClickable(false);
            // Resets the drop-off hint to the plain get-off prompt while the field is unclickable.
            mTvGetOutAddr.setHint(getResources().getString(R.string.home_hint_get_off));
            mTvGetOutAddr.setClickable(false);
        } else {
            mTvGetOnAddr.setText(texLocationName);
            mTvGetOnAddr.setClickable(true);
            mTvGetOutAddr.setClickable(true);
        }
    }

    @Override
    public void updateAirportTerminalDialogPickerUI(List<AirportsEntity> terminalEntities) {
        if (mAirportTerminalDialog != null) {
            mAirportTerminalDialog.updateAirportTerminalDialogPickerUI(terminalEntities);
        }
    }

    @Override
    public void updateAirportTerminalDialogTitleUI(String title) {
        if (mAirportTerminalDialog != null) {
            mAirportTerminalDialog.updateAirportTerminalDialogTitleUI(title);
        }
    }

    /**
     * Status 1 shows the address panel and the parent's navigation, and hides the detail settings
     * and commit button. Status 2 does the reverse and hides the time selector inside the settings
     * layout. Any other status changes no visibility but still reaches setAirPortMode.
     */
    @Override
    public void updateOrderDetailLayoutUI(int status, PoiInfoBean poi) {
        Fragment fragment = getParentFragment();
        switch (status) {
            case 1:
                if (fragment instanceof AirPortFragment) {
                    ((AirPortFragment) fragment).setNavigateVisile();
                }
                mOrderDetailSettingLayout.setVisibility(View.GONE);
                mBtnCommitOrder.setVisibility(View.GONE);
                mLLSendAirportInfo.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (fragment instanceof AirPortFragment) {
                    ((AirPortFragment) fragment).setNavigateGone();
                }
                mOrderDetailSettingLayout.showSelectTime(false);
                mOrderDetailSettingLayout.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mLLSendAirportInfo.setVisibility(View.GONE);
                break;
        }

        // Called for every status, after the visibility switch, so the parent always learns the
        // mode and POI.
        if (fragment instanceof AirPortFragment) {
            ((AirPortFragment) fragment).setAirPortMode(status, poi);
        }
    }

    @Override
    public void updateGetOnAddrScreenCenter(PoiInfoBean screenCenter) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof AirPortFragment) {
            ((AirPortFragment) fragment).updateGetOnAddrScreenCenter(screenCenter);
        }
    }

    @Override
    public void showAirportTerminalDialog(AirportsEntity entity) {
        // The isShowing guard prevents a second show on repeated calls. The entity is preselected
        // before show so the dialog opens on it.
        if (mAirportTerminalDialog != null && !mAirportTerminalDialog.isShowing()) {
            mAirportTerminalDialog.setSelectedAirportsEntity(entity);
            // Uses the fragment manager that holds this fragment, not the child manager given to
            // the presenter.
            mAirportTerminalDialog.show(getFragmentManager(), "airport_terminal_dialog");
        }
    }

    @Override
    public void showUseCarChoiceTimeDialog(Date selectDate) {
        // Same guard as the terminal dialog. selectDate is set first so the picker opens on it.
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
            mDatePickerDialog.setSelectedDate(selectDate);
            mDatePickerDialog.show(getFragmentManager(), "ues_car_choice_time_dialog");
        }
    }

    @Override
    public void showChooseOtherDriverDialog() {
        // The accept button dismisses the dialog and then tells the presenter to choose another
        // driver. Cancel only dismisses.
        DialogHelper.showTwoButtonDialogResDefault(getContext(), R.string.txt_tip, getString(R.string
                        .home_dispatch_order_no_driver_response), R.string
                        .home_app_accept, R.string.app_cancel, new SYDialogAction
                        .SYDialogActionListener
                        () {
                    @Override
                    public void onClick(SYDialog self, int which) {
                        self.dismiss();
                        mSendPresenter.clickChooseOtherDriverDialogSureBtn();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog self, int which) {
                        self.dismiss();
                    }
                }
        );
    }

    /**
     * The commit button's enabled state follows the estimate. Only a successful estimate enables
     * it, and clearing the estimate, an estimate error or a car-type load error disable it.
     */
    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        mBtnCommitOrder.setEnabled(true);
    }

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
        mBtnCommitOrder.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        mSendPresenter.changePayType();
    }

    /**
     * Disables only. Finishing an estimate does not re-enable the button here, which waits for
     * showEstimateInfo, so a failed estimate leaves it disabled.
     */
    @Override
    public void estimateInProgress(boolean inProgress) {
        if (inProgress) {
            mBtnCommitOrder.setEnabled(false);
        }
    }

    /**
     * Clickability is separate from the enabled state, so the button can look enabled yet ignore
     * taps while canClick is false.
     */
    @Override
    public void confirmBtnCanClick(boolean canClick) {
        mBtnCommitOrder.setClickable(canClick);
    }


    @Override
    public void onCityChange(CityInfo newCityInfo, String cityName, String cityId) {
        // Ignored until initObjects has created the presenter.
        if (mSendPresenter != null) {
            mSendPresenter.onCityChange(newCityInfo);
        }
    }


    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int status, int mode) {
    }

    @Override
    public void onConfirmViewClose(int navigationId) {
        mSendPresenter.clickBackBtn();
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        mSendPresenter.handCommitOrderSucessResult(orderResult);
    }

    /**
     * Re-enables the button so the user can submit again. An empty or null message skips the
     * toast.
     */
    @Override
    public void showCommitError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        mBtnCommitOrder.setEnabled(true);
    }


    @Override
    public void showAccountNoMoney(String message) {
        // The first button opens credit card binding and the second opens the account page to top
        // up. Neither listener dismisses the dialog itself.
        DialogHelper.showTwoButtonDialogRes(getActivity(), R.string.home_txt_tip,
                Gravity.CENTER, message, R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short, new SYDialogAction
                        .SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog self, int which) {
                        CreditCardAddStepOneActivity.start(getContext(), false);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog self, int which) {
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
    public void showAlertDriverPay(String message, final Runnable action) {
        DialogHelper.showConfirmDialogRes(getActivity(),
                message, R.string.home_app_accept, R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog self, int which) {
                        // The action runs before the dialog is dismissed. Cancel dismisses without
                        // ever running it.
                        action.run();
                        self.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog self, int which) {
                        self.dismiss();
                    }
                });
    }


    @Override
    public void showLoadingDialog() {
        // Shows a progress dialog with the submit text, which stays up until closeLoadingDialog
        // calls closePDialog.
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }


    @Override
    public void gotoOrderPending(OrderResult orderResult) {
        mSendPresenter.startDispatchOrderActivity(orderResult);
    }

    @Override
    public void refreshPayFlag() {
        mSendPresenter.refreshPayFlag();
    }

    /**
     * Lets outside callers push a chosen pickup POI to the presenter. It needs initObjects to have
     * run, since the presenter is null before.
     */
    public void setGetOnAddr(PoiInfoBean poiInfoBean) {
        mSendPresenter.handGetOnAddr(poiInfoBean);
    }

    /**
     * Reads the car type held by the presenter and has the same initObjects precondition.
     */
    public CarTypeResponse.CarType getCurrCarType() {
        return mSendPresenter.getCurrCarType();
    }

    /**
     * Sends the end address and pay flag to the parent AirPortFragment for its order hint. It does
     * nothing under any other parent.
     */
    public void updateFloatViewUI(String endAddr, int payFlag) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof AirPortFragment) {
            ((AirPortFragment) fragment).requestOrderHint(endAddr, payFlag);
        }
    }

    @Override
    public void dissAirportTerminalDialog() {
        if (mAirportTerminalDialog != null && mAirportTerminalDialog.isShowing()) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss raises once the
            // fragment state has been saved.
            mAirportTerminalDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void clearData() {
        // Clears only the drop-off and use-time text. The pickup field keeps its value.
        mTvGetOutAddr.setText("");
        mTvChoiceUseTime.setText("");
    }

    @Override
    public void setBeginLocationUnclick() {
        // These four setters change only clickability, never text or visibility, so the presenter
        // can lock either field on its own.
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
