/*
 * Order-complete panel that shows the paid amount with its coupon breakdown, the driver and car
 * card, the contact entries and a pay-or-rate button, and routes taps to other screens. The host
 * fills it with setOrderData and, for the post-pay case, setPostPayView; both store ids, JSON or
 * the status code that toJumpPraiseOrPay later reads to choose between the pay screen and the
 * rating screen. When isAutoJimp is true, a delayed message on the inner MyHandler opens that
 * screen after one second, but only if setActivity was called beforehand with an activity that is
 * not finishing. release clears the activity and the pending message so no jump happens
 * afterwards.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.BillDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.DriverRateNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.TicketServiceActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.PostPayNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MessageCountView;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

/**
 * 订单详情 订单完成视图
 *
 *
 */
public class CompleteOrderDetailsFloatView extends LinearLayout implements View.OnClickListener {
    /**
     * Delay in milliseconds before the automatic jump to the pay or rating screen; 1000 means one
     * second after the data is set.
     */
    private final int CONSTANT_DELAY_SHOW_PAY_PRAISE = 1000;
    private LinearLayout completeOrderDriverInfo;
    private TextView completeOrderPayFee;
    private TextView completeOrderPayCouponsTv;
    private TextView completeOrderSeeFeesDetail;
    private TextView completeOrderWriteAReceipt;
    private LinearLayout completeOrderPayFeeLayout;
    private LinearLayout completeOrderWhyLayout;
    private View completeOrderDriverTopLine;
    private ImageView completeOrderDriverAvatar;
    private ImageView completeOrderCar;
    private TextView completeOrderDriverName;
    private MyRatingBar completeOrderDriverRate;
    private TextView completeOrderDriverScore;
    private TextView completeOrderDriverCarPlate;
    private TextView completeOrderCarColor;
    private TextView completeOrderDriverType;
    private LinearLayout completeOrderCallPhoneLayout;
    private TextView completeOrderCallPhoneBtn;
    private RelativeLayout completeOrderSendMsgLayout;
    private TextView completeOrderSendMsgBtn;
    private LinearLayout completeOrderContactCustomerServiceLayout;
    private TextView completeOrderContactCustomerServiceBtn;
    private TextView completeOrderPayCommentsTv;

    private MessageCountView completeOrderImCount;//未读消息数量
    private View completeOrderBottomLine;//最底下灰线
    private View imMsgDividerLine;

    private Context mContext;
    private Activity mActivity;
    private String mOrderId;
    private String mOrderNo;
    private String mDriveId;
    /**
     * Read on phone-entry taps to choose between onCallPhone and onCallPhoneDenied;
     * setCanCallPhone changes it.
     */
    private boolean canCallPhone = true;
    private View.OnClickListener mImClickListener;
    private String mOrderStatus;
    private int mServiceType;
    private String mOrderBookDate;
    private DriverPhone.CallPhoneListener mOnCallPhoneClickListener;
    private String cityId;

    private MyHandler mMyHandler;
    /**
     * Post-pay bean serialized by Gson in setPostPayView and handed to PostPayNewActivity; it
     * stays null until a bean with returnCode 0 arrives, and a later invalid bean does not clear
     * it.
     */
    private String mPostPayBeanValue;
    /**
     * Text of the breakdown line, captured right after setPostPayView fills it and passed with the
     * JSON to the pay screen.
     */
    private String payCouponsTvTxt;
    /**
     * Status code read by toJumpPraiseOrPay: 44 opens the pay screen and any other value the
     * rating screen. setOrderData overwrites it with its status argument and may then change it to
     * 70.
     */
    private int tripDataStatus = 50;

    public CompleteOrderDetailsFloatView(Context context) {
        super(context);
        initView(context);
    }

