/*
 * Runs the screen for a trip in progress: the driver and car card, a map with start, end, car and
 * own-location markers, an info window that shows a hint and the fee, an in-app chat entry, and
 * the cancel, call, copy-password, share, safety and low-balance flows. CurrentTripPresenter
 * drives most of the screen through the OrderTripContract.View2 callbacks, and IMRedPointPresenter
 * drives the unread-message badge through MessageContract.View2. Fee updates arrive separately as
 * CurrentTripOrderFee events on EventBus. The launch bundle's order id, number and service type
 * seed both presenters. Fields filled by showOrderInfo and showHitLayout are read later by the
 * click handlers.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ChatFactory;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.ConfirmCancelActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.ConfirmCancelResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.ImMessageData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ReChargeStatusBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.dialog.RechargeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter.TopBarTripAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CarpoolCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentTripOrderFee;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CurrentTripOrderMsg;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyOrderTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.PopWindowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.CurrentTripPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.IMRedPointPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.OrderTripContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.MessageContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.MyRatingBar;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.VirtualCallDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.ToPayOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.SafeCenterDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MessageCountView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYTipDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.TipDialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;

import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.OkPassengerRouteManager;
import com.xuhao.android.locationmap.map.sdk.data.OkLngLatBounds;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkInfoWindowAdapter;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.OnMarkerClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前行程
 */
