/*
 * Builds the airport pickup order screen. The base fragment's steps run it in order: findViews
 * binds the widgets, initObjects creates the dialogs and the order-detail presenter, and then the
 * ReceptionPresenter, which receives that detail presenter. Clicks, dialog choices and activity
 * results are passed to the two presenters, which call back into the show methods here to update
 * the texts. The enabled state of the commit button is shared state set by the estimate callbacks,
 * by load and commit errors, and by an empty airport list.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data.ChooseOtherDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.AirportDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget.AirportPickDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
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

/**
 * Airport pickup order form: collects arrival airport, flight number, pickup time and destination,
 * and keeps the commit button enabled only while an estimate with a positive estimateFee is shown.
 */
public class ReceptionFragment extends BaseFragmentWithUIStuff implements ReceptionView,
        ContainerListener,
        OrderDetailSettingContract.EstimateCallback {

  /**
   * Created once in initObjects and reused on each click; loadAirportDataList fills its list.
   */
  private AirportPickDialog mAirportPickDialog;
  private ImageView mClearPlaneNumBtn;
  private AirportDatePickerDialog mDatePickerDialog;
  /**
   * Stays null until initObjects runs, which is why onCityChange checks it before use.
   */
  private ReceptionPresenter mPresenter = null;
  /**
   * Shared with ReceptionPresenter; passenger, driver, pay and recommit changes from this fragment
   * go straight to it.
   */
  private OrderDetailSettingPresenter mDetailSettingPresenter = null;

  // View
  private LinearLayout mPlaneNumParentLayout = null;
  private LinearLayout mOrderDateLayout = null;
  private LinearLayout mPlaneNumLayout = null;
  private LinearLayout mLocationDetailContainer = null;

  private TextView mOrderDateText = null;
  private TextView mPlaneNumTextView = null;
  private TextView mArriveDateSubTextView = null;
  private PickLocationLayout mLocationLayout = null;
  private OrderDetailSettingLayout mDetailSettingLayout = null;
  /**
   * Its enabled state is set by the estimate and error callbacks, while confirmBtnCanClick sets
   * clickability apart from that.
   */
  private Button mCommitBtn = null;

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_home_reception_airport;
  }

  @Override
  protected void parseBundle(Bundle bundle) {

  }

  @Override
  protected void findViews() {
    mOrderDateLayout = (LinearLayout) findViewById(R.id.reception_airport_make_order_time_layout);
    mPlaneNumLayout = (LinearLayout) findViewById(R.id.reception_airport_airline_num_layout);
    mArriveDateSubTextView = (TextView) findViewById(R.id.reception_airport_airline_arrive_time);
    mPlaneNumTextView = (TextView) findViewById(R.id.reception_airport_airline_num);
    mOrderDateText = (TextView) findViewById(R.id.reception_airport_order_time_text);
    mLocationLayout = (PickLocationLayout) findViewById(R.id.reception_airport_pick_location);
    mDetailSettingLayout = (OrderDetailSettingLayout) findViewById(
            R.id.reception_airport_order_detail);
    mPlaneNumParentLayout = (LinearLayout) findViewById(R.id.reception_airport_airline_layout);
    mCommitBtn = (Button) findViewById(R.id.reception_airport_commit_order);
    mClearPlaneNumBtn = (ImageView) findViewById(R.id.reception_airport_clear_airline_num);
    mLocationDetailContainer = (LinearLayout) findViewById(
            R.id.reception_airport_location_detail_container);
  }

  @Override
  protected void initObjects() {
    // Order matters: the detail layout must already be bound by findViews, and the detail
    // presenter must exist before ReceptionPresenter, which is built with it.
    mDatePickerDialog = new AirportDatePickerDialog();
    mAirportPickDialog = AirportPickDialog.newInstance(3);
    mDetailSettingPresenter = new OrderDetailSettingPresenter<>(mDetailSettingLayout,
            getChildFragmentManager());
    mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
    mDetailSettingLayout.setExposedView(this);
    mPresenter = new ReceptionPresenter(this, mDetailSettingPresenter);
  }

  @Override
  protected void initData() {
    ViewCompat.setElevation(mPlaneNumParentLayout, getResources().getDimension(R.dimen.elevation));
    ViewCompat.setElevation(mLocationDetailContainer, getResources().getDimension(R.dimen.elevation));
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
    // Only the selected date is used; the start date the dialog reports is ignored.
    mDatePickerDialog.setOnSelectedListener(new AirportDatePickerDialog.OnSelectedListener() {
      @Override
      public void onSelected(Date startDate, Date selectedDate) {
        mPresenter.notifyReceptionDateHasChanged(selectedDate, false);
      }
    });
    mPlaneNumLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mPresenter.gotoAirlinePickerActivity(AIR_LINE_PICK_REQUEST_CODE);
      }
    });
    mCommitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mPresenter.commitOrder();
      }
    });
    mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The isShowing check stops a second click from showing the dialog twice.
        if (!mAirportPickDialog.isShowing()) {
          mAirportPickDialog.show(getChildFragmentManager(), "AirPortDialog");
        }
      }
    });
    mLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(
                3,
                "105"));
        mPresenter.gotoEndLocationPickerActivity(END_LOACTION_PICK_REQUEST_CODE);
      }
    });

    mAirportPickDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSuffix(
                3,
                "119"));
        // The position indexes the adapter's own data, so each item is cast to AirportsEntity; the
        // dialog is dismissed only after the presenter has been told.
        AirportsEntity airportsEntity = (AirportsEntity) adapter.getData().get(position);
        mPresenter.notifyBeginLocationChanged(airportsEntity);
        mAirportPickDialog.dismiss();
      }
    });

    mClearPlaneNumBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passing null asks the presenter to clear the flight; the same method also takes a picked
        // flight from onActivityResult.
        mPresenter.notifyPlaneNumHasChanged(null);
      }
    });
  }

  /**
   * Start date and default selection are read again from the presenter on every open, so the
   * dialog shows the current state, limited to a 30-day range.
   */
  public void showDatePickDialog() {
    if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
      mDatePickerDialog.setStartDate(mPresenter.getReceptionStartDate());
      mDatePickerDialog.setDefaultSelectDate(mPresenter.getReceptionDate());
      mDatePickerDialog.setShowDays(30);
      mDatePickerDialog.show(getFragmentManager(), "DateDialog");
      EventTracker.reportEventWithLabel(getActivity(),
              "时间",
              EventTracker.getServiceType(3));
    }
  }

  public void showReceptionDateText(String dateText) {
    mOrderDateText.setText(dateText);
  }

  public void showReceptionPlaneNum(String planeNum, String arriveTime) {
    // planeNum must be non-null because it is upper-cased before the emptiness check; for example
    // "ca123" is shown as "CA123". The clear button appears only when both the flight and the
    // arrival time are non-empty.
    mPlaneNumTextView.setText(planeNum.toUpperCase());
    mArriveDateSubTextView.setText(arriveTime);
    if (TextUtils.isEmpty(planeNum) || TextUtils.isEmpty(arriveTime)) {
      mClearPlaneNumBtn.setVisibility(View.INVISIBLE);
    } else {
      mClearPlaneNumBtn.setVisibility(View.VISIBLE);
    }
  }

  public void showBeginLocationText(String text) {
    mLocationLayout.setBeginLocationText(text);
  }

  public void showEndLocationText(String text) {
    mLocationLayout.setEndLocationText(text);
  }

  public void loadAirportDataList(List<AirportsEntity> airportsEntityList) {
    // A null or empty list disables commit, but is still handed to the dialog.
    if (airportsEntityList == null || airportsEntityList.isEmpty()) {
      mCommitBtn.setEnabled(false);
    }
    mAirportPickDialog.setAirportsEntityList(airportsEntityList);
  }

  public void setAirportEnable(boolean enable) {
    mLocationLayout.getBeginLayout().setEnabled(enable);
  }

  /**
   * These three codes are matched in onActivityResult, which also handles the literal codes 100
   * and 108.
   */
  private static final int AIR_LINE_PICK_REQUEST_CODE = 102;
  private static final int END_LOACTION_PICK_REQUEST_CODE = 106;
  private static final int PASSENGER_SELECTOR_REQUEST_CODE = 107;

  /**
   * Public, and passed to DispatchOrderActivity.start so its result returns to the matching case
   * in onActivityResult.
   */
  public static final int SELECT_OTHER_DRIVER_CODE = 120;

  /**
   * For example "12.5" enables commit, while "0" or "-3" disables it.
   */
  @Override
  public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
    // An estimateFee that is zero, negative or unparseable leaves commit disabled, so only a
    // usable estimate allows ordering.
    if (CoordinateParser.parseDouble(estimateFee) > 0) {
      mCommitBtn.setEnabled(true);
    } else {
      mCommitBtn.setEnabled(false);
    }
  }

  @Override
  public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
    // A cleared estimate always disables commit, whatever values are passed.
    mCommitBtn.setEnabled(false);
  }

  @Override
  public void showEstimateError() {
    mCommitBtn.setEnabled(false);
  }

  /**
   * A successful car-type load leaves the button alone; only a later estimate changes it.
   */
  @Override
  public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {

  }

  @Override
  public void showLoadCarTypeError() {
    mCommitBtn.setEnabled(false);
  }

  @Override
  public void showPayTypeHasChanged(PayWayData payWayData) {
    // The pay data itself is ignored; the presenter is only told that the pay type changed.
    mPresenter.notifyPayTypeChanged();
  }

  @Override
  public void estimateInProgress(boolean inProgress) {
    // Commit is disabled while an estimate is in progress; it is re-enabled only by a later
    // successful estimate, not when inProgress turns false.
    if (inProgress) {
      mCommitBtn.setEnabled(false);
    }
  }

  @Override
  public void confirmBtnCanClick(boolean canClick) {
    // Android fires a click only when the view is both enabled and clickable, so this can block
    // commits even while an estimate has enabled the button.
    mCommitBtn.setClickable(canClick);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, and a result with no extras returns early; each
    // case reads one parcelable by key and forwards it.
    if (resultCode == Activity.RESULT_OK) {
      Bundle bundle = data.getExtras();
      if (bundle == null) {
        return;
      }
      switch (requestCode) {
        case 100:
          // The city entity is used without a null check, unlike the passenger and driver results.
          CityEntity cityEntity = bundle.getParcelable("PICK_CITY_RESULT");
          mPresenter.notifyCityHasChanged(cityEntity.getCityId());
          break;
        case AIR_LINE_PICK_REQUEST_CODE:
          AirPortResponse.AirPlaneEntity airPlaneEntity = bundle.getParcelable("air_line_info_result");
          mPresenter.notifyPlaneNumHasChanged(airPlaneEntity);
          break;
        case END_LOACTION_PICK_REQUEST_CODE:
          onEndAddSelect((PoiInfoBean)
                  bundle.getParcelable("lat_lng"));
          break;
        case PASSENGER_SELECTOR_REQUEST_CODE:
          onPaxSelect((SelectContact)
                  bundle.getParcelable("pax_selector"));
          break;
        case 108:
          onDriverSelect(bundle
                  .<DriverBean>getParcelableArrayList("drivers"));
          break;
        case SELECT_OTHER_DRIVER_CODE: // 选择其他司机
          ChooseOtherDriver chooseOtherDriver =
                  bundle.getParcelable("ChooseOtherDriver");
          // The dialog opens only when the result is present and its chooseOther flag is true.
          if (chooseOtherDriver != null && chooseOtherDriver.chooseOther) {
            chooseOtherDriver();
          }
          break;
      }
    }
  }

  private void chooseOtherDriver() {
    // The dialog cannot be cancelled, so the user must choose. Accepting clears the chosen drivers
    // with an empty list before committing again, so the new order carries no driver choice; the
    // other button only dismisses.
    DialogHelper.showUncancelableDialogRes(
            getContext(),
            R.string.txt_tip,
            getString(R.string.home_dispatch_order_no_driver_response),
            R.string.home_app_accept,
            R.string.common_security_alert_negative_btn,
            new SYDialogAction.SYDialogActionListener() {
              @Override
              public void onClick(SYDialog SYDialog, int which) {
                SYDialog.dismiss();

                // 重新提交订单
                mDetailSettingPresenter.notifySelectDriverHasChanged(new ArrayList<DriverBean>());
                mPresenter.commitOrder();
              }
            },
            new SYDialogAction.SYDialogActionListener() {
              @Override
              public void onClick(SYDialog SYDialog, int which) {
                SYDialog.dismiss();
              }
            });
  }


  private void onEndAddSelect(PoiInfoBean poiInfoBean) {
    // When enterLocation is set it replaces location before the presenter sees the address.
    if (poiInfoBean.enterLocation != null) {
      poiInfoBean.location = poiInfoBean.enterLocation;
    }
    mPresenter.notifyEndLocationChanged(poiInfoBean);
  }


  private void onPaxSelect(SelectContact selectContact) {
    // A null selection is ignored, so the current passenger stays.
    if (selectContact != null) {
      mDetailSettingPresenter.notifyPassengerChanged(selectContact);
    }
  }

  private void onDriverSelect(ArrayList<DriverBean> drivers) {
    // A null list is ignored, while an empty list would still clear the selection.
    if (drivers != null) {
      mDetailSettingPresenter.notifySelectDriverHasChanged(drivers);
    }
  }

  @Override
  public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
    if (mPresenter != null) {
      mPresenter.notifyCityChange(cityInfo);
    }
  }

  @Override
  public void onResumeToFront() {

  }

  public void onNavigationSelected(int pickerId, int selectedId) {

  }

  @Override
  public void onConfirmViewClose(int navigationId) {
  }

  @Override
  public void showCommitSuccess(OrderResult orderResult) {
    // Only returnCode 0 opens the pending screen; any other code, for example 1, shows the
    // server's msg as a centred toast.
    if (orderResult.returnCode == 0) {
      gotoOrderPending(orderResult);
    } else {
      ToastUtil.showCenter(mActivity, orderResult.msg);
    }
  }

  @Override
  public void showCommitError(String errorMsg) {
    if (!TextUtils.isEmpty(errorMsg)) {
      showToast(errorMsg);
    }
    // Commit is re-enabled after any failure so the user can retry, even without a new estimate.
    mCommitBtn.setEnabled(true);
  }

  @Override
  public void showAccountNoMoney(String noEnoughMoneyTip) {
    // The first action opens the credit-card screen without dismissing the dialog; the second
    // dismisses it, then opens the account screen.
    DialogHelper.showTwoButtonDialogResDefault(getActivity(),
            R.string.home_txt_tip, noEnoughMoneyTip, R.string.home_go_bind_credit_card,
            R.string.home_go_charge_short,
            new SYDialogAction.SYDialogActionListener() {
              @Override
              public void onClick(SYDialog SYDialog, int i) {
                CreditCardAddStepOneActivity.start(getActivity(), false);
              }
            },
            new SYDialogAction.SYDialogActionListener() {
              @Override
              public void onClick(SYDialog SYDialog, int i) {
                SYDialog.dismiss();
                MyAccountActivity.start(getActivity(), false);
              }
            });
  }

  @Override
  public void showCanNotSelectDriver(String subErrMsg) {
    if (!TextUtils.isEmpty(subErrMsg)) {
      showToast(subErrMsg);
    }
  }

  @Override
  public void showAlertDriverPay(String alertPayText, final Runnable onConfirm) {
    DialogHelper.showConfirmDialogRes(getActivity(),
            alertPayText,
            R.string.home_app_accept,
            R.string.home_app_cancel,
            new SYDialogAction.SYDialogActionListener() {
              @Override
              public void onClick(SYDialog dialog, int which) {
                // The confirm action runs before the dialog is dismissed; cancel only dismisses.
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
    // Uses the order-submit loading text, with false passed to showPDialog as its second argument.
    showPDialog(getString(R.string.home_order_submit_loading_text), false);
  }

  @Override
  public void closeLoadingDialog() {
    closePDialog();
  }

  @Override
  public void gotoOrderPending(OrderResult result) {
    // The request code lets the dispatch screen's choose-other-driver result return to
    // onActivityResult.
    DispatchOrderActivity.start(getActivity(), result, SELECT_OTHER_DRIVER_CODE);
  }

  @Override
  public void refreshPayFlag() {
    // Tells the detail presenter that business status has changed, so it can refresh the pay flag.
    mDetailSettingPresenter.notifyBizStatusChanged();
  }

}
