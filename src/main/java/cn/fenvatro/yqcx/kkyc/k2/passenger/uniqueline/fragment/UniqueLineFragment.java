/*
 * A passenger screen for booking a fixed-route ride: the passenger picks a time, start and end
 * addresses and order details, sees any prepayment, and submits the order. UniqueLinePresenter
 * drives the booking, and UniqueLineOrderDetailPresenter drives the detail panel (pay type, car
 * type, passenger); the fragment builds and cross-links both presenters and implements the view
 * interfaces of both. Clicks are forwarded to the presenters, which call back into the show/clear
 * methods to update labels, dialogs and the submit button. Address and passenger pickers return
 * through onActivityResult, keyed by the same request codes used to launch them.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.PickLocationLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.datepicker.DatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueorderdetail.UniqueLineOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueorderdetail.UniqueLineOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueorderdetail.UniqueLineOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class UniqueLineFragment extends BaseFragmentWithUIStuff implements UniqueLineContract.UniqueLineView,
        UniqueLineOrderDetailContract.UniqueLinePrepayView {
    private TextView mOrderTime;
    private LinearLayout mChooseTimeLayout;
    private PickLocationLayout mPickLocationLayout;
    private UniqueLineOrderDetailLayout mOrderDetailLayout;
    private Button mOrderSubmitBtn;
    private LinearLayout mOrderDetailExtraLayout;
    private LinearLayout mTimeAddressExtraLayout;
    private LinearLayout mUniquePrePayLayout;
    private ImageView mCarPrepayAboutBtn;
    private TextView mCarPrepayPriceText;
    /**
     * Explanation text for the prepay dialog; it stays null until showCarPrepay supplies it, so
     * tapping the prepay row before then opens no dialog.
     */
    private String mCarPrepayAboutString;
    /**
     * Fragment arguments kept from parseBundle so initObjects can hand them to
     * UniqueLinePresenter.
     */
    private Bundle mBundle;

    private UniqueLinePresenter           mPresenter;
    private UniqueLineOrderDetailPresenter mDetailSettingPresenter;
    private DatePickerDialog          mDatePickerDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_unique_line;
    }

    @Override
    protected void parseBundle(Bundle arguments) {
        mBundle = arguments;
    }

    @Override
    protected void findViews() {
        mPickLocationLayout = (PickLocationLayout) findViewById(R.id.pl_unique_location);
        mOrderDetailLayout = (UniqueLineOrderDetailLayout) findViewById(R.id.unique_odsl_order_detail);
        mCarPrepayAboutBtn = (ImageView) findViewById(R.id.unique_iv_about);
        mCarPrepayPriceText = (TextView) findViewById(R.id.unique_need_pay);
        mOrderSubmitBtn = (Button) findViewById(R.id.btn_unique_commit_order);
        mChooseTimeLayout = (LinearLayout) findViewById(R.id.ll_unique_order_time);
        mTimeAddressExtraLayout = (LinearLayout) findViewById(R.id.ll_unique_time_address);
        mOrderTime = (TextView) findViewById(R.id.tv_unique_order_time);
        mOrderDetailExtraLayout = (LinearLayout) findViewById(R.id.ll_unique_extra);
        mUniquePrePayLayout = (LinearLayout) findViewById(R.id.unique_ll_need_pay);
    }

    /**
     * Wiring order matters: the detail presenter needs mOrderDetailLayout (set in findViews), the
     * layout then gets that presenter and this fragment as its prepay view, the main presenter is
     * built around the detail presenter and the saved arguments, and only then can the detail
     * presenter be given its back-reference to the main presenter.
     */
    @Override
    protected void initObjects() {
        mDatePickerDialog = new DatePickerDialog();
        mDetailSettingPresenter = new UniqueLineOrderDetailPresenter(mOrderDetailLayout, getChildFragmentManager());
        mOrderDetailLayout.setPresenter(mDetailSettingPresenter);
        mOrderDetailLayout.setExposedView(this);
        mPresenter = new UniqueLinePresenter(this, mDetailSettingPresenter, mBundle);
        mDetailSettingPresenter.setUniqueLinePresenter(mPresenter);
    }

    @Override
    protected void initData() {
        // Starts the pay-type refresh and car-type fetch; their results arrive later through
        // showPayTypeHasChanged and showLoadCarTypeSuccess/showLoadCarTypeError.
        mDetailSettingPresenter.flashPayType();
        mDetailSettingPresenter.fetchCarTypeInfo();
        initElevation();
    }

    private void initElevation() {
        ViewCompat.setElevation(mOrderDetailExtraLayout, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mTimeAddressExtraLayout, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void setListener() {
        mChooseTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickDialog();
            }
        });

        mPickLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 105 is the request code that onActivityResult matches to route the picked place
                // to onBeginAddrSelect; 106 below does the same for the end address.
                mPresenter.beginPositionToLocationPickerActivity(105);
            }
        });

        mPickLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.endPositionToLocationPickerActivity(106);
            }
        });

        mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date selectDate, Date defaultDate) {
                // The dialog reports both the chosen date and its default; the presenter decides
                // what to do with them and updates the label through showOrderTimeText.
                mPresenter.notifyOrderTimeChanged(selectDate, defaultDate);
            }
        });

        // Submit clicks are throttled to one per second
        addSubscribe(RxView.clicks(mOrderSubmitBtn)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mPresenter.submitOrder();
                    }
                }));

        mUniquePrePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSuffix(
                        mPresenter.getServiceType(), "132"));
                // Reports the tap every time, but shows the explanation dialog only once
                // showCarPrepay has stored non-empty text.
                if (!TextUtils.isEmpty(mCarPrepayAboutString)) {
                    DialogHelper.showTitleDialogRes(getActivity(),
                            R.string.home_txt_tip,
                            mCarPrepayAboutString,
                            R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {

                        @Override
                        public void onClick(SYDialog dialog, int code) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancelled results are ignored, as are results whose Intent carries no extras; unknown
     * request codes fall through the switch with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            switch (requestCode) {
                case 107:
                    // 107 is not launched from this class; any picker that returns with this code
                    // delivers a SelectContact under "pax_selector".
                    onPaxSelectMsg((SelectContact) bundle.getParcelable("pax_selector"));
                    break;

                case 105:
                    onBeginAddrSelect((PoiInfoBean) bundle.getParcelable("lat_lng"));
                    break;

                case 106:
                    onEndAddrSelect((PoiInfoBean) bundle.getParcelable("lat_lng"));
                    break;
            }
        }
    }

    /**
     * A null contact is dropped, so the detail presenter only hears about real selections.
     */
    private void onPaxSelectMsg(SelectContact contact) {
        if (contact != null) {
            mDetailSettingPresenter.notifyPassengerChanged(contact);
        }
    }

    /**
     * When the picked place has an enterLocation, it overwrites location before the presenter sees
     * it, so the presenter works from that point instead of the original location.
     */
    private void onBeginAddrSelect(PoiInfoBean result) {
        if (result.enterLocation != null) {
            result.location = result.enterLocation;
        }
        mPresenter.notifyBeginAddressChanged(result);
    }

    /**
     * Same enterLocation override as the begin address; unlike the begin path, the end label is
     * also set here directly from result.name after notifying the presenter.
     */
    private void onEndAddrSelect(PoiInfoBean result) {
        if (result.enterLocation != null) {
            result.location = result.enterLocation;
        }
        mPresenter.notifyEndAddressChanged(result);
        mPickLocationLayout.setEndLocationText(result.name);
    }

    /**
     * Opens the picker only if it exists, is not already showing (re-showing the same dialog
     * fragment would add it twice) and the fragment is still attached; the start bound comes from
     * the presenter's begin time and the preselected value from its current time.
     */
    @Override
    public void showDatePickDialog() {
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing() && !isDetached()) {
            EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSuffix(
                    mPresenter.getServiceType(), "133"));
            mDatePickerDialog.setStartDate(mPresenter.getBeginTime());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getCurrentTime());
            mDatePickerDialog.show(getChildFragmentManager(), "dataPicker");
        }
    }

    @Override
    public void showOrderTimeText(String timeText) {
        mOrderTime.setText(timeText);
    }

    @Override
    public void showBeginLocationText(String locationText) {
        mPickLocationLayout.setBeginLocationText(locationText);
    }

    @Override
    public void showEndLocationText(String endLocationText) {
        mPickLocationLayout.setEndLocationText(endLocationText);
    }

    /**
     * A zero returnCode goes straight to the dispatch screen; any other code is handed to
     * OrderSubmitSolution, after filling a missing (zero) serviceType from the presenter so that
     * handling gets a usable service type.
     */
    @Override
    public void showCommitSuccess(OrderResult result) {
        if (result.returnCode != 0) {
            if (result.serviceType == 0) {
                result.serviceType = mPresenter.getServiceType();
            }
            OrderSubmitSolution.create(result, this, mPresenter.getOrderSubmitPresenter()).execute();
        } else {
            gotoOrderPending(result);
        }
    }

    /**
     * Empty messages are not toasted, but the submit button is re-enabled either way so the
     * passenger can retry.
     */
    @Override
    public void showCommitError(String errorText) {
        if (!TextUtils.isEmpty(errorText)) {
            showToast(errorText);
        }
        mOrderSubmitBtn.setEnabled(true);
    }

    /**
     * The first listener opens CreditCardAddStepOneActivity and the second MyAccountActivity; each
     * starts its screen and then dismisses the dialog.
     */
    @Override
    public void showAccountNoMoney(String message) {
        DialogHelper.showTwoButtonDialogResDefault(getActivity(),
                R.string.home_txt_tip,
                message,
                R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int code) {
                        CreditCardAddStepOneActivity.start(getContext(), false);
                        dialog.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int code) {
                        //  充值
                        MyAccountActivity.start(getActivity(), false);
                        dialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void showCanNotSelectDriver(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * The accept listener runs the presenter's confirm callback before dismissing; cancel only
     * dismisses, so the callback never runs on that path.
     */
    @Override
    public void showAlertDriverPay(String message, final Runnable confirm) {
        DialogHelper.showConfirmDialogRes(getActivity(),
                message,
                R.string.home_app_accept,
                R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int code) {
                        confirm.run();
                        dialog.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int code) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void showLoadingDialog() {
        // The false argument is passed through to showPDialog together with the submit-loading
        // text.
        showPDialog(getString(R.string.home_order_submit_loading_text), false);
    }

    @Override
    public void closeLoadingDialog() {
        closePDialog();
    }

    @Override
    public void gotoOrderPending(OrderResult result) {
        DispatchOrderActivity.start(getActivity(), result, 120);
    }

    /**
     * Forwards a business-status change to the detail presenter.
     */
    @Override
    public void refreshPayFlag() {
        mDetailSettingPresenter.notifyBizStatusChanged();
    }

    /**
     * The estimate strings are not displayed here; a finished estimate only re-enables submission.
     */
    @Override
    public void showEstimateInfo(String totalAt, String beginAt, String everyAt) {
        mOrderSubmitBtn.setEnabled(true);
    }

    /**
     * Clearing or failing an estimate disables submission until a new estimate arrives through
     * showEstimateInfo.
     */
    @Override
    public void clearEstimateInfo(String totalAt, String beginAt, String everyAt) {
        mOrderSubmitBtn.setEnabled(false);
    }

    @Override
    public void showEstimateError() {
        mOrderSubmitBtn.setEnabled(false);
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carTypeInfo) {

    }

    @Override
    public void showLoadCarTypeError() {
        mOrderSubmitBtn.setEnabled(false);
    }

    /**
     * The new pay type value is not read here; the main presenter is only told that it changed.
     */
    @Override
    public void showPayTypeHasChanged(PayWayData payTypeIndex) {
        mPresenter.notifyPayTypeChanged();
    }

    /**
     * Only disables; the button is enabled again by showEstimateInfo or showCommitError, not by a
     * false value here.
     */
    @Override
    public void estimateInProgress(boolean inProgress) {
        if (inProgress) {
            mOrderSubmitBtn.setEnabled(false);
        }
    }

    /**
     * Works on clickability, which is separate from the enabled state toggled by the estimate
     * callbacks, so the submit button fires only when it is both clickable and enabled.
     */
    @Override
    public void confirmBtnCanClick(boolean canClick) {
        mOrderSubmitBtn.setClickable(canClick);
    }

    /**
     * Builds the label as prefix, price in the highlight colour, then the currency suffix; for
     * example a price of "50" reads as the prefix, a coloured 50, and the unit text.
     */
    @Override
    public void showCarPrepay(String price, String mCarPrepayAboutString) {
        mUniquePrePayLayout.setVisibility(View.VISIBLE);
        mCarPrepayPriceText.setText
                (SpanTextBuilder.create(mActivity.getResources().getString(R.string.unique_line_need_pay_pre))
                        .append(price)
                        .setForegroundColor(ContextCompat.getColor(mActivity, R.color.vc8161d))
                        .append(mActivity.getResources().getString(R.string.unique_line_yuan))
                        .build());
        // The parameter shares the field's name, so the field must be reached through this;
        // without it the dialog text would never be stored.
        this.mCarPrepayAboutString = mCarPrepayAboutString;
    }

    /**
     * Hides the prepay row and puts "0" in its label without the colour span; the stored
     * explanation text is left as is, but the hidden row cannot be tapped.
     */
    @Override
    public void resetPrepayMoney() {
        mUniquePrePayLayout.setVisibility(View.GONE);
        mCarPrepayPriceText.setText
                (SpanTextBuilder.create(mActivity.getResources().getString(R.string.unique_line_need_pay_pre))
                        .append("0")
                        .append(mActivity.getResources().getString(R.string.unique_line_yuan))
                        .build());
    }
}
