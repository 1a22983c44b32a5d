/*
 * Screen for booking a pickup at a train station: the user picks a date, a train number, a
 * departure station and an end address, then commits the order. Clicks and picker results are
 * passed to ReceptionPresenter, and passenger, driver and fare-estimate settings go to an
 * OrderDetailSettingPresenter that ReceptionPresenter also holds. The presenters call back through
 * the view methods here, and most of those only switch the commit button on or off. Pickers that
 * open other activities come back through onActivityResult, where each request code is matched to
 * one extras key. initObjects needs findViews to have run first, because it wires the detail
 * layout to its presenter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget.TrainDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget.TrainPickDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.PickLocationLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceptionFragment extends BaseFragmentWithUIStuff implements ContainerListener,
        ReceptionView, OrderDetailSettingContract.EstimateCallback {

    //---------------------------
    // 成员变量
    //---------------------------
    private ReceptionPresenter mPresenter = null;
    /**
     * Shared with ReceptionPresenter and also called directly here when a passenger or driver is
     * picked, so both paths change the same detail state.
     */
    private OrderDetailSettingPresenter mDetailSettingPresenter = null;
    /**
     * Built once in initObjects, then filled by loadTrainDataList and shown from the
     * begin-location row.
     */
    private TrainPickDialog mTrainPickDialog;
    /**
     * Its start date and default date are set from the presenter each time it opens, not once at
     * setup.
     */
    private TrainDatePickerDialog mDatePickerDialog;

    //---------------------------
    // 控件
    //---------------------------
    private LinearLayout mPlaneNumParentLayout = null;
    private LinearLayout mOrderDateLayout = null;
    private LinearLayout mPlaneNumLayout = null;
    private TextView mArriveDateSubTextView;
    private PickLocationLayout mLocationLayout;
    private OrderDetailSettingLayout mDetailSettingLayout;
    private TextView mPlaneNumTextView;
    private Button mCommitBtn;
    private LinearLayout mLocationDetailContainer = null;
    private TextView mOrderDateText = null;
    private ImageView mClearPlaneNumBtn;

    //---------------------------
    // 生命周期方法
    //---------------------------
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_reception_train;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mOrderDateLayout = (LinearLayout) findViewById(R.id.reception_train_make_order_time_layout);
        mPlaneNumLayout = (LinearLayout) findViewById(R.id.reception_train_num_layout);
        mArriveDateSubTextView = (TextView) findViewById(R.id.reception_train_arrive_time);
        mPlaneNumTextView = (TextView) findViewById(R.id.reception_train_num);
        mOrderDateText = (TextView) findViewById(R.id.reception_train_order_time_text);
        mLocationLayout = (PickLocationLayout) findViewById(R.id.reception_train_pick_location);
        mDetailSettingLayout = (OrderDetailSettingLayout) findViewById(R.id.reception_train_order_detail);
        mPlaneNumParentLayout = (LinearLayout) findViewById(R.id.reception_train_layout);
        mCommitBtn = (Button) findViewById(R.id.reception_train_commit_order);
        mClearPlaneNumBtn = (ImageView) findViewById(R.id.reception_train_clear_num);
        mLocationDetailContainer = (LinearLayout) findViewById(R.id.reception_train_location_detail_container);
    }

    @Override
    protected void initObjects() {
        // The dialogs must exist before setListener attaches listeners to them.
        mDatePickerDialog = new TrainDatePickerDialog();
        mTrainPickDialog = TrainPickDialog.newInstance(
                11);
        // mDetailSettingLayout must already be found, since it becomes this presenter's view and
        // receives this presenter back.
        mDetailSettingPresenter = new OrderDetailSettingPresenter(mDetailSettingLayout,
                (ReceptionFragment.this).getChildFragmentManager());
        mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
        mDetailSettingLayout.setExposedView(this);
        // Built last so it receives the same detail presenter the layout uses.
        mPresenter = new ReceptionPresenter(this,mDetailSettingPresenter);
    }

    @Override
    protected void initData() {
        ViewCompat.setElevation(mPlaneNumParentLayout, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLocationDetailContainer, getResources().getDimension(R.dimen.elevation));
        mDatePickerDialog.setShowTitle(getString(R.string.use_car_time_loc));
    }

    @Override
    protected void setListener() {

        //时间设置按钮
        mOrderDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });

        // Only the selected date is forwarded; the start date the dialog reports is ignored.
        mDatePickerDialog.setOnSelectedListener(new TrainDatePickerDialog.DateSelectedListener() {
            @Override
            public void onDateSelected(Date startDate, Date selectedDate) {
                mPresenter.notifyReceptionDateHasChanged(selectedDate, false);
            }
        });

        //车次按钮
        mPlaneNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到车次选择页面
                mPresenter.gotoTrainPickerActivity(102);
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交订单
                mPresenter.commitOrder();
            }
        });

        mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps repeated taps from showing the dialog fragment again
                // while it is open.
                if (!mTrainPickDialog.isShowing()) {
                    mTrainPickDialog.show(
                            ReceptionFragment.this.getChildFragmentManager(),
                            "TrainDialog");
                }
            }
        });

        mLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(),
                        OrderCodes.getCodeWithSuffix(11, "105"));
                // Code 106 returns a PoiInfoBean under "lat_lng", which onActivityResult passes to
                // onEndAddSelect.
                mPresenter.gotoEndLocationPickerActivity(106);
            }
        });
        mTrainPickDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.reportClick(getActivity(),
                        OrderCodes.getCodeWithSuffix(11, "119"));
                // The cast relies on the dialog's adapter holding TrainsEntity items; position
                // indexes that list.
                TrainsEntity trainsEntity = (TrainsEntity) adapter.getData().get(position);
                mPresenter.notifyBeginLocationChanged(trainsEntity);
                // The dialog is dismissed only after the presenter has been told about the new
                // station.
                mTrainPickDialog.dismiss();
            }
        });
        mClearPlaneNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null makes the presenter treat the train number as cleared; it also
                // reaches the view through showReceptionTrainNum.
                mPresenter.notifyTrainNumHasChanged(null);
            }
        });
    }

    /**
     * 显示日期选择窗口
     */
    public void showDatePickDialog() {
        // The dialog is set up and shown only when it exists and is not already showing, so a
        // second tap does nothing.
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
            // Start and default dates are read from the presenter on every open, so reopening
            // reflects the latest choice.
            mDatePickerDialog.setStartDate(mPresenter.getReceptionStartDate());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getReceptionDate());
            // The picker offers 30 days counted from the start date.
            mDatePickerDialog.setShowDays(30);
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");

            EventTracker.reportEventWithLabel(getActivity()
                    , "时间", EventTracker.getServiceType(11));
        }
    }

    public void showReceptionDateText(String receptionDateText) {
        mOrderDateText.setText(receptionDateText);
    }

    public void showReceptionTrainNum(String trainNum, String trainInfo) {
        mPlaneNumTextView.setText(trainNum.toUpperCase());
        mArriveDateSubTextView.setText(trainInfo);
        // The clear button appears only when both the number and the info are non-empty, e.g. a
        // number with an empty info string hides it; INVISIBLE keeps its layout space.
        if (!TextUtils.isEmpty(trainNum) && !TextUtils.isEmpty(trainInfo)) {
            mClearPlaneNumBtn.setVisibility(View.VISIBLE);
        } else {
            mClearPlaneNumBtn.setVisibility(View.INVISIBLE);
        }

    }

    public void showBeginLocationText(String locationText) {
        mLocationLayout.setBeginLocationText(locationText);
    }

    public void showEndLocationText(String locationText) {
        mLocationLayout.setEndLocationText(locationText);
    }

    public void loadTrainDataList(List<TrainsEntity> trains) {
        // A null or empty list disables commit, but a non-empty list does not re-enable it; that
        // is left to the estimate callbacks.
        if (trains == null || trains.isEmpty()) {
            mCommitBtn.setEnabled(false);
        }
        // The list is passed on even when empty or null, so the dialog always shows the latest
        // result.
        mTrainPickDialog.setTrainsEntityList(trains);
    }


    public void setTrainEnable(boolean isEnable) {
        // Only the begin-location row is toggled; the end-location row stays as it was.
        mLocationLayout.getBeginLayout().setEnabled(isEnable);
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // The fee string is parsed as a number: "35.5" enables commit, while "0" or a negative
        // value disables it, so an order can only be sent with a positive estimate.
        if (CoordinateParser.parseDouble(estimateFee) > 0) {
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // A cleared estimate always disables commit, whatever fee strings are passed in.
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showEstimateError() {
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {
        // do nothing
    }

    @Override
    public void showLoadCarTypeError() {
        // Without a car type there is nothing to order, so commit stays disabled until a later
        // estimate turns it on.
        mCommitBtn.setEnabled(false);
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payEntity) {
        // A new payment method is only reported to the presenter; any new estimate comes back
        // through showEstimateInfo.
        mPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean inProcess) {
        // Only the start of an estimate disables commit; its end leaves the button alone for
        // showEstimateInfo or showEstimateError to decide.
        if (inProcess) {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Changes clickability, which is separate from the enabled state the estimate callbacks
        // set, so the button can be enabled yet ignore taps.
        mCommitBtn.setClickable(canClick);
    }

    //----------------------------
    // 成员方法
    //----------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results are ignored, and so are results without extras.
        if (resultCode == Activity.RESULT_OK) {

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // Each request code is paired with the extras key its picker fills; unknown codes fall
            // through to default and are ignored.
            switch (requestCode) {

                case 100:
                    CityEntity cityEntity = bundle.getParcelable("PICK_CITY_RESULT");
                    mPresenter.notifyCityHasChanged(cityEntity.getCityId());
                    break;
                case 102:
                    TrainResponse.TrainEntity trainEntity= bundle.getParcelable("train_info_result");
                    mPresenter.notifyTrainNumHasChanged(trainEntity);
                    break;
                case 106:
                    PoiInfoBean endAddrInfo = bundle.getParcelable("lat_lng");
                    onEndAddSelect(endAddrInfo);
                    break;
                case 107:
                    SelectContact contact = bundle.getParcelable("pax_selector");
                    onPaxSelect(contact);
                    break;
                case 108:
                    ArrayList<DriverBean> beanArrays = bundle.getParcelableArrayList("drivers");
                    onDriverSelect(beanArrays);
                    break;
                case 120:
                    ChooseOtherDriver driver = bundle.getParcelable("ChooseOtherDriver");
                    // Code 120 is the one gotoOrderPending starts DispatchOrderActivity with; the
                    // retry prompt shows only when the returned flag asks for another driver.
                    if (driver != null && driver.chooseOther) {
                        chooseOtherDriver();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void chooseOtherDriver() {
        DialogHelper.showUncancelableDialogRes(getContext(), R.string.txt_tip, getString(R.string.home_dispatch_order_no_driver_response),
                R.string.home_app_accept, R.string.common_security_alert_negative_btn, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(final SYDialog liteDialog, int which) {
                        liteDialog.dismiss();
                        // Confirming clears the chosen drivers with an empty list and sends the
                        // order again; the other button only closes the dialog.
                        mDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<DriverBean>());
                        mPresenter.commitOrder();

                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(final SYDialog liteDialog, int which) {
                        liteDialog.dismiss();
                    }
                });
    }

    /**
     * 终点地址选择完成
     * @param poiInfoBean
     */
    private void onEndAddSelect(PoiInfoBean poiInfoBean) {
        // When the picked address carries an entered location, that location replaces the default
        // one before the presenter sees it.
        if (poiInfoBean.enterLocation != null) {
            poiInfoBean.location = poiInfoBean.enterLocation;
        }
        mPresenter.notifyEndLocationChanged(poiInfoBean);
    }

    public void onNavigationSelected(int position, int ticket) {

    }

    @Override
    public void onConfirmViewClose(int navigationId) {

    }

    /**
     * 乘车人选择完成
     * @param selectContact
     */
    private void onPaxSelect(SelectContact selectContact) {
        // A null contact is ignored, so the current passenger is kept.
        if (selectContact != null) {
            mDetailSettingPresenter.notifyPassengerChanged(selectContact);
        }
    }

    private void onDriverSelect(ArrayList<DriverBean> drivers) {
        // A null list is ignored, while an empty list, as chooseOtherDriver sends, clears the
        // selection.
        if (drivers != null) {
            mDetailSettingPresenter.notifySelectDriverHasChanged(drivers);
        }
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // mPresenter stays null until initObjects runs, so a city change arriving earlier is
        // dropped.
        if (mPresenter != null) {
            mPresenter.notifyCityChange(cityInfo);
        }
    }

    @Override
    public void onResumeToFront() {

    }

    /**
     * 请求订车完成
     * @param orderResult
     */
    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        // A returnCode of 0 opens the dispatch screen; any other code shows the server message in
        // a centred toast.
        if (orderResult.returnCode == 0) {
            gotoOrderPending(orderResult);
        } else {
            ToastUtil.showCenter(mActivity, orderResult.msg);
        }
    }

    @Override
    public void showCommitError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        // Commit is turned back on after a failed submit so the user can try again.
        mCommitBtn.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String message) {
        // The positive button opens the credit-card flow and the negative one closes the dialog
        // and opens the account page.
        DialogHelper.showTwoButtonDialogResDefault(getActivity(), R.string.home_txt_tip,
                message,
                R.string.home_go_bind_credit_card, R.string.home_go_charge_short, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog liteDialog, int which) {
                        CreditCardAddStepOneActivity.start(getActivity(), false);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(final SYDialog liteDialog, int which) {
                        liteDialog.dismiss();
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
    public void showAlertDriverPay(String msg, final Runnable runnable) {
        DialogHelper.showConfirmDialogRes(getActivity(), msg,
                R.string.home_app_accept, R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog liteDialog, int which) {
                        // The action passed in runs before the dialog is dismissed, and only on
                        // the accept button.
                        runnable.run();
                        liteDialog.dismiss();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(final SYDialog liteDialog, int which) {
                        liteDialog.dismiss();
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
        // Started for result with code 120, so its reply returns to onActivityResult above.
        DispatchOrderActivity.start(getActivity(), orderResult,
                120);
    }

    @Override
    public void refreshPayFlag() {
        // Only tells the detail presenter that business status changed; what gets refreshed is up
        // to that presenter.
        mDetailSettingPresenter.notifyBizStatusChanged();
    }
}
