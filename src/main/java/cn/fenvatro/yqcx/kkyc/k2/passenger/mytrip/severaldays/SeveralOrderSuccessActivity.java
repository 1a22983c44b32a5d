/*
 * Shows the outcome of a multi reservation order. It reads an order id and number from the
 * launching Bundle, then posts the id with the login token to the multi-order success URL. It
 * fills fee, driver, car, booking and contact views from the MultiReservationOrder that comes
 * back. initData relies on parseBundle having stored mOrderId already, because an empty id makes
 * loading fail at once. The LoadingLayout follows each request, and its reload button repeats it.
 * mData keeps the last loaded order so the call button can dial its driver.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.severaldays;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MultiReservationOrder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public class SeveralOrderSuccessActivity extends BaseTitleBarActivityWithUIStuff {

    private TextView        mOrderFee;
    private TextView        mDriverName;
    private TextView        mGroupName;
    private TextView        mCarPlate;
    private ImageView       mCall;
    private TextView        mDate;
    private TextView        mTime;
    private TextView        mStartAddr;
    private TextView        mEndAddr;
    private TextView        mContacts;
    private TextView        mPayType;
    private TextView        mDetail;
    private TextView        mCarColor;
    private TextView        mDesignDriverFee;
    private LoadingLayout   mLoadingLayout;

    /**
     * Both values come from the launching Bundle. mOrderId keys every load request, and both
     * values are forwarded to the trip list.
     */
    private String mOrderId;
    private String mOrderNo;
    /**
     * Stays null until a response arrives with data, and callPhone does nothing while it is null.
     */
    private MultiReservationOrder mData;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_several_success;
    }

    /**
     * Stores the ids under the keys parseBundle reads back. Note that the parameter order is
     * orderNo, then orderId. isFinish goes to ActivityLauncher unchanged.
     */
    public static void start(Context context, String orderNo, String orderId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", orderNo);
        ActivityLauncher.startActivity(context, SeveralOrderSuccessActivity.class, isFinish, bundle);
    }

    @Override
    protected void findViews() {
        mOrderFee = (TextView) findViewById(R.id.several_success_order_fee);
        mDesignDriverFee = (TextView) findViewById(R.id.several_success_driver_fee);
        mDriverName = (TextView) findViewById(R.id.several_success_driver_name);
        mGroupName = (TextView) findViewById(R.id.several_success_group_name);
        mCarPlate = (TextView) findViewById(R.id.several_success_car_plate);
        mCall = (ImageView) findViewById(R.id.several_success_call);
        mDate = (TextView) findViewById(R.id.several_success_date);
        mTime = (TextView) findViewById(R.id.several_success_time);
        mStartAddr = (TextView) findViewById(R.id.several_success_start_addr);
        mEndAddr = (TextView) findViewById(R.id.several_success_end_addr);
        mContacts = (TextView) findViewById(R.id.several_success_contacts);
        mPayType = (TextView) findViewById(R.id.several_success_type);
        mDetail = (TextView) findViewById(R.id.several_success_detail);
        mCarColor = (TextView) findViewById(R.id.several_success_driver_color);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // A null bundle leaves both ids null, and the first loadData call then fails straight
        // away.
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            mOrderNo = bundle.getString("orderNo");
        }
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        setTitle(R.string.mytrip_several);

        loadData(mOrderId);
    }

    @Override
    protected void setListener() {
        // Retries with the same stored id, so a reload can only succeed if mOrderId was set.
        mLoadingLayout.getReloadButton().setOnClickListener(v -> {
            loadData(mOrderId);
        });

        mCall.setOnClickListener(v -> callPhone());

        // Opens the trip list with the same number and id, passing true as the isFinish flag.
        mDetail.setOnClickListener(v -> SeveralTripListActivity.start(SeveralOrderSuccessActivity.this, mOrderNo, mOrderId, true));
    }

    private void loadData(String orderId) {
        // Without an id no request is sent, and the layout is put straight into its failed state.
        if (TextUtils.isEmpty(orderId)) {
            mLoadingLayout.failedLoading();
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("multyOrderId", orderId);

        PaxOk.post(ApiUrls.multiOrderSuccessUrl()).params(httpParams).execute(new JsonBeanCallback<MultiReservationOrder>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mLoadingLayout.startLoading();
            }

            @Override
            public void onAfter(MultiReservationOrder data, Exception e) {
                // The layout state depends only on whether data is null: null ends in
                // failedLoading, and anything else ends in stopLoading, whatever the cause.
                super.onAfter(data, e);

                if (data == null) {
                    mLoadingLayout.failedLoading();
                } else {
                    mLoadingLayout.stopLoading();
                }
            }

            @Override
            public void onSuccess(MultiReservationOrder data, Call call, Response response) {
                // The views are filled only here. The loading state itself is settled separately
                // in onAfter.
                if (data != null) {
                    setData(data);
                }
            }
        });
    }

    private void setData(MultiReservationOrder data) {
        // Kept so the call button can later read the driver's phone.
        mData = data;
        // Joins the fee label, the deposit and the yuan suffix into one styled text, with colour
        // and a 1.5 size set after the deposit.
        SpannableStringBuilder orderFee = SpanTextBuilder.create(getString(R.string.mytrip_order_fee))
                .append(data.orderDeposit)
                .setForegroundColor(getResources().getColor(R.color.vc8161d))
                .setRelativeSize(1.5f)
                .append(getString(R.string.mytrip_yuan))
                .build();

        // The driver fee row appears only for a non-empty value that parses above zero. For
        // example, "0" hides the row and "30" shows it as the label, the currency sign and 30.
        if (!TextUtils.isEmpty(data.designatedDriverFee) && CoordinateParser.toDouble(data.designatedDriverFee) > 0) {
            SpannableStringBuilder designDriverFee = SpanTextBuilder.create(getString(R.string.mytrip_design_driver_fee))
                    .append(getString(R.string.mytrip_rmb))
                    .setForegroundColor(getResources().getColor(R.color.vc8161d))
                    .setRelativeSize(0.8f)
                    .append(data.designatedDriverFee)
                    .setForegroundColor(getResources().getColor(R.color.vc8161d))
                    .setRelativeSize(1.5f)
                    .build();
            mDesignDriverFee.setText(designDriverFee);
            mDesignDriverFee.setVisibility(View.VISIBLE);
        } else {
            mDesignDriverFee.setVisibility(View.GONE);
        }

        mOrderFee.setText(orderFee);
        mDriverName.setText(data.driverName);
        mGroupName.setText(data.groupName);
        mCarPlate.setText(data.licensePlates);
        mCarColor.setText(data.color);
        mDate.setText(data.bookingDate);
        mTime.setText(data.bookingTime);
        mStartAddr.setText(data.bookingStartAddr);
        mEndAddr.setText(data.bookingEndAddr);
        // Shows the rider as name(phone) in a single text.
        mContacts.setText(SpanTextBuilder.create(data.riderName).append("(").append(data.riderPhone).append(")").build());
        // Only payType 1 maps to the personal account text. Any other value, such as 0 or 2, shows
        // the company account text.
        mPayType.setText(data.payType == 1 ? getString(R.string.mytrip_my_account) : getString(R.string.mytrip_company_account));
    }

    private void callPhone() {
        // Taps before a successful load are ignored, because no phone number is known yet.
        if (mData != null) {
            ActivityLauncher.callPhone(this, mData.driverPhone);
        }
    }
}
