/*
 * Displays the breakdown of a fee response passed in through the launch Bundle. start packs the
 * response, city id, entry type and service type, and parseBundle unpacks them. initData sets the
 * title and the rule-link visibility by entry type and resolves the city name. loadData then hands
 * the response to the presenter for the header and feeds its detail rows to a RecyclerView. The
 * city name is read only when the fee-rules web page is opened. A throttled tap on the tag icon
 * shows a bubble popup, and other clicks open that rules page.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.feedetail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.ArrowPosition;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.BubblePopup;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AdaptiveLinearLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverEstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.adapter.RpFeeDetailAdapter;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *计价详情界面
 */

public class FeeDetailRpDriverActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener,FeeDetailContract.FeeDetailView {

  public static final String RP_DRIVER_FEE = "fee";
  public static final String IS_FROM_TRIP = "isFromTrip"; // 计价详情界面的启动类型，预估费用页面进入还是是行程中页进入
  public static final String CITY_ID = "cityid";
  public static final String SERVICE_TYPE = "service_type";
  public static final int FEE_DETAIL_TYPE_CONSTANT_FROM_ESTIMATEFEE = 1;// 从预估费用页面进入
  public static final int FEE_DETAIL_TYPE_CONSTANT_FROM_CURRENT_TRIP = 2;// 从行程中页面进入
  public static final int FEE_DETAIL_TYPE_CONSTANT_FROM_HISTROY_TRIP = 3;// 从历史订单详情页进入
  private RecyclerView mRecyclerView;

  private FeeDetailRpDriverPresent mFeeDetailPresenter;
  private ImageView estimateFeeTagView;
  /**
   * Fee response from the Bundle; when it is null, loadData shows the failed state.
   */
  private RpDriverEstimateFeeResponse mFeeInfo;
  /**
   * One of the three FEE_DETAIL_TYPE constants, or 0 when the extra is missing. initData routes 0
   * through the city request and the history branch.
   */
  private int mFeeDetailType;
  private TextView mMessageMile; //! 预估里程
  private TextView mFeeMessaggTime; //! 预估乘车时间
  private TextView mFeeTotal;
  private String mCityId; //! 城市Id
  private String mCityName; //! 城市名称
  private TextView mServiceTypeText;
  private int mSeriviceType;

  private BubblePopup mPaxPopupWindow;
  private RpFeeDetailAdapter mRpFeeDetailAdapter;

  private LoadingLayout mLoadingLayout;
  private TextView mMFeeRuls;

  /**
   * @param feeDetailType 计价详情界面的启动类型
   */
  public static void start(Context context,RpDriverEstimateFeeResponse response, String cityId, int feeDetailType,int serviceType,
      boolean finishActivity) {
    // Keys here must match those read in parseBundle. The response travels as a Parcelable, so its
    // write and read order decides what arrives.
    Bundle bundle = new Bundle();
    bundle.putString(CITY_ID, cityId);
    bundle.putParcelable(RP_DRIVER_FEE,response);
    bundle.putInt(IS_FROM_TRIP, feeDetailType);
    bundle.putInt(SERVICE_TYPE, serviceType);
    ActivityLauncher.start(context, FeeDetailRpDriverActivity.class,
        finishActivity, bundle);
  }

  @Override protected int getInnerLayoutResId() {
    return R.layout.fee_about_rp_driver;
  }

  @Override protected void findViews() {
    mMessageMile = (TextView) findViewById(R.id.rp_fee_about_message_mile);
    mRecyclerView = (RecyclerView) findViewById(R.id.rp_fee_about_rv_detail);
    mFeeTotal = (TextView) findViewById(R.id.rp_fee_about_the_total);
    estimateFeeTagView = (ImageView) findViewById(R.id.rp_estimate_fee_tag_view);
    mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    mMFeeRuls = (TextView) findViewById(R.id.rp_fee_ruls);
    mFeeMessaggTime = (TextView) findViewById(R.id.rp_fee_about_message_time);
    mServiceTypeText = (TextView) findViewById(R.id.service_type_text);
  }

  /**
   * With a null Bundle the fields keep their defaults: mFeeInfo and mCityId are null, and both
   * ints are 0.
   */
  @Override protected void parseBundle(@Nullable Bundle bundle) {
    if (bundle != null) {
      mFeeInfo = bundle.getParcelable(RP_DRIVER_FEE);
      mFeeDetailType = bundle.getInt(IS_FROM_TRIP);
      mCityId = bundle.getString(CITY_ID);
      mSeriviceType = bundle.getInt(SERVICE_TYPE);
    }
  }

  @Override protected void initObjects() {
    mFeeDetailPresenter = new FeeDetailRpDriverPresent(this);

  }

