/*
 * Shows the detail screen for one taxi order: driver card, trip or cancellation details, amount
 * paid, a star rating with tag chips and a memo, and a red-packet share entry. The activity
 * implements RateContract.RateView around a TaxiOrderDetailPresenter built with the order number.
 * parseBundle reads the launch arguments, initObjects builds the presenter and top bar, initData
 * requests the order and builds the tag list, and setListener sends taps to the presenter. The
 * overridden view methods fill the screen, and the rating getters hand the stars, memo and tags
 * back out. finishPage returns the new status both as the activity result and as an EventBus
 * event.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiDriverRateResponse;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.adapter.TaxiRateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderDetailBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.NumberFormatter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.TaxiRefreshStarLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaxiOrderDetailActivity extends BaseTitleBarActivityWithUIStuff implements ShareManager.ShareCallback, RateContract.RateView {

    /**
     * Bundle keys shared by start, parseBundle and finishPage; ARG_ORDER_STATUS is never set by
     * start and only travels back in the result intent.
     */
    public static final String ARG_FROM = "from";
    public static final String ARG_ORDER_NO = "orderNo";
    public static final String ARG_COMMENT = "comment";
    public static final String ARG_ORDER_STATUS = "orderStatus";
    public static final String ARG_SERVICE_TYPE = "serviceType";
    private LinearLayout mTaxiRateLlHead;
    private RecyclerView mTaxiRateGv;
    private TaxiRateDriverAdapter mTaxiRateDriverAdapter;
    private ImageView mIvDriverPhoto;
    private TextView mTvTaxiDriverName;
    private TextView mTvTaxiDriverPlateNum;
    private TextView mTvTaxiDriverScore;
    private TextView mTvTaxiDriverOrders;
    private TextView mTvTaxiDriverCompany;
    private View mTaxiLine;
    private RelativeLayout mRlDriverInfo;
    private RelativeLayout mTaxiOrderDetail;
    private TextView mTvOrderStartTime;
    private RelativeLayout mRlCancelInfo;
    private TextView mTvCancelOrderTime;
    private TextView mTvCancelOrderDetail;
    private TextView mTvTaxiStartAddress;
    private TextView mTvTaxiEndAddress;
    private TextView mTvTaxiPayAccount;
    private TextView mTvTaxiShowDetail;
    private LinearLayout mTaxiRateLlTaxi;
    private TaxiRefreshStarLayout mTaxiRateLlContainer;
    private TextView mTaxiRateTvLvl;
    private LinearLayout mTaxiRateRlEdt;
    private ContainsEmojiEditText mTaxiRateEdtMemo;
    private TextView mTaxiRateTvCount;
    private TextView mTvCommitComment;
    private LoadingLayout mLoadingLayout;
    private TextView mTvCanceOrderCause;
    private ImageView mIvTaxiDriverPhone;
    private LinearLayout mPayMoneyLl;
    private TextView mTvTaxiPayMoney;
    private ImageView mIvRightArrow;
    private LinearLayout mPayMoneyLayout;
    private LinearLayout mTaxiLLFeeDetail;
    private LinearLayout mShareRedPockets;

    /**
     * 页面来源
     * 0->无入口
     * 1->订单列表
     * 2->行程结束
     */
    private int mFromWhere;//Intent传递默认值为0
    /**
     * Values for mFromWhere; VAL_ORDER_LIST switches the top bar's right action to complaints and
     * centres the tag chips, and 0 means neither branch applies.
     */
    public static final int VAL_ORDER_LIST = 1;
    public static final int VAL_TRIP_END = 2;

    /**
     * Packs the order number, entry point, comment flag and service type into a bundle for
     * parseBundle; requestCode is passed on so a caller can receive the result that finishPage
     * sets.
     */
    public static void start(Context context, String orderNo, int fromWhere, boolean isClickComment, int requestCode, int serviceType) {
        Bundle arg = new Bundle();
        arg.putString(ARG_ORDER_NO, orderNo);
        arg.putInt(ARG_FROM, fromWhere);
        arg.putBoolean(ARG_COMMENT, isClickComment);
        arg.putInt(ARG_SERVICE_TYPE, serviceType);

        ActivityLauncher.startActivity(context, TaxiOrderDetailActivity.class, false, arg, requestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_taxi_order_detail;
    }

    @Override
    protected void findViews() {
        // Binds every view once; the later show and set methods assume these fields are non-null,
        // so each id must exist in activity_taxi_order_detail.
        mTaxiRateLlHead = (LinearLayout) findViewById(R.id.taxi_rate_ll_head);
        // 头像
        mIvDriverPhoto = (ImageView) findViewById(R.id.iv_taxi_driver_photo);
        mTvTaxiDriverName = (TextView) findViewById(R.id.tv_taxi_driver_name);
        mTvTaxiDriverPlateNum = (TextView) findViewById(R.id.tv_taxi_driver_plate_num);
        mTvTaxiDriverScore = (TextView) findViewById(R.id.tv_taxi_driver_score);
        mTvTaxiDriverOrders = (TextView) findViewById(R.id.tv_taxi_driver_orders);
        mTvTaxiDriverCompany = (TextView) findViewById(R.id.tv_taxi_driver_company);
        mTaxiLine = findViewById(R.id.taxi_driver_info_line);
        mRlDriverInfo = (RelativeLayout) findViewById(R.id.rl_driver_info);
        mTaxiOrderDetail = (RelativeLayout) findViewById(R.id.taxi_order_detail);
        mTvOrderStartTime = (TextView) findViewById(R.id.tv_order_start_time);
        mRlCancelInfo = (RelativeLayout) findViewById(R.id.rl_cancel_info);
        mTvCancelOrderTime = (TextView) findViewById(R.id.tv_cancel_order_time);
        mTvCancelOrderDetail = (TextView) findViewById(R.id.tv_cance_order_detail);
        mTvTaxiStartAddress = (TextView) findViewById(R.id.tv_taxi_start_address);
        mTvTaxiEndAddress = (TextView) findViewById(R.id.tv_taxi_end_address);
        mTvTaxiPayAccount = (TextView) findViewById(R.id.taxi_tv_pay_money);
        mTvTaxiShowDetail = (TextView) findViewById(R.id.tv_show_detail);
        mTaxiRateLlTaxi = (LinearLayout) findViewById(R.id.taxi_rate_ll_taxi);
        mTaxiRateLlContainer = (TaxiRefreshStarLayout) findViewById(R.id.taxi_rate_ll_container);
        mTaxiRateTvLvl = (TextView) findViewById(R.id.taxi_rate_tv_lvl);
        mTaxiRateGv = (RecyclerView) findViewById(R.id.taxi_rate_gv);
        mTaxiRateRlEdt = (LinearLayout) findViewById(R.id.taxi_rate_rl_edt);
        mTaxiRateEdtMemo = (ContainsEmojiEditText) findViewById(R.id.taxi_rate_edt_memo);
        mTaxiRateTvCount = (TextView) findViewById(R.id.taxi_rate_tv_count);
        mTvCommitComment = (TextView) findViewById(R.id.tv_commit_comment);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTvCanceOrderCause = (TextView) findViewById(R.id.tv_cance_order_cause);
        mIvTaxiDriverPhone = (ImageView) findViewById(R.id.iv_taxi_driver_phone);
        mPayMoneyLl = (LinearLayout) findViewById(R.id.taix_pay_money);
        mTvTaxiPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        mIvRightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        mPayMoneyLayout = (LinearLayout) findViewById(R.id.taxi_pay_money_ll);
        mTaxiLLFeeDetail = (LinearLayout) findViewById(R.id.taxi_ll_fee_detail);
        mShareRedPockets = (LinearLayout)findViewById(R.id.taxi_order_detail_red_pocket);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With a null bundle the fields keep their defaults: empty order number, no comment click,
        // entry point 0 and service type 0.
        if (bundle != null) {
            mOrderNo = bundle.getString(ARG_ORDER_NO);
            mIsClickComment = bundle.getBoolean(ARG_COMMENT, false);
            mFromWhere = bundle.getInt(ARG_FROM, 0);
            mServiceType = bundle.getInt(ARG_SERVICE_TYPE, 0);
        }
    }

    /**
     * Defaults to empty so the presenter and result intent get a non-null order number even when
     * no bundle was given.
     */
    private String mOrderNo = "";
    private String mDriverId;
    /**
     * Backing list handed to the tag adapter in initRateAdapter; setDriverAdapter refills this
     * same instance rather than replacing it.
     */
    private List<TaxiDriverRateResponse> mDriverRate = new ArrayList<>();
    private TaxiOrderDetailPresenter mDetailPresenter;
    private boolean mIsClickComment;
    private TaxiFlowLayoutManager taxiFlowLayoutManager;
    private int mServiceType;
    /**
     * Set by showCancelTaxiTripDetailInfo; when true the phone icon shows a toast instead of
     * dialling.
     */
    private boolean mStopCallPhone;
    private String mDriverPhoneNum;
    /**
     * Stays empty until getBillDetailUrl supplies a value, and while empty both fee-detail click
     * handlers do nothing.
     */
    private String mBillDetailUrl = "";
    private TopBarLeftBackAndRightTextAdapter mTopBarAdapter;
    private ShareManager mShare;
    /**
     * Rebuilt on each showShareDialog call and returned from getShareContent when the share
     * manager asks for content.
     */
    private ShareParamWebPage mShareParam;

    @Override
    protected void initObjects() {
        // Relies on parseBundle having run already, since the presenter is built with mOrderNo and
        // the title is chosen from mFromWhere.
        mDetailPresenter = new TaxiOrderDetailPresenter(this, mOrderNo);
        String name = mDetailPresenter.setNaviTitle(mFromWhere);
        setTitle(name);
        mTopBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(mTopBarAdapter);
        // Called after the adapter is attached to the top bar, because it writes through
        // mTopBarAdapter.
        updateTopBarRightText();
    }

    /**
     * 来自订单列表且不是点击评价进入时，右上角显示投诉
     */
    public void updateTopBarRightText() {
        if(mFromWhere == VAL_ORDER_LIST && !mIsClickComment){
            mTopBarAdapter.setRightTextStr(getString(R.string.mytrip_order_complaints));
        }
    }

    @Override
    protected void initData() {
        // The same request is repeated by the loading layout's reload button; the elevation and
        // tag-list setup below do not wait for its answer.
        mDetailPresenter.getOrderInfo(mFromWhere, mIsClickComment);
        ViewCompat.setElevation(mTaxiRateLlTaxi, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mPayMoneyLl, getResources().getDimension(R.dimen.elevation));
        // setListener registers a child-click listener on mTaxiRateDriverAdapter, so it depends on
        // the adapter having been created here first.
        initRateAdapter();
    }

    private void initRateAdapter() {
        // The adapter wraps mDriverRate itself, so clearing and refilling that list in
        // setDriverAdapter changes what it shows.
        mTaxiRateDriverAdapter = new TaxiRateDriverAdapter(mDriverRate);
        taxiFlowLayoutManager = new TaxiFlowLayoutManager(this);
        // Auto-measure lets the flow layout size the RecyclerView to its wrapped chips instead of
        // a fixed height.
        taxiFlowLayoutManager.setAutoMeasureEnabled(true);
        // Gives each chip 15 px on the left and right and a bottom gap of 0, the value passed
        // here.
        mTaxiRateGv.addItemDecoration(new SpaceItemDecoration(0));
        mTaxiRateGv.setLayoutManager(taxiFlowLayoutManager);
        mTaxiRateGv.setAdapter(mTaxiRateDriverAdapter);
    }


    @Override
    protected void setListener() {
        mIvTaxiDriverPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number, meaning showDriverInfo has not run or the driver has no phone,
                // makes the tap do nothing at all.
                if (!TextUtils.isEmpty(mDriverPhoneNum)) {
                    //订单状态为送达乘客结束行程，订单取消，或确认费用后，司机号码无点击事件，点击会toast；
                    if (mStopCallPhone) {
                        showToast(getString(R.string.taxi_history_cancel_order_driver_phone));
                    } else {
                        ActivityLauncher.callPhone(TaxiOrderDetailActivity.this, mDriverPhoneNum);
                    }
                }
            }
        });

        mTaxiRateLlContainer.setRefreshStar(new TaxiRefreshStarLayout.RefreshListener() {
            @Override
            public void refresh(int size) {
                // 来自订单列表时，评星后隐藏红包分享入口
                if (mFromWhere == VAL_ORDER_LIST && mShareRedPockets.getVisibility() == View.VISIBLE){
                    setShareLayoutVisible(false);
                }
                // Service type 35 or 1 picks one tracking code and 36 or 2 the other; any other
                // type sends no click report but still updates the rating.
                if (35 == mServiceType || 1 == mServiceType) {
                    // 表头点星
                    EventTracker.reportClick(getContext(), "08-12-07");
                } else if (36 == mServiceType || 2 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-07");
                }
                // The presenter is told the new star size before it decides whether the confirm
                // button should show.
                mDetailPresenter.refreshRate(size);
                // 星级改变之后，需要重新判断是否显示"确认评价"按钮
                mDetailPresenter.setSubmitComment(mIsClickComment, mFromWhere);
            }
        });

        mTaxiRateEdtMemo.setTextChangeListener(new ContainsEmojiEditText.TextChangeListener() {
            @Override
            public void onTextLengthChanged(int length) {
                // Fills the counter format string with the current memo length, for example a
                // length of 12 gives the string with "12" in it.
                mTaxiRateTvCount.setText(String.format(
                        getString(R.string.taxi_rate_txt_limit),
                        String.valueOf(length)));
            }
        });

        mTaxiRateDriverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped tag's isChecked flag in place and redraws the whole list; the
                // toggled flags are what getTaxiRateDriverAdapter later exposes.
                TaxiDriverRateResponse item = mTaxiRateDriverAdapter.getItem(position);
                if (item != null) {
                    item.isChecked = (!item.isChecked);
                    mTaxiRateDriverAdapter.notifyDataSetChanged();
                }
            }
        });

        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailPresenter.onBackKey();
            }
        });

        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是来自订单列表，并且不是点击评论
                if (mFromWhere == VAL_ORDER_LIST && !mIsClickComment){
                    mDetailPresenter.startComplaintsWebViewActivity();
                } else {
                    mDetailPresenter.onSubmit();
                }
            }
        });

        mTvCommitComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same service-type split as the star listener: 35 or 1 and 36 or 2 choose the
                // tracking code, and the submit runs either way.
                if (35 == mServiceType || 1 == mServiceType) {
                    // 点击确认评价
                    EventTracker.reportClick(getContext(), "08-12-07-163");
                } else if (36 == mServiceType || 2 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-07-163");
                }
                mDetailPresenter.onSubmit();
            }
        });

        mTvTaxiShowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report and the bill-detail screen are both skipped until a bill URL has
                // arrived.
                if (!TextUtils.isEmpty(mBillDetailUrl)) {
                    if (35 == mServiceType || 1 == mServiceType) {
                        EventTracker.reportClick(getContext(), "08-12-07-154");
                    } else if (36 == mServiceType || 2 == mServiceType) {
                        EventTracker.reportClick(getContext(), "08-13-07-154");
                    }
                    TaxiBillDetailActivity.start(getContext(), mOrderNo, mBillDetailUrl);
                }
            }
        });

        mPayMoneyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same bill-detail screen without a tracking report;
                // setPayLayoutViewText disables this row when only a message is shown.
                if (!TextUtils.isEmpty(mBillDetailUrl)) {
                    TaxiBillDetailActivity.start(getContext(), mOrderNo, mBillDetailUrl);
                }
            }
        });
        mShareRedPockets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailPresenter.showShareDialog();
            }
        });
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the order request with the same entry point and comment flag as the
                // first load in initData.
                mDetailPresenter.getOrderInfo(mFromWhere, mIsClickComment);
            }
        });
    }

    @Override
    public void showShareDialog(int shareChannel, String shareTitle, String shareBody, String thumbnail, String shareDetailUrl) {
        // The share manager is made once and reused, while the share parameters are rebuilt for
        // every call.
        if(mShare == null){
            mShare = ShareManager.create(this, this);
        }
        mShareParam = new ShareParamWebPage(shareTitle, shareBody, shareDetailUrl);
        // An empty thumbnail falls back to a fixed image URL so the share card always has a
        // picture.
        String imageUrl = TextUtils.isEmpty(thumbnail)? "https://dev-images.example/statics/touch/html5/images/share1.png":thumbnail;
        mShareParam.setThumb(new ShareImage(imageUrl));
        // mShareParam is set before the dialog opens, so getShareContent already has content when
        // the share manager asks for it.
        mShare.showTaxiDialog(shareChannel);
    }

    /**
     * 根据参评星级更新星级样式
     */
    private void refreshStar(int size) {
        // Walks the five star image children and fills every index up to and including size; for
        // example size 2 fills stars 0, 1 and 2 and leaves 3 and 4 hollow.
        for (int i = 0; i < 5; i++) {
            if (i <= size) {
                ((ImageView) mTaxiRateLlContainer.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.full_star));
            } else {
                ((ImageView) mTaxiRateLlContainer.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_start_hollow));
            }
        }
        // 更新size值
        mTaxiRateLlContainer.mSize = size;
        // 标记已评星
        mTaxiRateLlContainer.mIsAddStart = true;
    }

    @Override
    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    /**
     * Fills the driver card, reveals it and stores the phone number used by the phone icon's click
     * handler.
     */
    @Override
    public void showDriverInfo(TaxiDriverInfoBean infoBean) {
        // Concatenating with an empty string turns the driver id into text whatever its type.
        mDriverId = infoBean.driverId + "";
        // 司机姓名
        mTvTaxiDriverName.setText(String.format(getString(R.string.taxi_driver_name), infoBean.driverName));
        // 司机评分
        mTvTaxiDriverScore.setText(String.format(getString(R.string.taxi_driver_score), String.valueOf(infoBean.score)));
        // 车牌号
        mTvTaxiDriverPlateNum.setText(infoBean.plateNumber);
        // 订单数量
        if (TextUtils.isEmpty(infoBean.completeOrderCount)) {
            mTvTaxiDriverOrders.setVisibility(View.INVISIBLE);
        } else {
            mTaxiLine.setVisibility(View.VISIBLE);
            mTvTaxiDriverOrders.setText(String.format(getString(R.string.taxi_driver_complete_order_count), infoBean.completeOrderCount));
        }
        // 所属公司
        mTvTaxiDriverCompany.setText(String.format(getString(R.string.taxi_driver_company_name), infoBean.companyName));

        mRlDriverInfo.setVisibility(View.VISIBLE);
        // The plate number is hidden entirely when empty, unlike the order count above.
        mTvTaxiDriverPlateNum.setVisibility(TextUtils.isEmpty(infoBean.plateNumber) ? View.GONE : View.VISIBLE);
        mIvTaxiDriverPhone.setVisibility(View.VISIBLE);
        mDriverPhoneNum = infoBean.phone;

    }

    @Override
    public void showRvTextLayout() {
        // Only a GONE list is turned visible; an INVISIBLE list stays as it is.
        if (mTaxiRateGv.getVisibility() == View.GONE) {
            mTaxiRateGv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the booking time, both addresses and the paid-amount block for a finished trip.
     */
    @Override
    public void showCompleteTaxiTripDetailInfo(TaxiOrderDetailBean.DataBean.OrderInfoBean orderInfoBean) {
        // 行程开始时间
        String time = DateUtils.reformatDate(orderInfoBean.bookingDate, "yyyy-MM-dd HH:mm");
        mTvOrderStartTime.setText(time);
        // 上车地点
        mTvTaxiStartAddress.setText(orderInfoBean.showStartAddr);
        // 目的地
        mTvTaxiEndAddress.setText(orderInfoBean.showEndAddr);
        // 设置View显隐
        mTaxiOrderDetail.setVisibility(View.VISIBLE);
        mTvOrderStartTime.setVisibility(View.VISIBLE);

        // 实际支付取值   factPayAmount字段有值显示该金额，该字段为空但msg字段有值的话显示msg字段
        if (!TextUtils.isEmpty(orderInfoBean.factPayAmount) || !TextUtils.isEmpty(orderInfoBean.factPayAmountMsg)) {
            mPayMoneyLayout.setVisibility(View.VISIBLE);
            // 根据factPayAmount和factPayAmountMsg填入对应数据
            if (!TextUtils.isEmpty(orderInfoBean.factPayAmount)) {
                // 实际支付金额
                String factPay = getString(R.string.taxi_order_dialog_pay,
                        NumberFormatter.formatOneDecimal(orderInfoBean.factPayAmount));
                mTvTaxiPayAccount.setText(factPay);
                mTaxiLLFeeDetail.setVisibility(View.VISIBLE);

            } else {
                mTvTaxiPayAccount.setText(orderInfoBean.factPayAmountMsg);
                mTaxiLLFeeDetail.setVisibility(View.GONE);
            }

        } else {
            // Neither amount nor message means the whole payment block is removed.
            mPayMoneyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCancelTaxiTripDetailInfo(TaxiOrderDetailBean.DataBean.OrderInfoBean orderInfoBean, boolean stopCallPhone) {
        // Stored before anything else so the phone icon obeys it even while the rest of the
        // cancellation view is being filled.
        mStopCallPhone = stopCallPhone;
        mTvTaxiStartAddress.setText(orderInfoBean.showStartAddr);
        mTvTaxiEndAddress.setText(orderInfoBean.showEndAddr);
        String time = DateUtils.reformatDate(orderInfoBean.canelDate, "yyyy-MM-dd HH:mm");
        mTvCancelOrderTime.setText(time);
        // The reason label and text are only ever made visible here; an empty reason leaves them
        // in their layout default state.
        if (!TextUtils.isEmpty(orderInfoBean.orderCanelReason)) {
            mTvCanceOrderCause.setVisibility(View.VISIBLE);
            mTvCancelOrderDetail.setVisibility(View.VISIBLE);
            mTvCancelOrderDetail.setText(orderInfoBean.orderCanelReason);
        }
        mTaxiOrderDetail.setVisibility(View.VISIBLE);
        mRlCancelInfo.setVisibility(View.VISIBLE);
        //取消的订单没有实际支付模块
        mPayMoneyLayout.setVisibility(View.GONE);
    }

    /**
     * Pads each chip horizontally by a fixed 15 px on each side and vertically only at the bottom
     * by the space given to the constructor.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = 15;
            outRect.right = 15;
            outRect.bottom = space;
        }
    }

    @Override
    public void setDriverAdapter(List<TaxiDriverRateResponse> driverRate, int whereCome) {
        // Copies into the shared backing list rather than swapping the reference, so the adapter
        // built in initRateAdapter keeps seeing the data.
        mDriverRate.clear();
        mDriverRate.addAll(driverRate);
        // Centring is switched on only for the order-list entry and is never switched back off in
        // this class.
        if (whereCome == VAL_ORDER_LIST) {
            taxiFlowLayoutManager.setCenter(true);
        }
        // The adapter receives the entry point too, and is given driverRate directly, alongside
        // the refilled mDriverRate.
        mTaxiRateDriverAdapter.setList(driverRate, whereCome);
        mTaxiRateDriverAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRvTextState(boolean enable) {
        // Both flags are set on the RecyclerView itself; how its chips react depends on the
        // adapter.
        mTaxiRateGv.setClickable(enable);
        mTaxiRateGv.setEnabled(enable);
    }

    @Override
    public void showDriverRateText(String rateText) {
        mTaxiRateTvLvl.setText(rateText);
    }

    @Override
    public void showDriverRateLayout() {
        // Same check as showRvTextLayout: only a GONE tag list is made visible.
        if (mTaxiRateGv.getVisibility() == View.GONE) {
            mTaxiRateGv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStartLayout() {
        mTaxiRateLlTaxi.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSubmitComment() {
        // Only a GONE button is made visible; an INVISIBLE one is left alone.
        if (mTvCommitComment.getVisibility() == View.GONE) {
            mTvCommitComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 完成页评论
     */
    @Override
    public void showTripCompleteSubmitComment() {
        // Replaces the right text with the submit label; the colour change is posted so it runs
        // after this update, and getRightView is assumed to return a TextView.
        mTopBarAdapter.setRightTextStr(getString(R.string.taxi_commit_comment));
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                TextView rightView = (TextView) mTopbarView.getRightView();
                rightView.setTextColor(ContextCompat.getColor(getContext(), R.color.vc8161d));
            }
        });
    }

    @Override
    public boolean isRateDriver() {
        // True once refreshStar has run, so a rating loaded through setOrderStartNum also counts
        // as rated.
        return mTaxiRateLlContainer.mIsAddStart;
    }

    @Override
    public int driverStarCount() {
        // Holds the size last written by refreshStar, the same zero-based value that selects the
        // filled stars.
        return mTaxiRateLlContainer.mSize;
    }

    @Override
    public String driverRateText() {
        // Returns the raw memo text, an empty string when nothing was typed.
        return mTaxiRateEdtMemo.getText().toString();
    }

    @Override
    public TaxiRateDriverAdapter getTaxiRateDriverAdapter() {
        return mTaxiRateDriverAdapter;
    }

    /**
     * Enables or disables the top bar's right view, which is the submit or complaints action
     * depending on the entry point.
     */
    public void setSubmitState(boolean state) {
        mTopbarView.getRightView().setEnabled(state);
    }
    @Override
    public void finishPage(int status) {
        // The result carries the order number and new status under the same keys the bundle uses,
        // for the caller that passed requestCode.
        Intent intent = new Intent();
        intent.putExtra(ARG_ORDER_NO, mOrderNo);
        intent.putExtra(ARG_ORDER_STATUS, status);
        setResult(Activity.RESULT_OK, intent);
        //当评论完成所有的相关页面状态应该是完成，发送通知改变订单状态
        TaxiAllocOrderBean event = new TaxiAllocOrderBean();
        event.orderId = mOrderNo;
        event.status = status;
        // The same status is also posted on the default EventBus so other screens holding this
        // order can update before this one finishes.
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void setOrderStartNum(int startNum) {
        // Draws a rating loaded from the order and marks it as rated, then passes false to the
        // star container's stopTouch.
        refreshStar(startNum);
        mTaxiRateLlContainer.stopTouch(false);
    }

    @Override
    public void setPayLayoutViewText(String factPayAmount,String factPayAmountMsg) {
        // The amount wins over the message: an amount shows the formatted figure, the arrow and an
        // enabled row; a message alone shows an icon beside the text, hides the arrow and disables
        // the row.
        if(TextUtils.isEmpty(factPayAmount) && TextUtils.isEmpty(factPayAmountMsg)){
            mPayMoneyLl.setVisibility(View.GONE);
        }else {
            mPayMoneyLl.setVisibility(View.VISIBLE);
            //根据factPayAmount和factPayAmountMsg填入对应数据
            if (!TextUtils.isEmpty(factPayAmount)) {
                //实际支付
                String factPay =  getString(R.string.taxi_order_dialog_pay,
                        NumberFormatter.formatOneDecimal(factPayAmount));
                mTvTaxiPayMoney.setText(factPay);
                // Clears any icon left from an earlier message-only call so it does not stay
                // beside the amount.
                mTvTaxiPayMoney.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                mIvRightArrow.setVisibility(View.VISIBLE);
                mPayMoneyLl.setEnabled(true);
            } else {
                mTvTaxiPayMoney.setText(factPayAmountMsg);
                mTvTaxiPayMoney.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_taix_money),null,null,null);
                mIvRightArrow.setVisibility(View.GONE);
                mPayMoneyLl.setEnabled(false);
            }
        }

    }

    @Override
    public void getBillDetailUrl(String billDetailUrl) {
        // Stores the URL that both bill-detail click handlers check before opening the bill
        // screen.
        mBillDetailUrl = billDetailUrl;
    }

    @Override
    public void setShareLayoutVisible(boolean isVisible) {
        // Hidden uses GONE, so the share entry takes no space; the star listener calls this with
        // false after a star tap from the order list.
        mShareRedPockets.setVisibility(isVisible? View.VISIBLE:View.GONE);
    }

    @Override
    protected boolean onBackPressedCall() {
        // Sends the system back key through the same presenter path as the top bar's left button.
        mDetailPresenter.onBackKey();
        return true;
    }

    @Override
    public BaseShareParam getShareContent(int i, ShareManager shareManager) {
        // Returns the parameters built in the latest showShareDialog, or null if no share dialog
        // has been opened yet.
        return mShareParam;
    }

    @Override
    public void onComplete(int platFrom, int code) {
        switch (code) {
            // 分享平台未安装
            case -234: {
                // -1 marks platforms outside 0 to 3, for which no toast is shown.
                int msgRes = -1;
                switch (platFrom) {
                    // Platforms 0 and 1 show the QQ not-installed string and 2 and 3 the WX
                    // not-installed string.
                    case 0:
                    case 1:
                        msgRes = R.string.taxi_share_QQ_not_install;
                        break;
                    case 2:
                    case 3:
                        msgRes = R.string.taxi_share_WX_not_install;
                        break;
                }
                if(msgRes!=-1)showToast(msgRes);
                break;
                }

            // 200 shows the success string and 202 the failure string; any other code passes
            // silently.
            case 200:
                showToast(R.string.share_success);
                break;
            case 202:
                showToast(R.string.share_failure);
                break;
        }
    }

    @Override
    public void onDismiss() {

    }
}
