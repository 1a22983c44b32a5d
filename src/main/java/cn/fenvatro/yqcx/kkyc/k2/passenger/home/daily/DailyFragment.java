/*
 * Hosts the order form for two service-type tabs, type 6 on mHomeDaily and type 7 on
 * mHomeHalfDaily, with pick-up and drop-off, start time, prepay and a submit button. The city's
 * service list from CityQuery goes through a ListDiffer, whose callbacks show or hide the tabs
 * and, after the first diff, create the DailyPresenter and DailyOrderDetailPresenter once. Clicks
 * and picker results are passed on to those presenters. The presenters call back into the view
 * methods here to toggle error banners, the prepay row and whether the submit button is enabled.
 * The click handlers use mDailyPresenter directly, so they rely on that first diff having created
 * it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution.OrderSubmitSolution;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff.ListDiffer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail.DailyOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail.DailyOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail.DailyOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.PickLocationLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiDatePickerDialog;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the daily view, the prepay view of the order-detail widget and a container listener
 * that reacts to city changes. The host context must be a DailyActivity, because onAttach casts to
 * it and the cast throws for any other host.
 */
public class DailyFragment extends BaseFragmentWithUIStuff implements ContainerListener, DailyContracts.DailyContract, DailyOrderDetailContract.PrepayView {

    private LinearLayout mDailyContent;
    private DailyActivity mDailyActivity;

    private PickLocationLayout mPickLocation;
    private Button mOrderSubmitBtn;
    private LinearLayout mSelectCalendarLayout;
    private TextView mSelectCalendarTextView;
    private FrameLayout mSelectCalendarErrorLayout;
    private FrameLayout mServiceTypeErrorLayout;

    private ListDiffer<ServiceInfo> mServiceTypeTagHandler;
    private List<ServiceInfo> serviceInfos;
    /**
     * Empty list given as the second argument to every diff call. No code in this class reassigns
     * it.
     */
    private List<ServiceInfo> mServiceInfoList = new ArrayList<>();
    private CityInfo mCityInfo;
    private TaxiDatePickerDialog mDatePickerDialog;
    /**
     * Checked before use in onNavigationSelected and set back to null in onDetach.
     */
    private TopBarListener mListener;

    private DailyPresenter mDailyPresenter;
    private DailyOrderDetailPresenter mDailyDetailPresenter;

    private TextView mServiceTypeTv;
    /**
     * Built lazily by showPopupBubble. Setting it to null makes the next tap build a new bubble
     * with the current meal text.
     */
    private BubblePopup mPaxPopupWindow;

    // prepay
    private LinearLayout mPrepayLayout;
    private ImageView mAboutPrepayBtn;
    private TextView mPrepayPrice;
    /**
     * Text for the prepay explanation dialog. hidePrepayLayout resets it to empty, which stops the
     * dialog from opening.
     */
    private CharSequence mCarPrepayAboutString;

    private DailyOrderDetailLayout mDailyDetailLayout;
    private ImageView mImvMealTip;
    /**
     * Meal text set through mealChanged. The meal-tip bubble appears only when this is non-empty.
     */
    private String mDailyMeal;

    private TextView mHomeDaily;
    private TextView mHomeHalfDaily;

    /**
     * -1 means no tab has been chosen yet. selectTab uses it to tell the first selection, which
     * skips the presenter, from a real switch.
     */
    public int mServiceType = -1;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_daily;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mDailyContent = (LinearLayout) findViewById(R.id.layout_daily_content);
        mOrderSubmitBtn = (Button)findViewById(R.id.daily_days_submit_order);

        mPickLocation = (PickLocationLayout) findViewById(R.id.daily_pick_location);
        mSelectCalendarLayout = (LinearLayout) findViewById(R.id.daily_layout_make_order_time);
        mSelectCalendarTextView = (TextView) findViewById(R.id.daily_txt_show_make_order_time);
        mDailyDetailLayout = (DailyOrderDetailLayout)findViewById(R.id.daily_order_detail);

