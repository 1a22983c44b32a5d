/*
 * Turns a car query result into the car list shown by the view, then prices the car the user
 * picks. parsedData shows the list and distance tip and, when there are cars, has fillConfirmOrder
 * build mConfirmOrderBean from the trip details. itemClick copies the chosen car into that bean,
 * and requestBuyItNowPrice posts it for a price. On a reply with data the bean gets the server
 * estimate, discount and final price, and InterConfirmOrderActivity is started with it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.PreciseMath;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlBuyItNowResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlConfirmOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlMotorTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlQueryCarBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.adapter.IntlMotorTypeAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterConfirmOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class IntlSelectCarPresenter extends AbsPresenter<MotorTypeContract.MotorTypeView>
    implements MotorTypeContract.ConfirmOrderView {

  /**
   * Order under construction, shared by fillConfirmOrder, itemClick and the price callback; each
   * parsedData call that finds cars replaces it with a new one.
   */
  private IntlConfirmOrderBean mConfirmOrderBean;

  public IntlSelectCarPresenter(@NonNull MotorTypeContract.MotorTypeView view) {
    super(view);
  }

  /**
   * A missing response, data or car list leads to the empty view with the tip hidden.
   */
  public void parsedData(IntlQueryCarBean queryCarBean) {
    IntlMotorTypeResponse response = queryCarBean.mQueryCarBean;
    if (response == null || response.data == null) {
      mView.hideTimeAndDistance();
      mView.showEmpty();
    } else {
      IntlMotorTypeResponse.DataBean data = response.data;
      IntlMotorTypeResponse.DataBean.SuggestBean suggest = data.suggest;
      List<IntlMotorTypeInfo> list = data.carList;
      if (list != null && !list.isEmpty()) {
        // Type 27 never shows the tip; for other types it shows only when suggest is present and
        // its distanceTip is non-empty.
        if (27 == queryCarBean.mType || suggest == null) {
          mView.hideTimeAndDistance();
        } else {
          String text = suggest.distanceTip;
          if (!TextUtils.isEmpty(text)) {
            mView.showTimeAndDistance(text);
          } else {
            mView.hideTimeAndDistance();
          }
        }
        mView.showMotorType(list);
        // The order is built only when there are cars to pick from.
        fillConfirmOrder(queryCarBean);
      } else {
        mView.hideTimeAndDistance();
        mView.showEmpty();
      }
    }
  }

  /**
   * If no order exists yet, a blank one is made so the price request has something to read, though
   * it then lacks trip details such as type and city. A null item leaves the car fields unchanged,
   * and a price is still requested.
   */
  public void itemClick(IntlMotorTypeAdapter adapter, View view, int index) {
    IntlMotorTypeInfo info = adapter.getItem(index);
    if (mConfirmOrderBean == null) {
      mConfirmOrderBean = new IntlConfirmOrderBean();
    }
    if (info != null) { // 用选中的车型更新订单信息
      mConfirmOrderBean.mCarType = info.name;
      mConfirmOrderBean.mIcon = info.image;
      mConfirmOrderBean.mPrice = info.price;
      mConfirmOrderBean.mPassengerNum = info.seats;
      mConfirmOrderBean.mLuggageNum = info.baggage;
      mConfirmOrderBean.mPid = info.PID;
      mConfirmOrderBean.mCarTypeId = info.carTypeId;
      mConfirmOrderBean.mChannelsNum = info.channelsNum;
      mConfirmOrderBean.mBuyoutMark = info.priceMark;
      mConfirmOrderBean.languageVersion = info.languageVersion;
    }
    requestBuyItNowPrice();
  }

  /**
   * mConfirmOrderBean is read immediately, so it must be set first; itemClick makes sure it is.
   */
  public void requestBuyItNowPrice() {
    EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(
        mConfirmOrderBean.mType), getCarTypeLabel(mConfirmOrderBean.mType));
    HttpParams param = new HttpParams();
    // The list price is sent as text, so a price of 120 is sent as "120.0".
    param.put("estimateAmount", String.valueOf(mConfirmOrderBean.mPrice));
    param.put("customerId", LoginManager.getCurrentUser().getCustomerId());
    param.put("cityId", mConfirmOrderBean.mCityId);
    param.put("couponFlag", "3");
    param.put("carGroupId", String.valueOf(mConfirmOrderBean.mCarTypeId));
    param.put("serviceTypeId", String.valueOf(mConfirmOrderBean.mType));
    // bookingTime is the moment of the request, formatted to the minute, not the trip's
    // mBookingDate.
    param.put("bookingTime",
        DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
    PaxOk.post(ApiUrls.pickPriceUrl())
        .params(param)
        .execute(new JsonBeanCallback<IntlBuyItNowResponse>(getContext()) {
          @Override public void onAfter(IntlBuyItNowResponse o, Exception e) {
            handleBuyItNowError(o, e);
          }

          @Override public void onSuccess(IntlBuyItNowResponse o, Call call, Response response) {
            handleBuyItNowResponse(o, call, response);
          }

          @Override public void onBefore(BaseRequest request) {
            super.onBefore(request);
            showPDialog();
          }

          // Closes the progress dialog that onBefore opened, whatever the reply was.
          public void handleBuyItNowError(IntlBuyItNowResponse response, Exception e) {
            super.onAfter(response, e);
            closePDialog();
          }

          public void handleBuyItNowResponse(IntlBuyItNowResponse response, Call call, Response baseResponse) {
            // With no data the user sees only a toast and stays on this screen.
            if (response == null || response.data == null) {
              showToast(R.string.intl_buy_it_now_price_failed);
            } else {
              IntlBuyItNowResponse.DataBean data = response.data;
              double estimateAmount = data.estimateAmount;
              // The server estimate replaces the list price copied in itemClick and is the base
              // for the final price.
              mConfirmOrderBean.mPrice = estimateAmount;
              if (data.coupon != null) {
                double couponAmount = data.coupon.couponAmount;
                // Price after coupon, floored at 0; for example 80 minus a 100 coupon gives 0.
                // Without a coupon, mDiscount is 0 and mFinalPrice is the estimate.
                double priceAfter = PreciseMath.subtract(estimateAmount, couponAmount);
                mConfirmOrderBean.mDiscount = couponAmount;
                mConfirmOrderBean.mFinalPrice = priceAfter >= 0 ? priceAfter : 0;
              } else {
                mConfirmOrderBean.mDiscount = 0;
                mConfirmOrderBean.mFinalPrice = estimateAmount;
              }
              InterConfirmOrderActivity.start(getContext(), mConfirmOrderBean);
            }
          }
        });
  }

  /**
   * Expects mQueryCarBean.data to be non-null, which parsedData checks before calling.
   */
  private void fillConfirmOrder(@NonNull IntlQueryCarBean queryCarBean) {
    IntlMotorTypeResponse.DataBean data = queryCarBean.mQueryCarBean.data;
    mConfirmOrderBean = new IntlConfirmOrderBean();
    mConfirmOrderBean.mType = queryCarBean.mType;
    mConfirmOrderBean.mStartAddr = queryCarBean.mStartAddr;
    mConfirmOrderBean.mEndAddr = queryCarBean.mEndAddr;
    mConfirmOrderBean.mBookingDate = queryCarBean.mBookingDate;
    mConfirmOrderBean.mServiceRangeId = queryCarBean.mServiceRangeId;
    mConfirmOrderBean.mServiceRange = queryCarBean.mServiceRange;
    mConfirmOrderBean.mServiceDayId = queryCarBean.mServiceDayId;
    mConfirmOrderBean.mServiceDay = queryCarBean.mServiceDay;

    // Without a suggestion, duration, distance and tip keep the new bean's defaults.
    IntlMotorTypeResponse.DataBean.SuggestBean suggest = data.suggest;
    if (suggest != null) {
      mConfirmOrderBean.mDuration = suggest.cost;
      mConfirmOrderBean.mDistance = suggest.distance;
      mConfirmOrderBean.mDistanceTip = suggest.distanceTip;
    }
    String dLat = queryCarBean.mDepartLat;
    String dLng = queryCarBean.mDepartLon;
    String aLat = queryCarBean.mArriveLat;
    String aLng = queryCarBean.mArriveLon;
    // Coordinates are joined as "lat,lng", for example "31.2,121.4"; a null part becomes the text
    // "null".
    mConfirmOrderBean.mStartCoordinate = dLat + "," + dLng;
    mConfirmOrderBean.mEndCoordinate = aLat + "," + aLng;
    mConfirmOrderBean.mCityId = queryCarBean.mCityId;
    mConfirmOrderBean.mAirlineCode = queryCarBean.mAirportCode;
    mConfirmOrderBean.mAirlineNo = queryCarBean.mAirlineNo;
  }

  /**
   * Tracking label: one fixed car-selection label for service types 25, 26 and 27, and an empty
   * string for any other type.
   */
  private String getCarTypeLabel(int orderType) {
    String result = "";
    switch (orderType) {
      case 25:
      case 26:
      case 27:
        result = "选择车型";
        break;
      default:
        break;
    }
    return result;
  }
}
