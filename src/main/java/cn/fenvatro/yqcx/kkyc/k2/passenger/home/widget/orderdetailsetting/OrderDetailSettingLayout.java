/*
 * A FrameLayout panel for setting up an order: a car-type carousel, pay type, passenger, driver,
 * booking time, passenger and luggage counts, carpool seat count and the estimated fee. The view
 * side of OrderDetailSettingContract, it receives data from OrderDetailSettingPresenter through
 * its fill and show methods and sends user choices back through presenter calls. Most estimate and
 * car-type results are also passed on to an optional EstimateCallback. Changing the car runs in a
 * set order: while the pager moves, a loading overlay is shown and controls are locked. When the
 * pager settles, a 500 ms delayed task unlocks them and tells the presenter which type was chosen.
 * setPresenter must be called before the user can interact.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.ArrowPosition;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.BubblePopup;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.CarData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.NormalPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.cartypedialog.ViewpagerAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.paytypedialog.PayTypeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.personnumdialog.PersonNumDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CircularZoomLoadingAnim;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.FixedSpeedScroller;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SelectCarCustomViewPager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.ZoomOutPageTransformer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.DispatchPickerDialogFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;

import com.jakewharton.rxbinding.view.RxView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lifecycle observers added here receive onCreate from onFinishInflate and onDestroy from
 * onDetachedFromWindow, so they follow the view's attachment rather than an Activity.
 */
public class OrderDetailSettingLayout extends FrameLayout implements OrderDetailSettingContract.View2 {

    protected LinearLayout mSelecetTimePayType;
    protected LinearLayout mPassengerBtn;
    protected TextView mPassengerNameTV;
    protected LinearLayout mPayTypeBtn;
    protected TextView mPayTypeTV;
    protected LinearLayout mPayTypeBtn2;
    protected TextView mPayTypeTV2;
    protected LinearLayout mSelectTimeBtn;
    protected ImageView mSelectTimeIcon;
    protected TextView mSelectTimeTV;
    protected LinearLayout mDriverBtn;
    protected TextView mDriverTV;
    protected LinearLayout mEstFeeBtn;
    protected TextView mEstFeeAdTV1;
    protected TextView mEstFeeAdTV2;
    protected ViewSwitcher mEstFeeViewSwitcher;
    protected TextView mDiscountPrice;
    private TextView mEsUtilTv;
    protected TextView mEstNameTv;
    protected TextView mEstFeeTV;
    protected View mVerticalDivider1;
    protected View mVerticalDivider2;
    protected View mVerticalDivider3;
    /**
     * Shared dispatcher for the observers registered through addLifecycleObserver; the two
     * lifecycle overrides near the end drive it.
     */
    protected LifecycleObserverCompat mObserverCompat = new LifecycleObserverCompat();
    protected LinearLayout mParentContentLayout;
    /**
     * Optional outer receiver that mirrors estimate, car-type and pay-type results; refreshMap
     * also checks whether it implements MapCallback.
     */
    protected OrderDetailSettingContract.EstimateCallback mExposedView;
    /**
     * Stays null until setPresenter. The time picker, reload and estimate-retry clicks and the
     * delayed car-type task call it without a null check, so it must be set before those can fire.
     */
    protected OrderDetailSettingPresenter mPresenter = null;
    /**
     * Delay in milliseconds between the pager settling and the presenter being told about the new
     * car type. startAnim clears pending tasks, so a new scroll within this window cancels the
     * earlier report.
     */
    private static final long SHOW_ESTIMATE = 500;
    /**
     * Threshold compared with the pager's getSpeed() in onPageSelected; a fling faster than this
     * in either direction moves the pager one page further.
     */
    private static final long SLIDING_SPEED = 200000;
    private SelectCarCustomViewPager mSelectCarViewPager;
    private FrameLayout mRlContainer;
    private PayTypeDialog payTypeDialog;
    /**
     * Index of the left-most visible page, as last reported by onPageScrolled; onPageSelected
     * bases its fast-fling jump on it.
     */
    private int mPosition;
    private ViewpagerAdapter mAdapter;
    /**
     * Backs the first adapter and is read by pager index once scrolling stops. fillCarTypeListData
     * refills it in place with clear and addAll, so its indices line up with the pager pages.
     */
    private List<CarTypeResponse.CarType> mCarTypes = new ArrayList<>();
    private PersonNumDialog personNumDialog;
    private TextView mTVnReloadeDate;
    private TextView mTvReloadData;
    private View mPayLine;
    private FrameLayout mOrderDetailLoadingLayout;
    private OnCommitClickListener mOnCommitClickListener;
    private OnCommitTextChangeListener mOnCommitTextChangeListener;
    /**
     * Last car type confirmed by the delayed task in stopAnim. The seat-count dialog uses it to
     * request a new estimate, and does nothing while it is null.
     */
    private CarTypeResponse.CarType mCarType;
    protected FrameLayout mLoadErrorLayout;
    protected FrameLayout mEstErrorLayout;
    private LinearLayout mOrderDetailPassengerNum;
    private LinearLayout mOrderDetailLuggage;
    private LinearLayout mPassengerNumLuggage;
    private View mOrderDetailUnderLine;
    private TextView mTvPassagerNum;
    private TextView mTvLuggageNum;
    /**
     * Installed into the pager by reflection in setViewPagerSpeed; it stays null if the private
     * field can't be found.
     */
    private FixedSpeedScroller scroller;

    /**
     * Both picker dialogs are created on first use and reused afterwards, so their service type
     * and listener come from the first call.
     */
    private DispatchPickerDialogFragment mPassageNumberDialog;
    private DispatchPickerDialogFragment mLuggageNumberDialog;
    private CircularZoomLoadingAnim mCircularZoomLoadingAnim;
    /**
     * Set only by fillPayTypeData when a selection is given; the delayed hint in showSelectTime
     * reads it.
     */
    private PayWayData mSelectPayWay;
    /**
     * chosePayType opens the dialog only when this list is non-null and non-empty.
     */
    private List<PayWayData> mPayWayDatas;
    private BubblePopup mPaxPopupWindow;
    /**
     * Set to true one second after showSelectTime and never set back to false here; once true,
     * fillPayTypeData may show the pay hint straight away.
     */
    private boolean mShowOrderSettingLayout = false;

