/*
 * Shows a fare estimate screen: a car header, a total, trip time and distance, and an expandable
 * list of fee items. The static start methods pack the request into a Bundle, and parseBundle
 * reads it back. loadData then passes the estimate to FeeDetailNormalPresenter, which is built
 * with this activity as its view. The FeeDetailView callbacks below fill the header views, append
 * groups to mMultiList, which the adapter shares, and build mPriceUrl, the pricing page that the
 * top bar's right text opens in a web view. Tapping the estimate tag opens a bubble popup, with
 * taps throttled to one per second.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.ArrowPosition;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.BubblePopup;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.adapter.FeeDetailAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AdaptiveLinearLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * It implements OnClickListener, but in this code onClick is reached only from the throttled
 * subscription on the tag view.
 */
public class FeeDetailNormalActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener, FeeDetailContract.FeeDetailView {
    private boolean mIsChooseDriver;
    // 服务类型ID
    private int mServiceTypeId = 1;
    private String mCity;
    private CarTypeResponse.CarType mMyCar;
    /**
     * When this is null, loadData shows the failure state instead of the list.
     */
    private EstimateFeeResponse mFeeInfo;
    private FeeDetailNormalPresenter mFeeDetailNormalPresenter;
    private LoadingLayout mLoadingLayout;
    /**
     * Stays null until one of the three fee-total callbacks builds it, and the top-bar right click
     * passes whatever it holds at that moment.
     */
    private String mPriceUrl;

