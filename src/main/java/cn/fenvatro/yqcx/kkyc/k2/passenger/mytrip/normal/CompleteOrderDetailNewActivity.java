/*
 * Shows the detail screen of a finished or awaiting-payment trip: a map with the route, a floating
 * info panel, a share red-packet icon, a tip banner and a top-bar menu. The start overloads pack
 * the order ids and a trip status into a Bundle, which parseBundle reads back. initObjects builds
 * the presenters and map settings, and initData asks CompleteOrderPresenter for the trip, which
 * comes back through the TripDetailView callbacks such as showTripInfo. A local broadcast
 * receiver, registered while the views are found and removed in onDestroy, refetches the data when
 * the order is paid or rated.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightImageViewAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.ImMessageData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.PopWindowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.IMRedPointPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.MessageContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.CompleteOrderDetailsFloatView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.DriverPhone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ChatFactory;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkOnMapLoadedListener;

import java.util.List;

/**
 * @Desc 完成订单详情页面
 */
public class CompleteOrderDetailNewActivity extends BaseTitleBarActivityWithUIStuff implements OrderPopWindow.OnPopClickListener, TripDetailContract.TripDetailView, MessageContract.View2, ShareManager.ShareCallback {
    // 微信分享给好友
    private static final int SHARE_WX = 22;
    // 微信分享朋友圈
    private static final int SHARE_WX_TIMELINE = 23;
    // QQ分享给好友
    private static final int SHARE_QQ = 24;
    // QQ 空间
    private static final int SHARE_QZONE = 25;

    private static final String SHOW_RED_PACKET = "1";

    //顶部分享布局
    private View mRightView;

    /**
     * Holds the loading, failed and reloadable states; its reload button reruns initData.
     */
    private LoadingLayout mLoadingLayout;
    /**
     * Its lifecycle is driven by hand (onCreate in setListener, onResume, onDestroy) because
     * findViews removes it as a lifecycle observer.
     */
    private OkMapView mTextureMapView;
    private IOkCtrl mMapCtrl;
    private CompleteOrderDetailsFloatView mCompletOrderInfoView;
    private String mOrderId;
    private String mOrderNo;
    private OrderPopWindow mCompleteOrderPopWindow;
    /**
     * Trip data from the last showTripInfo; it stays null until the first successful load, so
     * dialing, banning and chat all check it first.
     */
    private TripDetailInfoResponse.TripInfoEntity mEntity;
    /**
     * Built in share() and read by getShareContent, so a share channel can only be served after
     * share() has received a non-null response.
     */
    private ShareParamWebPage mShareParam;
    /**
     * One of the SHARE_* codes, set per channel in getShareContent; a channel outside 0 to 3
     * leaves the previous value, starting at 0.
     */
    private int mShareType = 0;
    private ShareManager mShare;
    private CompleteOrderDetailChangeBroadcast mCompleteOrderDetailChangeBroadcast;
    private CompleteOrderPresenter mPresenter;
    private IMRedPointPresenter imRedPointPresenter;
    /**
     * Menu entries for the top-bar popup, rebuilt by the presenter whenever the driver's ban state
     * changes; onItemClicked indexes into it by position.
     */
    private List<PopWindowData> mPopWindowDatas;
    /**
     * Status passed in by the caller and sent to the presenter as a string: 60 hides the share
     * button, 44 switches the title, and a post_pay broadcast sets it to 45.
     */
    private int tripDataStatus = 50;//行程状态
    private ImageView mIvRedPacket;

    private String orderType = "1";//服务类型
    private String bookingDate;

    private RelativeLayout mRlFloatTip;
    private ImageView mIvTip;
    private TextView mTvTipContent;
    private ImageView mIvRightArrow;
    private ImageView mIvClose;

    /**
     * 行程详情页面
     *
     * @param normalOrderCompleted 行程数据状态
     **/
    public static void start(final Context mContext, String orderId, String normalOrderNo, int normalOrderCompleted) {
        // The keys written here must match those read in parseBundle.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", normalOrderNo);
        bundle.putInt("tripDataStatus", normalOrderCompleted);
        ActivityLauncher.startActivity(mContext, CompleteOrderDetailNewActivity.class, false, bundle);
    }

