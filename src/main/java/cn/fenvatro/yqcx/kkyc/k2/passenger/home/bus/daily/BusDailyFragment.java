/*
 * Drives the daily bus booking screen. It reads a service type from its arguments, links the
 * order-detail layout to its own presenter, and builds a BusDailyPresenter over both. It then
 * passes every tap, date pick and picker result to that presenter. Presenter callbacks return
 * through the view methods here, which mostly toggle the commit button, show dialogs or toasts,
 * and update texts. Start-up chains a pay-type refresh into an estimate, and location pickers use
 * request codes 105 and 106, which onActivityResult matches again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.ArrowPosition;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.BubblePopup;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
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

import java.util.Date;

public class BusDailyFragment extends BaseFragmentWithUIStuff
    implements BusOrderDetailContract.FlashPayTypeListener, BusDailyView, ContainerListener {

  /**
   * Service type from the "servicetype" argument. It is -1 when the bundle lacks the key and stays
   * 0 when there is no bundle. After start-up only upDateServiceType replaces it.
   */
  public int mServiceType;

  private BusDailyPresenter mPresenter = null;

  private BusOrderDetailPresenter mDetailSettingPresenter = null;

  private LinearLayout mOrderDateLayout = null;

  private TextView mOrderDateText = null;

  private FrameLayout mServiceTypeErrorLayout;

  private FrameLayout mSelectCalendarErrorLayout;
  private PickLocationLayout mLocationLayout;
  private BusOrderDetailLayout mDetailSettingLayout;
  private Button mCommitBtn;
  private TextView mArticle;
  private TextView mServiceTypeTv;
  private DatePickerDialog mDatePickerDialog;

  /**
   * Built lazily on the first tap of the hint icon and then reused. It is set back to null when
   * the service type changes, so it gets rebuilt.
   */
  private BubblePopup mPaxPopupWindow;
  private TextView mBusPayPhone;

  private ImageView mIvDailyTypeHint;
  /**
   * Text handed to the popup when it is built; a later value only appears after the popup is
   * rebuilt.
   */
  private String setMealText;

  @Override protected int getLayoutRes() {
    return R.layout.fragment_home_bus_daily;
  }

  @Override protected void parseBundle(Bundle bundle) {
    if (bundle != null) {
      mServiceType = bundle.getInt("servicetype", -1);
    }
  }

  @Override protected void findViews() {
    mOrderDateLayout = (LinearLayout) findViewById(R.id.send_bus_make_order_time_layout);
    mServiceTypeErrorLayout = (FrameLayout) findViewById(R.id.daily_service_type_net_retry_layout);
    mSelectCalendarErrorLayout = (FrameLayout) findViewById(R.id.daily_pick_date_net_retry_layout);
    mOrderDateText = (TextView) findViewById(R.id.send_bus_order_time_text);
    mLocationLayout = (PickLocationLayout) findViewById(R.id.send_bus_pick_location);
    mDetailSettingLayout = (BusOrderDetailLayout) findViewById(R.id.send_bus_order_detail);
    mCommitBtn = (Button) findViewById(R.id.send_bus_commit_order);
    mArticle = (TextView) findViewById(R.id.bus_send_article);
    mServiceTypeTv = (TextView) findViewById(R.id.daily_txt_service_type);
    mIvDailyTypeHint = (ImageView) findViewById(R.id.iv_daily_type_hint);
    mBusPayPhone = (TextView) findViewById(R.id.bus_daily_pay_phone);
  }

  /**
   * Needs findViews to have run, because the detail presenter wraps mDetailSettingLayout. Also
   * needs parseBundle, because BusDailyPresenter receives mServiceType as it stands at this point.
   */
  @Override protected void initObjects() {
    mDatePickerDialog = new DatePickerDialog();
    mDetailSettingPresenter = new BusOrderDetailPresenter(mDetailSettingLayout, getChildFragmentManager());
    mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
    mDetailSettingLayout.setExposedView(this);
    mDetailSettingLayout.setDriverVisible(false);
    mPresenter = new BusDailyPresenter(this, mDetailSettingPresenter, mServiceType);
    mArticle.setText(Html.fromHtml(ResourceUtils.getString(R.string.bus_article)));
    mBusPayPhone.setText(Html.fromHtml(ResourceUtils.getString(R.string.home_bus_pay_hint)));
  }

  @Override protected void initData() {
    // Starts the start-up chain: a successful pay-type refresh lands in flashPayTypeSuccess, which
    // asks for the estimate that decides whether committing is allowed.
    mDetailSettingPresenter.flashPayType();
    mDatePickerDialog.setShowDays(8);
  }

  @Override protected void setListener() {
    mServiceTypeErrorLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mPresenter.serviceTypeTroubleShot();
      }
    });

    mIvDailyTypeHint.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPopupBubble(mIvDailyTypeHint);
      }
    });

    mOrderDateLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showDatePickDialog();
      }
    });
    mSelectCalendarErrorLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mPresenter.fetchOrderTimeLimit();
      }
    });

    mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
      @Override public void onDateSelected(Date beginDate, Date endDate) {
        // Only the end date of the selected range goes to the presenter; beginDate is ignored.
        mPresenter.notifySendDateHasChanged(endDate);
      }
    });

    mCommitBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mPresenter.commitOrder();
      }
    });

    mLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Request codes 106 and 105 here must match the cases in onActivityResult, or the picked
        // address is dropped.
        mPresenter.toEndLocationPickerActivity(106);
      }
    });
    mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mPresenter.gotoBeginLocationPickerActivity(105);
      }
    });
    mArticle.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mPresenter.gotoAgreementWebPage();
      }
    });
    mBusPayPhone.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String phone = ResourceUtils.getString(R.string.home_bus_pay_phone);
        // Dials only when the configured phone string is non-empty.
        if (!TextUtils.isEmpty(phone)) {
          ActivityLauncher.callPhone(BusDailyFragment.this.mActivity, phone);
        }
      }
    });
  }

  /**
   * The first call builds the bubble with the current setMealText. Later calls dismiss the
   * existing bubble and show it again anchored to v, so a repeated tap re-shows the same popup.
   */
  private void showPopupBubble(View v) {
    if (mPaxPopupWindow == null) {
      mPaxPopupWindow = new BubblePopup.Builder(getActivity(), R.layout.type_daily_detail_show, setMealText)
          .setArrowPosition(new ArrowPosition(0, 1))
          .setCancelOnTouchOutside(true)
          .setPaddingAll(15).build();
    } else {
      mPaxPopupWindow.dismiss();
    }
    mPaxPopupWindow.show(v);
  }

  @Override
  public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
    // Committing is allowed only for a fee above zero. For example, "12.5" enables the button,
    // while "0" or "0.00" keeps it disabled.
    if (CoordinateParser.parseDouble(estimateFee) > 0) {
      mCommitBtn.setEnabled(true);
    } else {
      mCommitBtn.setEnabled(false);
    }
  }

  @Override
  public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
    // A cleared estimate blocks committing until a new positive estimate arrives through
    // showEstimateInfo.
    mCommitBtn.setEnabled(false);
  }

  @Override //预估失败
  public void showEstimateError() {
    mCommitBtn.setEnabled(false);
  }

  @Override //加载车型服务完成
  public void showLoadCarTypeSuccess(CarTypeResponse.CarType carType) {
    // Combo data is requested only after a car type has loaded.
    mPresenter.fetchDailyComboData();
  }

  @Override //加载车型失败
  public void showLoadCarTypeError() {
    mCommitBtn.setEnabled(false);
  }

  @Override public void showPayTypeHasChanged(PayWayData payWay) {
    mPresenter.notifyPayTypeChanged();
  }

  /**
   * Only disables the button while an estimate runs. Passing false leaves the button as it is, and
   * showEstimateInfo is what enables it again.
   */
  @Override public void estimateInProgress(boolean inProgress) {
    if (inProgress) {
      mCommitBtn.setEnabled(false);
    }
  }

  @Override public void confirmBtnCanClick(boolean canClick) {
    // Toggles clickability, which is separate from the enabled state that the estimate callbacks
    // manage.
    mCommitBtn.setClickable(canClick);
  }

  @Override public void showCommitSuccess(OrderResult result) {

  }

  @Override //提交失败
  public void showCommitError(String errorMessage) {
    if (!TextUtils.isEmpty(errorMessage)) {
      showToast(errorMessage);
    }
    // Re-enabled so the user can retry after a failed submit.
    mCommitBtn.setEnabled(true);
  }

  @Override public void showAccountNoMoney(String text) {
    // Without a message no dialog is shown.
    if (TextUtils.isEmpty(text))
      return;
    // The charge action reports a tracking event, closes the dialog and then opens the account
    // screen; the cancel action only reports and closes.
    SYDialogAction.SYDialogActionListener onSysActionListener = new SYDialogAction.SYDialogActionListener() {
      @Override public void onClick(SYDialog dialog, int position) {
        EventTracker.reportEventWithLabel(mActivity, "充值",
            EventTracker.getServiceType(31));
        dialog.dismiss();
        ActivityLauncher.startActivity(mActivity, MyAccountActivity.class, false, null);
      }
    };
    SYDialogAction.SYDialogActionListener onCancleActionListener = new SYDialogAction.SYDialogActionListener() {
      @Override public void onClick(SYDialog dialog, int position) {
        EventTracker.reportEventWithLabel(mActivity, "取消",
            EventTracker.getServiceType(31));
        dialog.dismiss();
      }
    };
    DialogHelper.showTwoButtonDialogResDefault(mActivity, R.string.splash_txt_tip, text,
        R.string.home_go_charge_short, R.string.home_cancel, onSysActionListener, onCancleActionListener);
  }

  @Override public void showCanNotSelectDriver(String info) {
    if (!TextUtils.isEmpty(info)) {
      showToast(info);
    }
  }

  /**
   * The confirm button runs onConfirm before dismissing. Cancel only dismisses, so the guarded
   * action never runs.
   */
  @Override public void showAlertDriverPay(String tips, final Runnable onConfirm) {
    DialogHelper.showConfirmDialogRes(getActivity(), tips, R.string.home_app_accept,
        R.string.home_app_cancel, new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int position) {
            onConfirm.run();
            dialog.dismiss();
          }
        }, new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int position) {
            dialog.dismiss();
          }
        });
  }

  @Override public void showLoadingDialog() {
    showPDialog(getString(R.string.home_order_submit_loading_text), false);
  }

  @Override public void closeLoadingDialog() {
    closePDialog();
  }

  @Override public void gotoOrderPending(OrderResult result) {

  }

  @Override public void refreshPayFlag() {
    // Pay-related state is refreshed through the detail presenter, not in this fragment.
    mDetailSettingPresenter.notifyBizStatusChanged();
  }

  /**
   * Does nothing if the dialog is already showing. Otherwise it reloads the start, end and default
   * dates from the presenter on each open, so they follow the latest limits and selection.
   */
  public void showDatePickDialog() {
    if (mDatePickerDialog != null && !mDatePickerDialog.isShowing()) {
      mDatePickerDialog.setStartDate(mPresenter.getOrderBeginTime());
      mDatePickerDialog.setEndDate(mPresenter.getSendEndDate());
      mDatePickerDialog.setDefaultSelectDate(mPresenter.getSendDate());
      mDatePickerDialog.show(getFragmentManager(), "DateDialog");
    }
  }

  public void showSendDateText(String dateText) {
    mOrderDateText.setText(dateText);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results that carry extras are handled; a cancelled picker changes nothing.
    if (resultCode == Activity.RESULT_OK) {
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        switch (requestCode) {
          // Passenger selection arrives under "pax_selector" and goes to the detail presenter only
          // when present.
          case 107:
            SelectContact select = bundle.getParcelable("pax_selector");
            onPaxSelect(select);
            break;
          case 105:
            PoiInfoBean begin = bundle.getParcelable("lat_lng");
            onBeginAddSelect(begin);
            break;
          case 106:
            PoiInfoBean end = bundle.getParcelable("lat_lng");
            if (end != null) {
              // Same rule as onBeginAddSelect: a non-null enterLocation replaces location before
              // the presenter sees the point.
              if (end.enterLocation != null) {
                end.location = end.enterLocation;
              }
              mPresenter.notifyEndLocationChanged(end);
            }
            break;
          default:
            break;
        }
      }
    }
  }

  private void onPaxSelect(SelectContact select) {
    if (select != null) {
      mDetailSettingPresenter.notifyPassengerChanged(select);
    }
  }

  /**
   * A null result is ignored. Otherwise enterLocation, when set, overrides location, and the begin
   * point goes to the presenter.
   */
  private void onBeginAddSelect(PoiInfoBean begin) {
    if (begin == null) {
      return;
    }
    if (begin.enterLocation != null) {
      begin.location = begin.enterLocation;
    }
    mPresenter.notifyBeginLocationChanged(begin);
  }

  public void showBeginLocationText(String text) {
    mLocationLayout.setBeginLocationText(text);
  }

  public void showEndLocationText(String text) {
    mLocationLayout.setEndLocationText(text);
  }

  public void showAgreementTv(boolean showAgreement) {
    mArticle.setVisibility(showAgreement ? View.VISIBLE : View.GONE);
  }

  public void hideServiceTypeError() {
    mServiceTypeErrorLayout.setVisibility(View.GONE);
  }

  /**
   * Blocks committing at once. The slide-in runs only when the layout is not yet visible, so
   * repeated errors do not replay it.
   */
  public void showServiceTypeError() {
    mCommitBtn.setEnabled(false);
    if (mServiceTypeErrorLayout.getVisibility() != View.VISIBLE) {
      // Slides from 200 pixels above its place down to its place over 500 ms, with a bounce at the
      // end.
      ObjectAnimator anim = ObjectAnimator.ofFloat(mServiceTypeErrorLayout,
          FrameLayout.TRANSLATION_Y.getName(), -200, 0).setDuration(500);
      anim.setInterpolator(new BounceInterpolator());
      anim.addListener(new AnimatorListenerAdapter() {
        // Visibility is switched on when the animation starts, so the layout first appears at its
        // raised offset rather than at its resting place.
        @Override public void onAnimationStart(Animator animation) {
          mServiceTypeErrorLayout.setVisibility(View.VISIBLE);
        }
      });
      anim.start();
    }
  }

  public void showServiceTypeText(String name) {
    mServiceTypeTv.setText(name);
  }

  public void setMealText(String setMealText) {
    this.setMealText = setMealText;
  }

  @Override public void showCommitSuccess(BusOrderResult result) {
    // A code of 0 counts as success and goes to the presenter. Any other code is handled by
    // OrderSubmitSolution, given this fragment and the presenter's submit presenter.
    if (result.code == 0) {
      mPresenter.commitSuccess(result);
    } else {
      OrderSubmitSolution.create(result, this, mPresenter.getOrderSubmitPresenter()).execute();
    }
  }

  @Override public void showCompanyAccountNoMoney(String errorText) {
    // Nothing is shown for empty text. The dialog's single button reports a tracking event and
    // dismisses it.
    if (TextUtils.isEmpty(errorText)) return;
    DialogHelper.showNonCancelableTitleDialogRes(getContext(), R.string.txt_tip, errorText,
        R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
          @Override public void onClick(SYDialog dialog, int position) {
            EventTracker.reportEventWithLabel(mActivity, "我知道了",
                EventTracker.getServiceType(31));
            dialog.dismiss();
          }
        });
  }

  public void gotoOrderPending(BusOrderResult orderResult) {
    // Opens the trip screen from the order's number, id and service type id, with false as the
    // last flag.
    BusTripActivity.start(mActivity, orderResult.data.orderNo, orderResult.data.orderId,
        orderResult.data.serviceTypeId, false);
  }

  @Override public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
    // Guarded because a city change can come in before initObjects has created the presenter.
    if (mPresenter != null) {
      mPresenter.notifyCityChange(cityInfo);
    }
  }

  @Override public void onResumeToFront() {

  }

  public void onNavigationSelected(int titleIndex, int position) {

  }


  @Override public void onConfirmViewClose(int navigationId) {

  }

  @Override public void flashPayTypeSuccess() {
    // Second step of the chain begun in initData. The estimate callbacks above then turn the
    // result into the button state.
    if (mPresenter != null) {
      mPresenter.fetchEstimate();
    }
  }

  public void upDateServiceType(int serviceType) {
    // The same type is a no-op. Otherwise the popup is dismissed and dropped, so the next hint tap
    // rebuilds it with the current setMealText, and the presenter is told the new type.
    if (serviceType != mServiceType) {
      if (mPaxPopupWindow != null) {
        mPaxPopupWindow.dismiss();
      }
      mPaxPopupWindow = null;
      mServiceType = serviceType;
      mPresenter.notifyServiceTypeHasChanged(serviceType);
    }
  }
}