    public CompleteOrderDetailsFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompleteOrderDetailsFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // attachToRoot true makes the inflated children part of this view, which findView needs
        // because it looks them up on this.
        LayoutInflater.from(context).inflate(R.layout.complete_order_pop_layout, this, true);
        findView();
        // Raises the driver card by the elevation dimension; ViewCompat turns this into a no-op on
        // platform versions without elevation.
        ViewCompat.setElevation(completeOrderDriverInfo, getResources().getDimension(R.dimen.elevation));
    }

    private void findView(){
        completeOrderDriverInfo = (LinearLayout) findViewById(R.id.complete_order_driver_info);
        completeOrderPayFee = (TextView) findViewById(R.id.complete_order_pay_fee);
        completeOrderPayCouponsTv = (TextView) findViewById(R.id.complete_order_pay_coupons_tv);
        completeOrderSeeFeesDetail = (TextView) findViewById(R.id.complete_order_see_fees_detail);
        completeOrderSeeFeesDetail.setOnClickListener(this);
        completeOrderWriteAReceipt = (TextView) findViewById(R.id.complete_order_write_a_receipt);
        completeOrderWriteAReceipt.setOnClickListener(this);
        completeOrderPayFeeLayout = (LinearLayout) findViewById(R.id.complete_order_pay_fee_layout);
        completeOrderWhyLayout = (LinearLayout) findViewById(R.id.complete_order_why_layout);

        completeOrderDriverTopLine = findViewById(R.id.complete_order_driver_top_line);
        completeOrderDriverAvatar = (ImageView) findViewById(R.id.complete_order_driver_avatar);
        completeOrderCar = (ImageView) findViewById(R.id.complete_order_car);
        completeOrderDriverName = (TextView) findViewById(R.id.complete_order_driver_name);
        completeOrderDriverRate = (MyRatingBar) findViewById(R.id.complete_order_driver_rate);
        completeOrderDriverScore = (TextView) findViewById(R.id.complete_order_driver_score);
        completeOrderDriverCarPlate = (TextView) findViewById(R.id.complete_order_driver_car_plate);
        completeOrderCarColor = (TextView) findViewById(R.id.complete_order_car_color);
        completeOrderDriverType = (TextView) findViewById(R.id.complete_order_driver_type);
        completeOrderCallPhoneLayout = (LinearLayout) findViewById(R.id.complete_order_call_phone_layout);
        completeOrderCallPhoneBtn = (TextView) findViewById(R.id.complete_order_call_phone_btn);
        completeOrderCallPhoneLayout.setOnClickListener(this);
        completeOrderSendMsgLayout = (RelativeLayout) findViewById(R.id.complete_order_send_msg_layout);
        completeOrderSendMsgLayout.setOnClickListener(this);
        completeOrderSendMsgBtn = (TextView) findViewById(R.id.complete_order_send_msg_btn);
        completeOrderImCount = (MessageCountView)findViewById(R.id.complete_order_im_count);
        imMsgDividerLine = findViewById(R.id.complete_order_send_msg_line);

        completeOrderContactCustomerServiceLayout = (LinearLayout) findViewById(R.id.complete_order_contact_customer_service_layout);
        completeOrderContactCustomerServiceBtn = (TextView) findViewById(R.id.complete_order_contact_customer_service_btn);
        completeOrderContactCustomerServiceLayout.setOnClickListener(this);
        completeOrderPayCommentsTv = (TextView) findViewById(R.id.complete_order_pay_comments_tv);
        completeOrderPayCommentsTv.setOnClickListener(this);
        completeOrderBottomLine = findViewById(R.id.complete_order_bottom_line);
        // The handler is created here, so every constructor path gets one; release later drops it.
        mMyHandler = new MyHandler(this);
    }

    /**
     * Fills the amount and the breakdown line from a post-pay result. A null bean or a non-zero
     * returnCode shows "--", hides the breakdown and schedules no jump.
     */
    public void setPostPayView(PostPayBean postPayBean, String cityId, boolean isAutoJimp) {
        if (postPayBean == null || postPayBean.returnCode != 0) {
            completeOrderPayFee.setText("--");
            completeOrderPayCouponsTv.setVisibility(View.GONE);
        } else {
            mPostPayBeanValue = new Gson().toJson(postPayBean);
            completeOrderPayFee.setText(postPayBean.balance);
            // Each positive amount adds one formatted segment followed by a comma. For example,
            // coupon 5, prepaid 0 and card 3 give two segments, "coupon,card,", and the final
            // comma is cut off below to give "coupon,card".
            StringBuilder couponsBuilder = new StringBuilder();
            if (CoordinateParser.parseDouble(postPayBean.couponAmount) > 0.00) {
                couponsBuilder.append(mContext.getResources().getString(R.string.mytrip_order_coupon_settle_fee, "" + postPayBean.couponAmount) + ",");
            }
            if (CoordinateParser.parseDouble(postPayBean.prepaid) > 0.00) {
                couponsBuilder.append(mContext.getResources().getString(R.string.mytrip_order_coupon_prepare_fee, "" + postPayBean.prepaid) + ",");
            }
            if (CoordinateParser.parseDouble(postPayBean.customerCreditcardAmount) > 0.00) {
                couponsBuilder.append(mContext.getResources().getString(R.string.mytrip_order_credit_card_fee, "" + postPayBean.customerCreditcardAmount) + ",");
            }
            String coupons = couponsBuilder.toString();
            if (TextUtils.isEmpty(coupons)) {
                completeOrderPayCouponsTv.setVisibility(View.GONE);
                completeOrderPayCouponsTv.setText("");
            } else {
                completeOrderPayCouponsTv.setVisibility(View.VISIBLE);
                completeOrderPayCouponsTv.setText(coupons.substring(0, coupons.length() - 1));
            }
            payCouponsTvTxt = completeOrderPayCouponsTv.getText().toString();
            // The jump is scheduled only when setActivity supplied an activity that is still
            // running and release has not cleared the handler.
            if (isAutoJimp && mActivity != null && !mActivity.isFinishing() && mMyHandler != null) {
                mMyHandler.sendEmptyMessageDelayed(1, CONSTANT_DELAY_SHOW_PAY_PRAISE);
            }
        }
        // The receipt entry is hidden on every call, whichever branch ran.
        completeOrderWriteAReceipt.setVisibility(View.GONE);
    }

    /**
     * Copies ids and the status from tripInfo for later clicks, then fills the amount, the driver
     * card, the message entry and the bottom button. A missing tripInfo hides the whole panel and
     * leaves every stored field as it was.
     */
    public void setOrderData(@NonNull TripDetailInfoResponse data, int status, boolean isAutoJimp) {
        TripDetailInfoResponse.TripInfoEntity mTripInfo = data.tripInfo;
        if (mTripInfo == null) {
            setVisibility(GONE);
            return;
        }
        mOrderId = mTripInfo.orderId;
        mOrderNo = mTripInfo.orderNo;
        mDriveId = mTripInfo.driverId;
        mOrderStatus = mTripInfo.status;
        mOrderBookDate = mTripInfo.bookingDate;
        cityId = mTripInfo.cityId;
        mServiceType = mTripInfo.serviceTypeId;
        tripDataStatus = status;
        setVisibility(View.VISIBLE);
        double payFeeValue = CoordinateParser.parseDouble(mTripInfo.actualPayAmount);
        // Status 60 with a paid amount of zero or less switches to the reduced layout, which hides
        // the fee rows and the bottom button.
        if (status == 60 && payFeeValue <= 0) {
            setCancelOrderView();
        } else {
            // The parsed double is shown with Java's default formatting, so an amount of "12"
            // appears as "12.0".
            completeOrderPayFee.setText("" + payFeeValue);
            // Status 60 never shows the breakdown line. Status 44 leaves it as set earlier, for
            // example by setPostPayView. Other statuses show it only for a positive
            // couponSettleAmount.
            if (status == 60) {
                completeOrderPayCouponsTv.setVisibility(View.GONE);
                completeOrderPayCouponsTv.setText("");
            } else if (status != 44)
                if (!TextUtils.isEmpty(mTripInfo.couponSettleAmount)) {
                    if (CoordinateParser.parseDouble(mTripInfo.couponSettleAmount) > 0) {
                        completeOrderPayCouponsTv.setVisibility(View.VISIBLE);
                        completeOrderPayCouponsTv.setText(mContext.getResources().getString(R.string.mytrip_order_coupon_settle_amount_fee, mTripInfo.couponSettleAmount));
                    } else {
                        completeOrderPayCouponsTv.setVisibility(View.GONE);
                        completeOrderPayCouponsTv.setText("");
                    }
                } else {
                    completeOrderPayCouponsTv.setVisibility(View.GONE);
                    completeOrderPayCouponsTv.setText("");
                }
        }
        GlideImageLoader.load(mContext, mTripInfo.photoSrct, completeOrderDriverAvatar, new com.bumptech.glide.request.RequestOptions().transform(new GlideImageTransform(mContext)).placeholder(R.drawable.driver_default));
        completeOrderDriverName.setText(mTripInfo.driverName);
        // An empty score gives zero stars; otherwise the parsed score, for example 4.5, is passed
        // as a float to the rating bar.
        if (!TextUtils.isEmpty(mTripInfo.driverScore)) {
            float star = (float) CoordinateParser.parseDouble(mTripInfo.driverScore);
            completeOrderDriverRate.setStar(star);
        } else {
            completeOrderDriverRate.setStar(0);
        }
        completeOrderDriverScore.setText(mTripInfo.driverScore);
        completeOrderCarColor.setText(mTripInfo.color);
        completeOrderDriverType.setText(mTripInfo.carModelDetail);
        completeOrderDriverCarPlate.setText(mTripInfo.licensePlates);
        GlideImageLoader.load(mContext, mTripInfo.carUrl, completeOrderCar, new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.icon_trip_car));

        // The message entry and its divider show only when IM is switched on and isOrderOthers is
        // not 1.
        if (mTripInfo.isIMSwitch && 1 != mTripInfo.isOrderOthers) {
            completeOrderSendMsgLayout.setVisibility(View.VISIBLE);
            imMsgDividerLine.setVisibility(View.VISIBLE);
        } else {
            completeOrderSendMsgLayout.setVisibility(View.GONE);
            imMsgDividerLine.setVisibility(View.GONE);
        }
        // This runs after the IM check and repeats it. Order numbers starting with "B" hide the
        // entry; all others show it only when the IM check allows it. The divider keeps the
        // state from the earlier check.
        if (!mTripInfo.orderNo.startsWith("B") && mTripInfo.isIMSwitch && 1 != mTripInfo.isOrderOthers) {
            completeOrderSendMsgLayout.setVisibility(View.VISIBLE);
        } else {
            completeOrderSendMsgLayout.setVisibility(View.GONE);
        }

        // Shown by default; the branches below hide it again except for status 44 and for
        // unreviewed trips, unless that trip is a bus trip with an empty driverId.
        setBottomBtnDisp(true);
        // Status 44 shows the button with color ved6253 and the pay prompt, and tripDataStatus
        // stays 44, so a tap opens the pay screen.
        if (status == 44) {
            completeOrderPayCommentsTv.setTextColor(ResourceUtils.getColor(R.color.ved6253));
            completeOrderPayCommentsTv.setText(R.string.mytrip_please_commit_pay);
        } else if ("0".equals(data.appraisalTag)) {//未点评
            completeOrderPayCommentsTv.setTextColor(ResourceUtils.getColor(R.color.v555555));
            completeOrderPayCommentsTv.setText(R.string.complete_order_pay_comments_txt);
            // For a bus trip with an empty driverId the button is hidden and no jump is scheduled.
            if (TripDataStatus.isBusTrip(mServiceType) && TextUtils.isEmpty(mTripInfo.driverId)) {
                setBottomBtnDisp(false);
            } else {
                // Forcing 70 makes toJumpPraiseOrPay open the rating screen for this trip,
                // whatever status was passed in.
                tripDataStatus = 70;
                if (isAutoJimp && mActivity != null && !mActivity.isFinishing() && mMyHandler != null) {
                    mMyHandler.sendEmptyMessageDelayed(1, CONSTANT_DELAY_SHOW_PAY_PRAISE);
                }
            }
        } else {
            setBottomBtnDisp(false);
        }
    }

    /**
     * Hides the fee block, the breakdown line, the explanation row, the driver top line and the
     * bottom button; the driver card itself stays visible.
     */
    private void setCancelOrderView() {
        completeOrderPayFeeLayout.setVisibility(View.GONE);
        completeOrderPayCouponsTv.setVisibility(View.GONE);
        completeOrderWhyLayout.setVisibility(View.GONE);

        completeOrderDriverTopLine.setVisibility(View.GONE);
        setBottomBtnDisp(false);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setCallPhoneClickListener(DriverPhone.CallPhoneListener listener) {
        mOnCallPhoneClickListener = listener;
    }

    /**
     * Stores the flag that onClick reads for the phone entry.
     */
    public void setCanCallPhone(boolean canCall) {
        canCallPhone = canCall;
        switchPhoneImg();
    }

    private void switchPhoneImg() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true consumes every touch that reaches this panel, so touches on its empty areas
     * never pass to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setImClickListener(View.OnClickListener clickListener) {
        mImClickListener = clickListener;
    }

    /**
     * Only the string "1" shows the message entry; any other value, null included, hides it. This
     * overrides the visibility chosen in setOrderData.
     */
    public void setMsgViewVisiblity(String strVisible) {
        if ("1".equals(strVisible)) {
            completeOrderSendMsgLayout.setVisibility(View.VISIBLE);
        } else {
            completeOrderSendMsgLayout.setVisibility(View.GONE);
        }
    }

    public void setMsgViewVisibilityByUnReadCount(int unReadCount) {
        completeOrderImCount.setMessageCountVisable(unReadCount);
    }

    /**
     * The pay-or-rate button and the bottom gray line always change visibility together.
     */
    public void setBottomBtnDisp(boolean isShow) {
        if (isShow) {
            completeOrderPayCommentsTv.setVisibility(View.VISIBLE);
            completeOrderBottomLine.setVisibility(View.VISIBLE);
        } else {
            completeOrderPayCommentsTv.setVisibility(View.GONE);
            completeOrderBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the clicked view by identity against each child that was given this as its listener.
     */
    @Override
    public void onClick(View v) {
        if (v == completeOrderWriteAReceipt) {
            TicketServiceActivity.start(mContext);
        } else if (v == completeOrderSeeFeesDetail) {
            // The service type is passed on as its decimal string, for example 2 becomes "2".
            BillDetailActivity.start(mContext, mOrderId, mOrderNo, cityId, mServiceType + "", mOrderStatus, mOrderBookDate);
        } else if (v == completeOrderContactCustomerServiceLayout) {
            WebViewActivity.start(mContext, 0, false);
        } else if (v == completeOrderSendMsgLayout) {
            if (mImClickListener != null) {
                mImClickListener.onClick(v);
            }
        } else if (v == completeOrderCallPhoneLayout) {
            // Without a listener a phone tap does nothing; with one, canCallPhone picks the
            // callback.
            if (mOnCallPhoneClickListener != null) {
                if (canCallPhone) {
                    mOnCallPhoneClickListener.onCallPhone();
                } else {
                    mOnCallPhoneClickListener.onCallPhoneDenied();
                }
            }
        } else if (v == completeOrderPayCommentsTv) {
            toJumpPraiseOrPay();
        }
    }

    /**
     * Reads the order number, driver id and post-pay data stored by the setters; before
     * setOrderData has run these fields are still null.
     */
    private void toJumpPraiseOrPay() {
        if (tripDataStatus == 44) {
            PostPayNewActivity.start(mContext, mOrderNo, mPostPayBeanValue, payCouponsTvTxt, false);
        } else {
            DriverRateNewActivity.start(mContext, mOrderNo, mServiceType, mDriveId, false);
        }
    }

    /**
     * Drops the activity and any pending jump message, then nulls the handler so later setter
     * calls cannot schedule another jump.
     */
    public void release() {
        mActivity = null;
        if (mMyHandler != null) {
            mMyHandler.removeMessages(1);
        }
        mMyHandler = null;
    }

    /**
     * Holds the panel through a weak reference so a pending delayed message does not keep it in
     * memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CompleteOrderDetailsFloatView> activityWeakReference;

        public MyHandler(CompleteOrderDetailsFloatView view) {
            activityWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // By delivery time the panel may be collected, or its activity finishing or cleared by
            // release; any of these cancels the jump.
            CompleteOrderDetailsFloatView activity = activityWeakReference.get();
            if (activity != null && msg.what == 1) {
                if (activity.mActivity != null && !activity.mActivity.isFinishing()) {
                    activity.toJumpPraiseOrPay();
                }
            }
        }
    }
}
