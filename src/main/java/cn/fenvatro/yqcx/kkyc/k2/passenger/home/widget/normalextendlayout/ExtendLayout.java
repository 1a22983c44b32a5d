/*
 * Home-screen banner widget that shows a tip with a remote image, routes clicks to a presenter and
 * starts order-related screens when the presenter asks. It also builds red packet share content
 * for ShareManager, and reports share results with toasts or a dialog. A Wi-Fi hint is shown at
 * most once per day. setPresenter must be called before any click or share callback, because the
 * field starts null and every banner click handler and getShareContent use it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.DriverRateNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.RedPackageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.ToPayOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.PostPayNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareManager;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtendLayout extends LinearLayout implements ExtendContract.View2, ShareManager.ShareCallback {
    /**
     * Share type codes passed to the presenter's fetchShareRedPacket, chosen in getShareContent
     * from the platform index.
     */
    private static final int SHARE_WX = 0x16;
    private static final int SHARE_WX_TIMELINE = 0x17;
    private static final int SHARE_QZONE = 0x19;
    private static final int SHARE_QQ = 0x18;
    private LinearLayout mExtendLayoutRl;
    private ImageView mExtendImg;
    private LinearLayout mExtendClose;
    private LinearLayout mExtendArrow;
    private LinearLayout mLLOpenWIfi;
    private LinearLayout mLLCloseWifi;
    /**
     * Construction context; share creation needs it to be an AppCompatActivity, and the toasts use
     * it.
     */
    private Context mContext;
    private TextView mExtendTv;
    private ExtendContract.Presenter mPresenter = null;
    private ShareManager mShare;
    private ShareParamWebPage mShareParam;
    //记录分享类型
    private int mShareType = 0x00;

    public ExtendLayout(Context context) {
        super(context);
        initExtendView(context);
    }

    public ExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtendView(context);
    }

    public ExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initExtendView(context);
    }

    @TargetApi(21)
    public ExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initExtendView(context);
    }

    /**
     * Order matters: views must be looked up before listeners and elevation are set on them.
     */
    private void initExtendView(Context context) {
        mContext = context;
        initView(context);
        setLinsenter();
        initElevation();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.normal_extend_layout, this);
        mExtendImg = (ImageView) findViewById(R.id.home_normal_Extend_img);
        mExtendTv = (TextView) findViewById(R.id.home_normal_extend_tv);
        mExtendLayoutRl = (LinearLayout) findViewById(R.id.home_normal_Extend_layout);
        mExtendClose = (LinearLayout) findViewById(R.id.home_normal_point_red_img);
        mExtendArrow = (LinearLayout) findViewById(R.id.home_normal_point_trip_img);
        mLLOpenWIfi = (LinearLayout) findViewById(R.id.ll_open_wifi);
        mLLCloseWifi = (LinearLayout) findViewById(R.id.ll_close_wifi);
    }

    /**
     * The banner body and the arrow both trigger the presenter's jump, and the close control
     * closes the tab. Each hides the banner right after the presenter call. Closing the Wi-Fi hint
     * only hides it and stores nothing.
     */
    private void setLinsenter() {
        mExtendLayoutRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.jumpExtendType();
                mExtendLayoutRl.setVisibility(GONE);
            }
        });
        mExtendClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.closeShareTripTab();
                mExtendLayoutRl.setVisibility(GONE);
            }
        });
        mExtendArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.jumpExtendType();
                mExtendLayoutRl.setVisibility(GONE);

            }
        });
        mLLCloseWifi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLLOpenWIfi.setVisibility(GONE);

            }
        });
    }

    /**
     * Gives the banner and the Wi-Fi hint the same elevation from a dimension resource, through
     * ViewCompat so it works on older API levels.
     */
    private void initElevation() {
        ViewCompat.setElevation(mExtendLayoutRl, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLLOpenWIfi, getResources().getDimension(R.dimen.elevation));
    }


    public void setPresenter(ExtendContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Lifecycle observers are ignored: adding does nothing and removal reports false.
     */
    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {

    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return false;
    }

    /**
     * Each navigation method starts its screen from this view's context, passing false and null as
     * fixed arguments.
     */
    @Override
    public void showPostPay(String orderNo) {
        PostPayNewActivity.start(getContext(), orderNo, null, null, false);
    }

    @Override
    public void showMyTrip(String orderNo, String lv2Page) {
        MyTripListActivity.start(getContext(), lv2Page);
    }

    @Override
    public void showDriverRate(int serviceTypeId, String orderNo) {
        DriverRateNewActivity.start(getContext(), orderNo, serviceTypeId, false);

    }

    @Override
    public void showOrderPay(int serviceTypeId, String orderNo, String orderId) {
        ToPayOrderActivity.start(getContext(), orderNo, orderId, serviceTypeId, false);
    }

    @Override
    public void showCurrentTrip(String orderNo, String orderId, int serviceTypeId) {
        Logger.i("CurrentTrip", "ExtendLayout");
        CurrentTripActivty.start(getContext(), serviceTypeId, orderId, orderNo, false);

    }

    /**
     * The banner is shown before loading, so the tip appears while the image loads. dontTransform
     * asks Glide to apply no transformation to the image.
     */
    @Override
    public void showExtendLayout(String tip, String imgUrl) {
        mExtendLayoutRl.setVisibility(VISIBLE);
        mExtendTv.setText(tip);
        RequestOptions options = new RequestOptions();
        options.dontTransform();
        GlideImageLoader.load(getContext(), imgUrl, mExtendImg, options);
    }

    @Override
    public void hideExtendLayout() {
        mExtendLayoutRl.setVisibility(GONE);
    }

    /**
     * The close and arrow controls are mutually exclusive; each of these two methods shows one and
     * hides the other.
     */
    public void showExtendImgClose() {
        mExtendArrow.setVisibility(GONE);
        mExtendClose.setVisibility(VISIBLE);
    }

    @Override
    public void showExtendImgArrow() {
        mExtendArrow.setVisibility(VISIBLE);
        mExtendClose.setVisibility(GONE);
    }

    /**
     * ShareManager is created the first time this runs with it unset, and only if the context is
     * an AppCompatActivity. The web page param built here is kept for getShareContent, which later
     * adds a platform suffix to its target URL. The panel is opened with index 0 when isWx is true
     * and 1 otherwise.
     */
    @Override
    public void shareRedPacket(RedPackageResponse redPackageResponse, boolean isWx) {
        if (mShare == null) {
            if (mContext != null && mContext instanceof AppCompatActivity) {
                mShare = ShareManager.create((AppCompatActivity) mContext, this);
            }
        }
        if (redPackageResponse != null) {
            mShareParam = new ShareParamWebPage(redPackageResponse.openTitle, redPackageResponse.openSubTitle, redPackageResponse.openUrl);
            mShareParam.setThumb(new ShareImage(redPackageResponse.pictureUrl));
            mShare.showRedPacketWithTitles(isWx ? 0 : 1, redPackageResponse.shareUrl, redPackageResponse.title, redPackageResponse.subTitle);
        }
    }

    /**
     * Tracks the hint in the config preferences: openTime holds the last date text written, and
     * isShowWifi says whether the same-day hint may still show. Network type 1 hides the hint and
     * writes nothing. On first run both keys default to today and true, so the hint shows and the
     * flag becomes false; later calls that day hide it. On a new day the hint shows and openTime
     * moves to today, but the flag stays false, so further calls that same day hide it.
     */
    @Override
    public void showWifi() {
        // The date pattern comes from a string resource, so comparing formatted strings compares
        // dates at that pattern's granularity.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getContext().getString(R.string.user_info_data));
        String dateText = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        SharedPreferences config = getContext().getSharedPreferences("config", 0);
        String openTime = config.getString("openTime", dateText);
        boolean isShowWifi = config.getBoolean("isShowWifi", true);
        if (DeviceUtils.getNetworkType(getContext()) == 1) {
            mLLOpenWIfi.setVisibility(GONE);
        } else {
            //当前时间跟上次是否注册wifi为同一天
            if (openTime.equals(dateText)) {
                //是否显示提示wifi，当为true显示
                if (isShowWifi) {
                    mLLOpenWIfi.setVisibility(VISIBLE);
                    SharedPreferences.Editor edit = config.edit();
                    edit.putString("openTime", simpleDateFormat.format(new Date(System.currentTimeMillis())));
                    edit.putBoolean("isShowWifi", false);
                    // commit writes synchronously, so the cleared flag is stored before the method
                    // returns.
                    edit.commit();
                } else {
                    mLLOpenWIfi.setVisibility(GONE);
                }
            } else {
                mLLOpenWIfi.setVisibility(VISIBLE);
                SharedPreferences.Editor edit = config.edit();
                edit.putString("openTime", simpleDateFormat.format(new Date(System.currentTimeMillis())));

                edit.commit();
            }
        }
    }

    /**
     * ShareManager callback for the picked platform. Indices 0 and 1 select SHARE_QQ and
     * SHARE_QZONE and append type=2 to the target URL; 2 and 3 select SHARE_WX and
     * SHARE_WX_TIMELINE with type=1. Any other index keeps the previous type and URL. Example: a
     * target URL ending in ?id=7 shared with index 2 becomes ?id=7&type=1. The presenter is told
     * the chosen type before the param is returned.
     */
    @Override
    public BaseShareParam getShareContent(int platformId, ShareManager shareManager) {
        switch (platformId) {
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
        }
        mPresenter.fetchShareRedPacket(mShareType);
        return mShareParam;
    }

    /**
     * Status 200 shows a success toast and 202 a failure toast. -234 opens a dismiss-only dialog
     * whose message depends on the platform index, 0 or 1 versus 2 or 3. Other statuses do
     * nothing.
     */
    @Override
    public void onComplete(int platformIdWhat, int statusWhat) {

        switch (statusWhat) {
            case 202:
                Toast.makeText(mContext, R.string.share_failure, Toast.LENGTH_SHORT).show();
                break;
            case 200:
                Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
                break;
            case -234:
                // -1 marks an unmatched platform index; it stays unchanged for other indices, so
                // no dialog appears.
                String message = "-1";
                switch (platformIdWhat) {
                    case 0:
                    case 1:
                        message = ResourceUtils.getString(R.string.share_QQ_not_install);
                        break;
                    case 2:
                    case 3:
                        message = ResourceUtils.getString(R.string.share_WX_not_install);
                        break;
                }
                if (!"-1".equals(message)) {
                    DialogHelper.showSimpleDialogRes(getContext(), message,
                            R.string.app_know, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }

    }

    @Override
    public void onDismiss() {

    }


    public void setExtendLayoutVisible(int visible) {
        if (mExtendLayoutRl != null) {
            mExtendLayoutRl.setVisibility(visible);
        }
    }
    public void setWifiLayoutVisible(int visible) {
        if (mLLOpenWIfi != null) {
            mLLOpenWIfi.setVisibility(visible);
        }
    }

    /**
     * Visible means exactly VISIBLE: INVISIBLE, GONE and a null view all report false.
     */
    public boolean extendLayoutVisible() {
        return mExtendLayoutRl != null && mExtendLayoutRl.getVisibility() == VISIBLE;
    }
    public boolean wifiLayoutVisible() {
        return mLLOpenWIfi != null && mLLOpenWIfi.getVisibility() == VISIBLE;
    }
}