  @Override protected void initData() {
    if (mFeeDetailType != FEE_DETAIL_TYPE_CONSTANT_FROM_ESTIMATEFEE) { // 从行程需要请求城市接口
      // Asynchronous; mCityName stays null until a response arrives and passes the checks in
      // handleCityResponse.
      fetCityName();
    } else {
      // From the estimate page the name comes at once from the local city lookup by id.
      mCityName = CityQuery.getCityNameById(mCityId);
    }

    TopBarLeftBackAndRightTextAdapter topBarAdapter =
        new TopBarLeftBackAndRightTextAdapter(this);
    // Current trip: estimate title, visible rules link and no right-side top bar text.
    if (mFeeDetailType == FEE_DETAIL_TYPE_CONSTANT_FROM_CURRENT_TRIP) {
      setTitle(getString(R.string.replace_driver_estimate_txt_fee_estimate));
      mMFeeRuls.setVisibility(View.VISIBLE);
    } else if (mFeeDetailType == FEE_DETAIL_TYPE_CONSTANT_FROM_ESTIMATEFEE) { // 预估费用
      // Only this entry gets the right-side text; setListener routes the top bar's right click to
      // onClick.
      topBarAdapter.setRightTextStr(getString(R.string.estimate_txt_fee_introduce));
      setTitle(getString(R.string.replace_driver_estimate_txt_fee_estimate1));
      mMFeeRuls.setVisibility(View.GONE);
    } else {
      // History detail and any unrecognized type land here. INVISIBLE hides the tag icon but keeps
      // its space in the layout.
      mMFeeRuls.setVisibility(View.VISIBLE);
      estimateFeeTagView.setVisibility(View.INVISIBLE);
      setTitle(getString(R.string.replace_driver_estimate_txt_fee_detail));
    }
    mServiceTypeText.setText(TripDataStatus.getServiceType(mSeriviceType));
    mTopbarView.setAdapter(topBarAdapter);
    // Runs after the title setup; the reload button calls it again.
    loadData();
  }

  private void fetCityName() {

    HttpParams params = new HttpParams();
    params.put("cityId", mCityId);
    PaxOk.get(ApiUrls.edaiOpenCityListUrl()).params(params)
        .execute(new HttpJsonDataCallback(getContext()) {
          @Override public void onSuccess(HttpJSONData result, Call call, Response response) {
            handleCityResponse(result, call, response);
          }

          public void handleCityResponse(HttpJSONData data, Call call, Response response) {
            // On a missing body or result, the city name keeps its previous value.
            if (data == null || data.getResult() == null) {
              return;
            }
            JSONObject result = data.getResult();
            int code = result.optInt("code");
            String cityName = result.optString("cityname");
            // Accepts the name only when code is 0 and cityname is non-empty. optInt returns 0 for
            // a missing code, so a body with only a cityname also passes.
            if (code == 0 && !TextUtils.isEmpty(cityName)) {
              mCityName = cityName;
            }
          }
        });
  }


  private void loadData() {
    // No request is made here because the fee data is already in memory, so loading ends at once
    // with stop or fail.
    mLoadingLayout.startLoading();
    if (mFeeInfo == null) {
      // mFeeInfo is set only in parseBundle, so pressing reload repeats this same failure.
      mLoadingLayout.failedLoading();
    } else {
      mLoadingLayout.stopLoading();
      // The presenter fills the total, distance and time through this activity's FeeDetailView
      // methods before the list is built.
      mFeeDetailPresenter.initHeader(mFeeInfo);
      initRecyclerView();
    }
  }

  private void initRecyclerView() {
    // The adapter wraps the response's own feeDetail list; each reload builds a new adapter over
    // that same list.
    mRpFeeDetailAdapter = new RpFeeDetailAdapter(mFeeInfo.data.feeDetail);
    AdaptiveLinearLayoutManager layoutManager = new AdaptiveLinearLayoutManager(this);
    layoutManager.setOrientation(OrientationHelper.VERTICAL);
    layoutManager.setSmoothScrollbarEnabled(true);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mRpFeeDetailAdapter);
    mRpFeeDetailAdapter.expandAll();
  }

  @Override protected void setListener() {
    // The top bar right text and the rules link both reach onClick's default branch, which opens
    // the rules page.
    mTopbarView.setOnRightClickListener(this);
    mMFeeRuls.setOnClickListener(this);
    // Retries the in-memory load, not a network call.
    mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadData();
      }
    });
    // Tag icon taps go through RxBinding with throttleFirst, so only the first tap in each
    // one-second window reaches onClick on the main thread.
    RxView.clicks(estimateFeeTagView)
        .throttleFirst(1L, TimeUnit.SECONDS)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1<Void>() {
          @Override public void call(Void aVoid) {
            onClick(estimateFeeTagView);
          }
        });
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rp_estimate_fee_tag_view:
        showPopupBubble(estimateFeeTagView);
        break;
      default:
        // Builds the rules URL as the price endpoint path plus city and priceSource=0 query
        // parameters. appendQueryParameter encodes the city name, while encodedPath takes the
        // endpoint as already encoded.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(ApiUrls.edaijiaPriceUrl());
        builder.appendQueryParameter("city", mCityName);
        builder.appendQueryParameter("priceSource", "0");
        WebViewActivity.start(this, builder.toString(),
            getString(R.string.estimate_txt_fee_introduce), false);
        break;
    }
  }

  private void showPopupBubble(View view) {
    // Built once on first use. Afterwards an existing popup is dismissed first, so each tap shows
    // one popup re-anchored to the view.
    if (mPaxPopupWindow == null) {
      mPaxPopupWindow = new BubblePopup.Builder(this,
          R.layout.fee_detail_bubble_layout, "")
          .setArrowPosition(new ArrowPosition(0, 2))
          .setCancelOnTouchOutside(true)
          .setPaddingAll(40)
          .build();
    } else {
      mPaxPopupWindow.dismiss();
    }
    mPaxPopupWindow.show(view);
  }

  @Override public void notifyMessageMile(String distance, String time) {
    mMessageMile.setText(distance);
    mFeeMessaggTime.setText(time);
    // Hides the time line when the estimate time is null or empty; setMileGone sets the distance
    // view's visibility separately.
    mFeeMessaggTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
  }

  @Override
  public void setMileGone(boolean visible) {
    // Shows the distance view when the argument is true and removes it from the layout otherwise.
    // The presenter passes whether a distance string exists.
    mMessageMile.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override public void notifyFeeTotal(String totalFee) {
    // A null total is shown as an empty string.
    mFeeTotal.setText(totalFee == null ? "" : totalFee);
  }
}