    /**
     * Same as the four-argument start, but lets the caller choose the clear flag given to
     * ActivityLauncher.
     */
    public static void start(final Context mContext, String orderId, String normalOrderNo, int normalOrderCompleted, boolean clear) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", normalOrderNo);
        bundle.putInt("tripDataStatus", normalOrderCompleted);
        ActivityLauncher.startActivity(mContext, CompleteOrderDetailNewActivity.class, clear, bundle);
    }

    /**
     * The only overload that also passes the service type and booking date, which are later sent
     * with every fetchData call.
     */
    public static void start(final Context mContext, String orderId, String normalOrderNo, int normalOrderCompleted,
                             String type, String bookingDate, boolean clear) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", normalOrderNo);
        bundle.putString("type", type);
        bundle.putString("bookingDate", bookingDate);
        bundle.putInt("tripDataStatus", normalOrderCompleted);
        ActivityLauncher.startActivity(mContext, CompleteOrderDetailNewActivity.class, clear, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_complete_order_new_detail;
    }

    @Override
    protected void findViews() {
        // Looks up the loading frame, map, red-packet icon and info panel that the later setup
        // steps use.
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTextureMapView = (OkMapView) findViewById(R.id.complete_order_map);
        mIvRedPacket = (ImageView) findViewById(R.id.complete_order_red_package);
        mCompletOrderInfoView = (CompleteOrderDetailsFloatView) findViewById(R.id.complete_order_details_float_view);

        initFloatViews();
        // Detaching the map from automatic lifecycle handling means this activity must forward
        // onCreate, onResume and onDestroy to it itself.
        removeLifecycleObserver(mTextureMapView);
    }

    /**
     * 初始化悬浮提示View并设置阴影
     */
    private void initFloatViews() {
        // Finds the tip banner parts that updateFloatTipsUI fills in.
        mRlFloatTip = (RelativeLayout) findViewById(R.id.rl_float_tip);
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        mTvTipContent = (TextView) findViewById(R.id.tv_tip_content);
        mIvRightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        mIvClose = (ImageView) findViewById(R.id.iv_close_tip);

        ViewCompat.setElevation(mRlFloatTip, getResources().getDimension(R.dimen.elevation));//设置悬浮的阴影

        // The order-change receiver is registered here, and unregisterOrderChange removes it in
        // onDestroy.
        registerOrderChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded by hand because the map no longer observes the lifecycle.
        mTextureMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map, then drops the broadcast receiver so no refetch reaches a destroyed
        // screen, and lets the info panel free its resources.
        mTextureMapView.onDestroy();
        unregisterOrderChange();
        if (mCompletOrderInfoView != null) {
            mCompletOrderInfoView.release();
        }
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            // A missing key makes getString return null and getInt return 0, so a Bundle without
            // tripDataStatus replaces the default 50 with 0.
            mOrderId = bundle.getString("orderId");
            mOrderNo = bundle.getString("orderNo");
            orderType = bundle.getString("type");
            bookingDate = bundle.getString("bookingDate");
            tripDataStatus = bundle.getInt("tripDataStatus");
        }
    }

    @Override
    protected void initObjects() {
        // Default title; initData and the post_pay broadcast may change it later.
        setTitle(getString(R.string.mytrip_current_trip_over));
        TopBarLeftBackAndRightImageViewAdapter topBarAdapter = new TopBarLeftBackAndRightImageViewAdapter(this);
        mTopbarView.setAdapter(topBarAdapter);
        // The right view is read in a posted Runnable so it is fetched after the adapter has been
        // attached; the null checks on the presenters make repeated setup calls reuse the existing
        // instances.
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                mRightView = mTopbarView.getRightView();
                // Status 60 hides the share or menu button entirely.
                if (tripDataStatus == 60) {
                    mRightView.setVisibility(View.GONE);
                }
            }
        });
        if (mPresenter == null) {
            // Built with the order number and id read in parseBundle, so those must already be
            // set.
            mPresenter = new CompleteOrderPresenter(this, mOrderNo, mOrderId);
        }
        if (imRedPointPresenter == null) {
            imRedPointPresenter = new IMRedPointPresenter(mOrderNo, this);//IM服务
        }
        initMap();
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading runs the same path as the first load, including the IM unread check.
                initData();
            }
        });

        // The chat entry on the panel is shown or hidden according to the service type.
        mCompletOrderInfoView.setMsgViewVisiblity(orderType);
    }

    /**
     * 初始化地图控制元素
     */
    private void initMap() {
        // Turns off scale, zoom, rotate and tilt controls so the route view stays fixed, and
        // applies the custom map style path from app preferences.
        mMapCtrl = mTextureMapView.getMapController();
        mMapCtrl.setScaleControlsEnabled(false);
        mMapCtrl.setZoomControlsEnabled(false);
        mMapCtrl.setRotateGesturesEnabled(false);
        mMapCtrl.setOverlookingGesturesEnabled(false);
        mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
        mMapCtrl.setMapCustomEnable(true);
    }

    @Override
    protected void initData() {
        // Without an order id nothing is fetched and the loading frame goes straight to its failed
        // state; the IM calls below still run.
        if (TextUtils.isEmpty(mOrderId)) {
            failLoading();
        } else {
            // The true flag marks the initial load; broadcast refreshes pass false. With the
            // default status 50 the status is sent as "50".
            mPresenter.fetchData(true, orderType, tripDataStatus + "", bookingDate);
            // For status 44 the title is replaced by the pay prompt.
            if (tripDataStatus == 44) {
                setTitle(getString(R.string.mytrip_please_commit_pay));
            }
        }
        // 获取IM消息
        imRedPointPresenter.initData();
        // The presenter's result comes back through haveNewImMsg, which toggles the unread marker
        // on the panel.
        imRedPointPresenter.getIsUnReadMsg();
    }

    @Override
    protected void setListener() {
        mMapCtrl.setOnMapLoadedListener(new IOkOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });

        // The popup is created on first tap and reused afterwards; each tap passes the current
        // menu data so ban-state changes are shown.
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCompleteOrderPopWindow == null) {
                    mCompleteOrderPopWindow = new OrderPopWindow(CompleteOrderDetailNewActivity.this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    mCompleteOrderPopWindow.setOnPopClickListener(CompleteOrderDetailNewActivity.this);
                }
                mCompleteOrderPopWindow.setData(v, mPopWindowDatas);

            }
        });

        mCompletOrderInfoView.setActivity(this);
        mCompletOrderInfoView.setCallPhoneClickListener(new DriverPhone.CallPhoneListener() {
            @Override
            public void onCallPhone() {
                // Only reached when the panel reports the call as allowed; a denied call opens the
                // dialog that offers customer service instead.
                callPhone();  // 拨号
            }

            @Override
            public void onCallPhoneDenied() {
                showCannotCallDialog();
            }
        });

        mCompletOrderInfoView.setImClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red point is cleared before opening the chat, and the chat opens only when a
                // conversation can be built from the loaded trip.
                Conversation conversation = ChatFactory.fromTripInfo(mEntity);
                imRedPointPresenter.clearUnReadMsgRedPoint();
                if (conversation != null) {
                    IMSdk.openChatActivity(CompleteOrderDetailNewActivity.this, conversation, false);
                }
            }
        });

        setFloatViewsListener();

        // Starts the map here because it was detached from automatic lifecycle handling in
        // findViews.
        mTextureMapView.onCreate();
    }

    /**
     * 设置悬浮提示View的监听器
     */
    private void setFloatViewsListener() {
        // A tap on the tip banner is handed to the presenter, which decides what to do with it.
        mRlFloatTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickFloatView();
            }
        });
    }

    @Override
    public void onItemClicked(View v, int position) {
        // Dispatches on the entry's type field, not its position, so the menu order can change
        // freely; type 0 asks to ban the loaded driver and type 1 opens the web page.
        switch (mPopWindowDatas.get(position).type) {
            //黑名单
            case 0:
                if (mEntity != null) {
                    mPresenter.pullBlackList(mEntity.driverId);
                }
                break;
            case 1:
                WebViewActivity.start(this, 0, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void failBanDriver(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void successBanDriver(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Shows the message in a single-button dialog that only dismisses; the menu is rebuilt
            // as banned whether or not a message came back.
            DialogHelper.showSingleButtonDialog(this, null, 3, message, getString(R.string.app_ok), new SYDialogAction.SYDialogActionListener() {
                @Override
                public void onClick(SYDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        mPopWindowDatas = mPresenter.initPopwindowData(true);
    }

    @Override
    public void failCancelBanDriver(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void successCancelBanDriver(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        // The menu is rebuilt in the not-banned state so the next popup offers banning again.
        mPopWindowDatas = mPresenter.initPopwindowData(false);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // The tap is reported before the check, so it is counted even when no trip is loaded and
        // no call is made.
        EventTracker.reportClick(this, "点击拨打电话");
        if (mEntity != null) {
            ActivityLauncher.dial(this, mEntity.driverPhone);
        }
    }

    /**
     * 选择性弹框
     */
    private void showCannotCallDialog() {

        // The positive button dials the trip's service phone if there is one, otherwise shows a
        // toast; the other button just closes the dialog.
        DialogHelper.showTwoButtonDialogResDefault(this, R.string.mytrip_tip, ResourceUtils.getString(R.string.mytrip_can_not_call), R.string.mytrip_contact_customer_service, R.string.close, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
                if (mEntity != null && !TextUtils.isEmpty(mEntity.servicePhone)) {
                    ActivityLauncher.dial(CompleteOrderDetailNewActivity.this, mEntity.servicePhone);
                } else {
                    ToastUtil.show(getContext(), getString(R.string.complete_order_new_service_phone));
                }
            }
        }, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
            }
        });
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

    @Override
    public void showTripInfo(@NonNull TripDetailInfoResponse response, boolean clear) {
        // The response must contain trip info: each following step reads fields of it, and the
        // menu's ban state is true only when isBan equals "1".
        mEntity = response.tripInfo;
        mPresenter.calcCallPhoneTime(mEntity.finalTime);
        mPresenter.getTravelTimeAndMileage(mEntity.travelTime, mEntity.travelMileage);
        mPopWindowDatas = mPresenter.initPopwindowData(TextUtils.equals("1", mEntity.isBan));
        // Draws the route on the map using the response's point data.
        mPresenter.drawLine(mTextureMapView, mMapCtrl, mEntity, response.pointData);
        mCompletOrderInfoView.setOrderData(response, tripDataStatus, clear);
    }

    @Override
    public void alertMoneyThanLessDialog(String orderId) {

    }

    @Override
    public void setPostPayData(PostPayBean mPayBean, boolean clear) {
        // Passes the pay data and order number on to the panel; the clear flag is forwarded
        // unchanged.
        mCompletOrderInfoView.setPostPayView(mPayBean, mOrderNo, clear);
    }

    @Override
    public void showTravelTimeAndMileage(SpannableStringBuilder timeReviveMileage, SpannableStringBuilder mileageText) {
    }

    @Override
    public void setCallPhoneEnable(boolean show) {
        if (mCompletOrderInfoView != null) {
            // The presenter decides, from the trip's final time, whether calling the driver is
            // still allowed.
            mCompletOrderInfoView.setCanCallPhone(show);
        }
    }

    @Override
    public void showRedPacketIcon(String packageImgUrl, int rectHeight, int rectWidth) {
        // The icon is made visible at once, but the image load and the click listener are only set
        // while the activity is alive.
        mIvRedPacket.setVisibility(View.VISIBLE);
        if (ActivityUtils.isActivityAlive(this)) {
            // Width and height come in dp and are converted; with a density of 3, a 40 by 60 dp
            // image is loaded at 120 by 180 px.
            GlideHelper.with(this).asBitmap().override(dp2px(rectWidth), dp2px(rectHeight)).load(packageImgUrl).into(mIvRedPacket);
            mIvRedPacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.share();
                }
            });
        }
    }

    @Override
    public void share(RedPackageResponse response, boolean firstInviteShareGo) {
        if (mShare == null) {
            // Created once and reused for later share requests.
            mShare = ShareManager.create(this, this);
        }
        if (response != null) {
            mShareParam = new ShareParamWebPage(response.openTitle, response.openSubTitle, response.openUrl);
            mShareParam.setThumb(new ShareImage(response.pictureUrl));
            // Stores the web page to share, then shows the channel sheet in mode 0 when
            // firstInviteShareGo is true and mode 1 otherwise.
            mShare.showRedPacketWithTitles(firstInviteShareGo ? 0 : 1, response.shareUrl, response.title, response.subTitle);
        }
    }

    @Override
    public void haveNewImMsg(ImMessageData msgData) {
        if (mCompletOrderInfoView != null) {
            // The panel shows or hides its unread marker according to the count carried in the
            // message data.
            mCompletOrderInfoView.setMsgViewVisibilityByUnReadCount(msgData.getUnreadCount());
        }
    }

    @Override
    public BaseShareParam getShareContent(int way, ShareManager shareManager) {
        // Channels 0 and 1 append "&type=2" to the target URL and channels 2 and 3 append
        // "&type=1"; each call appends to the URL already stored in mShareParam.
        switch (way) {
            case 0:
                mShareType = SHARE_QQ;
                mShareParam.setTargetUrl(mShareParam.getTargetUrl() + "&type=2");
                break;
            case 1:
                mShareType = SHARE_QZONE;
                mShareParam.setTargetUrl(mShareParam.getTargetUrl() + "&type=2");
                break;
            case 2:
                mShareType = SHARE_WX;
                mShareParam.setTargetUrl(mShareParam.getTargetUrl() + "&type=1");
                break;
            case 3:
                mShareType = SHARE_WX_TIMELINE;
                mShareParam.setTargetUrl(mShareParam.getTargetUrl() + "&type=1");
                break;
            default:
                break;
        }
        // Reports the chosen SHARE_* code to the presenter before handing back the page to share.
        mPresenter.fetchShareRedPacket(mShareType);
        return mShareParam;
    }

    @Override
    public void onComplete(int way, int code) {
        // Code 200 toasts success and 202 toasts failure; for -234 the dialog text is chosen by
        // channel, 2 or 3 and 0 or 1, and no dialog appears for any other channel.
        switch (code) {
            case 200:
                showToast(R.string.share_success);
                break;
            case 202:
                showToast(R.string.share_failure);
                break;
            case -234:
                @StringRes int desRes = -1;
                switch (way) {
                    case 2:
                    case 3:
                        desRes = R.string.share_WX_not_install;
                        break;
                    case 0:
                    case 1:
                        desRes = R.string.share_QQ_not_install;
                        break;
                    default:
                        break;
                }
                if (desRes != -1) {
                    DialogHelper.showSingleButtonDialogResTitle(CompleteOrderDetailNewActivity.this, R.string.splash_txt_tip, getString(desRes), R.string.mytrip_app_ok, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int position) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    private int dp2px(int dp) {
        // Returns 0 if the conversion throws, so a failed conversion gives a zero size rather than
        // an error.
        int px = 0;
        try {
            px = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
        } catch (Exception e) {
            // 转换失败时返回 0
        }
        return px;
    }


    /**
     * 行程订单发生了变更，刷新详情状态。
     */
    class CompleteOrderDetailChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The post_pay case has no break: it sets the title and status 45 and then falls into
            // the rating cases, so a payment also triggers a refetch with the new status.
            switch (intent.getAction()) {
                case "post_pay":
                    setTitle(getString(R.string.mytrip_current_trip_over));
                    tripDataStatus = 45;
                case "several_days_child_order_evaluation":
                case "daily_child_order_evaluation":
                case "normal_order_evaluation":
                    // Refetches with the false flag, unlike the initial load, and hides the
                    // panel's bottom button.
                    mPresenter.fetchData(false, orderType, tripDataStatus + "", bookingDate);
                    mCompletOrderInfoView.setBottomBtnDisp(false);
                    break;
                default:
                    break;
            }
        }
    }

    private void registerOrderChange() {
        // Reuses the receiver instance so the one passed to unregisterReceiver is the same one
        // that was registered.
        if (mCompleteOrderDetailChangeBroadcast == null) {
            mCompleteOrderDetailChangeBroadcast = new CompleteOrderDetailChangeBroadcast();
        }
        IntentFilter intentFilter = new IntentFilter();

        // These four actions are the ones handled in CompleteOrderDetailChangeBroadcast.onReceive.
        intentFilter.addAction("several_days_child_order_evaluation");
        intentFilter.addAction("daily_child_order_evaluation");
        intentFilter.addAction("normal_order_evaluation");
        intentFilter.addAction("post_pay");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCompleteOrderDetailChangeBroadcast, intentFilter);
    }

    private void unregisterOrderChange() {
        // Uses the same local broadcast manager as registerOrderChange.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCompleteOrderDetailChangeBroadcast);
    }

    @Override
    public void updateFloatTipsUI(FloatTipData tipData) {
        // A null tip hides the whole banner.
        if (tipData == null) {
            mRlFloatTip.setVisibility(View.GONE);
        } else {
            mRlFloatTip.setVisibility(View.VISIBLE);
            // The icon's final visibility depends on iconUrl: empty hides it, otherwise it is
            // shown and loaded without transforms.
            mIvTip.setVisibility(tipData.iconVisibility);
            if (TextUtils.isEmpty(tipData.iconUrl)) {
                mIvTip.setVisibility(View.GONE);
            } else {
                mIvTip.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.dontTransform();
                GlideImageLoader.load(getContext(), tipData.iconUrl, mIvTip, requestOptions);
            }
            // Text, arrow and close button come straight from the tip data.
            mTvTipContent.setText(tipData.content);
            mIvRightArrow.setVisibility(tipData.arrowVisibility);
            mIvClose.setVisibility(tipData.closeVisibility);
        }
    }
}