        mSelectCalendarErrorLayout =
                (FrameLayout) findViewById(R.id.daily_pick_date_net_retry_layout);
        mServiceTypeErrorLayout =
                (FrameLayout) findViewById(R.id.daily_service_type_net_retry_layout);
        mServiceTypeTv = (TextView) findViewById(R.id.daily_txt_service_type);
        mPrepayLayout = (LinearLayout) findViewById(R.id.daily_prepay_layout);
        mAboutPrepayBtn = (ImageView) findViewById(R.id.daily_car_prepay_about_btn);
        mPrepayPrice = (TextView) findViewById(R.id.daily_car_prepay_price);
        mImvMealTip = (ImageView) findViewById(R.id.imv_daily_meal_tip);
        mHomeDaily = (TextView)findViewById(R.id.home_daily);
        mHomeHalfDaily = (TextView)findViewById(R.id.home_half_daily);
    }

    @Override
    protected void initObjects() {
        // The city name, not an id, is what goes to initServiceTypeTagsListener and then to
        // CityQuery.
        String cityName = CityManager.getInstance().getCityName();
        mCityInfo = CityManager.getInstance().getCityInfoCopy();


        // Both tabs start hidden. They become visible only when the diff callbacks find service
        // type 6 or 7.
        mHomeDaily.setVisibility(View.GONE);
        mHomeHalfDaily.setVisibility(View.GONE);
        initServiceTypeTagsListener(cityName);

    }

    private void initServiceTypeTagsListener(String cityCode) {
        // The callbacks update tab visibility for added and removed types. For retained types they
        // push a city change to the presenter, and onDiffFinished settles the selected tab and
        // builds the presenters.
        mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<ServiceInfo>() {
            @Override
            public void onAdded(List<ServiceInfo> serviceInfoList) {
                addServiceInfo(serviceInfoList);
            }

            @Override
            public void onRemoved(List<ServiceInfo> removedList) {
                removeServiceInfo(removedList);
            }

            @Override
            public void onUnchanged(List<ServiceInfo> retainedList) {
                retainedServiceInfo(retainedList);
            }

            @Override
            public void onDiffFinished(List<ServiceInfo> all) {
                // Shows tabs for every type 6 or 7 in the full list, even if an added non-daily
                // type in addServiceInfo hid both earlier.
                initSelectTab(all);
                // If the current type is still offered, nothing else changes. This early return
                // also skips presenter creation, so on that path the presenters must already
                // exist.
                for (ServiceInfo info : all) {
                    if (info.mServiceType == mServiceType) {
                        return;
                    }
                }
                if(all.isEmpty() || all.get(0) == null)
                    return;
                // Example: with all = [7, 6] and mServiceType -1, no match is found, so
                // selectTab(7) selects the half tab without touching the presenter, and then the
                // presenters are built with type 7.
                int type = -1;
                if(all.size() > 0) {
                    type = all.get(0).mServiceType;

                    selectTab(type);
                }

                // Guards against building a second presenter pair on later diffs, such as after a
                // city change.
                if (mDailyDetailPresenter == null && mDailyPresenter == null) {
                    mDailyDetailPresenter = new DailyOrderDetailPresenter(
                            mDailyDetailLayout, getChildFragmentManager());
                    mDailyDetailLayout.setPresenter(mDailyDetailPresenter);
                    mDailyDetailLayout.setExposedView(DailyFragment.this);

                    // The two presenters reference each other, and the layout gets its presenter
                    // and this fragment as its exposed view before any user action can reach them.
                    mDailyPresenter = new DailyPresenter(DailyFragment.this, type, mDailyDetailPresenter);
                    mDailyDetailPresenter.setDailyPresenter(mDailyPresenter);
                }
            }
        });
        // Keeps the queried list in the field. The diff compares it against mServiceInfoList.
        serviceInfos = CityQuery.getServiceInfos(cityCode, 3);
        mServiceTypeTagHandler.diff(serviceInfos, mServiceInfoList);


    }

    private void selectTab(int serviceType){
        // Does nothing while the fragment is detached, so tab state and event reports happen only
        // with an activity.
        if (this.getActivity() == null) {
            return;
        }

        // Selecting the tab that is already current is a no-op, so repeated taps send no event and
        // no presenter notification.
        if(mServiceType != serviceType) {

            EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(serviceType));
            mHomeDaily.setSelected(serviceType == 6);
            mHomeHalfDaily.setSelected(serviceType == 7);
            // When switching from an earlier type, it drops the cached meal bubble and tells the
            // presenter. mDailyPresenter must be non-null by then, or this throws a
            // NullPointerException.
            if (mServiceType != -1) {
                if (mPaxPopupWindow != null) {
                    mPaxPopupWindow = null;
                }
                mDailyPresenter.notifyServiceTypeHasChanged(serviceType);
            }
            // Stored last, so the -1 check above still sees the previous value.
            mServiceType = serviceType;
        }
    }

    private void initSelectTab(List<ServiceInfo> serviceInfoList) {
        // A null or empty list leaves tab visibility as it is.
        if (serviceInfoList == null || serviceInfoList.isEmpty()) {
            return;
        }
        for (int i = 0; i < serviceInfoList.size(); i++) {
            switch (serviceInfoList.get(i).mServiceType) {
                case 6:
                    mHomeDaily.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    mHomeHalfDaily.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void retainedServiceInfo(List<ServiceInfo> retainedList) {
        // Ignored until the first diff has created the presenter. After that, retained types make
        // it reload for mCityInfo, and the cached bubble is dropped so it gets rebuilt.
        if (mDailyPresenter != null) {
            if (mPaxPopupWindow != null) {
                mPaxPopupWindow = null;
            }
            mDailyPresenter.notifyCityChange(mCityInfo);
        }

    }

    /**
     * Hides only the tabs of removed types 6 and 7. Other types have no tab here.
     */
    private void removeServiceInfo(List<ServiceInfo> removedList) {
        // Remove tab ui
        for (ServiceInfo removedInfo : removedList) {
            switch (removedInfo.mServiceType) {
                case 6:
                    mHomeDaily.setVisibility(View.GONE);
                    break;
                case 7:
                    mHomeHalfDaily.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Order matters: for [6, 9] the daily tab is shown, then type 9 hides both tabs, and
     * initSelectTab in onDiffFinished shows the daily tab again.
     */
    private void addServiceInfo(List<ServiceInfo> serviceInfoList) {

        // Add tab ui
        for (ServiceInfo addedInfo : serviceInfoList) {
            switch (addedInfo.mServiceType) {
                case 6:
                    mHomeDaily.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    mHomeHalfDaily.setVisibility(View.VISIBLE);
                    break;
                default:
                    mHomeDaily.setVisibility(View.GONE);
                    mHomeHalfDaily.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    protected void initData() {

        // Lifts the content panel by the elevation dimension, using ViewCompat so the call works
        // on older API levels.
        float elav = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mDailyContent, elav);
        // The host activity's isHalf flag picks the starting tab, 7 when set and 6 otherwise. Once
        // a type is already chosen, this goes through the switch path in selectTab.
        if(mDailyActivity.isHalf){
            selectTab(7);
        }else{
            selectTab(6);
        }
    }

    @Override
    protected void setListener() {
        mHomeDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(6);
            }
        });

        mHomeHalfDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(7);
            }
        });

        mOrderSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is handled by the presenter. The presenter's callbacks below
                // re-enable or disable this button.
                mDailyPresenter.submitOrder();
            }
        });

        mPickLocation.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), "选择出发地名称");
                // Request code 105 is matched in onActivityResult, where the chosen start address
                // is handed back to the presenter.
                mDailyPresenter.toBeginLocationPickerActivity(105);

            }
        });
        mPickLocation.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), "选择目的地地址");
                // Request code 106 is matched in onActivityResult for the destination.
                mDailyPresenter.toEndLocationPickerActivity(106);

            }
        });


        mSelectCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });

        mSelectCalendarErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the time error banner asks the presenter to fetch the start-time data
                // again.
                mDailyPresenter.fetchDailyPreTime();
            }
        });

        mServiceTypeErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the service-type error banner hands recovery to the presenter.
                mDailyPresenter.serviceTypeTroubleShot();
            }
        });

        mAboutPrepayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens nothing when no prepay text is stored, for example after hidePrepayLayout
                // has run.
                if (!TextUtils.isEmpty(mCarPrepayAboutString))
                    DialogHelper.showSingleButtonDialogRes(getActivity(), R.string.txt_tip,
                            3, mCarPrepayAboutString,
                            R.string.app_ok, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            }
        });

        mImvMealTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBubble(v);
            }
        });
    }

    public void showEndLocationText(String endLocationText) {
        mPickLocation.setEndLocationText(endLocationText);
    }

    public void showServiceTypeText(String titleName) {
        mServiceTypeTv.setText(titleName);
    }

    public void showServiceTypeError() {
        // Submission stays blocked until a later estimate or commit-error callback enables the
        // button again, because hiding the banner does not enable it.
        mOrderSubmitBtn.setEnabled(false);
        // The visibility check keeps repeated errors from restarting the bounce while the banner
        // is already showing.
        if (mServiceTypeErrorLayout.getVisibility() != View.VISIBLE) {
            // Drops the banner from 200 px above its place to its resting position in 500 ms. It
            // becomes visible only when the animation starts, so it never flashes at its final
            // spot first.
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(mServiceTypeErrorLayout,
                            View.TRANSLATION_Y.getName(), -200, 0)
                            .setDuration(500);
            animator.setInterpolator(new BounceInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mServiceTypeErrorLayout.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    public void hideServiceTypeError() {
        // Hides the banner at once with no animation and leaves the submit button as it is.
        mServiceTypeErrorLayout.setVisibility(View.GONE);
    }

    public void showOrderDateText(String startText) {
        mSelectCalendarTextView.setText(startText);
    }

    public void showUsable() {
    }

    public void showUnUsable(String data) {
    }

    public void showStartDateError() {
        mOrderSubmitBtn.setEnabled(false);
        // Follows the same banner pattern as showServiceTypeError, this time for the start-time
        // layout.
        if (mSelectCalendarErrorLayout.getVisibility() != View.VISIBLE) {
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(mSelectCalendarErrorLayout,
                            View.TRANSLATION_Y.getName(), -200, 0)
                            .setDuration(500);
            animator.setInterpolator(new BounceInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mSelectCalendarErrorLayout.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    public void hideStartDateError() {
        mSelectCalendarErrorLayout.setVisibility(View.GONE);
    }

    public void mealChanged(String meal){
        mDailyMeal = meal;
    }

    public void showDatePickDialog() {
        // A null start date means the time limits have not loaded yet, so a loading toast is shown
        // instead of the dialog.
        if (mDailyPresenter.getStartDate() == null) {
            showToast(ResourceUtils.getString(R.string.home_order_limit_loading));
        } else {
            // Creates the dialog once, and its listener sends only the selected date to the
            // presenter.
            if (mDatePickerDialog == null) {
                mDatePickerDialog = TaxiDatePickerDialog.newInstance();
                mDatePickerDialog.setOnSelectedListener(new TaxiDatePickerDialog.OnSelectedListener() {
                    @Override
                    public void onDateSelected(Date startDate, Date selectDate) {
                        mDailyPresenter.notifyOrderDateHasChanged(selectDate);
                    }
                });
            }
            // The isShowing check stops a double tap from showing the dialog twice. Each time it
            // opens, it is set up again with 30 days, 5-minute steps and the presenter's current
            // start and order dates.
            if (!mDatePickerDialog.isShowing()) {
                mDatePickerDialog.setShowDays(30);
                mDatePickerDialog.setMinuteStep(5);
                mDatePickerDialog.setStartDate(mDailyPresenter.getStartDate());
                mDatePickerDialog.setDefaultSelectDate(mDailyPresenter.getOrderDate());
                mDatePickerDialog.show(getChildFragmentManager(), "DatePicker");
                EventTracker.reportEventWithLabel(getActivity(), "时间",
                        EventTracker.getServiceType(
                                mDailyPresenter.getServiceType()));
            }
        }
    }

    public void showBeginLocationText(String beginLocationText) {

        mPickLocation.setBeginLocationText(beginLocationText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and so are results that carry no extras bundle.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            switch (requestCode) {
                case 105:
                    // When the picker supplies enterLocation, it replaces location before the
                    // presenter sees the address.
                    PoiInfoBean poiInfo = bundle.getParcelable("lat_lng");
                    if (poiInfo.enterLocation != null) {
                        poiInfo.location = poiInfo.enterLocation;
                    }
                    mDailyPresenter.notifyBeginAddressChanged(poiInfo);
                    break;

                case 106:
                    PoiInfoBean endPoiInfo = bundle.getParcelable("lat_lng");
                    if (endPoiInfo.enterLocation != null) {
                        endPoiInfo.location = endPoiInfo.enterLocation;
                    }
                    mDailyPresenter.notifyEndLocationChanged(endPoiInfo);
                    break;
                case 107:
                    SelectContact contact = bundle.getParcelable("pax_selector");
                    // A missing pax_selector contact is skipped, so the passenger stays as it was.
                    if (contact != null) {
                        mDailyDetailPresenter.notifyPassengerChanged(contact);
                    }
                    break;
                case 108:
                    ArrayList drivers = bundle.getParcelableArrayList("drivers");
                    // The drivers list is passed on exactly as received from the bundle.
                    mDailyDetailPresenter.notifySelectDriverHasChanged(drivers);
                    break;

                default:
                    break;

            }
        }
    }

    /* PrepayView */

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // The fee arguments are not used here. The button's enabled state depends only on the
        // presenter's canSubmit check.
        if (mDailyPresenter.canSubmit()) {
            mOrderSubmitBtn.setEnabled(true);
        } else {
            mOrderSubmitBtn.setEnabled(false);
        }

    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Without an estimate there is nothing to submit, so the button is disabled and the prepay
        // row is reset.
        mOrderSubmitBtn.setEnabled(false);
        hidePrepayLayout();
    }


    @Override
    public void showEstimateError() {
        mOrderSubmitBtn.setEnabled(false);
        hidePrepayLayout();
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType carTypeInfo) {

    }

    @Override
    public void showLoadCarTypeError() {
        mOrderSubmitBtn.setEnabled(false);
        hidePrepayLayout();
    }

    @Override
    public void showPayTypeHasChanged(PayWayData payWayData) {
        mDailyPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean inProgress) {
        // Only disables the button. Re-enabling is left to showEstimateInfo once the estimate
        // arrives.
        if (inProgress) {
            mOrderSubmitBtn.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Changes clickability, which is separate from the enabled state the other callbacks set.
        mOrderSubmitBtn.setClickable(canClick);
    }

    @Override
    public void showCommitSuccess(OrderResult orderResult) {
        // A non-zero returnCode is handled by OrderSubmitSolution, with a serviceType of 0
        // replaced by the presenter's type first. A zero returnCode goes straight to the
        // pending-order screen.
        if (orderResult.returnCode != 0) {
            if (orderResult.serviceType == 0) {
                orderResult.serviceType = mDailyPresenter.getServiceType();
            }
            OrderSubmitSolution.create(orderResult, this,
                    mDailyPresenter.getOrderSubmitPresenter()).execute();
        } else {
            gotoOrderPending(orderResult);

        }
    }

    @Override
    public void showCommitError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
        // Re-enables submission so the user can try again after a failed commit.
        mOrderSubmitBtn.setEnabled(true);
        hidePrepayLayout();
    }

    @Override
    public void showAccountNoMoney(String errorMessage) {

    }

    @Override
    public void showCanNotSelectDriver(String message) {

    }

    @Override
    public void showAlertDriverPay(String selectDriverTogglePay, Runnable commitOrder) {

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
        // Starts the dispatch screen with request code 120. onActivityResult here has no case for
        // 120, so its result falls to the default branch.
        DispatchOrderActivity.start(getActivity(), orderResult, 120);
    }

    @Override
    public void refreshPayFlag() {
        // Passes the pay-flag refresh on to the detail presenter.
        mDailyDetailPresenter.notifyBizStatusChanged();
    }

    @Override
    public void showCarPrepay(String prePrice, String aboutPrepayString) {
        mPrepayLayout.setVisibility(View.VISIBLE);
        mCarPrepayAboutString = aboutPrepayString;
        // Formats the prepay amount with the my_account_rmb string resource.
        mPrepayPrice.setText(getString(R.string.my_account_rmb, prePrice));
    }

    @Override
    public void hidePrepayLayout() {
        mPrepayLayout.setVisibility(View.GONE);
        // Clearing the text makes the prepay help button's isEmpty check fail, so no dialog
        // appears for a hidden row. The price goes back to the formatted "0".
        mCarPrepayAboutString = "";
        mPrepayPrice.setText(ResourceUtils.getString(R.string.my_account_rmb, "0"));
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {
        // A null city clears mCityInfo, so the next non-null city always counts as a change and
        // triggers a new diff.
        if (cityInfo == null) {
            // City is null.
            mCityInfo = null;
        } else {
            // City is not null, check flag.
            if (mCityInfo == null || !TextUtils.equals(
                    mCityInfo.getCityId(), cityInfo.getCityId())) {
                // City changed, udpate the tags.
                mCityInfo = cityInfo;
                // This local list shadows the serviceInfos field, so the field still holds the
                // list from the first query. Only a different city id reaches this re-diff.
                List<ServiceInfo> serviceInfos = CityQuery.getServiceInfos(
                        cityName, 3);
                mServiceTypeTagHandler.diff(serviceInfos, mServiceInfoList);
            }
        }
    }

    private void showPopupBubble(View clickView) {
        if (clickView == null) {
            return;
        }
        // Nothing appears until mealChanged has supplied non-empty text.
        if (!TextUtils.isEmpty(mDailyMeal)) {
            // The bubble is built once with the meal text of that moment. Later taps dismiss and
            // re-show the same bubble, so new meal text only appears after mPaxPopupWindow is set
            // to null.
            if (mPaxPopupWindow == null) {
                mPaxPopupWindow = new BubblePopup.Builder(getActivity(),
                        R.layout.type_daily_detail_show, mDailyMeal)
                        .setArrowPosition(new ArrowPosition(0, 1))
                        .setCancelOnTouchOutside(true)
                        .setPaddingAll(15)
                        .build();
            } else {
                mPaxPopupWindow.dismiss();
            }
            mPaxPopupWindow.show(clickView);
        }
    }

    @Override
    public void onResumeToFront() {

    }

    public void onNavigationSelected(int index, int id) {
        // Has no effect unless a top bar listener is set.
        if (mListener != null)
            mListener.onUpdateMainTopBar(0);
    }


    @Override
    public void onConfirmViewClose(int navigationId) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the host for initData, which reads its isHalf flag to pick the starting tab.
        mDailyActivity = (DailyActivity)context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the top bar listener so no callback reaches it after detach.
        mListener = null;
    }

}
