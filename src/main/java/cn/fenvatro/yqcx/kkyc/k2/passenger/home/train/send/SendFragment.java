/*
 * Screen for booking a ride to a train station: the user picks a date, a train number, a start
 * address and a destination station. Each choice goes to SendPresenter, which calls back the
 * show/load methods here to update the views. The commit button's enabled state follows the
 * estimate callbacks from the order-detail layout. Activities started with request codes report
 * back through onActivityResult. parseBundle and findViews must run before initObjects, which
 * reads isConnect and mDetailSettingLayout.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.send;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.Solution;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SendFragment extends BaseFragmentWithUIStuff implements ContainerListener,
        SendViewContract, OrderDetailSettingContract.EstimateCallback {
    private PickLocationLayout mLocationLayout;
    private OrderDetailSettingLayout mDetailSettingLayout;
    /**
     * Shared by the detail layout and SendPresenter; this fragment also calls it directly for
     * driver, passenger and pay-flag changes.
     */
    private OrderDetailSettingPresenter mDetailSettingPresenter = null;
    private LinearLayout mPlaneNumParentLayout = null;
    private LinearLayout mOrderDateLayout = null;
    private TextView mTakeOffDateSubTextView;
    /**
     * Bound to the train-number row; clicking it opens the train picker with request code 102.
     */
    private LinearLayout mPlaneNumLayout = null;
    private TextView mPlaneNumTextView;
    private TrainDatePickerDialog mDatePickerDialog;
    private TrainPickDialog mTrainPickDialog;
    private LinearLayout mLocationDetailContainer = null;
    private Button mCommitBtn;
    private TextView mOrderDateText = null;
    private SendPresenter mPresenter = null;
    /**
     * Read in parseBundle and handed to the SendPresenter constructor, so it has to be set before
     * initObjects runs; it stays false when there is no bundle or no key.
     */
    private boolean isConnect;
    /**
     * Shown only when showSendTrainNum gets both a non-empty number and a non-empty time; tapping
     * it clears the train number.
     */
    private ImageView mClearPlaneNumBtn;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_send_train;
    }

    /**
     * A null bundle leaves isConnect at its default false.
     */
    @Override protected void parseBundle(Bundle bundle) {
        if (bundle != null){
           isConnect = bundle.getBoolean("isConnect", false);
        }
    }

    @Override
    protected void findViews() {
        // Every view field is bound here; initObjects and setListener dereference them without
        // null checks.
        mOrderDateLayout = findViewById(R.id.send_train_make_order_time_layout);
        mPlaneNumLayout = findViewById(R.id.send_train_num_layout);
        mTakeOffDateSubTextView = findViewById(R.id.send_train_take_off_time);
        mPlaneNumTextView = findViewById(R.id.send_train_num);
        mOrderDateText = findViewById(R.id.send_train_order_time_text);
        mLocationLayout = findViewById(R.id.send_train_pick_location);
        mDetailSettingLayout = findViewById(R.id.send_train_order_detail);
        mPlaneNumParentLayout = findViewById(R.id.send_train_layout);
        mCommitBtn = findViewById(R.id.send_train_commit_order);
        mClearPlaneNumBtn = findViewById(R.id.send_train_clear_num);
        mLocationDetailContainer = findViewById(R.id.send_train_location_detail_container);

    }

    @Override
    protected void initObjects() {
        // Order matters: the detail presenter is built from mDetailSettingLayout and must exist
        // before SendPresenter, which takes it as a constructor argument. The layout is also given
        // this fragment, which implements the estimate callbacks below.
        mDatePickerDialog = new TrainDatePickerDialog();
        mTrainPickDialog = TrainPickDialog.newInstance(12);
        mDetailSettingPresenter = new OrderDetailSettingPresenter<>(mDetailSettingLayout,getChildFragmentManager());
        mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
        mDetailSettingLayout.setExposedView(this);
        mPresenter = new SendPresenter(this,mDetailSettingPresenter,isConnect);
    }

    /**
     * Gives the train card and the location card the same elevation, then limits the date picker
     * to 30 days and sets its title; it needs mDatePickerDialog from initObjects.
     */
    @Override
    protected void initData() {
        //设置阴影
        ViewCompat.setElevation(mPlaneNumParentLayout, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLocationDetailContainer,getResources().getDimension(R.dimen.elevation));
        //日期最多展示30天
        mDatePickerDialog.setShowDays(30);
        //使用时间&地点
        mDatePickerDialog.setShowTitle(getString(R.string.use_car_time_loc));

    }

    @Override
    protected void setListener() {
        mOrderDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickDialog();
            }
        });
        // Only selectedDate is forwarded to the presenter; startDate is dropped.
        mDatePickerDialog.setOnSelectedListener(new TrainDatePickerDialog.DateSelectedListener() {
            @Override
            public void onDateSelected(Date startDate, Date selectedDate) {
                mPresenter.notifySendDateHasChanged(selectedDate,false);
            }
        });

        mPlaneNumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 102 matches case 102 in onActivityResult, which passes the returned
                // train to the presenter.
                mPresenter.gotoTrainPickerActivity(102);

            }
        });

        // Tapping commit only shows a centered toast and never submits; the one submit call in
        // this class is in chooseOtherDriver.
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showCenter(getContext(), getString(R.string.home_person_not_allow));
            }
        });

        mLocationLayout.setOnEndLocationClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.reportClick(getContext(), "选择目的地地址");
                        // The isShowing guard stops fast repeated taps from adding a second dialog
                        // fragment under the same tag.
                        if (!mTrainPickDialog.isShowing()) {
                            mTrainPickDialog.show(getChildFragmentManager(), "TrainDialog");
                        }
                    }
                }
        );

        mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(12, "107"));
                // Request code 105 matches case 105 in onActivityResult, which handles the picked
                // start address.
                mPresenter.gotoBeginLocationPickerActivity(105);

            }
        });

        mTrainPickDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSuffix(12, "118"));
                // The cast requires the adapter's data to be TrainsEntity items, as set by
                // loadTrainDataList.
                TrainsEntity storeEntity = (TrainsEntity)adapter.getData().get(position);
                mPresenter.notifyEndLocationChanged(storeEntity);
                mTrainPickDialog.dismiss();
            }
        });

        mClearPlaneNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null clears the chosen train; showTrainTokenOff uses the same call.
                mPresenter.notifyTrainNumHasChanged(null);
            }
        });
    }

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {

        // The commit button is enabled only when estimateFee parses to a positive number;
        // zero, a negative value or anything parseDouble maps to zero keeps it disabled.
        if (CoordinateParser.parseDouble(estimateFee) > 0) {
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
        }

    }

    /**
     * Clearing the estimate, an estimate error and a car-type error all disable commit. Only a
     * positive estimate or a commit error enables it again.
     */
    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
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
        mPresenter.notifyPayTypeChanged();
    }

    /**
     * A false argument leaves the button unchanged; enabling it again is left to the next
     * showEstimateInfo.
     */
    @Override
    public void estimateInProgress(boolean showProgress) {
        if (showProgress) {
            mCommitBtn.setEnabled(false);
        }
    }

    /**
     * Sets clickability, not enabled state, so the button can be enabled yet ignore taps while
     * this is false.
     */
    @Override
    public void confirmBtnCanClick(boolean isConfirmCanClick) {
        mCommitBtn.setClickable(isConfirmCanClick);
    }

    /**
     * A returnCode of 0 opens the dispatch screen at once. Any other code is passed to an
     * OrderSubmitSolution built from the result, this view and the submit presenter, and that
     * solution chooses what happens next.
     */
    @Override
    public void showCommitSuccess(final OrderResult orderResult) {
        if (orderResult.returnCode == 0) {
            gotoOrderPending(orderResult);
            return;
        }
        final Solution solution =
                OrderSubmitSolution.create(orderResult, this, mPresenter.getOrderSubmitPresenter());

        solution.execute();
    }

    /**
     * The button is enabled again even when the message is empty, so the user can retry.
     */
    @Override
    public void showCommitError(String message) {

        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        mCommitBtn.setEnabled(true);
    }

    /**
     * The first action, labelled with home_go_bind_credit_card, opens
     * CreditCardAddStepOneActivity. The second, labelled with home_go_charge_short, opens
     * MyAccountActivity. Both dismiss the dialog first.
     */
    @Override
    public void showAccountNoMoney(String message) {
        DialogHelper.showUncancelableDialogRes(
                getContext(), R.string.txt_tip,
                getString(R.string.home_dispatch_order_no_driver_response),
                R.string.home_go_bind_credit_card,
                R.string.home_go_charge_short,
                new SYDialogAction.SYDialogActionListener() {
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
     * okRunnable is called without a null check, so callers must pass one; it runs before the
     * dialog closes. Cancel only dismisses.
     */
    @Override
    public void showAlertDriverPay(String message, final Runnable okRunnable) {
        DialogHelper.showConfirmDialogRes(getActivity(), message, R.string.home_app_accept,
                R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        okRunnable.run();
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
        // Request code 120 matches case 120 in onActivityResult, where a ChooseOtherDriver result
        // can lead to resubmitting.
        DispatchOrderActivity.start(getActivity(), orderResult, 120);

    }

    @Override
    public void refreshPayFlag() {
        mDetailSettingPresenter.notifyBizStatusChanged();
    }

    @Override
    public void onCityChange(CityInfo city, String cityName, String cityId) {
        // The null check covers city changes that arrive before initObjects has created the
        // presenter.
        if (mPresenter!=null){
            mPresenter.notifyCityChange(city);
        }
    }

    @Override
    public void onConfirmViewClose(int navigationId) {

    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int leftTagResId, int rightTagResId) {
    }

    /**
     * The guard stops a second dialog from opening on repeated taps.
     */
    public void showDatePickDialog() {
        if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
            // Saves the current default zone id, switches to the Shanghai zone while the start,
            // end and default dates are set, then restores the saved id before showing. All three
            // date calls must stay between the switch and the restore so they run under the
            // Shanghai zone.
            String orignal = TimeZone.getDefault().getID();
            DateUtils.setShanghaiTimeZone();
            Date curDate = new Date();
            mDatePickerDialog.setStartDate(curDate);
            mDatePickerDialog.setEndDate(mPresenter.getSendEndDate());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getSendDate());
            DateUtils.setTimeZone(orignal);
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");
            EventTracker.reportEventWithLabel(getActivity(), "时间", EventTracker.getServiceType(12));
        }
    }

    public void showSendDateText(String dateText) {
        mOrderDateText.setText(dateText);
    }

    /**
     * planeNum must not be null, because toUpperCase runs before the emptiness check. For example,
     * ("g101", "") shows "G101" and hides the clear button with INVISIBLE, which keeps its layout
     * space.
     */
    public void showSendTrainNum(String planeNum,String takeOffTime){
        mPlaneNumTextView.setText(planeNum.toUpperCase());
        mTakeOffDateSubTextView.setText(takeOffTime);
        if (!TextUtils.isEmpty(planeNum) && !TextUtils.isEmpty(takeOffTime)){
            mClearPlaneNumBtn.setVisibility(View.VISIBLE);
        }else{
            mClearPlaneNumBtn.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with extras are handled; data is dereferenced without a check,
        // and unknown request codes fall through the switch and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 100:
                        // cityEntity is used without a null check, so the result must carry
                        // PICK_CITY_RESULT.
                        CityEntity cityEntity = bundle.getParcelable("PICK_CITY_RESULT");
                        mPresenter.notifyEndCityHasChanged(cityEntity.getCityId());
                        break;
                    case 102:
                        TrainResponse.TrainEntity trainEntity = bundle.getParcelable("train_info_result");
                        mPresenter.notifyTrainNumHasChanged(trainEntity);
                        break;
                    case 107:
                        SelectContact paxSelector = bundle.getParcelable("pax_selector");
                        onPaxSelect(paxSelector);
                        break;
                    case 108:
                        // A null list is ignored by onDriverSelect, which keeps the current driver
                        // selection.
                        ArrayList<DriverBean> drivers =
                                bundle.getParcelableArrayList("drivers");
                        onDriverSelect(drivers);
                        break;
                    case 105://出发地
                        PoiInfoBean poiInfo = bundle.getParcelable("lat_lng");
                        onBeginAddSelect(poiInfo);
                        break;
                    case 120:
                        ChooseOtherDriver chooseOtherDriver = bundle.getParcelable("ChooseOtherDriver");
                        // Resubmitting is offered only when the result exists and its chooseOther
                        // flag is true; anything else does nothing.
                        if (chooseOtherDriver != null && chooseOtherDriver.chooseOther) {
                            chooseOtherDriver();
                        }
                        break;
                }
            }
        }

    }

    /**
     * On accept, the selected drivers are first replaced with an empty list and then the order is
     * committed again, so the resubmitted order carries no chosen driver. Reversing the two calls
     * would resend the old selection.
     */
    private void chooseOtherDriver() {
        DialogHelper.showUncancelableDialogRes(getContext(), R.string.txt_tip, getString(R.string
                .home_dispatch_order_no_driver_response), R.string.home_app_accept,
                R.string.common_security_alert_negative_btn, new SYDialogAction
                        .SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        //安排其他司机，将司机置空就可以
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

    private void onDriverSelect(ArrayList<DriverBean> drivers) {
        if (drivers != null) {
            mDetailSettingPresenter.notifySelectDriverHasChanged(drivers);
        }
    }

    /**
     * A null selection is ignored, leaving the current passenger unchanged.
     */
    private void onPaxSelect(SelectContact paxSelector) {
        if (paxSelector != null) {
            mDetailSettingPresenter.notifyPassengerChanged(paxSelector);
        }
    }

    /**
     * 选择之后处理 出发地
     * 更新数据更新主页
     */
    private void onBeginAddSelect(PoiInfoBean poiInfo) {
        // enterLocation, when present, overwrites location on the same bean before it is passed
        // on, so the presenter only reads location.
        if (poiInfo.enterLocation != null) {
            poiInfo.location = poiInfo.enterLocation;
        }
        mPresenter.notifyBeginLocationChanged(poiInfo);
    }

    public void showBeginLocationText(String text) {
        mLocationLayout.setBeginLocationText(text);
    }

    public void showEndLocationText(String text) {
        mLocationLayout.setEndLocationText(text);
    }

    /**
     * A null or empty list disables commit; the list is still handed to the dialog unchanged, null
     * included.
     */
    public void loadTrainDataList(List<TrainsEntity> trainsEntityList) {
        if (trainsEntityList == null || trainsEntityList.isEmpty()){
            mCommitBtn.setEnabled(false);
        }
        mTrainPickDialog.setTrainsEntityList(trainsEntityList);
    }

    /**
     * Toggles the enabled state of the destination row inside mLocationLayout.
     */
    public void setTrainEnable(boolean enableChoose){
        mLocationLayout.getEndLayout().setEnabled(enableChoose);
    }


    /**
     * The dialog's single button dismisses it and clears the selected train, the same way the
     * clear button does.
     */
    public void showTrainTokenOff(String message){
        DialogHelper.showTitleDialogRes(
                getContext(), R.string.txt_tip,
                getString(R.string.home_dispatch_order_no_driver_response),
                R.string.home_go_bind_credit_card,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        mPresenter.notifyTrainNumHasChanged(null);
                    }
                });
    }

}