public class CurrentTripActivty extends BaseTitleBarActivityWithUIStuff
        implements OrderTripContract.View2, MessageContract.View2, ShareManager.ShareCallback {

    /**
     * Log tag used when a map position is rejected as invalid.
     */
    public static final String TAG = CurrentTripActivty.class.getSimpleName();
    private ImageView mDriverAvatar;
    private TextView mDriverName;
    private TextView mDriverScore;
    private TextView mDriverType;
    private TextView mDriverCarColor;
    private TextView mDriverCarPlate;
    private OkMapView mMap;
    private ImageView mLocation;
    private RelativeLayout mOrderHintLayout;
    private TextView mOrderHint;
    private LoadingLayout mLoadingLayout;
    private LinearLayout mDriverInfo;
    private RelativeLayout mImLayout;
    private MessageCountView mImMsgCount;
    private LinearLayout mTvOrderCancel;
    private View mTvOrderCancelLine;
    private LinearLayout mTvCallPhone;
    private MyRatingBar mRatingBar;
    private ImageView mIvCar;
    private FrameLayout mFlTitle;
    private LinearLayout mLlCopyPwd;


    private RelativeLayout mRlFloatTip;
    private ImageView mIvTip;
    private TextView mTvTipContent;
    private ImageView mIvRightArrow;
    private ImageView mIvClose;
    private ImageView mIvService;
    private CurrentTripPresenter mPresenter;
    private IMRedPointPresenter imRedPointPresenter;
    /**
     * A single inflated view serves as the info window for every marker, so the start marker and
     * the car marker show the same hint and fee text.
     */
    private View mInfoWindowView;
    private TextView mInfoTextView;
    private TextView mInfoFeeTextView;
    private IOkMarker mStartMarker;
    private IOkMarker mEndMarker;
    /**
     * Created lazily by addCurrentMarker and set back to null by removeCurrentMarker, so the next
     * add builds a fresh marker.
     */
    private IOkMarker mCurrentMarker;
    private IOkMarker mCarMaker;
    /**
     * Replaced on each initPopWindow and updatePopwindowData call with the presenter's list.
     */
    private List<PopWindowData> mPopWindowDatas;
    private IOkCtrl mMapCtrl;
    private String mOrderId;
    private String mOrderNo;
    private int mServiceType;
    /* 定义分享浮层需要 */
    private ShareManager mShare;
    /**
     * Holds the latest share parameters so getShareContent can hand them to ShareManager whatever
     * platform the user picks.
     */
    private ShareParamWebPage mShareParam;
    /// 余额不足提示对话框
    private SYDialog mAccountAlert;
    private ImageView callPolice;
    /**
     * Defaults to "1", but parseBundle overwrites it with the bundle's "type", which is null when
     * the screen was started without that key.
     */
    private String orderType = "1";
    private String bookingDate;
    /**
     * Last cost received from a CurrentTripOrderFee event; showMarkerFee draws nothing while it is
     * null.
     */
    private String currentFee;
    /**
     * Set by showOrderInfo; the chat click handler builds its conversation from this object's
     * order.
     */
    private MyOrderTripData mMyOrderTripData;
    /**
     * Kept from showHitLayout so the copy-password button can read the trip password later.
     */
    private CurrentTripOrderMsg.OrdersBean mOrdersBean;
    /**
     * Counts fees already drawn by setCurrentTripFee; it only goes from 0 to 1, so only the first
     * non-null fee is drawn there.
     */
    private int times = 0;
    private VirtualCallDialog mVirtualNumNotifyDialog;
    /**
     * The order from the last showOrderInfo call; callPhone dials its phone and does nothing while
     * it is still null.
     */
    private MyOrderTripData.Order mOrder;
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_current_trip;
    }

    /**
     * Puts only orderId, orderNo and serviceType into the bundle. parseBundle then reads a missing
     * "type" as null, so orderType is null and the chat entry stays hidden for screens started
     * this way.
     */
    public static void start(Context context, int serviceType, String orderId, String orderNo, boolean animate) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", orderNo);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.start(context, CurrentTripActivty.class, animate, bundle);
    }

    /**
     * Writes the same keys that parseBundle reads, plus "type" and "bookingDate". Those two are
     * passed on to the completed-order screen by gotoDriverRate and gotoPostPayOrder.
     */
    public static void start(Context context, int serviceType, String orderId, String orderNo, String type, String bookingDate, boolean animate) {

        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("orderNo", orderNo);
        args.putInt("serviceType",serviceType);
        args.putString("type",type);
        args.putString("bookingDate",bookingDate);
        ActivityLauncher.start(context, CurrentTripActivty.class, animate, args);
    }

    /**
     * Binds the layout's views. It then builds the marker info window and the float-tip views, so
     * every view reference exists before the listeners are attached.
     */
    @Override
    protected void findViews() {

        mDriverAvatar = findViewById(R.id.current_trip_driver_avatar);
        mDriverName = findViewById(R.id.current_trip_driver_name);
        mDriverScore = findViewById(R.id.current_trip_driver_score);
        mDriverType = findViewById(R.id.current_trip_driver_type);
        mDriverCarColor = findViewById(R.id.current_trip_car_color);
        mDriverCarPlate = findViewById(R.id.current_trip_driver_car_plate);
        mMap = findViewById(R.id.current_trip_map);
        mLocation = findViewById(R.id.current_trip_location);
        mOrderHintLayout = findViewById(R.id.current_trip_order_hint_layout);
        mOrderHint = findViewById(R.id.current_trip_order_hint);
        mLoadingLayout = findViewById(R.id.loading_frame);
        mDriverInfo = findViewById(R.id.current_trip_driver_info);
        mImLayout = findViewById(R.id.current_trip_im_layout);
        mImMsgCount = findViewById(R.id.current_trip_im_count);
        mLlCopyPwd = findViewById(R.id.current_trip_order_copy_pwd);
        mTvOrderCancel = findViewById(R.id.current_trip_cancel_order_btn);
        mTvOrderCancelLine = findViewById(R.id.current_trip_cancel_order_line);
        mTvCallPhone = findViewById(R.id.current_trip_call_phone_btn);
        mRatingBar = findViewById(R.id.current_trip_driver_rate);
        mIvCar = findViewById(R.id.current_trip_car);
        mFlTitle = findViewById(R.id.current_trip_fl);
        callPolice = findViewById(R.id.iv_call_police);

        // The info window is inflated here, before any marker can ask for it. The adapter and the
        // tip methods also re-inflate it on their own if a reference is missing.
        inflaterMarkerTips();
        initFloatViews();
    }

    /**
     * The float tip gets the same elevation as the driver card and the hint bar, so it is drawn
     * above the map.
     */
    private void initFloatViews() {
        mRlFloatTip = findViewById(R.id.rl_float_tip);
        mIvTip = findViewById(R.id.iv_tip);
        mTvTipContent = findViewById(R.id.tv_tip_content);
        mIvRightArrow = findViewById(R.id.iv_right_arrow);
        mIvClose = findViewById(R.id.iv_close_tip);
        ViewCompat.setElevation(mRlFloatTip, getResources().getDimension(R.dimen.elevation));

    }

    /**
     * Inflates with a null parent because the map SDK, not a view group, hosts this view. It
     * refreshes both text references, so callers can rely on them being non-null afterwards.
     */
    public void inflaterMarkerTips() {

        mInfoWindowView = LayoutInflater.from(this).inflate(R.layout.marker_tips_layout, null);
        mInfoTextView = mInfoWindowView.findViewById(R.id.marker_tips_text);
        mInfoFeeTextView = mInfoWindowView.findViewById(R.id.marker_fee_text);
    }

    /**
     * Leaves every field at its default when the bundle is null. When the bundle is present, a
     * missing key yields null for strings and 0 for serviceType.
     */
    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            mOrderNo = bundle.getString("orderNo");
            mServiceType = bundle.getInt("serviceType");
            orderType = bundle.getString("type");
            bookingDate = bundle.getString("bookingDate");
        }
    }

    /**
     * Builds the header and the map controller first, then creates each presenter only if it does
     * not exist yet. The route manager receives the same info-window adapter as the map
     * controller, so markers it creates share the tip view.
     */
    @Override
    protected void initObjects() {
        // Registers for CurrentTripOrderFee events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initHeader();
        initMap();

        if (mPresenter == null) {
            mPresenter = new CurrentTripPresenter(this, mServiceType, mOrderId, mOrderNo);
        }
        if (imRedPointPresenter == null) {
            imRedPointPresenter = new IMRedPointPresenter(mOrderNo, this);
        }
        // The presenter reports back through onPassengerRouteManagerInit, which caches the start
        // and end markers.
        mPresenter.initPassengerRouteManager(mMap, mIOkInfoWindowAdapter);

        ViewCompat.setElevation(mDriverInfo, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mOrderHintLayout, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLocation, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mFlTitle, getResources().getDimension(R.dimen.elevation));
    }

    /**
     * Unregisters from EventBus so fee events stop reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Caches the start and end markers from the route manager. A null manager leaves the previous
     * values in place.
     */
    @Override
    public void onPassengerRouteManagerInit(OkPassengerRouteManager okPassengerRouteManager, OkLocationInfo.LngLat from, OkLocationInfo.LngLat to) {
        if (okPassengerRouteManager != null) {
            mStartMarker = okPassengerRouteManager.getStartPointMarker();
            mEndMarker = okPassengerRouteManager.getEndPointMarker();
        }
    }

    /**
     * The right-hand buttons only exist after the top-bar adapter has been laid out. Their lookup
     * is therefore posted to the view's queue, and mIvService stays null until that runnable runs.
     */
    private void initHeader() {
        setTitle(getString(R.string.mytrip_current_trip_waiting));
        TopBarTripAdapter adapter = new TopBarTripAdapter(this);
        mTopbarView.setAdapter(adapter);
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightView = mTopbarView.getRightView();
                if (rightView != null) {
                    mIvService = rightView.findViewById(R.id.img_trip_first);
                    setRightBtnListener();
                    // The second button shares the trip (the share info fetched with the order).
                    rightView.findViewById(R.id.img_trip_second).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.share();
                        }
                    });
                }
            }
        });
    }

    /**
     * Configures the map only when a controller is available. With none, mMapCtrl stays null, and
     * later calls such as updateMapBounds use it without a check.
     */
    private void initMap() {
        mMapCtrl = mMap.getMapController();
        if (mMapCtrl != null) {
            mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
            mMapCtrl.setMapCustomEnable(true);
            mMapCtrl.setScaleControlsEnabled(false);
            mMapCtrl.setZoomControlsEnabled(false);
            mMapCtrl.setRotateGesturesEnabled(false);
            mMapCtrl.setInfoWindowAdapter(mIOkInfoWindowAdapter);
            // Starts at zoom level 16 with a 300 ms animation, the same zoom that
            // moveLngLatToCenter uses.
            mMapCtrl.zoomTo(16.0f,300);
            // Reports every marker click as handled and does nothing with it, so tapping a marker
            // never toggles its info window.
            mMapCtrl.setOnMarkerClickListener(new OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(IOkMarker okMarker) {
                    return true;
                }
            });
        }
    }

    /**
     * Returns the one shared tip view for any marker and draws it with no vertical offset. If any
     * of the three references is missing, it re-inflates them first.
     */
    IOkInfoWindowAdapter mIOkInfoWindowAdapter = new IOkInfoWindowAdapter() {
        @Override
        public View getInfoWindow(IOkMarker okMarker) {
            if (mInfoWindowView == null || mInfoTextView == null || mInfoFeeTextView == null) {
                inflaterMarkerTips();
            }

            return mInfoWindowView;
        }

        @Override
        public int getWindowOffsetY(IOkMarker okMarker) {
            return 0;
        }
    };

    /**
     * Uses imRedPointPresenter, which is created in initObjects, so it depends on initObjects
     * having run. It loads the chat state, checks for unread messages, then builds the pop-window
     * data.
     */
    @Override
    protected void initData() {
        imRedPointPresenter.initData();
        imRedPointPresenter.getIsUnReadMsg();
        initPopWindow();
    }

    /**
     * Empties the old list before replacing it with the presenter's fresh list, which is built
     * with the flag true here and false in updatePopwindowData.
     */
    private void initPopWindow() {
        if (mPopWindowDatas != null) {
            if (!mPopWindowDatas.isEmpty()) mPopWindowDatas.clear();
        }
        mPopWindowDatas = mPresenter.initPopwindowData(true);
    }

    /**
     * Called only from the posted header runnable, after mIvService has been found in the right
     * view.
     */
    private void setRightBtnListener() {
        mIvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(CurrentTripActivty.this, 0, false);
            }
        });
    }

    /**
     * Every button forwards to the presenter or to a dialog. The reload button refetches the whole
     * trip, and the location button asks the presenter for a fresh position.
     */
    @Override
    protected void setListener() {
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestLocation();
            }
        });

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.fetchCurrentTripOrderInfo();
            }
        });

        mImLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the conversation from the order that showOrderInfo stored. The red point
                // is cleared even when no conversation can be built and the chat does not open.
                final Conversation conversation = ChatFactory.fromOrder(mMyOrderTripData.order);

                imRedPointPresenter.clearUnReadMsgRedPoint();
                if (conversation != null) {
                    IMSdk.openChatActivity(CurrentTripActivty.this, conversation, false);
                }
            }
        });

        mTvOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cancelOrder();
            }
        });

        mTvCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.makeVirtualCall();
            }
        });

        mLlCopyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until showHitLayout has supplied a bean with a non-empty password.
                if (mOrdersBean == null || TextUtils.isEmpty(mOrdersBean.password)) return;
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, mOrdersBean.password);
                cm.setPrimaryClip(mClipData);
                final SYTipDialog tipDialog = TipDialogHelper.showTipDialog(getContext(), getString(R.string.mytrip_copy_success));
                tipDialog.show();
                // The confirmation closes itself after 2000 ms, but only while the activity is
                // still alive, so a dialog is never dismissed on a finished screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(CurrentTripActivty.this)) {
                            tipDialog.dismiss();
                        }
                    }
                }, 2000);

            }
        });
        setFloatViewsListener();

        // Opens the safety dialog for this order number. The fragment tag lets the fragment
        // manager find the dialog again.
        callPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeCenterDialog.newInstance(mOrderNo).show(getSupportFragmentManager(), "SafeCenterDialog");
            }
        });
    }

    private void setFloatViewsListener() {
        mRlFloatTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickFloatView();
            }
        });
    }

    /**
     * Reports the click first, then dials the phone stored from showOrderInfo. Before the order
     * has loaded, only the report happens.
     */
    @Override
    public void callPhone() {
        EventTracker.reportClick(this, "点击拨打电话");
        if (mOrder != null) {
            ActivityLauncher.dial(this, mOrder.phone);
        }
    }

    @Override
    public void showLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoading() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoading() {
        mLoadingLayout.failedLoading();
    }

    /**
     * Differs from gotoPostPayOrder only in the constant passed on (70 here, 44 there). Both
     * forward the launch's orderType and bookingDate.
     */
    @Override
    public void gotoDriverRate(String orderId, String orderNo) {
        CompleteOrderDetailNewActivity.start(getContext(), orderId, orderNo, 70, orderType, bookingDate, true);
    }

    @Override
    public void gotoToPayOrder(String orderNo, String orderId) {
        ToPayOrderActivity.start(this, orderId, orderNo, mServiceType, true);
    }

    @Override
    public void gotoPostPayOrder(String orderId, String orderNo) {
        CompleteOrderDetailNewActivity.start(getContext(), orderId, orderNo, 44, orderType, bookingDate, true);
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Ignores a null response or a response without an order. Otherwise it stores both for the
     * click handlers and fills the driver card, loading the default avatar when there is no photo
     * URL.
     */
    @Override
    public void showOrderInfo(MyOrderTripData data) {
        if (data != null && data.order != null) {
            MyOrderTripData.Order order = data.order;
            mMyOrderTripData = data;
            mOrder = order;
            // The same options carry the custom transform to both the remote avatar and the
            // default drawable.
            com.bumptech.glide.request.RequestOptions centerCropTransform = new com.bumptech.glide.request.RequestOptions();
            centerCropTransform.transform(new GlideImageTransform(this));
            if (!TextUtils.isEmpty(order.photoSrct)) {
                GlideImageLoader.load(this, order.photoSrct, mDriverAvatar, centerCropTransform);
            } else {
                GlideImageLoader.load(this, R.drawable.driver_default, mDriverAvatar, centerCropTransform);
            }

            mDriverName.setText(order.driverName);
            mDriverScore.setText(order.driverScore);
            mDriverType.setText(order.modelDetail);
            mDriverCarColor.setText(order.color);
            mDriverCarPlate.setText(order.licensePlates);
            mRatingBar.setClickable(false);
            // A null, empty or non-numeric driverScore (a driver not rated yet) shows no stars.
            mRatingBar.setStar((float) CoordinateParser.parseDouble(order.driverScore));
            // Shows the chat entry only when the chat switch is on and isOrderOthers is not 1. For
            // example, isIMSwitch true with isOrderOthers 1 hides it.
            if (data.isIMSwitch && 1 != order.isOrderOthers) {
                mImLayout.setVisibility(View.VISIBLE);
            } else {
                mImLayout.setVisibility(View.GONE);
            }
            // This check runs after the IM switch check and repeats it: the IM entry shows only
            // when orderType is "1" as well; any other type, including null, hides it.
            if ("1".equals(orderType) && data.isIMSwitch && 1 != order.isOrderOthers) {
                mImLayout.setVisibility(View.VISIBLE);
            } else {
                mImLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateMapBounds(OkLngLatBounds bounds) {
        mMapCtrl.animateMapStatus(bounds);
    }

    @Override
    public void notifyServiceTitle(String serverTitle) {
        setTitle(serverTitle);
    }

    /**
     * Always hides the cancel button and its divider. The copy-password row is shown only for
     * non-carpool trips; for carpool trips it keeps whatever visibility it had.
     */
    @Override
    public void notifyInServiceUI(boolean isCarpool) {
        if (!isCarpool) {
            mLlCopyPwd.setVisibility(View.VISIBLE);
        }
        mTvOrderCancel.setVisibility(View.GONE);
        mTvOrderCancelLine.setVisibility(View.GONE);
    }

    @Override
    public void hideCopyPwd() {
        mLlCopyPwd.setVisibility(View.GONE);
    }

    /**
     * Options with no transform keep the car image as served, unlike the avatar's custom
     * transform.
     */
    @Override
    public void showCarImg(String url) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.dontTransform();
        GlideImageLoader.load(this, url, mIvCar, options);

    }

    /**
     * Hides only the button; its divider line stays visible, unlike in notifyInServiceUI.
     */
    public void hideCancelBtn() {
        mTvOrderCancel.setVisibility(View.GONE);

    }

    /**
     * Ignores null data; otherwise the badge simply follows hasUnreadMessage.
     */
    @Override
    public void haveNewImMsg(ImMessageData data) {
        if (data != null) {
            mImMsgCount.setMessageCountVisable(data.hasUnreadMessage());
        }
    }

    /**
     * Skips null, NaN and infinite coordinates with a log entry instead of moving the camera.
     * Valid ones animate to zoom 16 over the given duration, narrowed to int.
     */
    @Override
    public void moveLngLatToCenter(OkLocationInfo.LngLat location, long duration) {
        if (location == null
                || Double.isNaN(location.mLatitude)
                || Double.isNaN(location.mLongitude)
                || Double.isInfinite(location.mLatitude)
                || Double.isInfinite(location.mLongitude))
            Logger.e(TAG, "moveLngLatToCenter LngLat is invalid");
        else
            mMapCtrl.animateMapStatus(location, 16.0f, (int) duration);
    }

    /**
     * Builds the marker only once and only moves it on later calls. The options ask for z-index
     * Integer.MAX_VALUE, but the marker is then set to 200. The map view is told which marker
     * represents the user's location.
     */
    @Override
    public void addCurrentMarker(OkLocationInfo.LngLat lngLat) {
        if (mCurrentMarker == null) {
            Bitmap initBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new);
            IOkMarkerOptions options = mMapCtrl.getMarkerOptions()
                    .position(lngLat)
                    .icon(initBitmap)
                    .zIndex(Integer.MAX_VALUE)
                    .anchor(0.5f, 0.5f);
            IOkMarker marker = mMapCtrl.addMarker(options);
            marker.zIndex(200);
            mCurrentMarker = marker;
            mMap.setLocationMarker(mCurrentMarker);
        }
        // Runs on every call, including the first, so the marker always ends at the latest
        // position.
        mCurrentMarker.setPosition(lngLat);
    }

    /**
     * Applies the same coordinate check as moveLngLatToCenter and returns null for an invalid
     * position. The caller must handle that null.
     */
    public IOkMarker addLocationMarker(OkLocationInfo.LngLat lngLat, @DrawableRes int id, int zIndex) {
        IOkMarker marker = null;
        if (lngLat == null
                || Double.isNaN(lngLat.mLatitude)
                || Double.isNaN(lngLat.mLongitude)
                || Double.isInfinite(lngLat.mLatitude)
                || Double.isInfinite(lngLat.mLongitude))
            Logger.e(TAG, "AddMarker LngLat is invalid");
        else {
            IOkMarkerOptions options = mMapCtrl.getMarkerOptions()
                    .position(lngLat)
                    .icon(id)
                    .zIndex(zIndex)
                    .anchor(0.5f, 0.5f);
            marker = mMapCtrl.addMarker(options);
        }

        return marker;
    }

    /**
     * Setting the field to null lets addCurrentMarker build a new marker next time.
     */
    @Override
    public void removeCurrentMarker() {
        if (mCurrentMarker != null) {
            mCurrentMarker.remove();
            mCurrentMarker = null;
        }
    }

    /**
     * Re-reads the start marker from the manager on each call instead of relying on the cached
     * field, then shows the shared tip view on it.
     */
    @Override
    public void showStartInfoWindow(OkPassengerRouteManager okPassengerRouteManager) {
        if (okPassengerRouteManager != null && okPassengerRouteManager.getStartPointMarker() != null) {
            mStartMarker = okPassengerRouteManager.getStartPointMarker();
            mStartMarker.showInfoWindow();
        }
    }

    @Override
    public void hideStartInfoWindow(OkPassengerRouteManager okPassengerRouteManager) {
        if (okPassengerRouteManager != null && okPassengerRouteManager.getStartPointMarker() != null) {
            mStartMarker = okPassengerRouteManager.getStartPointMarker();
            mStartMarker.hideInfoWindow();
        }
    }


    /**
     * Sets the hint in the shared tip view. Because that view is shared, the text is what any
     * marker's info window displays.
     */
    @Override
    public void showMarkerTips(CharSequence text) {
        if (mInfoTextView == null) {
            inflaterMarkerTips();
        }
        mInfoTextView.setText(text);

    }

    /**
     * Draws the fee only when a hint is already present and a cost is known. The fee's left margin
     * is the hint's width plus 36 dp, so it sits after the hint. For example, at 2x density a 200
     * px hint gives 200 + 72 = 272 px.
     */
    @Override
    public void showMarkerFee() {
        if (mInfoFeeTextView == null) {
            inflaterMarkerTips();
        }
        // The fee is never drawn alone: an empty hint leaves the fee view in its current state.
        if (!TextUtils.isEmpty(mInfoTextView.getText().toString()) && currentFee != null) {
            mInfoFeeTextView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInfoFeeTextView.getLayoutParams();
            //To set the mInfoFeeTextView beside the mInfoTextView
            layoutParams.setMargins(mInfoTextView.getWidth() + DisplayUtils.dpToPx(getContext(), 36.0f), 0, DisplayUtils.dpToPx(getContext(), 16.0f), 0);
            mInfoFeeTextView.setLayoutParams(layoutParams);
            try {
                //Fee format, such as "98元"
                mInfoFeeTextView.setText(Html.fromHtml(currentFee + "<font color= \"#555555\">元</font>"));
                mInfoFeeTextView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivered on the main thread because it touches views. Every event overwrites currentFee,
     * but only the first non-null cost triggers showMarkerFee here. Later costs are stored for the
     * next showMarkerFee call to read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentTripFee(CurrentTripOrderFee fee) {
        currentFee = fee.getCost();
        if (times == 0) {
            if (currentFee != null) {
                showMarkerFee();
                times++;
            }
        }
    }

    /**
     * Shows the car's info window only when the trimmed hint text is non-empty, so an empty bubble
     * never appears over the car.
     */
    @Override
    public void showCarInfoWindow(OkPassengerRouteManager okPassengerRouteManager) {
        if (okPassengerRouteManager != null && okPassengerRouteManager.getCarMarker() != null && !TextUtils.isEmpty(mInfoTextView.getText().toString().trim())) {
            mCarMaker = okPassengerRouteManager.getCarMarker();
            mCarMaker.showInfoWindow();
        }
    }


    @Override
    public void hideCarInfoWindow(OkPassengerRouteManager okPassengerRouteManager) {
        if (okPassengerRouteManager != null && okPassengerRouteManager.getCarMarker() != null) {
            mCarMaker = okPassengerRouteManager.getCarMarker();
            mCarMaker.hideInfoWindow();
        }
    }

    /**
     * Rebuilds the list with the flag false, where initPopWindow passes true.
     */
    @Override
    public void updatePopwindowData() {
        mPopWindowDatas = mPresenter.initPopwindowData(false);
    }

    /**
     * Keeps the bean even when the message is empty, so copying the password still works with the
     * hint bar hidden.
     */
    @Override
    public void showHitLayout(@NonNull CurrentTripOrderMsg.OrdersBean ordersBean) {
        mOrdersBean = ordersBean;
        if (!TextUtils.isEmpty(ordersBean.message)) {
            mOrderHintLayout.setVisibility(View.VISIBLE);
            mOrderHint.setText(bracketsChangeColorBig(ordersBean.message));
        } else {
            mOrderHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the message as HTML, so markup sent by the server, such as font colors, is rendered
     * instead of shown as text.
     */
    private Spanned bracketsChangeColorBig(String text) {
        return Html.fromHtml(text);
    }

    /**
     * Builds the dialog only on the first call, with that call's phoneNumber; later calls show the
     * same dialog again. Confirming dials mOrder's phone through callPhone, not the number passed
     * here.
     */
    @Override
    public void showVirtualDialogAndCallPhone(String phoneNumber) {
        if (mVirtualNumNotifyDialog == null) {
            mVirtualNumNotifyDialog = new VirtualCallDialog(this, phoneNumber);
            mVirtualNumNotifyDialog.setCancelable(false);
            mVirtualNumNotifyDialog.setListener(new VirtualCallDialog.VirtualCallListener() {
                @Override
                public void onCallConfirm(boolean isSelected) {
                    if (isSelected) {
                        // 勾选了不在提示
                        mPresenter.requestSelectNotifyPic();
                    }
                    // Runs whether or not "do not show again" was ticked, so confirming always
                    // places the call.
                    callPhone();

                }

                @Override
                public void onCallCancel(boolean isSelected) {
                    if (isSelected) {
                        // 勾选了不在提示
                        mPresenter.requestSelectNotifyPic();
                    }
                }

                @Override
                public void onIconClick() {
                    mVirtualNumNotifyDialog.setSelect(!mVirtualNumNotifyDialog.isSelect());
                }
            });

            mVirtualNumNotifyDialog.show();
        } else {
            mVirtualNumNotifyDialog.show();
        }
    }

    /**
     * For returnCode 153, the text comes from response.cause and the cancel type is "33"; for any
     * other code, from returnMessage with type "14". Switch 0 with order status 20 opens the
     * confirm screen. Otherwise the dialog or toast chosen by returnCode follows.
     */
    @Override
    public void doCancelReason(DailyCancelOrderResponse response) {
        if (response == null) return;

        int switchCancel = response.switchCancel;
        int serviceType = response.serviceType;
        int returnCode = response.returnCode;
        int orderStatus = response.orderStatus;
        String cause;
        if (153 == returnCode) {
            cause = response.cause;
        } else {
            cause = response.returnMessage;
        }
        // Trace: returnCode 153 gives "33", and returnCode 0 gives "14".
        String cancelType = returnCode == 153 ? "33" : "14";

        // This branch ignores returnCode, so a 153 response with switch 0 and status 20 also goes
        // to the confirm screen, with cancel type "33".
        if (switchCancel == 0 && orderStatus == 20) {
            ConfirmCancelResp reasonResp = new ConfirmCancelResp();
            reasonResp.serviceType = serviceType;
            reasonResp.orderNo = mOrderNo;
            reasonResp.cancelType = cancelType;
            reasonResp.cancelPicUrl = response.cancelOrderUrl;
            reasonResp.cancelMsg = cause;
            reasonResp.isCarpool = false;
            ConfirmCancelActivity.start(this, reasonResp, false);
        } else {
            // The first button's label depends on serviceType (1 means keep waiting). This label
            // is used only in the returnCode 0 dialog.
            String noAlertCancel = serviceType == 1
                    ? getString(R.string.mytrip_continue_waiting)
                    : getString(R.string.mytrip_temporarily_canceled);
            // A cancelBlackCount of 0 shows the plain cancel label; any other count shows the
            // "still cancel" label.
            String alertCancel = response.cancelBlackCount == 0
                    ? getString(R.string.mytrip_cancel_trip)
                    : getString(R.string.mytrip_still_canceled);

            String finalCancelType = cancelType;
            // When code 153 comes with an empty cause, no dialog or screen is shown at all.
            if (153 == returnCode) {
                if (!TextUtils.isEmpty(cause)) {
                    DialogHelper.showTwoButtonDialogRes(getContext(),
                            R.string.mytrip_tip,
                            Gravity.CENTER,
                            cause,
                            R.string.mytrip_temporarily_canceled,
                            R.string.mytrip_still_canceled,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                    gotoCancelReason(finalCancelType, mOrderId, mOrderNo, mServiceType);
                                }
                            });
                }
            } else if (returnCode == 0) {
                // With a message, the user must confirm before reaching the reason screen; with no
                // message, the reason screen opens directly.
                if (!TextUtils.isEmpty(cause)) {
                    DialogHelper.showConfirmDialog(getContext(),
                            cause,
                            noAlertCancel,
                            alertCancel,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                    gotoCancelReason(finalCancelType, mOrderId, mOrderNo, mServiceType);
                                }
                            });
                } else {
                    gotoCancelReason(cancelType, mOrderId, mOrderNo, mServiceType);
                }
            } else {
                // Any code other than 0 and 153 only shows the mapped error text.
                showToast(ErrorMessages.getMessage(response.returnCode));
            }
        }
    }

    /**
     * Same decision flow as the daily version, but the cancel type comes from data.state (1 gives
     * "33", else "14"). The outcome comes from response.code, the toast uses response.msg, and the
     * reason screen is opened in carpool mode.
     */
    @Override
    public void doCancelReason(CarpoolCancelOrderResponse response) {
        // Stops when the response has no data; every field below is read from data.
        if (response.data == null) return;

        int switchCancel = response.data.switchCancel;
        int serviceType = response.data.serviceType;
        int code = response.code;
        int orderStatus = response.data.orderStatus;
        int state = response.data.state;
        String returnMsg = response.data.returnMsg;
        String cancelType = state == 1 ? "33" : "14";

        // As in the daily flow, switch 0 with status 20 opens the confirm screen, here with
        // isCarpool set to true.
        if (switchCancel == 0 && orderStatus == 20) {
            ConfirmCancelResp reasonResp = new ConfirmCancelResp();
            reasonResp.serviceType = serviceType;
            reasonResp.orderNo = mOrderNo;
            reasonResp.cancelType = cancelType;
            reasonResp.cancelPicUrl = response.data.cancelOrderUrl;
            reasonResp.cancelMsg = returnMsg;
            reasonResp.isCarpool = true;
            ConfirmCancelActivity.start(this, reasonResp, true);
        } else {
            String noAlertCancel = serviceType == 1
                    ? getString(R.string.mytrip_continue_waiting)
                    : getString(R.string.mytrip_temporarily_canceled);
            String alertCancel = response.data.cancelBlackCount == 0
                    ? getString(R.string.mytrip_cancel_trip)
                    : getString(R.string.mytrip_still_canceled);

            String finalCancelType = cancelType;
            // Code 0 with state 1 shows the two-button tip only when returnMsg is non-empty. An
            // empty message ends the flow here without any screen.
            if (code == 0 && 1 == state) {
                if (!TextUtils.isEmpty(response.data.returnMsg)) {
                    DialogHelper.showTwoButtonDialogRes(getContext(),
                            R.string.mytrip_tip,
                            Gravity.CENTER,
                            response.data.returnMsg,
                            R.string.mytrip_temporarily_canceled,
                            R.string.mytrip_still_canceled,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                    gotoCancelReason(finalCancelType, mOrderId, mOrderNo, mServiceType, true);
                                }
                            });
                }
            } else if (code == 0) {
                // Code 0 with any other state confirms only when there is a message; otherwise it
                // goes straight to the reason screen.
                if (!TextUtils.isEmpty(returnMsg)) {
                    DialogHelper.showConfirmDialog(getContext(),
                            returnMsg,
                            noAlertCancel,
                            alertCancel,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                    gotoCancelReason(finalCancelType, mOrderId, mOrderNo, mServiceType, true);
                                }
                            });
                } else {
                    gotoCancelReason(cancelType, mOrderId, mOrderNo, mServiceType, true);
                }
            } else {
                // A non-zero code shows the server's message as a toast.
                showToast(response.msg);
            }
        }
    }

    /**
     * Opens the reason screen with request code 117, so a successful cancel there finishes this
     * screen in onActivityResult.
     */
    public void gotoCancelReason(String cancelType, String orderId, String orderNo, int serviceType) {
        CancelReasonActivity.start(this, orderNo, orderNo, cancelType, mServiceType, 117);
    }

    /**
     * The carpool variant of the call above, with the same request code 117.
     */
    public void gotoCancelReason(String cancelType, String orderId, String orderNo, int serviceType, boolean isCarpool) {
        CancelReasonActivity.start(this, orderNo, orderNo, cancelType, mServiceType, isCarpool, 117);
    }

    /**
     * Calls the base handler first. Only a successful result for 117 counts as handled. Code 127
     * with data opens the recharge dialog from the "bcakData" extra but still returns false.
     */
    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isFinished) {
        super.onActivityResult(requestCode, resultCode, data, isFinished);
        boolean handled = false;
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 117) {
                // 取消订单后关闭页面
                finish();
                handled = true;
            } else if (requestCode == 127 && data != null) {
                ReChargeStatusBean bean = data.getParcelableExtra("bcakData");
                RechargeDialog fragment = RechargeDialog.createRechargeDialog(bean);
                fragment.show(getSupportFragmentManager(), "recharge_dialog");
            }
        }
        return handled;
    }

    /**
     * Shows the toast before finishing, so the message is still visible once the screen closes.
     */
    @Override
    public void orderCancel() {
        showToast(R.string.mytrip_order_had_cancel);
        finish();
    }

    /**
     * Creates the share manager once and reuses it. Each call replaces the share parameters that
     * getShareContent returns.
     */
    @Override
    public void share(String title, String content, String jumpUrl, String picUrl) {
        if (mShare == null) {
            mShare = ShareManager.create(this, this);
        }
        mShareParam = new ShareParamWebPage(title, content, jumpUrl);
        mShareParam.setThumb(new ShareImage(picUrl));
        mShare.showBottomDialog(0);
    }

    @Override
    public BaseShareParam getShareContent(int platformId, ShareManager shareManager) {
        return mShareParam;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Code 200 shows success and 202 shows failure. For -234, sources 2 and 3 pick the
     * WX-not-installed text and sources 0 and 1 the QQ-not-installed text. Any other source keeps
     * "-1", so no dialog appears, and any other code does nothing.
     */
    @Override
    public void onComplete(int shareListenSource, int responseCode) {
        switch (responseCode) {
            case 200:
                showToast(R.string.share_success);
                break;
            case 202:
                showToast(R.string.share_failure);
                break;
            case -234:
                String tipStr = "-1";
                switch (shareListenSource) {
                    case 2:
                    case 3:
                        tipStr = getString(R.string.share_WX_not_install);
                        break;
                    case 0:
                    case 1:
                        tipStr = getString(R.string.share_QQ_not_install);
                        break;
                }
                // "-1" marks that no source matched, so the dialog is skipped.
                if (!"-1".equals(tipStr)) {
                    DialogHelper.showSimpleDialogRes(getContext(),
                            tipStr,
                            R.string.app_know,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Null data hides the whole tip. Otherwise the tip text is set, and the arrow and close icons
     * take the visibility values straight from the data.
     */
    @Override
    public void updateFloatTipsUI(FloatTipData data) {

        if (data == null) {
            mRlFloatTip.setVisibility(View.GONE);
        } else {
            mRlFloatTip.setVisibility(View.VISIBLE);

            // This value is always overwritten by the URL check just below, so in practice an
            // empty iconUrl is what hides the icon.
            mIvTip.setVisibility(data.iconVisibility);

            if (TextUtils.isEmpty(data.iconUrl)) {
                mIvTip.setVisibility(View.GONE);
            } else {
                mIvTip.setVisibility(View.VISIBLE);
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                options.dontTransform();
                GlideImageLoader.load(getContext(), data.iconUrl, mIvTip, options);
            }

            mTvTipContent.setText(data.content);
            mIvRightArrow.setVisibility(data.arrowVisibility);
            mIvClose.setVisibility(data.closeVisibility);
        }
    }

    /**
     * 弹出余额不足提示
     *
     * @param content 提示内容
     */
    @Override
    public void alertMoneyThanLessDialog(String content) {
        // Records that the dialog was opened before it is built.
        EventTracker.reportEvent(getContext(), "14-81", OkEventType.OPEN);
        // Builds a new dialog on every call and replaces the previous reference. It cannot be
        // cancelled or closed by tapping outside, so the user must pick one of the two actions,
        // and each one informs the presenter before dismissing.
        mAccountAlert = new SYDialog.SYDialogBuilder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(R.string.txt_tip)
                .setMessageGravity(Gravity.CENTER)
                .setActionStyle(1)
                .setMessage(content)
                .addAction(R.string.mytrip_account_wait, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        //点击继续等待
                        EventTracker.reportClick(getContext(), "14-81-256");
                        mPresenter.clickWaitMinutesBtn();
                        dialog.dismiss();
                    }
                })
                .addAction(0, R.string.mytrip_account_charge, 2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        //点击去充值
                        EventTracker.reportClick(getContext(), "14-81-255");
                        mPresenter.clickGoRechargeBtn();
                        dialog.dismiss();
                    }
                })
                .create();
        // Showing a dialog on a finishing or destroyed activity would fail, so the alert is
        // created but not shown in that case.
        if (!isFinishing() && !isDestroyed()) {
            mAccountAlert.show();
        }
    }
}