    /**
     * Main-thread handler; startAnim removes every message and callback on it, which cancels
     * pending stopAnim tasks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvCarpoolNum;
    private LinearLayout mLlSelectPassenger;
    private LinearLayout mLlCarpoolNum;
    /**
     * Zero-based index of the chosen carpool seat count; the passenger count is this plus one, so
     * index 1 sends 2 to the presenter.
     */
    private int mDefaultPersonNum = 0;
    /**
     * Becomes true the first time the seat dialog is dismissed, for isShowedDialog; resetStatus
     * clears it.
     */
    private boolean isShowedPersonDialog = false;
    private boolean isCarpool = false;
    /**
     * Filled in by isTopActivity during init, before initObject passes it to the first adapter.
     */
    private boolean isShowAddCar;//商务叫车
    /**
     * When true, choosing a seat count also calls mOnCommitClickListener.onCommit; tapping the
     * carpool row clears it first.
     */
    private boolean isCommitShowDialog = false;
    private NormalPresenter mNormalPresenter;
    private LinearLayout mLlNewEnergy;
    private CheckedTextView mCtNewEnergy;
    private String mCurrentGroupId = "";
    /**
     * Starts true and follows the checkbox only after the user taps it.
     */
    protected boolean isNewEnergy = true;
    private ProgressBar mProgressBar;

    /**
     * Every constructor goes through init, so the panel is wired the same way whether it is built
     * in code or inflated from XML.
     */
    public OrderDetailSettingLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderDetailSettingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderDetailSettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OrderDetailSettingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(Context context) {
        // Inflates the panel's layout as children of this FrameLayout; every later step depends on
        // those children existing.
        inflate(context, R.layout.view_order_detail_setting, this);
        // Must run before initObject, because the first adapter reads isShowAddCar.
        isTopActivity();
        // View lookups come before initObject, initData and setListener, since all three use these
        // fields.
        findViews();
        // Creates the pay and seat dialogs before setListener attaches listeners to them.
        initObject();
        initData();
        setListener();
    }

