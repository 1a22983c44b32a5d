/*
 * Drives the confirm-order screen for international rides from one IntlConfirmOrderBean. The
 * constructor pushes seat and luggage limits and fetches child and luggage tips.
 * parsedConfirmOrderBean fills in the service title, route or daily data, booking time and prices.
 * The name and phone change callbacks keep contact state and the submit button in step, and
 * placeOrder validates that state, reads the remaining fields from the view and posts the order.
 * Counts, contact fields and mServiceType are shared across calls, so requestRidingRules should
 * run after parsedConfirmOrderBean.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.SpanBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterChildAndLuggesRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlConfirmOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlNumberListResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlRidingRulesResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlSubmitOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.index.AreaCodeIndexActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class IntlConfirmOrderPresenter extends AbsPresenter<IntlConfirmOrderContract.IntlConfirmOrderView> {

    /**
     * Set only in parsedConfirmOrderBean; until then it stays 0, and requestRidingRules would send
     * that.
     */
    private int mServiceType;
    /**
     * Current counts sent with the order; the update methods change them, and only luggage is ever
     * clamped.
     */
    private int mAdultNum = 2;
    private int mChildrenNum = 0;
    private int mLuggageNum = 0;

    /**
     * The single contact name is required when languageVersion is not "2"; first and last names
     * are required when it is "2".
     */
    private String mContactsName;
    private String mContactsPhone;
    private String mFirstName;
    private String mLastName;

    private IntlConfirmOrderBean mConfirmOrderBean;

    /**
     * Compared against responseCode only in loadNumberList.
     */
    public static final int INTER_REQUEST_SUCCESS = 100000;

    /**
     * Pushes limits to the view and starts a network request during construction, so the view must
     * already accept calls here.
     */
    public IntlConfirmOrderPresenter(@NonNull IntlConfirmOrderContract.IntlConfirmOrderView view, IntlConfirmOrderBean confirmOrderBean) {
        super(view);
        mConfirmOrderBean = confirmOrderBean;
        updateMaxNumber();
        requestChildAndLuggage();
    }

    /**
     * Posts with no parameters and hands the children and luggage tip texts to the view. A null
     * result or null data shows nothing, and the progress dialog opened in onBefore is closed in
     * onAfter.
     */
    private  void requestChildAndLuggage() {
        HttpParams httpParams = new HttpParams();

        PostRequest request = PaxOk.post(ApiUrls.indexTipByOrderUrl());
        request.params(httpParams);

        request.execute(new JsonBeanCallback<InterChildAndLuggesRespone>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onSuccess(InterChildAndLuggesRespone result, Call call, Response response) {
                if (result != null){
                    InterChildAndLuggesRespone.DataBean data = result.data;
                    if (data != null) {
                        String childrens = data.childrens;
                        String luggages = data.luggages;
                        mView.isShowChildAndLuggage(childrens, luggages);
                    }
                }
            }

            @Override
            public void onAfter(InterChildAndLuggesRespone result, Exception e) {
                super.onAfter(result, e);
                closePDialog();
            }
        });
    }

    /**
     * Limits are derived from the bean's seat and luggage capacity. Example: 6 seats, luggage
     * capacity 4, 2 adults, 1 child gives max adults 6-1=5, max children 6-2=4 and max luggage
     * 6-1-2+4=7. A luggage count of 9 then drops to 7. Adult and child counts are passed through
     * unchanged.
     */
    public void updateMaxNumber() {
        int maxAdultNum = mConfirmOrderBean.mPassengerNum - mChildrenNum;
        int maxChildrenNum = mConfirmOrderBean.mPassengerNum - mAdultNum;
        // free seats can carry extra luggage
        int finalLuggageNum = mConfirmOrderBean.mPassengerNum - mChildrenNum - mAdultNum + mConfirmOrderBean.mLuggageNum;
        // Only lowers the luggage count, so freeing seats raises the limit but never raises the
        // count.
        if (finalLuggageNum <= mLuggageNum) {
            mLuggageNum = finalLuggageNum;
        }
        mView.updateLimitNumber(maxAdultNum, maxChildrenNum, finalLuggageNum);
        mView.updateNumber(mAdultNum, mChildrenNum, mLuggageNum);
    }

    /**
     * Each count setter stores its value and recomputes, so the view always gets fresh limits and
     * counts together.
     */
    public void updateAdultNum(int adultNum) {
        mAdultNum = adultNum;
        updateMaxNumber();
    }

    public void updateChildrenNum(int childrenNum) {
        mChildrenNum = childrenNum;
        updateMaxNumber();
    }

    public void updateLuggageNum(int luggageNum) {
        mLuggageNum = luggageNum;
        updateMaxNumber();
    }

    /**
     * Fills the screen from the bean and records mServiceType for later requests. Type 27 takes
     * the daily-service layout with the travel note shown. Every other type takes the route and
     * airline layout, and the reception block is shown only for 25.
     */
    public void parsedConfirmOrderBean() {
        mServiceType = mConfirmOrderBean.mType;
        int serviceTypeStrId = getServiceTypeTitle(mServiceType);
        mView.setServiceType(serviceTypeStrId);
        mView.setCarProperty(mConfirmOrderBean.mCarType, mConfirmOrderBean.mPassengerNum + "", mConfirmOrderBean.mLuggageNum + "");
        //transfer date
        Date date = DateUtils.parseDate(mConfirmOrderBean.mBookingDate, "yyyy-MM-dd HH:mm");
        String timeStr = DateUtils.formatChatTime(date);
        // The formatted time is inserted into the intl_local_time template and shared by both
        // layouts.
        String bookingTimeStr = String.format(getString(R.string.intl_local_time), timeStr);
        if (27 == mServiceType) {
            mView.setDailyData(mConfirmOrderBean.mServiceRange, bookingTimeStr, mConfirmOrderBean.mStartAddr, mConfirmOrderBean.mServiceDay);
            mView.travelNoteVisibility(View.VISIBLE);
        } else {
            mView.setAddrAndTime(mConfirmOrderBean.mStartAddr, mConfirmOrderBean.mEndAddr, bookingTimeStr, mConfirmOrderBean.mAirlineNo);
            mView.travelNoteVisibility(View.GONE);
            mView.isShowReceptLayou(25 == mServiceType);
        }
        double couponPrice = mConfirmOrderBean.mDiscount;
        double futurePrice = mConfirmOrderBean.mFinalPrice;
        double basePrice = mConfirmOrderBean.mPrice;
        int highlightColor = ContextCompat.getColor(getContext(), R.color.vc8161d);
        int separatorColor = ContextCompat.getColor(getContext(), R.color.v999999);
        // The coupon line appears only for a positive discount; otherwise just the final price is
        // shown.
        if (couponPrice > 0) {
            // The displayed coupon is capped at the base price: a discount of 120 on a price of
            // 100 shows 100.
            double finalCouponPrice = couponPrice > basePrice ? basePrice : couponPrice;
            String priceCouponPhrase = getString(R.string.intl_color_phrase_coupon);
            String separator = getString(R.string.intl_color_phrase_separator);
            CharSequence characterSequence = SpanBuilder.create(String.format(priceCouponPhrase, finalCouponPrice))
                    .setSeparator(separator)
                    .setHighlightColor(highlightColor)
                    .setTextColor(separatorColor)
                    .build();
            // The price is shown via String.valueOf on a double, so 88 appears as "88.0".
            mView.setFuturePriceAndCoupon(String.valueOf(futurePrice), characterSequence);
        } else {
            mView.setFuturePrice(String.valueOf(futurePrice));
        }
    }

    /**
     * Validates contact state, logs a tracking event, gathers the remaining fields from the view
     * and posts the order. If validation fails it only shows intl_write_hint and sends nothing.
     */
    public void placeOrder() {
        boolean isInternational = TextUtils.equals(mConfirmOrderBean.languageVersion, "2");
        if (isInternational) {
            if (TextUtils.isEmpty(mFirstName) || TextUtils.isEmpty(mContactsPhone) || TextUtils.isEmpty(mLastName)) {
                showToast(R.string.intl_write_hint);
                return;
            }
        } else {
            if (TextUtils.isEmpty(mContactsName) || TextUtils.isEmpty(mContactsPhone)) {
                showToast(R.string.intl_write_hint);
                return;
            }
        }
        // The tracking label comes from getOrderButtonText, which is empty for types other than
        // 25, 26 and 27.
        EventTracker.reportEventWithLabel(getContext(), EventTracker.getInternationalServiceType(mConfirmOrderBean.mType), getOrderButtonText(mConfirmOrderBean.mType));
        // These fields are read from the view only now, at submit time, not tracked through change
        // callbacks.
        String wechat = mView.getWechat();
        String overseasPhone = mView.getOverseasPhone();
        String remarks = mView.getRemarks();
        String cnNumber = mView.getCnNumber();
        String enNumber = mView.getEnNumber();


        // Both the single contact name and the first/last names are sent in either language mode,
        // each with whatever value the presenter currently holds.
        HttpParams httpParams = new HttpParams();
        httpParams.put("carModelId", mConfirmOrderBean.mCarTypeId + "");
        httpParams.put("startCoordinate", mConfirmOrderBean.mStartCoordinate);
        httpParams.put("startAddr", mConfirmOrderBean.mStartAddr);
        httpParams.put("endCoordinate", mConfirmOrderBean.mEndCoordinate);
        httpParams.put("endAddr", mConfirmOrderBean.mEndAddr);
        httpParams.put("serviceArea", mConfirmOrderBean.mServiceRangeId + "");
        httpParams.put("serviceDay", mConfirmOrderBean.mServiceDayId);
        httpParams.put("bookingDate", mConfirmOrderBean.mBookingDate);
        httpParams.put("contact", mContactsName);
        httpParams.put("contactNumber", mContactsPhone);
        httpParams.put("wechat", wechat);
        httpParams.put("buyoutMark", mConfirmOrderBean.mBuyoutMark);
        httpParams.put("overseasCall", overseasPhone);
        httpParams.put("pid", mConfirmOrderBean.mPid);
        httpParams.put("channelsNum", mConfirmOrderBean.mChannelsNum);
        httpParams.put("travelNote", remarks);
        // Counts come from presenter state, so the luggage value is the one already clamped by
        // updateMaxNumber.
        httpParams.put("adultCount", mAdultNum + "");
        // orderPrice is the base price, not the final price shown on screen.
        httpParams.put("orderPrice", mConfirmOrderBean.mPrice + "");
        httpParams.put("serviceType", mConfirmOrderBean.mType + "");
        httpParams.put("cityId", mConfirmOrderBean.mCityId);

        httpParams.put("airlineCode", mConfirmOrderBean.mAirlineCode);
        httpParams.put("airlineNo", mConfirmOrderBean.mAirlineNo);
        httpParams.put("languageVersion", mConfirmOrderBean.languageVersion);
        httpParams.put("areaCode", cnNumber);
        httpParams.put("overseasAreaCode", enNumber);
        httpParams.put("firstName", mFirstName);
        httpParams.put("lastName", mLastName);
        // couponPrice is the bean's raw discount, not the value capped at the base price for
        // display.
        httpParams.put("couponPrice", mConfirmOrderBean.mDiscount);
        httpParams.put("childrenCount", mChildrenNum);
        httpParams.put("luggageCount", mLuggageNum);
        httpParams.put("carTypeCount", mConfirmOrderBean.mPassengerNum);
        httpParams.put("maxluggageCount", mConfirmOrderBean.mLuggageNum);

        PostRequest request = PaxOk.post(ApiUrls.placeOrderUrl());
        request.params(httpParams);

        request.execute(new JsonBeanCallback<IntlSubmitOrderResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onSuccess(IntlSubmitOrderResponse result, Call call, okhttp3.Response httpResponse) {
                // A non-empty data string is passed to InterOrderDetailActivity.start; an empty
                // one shows a failure toast and a null result shows nothing.
                if (result != null) {
                    String data = result.data;
                    if (TextUtils.isEmpty(data)) {
                        showToast(R.string.intl_place_order_failed);
                    } else {
                        // A DispatchOrderEvent carrying the service type is posted on the default
                        // EventBus before the detail screen opens.
                        DispatchOrderEvent event = new DispatchOrderEvent(mConfirmOrderBean.mType, null);
                        EventBus.getDefault().post(event);

                        InterOrderDetailActivity.start(getContext(), data, true);
                    }
                }
            }

            @Override
            public void onAfter(IntlSubmitOrderResponse result, Exception e) {
                super.onAfter(result, e);
                closePDialog();
            }
        });
    }

    /**
     * The enable state here depends only on whether a phone number is present; the new name itself
     * is not tested.
     */
    public void contactsNameChange(String name) {
        mContactsName = name;
        mView.submitEnableStatus(!TextUtils.isEmpty(mContactsPhone));
    }

    /**
     * In mode "2" the button needs both first and last names, otherwise the single contact name.
     * In both cases the new phone value itself is not tested.
     */
    public void contactsPhoneChange(String phone) {
        mContactsPhone = phone;
        boolean isInternational = TextUtils.equals(mConfirmOrderBean.languageVersion, "2");
        if (isInternational) {
            mView.submitEnableStatus(!TextUtils.isEmpty(mLastName) && !TextUtils.isEmpty(mFirstName));
        } else {
            mView.submitEnableStatus(!TextUtils.isEmpty(mContactsName));
        }
    }

    /**
     * The first and last name callbacks each enable submit from the other name and the phone, not
     * from the value just entered.
     */
    public void contactsFirstNameChange(String firstName) {
        mFirstName = firstName;
        mView.submitEnableStatus(!TextUtils.isEmpty(mLastName) && !TextUtils.isEmpty(mContactsPhone));
    }

    public void contactsLastNameChange(String lastName) {
        mLastName = lastName;
        mView.submitEnableStatus(!TextUtils.isEmpty(mFirstName) && !TextUtils.isEmpty(mContactsPhone));
    }

    /**
     * Shows the English name fields only when languageVersion is "2".
     */
    public void showEnLauout() {
        boolean isInternational = TextUtils.equals(mConfirmOrderBean.languageVersion, "2");
        mView.isShowEnglishLayout(isInternational);
    }

    /**
     * Sends mServiceType, so parsedConfirmOrderBean must have run first. A non-empty data string
     * opens in WebViewActivity; an empty string or null result shows intl_rules_failed.
     */
    public void requestRidingRules() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("serviceType", mServiceType + "");
        httpParams.put("serviceArea", mConfirmOrderBean.mServiceRangeId + "");
        httpParams.put("serviceDay", mConfirmOrderBean.mServiceDayId);
        httpParams.put("channelsNum", mConfirmOrderBean.mChannelsNum);

        PostRequest request = PaxOk.post(ApiUrls.queryRuleUrl());
        request.params(httpParams);

        request.execute(new JsonBeanCallback<IntlRidingRulesResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onSuccess(IntlRidingRulesResponse result, Call call, okhttp3.Response httpResponse) {
                if (result != null) {
                    String data = result.data;
                    if (!TextUtils.isEmpty(data)) {
                        //show rules
                        WebViewActivity.start(getContext(), data, false);
                    } else {
                        showToast(R.string.intl_rules_failed);
                    }
                } else {
                    showToast(R.string.intl_rules_failed);
                }
            }

            @Override
            public void onAfter(IntlRidingRulesResponse result, Exception e) {
                super.onAfter(result, e);
                closePDialog();
            }
        });
    }

    /**
     * Just delegates to the private default-code request.
     */
    public void requestPhoneNumber() {
        requestPhoneCodes();
    }

    /**
     * index is passed unchanged to AreaCodeIndexActivity with the whole response. Only
     * INTER_REQUEST_SUCCESS with non-null data opens the list. Other codes toast the server
     * message, and success with null data does nothing.
     */
    public void loadNumberList(final int index) {
        HttpParams httpParams = new HttpParams();

        PostRequest request = PaxOk.post(ApiUrls.queryAreaCodeUrl());
        request.params(httpParams);

        request.execute(new JsonBeanCallback<IntlNumberListResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onSuccess(IntlNumberListResponse result, Call call, okhttp3.Response httpResponse) {
                if (result != null) {
                    if (result != null && result.responseCode == INTER_REQUEST_SUCCESS) {
                        if (result.data != null) {
                            AreaCodeIndexActivity.start(getContext(), index, result);
                        }
                    } else {
                        showToast(result.responseMessage);
                    }
                }
            }

            @Override
            public void onAfter(IntlNumberListResponse result, Exception e) {
                super.onAfter(result, e);
                closePDialog();
            }
        });
    }

    /**
     * Unlike the other requests, this one shows no progress dialog. The "prompt" and
     * "overseasCode" keys each fall back to "+86" and go to setDefault as the domestic and
     * overseas codes.
     */
    private void requestPhoneCodes() {
        HttpParams httpParams = new HttpParams();

        PostRequest request = PaxOk.post(ApiUrls.queryAreaDefaultCodeUrl());
        request.params(httpParams);

        request.execute(new HttpJsonDataCallback(getContext()) {


            @Override
            public void onSuccess(HttpJSONData result, Call call, okhttp3.Response httpResponse) {
                if (result != null) {
                    if (result.getResult() != null) {
                        JSONObject jsonObject = result.getResult();
                        String codePrompt = jsonObject.optString("prompt", "+86");
                        String overseasCode = jsonObject.optString("overseasCode", "+86");
                        mView.setDefault(codePrompt, overseasCode);
                    }
                }
            }
        });
    }

    /**
     * Maps 26 to intl_drop_off and 27 to intl_reception; every other code, 25 included, gets
     * intl_pick_up.
     */
    private int getServiceTypeTitle(final int serviceType) {
        if (26 == serviceType) {
            return R.string.intl_drop_off;
        } else if (27 == serviceType) {
            return R.string.intl_reception;
        } else {
            return R.string.intl_pick_up;
        }
    }

    /**
     * Returns "" if any argument is empty or parsing fails. Example: "09:30" read as "HH:mm" and
     * written as "HH" gives "09". New formatters are built per call with the default locale.
     */
    public String formatDate(String dateStr, String originalFormat, String targetFormat) {
        String date = "";
        if (!TextUtils.isEmpty(dateStr) && !TextUtils.isEmpty(originalFormat) && !TextUtils.isEmpty(targetFormat)) {
            SimpleDateFormat originFormat = new SimpleDateFormat(originalFormat);
            SimpleDateFormat desFormat = new SimpleDateFormat(targetFormat);
            try {
                Date timeData = originFormat.parse(dateStr);
                date = desFormat.format(timeData);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Types 25, 26 and 27 all yield the same fixed label; any other type yields "".
     */
    private String getOrderButtonText(final int serviceType) {
        String buttonText = "";
        switch (serviceType) {
            case 25:
                buttonText = "提交订单";
                break;
            case 26:
                buttonText = "提交订单";
                break;
            case 27:
                buttonText = "提交订单";
                break;
        }
        return buttonText;
    }
}
