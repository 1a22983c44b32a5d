/*
 * Drives the custom-bus booking screen by binding its views, sending each user action to
 * BusUniqueLinePresenter, and reflecting the results back in the UI. The actions are choosing a
 * line, a date, pickup and drop-off points, the round-trip toggle and submitting. A
 * BusOrderDetailPresenter handles passenger and payment details and is handed to the main
 * presenter, so both act on the same detail layout. Most estimate and submit callbacks only switch
 * the submit button's enabled state. Results from picker screens come back through
 * onActivityResult and are routed by request code (105, 107, 139) to the presenters. initObjects
 * needs the views found in findViews, and initData and setListener need the presenters built in
 * initObjects, so those hooks must run in that order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail.BusOrderDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;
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
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.DispatchPickerDialogFragment;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 定制公交fragment
 */
public class BusUniqueLineFragment extends BaseFragmentWithUIStuff implements BusOrderDetailContract.FlashPayTypeListener, BusUniqueLinePageView, ContainerListener {

    public static final int NO_LIMIT_LINE_TYPE = 2;

    /**
     * Owns line, date, location, estimate and submit logic; every click handler and most callbacks
     * forward to it, guarded against null only in the Rx and callback paths.
     */
    private BusUniqueLinePresenter mPresenter = null;
    /**
     * Drives the passenger and pay-type detail layout; it is created before mPresenter because
     * mPresenter receives it in its constructor.
     */
    private BusOrderDetailPresenter mDetailSettingPresenter = null;
    /**
     * 预计出发时间layout
     */
    private LinearLayout mOrderDateLayout = null;
    /**
     * 出发日期显示
     */
    private TextView mOrderDateText = null;
    /**
     * Created once in initObjects and reused; its start, end and default dates are reset from the
     * presenter every time it is shown.
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * 上下车地点布局
     */
    private PickLocationLayout mLocationLayout;
    /**
     * 下单时选择人信息布局
     */
    private BusOrderDetailLayout mDetailSettingLayout;
    private Button mCommitBtn;
    private TextView mArticle;  //协议
    private TextView mBusPayPhone; //公交付费电话咨询
    private TextView mUniqueLineTextView;  //定制班次
    /**
     * Created lazily on the first showEndLocationPickDialog call and reused afterwards, so its
     * selection listener is attached only once.
     */
    private DispatchPickerDialogFragment mEndLocationDialog;
    /**
     * The round-trip row, its check icon and the divider line are shown or hidden together by
     * showComeGoBtn.
     */
    private LinearLayout mLlBusComeGo;
    private ImageView mIvBusComeGo;
    private View mComeGoLine;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_unique_line_bus;
    }

    @Override
    protected void parseBundle(Bundle arguments) {

    }

    @Override
    protected void findViews() {
        mOrderDateLayout = (LinearLayout) findViewById(R.id.unique_bus_make_order_time_layout);
        mUniqueLineTextView = (TextView) findViewById(R.id.unique_bus_select_line_num);
        mOrderDateText = (TextView) findViewById(R.id.unique_bus_order_time_text);
        mLocationLayout = (PickLocationLayout) findViewById(R.id.unique_bus_pick_location);
        mDetailSettingLayout = (BusOrderDetailLayout) findViewById(R.id.unique_bus_order_detail);
        mCommitBtn = (Button) findViewById(R.id.unique_bus_commit_order);
        mArticle = (TextView) findViewById(R.id.bus_unique_article);
        mBusPayPhone = (TextView) findViewById(R.id.bus_unique_pay_phone);
        mLlBusComeGo = (LinearLayout) findViewById(R.id.ll_come_go);
        mIvBusComeGo = (ImageView) findViewById(R.id.iv_come_go);
        mComeGoLine = findViewById(R.id.v1_come_go);
    }

    @Override
    protected void initObjects() {
        mDatePickerDialog = new DatePickerDialog();
        // Needs mDetailSettingLayout from findViews; layout and presenter are linked both ways so
        // presenter updates reach the layout and layout actions reach the presenter.
        mDetailSettingPresenter = new BusOrderDetailPresenter(mDetailSettingLayout, getChildFragmentManager());
        mDetailSettingLayout.setPresenter(mDetailSettingPresenter);
        // The fragment is passed as the exposed view; it implements FlashPayTypeListener, whose
        // flashPayTypeSuccess starts the fare estimate.
        mDetailSettingLayout.setExposedView(this);
        mDetailSettingLayout.setDriverVisible(false);
        mPresenter = new BusUniqueLinePresenter(this,mDetailSettingPresenter);
        // The agreement and payment hint strings carry HTML markup, so they are rendered through
        // Html.fromHtml instead of being set as plain text.
        mArticle.setText(Html.fromHtml(ResourceUtils.getString(R.string.bus_article)));
        mBusPayPhone.setText(Html.fromHtml(ResourceUtils.getString(R.string.home_bus_pay_hint)));
    }

    @Override
    protected void initData() {
        // Pay types are refreshed first; when that succeeds flashPayTypeSuccess calls
        // fetchEstimate, so the first fare estimate depends on this call.
        mDetailSettingPresenter.flashPayType();
        // Limits the date picker to 8 selectable days.
        mDatePickerDialog.setShowDays(8);
    }

    @Override
    protected void setListener() {
        mLlBusComeGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and price estimate use the value held before this click, and the flag
                // is flipped afterwards, so it always holds the state the next click will apply.
                // Starting from false, the first click applies false and leaves true.
                mIvBusComeGo.setSelected(selectComeGo);
                mPresenter.refreshEstimatePrice(selectComeGo);
                selectComeGo = !selectComeGo;
            }
        });

        mOrderDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog();
            }
        });

        mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date startDate, Date endDate) {
                // Only the end date is forwarded; the start date reported by the picker is ignored
                // here.
                mPresenter.notifyUniqueDateHasChanged(endDate);
            }
        });

        /*** 定制班次查询 */
        addSubscribe(RxView.clicks(mUniqueLineTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Clicks are throttled to the first one in each second, so a quick double
                        // tap opens the line picker only once.
                        if (mPresenter != null) {
                            // A chosen line comes back in onActivityResult under request code 139
                            // with the "selectLine" extra, which is passed to
                            // notifyUniqueLineChanged.
                            mPresenter.goTOBusUniqueLineSelectActivity();
                        }
                    }
                }));

        /*** 下单 */
        addSubscribe(RxView.clicks(mCommitBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mPresenter != null) {
                            // Submitting is throttled to one tap per second and does not place the
                            // order here; the presenter first shows its fee dialog.
                            mPresenter.showBeyoneMealFeeDialog();
                        }
                    }
                }));
        /*** 上下车地点的监听 */
        mLocationLayout.setOnEndLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toSelectEndLocation();
            }
        });

        mLocationLayout.setOnBeginLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(), "选择出发地名称");
                // Request code 105 matches the onActivityResult case that reads a PoiInfoBean from
                // the "lat_lng" extra.
                mPresenter.gotoBeginLocationPickerActivity(105);
            }
        });

        mArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoAgreementWebPage();
            }
        });

        mBusPayPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number comes from string resources; if it is empty, the tap does
                // nothing instead of opening the dialer.
                String phone = ResourceUtils.getString(R.string.home_bus_pay_phone);
                if (!TextUtils.isEmpty(phone)) {
                    ActivityLauncher.callPhone(mActivity, phone);
                }
            }
        });
    }

    /**
     * Round-trip state read and flipped by the toggle click handler; showComeGoBtn changes only
     * the icon, not this field.
     */
    private boolean selectComeGo = false;

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Submit is enabled only when the estimate parses to a positive number: "12.5" enables it,
        // while "0" or a negative value disables it.
        if (CoordinateParser.toDouble(estimateFee) > 0) {
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Clearing the estimate, an estimate error and a failed car-type load all leave submit
        // disabled until a positive estimate arrives.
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
    public void showPayTypeHasChanged(PayWayData changedPayWay) {
        // A pay-type change made in the detail layout is passed on so the main presenter can
        // react, such as by re-estimating.
        mPresenter.notifyPayTypeChanged();
    }

    @Override
    public void estimateInProgress(boolean isInProgress) {
        // Only disables submit; it is re-enabled later by showEstimateInfo, not when isInProgress
        // becomes false.
        if (isInProgress) {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean canClick) {
        // Changes only whether taps are accepted, separately from the enabled state that the
        // estimate callbacks manage.
        mCommitBtn.setClickable(canClick);
    }

    @Override
    public void showCommitSuccess(OrderResult result) {

    }

    @Override
    public void showCommitError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        // Submit is re-enabled after a failed commit so the user can retry.
        mCommitBtn.setEnabled(true);
    }

    @Override
    public void showAccountNoMoney(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Confirm logs a recharge event, closes the dialog and opens MyAccountActivity; cancel
            // logs and closes. Nothing is shown for an empty message.
            DialogHelper.showTwoButtonDialogResDefault(getContext(), R.string.txt_tip, msg, R.string.home_go_charge_short,
                    R.string.app_cancel, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int whichButton) {
                            EventTracker.reportEventWithLabel(mActivity, "充值", EventTracker.getServiceType(34));
                            dialog.dismiss();
                            ActivityLauncher.startActivity(mActivity, MyAccountActivity.class, false, null);
                        }
                    }, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int whichButton) {
                            EventTracker.reportEventWithLabel(mActivity, "取消", EventTracker.getServiceType(34));
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void showCanNotSelectDriver(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void showAlertDriverPay(String msg, final Runnable callback) {
        DialogHelper.showConfirmDialogRes(getActivity(), msg,
                R.string.home_app_accept,
                R.string.home_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int whichButton) {
                        // The callback runs only on accept and before the dialog is dismissed;
                        // cancel just closes the dialog.
                        callback.run();
                        dialog.dismiss();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int whichButton) {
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

    }

    @Override
    public void refreshPayFlag() {
        // Pay-flag refreshes are delegated to the detail presenter as a business-status change.
        mDetailSettingPresenter.notifyBizStatusChanged();
    }

    /**
     * 显示预约时间弹框
     */
    public void showDatePickDialog() {
        // Skips the call if the dialog is already showing, which avoids adding a second dialog
        // fragment on repeated taps.
        if (mDatePickerDialog != null) {
            if (!mDatePickerDialog.isShowing()) {
                EventTracker.reportEventWithLabel(getActivity(), "时间", EventTracker.getServiceType(34));
                // The range is read from the presenter on every show, so it tracks the current
                // line: start is the order begin time, end is the line's end date, and the
                // preselected day is the current begin date.
                mDatePickerDialog.setStartDate(mPresenter.getOrderBeginTime());
                mDatePickerDialog.setEndDate(mPresenter.getUniqueEndDate());
                mDatePickerDialog.setDefaultSelectDate(mPresenter.getBeginDate());
                mDatePickerDialog.show(getFragmentManager(), "DateDialog");
            }
        }
    }

    /**
     * 改变用车时间的文本显示
     */
    public void showSendDateText(String text) {
        mOrderDateText.setText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //校验resultCode是否正确
        if (resultCode == Activity.RESULT_OK) {
            //判断bundle是否包含数据
            Bundle bundle = null;
            // Results without extras are ignored; each case below reads its own key from the
            // bundle.
            if ((bundle = data.getExtras()) == null) {
                return;
            }
            // Request codes not listed here fall through with no effect.
            switch (requestCode) {
                case 107://乘车人选择
                    // The contact may be null; onPaxSelect then does nothing.
                    SelectContact contact = bundle.getParcelable("pax_selector");
                    onPaxSelect(contact);
                    break;
                case 105://选择出发地址
                    PoiInfoBean poiInfo = bundle.getParcelable("lat_lng");
                    onBeginAddSelect(poiInfo);
                    break;
                case 139://选择定制公交车次
                    BusUniqueLineRespone.DataBean selectLine = bundle.getParcelable("selectLine");
                    mPresenter.notifyUniqueLineChanged(selectLine);
                    break;
            }
        }
    }

    /**
     * 乘车人选择
     */
    private void onPaxSelect(SelectContact contact) {
        if (contact != null) {
            mDetailSettingPresenter.notifyPassengerChanged(contact);
        }
    }

    /**
     * 出发地址选择
     */
    private void onBeginAddSelect(PoiInfoBean poiInfo) {
        // When enterLocation is present it overwrites location before the POI is forwarded, so the
        // presenter sees that coordinate as the pickup location.
        if (poiInfo.enterLocation != null) {
            poiInfo.location = poiInfo.enterLocation;
        }
        mPresenter.notifyBeginLocationChanged(poiInfo);
    }

    public void showBeginLocationText(String name) {
        mLocationLayout.setBeginLocationText(name);
    }

    public void showEndLocationText(String name) {
        mLocationLayout.setEndLocationText(name);
    }

    public void showAgreementTv(boolean show) {
        mArticle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEndLocationPickDialog(List<String> dispatchName, String defSelect
            , int selectStatus, String attachFeeName) {
        // The dialog and its listener are created on the first call only; the selection is sent to
        // notifyEndLocationChanged.
        if (mEndLocationDialog == null) {
            mEndLocationDialog = new DispatchPickerDialogFragment();
            mEndLocationDialog.setServiceType(34);
            mEndLocationDialog.setOnSelectedListener(new DispatchPickerDialogFragment.OnSelectedListener() {
                @Override
                public void onSelected(String selected) {
                    mPresenter.notifyEndLocationChanged(selected);
                }
            });
        }
        // List, default choice, select status and fee name are refreshed before every show, and a
        // dialog that is already showing is left alone.
        if (!mEndLocationDialog.isShowing()) {
            mEndLocationDialog.setSelectStatus(selectStatus);
            mEndLocationDialog.setAttachFeeName(attachFeeName);
            mEndLocationDialog.setDispatchList(dispatchName);
            mEndLocationDialog.setDefDispatchList(defSelect);
            mEndLocationDialog.show(getFragmentManager(), "endLocationPicker");
        }
    }

    public void showSelectUniqueLine(String name) {
        // An empty line name hides the round-trip row and sets it unselected and disabled before
        // the empty text is shown.
        if (TextUtils.isEmpty(name)) {
            showComeGoBtn(false, false, false);
        }
        mUniqueLineTextView.setText(name);
    }

    public void showComeGoBtn(boolean isShow, boolean selectComeGo, boolean isEnable) {
        // Only the icon's selected state changes here; the selectComeGo field used by the row's
        // click handler keeps its value.
        mComeGoLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLlBusComeGo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIvBusComeGo.setSelected(selectComeGo);
        mLlBusComeGo.setEnabled(isEnable);
    }

    @Override
    public void flashPayTypeSuccess() {
        if (mPresenter != null) {
            // Once pay types are refreshed, the fare estimate is requested.
            mPresenter.fetchEstimate();
        }
    }

    @Override
    public void onCityChange(CityInfo newCity, String cityName, String cityId) {
        if (mPresenter != null) {
            // The city change is forwarded to the presenter, which owns the state tied to the
            // city.
            mPresenter.notifyCityChange(newCity);
        }
    }

    public void onNavigationSelected(int serviceType, int messageCount) {

    }

    /**
     * 清除乘车人和行李的显示
     */
    public void clearPassagerAndLuggageData() {
        // Empty strings blank the luggage and passenger counts in the detail layout.
        mDetailSettingLayout.showLuggageNum("");
        mDetailSettingLayout.showPassagerNum("");
    }

    @Override
    public void showCommitSuccess(BusOrderResult data) {
        // Code 0 takes the success path through the presenter. Any other code goes to an
        // OrderSubmitSolution built from the result, this fragment and the order submit presenter,
        // which handles that outcome.
        if (data.code == 0) {
            mPresenter.commitSuccess(data);
        } else {
            OrderSubmitSolution.create(data, this, mPresenter.getOrderSubmitPresenter()).execute();
        }
    }

    @Override
    public void showCompanyAccountNoMoney(String message) {
        if (!TextUtils.isEmpty(message)) {
            // A non-cancelable single-button dialog: accepting logs an event and closes it.
            // Nothing is shown for an empty message.
            DialogHelper.showNonCancelableTitleDialogRes(getActivity(), R.string.home_txt_tip,
                    message,
                    R.string.home_app_accept,
                    new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int whichButton) {
                            EventTracker.reportEventWithLabel(mActivity, "我知道了", EventTracker.getServiceType(34));
                            dialog.dismiss();
                        }
                    });
        }
    }

    public void gotoOrderPending(BusOrderResult result) {
        // Opens the trip screen using the order number, order id and service type from
        // result.data, which must not be null here.
        BusTripActivity.start(mActivity,
                result.data.orderNo,
                result.data.orderId,
                result.data.serviceTypeId,
                false);
    }

    @Override
    public void onResumeToFront() {

    }

    @Override
    public void onConfirmViewClose(int navigationId) {

    }
}