    protected void initObject() {
        payTypeDialog = new PayTypeDialog();
        personNumDialog = new PersonNumDialog();
        mSelectCarViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.distance_42));
        mSelectCarViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Built during construction, so mPresenter is still null here and the car-count list is
        // null; fillCarTypeListData later replaces this adapter with one that has the presenter.
        mAdapter = new ViewpagerAdapter(mCarTypes, getContext(), mPresenter, isShowAddCar, null);
        mSelectCarViewPager.setAdapter(mAdapter);
        // Page changes are made to take 250 ms by swapping in a fixed-duration scroller.
        setViewPagerSpeed(250);
    }

    protected void findViews() {
        mLoadErrorLayout = (FrameLayout) findViewById(R.id.order_detail_net_retry_layout);
        mEstErrorLayout = (FrameLayout) findViewById(R.id.order_detail_est_retry_layout);
        mSelecetTimePayType = (LinearLayout) findViewById(R.id.ll_selecet_time_pay_type);
        mParentContentLayout = (LinearLayout) findViewById(R.id.order_detail_parent_layout);
        mPassengerBtn = (LinearLayout) findViewById(R.id.order_detail_passenger);
        mPayTypeBtn = (LinearLayout) findViewById(R.id.order_detail_pay_type);
        mPayTypeBtn2 = (LinearLayout) findViewById(R.id.order_detail_bus_pay_type);
        mSelectTimeBtn = (LinearLayout) findViewById(R.id.order_detail_time);
        mEstFeeBtn = (LinearLayout) findViewById(R.id.order_detail_est_fee);
        mDriverBtn = (LinearLayout) findViewById(R.id.order_detail_driver);
        mPassengerNameTV = (TextView) findViewById(R.id.order_detail_passenger_name);
        mPayTypeTV = (TextView) findViewById(R.id.order_detail_pay_type_text);
        mPayTypeTV2 = (TextView) findViewById(R.id.order_detail_bus_pay_type_text);
        mSelectTimeTV = (TextView) findViewById(R.id.order_detail_time_text);
        mSelectTimeIcon = (ImageView) findViewById(R.id.order_detail_time_icon);
        mDriverTV = (TextView) findViewById(R.id.order_detail_driver_text);
        mEstFeeTV = (TextView) findViewById(R.id.order_detail_est_fee_text);
        mEstNameTv = (TextView) findViewById(R.id.order_Detail_est_name_tv);
        mEsUtilTv = (TextView) findViewById(R.id.text_unit);
        mEstFeeAdTV1 = (TextView) findViewById(R.id.order_detail_est_fee_ad_1);
        mEstFeeAdTV2 = (TextView) findViewById(R.id.order_detail_est_fee_ad_2);
        mEstFeeViewSwitcher = (ViewSwitcher) findViewById(R.id.order_detail_est_view_switcher);
        mVerticalDivider1 = findViewById(R.id.order_detail_vertical_divider1);
        mVerticalDivider2 = findViewById(R.id.order_detail_vertical_divider2);
        mVerticalDivider3 = findViewById(R.id.order_detail_vertical_divider3);
        mDiscountPrice = (TextView) findViewById(R.id.order_detail_est_fee_discount);
        mSelectCarViewPager = (SelectCarCustomViewPager) findViewById(R.id.viewpager_selectCar);
        mRlContainer = (FrameLayout) findViewById(R.id.rl_container);
        // These two are looked up inside their error layouts, so the ids only need to be unique
        // within each layout.
        mTVnReloadeDate = (TextView) mLoadErrorLayout.findViewById(R.id.tv_reloade_date);
        mTvReloadData = (TextView) mEstErrorLayout.findViewById(R.id.tv_reload_data);
        mPayLine = findViewById(R.id.v_pay);
        mOrderDetailLoadingLayout = (FrameLayout) findViewById(R.id.order_detail_loading_layout);
        mCircularZoomLoadingAnim = (CircularZoomLoadingAnim) findViewById(R.id.CircularZoomLoadingAnim);
        mPassengerNumLuggage = (LinearLayout) findViewById(R.id.select_passager_number_luggage);
        mOrderDetailPassengerNum = (LinearLayout) findViewById(R.id.order_detail_passenger_number);
        mOrderDetailLuggage = (LinearLayout) findViewById(R.id.order_detail_luggage);
        mOrderDetailUnderLine = findViewById(R.id.order_detail_under_line);
        mTvPassagerNum = (TextView) findViewById(R.id.order_detail_passenger_number_text);
        mTvLuggageNum = (TextView) findViewById(R.id.order_detail_luggage_text);
        mLlSelectPassenger = (LinearLayout) findViewById(R.id.select_passager_driver);
        mLlCarpoolNum = (LinearLayout) findViewById(R.id.select_carpool_num);
        mTvCarpoolNum = (TextView) findViewById(R.id.order_detail_passenger_carpool_num);
        mCtNewEnergy = (CheckedTextView) findViewById(R.id.order_detail_new_energy_check);
        mLlNewEnergy = (LinearLayout) findViewById(R.id.order_detail_new_energy_ll);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_detail);
    }

    /**
     * Builds the retry prompt from two string resources, each given its own foreground colour.
     */
    private Spannable getSpannableText() {
        return SpanTextBuilder.create(getResources().getString(R.string.home_data_est_error_try_again)).setForegroundColor(getContext().getResources().getColor(R.color.v555555))
                .append(getResources().getString(R.string.home_data_try_again)).setForegroundColor(getContext().getResources().getColor(R.color.ved6253)).build();
    }

    protected void initData() {
        // The fee shows "0" until the first estimate arrives; showEstimateError resets it to the
        // same value.
        setEstFee("0");
        // The default carpool label uses the one-person string, matching mDefaultPersonNum 0;
        // resetStatus restores the same text.
        mTvCarpoolNum.setText(ResourceUtils.getString(R.string.home_passenger_carpool_number, getResources().getString(R.string.home_passenger_carpool_one)));
        mSelectTimeTV.setText(getResources().getString(R.string.bus_booking_time));
        mTvReloadData.setText(getSpannableText());
        Drawable drawableLeft = getResources().getDrawable(R.drawable.checked_style);
        // setCompoundDrawables uses the drawable's own bounds, so an explicit 18dp square is
        // needed or the check mark would have no size.
        drawableLeft.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 18.0f), DisplayUtils.dpToPx(getContext(), 18.0f));
        mCtNewEnergy.setCompoundDrawables(drawableLeft, null, null, null);
    }


    protected void setListener() {
        // Taps on the container outside the pager's horizontal span turn the carousel one page;
        // all other touches are forwarded to the pager.
        mRlContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean dispatchTouchEvent = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float rawX = event.getRawX();
                        //当前容器的宽度
                        int width = mRlContainer.getMeasuredWidth();
                        //当前viewPager的宽度
                        int viewPagerWidth = mSelectCarViewPager.getMeasuredWidth();
                        // The side margin is (container width - pager width) / 2. With widths 1080
                        // and 800 the margin is 140, so rawX 100 goes back a page and rawX 1000
                        // goes forward. rawX is a screen coordinate, so this assumes the container
                        // starts at the screen's left edge.
                        if (rawX < (width - viewPagerWidth) / 2 || ((width - viewPagerWidth) / 2+viewPagerWidth) < rawX) {
                            int currentItem = mSelectCarViewPager.getCurrentItem();
                            int childCount = mSelectCarViewPager.getChildCount();
                            if (rawX < (width - viewPagerWidth) / 2) {
                                // Bounds come from the pager's child view count;
                                // fillCarTypeListData sets the offscreen limit to the list size,
                                // so every page has a child.
                                if (currentItem > 0 && currentItem < childCount) {
                                    mSelectCarViewPager.setCurrentItem(currentItem - 1);
                                }
                            } else if (((width - viewPagerWidth) / 2+viewPagerWidth)<rawX) {
                                if (currentItem >= 0 && currentItem < childCount - 1) {
                                    mSelectCarViewPager.setCurrentItem(currentItem + 1);
                                }
                            }
                            // A side tap is consumed and is not passed to the pager, so it can't
                            // also start a drag.
                            dispatchTouchEvent = true;
                        } else {
                            dispatchTouchEvent = mSelectCarViewPager.dispatchTouchEvent(event);
                        }
                        break;
                    default:
                        dispatchTouchEvent = mSelectCarViewPager.dispatchTouchEvent(event);
                        break;
                }
                return dispatchTouchEvent;
            }
        });
        mSelectCarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the first visible page while scrolling so onPageSelected can base a jump
                // on it.
                mPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                // A very fast fling in one direction jumps two pages past mPosition; for example,
                // mPosition 3 becomes item 5, which ViewPager clamps to its last page. Setting the
                // speed to zero afterwards stops the same fling from being handled again.
                if (mSelectCarViewPager.getSpeed() < -SLIDING_SPEED) {
                    mSelectCarViewPager.setCurrentItem(mPosition + 2);
                    mSelectCarViewPager.setSpeed(0.0f);
                } else if (mSelectCarViewPager.getSpeed() > SLIDING_SPEED) {
                    // The backward jump happens only when there is an earlier page; at page 0 the
                    // fling speed is left unchanged.
                    if (mPosition > 0) {
                        mSelectCarViewPager.setCurrentItem(mPosition - 1);
                        mSelectCarViewPager.setSpeed(0.0f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The car type is committed only when the pager is idle; while dragging or
                // settling, startAnim keeps the panel locked.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = mSelectCarViewPager.getCurrentItem();
                    // Uses the settled page index directly, so mCarTypes must have an entry for
                    // every page.
                    CarTypeResponse.CarType type = mCarTypes.get(currentItem);
                    // When the settled type isn't already marked, every flag is cleared first, so
                    // only this type has tagSelect set.
                    if (!type.tagSelect) {
                        Iterator<CarTypeResponse.CarType> iterator = mCarTypes.iterator();
                        while (iterator.hasNext()) {
                            CarTypeResponse.CarType carType = iterator.next();
                            carType.tagSelect = false;
                        }
                        type.tagSelect = true;
                        // Without a presenter the new selection is kept only in the list flags:
                        // the delayed report is skipped and the loading overlay stays up.
                        if (mPresenter == null) {
                            return;
                        }
                    }
                    // isPerson false marks this as a car change rather than a seat-count change;
                    // the report itself arrives SHOW_ESTIMATE ms later.
                    stopAnim(type, false);
                    // A type with isPing "1" swaps the passenger/driver row for the carpool seat
                    // row and tells the commit-text listener true. Any other value swaps back and
                    // tells it false.
                    if ("1".equals(type.isPing)) {
                        mLlSelectPassenger.setVisibility(GONE);
                        mLlCarpoolNum.setVisibility(VISIBLE);
                        isCarpool = true;
                        if (mOnCommitTextChangeListener != null) {
                            mOnCommitTextChangeListener.onChange(true);
                        }
                    } else {
                        // The passenger row is shown again only when the "business" flag read
                        // through BankCardChecker is false; otherwise its visibility is left as it
                        // was.
                        if (!new BankCardChecker(getContext()).getBoolean("business")) {
                            mLlSelectPassenger.setVisibility(VISIBLE);
                        }
                        mLlCarpoolNum.setVisibility(GONE);
                        isCarpool = false;
                        if (mOnCommitTextChangeListener != null) {
                            mOnCommitTextChangeListener.onChange(false);
                        }
                    }
                } else {
                    // Any drag or settle state locks the controls and cancels a pending report, so
                    // only the final resting page is sent to the presenter.
                    startAnim();
                }
            }
        });
        mTVnReloadeDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.fixLoadDataErrorRunnable();
            }
        });
        mEstErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.fixEstErrorRunnable();
            }
        });
        // Reacts only to a pay way that isn't already chosen. All flags in the dialog's list are
        // cleared and the new one is marked, then the presenter is told and a click code built
        // from the service type and pay-type name is reported.
        payTypeDialog.setOnSelectedListener(new PayTypeDialog.OnPayTypeSelectedListener() {
            @Override
            public void onPayWaySelected(List<PayWayData> datas, PayWayData payWayData) {
                if (!payWayData.choose) {
                    Iterator<PayWayData> iterator = datas.iterator();
                    while (iterator.hasNext()) {
                        PayWayData payWay = iterator.next();
                        payWay.choose = false;
                    }
                    payWayData.choose = true;
                    if (mPresenter != null) {
                        mPresenter.notifyPayTypeChanged(payWayData);
                        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mPresenter.mServiceType, OrderCodes.getCodeByPayType(payWayData.name)));
                    }
                }
            }
        });
        // Both pay buttons open the same dialog through chosePayType.
        setPayTypeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chosePayType();
            }
        });
        setPayTypeListener2(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chosePayType();
            }
        });
        // Opening the seat dialog from the carpool row clears isCommitShowDialog, so a manual seat
        // choice never submits the order. The dialog answers later, so clearing after show still
        // comes before any selection.
        setPersonNumListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePersonNumber();
                isCommitShowDialog = false;
            }
        });
        this.setEstimateListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.toEstimateDetailActivity();
                    EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mPresenter.mServiceType, "109"));
                }
            }
        });
        setPassengerListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.toPassengerActivity(107);
                    EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mPresenter.mServiceType, "108"));
                }
            }
        });
        setDriverListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mPresenter.mServiceType, "101"));
                    mPresenter.toSelectDriverActivity(108);
                }
            }
        });
        // Calls the presenter without a null check, so setPresenter must come first.
        setSelectTimeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectorTime();
            }
        });

        setPassagerNumberListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.toSelectPassagerNumber();
                }
            }
        });

        setPassagerLuggageListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter != null) {
                    mPresenter.toSelectLuggageNumber();
                }
            }
        });
        personNumDialog.setOnSelectedListener(new PersonNumDialog.OnSelectedListener() {
            @Override
            public void onSelected(String personNum, int position) {
                // The dialog gives both the label text and a zero-based position; position 0 sends
                // a count of 1 to the other presenter.
                mTvCarpoolNum.setText(ResourceUtils.getString(R.string.home_passenger_carpool_number, personNum));
                mDefaultPersonNum = position;
                if (mNormalPresenter != null) {
                    mNormalPresenter.fetchCarpoolPersonNum(position + 1);
                }
                // Re-runs the lock-then-report cycle for the last confirmed car type with isPerson
                // true, so the estimate is fetched again with the new seat count. startAnim first
                // cancels any car-change report that is still pending.
                if (mCarType != null) {
                    startAnim();
                    stopAnim(mCarType, true);
                    // Only when submitting opened the dialog; mOnCommitClickListener must then be
                    // set.
                    if (isCommitShowDialog) {
                        mOnCommitClickListener.onCommit();
                    }
                }
            }
        });
        personNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Recorded on any dismissal, whether or not a seat count was chosen.
                isShowedPersonDialog = true;
            }
        });
        mCtNewEnergy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckedTextView doesn't toggle itself on click, so the state is flipped here and
                // copied to isNewEnergy.
                mCtNewEnergy.toggle();
                isNewEnergy = mCtNewEnergy.isChecked();
            }
        });
    }

    public boolean getIsNewEnergy() {
        return isNewEnergy;
    }

    /**
     * Shows the loading overlay and locks the panel. Clearing the handler first drops any stopAnim
     * task from an earlier settle, so only the newest one can report.
     */
    private void startAnim() {
        mHandler.removeCallbacksAndMessages(null);
        mOrderDetailLoadingLayout.setVisibility(VISIBLE);
        mCircularZoomLoadingAnim.startAnim();
        NoClick(false);
    }


    /**
     * The task reads mDefaultPersonNum when it runs, not when it is posted. A seat chosen in the
     * 500 ms window is therefore included: settling at t=0 and picking 3 seats at t=300 reports 3
     * at t=500.
     */
    private void stopAnim(CarTypeResponse.CarType carType, boolean isPerson) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOrderDetailLoadingLayout.setVisibility(GONE);
                mCircularZoomLoadingAnim.stopAnim();
                NoClick(true);
                // Sends the seat index plus one as the passenger count, together with whether this
                // came from a seat change.
                mPresenter.notifySelectCarTypeChanged(carType, mDefaultPersonNum + 1, isPerson);
                // Updated only after the report, so the seat dialog always refers to a type the
                // presenter has already seen.
                mCarType = carType;
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mPresenter.mServiceType, "104"));
                // The new-energy option is shown only for types with energyWriting text, which is
                // rendered as HTML.
                if (!TextUtils.isEmpty(carType.energyWriting)) {
                    mLlNewEnergy.setVisibility(VISIBLE);
                    mCtNewEnergy.setText(Html.fromHtml(carType.energyWriting));
                } else {
                    mLlNewEnergy.setVisibility(GONE);
                }
                refreshMap(isCarpool);
            }
        }, SHOW_ESTIMATE);
    }

    public void setOnSelectedListener(OnCommitClickListener onCommitClickListener) {
        mOnCommitClickListener = onCommitClickListener;
    }

    public void setOnCommitTextChangeListener(OnCommitTextChangeListener onCommitTextChangeListener) {
        mOnCommitTextChangeListener = onCommitTextChangeListener;
    }

    /**
     * Receives true when a carpool type becomes current and false otherwise, from both page
     * settling and fillCarTypeListData.
     */
    public interface OnCommitTextChangeListener {
        void onChange(boolean visibility);
    }

    public interface OnCommitClickListener {
        void onCommit();
    }

    public void choosePersonNumber() {
        // The isShowing check stops a second tap from showing the dialog twice; the dialog opens
        // at the stored seat index.
        if (mPresenter != null && !personNumDialog.isShowing()) {
            personNumDialog.setOrderPresenter(mPresenter);
            personNumDialog.setDefaultNum(mDefaultPersonNum);
            personNumDialog.show(mPresenter.getFragmentManager(), "PersonNumDialog");
        }
    }

    private void chosePayType() {
        // Does nothing until fillPayTypeData has supplied a non-empty list. The click is reported
        // even when the dialog is already showing.
        if (mPresenter != null && mPayWayDatas != null && mPayWayDatas.size() > 0) {
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mPresenter.mServiceType, "103"));
            if (!payTypeDialog.isShowing()) {
                payTypeDialog.setOrderPresenter(mPresenter);
                payTypeDialog.show(mPresenter.getFragmentManager(), "PayTypeDialog");
            }
        }
    }

    @Override
    public void setSelecteLayoutVisible(boolean visible) {
        // The time/pay row and its separator line always change together.
        mSelecetTimePayType.setVisibility(visible ? VISIBLE : GONE);
        mPayLine.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setLineVisible(boolean visible) {
        mVerticalDivider1.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setBusPayAndPassagerVisible(boolean visible) {
        // Works the opposite way for the time/pay row: true hides that row and shows the separate
        // pay button with its divider.
        mSelecetTimePayType.setVisibility(visible ? GONE : VISIBLE);
        mVerticalDivider3.setVisibility(visible ? VISIBLE : GONE);
        mPayTypeBtn2.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void isShowPassageAndLuggageNumLayout(boolean isShow) {
        // The passenger/luggage row and its underline change together.
        mPassengerNumLuggage.setVisibility(isShow ? VISIBLE : GONE);
        mOrderDetailUnderLine.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void showPassageNumberPickDialog(List<String> items, String defItem, int position, String name) {
        // Created once; the service type and the selection listener, which passes the chosen item
        // to passagerNumChange, are fixed at that point.
        if (mPassageNumberDialog == null) {
            mPassageNumberDialog = new DispatchPickerDialogFragment();
            mPassageNumberDialog.setServiceType(mPresenter.mServiceType);
            mPassageNumberDialog.setOnSelectedListener(new DispatchPickerDialogFragment.OnSelectedListener() {
                @Override
                public void onSelected(String item) {
                    mPresenter.passagerNumChange(item);
                }
            });
        }

        // The items, default item, position and fee name are refreshed on every show, but only
        // when the dialog isn't already open.
        if (!mPassageNumberDialog.isShowing()) {
            mPassageNumberDialog.setSelectStatus(position);
            mPassageNumberDialog.setAttachFeeName(name);
            mPassageNumberDialog.setDispatchList(items);
            mPassageNumberDialog.setDefDispatchList(defItem);
            mPassageNumberDialog.show(mPresenter.getFragmentManager(), "passagerNumPicker");
        }

    }

    @Override
    public void showLuggageNumberPickDialog(List<String> items, String defItem, int position, String name) {
        // Same pattern as the passenger picker, reporting through luggageNumChange.
        if (mLuggageNumberDialog == null) {
            mLuggageNumberDialog = new DispatchPickerDialogFragment();
            mLuggageNumberDialog.setServiceType(mPresenter.mServiceType);
            mLuggageNumberDialog.setOnSelectedListener(new DispatchPickerDialogFragment.OnSelectedListener() {
                @Override
                public void onSelected(String item) {
                    mPresenter.luggageNumChange(item);
                }
            });
        }

        if (!mLuggageNumberDialog.isShowing()) {
            mLuggageNumberDialog.setSelectStatus(position);
            mLuggageNumberDialog.setAttachFeeName(name);
            mLuggageNumberDialog.setDispatchList(items);
            mLuggageNumberDialog.setDefDispatchList(defItem);
            mLuggageNumberDialog.show(mPresenter.getFragmentManager(), "luggageNumPicker");
        }
    }

    @Override
    public void showPassagerNum(String passagerNum) {
        // Null or empty shows the placeholder label; otherwise the count is put into the formatted
        // string.
        if (TextUtils.isEmpty(passagerNum)) {
            mTvPassagerNum.setText(ResourceUtils.getString(R.string.home_passenger_number));
        } else {
            mTvPassagerNum.setText(ResourceUtils.getString(R.string.home_passenger_number_text, passagerNum));
        }
    }

    @Override
    public void showLuggageNum(String luggageNum) {
        if (TextUtils.isEmpty(luggageNum)) {
            mTvLuggageNum.setText(ResourceUtils.getString(R.string.home_inter_luggage_number));
        } else {
            mTvLuggageNum.setText(ResourceUtils.getString(R.string.home_luggage_number_text, luggageNum));
        }
    }


    @Override
    public void busDeafultSelectCarType(int seatNum) {
        if (mSelectCarViewPager != null) {
            // Every match calls setCurrentItem, so when several types share the seat count the
            // last one wins; matches at indices 1 and 3 leave page 3 selected.
            for (int i = 0; i < mCarTypes.size(); i++) {
                if (mCarTypes.get(i).seatNum == seatNum) {
                    mSelectCarViewPager.setCurrentItem(i);
                }
            }
        }
    }

    public void showSelectTime(boolean isShowSelectTime) {
        // Reports the page event before anything else; failures there are only logged.
        ConfirmPagerEventCode();

        // One-time preference flag: the presenter shows the order detail layout and the flag is
        // cleared so it doesn't happen again.
        if (PaxApplication.preferences.isNeedShowOrderDetail()) {
            mPresenter.showOrderDetailLayout();
            PaxApplication.preferences.setNeedShowOrderDetail(false);
        }

        mSelectTimeBtn.setVisibility(isShowSelectTime ? VISIBLE : GONE);
        // For normal users the whole time/pay row follows the time button; for other users only
        // the time button changes.
        if (mPresenter.isNormalUser()) {
            this.setSelecteLayoutVisible(isShowSelectTime);
        }

        mPayTypeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set inside the delayed task so later fillPayTypeData calls may show the hint
                // themselves. The hint appears only on first use, for a selected pay way whose id
                // is PayWayData.PASSENGER.
                mShowOrderSettingLayout = true;
                if (mShowOrderSettingLayout && mSelectPayWay != null && PaxApplication.preferences.isFirstShowPayHint() && mSelectPayWay.id == PayWayData.PASSENGER) {
                    showPayTypeHint(mPayTypeBtn);
                }
            }
        }, 1000);
    }

    private void ConfirmPagerEventCode() {
        try {
            // Any exception here, including a null presenter or list, is caught and logged, so
            // showSelectTime keeps going.
            PaxApplication.preferences.getIntList().add(mPresenter.mServiceType);
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mPresenter.mServiceType, "16"));
        } catch (Exception e) {
            Logger.i(e.getMessage());
        }
    }

    public void setPresenter(OrderDetailSettingPresenter presenter) {
        // The adapter built in initObject keeps its null presenter; only adapters built later by
        // fillCarTypeListData get this one.
        mPresenter = presenter;
    }

    @Override
    public void showLoadDataErrorLayout() {
        // Only starts when the layout is hidden, so repeated errors don't restart the animation.
        if (mLoadErrorLayout.getVisibility() != VISIBLE) {
            // Slides the layout from -200 px to 0 on the Y axis over 500 ms with a bounce; it
            // becomes visible when the animation starts.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mLoadErrorLayout, TRANSLATION_Y.getName(), -200, 0).setDuration(500);
            animator.setInterpolator(new BounceInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mLoadErrorLayout.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    @Override
    public void hideLoadDataErrorLayout() {
        // Hides right away with no reverse animation; translation is left at 0, ready for the next
        // show.
        mLoadErrorLayout.setVisibility(GONE);
    }

    @Override
    public void showEstimateErrorLayout() {
        // Same slide-in as the load error layout, for the estimate failure prompt.
        if (mEstErrorLayout.getVisibility() != VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mEstErrorLayout, TRANSLATION_Y.getName(), -200, 0).setDuration(500);
            animator.setInterpolator(new BounceInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mEstErrorLayout.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    @Override
    public void hideEstimateErrorLayout() {
        mEstErrorLayout.setVisibility(GONE);
    }


    public void setPassengerVisible(boolean visible) {
        mPassengerBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setPayTypeVisible(boolean visible) {
        mPayTypeBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEstimateNameTv(String name) {
        mEstNameTv.setText(name);
    }

    public void setEstimateUtilTv(String name) {
        mEsUtilTv.setText(name);
    }


    @Override
    public void setDriverVisible(boolean visible) {
        // The divider and the driver button always change together.
        mVerticalDivider2.setVisibility(visible ? VISIBLE : GONE);
        mDriverBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setCarTypeVisible(boolean visible) {
        mRlContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setExposedView(OrderDetailSettingContract.EstimateCallback exposedView) {
        mExposedView = exposedView;
    }

    public void setEstFeeAdVisibility(int visibility) {
        // Affects only the first ad view; setEstFeeAd controls both.
        mEstFeeAdTV1.setVisibility(visibility);
    }

    public void setEstFee(String estFee) {
        mEstFeeTV.setText(estFee);
    }

    public void setEstFeeAd(String text) {
        // Both ad views get the same text; null or empty hides both.
        if (TextUtils.isEmpty(text)) {
            mEstFeeAdTV1.setVisibility(GONE);
            mEstFeeAdTV2.setVisibility(GONE);
        } else {
            mEstFeeAdTV1.setVisibility(VISIBLE);
            mEstFeeAdTV2.setVisibility(VISIBLE);
            mEstFeeAdTV1.setText(text);
            mEstFeeAdTV2.setText(text);
        }
    }

    public void setDriver(String driver) {
        mDriverTV.setText(driver);
    }

    public void setPayType(String payType) {
        mPayTypeTV.setText(payType);
        mPayTypeTV2.setText(payType);
    }

    public void setPassengerName(String passengerName) {
        mPassengerNameTV.setText(passengerName);
    }

    public void setEstFeeLoading(boolean isLoading) {
        // Child 1 of the switcher is shown while loading, child 0 otherwise.
        mEstFeeViewSwitcher.setDisplayedChild(isLoading ? 1 : 0);
    }

    public void setPassengerListener(final OnClickListener onClickListener) {
        // Edit-mode rendering skips the subscription. Clicks are throttled to the first one per
        // second, so double taps can't open two screens.
        if (!isInEditMode()) {
            RxView.clicks(mPassengerBtn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mPassengerBtn);
                        }
                    });
        }
    }

    /**
     * Same throttled click pattern, for the main pay button.
     */
    public void setPayTypeListener(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mPayTypeBtn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mPayTypeBtn);
                        }
                    });
        }
    }

    /**
     * Same pattern for the second pay button shown by setBusPayAndPassagerVisible.
     */
    public void setPayTypeListener2(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mPayTypeBtn2)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mPayTypeBtn2);
                        }
                    });
        }
    }

    /**
     * Same pattern for the carpool seat row.
     */
    public void setPersonNumListener(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mLlCarpoolNum)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mLlCarpoolNum);
                        }
                    });
        }
    }


    /**
     * Same pattern for the driver button, which NoClick can also disable.
     */
    public void setDriverListener(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mDriverBtn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mDriverBtn);
                        }
                    });
        }
    }

    /**
     * Same pattern for the booking-time button.
     */
    public void setSelectTimeListener(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mSelectTimeBtn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mSelectTimeBtn);
                        }
                    });
        }
    }

    /**
     * Same pattern for the fee area, which estimateInProgress disables while a request is running.
     */
    public void setEstimateListener(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mEstFeeBtn)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mEstFeeBtn);
                        }
                    });
        }
    }

    /**
     * Same pattern for the passenger-count row.
     */
    public void setPassagerNumberListener(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mOrderDetailPassengerNum)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mOrderDetailPassengerNum);
                        }
                    });
        }
    }

    /**
     * Same pattern for the luggage row.
     */
    public void setPassagerLuggageListener(final OnClickListener onClickListener) {
        if (!isInEditMode()) {
            RxView.clicks(mOrderDetailLuggage)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onClickListener.onClick(mOrderDetailLuggage);
                        }
                    });
        }
    }


    //**********************lifecycle******************************//
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The framework calls this after the view is inflated from XML; observers get onCreate
        // here.
        mObserverCompat.onCreate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Observers get onDestroy on every detach from the window.
        mObserverCompat.onDestroy();
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver iLifecycleObserver) {
        mObserverCompat.addLifecycleObserver(iLifecycleObserver);
    }

    public boolean removeLifecycleObserver(ILifecycleObserver iLifecycleObserver) {
        return mObserverCompat.removeLifecycleObserver(iLifecycleObserver);
    }

    //**********************************interface impl****************************************//

    @Override
    public void showEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Updates the local fee, ad and discount text first, then passes the same values to the
        // exposed view.
        setEstFee(estimateFee);
        setEstFeeAd(estFeeAd);
        fillDiscountFee(discountFee);

        if (mExposedView != null) {
            mExposedView.showEstimateInfo(estimateFee, discountFee, estFeeAd);
        }
    }

    @Override
    public void clearEstimateInfo(String estimateFee, String discountFee, String estFeeAd) {
        // Same local updates as showEstimateInfo, but the exposed view is sent clearEstimateInfo.
        setEstFee(estimateFee);
        setEstFeeAd(estFeeAd);
        fillDiscountFee(discountFee);

        if (mExposedView != null) {
            mExposedView.clearEstimateInfo(estimateFee, discountFee, estFeeAd);
        }
    }

    @Override
    public void showEstimateError() {
        // Resets the fee to "0" and hides the ad; the discount line keeps whatever it showed
        // before.
        Toast.makeText(getContext(), R.string.home_data_est_error_toast, Toast.LENGTH_SHORT).show();
        setEstFee("0");
        setEstFeeAd("");

        if (mExposedView != null) {
            mExposedView.showEstimateError();
        }
    }

    @Override
    public void showLoadCarTypeSuccess(CarTypeResponse.CarType selCarType) {
        if (mExposedView != null) {
            mExposedView.showLoadCarTypeSuccess(selCarType);
        }
    }

    @Override
    public void fillCarTypeListData(List<CarTypeResponse.CarType> carTypes, CarTypeResponse.CarType selCarType) {
        // A null or empty list is ignored, so the pager keeps its previous pages and the progress
        // bar stays as it was.
        if (carTypes != null && carTypes.size() > 0) {
            mProgressBar.setVisibility(GONE);
            mCarTypes.clear();
            mCarTypes.addAll(carTypes);
            // The new adapter keeps the old adapter's car-count entries, minus any whose group id
            // is missing from the new list. This needs mAdapter to be non-null, which initObject
            // ensures.
            mAdapter = new ViewpagerAdapter(carTypes, getContext(), mPresenter, isShowAddCar, deleteInvalidData(mAdapter.getCarCountList(), carTypes));
            mSelectCarViewPager.setAdapter(mAdapter);
            // A limit equal to the list size keeps every page created, which the container's
            // child-count bounds depend on.
            mSelectCarViewPager.setOffscreenPageLimit(carTypes.size());
            // Each entry with tagSelect set moves the pager and sets the carpool row, new-energy
            // row and luggage data; if several are marked, the last one decides.
            for (int i = 0; i < carTypes.size(); i++) {
                CarTypeResponse.CarType carType = carTypes.get(i);
                if (carType.tagSelect) {
                    mSelectCarViewPager.setCurrentItem(i);
                    if ("1".equals(carType.isPing)) {
                        mLlSelectPassenger.setVisibility(GONE);
                        mLlCarpoolNum.setVisibility(VISIBLE);
                        isCarpool = true;
                        if (mOnCommitTextChangeListener != null) {
                            mOnCommitTextChangeListener.onChange(true);
                        }
                    } else {
                        if (!new BankCardChecker(getContext()).getBoolean("business")) {
                            mLlSelectPassenger.setVisibility(VISIBLE);
                        }
                        mLlCarpoolNum.setVisibility(GONE);
                        isCarpool = false;
                        if (mOnCommitTextChangeListener != null) {
                            mOnCommitTextChangeListener.onChange(false);
                        }
                    }
                    if (!TextUtils.isEmpty(carType.energyWriting)) {
                        mLlNewEnergy.setVisibility(VISIBLE);
                        mCtNewEnergy.setText(Html.fromHtml(carType.energyWriting));
                    } else {
                        mLlNewEnergy.setVisibility(GONE);
                    }
                    // Lets the presenter update luggage options for the marked type without
                    // waiting for the pager to settle.
                    mPresenter.updateLuggageData(carType);
                }
            }
        }
    }

    @Override
    public void fillSelectDriverData(List<DriverBean> drivers) {
        //尚未选择司机时,显示为空
        if (drivers == null || drivers.isEmpty()) {
            setDriver("");
        } else {
            // Shows the number of selected drivers through a formatted string; an empty or null
            // list clears the text.
            setDriver(getResources().getString(R.string.home_select_driver_count, drivers.size()));
        }
    }

    @Override
    public void fillEstFeeAd(String adText) {
        setEstFeeAd(adText);
    }

    //显示优惠价详情
    public void fillDiscountFee(String discountFee) {
        // Shown only when the text is non-empty and parses to neither -1 nor 0. For example, "5.5"
        // is displayed through the coupon string, while "0" hides the line.
        if (!TextUtils.isEmpty(discountFee) && CoordinateParser.parseDouble(discountFee) != -1
                && CoordinateParser.parseDouble(discountFee) != 0) {
            mDiscountPrice.setVisibility(VISIBLE);
            mDiscountPrice.setText(Html.fromHtml(getResources().getString(R.string.home_inter_confirm_use_coupon, discountFee)));
        } else {
            mDiscountPrice.setVisibility(GONE);
        }
    }

    //显示优惠详情
    @Override
    public void fillDiscountTip(String discount) {
        // Shares the view with fillDiscountFee, so whichever of the two runs last decides what is
        // shown.
        if (TextUtils.isEmpty(discount)) {
            mDiscountPrice.setVisibility(GONE);
        } else {
            mDiscountPrice.setVisibility(VISIBLE);
            mDiscountPrice.setText(Html.fromHtml(discount));
        }
    }

    public void fillUseCarData(@Nullable Date useCarTime) {
        // A null date leaves the current text as it is; a date that formats to empty falls back to
        // the default booking label.
        if (useCarTime != null) {
            String time = DateUtils.formatChatTime(useCarTime);
            if (TextUtils.isEmpty(time)) {
                mSelectTimeTV.setText(getResources().getString(R.string.bus_booking_time));
            } else {
                mSelectTimeTV.setText(time);
            }
        }

    }

    @Override
    public void fillPassengerData(@Nullable SelectContact selectContact) {
        if (selectContact != null) {
            // The current user is shown with the "by me" string instead of a name; null shows the
            // default label.
            setPassengerName(selectContact.isMe ? getResources().getString(R.string.home_passenger_by_me) : selectContact.name);
        } else {
            setPassengerName(getResources().getString(R.string.home_passenger_default));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void fillPayTypeData(List<PayWayData> payWayDatas, PayWayData selPayWay) {
        // A null selection ignores the whole call, including the list, so the dialog and
        // mPayWayDatas keep their previous values.
        if (selPayWay != null) {
            mSelectPayWay = selPayWay;
            mPayWayDatas = payWayDatas;
            setPayType(selPayWay.name);
            payTypeDialog.setDispatchList(payWayDatas);
            // Shows the hint here only after showSelectTime's delayed task has run; before that,
            // the task shows it.
            if (mShowOrderSettingLayout && PaxApplication.preferences.isFirstShowPayHint() && selPayWay.id == PayWayData.PASSENGER) {
                showPayTypeHint(mPayTypeBtn);
            }
        }
    }

    private void showPayTypeHint(View view) {
        // Service type 40 never shows the hint, and neither does an empty description in
        // preferences.
        if (mPresenter.mServiceType == 40) {
            return;
        }
        if (TextUtils.isEmpty(PaxApplication.preferences.getPayTypeDescribe())) {
            return;
        }
        if (mPaxPopupWindow == null) {
            // The popup is built once, using the context as an Activity, so this view must sit in
            // an Activity. Later calls dismiss it before showing it again.
            mPaxPopupWindow = new BubblePopup.Builder((Activity) getContext(), R.layout.type_daily_detail_show, PaxApplication.preferences.getPayTypeDescribe())
                    .setArrowPosition(new ArrowPosition(0, 1))
                    .setCancelOnTouchOutside(true)
                    .setPadding(30, 10, 15, 10)
                    .build();
        } else {
            mPaxPopupWindow.dismiss();
        }
        // The first-show flag is cleared before showing, so the hint appears at most once across
        // sessions.
        PaxApplication.preferences.setFirstShowPayHint(false);
        mPaxPopupWindow.show(view);
    }

    @Override
    public void showLoadCarTypeError() {
        Toast.makeText(getContext(), R.string.home_data_load_car_type_error, Toast.LENGTH_SHORT).show();
        if (mExposedView != null) {
            mExposedView.showLoadCarTypeError();
        }
    }

    @Override
    public void showPayTypeHasChanged(PayWayData selPayWay) {
        if (mExposedView != null) {
            mExposedView.showPayTypeHasChanged(selPayWay);
        }
    }

    @Override
    public void estimateInProgress(boolean isInProgress) {
        // While an estimate runs, the switcher shows its loading child and the fee area can't be
        // tapped.
        setEstFeeLoading(isInProgress);
        mEstFeeBtn.setEnabled(!isInProgress);

        if (mExposedView != null) {
            mExposedView.estimateInProgress(isInProgress);
        }
    }

    @Override
    public void confirmBtnCanClick(boolean isCanClick) {
        if (mExposedView != null) {
            mExposedView.confirmBtnCanClick(isCanClick);
        }
    }

    private void NoClick(boolean isClickAble) {
        // Locks or unlocks the luggage, passenger-count and driver controls, and passes the same
        // state to the exposed view's confirm button.
        mOrderDetailLuggage.setEnabled(isClickAble);
        mOrderDetailPassengerNum.setEnabled(isClickAble);
        mDriverBtn.setEnabled(isClickAble);
        mDriverTV.setEnabled(isClickAble);
        confirmBtnCanClick(isClickAble);
    }

    //设置ViewPager切换动画时长
    private void setViewPagerSpeed(int time) {
        try {
            // Replaces ViewPager's private mScroller field with a fixed-duration scroller. If the
            // field is missing or can't be set, the error is only printed and the pager keeps its
            // own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
            scroller = new FixedSpeedScroller(getContext(), sInterpolator);
            field.set(mSelectCarViewPager, scroller);
            // The duration is set after installing the scroller, on the same object the pager now
            // uses.
            scroller.setmDuration(time);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public boolean isCarpool() {
        return isCarpool;
    }

    public boolean isShowedDialog() {
        return isShowedPersonDialog;
    }

    public void setIsCommitShowDialog(boolean isCommitShowDialog) {
        this.isCommitShowDialog = isCommitShowDialog;
    }

    public void setOrderPresenter(NormalPresenter normalPresenter) {
        mNormalPresenter = normalPresenter;
    }

    private void refreshMap(boolean isCarpool) {
        // Only exposed views that also implement MapCallback are told whether the current type is
        // carpool.
        if (mExposedView instanceof OrderDetailSettingContract.MapCallback) {
            ((OrderDetailSettingContract.MapCallback) mExposedView).refreshMapStatus(isCarpool);
        }
    }

    public void resetStatus() {
        // Returns the carpool label, estimate label, seat index and dialog flags to their defaults
        // and hides the new-energy row. Pager position and row visibility are left unchanged.
        mTvCarpoolNum.setText(ResourceUtils.getString(R.string.home_passenger_carpool_number, getResources().getString(R.string.home_passenger_carpool_one)));
        setEstimateNameTv(ResourceUtils.getString(R.string.home_estimate_price_label));
        mDefaultPersonNum = 0;
        isShowedPersonDialog = false;
        isCarpool = false;
        isCommitShowDialog = false;
        mLlNewEnergy.setVisibility(GONE);
    }

    private void isTopActivity() {
        ActivityManager am = ((ActivityManager) PaxApplication.APP.getSystemService(Context.ACTIVITY_SERVICE));
        // Checks only the top task's top activity, so the device must report at least one running
        // task.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        // A substring match on the class name turns on the business mode for the adapter; nothing
        // here turns it off.
        if (info.topActivity.getClassName().contains("BusinessReqActivity")) {
            isShowAddCar = true;
        }
    }

    public List<CarData> getChoiceCar() {
        // Returns the current adapter's list as is, so callers see the same list that
        // deleteInvalidData prunes.
        return mAdapter.getCarCountList();
    }

    private List<CarData> deleteInvalidData(List<CarData> data, List<CarTypeResponse.CarType> carTypes) {
        // Removes car-count entries whose group id matches no car type and returns the same list.
        // For groups [1, 5, 2] against types [1, 2], index 1 is removed and index 1 is checked
        // again, now holding 2.
        for (int i = 0; i < data.size(); i++) {
            Iterator<CarTypeResponse.CarType> iterator = carTypes.iterator();
            boolean found = false;
            while (iterator.hasNext()) {
                CarTypeResponse.CarType carType = iterator.next();
                // groupId is parsed with Integer.parseInt, so a non-numeric id throws
                // NumberFormatException.
                if (Integer.parseInt(carType.groupId) == data.get(i).getGroupId()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                data.remove(data.get(i));
                //删除后下一项前移,需重新检查当前位置
                i--;
            }
        }
        return data;
    }

}
