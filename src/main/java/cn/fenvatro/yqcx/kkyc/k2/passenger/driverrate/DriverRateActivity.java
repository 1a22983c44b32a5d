/*
 * Screen where a passenger rates a finished trip. The rating has two parts, one for the driver and
 * one for the platform, and each part has a star pick, toggled tags and free text. A caller starts
 * it with start, which stores the order number, the service type and, optionally, a driver id in a
 * bundle. parseBundle reads them back, and initObjects uses the service type to choose the bus
 * presenter or the regular presenter, so it depends on parseBundle having run first. The presenter
 * pushes data in through the view callbacks and reads the star, text and tag state back through
 * the getters when the passenger submits. The red-packet icon starts a share: share builds the
 * parameters, getShareContent tags the URL with the channel and asks the presenter for the red
 * packet, and onComplete reports the result.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RateDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter.RatePlatformAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverMsgResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverRateResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MyGridLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;

import java.util.ArrayList;
import java.util.List;

public class DriverRateActivity extends BaseTitleBarActivityWithUIStuff implements DriverRateContract.DriverPlatformRateView,
        ShareManager.ShareCallback {

    /**
     * Channel codes sent to fetchShareRedPacket. getShareContent maps ShareManager's channel index
     * 0..3 onto them.
     */
    private static final int SHARE_WX = 22;
    private static final int SHARE_WX_TIMELINE = 23;
    private static final int SHARE_QQ = 24;
    private static final int SHARE_QZONE = 25;

    private LinearLayout mRlEditDriver;
    private LinearLayout mRlEditPlatform;
    private ContainsEmojiEditText mEtDriver;
    private ContainsEmojiEditText mEtPlatform;
    private LinearLayout mLlHead;
    private LinearLayout mLlDriver;
    private LinearLayout mLlApp;
    private LoadingLayout mLoadingLayout;
    private RefreshStarLayout mRlDriver;// 司机星级容器
    private RefreshStarLayout mRlPlatform;//平台星级容器
    private TextView mTvRateInfo;
    private TextView mTvDriverRateName;
    private TextView mTvDriverRatePlate;
    private TextView mTvDriverRateCarType;
    private TextView mTvDriverRateColor;
    private TextView mTvPlatformRateText;
    private TextView mTvDriverRateText;
    private ImageView mIvDriverRateHead;
    private RecyclerView mRvDriverRate;// 司机评价标签
    private RecyclerView mRvPlatformRate;//平台评价标签
    private TextView mTvDriverRateLimit;//字数限制
    private TextView mTvPlatformRateLimit;//平台字数限制
    private ImageView mIvRedPacket;

    private RatePlatformAdapter mRatePlatformAdapter;
    private RateDriverAdapter mRateDriverAdapter;

    private TopBarLeftBackAndRightTextAdapter mTopBarAdapter;//title
    private DriverRatePresenter mDriverRatePresenter;
    private ShareManager mShare;// 分享
    private ShareParamWebPage mShareParam;// 分享内容

    /**
     * Stays empty when no bundle arrives. parseBundle replaces it with whatever the bundle holds,
     * and that is null if the key is missing.
     */
    private String mOrderNo = "";
    private int mServiceType;// 订单的服务类型
    /**
     * Comes from the bundle in the bus-trip launch. showDriverInfo overwrites it whenever a driver
     * response arrives. Submit does nothing while it is null or empty.
     */
    private String mDriverId;
    private static final String SHOW_RED_PACKET = "1";// 是否展示红包
    /**
     * These list instances are passed to the adapters when the adapters are built, and
     * setDriverAdapter and setPlatformAdapter refill them in place.
     */
    private List<DriverRateResponse> mDriverRate = new ArrayList<>();// 司机的标签内容
    private List<DriverRateResponse> mPlatformRate = new ArrayList<>();//平台的标签内容
    /**
     * Briefly holds the raw channel index, then the mapped SHARE_* code. It stays 0 until the
     * first share.
     */
    private int mShareType = 0;// 分享方式

    /**
     * @param context
     * @param orderNo     订单号
     * @param serviceType 服务类型
     * @param isFinishAll 是否finish所有的activity
     */
    public static void start(Context context, String orderNo, int serviceType, boolean isFinishAll){
        // Puts no driver id in the bundle, so mDriverId stays null until showDriverInfo fills it.
        // On a non-bus trip the driver is looked up by order number.
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.startActivity(context, DriverRateActivity.class, isFinishAll, bundle);
    }

    /**
     * Puts the driver id in the bundle as well. For bus trips initData looks the driver up by this
     * id and not by the order number.
     */
    public static void start(Context context, String orderNo, int serviceType, String driverId, boolean isFinishAll){
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putInt("serviceType", serviceType);
        bundle.putString("driverId", driverId);
        ActivityLauncher.startActivity(context, DriverRateActivity.class, isFinishAll, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_driver_rate;
    }

    @Override
    protected void findViews() {
        mEtDriver = (ContainsEmojiEditText) findViewById(R.id.driver_rate_edt_memo);
        mEtPlatform = (ContainsEmojiEditText) findViewById(R.id.driver_rate_edt_memo_platform);
        mRlEditDriver = (LinearLayout) findViewById(R.id.driver_rate_rl_edt);
        mRlEditPlatform = (LinearLayout) findViewById(R.id.driver_rate_rl_edt_platform);
        mRlDriver = (RefreshStarLayout) findViewById(R.id.driver_rate_ll_container);
        mRlPlatform = (RefreshStarLayout) findViewById(R.id.driver_rate_ll_platform_container);
        mIvDriverRateHead = (ImageView) findViewById(R.id.driver_rate_iv_head);
        mTvDriverRateName = (TextView) findViewById(R.id.driver_rate_tv_name);
        mTvDriverRateCarType = (TextView) findViewById(R.id.driver_rate_tv_car_type);
        mTvDriverRateColor = (TextView) findViewById(R.id.driver_rate_tv_car_color);
        mTvDriverRatePlate = (TextView) findViewById(R.id.driver_rate_tv_plate);
        mTvRateInfo = (TextView) findViewById(R.id.driver_rate_tv_warn);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTvDriverRateText = (TextView) findViewById(R.id.driver_rate_tv_lvl);
        mTvPlatformRateText = (TextView) findViewById(R.id.driver_rate_tv_platform_lvl);
        mRvDriverRate = (RecyclerView) findViewById(R.id.driver_rate_gv);
        mRvPlatformRate = (RecyclerView) findViewById(R.id.driver_rate_gv_platform);
        mTvDriverRateLimit = (TextView) findViewById(R.id.driver_rate_tv_count);
        mTvPlatformRateLimit = (TextView) findViewById(R.id.driver_rate_tv_count_platform);
        mIvRedPacket = (ImageView) findViewById(R.id.driver_rate_red_package);
        mLlHead = (LinearLayout) findViewById(R.id.driver_rate_ll_head);
        mLlDriver = (LinearLayout) findViewById(R.id.driver_rate_ll_driver);
        mLlApp = (LinearLayout) findViewById(R.id.driver_rate_ll_app);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // Without a bundle, the order number stays "", the service type is 0 and the driver id is
        // null.
        if (bundle != null) {
            mOrderNo = bundle.getString("orderNo");
            mServiceType = bundle.getInt("serviceType");
            mDriverId = bundle.getString("driverId");
        }
    }

    @Override
    protected void initObjects() {
        mTopBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        // Only the bus presenter receives the driver id. Both presenters get the order number and
        // the service type.
        if (TripDataStatus.isBusTrip(mServiceType)){
            mDriverRatePresenter = new BusDriverRatePresenter(this, mOrderNo, mServiceType, mDriverId);
        }else {
            mDriverRatePresenter = new DriverRatePresenter(this, mOrderNo, mServiceType);
        }
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.driver_rate_text));
        mTopbarView.setAdapter(mTopBarAdapter);
        mTopBarAdapter.setRightTextStr(getString(R.string.driver_rate_submit));
        // Posted to the top bar so the color is applied after the adapter's views exist. The null
        // check skips the work when the bar has no right view.
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                TextView rightView = (TextView) mTopbarView.getRightView();
                if (rightView != null) {
                    rightView.setTextColor(ContextCompat.getColor(getContext(), R.color.vc8161d));
                }
            }
        });

        ViewCompat.setElevation(mLlHead, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLlDriver, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mLlApp, getResources().getDimension(R.dimen.elevation));

        // Bus trips look the driver up by driver id, and all other trips by order number.
        if (TripDataStatus.isBusTrip(mServiceType)){
            mDriverRatePresenter.getDriverInfo(mDriverId);
        }else {
            mDriverRatePresenter.getDriverInfo(mOrderNo);
        }
        mDriverRatePresenter.initSpecialData(mOrderNo);
        mDriverRatePresenter.fetchRedPacket(mOrderNo);

        // This callback only tells the presenter the size. Unlike the tap handlers in setListener,
        // it does not redraw the stars here.
        mRlDriver.setRefreshStar(new RefreshStarLayout.RefreshStarListener() {
            @Override
            public void refresh(int size) {
                mDriverRatePresenter.refreshRate(size);
            }
        });
        mRlPlatform.setRefreshStar(new RefreshStarLayout.RefreshStarListener() {
            @Override
            public void refresh(int size) {
                mDriverRatePresenter.refreshPlatformRate(size);
            }
        });

        // Must run before setListener, because setListener registers tag-click listeners on both
        // adapters and would fail if they were still null.
        initRateAdapter();

    }

    /**
     * Creates each adapter once, bound to its shared list. Each grid has three columns.
     */
    private void initRateAdapter() {
        if (mRateDriverAdapter == null) {
            mRateDriverAdapter = new RateDriverAdapter(mDriverRate);
        }
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        // Space 0 leaves no bottom gap, so only the fixed 15 px side offsets from
        // SpaceItemDecoration apply.
        mRvDriverRate.addItemDecoration(new SpaceItemDecoration(0));
        mRvDriverRate.setLayoutManager(gridLayoutManager);
        mRvDriverRate.setAdapter(mRateDriverAdapter);

        if (mRatePlatformAdapter == null) {
            mRatePlatformAdapter = new RatePlatformAdapter(mPlatformRate);
        }
        MyGridLayoutManager gridLayoutManager1 = new MyGridLayoutManager(this, 3);
        mRvPlatformRate.addItemDecoration(new SpaceItemDecoration(0));
        mRvPlatformRate.setLayoutManager(gridLayoutManager1);
        mRvPlatformRate.setAdapter(mRatePlatformAdapter);

    }

    @Override
    protected void setListener() {
        // Retry runs initData again. That re-requests driver info, special data and the red
        // packet, and rebinds both grids.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // Each star's tag is its zero-based index, so tapping the third star sends 2 both to
        // refreshStar and to the presenter. The first five children of the star layout must exist,
        // and refreshStar casts them to ImageView.
        for (int i = 0; i < 5; i++) {
            mRlDriver.getChildAt(i).setTag(i);
            mRlDriver.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    refreshStar(tag);
                    mDriverRatePresenter.refreshRate(tag);
                }
            });
        }

        for (int i = 0; i < 5; i++) {
            mRlPlatform.getChildAt(i).setTag(i);
            mRlPlatform.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    refreshPlatformStar(tag);
                    mDriverRatePresenter.refreshPlatformRate(tag);
                }
            });
        }

        // Shows the current length over 120, so 37 characters reads "37/120". This listener only
        // updates the label; it does not cap the input.
        mEtDriver.setTextChangeListener(new ContainsEmojiEditText.TextChangeListener() {
            @Override
            public void onTextLengthChanged(int length) {
                mTvDriverRateLimit.setText(String.format("%s/120", String.valueOf(length)));
            }
        });

        mEtPlatform.setTextChangeListener(new ContainsEmojiEditText.TextChangeListener() {
            @Override
            public void onTextLengthChanged(int length) {
                mTvPlatformRateLimit.setText(String.format("%s/120", String.valueOf(length)));
            }
        });
        // Flips the checked flag on the item object itself. The presenter can read the selection
        // later through getRateDriverAdapter. The null check covers positions for which getItem
        // returns nothing.
        mRateDriverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DriverRateResponse item = mRateDriverAdapter.getItem(position);
                if (item != null) {
                    item.isChecked = !item.isChecked;
                    mRateDriverAdapter.notifyDataSetChanged();
                }
            }
        });

        mRatePlatformAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DriverRateResponse item = mRatePlatformAdapter.getItem(position);
                if (item != null) {
                    item.isChecked = !item.isChecked;
                    mRatePlatformAdapter.notifyDataSetChanged();
                }
            }
        });

        // Taps do nothing until a driver id is known, either from the bundle or from
        // showDriverInfo.
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mDriverId)){
                    return;
                }
                mDriverRatePresenter.onSubmit(mDriverId);
            }
        });
    }

    /**
     * 刷新Rate形态
     *
     * @param size 点击的size
     */
    private void refreshStar(int size) {
        // Fills stars 0 through size and empties the rest. For example, size 2 gives three full
        // stars and two empty ones.
        for (int i = 0; i < 5; i++) {
            if (i <= size) {
                ((ImageView) mRlDriver.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.full_star));
            } else {
                ((ImageView) mRlDriver.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.empty_star));
            }
        }
        // driverStarCount and isRateDriver return these two values. isAddStart is only ever set to
        // true in this class, so after the first tap the driver counts as rated.
        mRlDriver.mSize = size;
        mRlDriver.isAddStart = true;
        // The first rating reveals the comment box and the tag grid for the driver.
        if (mRlEditDriver.getVisibility() == View.GONE) {
            mRlEditDriver.setVisibility(View.VISIBLE);
        }
        if (mRvDriverRate.getVisibility() == View.GONE) {
            mRvDriverRate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 刷新Rate形态
     *
     * @param size 点击的size
     */
    private void refreshPlatformStar(int size) {
        // Same fill rule for the platform stars. For example, size 4 gives five full stars.
        for (int i = 0; i < 5; i++) {
            if (i <= size) {
                ((ImageView) mRlPlatform.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.full_star));
            } else {
                ((ImageView) mRlPlatform.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.empty_star));
            }
        }
        // platformStarCount and isRatePlatform return these two values.
        mRlPlatform.mSize = size;
        mRlPlatform.isAddStart = true;
        if (mRlEditPlatform.getVisibility() == View.GONE) {
            mRlEditPlatform.setVisibility(View.VISIBLE);
        }
        if (mRvPlatformRate.getVisibility() == View.GONE) {
            mRvPlatformRate.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showDriverInfo(DriverMsgResponse bean) {
        if (bean != null && bean.info != null) {
            // Concatenating with "" turns the numeric id into a string, so 1024 becomes "1024".
            // This replaces any id that came from the bundle.
            mDriverId = bean.info.driverId + "";
            RequestOptions options = new RequestOptions();
            // The image is shown through GlideImageTransform, and the default driver drawable is
            // used as a placeholder.
            options.transform(new GlideImageTransform(this)).placeholder(R.drawable.driver_default);
            GlideImageLoader.load(this, bean.info.photoSrct, mIvDriverRateHead, options);
            mTvDriverRateName.setText(bean.info.driverName);
            mTvDriverRatePlate.setText(bean.info.licensePlates);
            mTvDriverRateCarType.setText(bean.info.modelDetail);
            mTvDriverRateColor.setText(bean.info.color);
        }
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

    @Override
    public void setInfoVisible() {
        mTvRateInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInfo(String info) {
        mTvRateInfo.setText(info);
    }

    @Override
    public void showDriverRateText(String driverValuationText) {
        mTvDriverRateText.setText(driverValuationText);
    }

    @Override
    public void showPlatformRateText(String platformValuationText) {
        mTvPlatformRateText.setText(platformValuationText);
    }

    @Override
    public void setDriverAdapter(List<DriverRateResponse> driverList) {
        // mDriverRate is refilled with the same item references, but the adapter receives
        // driverList itself. Both hold the same objects, so tag toggles show up through either
        // list.
        mDriverRate.clear();
        mDriverRate.addAll(driverList);
        mRateDriverAdapter.setList(driverList);
        mRateDriverAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPlatformAdapter(List<DriverRateResponse> platformList) {
        // Same refill for the platform tags: mPlatformRate gets the same item references, and the
        // adapter gets platformList.
        mPlatformRate.clear();
        mPlatformRate.addAll(platformList);
        mRatePlatformAdapter.setList(platformList);
        mRatePlatformAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDriverRateLayout() {
        if (mRlEditDriver.getVisibility() == View.GONE) {
            mRlEditDriver.setVisibility(View.VISIBLE);
        }
        if (mRvDriverRate.getVisibility() == View.GONE) {
            mRvDriverRate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRedPacketIcon(String packageImgUrl, int rectHeight, int rectWidth) {
        // The icon becomes visible first. If ActivityUtils reports the activity is no longer
        // alive, the image load and the click binding are skipped, and the icon stays visible but
        // empty.
        mIvRedPacket.setVisibility(View.VISIBLE);
        if (ActivityUtils.isActivityAlive(this)) {
            // Width and height arrive in dp and are converted to pixels for the override size.
            // Tapping the icon asks the presenter to start a share.
            GlideHelper.with(this).asBitmap().override(dp2px(rectWidth), dp2px(rectHeight)).load(packageImgUrl).into(mIvRedPacket);
            mIvRedPacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDriverRatePresenter.share();
                }
            });
        }
    }

    /**
     * Any exception thrown by the conversion is swallowed, and the method returns 0 px.
     */
    private int dp2px(int dp) {
        int px = 0;
        try {
            px = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dp);
        } catch (Exception e) {
        }
        return px;
    }

    @Override
    public void showPlatformRateLayout() {
        if (mRlEditPlatform.getVisibility() == View.GONE) {
            mRlEditPlatform.setVisibility(View.VISIBLE);
        }
        if (mRvPlatformRate.getVisibility() == View.GONE) {
            mRvPlatformRate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True once a driver star has been tapped.
     */
    @Override
    public boolean isRateDriver() {
        return mRlDriver.isAddStart;
    }

    @Override
    public boolean isRatePlatform() {
        return mRlPlatform.isAddStart;
    }

    /**
     * After a tap this holds the zero-based index, so a five-star rating reads 4.
     */
    @Override
    public int driverStarCount() {
        return mRlDriver.mSize;
    }

    /**
     * Zero-based in the same way: the fifth platform star reads 4.
     */
    @Override
    public int platformStarCount() {
        return mRlPlatform.mSize;
    }

    /**
     * Returns the raw text; nothing is trimmed here.
     */
    @Override
    public String driverRateText() {
        return mEtDriver.getText().toString();
    }

    @Override
    public String platformRateText() {
        return mEtPlatform.getText().toString();
    }

    @Override
    public RateDriverAdapter getRateDriverAdapter() {
        return mRateDriverAdapter;
    }

    @Override
    public RatePlatformAdapter getRatePlatformAdapter() {
        return mRatePlatformAdapter;
    }

    /**
     * 设置提交的状态
     *
     * @param enable 是否可用
     */
    @Override
    public void setSubmitState(final boolean enable) {
        // Posted to the top bar, as in initData, so it runs after pending top-bar work. The right
        // view's enabled state is the only thing changed.
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                TextView rightView = (TextView) mTopbarView.getRightView();
                if (rightView != null) {
                    rightView.setEnabled(enable);
                }
            }
        });
    }

    @Override
    public void finishPage() {
        // The presenter is notified first. Then the order number is returned to the caller as a
        // RESULT_OK result, and only after that does the activity finish.
        mDriverRatePresenter.notifyOrder();
        setResult(RESULT_OK, new Intent().putExtra("orderNo", mOrderNo));
        finish();
    }

    @Override
    public void share(String title, String content, String shareUrl, String shareRedPackageId, String imgUrl, boolean isFullStar) {
        // The ShareManager is created once and reused. The share parameters are rebuilt on every
        // share() call, so the URL suffix appended by a previous getShareContent does not carry
        // over.
        if (mShare == null) {
            mShare = ShareManager.create(this, this);
        }
        mShareParam = new ShareParamWebPage(title, content, shareUrl);
        mShareParam.setThumb(new ShareImage(imgUrl));
        // A full-star rating passes position 0 to showRedPacket; any other rating passes 1.
        int position = isFullStar ? 0 : 1;
        mShare.showRedPacket(position, shareRedPackageId);
    }

    @Override
    public BaseShareParam getShareContent(int share, ShareManager shareManager) {
        // Index 0 maps to SHARE_QQ and 1 to SHARE_QZONE, both with &type=2. Index 2 maps to
        // SHARE_WX and 3 to SHARE_WX_TIMELINE, both with &type=1. For example, "…?id=9" becomes
        // "…?id=9&type=2" for index 0. Each call appends to the current URL, so a second call
        // before a new share() appends again. Any other index keeps the raw index as mShareType
        // and leaves the URL unchanged.
        mShareType = share;
        switch (share) {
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
        // The red packet is requested for every call, including an unmapped index. mShareParam
        // must already have been built by share(), or this line fails on null.
        mDriverRatePresenter.fetchShareRedPacket(mShareType, mOrderNo);
        return mShareParam;
    }

    @Override
    public void onComplete(int platform, int code) {
        // Code -234 picks a "not installed" message by platform: 0 and 1 get the QQ string, 2 and
        // 3 get the WeChat string. "-1" marks "no message", so any other platform shows no dialog.
        // Code 200 shows the success toast and 202 the failure toast; all other codes are ignored.
        switch (code) {
            case -234:
                String toastResource = "-1";
                switch (platform) {
                    case 0:
                    case 1:
                        toastResource = getString(R.string.share_QQ_not_install);
                        break;
                    case 2:
                    case 3:
                        toastResource = getString(R.string.share_WX_not_install);
                        break;
                    default:
                        break;
                }
                if (!"-1".equals(toastResource)) {
                    DialogHelper.showSimpleDialogRes(getContext(), toastResource, R.string.app_know,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
            case 200:
                showToast(R.string.share_success);
                break;
            case 202:
                showToast(R.string.share_failure);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is reset on dismiss, so mShareParam and mShareType keep their last values.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * Adds a fixed 15 px on the left and right of every grid cell, regardless of screen density.
     * The bottom gap comes from the constructor, and both grids pass 0.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 15;
            outRect.right = 15;
            outRect.bottom = space;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the length listeners that setListener attached to both edit boxes.
        mEtDriver.removeTextChangedListener();
        mEtPlatform.removeTextChangedListener();
    }
}