    /**
     * The keys written here must match those parseBundle reads; this overload passes a single car
     * and the carpool passenger count.
     */
    public static void start(Context context, boolean bookPerson, int serviceTypeId, String city, CarTypeResponse.CarType myCar, EstimateFeeResponse feeInfo, int carpoolNum) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChooseDriver", bookPerson);
        bundle.putInt("serviceType", serviceTypeId);
        bundle.putString("city", city);
        bundle.putParcelable("car", myCar);
        bundle.putParcelable("fee", feeInfo);
        bundle.putInt("carpoolNum",carpoolNum);
        ActivityLauncher.launch(context, FeeDetailNormalActivity.class, false, bundle);

    }
    /**
     * This overload stores the car list under "carTypeList"; parseBundle takes its first entry as
     * the car when "car" is absent, and the carpool count falls back to 0.
     */
    public static void start(Context context, boolean bookPerson, int serviceTypeId, String city, ArrayList<CarTypeResponse.CarType> myCar, EstimateFeeResponse feeInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChooseDriver", bookPerson);
        bundle.putInt("serviceType", serviceTypeId);
        bundle.putString("city", city);
        bundle.putParcelableArrayList("carTypeList", myCar);
        bundle.putParcelable("fee", feeInfo);
        ActivityLauncher.launch(context, FeeDetailNormalActivity.class, false, bundle);
    }

    private TextView mMessageTime, mMessageMile;
    private LinearLayout mLlMessage;
    private RecyclerView mRecyclerView;
    /**
     * Assigned only in initRecyclerView, so any callback that uses it must run after that call.
     */
    private FeeDetailAdapter mFeeDetailAdapter;
    private ImageView mCarIcon;
    private TextView mPrefix, mFeeTotal, mCarName;
    private TextView mTvCarTypeText;
    // 费用详情list
    private List<MultiItemEntity> mMultiList = new ArrayList<>();
    private ImageView estimateFeeTagView;
    // 拼车乘客数
    private int mCarpoolNum= 1;

    /**
     * @return layout
     */
    @Override
    protected int getInnerLayoutResId(){
        return R.layout.fee_about_normal;
    }

    /**
     * find view by id
     */
    @Override
    protected void findViews(){
        mMessageTime = (TextView) findViewById(R.id.fee_about_message_time);
        mMessageMile = (TextView) findViewById(R.id.fee_about_message_mile);
        mLlMessage = (LinearLayout) findViewById(R.id.fee_about_data_ll);
        mRecyclerView = (RecyclerView) findViewById(R.id.fee_about_rv_detail);
        mCarIcon = (ImageView) findViewById(R.id.bill_fee_about_ct_icon);
        mPrefix = (TextView) findViewById(R.id.tv_fee_amount_prefix);
        mFeeTotal = (TextView) findViewById(R.id.fee_about_the_total);
        mCarName = (TextView) findViewById(R.id.fee_about_car_type_name);
        mTvCarTypeText = (TextView) findViewById(R.id.fee_about_type);
        estimateFeeTagView = (ImageView) findViewById(R.id.estimate_fee_tag_view);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    /**
     * 解析传递过来的bundle参数
     * @param bundle
     */
    @Override
    protected void parseBundle(@Nullable Bundle bundle){
        // With a null bundle every field keeps its declared default, including service type 1 and
        // carpool count 1.
        if (bundle != null){
            mIsChooseDriver = bundle.getBoolean("isChooseDriver", false);
            mServiceTypeId = bundle.getInt("serviceType");
            mCity = bundle.getString("city");
            mMyCar = bundle.getParcelable("car");
            if (mMyCar == null) {
                ArrayList<CarTypeResponse.CarType> carTypeList = bundle.getParcelableArrayList("carTypeList");
                if (carTypeList != null && !carTypeList.isEmpty()) {
                    mMyCar = carTypeList.get(0);
                }
            }
            mFeeInfo = bundle.getParcelable("fee");
            mCarpoolNum = bundle.getInt("carpoolNum");
        }
    }

    /**
     * 初始化对象
     */
    @Override
    protected void initObjects(){
        // Built with this activity as its view, and it must exist before loadData runs.
        mFeeDetailNormalPresenter = new FeeDetailNormalPresenter(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(){
        setTitle(getString(R.string.estimate_txt_fee_estimate));
        TopBarLeftBackAndRightTextAdapter topBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        // For service type 34 the right-hand label is left unset.
        if(mServiceTypeId != 34){
            topBarAdapter.setRightTextStr(getString(R.string.estimate_txt_fee_introduce));
        }
        mTopbarView.setAdapter(topBarAdapter);
        loadData();

    }

    private void loadData(){
        // The loading state is entered and left within this one call, because all the setup below
        // runs synchronously.
        mLoadingLayout.startLoading();
        // Runs before the null check so the service label is set even when loading fails.
        initCarTypeText();
        // Without an estimate there is nothing to show; the failure view's reload button calls
        // this method again.
        if(mFeeInfo == null){
            mLoadingLayout.failedLoading();
        }else{
            mLoadingLayout.stopLoading();
            // initDataList, initOtherList and initHeader run before the adapter exists and
            // initInfo runs after it, so only initInfo may rely on mFeeDetailAdapter.
            mFeeDetailNormalPresenter.initDataList(mFeeInfo);
            mFeeDetailNormalPresenter.initOtherList(mMyCar,mCarpoolNum);
            mFeeDetailNormalPresenter.initHeader(mMyCar, mIsChooseDriver, mServiceTypeId);
            initRecyclerView();
            mFeeDetailNormalPresenter.initInfo(mServiceTypeId, mIsChooseDriver);
        }
    }

    private void initCarTypeText() {
        // Maps the service type id to its label; an id with no case, such as 34, leaves the text
        // unchanged.
        switch (mServiceTypeId) {
            // 即时用车
            case 1:
                mTvCarTypeText.setText(getString(R.string.service_type_normal));
                break;
            // 预约用车
            case 2:
                mTvCarTypeText.setText(getString(R.string.service_type_order));
                break;
            // 接机
            case 3:
                mTvCarTypeText.setText(getString(R.string.service_type_airport_reception));
                break;
            // 送机
            case 5:
                mTvCarTypeText.setText(getString(R.string.service_type_airport_send));
                break;
            // 接站
            case 11:
                mTvCarTypeText.setText(getString(R.string.service_type_train_reception));
                break;
            // 送站
            case 12:
                mTvCarTypeText.setText(getString(R.string.service_type_train_send));
                break;
            case 10:
                mTvCarTypeText.setText(getString(R.string.service_type_several_days));
                break;
            // 日租
            case 6:
                mTvCarTypeText.setText(getString(R.string.service_type_daily));
                break;
            // 半日租
            case 7:
                mTvCarTypeText.setText(getString(R.string.service_type_half_daily));
                break;
            //替代司机
            case 40:
                mTvCarTypeText.setText(getString(R.string.service_type_replace_driver));
                break;
            // Ids 46 and 47 share one label.
            case 46:
            case 47:
                mTvCarTypeText.setText(getString(R.string.service_type_travel_around));
                break;
            // 无障碍
            case 37:
                mTvCarTypeText.setText(getString(R.string.service_type_barrier_free));
                break;
            case 15:
                mTvCarTypeText.setText(getString(R.string.service_type_szhk));
                break;
            case 16:
                mTvCarTypeText.setText(getString(R.string.service_type_hksz));
                break;
            case 17:
                mTvCarTypeText.setText(getString(R.string.service_type_zham));
                break;
            case 18:
                mTvCarTypeText.setText(getString(R.string.service_type_amzh));
                break;
            default:    // 其他服务类型
                break;
        }
    }
    private void initRecyclerView() {
        // The adapter gets the same list instance the callbacks append to, so later additions
        // appear once the adapter is told its data changed.
        mFeeDetailAdapter = new FeeDetailAdapter(mMultiList, mServiceTypeId);
        AdaptiveLinearLayoutManager layoutManger = new AdaptiveLinearLayoutManager(this);
        layoutManger.setOrientation(AdaptiveLinearLayoutManager.VERTICAL);
        layoutManger.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManger);
        mRecyclerView.setAdapter(mFeeDetailAdapter);
        // Opens every group so sub-fee rows show without a tap.
        mFeeDetailAdapter.expandAll();
    }

    /**
     * 设置所有控件的listeners
     */
    @Override
    protected void setListener(){
        // Opens mPriceUrl in a web page titled with the fee-introduction string, and reports a
        // click event whose code joins the service type with a fixed suffix.
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(FeeDetailNormalActivity.this, mPriceUrl,
                        getString(R.string.estimate_txt_fee_introduce), false);
                EventTracker.reportClick(FeeDetailNormalActivity.this, OrderCodes.getCodeWithSuffix(mServiceTypeId, "088"));
            }
        });
        // throttleFirst keeps the first tap in each one-second window: taps at 0 ms and 600 ms
        // open the bubble once, and a tap at 1200 ms opens it again. Results are delivered on the
        // main thread because the popup touches views.
        RxView.clicks(estimateFeeTagView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        onClick(estimateFeeTagView);
                    }
                });
        // Reruns the whole load path, including the presenter calls.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the estimate tag id is handled, and any other view is ignored.
        switch (view.getId()) {
            case R.id.estimate_fee_tag_view:
                showPopupBubble(estimateFeeTagView);
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and kept for reuse.
     */
    private BubblePopup mPaxPopupWindow;
    private void showPopupBubble(View view) {
        if (mPaxPopupWindow == null) {
            mPaxPopupWindow = new BubblePopup.Builder(this, R.layout.fee_detail_bubble_layout, "")
                    .setArrowPosition(new ArrowPosition(0, 2))
                    .setCancelOnTouchOutside(true)
                    .setPaddingAll(40)
                    .build();
        } else {
            // An existing bubble is dismissed first so that a second tap shows it again at the
            // anchor instead of over the open one.
            mPaxPopupWindow.dismiss();
        }
        mPaxPopupWindow.show(view);
    }

    @Override
    public void notifyCarName(String name) {
        mCarName.setText(name);
    }

    @Override
    public void notifyCarIcon(String iconUrl) {
        RequestOptions options = new RequestOptions();
        // Uses the same drawable for placeholder and error, so a failed load keeps the default car
        // image.
        options.placeholder(R.drawable.selecte_car_type_default)
                .error(R.drawable.selecte_car_type_default);
        GlideImageLoader.load(this, iconUrl, mCarIcon, options);
    }

    @Override
    public void notifyMessageTime(String time) {
        // Produces the label, then the time, then a trailing comma, e.g. label + "25 min" + ",".
        mMessageTime.setText(SpanTextBuilder.create(getString(R.string.estimate_txt_drive)).append(time).append(",").build());
    }

    @Override
    public void notifyMessageMile(String distance, int mileInt) {
        // The unit depends on mileInt, not on the distance text: 850 picks the metre string, and
        // 1000 or more picks the mile string. The view is made visible here because setMileGone
        // hides it.
        mMessageMile.setText(SpanTextBuilder.create(getString(R.string.estimate_txt_tirp))
                .append(distance).append((mileInt < 1000) ? getString(R.string.estimate_txt_metre) : getString(R.string.estimate_txt_mile)).build());
        mMessageMile.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTimeGone(){
        mMessageTime.setVisibility(View.GONE);
    }

    @Override
    public void setMileGone(){
        mMessageMile.setVisibility(View.GONE);
    }

    @Override
    public void setTypeGone(){
        mTvCarTypeText.setVisibility(View.GONE);
    }

    @Override
    public void notifyCoupon(boolean isAmount){

    }

    @Override
    public void notifyFeeTotal(String prefix, String value) {
        // Unlike the pooling variant, this shows both the tag and the trip-message row.
        estimateFeeTagView.setVisibility(View.VISIBLE);
        mLlMessage.setVisibility(View.VISIBLE);
        mPrefix.setText(prefix);
        mFeeTotal.setText((value == null) ? "" : value);
        Uri.Builder uriBuilder = new Uri.Builder();
        // encodedPath takes the base URL plus the page as given, while appendQueryParameter
        // encodes each value; the result looks like
        // <base>app/priceApp.jsp?cityId=…&serviceId=1&type=1.
        uriBuilder.encodedPath(ApiUrls.carRestBaseUrl() + "app/priceApp.jsp");
        uriBuilder.appendQueryParameter("cityId", mCity);
        uriBuilder.appendQueryParameter("serviceId", String.valueOf(mServiceTypeId));
        // type is 2 when the stored "business" flag is true, and 1 otherwise.
        if (new BankCardChecker(getContext()).getBoolean("business")) {
            uriBuilder.appendQueryParameter("type", "2");
        } else {
            uriBuilder.appendQueryParameter("type", "1");
        }
        mPriceUrl = uriBuilder.toString();
    }

    @Override
    public void notifyPoolingFeeTotal(String prefix, String value, String groupId, String ruleId) {
        // INVISIBLE keeps the tag's space in the layout, while GONE collapses the trip-message
        // row.
        estimateFeeTagView.setVisibility(View.INVISIBLE);
        mLlMessage.setVisibility(View.GONE);
        mPrefix.setText(prefix);
        mFeeTotal.setText((value == null) ? "" : value);
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath("http://m.example/carpool/chargingStandard.html");
        uriBuilder.appendQueryParameter("cityId",mCity);
        uriBuilder.appendQueryParameter("serviceType", String.valueOf(mServiceTypeId));
        uriBuilder.appendQueryParameter("groupId", groupId);
        // riderNum comes from the carpool count passed at launch, which is 0 when the list-based
        // start overload was used.
        uriBuilder.appendQueryParameter("riderNum", String.valueOf(mCarpoolNum));
        uriBuilder.appendQueryParameter("isPing", "1");
        uriBuilder.appendQueryParameter("ruleId", ruleId);
        mPriceUrl = uriBuilder.toString();
    }

    @Override
    public void notifyTravelAroundFeeTotal(String prefix, String value, String groupId) {
        estimateFeeTagView.setVisibility(View.VISIBLE);
        mLlMessage.setVisibility(View.VISIBLE);
        mPrefix.setText(prefix);
        mFeeTotal.setText((value == null) ? "" : value);
        Uri.Builder uriBuilder = new Uri.Builder();
        // The page path comes from the estimate itself; mFeeInfo is read here, and loadData checks
        // it for null before calling the presenter. riderNum is fixed at 1 on this page.
        uriBuilder.encodedPath(mFeeInfo.estimatePriceState);
        uriBuilder.appendQueryParameter("serviceType", String.valueOf(mServiceTypeId));
        uriBuilder.appendQueryParameter("cityId", mCity);
        uriBuilder.appendQueryParameter("groupId", groupId);
        uriBuilder.appendQueryParameter("riderNum", "1");
        uriBuilder.appendQueryParameter("lineId", mFeeInfo.lineId);
        // Adds the current login token as a query parameter.
        uriBuilder.appendQueryParameter("token", LoginManager.getToken());
        mPriceUrl = uriBuilder.toString();
    }

    @Override
    public void notifyMultiList(FeeDetailInfoResponse feeInfoResponse) {
        // Appends without clearing, and the row appears only after notifyFeeDetailAdapter.
        mMultiList.add(feeInfoResponse);
    }

    @Override
    public void notifyFeeDetailAdapter() {
        // Expands again after the refresh so newly added groups also show their children.
        mFeeDetailAdapter.notifyDataSetChanged();
        mFeeDetailAdapter.expandAll();
    }

    /**
     * 隐藏行程预估信息
     */
    @Override
    public void hideServiceMsgLayout(){
        mLlMessage.setVisibility(View.GONE);
    }
}
