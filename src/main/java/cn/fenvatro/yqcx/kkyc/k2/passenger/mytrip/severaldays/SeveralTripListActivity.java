/*
 * Shows one multi-day trip: a header with the driver, car, rider, payment and route of the parent
 * order, and a list of its child orders fetched from the server. findViews must run before
 * initObjects (which builds the adapter over the shared mMultiTripOrders list), and setListener
 * needs that adapter. initData then loads the data and registers a local broadcast receiver.
 * setData fills both the header and the list. Later child-order broadcasts patch the matching list
 * entry in place, refresh the done/total counter and the call-driver permission, and rebroadcast
 * parent-level events keyed by mOrderNo.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.severaldays;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter.SeveralTripAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MultiTripResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.util.TripTimeUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.DriverPhone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.ToPayOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.transform.GlideImageTransform;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SeveralTripListActivity extends BaseTitleBarActivityWithUIStuff{

    public static final String TAG = SeveralTripListActivity.class.getSimpleName();

    private ImageView mDriverAvatar;//司机头像
    private DriverPhone mDriverPhone;//司机电话
    private TextView mDriverName;//司机姓名
    private TextView mDriverScore;//司机评分
    private TextView mDriverType;//车型详情
    private TextView mDriverCarPlate;//车牌
    private TextView mCarColor;//车辆颜色
    private TextView mDriverPassenger;//乘客人
    private TextView mDriverPayType;//支付方式
    private TextView mDriverStartAddrs;//起始地址
    private TextView mDriverEndAddrs;//目的地址
    /**
     * Shows "(counted/total)", where counted comes from getOrderCount and total is the size of
     * mResponse.info.
     */
    private TextView mOrderCount;//已完成订单数量 / 订单总数
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;

    private SeveralTripAdapter mAdapter;

    private String mOrderId;
    private String mOrderNo;
    /**
     * Starts as "1", but parseBundle overwrites it with Bundle.getString, which yields null when a
     * non-null saved state lacks the "type" key. It is only forwarded to the order detail screen.
     */
    private String orderType = "1"; //订单类型
    private String bookingDate;  //预约时间

    /**
     * Set only in setData; callPhone and updateOrderNum read driver data and info.size() from it.
     */
    private MultiTripResponse mResponse;

    /**
     * The adapter is built over this exact list instance, so it is filled and edited in place;
     * reassigning it would detach the adapter from the data.
     */
    private List<MultiTripResponse.MultiTripOrder> mMultiTripOrders = new ArrayList<>();

    private SeveralTripOrderChangeBroadcast mOrderChangeBroadcast;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_several_trip;
    }


    /**
     * Passes only the two ids, so orderType keeps its default and bookingDate stays null unless a
     * saved state supplies them.
     */
    public static void start(Context context, String orderNo, String orderId, boolean animal) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", orderNo);
        ActivityLauncher.start(context, SeveralTripListActivity.class, animal, bundle);
    }

    /**
     * Uses the same bundle keys that parseBundle reads, plus "type" and "bookingDate" for the
     * detail screens opened from the list.
     */
    public static void start(Context context, String orderNo, String orderId, String type, String date, boolean animal) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", orderNo);
        bundle.putString("type", type);
        bundle.putString("bookingDate", date);
        ActivityLauncher.start(context, SeveralTripListActivity.class, animal, bundle);
    }

    @Override
    protected void findViews() {
        mDriverAvatar = (ImageView) findViewById(R.id.several_trip_driver_avatar);
        mDriverPhone = (DriverPhone) findViewById(R.id.several_trip_driver_phone);
        mDriverName = (TextView) findViewById(R.id.several_trip_driver_name);
        mDriverScore = (TextView) findViewById(R.id.several_trip_driver_score);
        mDriverType = (TextView) findViewById(R.id.several_trip_driver_type);
        mDriverCarPlate = (TextView) findViewById(R.id.several_trip_driver_car_plate);
        mCarColor = (TextView) findViewById(R.id.several_trip_driver_color);
        mDriverPassenger = (TextView) findViewById(R.id.several_trip_driver_passenger);
        mDriverPayType = (TextView) findViewById(R.id.several_trip_driver_pay_type);
        mDriverStartAddrs = (TextView) findViewById(R.id.several_trip_driver_start_addrs);
        mDriverEndAddrs = (TextView) findViewById(R.id.several_trip_driver_end_addrs);
        mOrderCount = (TextView) findViewById(R.id.several_trip_driver_order_count);
        mRecyclerView = (RecyclerView) findViewById(R.id.several_trip_driver_trip_list);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // Shows the loading state right away; initData or the request callbacks later switch it to
        // failed or stopped.
        mLoadingLayout.startLoading();
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Nothing is read when the bundle is null, so mOrderId stays null and initData shows the
        // failed state.
        if (savedInstanceState != null) {
            mOrderId = savedInstanceState.getString("orderId");
            mOrderNo = savedInstanceState.getString("orderNo");
            orderType = savedInstanceState.getString("type");
            bookingDate = savedInstanceState.getString("bookingDate");
        }
    }

    @Override
    protected void initObjects() {
        TopBarLeftBackAdapter backAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(backAdapter);
        setTitle(R.string.mytrip_several_trip);
        // Needs mRecyclerView, which findViews sets.
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        LineItemDecoration decoration = new LineItemDecoration(getContext());
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new SeveralTripAdapter(mMultiTripOrders);
        // The adapter holds mMultiTripOrders, so later notify calls redraw from that shared list.
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        // With no order id, the request is skipped and the receiver is never registered, but the
        // reload button can still call loadData.
        if (TextUtils.isEmpty(mOrderId)) {
            //orderid不能为空
            mLoadingLayout.failedLoading();
            return;
        }
        loadData();
        registerOrdeChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterOrdeChange();
    }

    @Override
    protected void setListener() {
        // The denied path shows a dialog that offers the service line instead of the driver.
        mDriverPhone.setCallPhoneClickListener(new DriverPhone.CallPhoneListener() {
            @Override
            public void onCallPhone() {
                callPhone();
            }

            @Override
            public void onCallPhoneDenied() {
                showCannotCallDialog();
            }
        });
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Each tap reads the child order at the tapped position and picks a screen from its status
        // and order number.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiTripResponse.MultiTripOrder multiTripOrder = (MultiTripResponse.MultiTripOrder)adapter.getItem(position);
                if (multiTripOrder == null) {
                    return;
                }
                int id = view.getId();
                switch (id) {
                    case R.id.item_several_trip_item:
                        // Below 40, and also at 40 when the order number contains "B", the child
                        // opens the live trip screen with the type value 10.
                        if (multiTripOrder.status < 40) {
                            Logger.info("CurrentTrip", "SeveralTripListActivity");
                            CurrentTripActivty.start(SeveralTripListActivity.this, 10, multiTripOrder
                                    .orderId, multiTripOrder.orderNo, false);
                        } else if (multiTripOrder.status == 40) {

                            // At status 40 only order numbers without "B" go to the payment
                            // screen.
                            if(!multiTripOrder.orderNo.contains("B")){
                                ToPayOrderActivity.start(SeveralTripListActivity.this, multiTripOrder.orderNo, multiTripOrder.orderId,10,false);
                            }else {
                                Logger.info("CurrentTrip", "SeveralTripListActivity2");
                                CurrentTripActivty.start(SeveralTripListActivity.this, 10, multiTripOrder
                                        .orderId, multiTripOrder.orderNo, false);
                            }
                        } else if (multiTripOrder.status == 60) {
                            //订单详情
                            CompleteOrderDetailNewActivity.start(SeveralTripListActivity.this,multiTripOrder.orderId,
                                    multiTripOrder.orderNo,60,orderType,bookingDate,false);
                        } else {
                            //订单详情
                            int status = 50;
                            if (multiTripOrder.status == 44 && !multiTripOrder.orderNo.contains("B")) {
                                status = 44;
                            } else if(!TextUtils.isEmpty(multiTripOrder.appraisalTag) &&
                                    TextUtils.equals("0", multiTripOrder.appraisalTag)) {
                                status = 70;
                            }
                            CompleteOrderDetailNewActivity.start(SeveralTripListActivity.this,multiTripOrder.orderId,
                                    multiTripOrder.orderNo,status,orderType,bookingDate,false);
                        }
                        break;
                    // The evaluate button always opens the detail screen with status 70, whatever
                    // the child's own status.
                    case R.id.item_several_trip_evaluate:
                        CompleteOrderDetailNewActivity.start(SeveralTripListActivity.this,multiTripOrder.orderId,
                                multiTripOrder.orderNo,70,orderType,bookingDate,false);
                        break;
                }

            }
        });
    }

    private void callPhone() {
        Logger.info(TAG, "callPhone");
        // Before the first successful load there is no driver number, so the tap does nothing.
        if (mResponse != null) {
            ActivityLauncher.callPhone(this, mResponse.driverPhone);
        }
    }

    private void showCannotCallDialog() {
        DialogHelper.showSingleButtonDialogResTitle(SeveralTripListActivity.this,
                                                    R.string.mytrip_tip,
                                                    getString(R.string.mytrip_can_not_call),
                                                    R.string.mytrip_contact_customer_service,
                                                    new SYDialogAction.SYDialogActionListener() {
                                                        @Override
                                                        public void onClick(SYDialog dialog, int which) {
                                                            dialog.dismiss();
                                                            // Dismisses the dialog first, then dials the fixed
                                                            // service number.
                                                            ActivityLauncher.callServicePhone(SeveralTripListActivity.this, "0000-000-000");
                                                        }
                                                    });

    }

    /**
     * Posts the token, the parent id as multiOrderId and the type value 10. The same call backs
     * the reload button.
     */
    private void loadData() {

        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("multiOrderId", mOrderId);
        params.put("type", 10);

        PaxOk.post(ApiUrls.subOfMultipleOrdersUrl()).params(params)
                .execute(new JsonBeanCallback<MultiTripResponse>(SeveralTripListActivity.this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mLoadingLayout.startLoading();
                    }

                    @Override
                    public void onAfter(MultiTripResponse o, Exception e) {
                        super.onAfter(o, e);
                        // onAfter only drives the loading layout: a null body, missing info or a
                        // non-zero returnCode shows the failed view. Any other result hides the
                        // loader.
                        if (o == null ||
                                o.info == null ||
                                o.returnCode != 0) {
                            mLoadingLayout.failedLoading();
                            return;
                        }
                        mLoadingLayout.stopLoading();
                    }

                    @Override
                    public void onSuccess(MultiTripResponse multiTripResponse, Call call, Response response) {

                        // Applies the same validity test as onAfter, so setData only ever receives
                        // a response with non-null info and returnCode 0.
                        if (multiTripResponse == null ||
                                multiTripResponse.info == null ||
                                multiTripResponse.returnCode != 0) {
                            return;
                        }
                        setData(multiTripResponse);
                    }

                });
    }

    /**
     * Stores the response before anything reads it, appends its child orders to the shared list,
     * then fills every header view.
     */
    private void setData(@NonNull MultiTripResponse response) {
        mResponse = response;
        // Appends rather than replaces, and updateOrderNum later compares counts from this list
        // with mResponse.info.size().
        mMultiTripOrders.addAll(response.info);
        mAdapter.notifyDataSetChanged();
        RequestOptions options = new RequestOptions();
        // Shows the default driver image while the photo loads, with the project transform applied
        // to the loaded image.
        options.transform(new GlideImageTransform(this)).placeholder(R.drawable.driver_default);
        GlideImageLoader.load(this, response.photoSrct, mDriverAvatar, options);
        mDriverName.setText(response.driverName);
        mDriverScore.setText(getString(R.string.mytrip_river_score, response.driverScore));
        mDriverType.setText(response.carModelDetail);
        mDriverCarPlate.setText(response.licensePlates);
        mCarColor.setText(response.color);
        mDriverPassenger.setText(SpanTextBuilder
                                         .create(response.riderName)
                                         .append("(")
                                         .append(response.riderPhone)
                                         .append(")")
                                         .build());
        // payType 1 shows the pay-by-self label. Every other value, null-free int or not, shows
        // pay-by-company.
        mDriverPayType.setText(getString(response.payType == 1 ? R.string.mytrip_pay_by_self
                                                 : R.string.mytrip_pay_by_company));
        mDriverStartAddrs.setText(response.bookingStartAddr);
        mDriverEndAddrs.setText(response.bookingEndAddr);
        // Called last so that mResponse is already set, which updateOrderNum reads.
        updateOrderNum(mMultiTripOrders);

    }

    /**
     * Rewrites the counter and recomputes whether the driver may be called. It first allows the
     * call, then may turn it off in two checks.
     */
    private void updateOrderNum(@NonNull List<MultiTripResponse.MultiTripOrder> orders) {
        Pair<Integer, Integer> countPair = getOrderCount(orders);
        mOrderCount.setText(SpanTextBuilder
                                    .create(getString(R.string.mytrip_left_brackets))
                                    .append(String.valueOf(countPair.first))
                                    .append("/")
                                    .append(String.valueOf(mResponse.info.size()))
                                    .append(getString(R.string.mytrip_right_brackets))
                                    .build());
        mDriverPhone.setCanCallPhone(true);
        // When every child reaches status 45 or more, calling depends on the parent's finalTime.
        // If TripTimeUtils reports the cancel window expired, calling is turned off. For 3
        // children with statuses 50, 50, 60, the counted value is 3 and equals the total, so this
        // time check runs.
        if (countPair.first == mResponse.info.size()) {
            long finalTime = CoordinateParser.parseTime(mResponse.finalTime);
            boolean canCancel = TripTimeUtils.isCancelWindowExpired(finalTime);
            if (canCancel) {
                mDriverPhone.setCanCallPhone(false);
            } else {
                mDriverPhone.setCanCallPhone(true);
            }
        }
        // When every child has status 60, calling is off whatever the time check gave. An empty
        // info list gives 0 == 0 in both checks, so it also ends disabled.
        if (countPair.second == mResponse.info.size()) {
            mDriverPhone.setCanCallPhone(false);
        }

    }

    /**
     * Returns (children with status 45 or more, children with status 60). Status 60 is at least
     * 45, so it lands in both counts. For statuses 10, 50, 60 the pair is (2, 1).
     */
    private Pair<Integer, Integer> getOrderCount(List<MultiTripResponse.MultiTripOrder> multiTripOrders) {
        int completeNum = 0;
        int cancelNum = 0;
        for (MultiTripResponse.MultiTripOrder item : multiTripOrders) {
            if (item.status >= 45) {
                completeNum++;
            }
            cancelNum = item.status == 60 ? cancelNum + 1 : cancelNum;

        }
        return new Pair<>(completeNum, cancelNum);
    }

    /**
     * Creates the receiver once and reuses it. The three actions are the ones
     * SeveralTripOrderChangeBroadcast dispatches on.
     */
    private void registerOrdeChange() {
        if (mOrderChangeBroadcast == null) {
            mOrderChangeBroadcast = new SeveralTripOrderChangeBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("several_days_child_order_change");
        filter.addAction("several_days_child_order_cancle");
        filter.addAction("several_days_child_order_evaluation");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mOrderChangeBroadcast, filter);
    }

    private void unregisterOrdeChange() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mOrderChangeBroadcast);
    }

    /**
     * Inner class, so it can edit the activity's list and adapter directly. Each action carries
     * the child "orderNo" in its extras.
     */
    class SeveralTripOrderChangeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // An intent without extras has no order number to match, so it is dropped.
            if (bundle == null) {
                return;
            }
            String orderNo = bundle.getString("orderNo");
            switch (intent.getAction()) {
                case "several_days_child_order_cancle":
                    updateOrderCancel(orderNo);
                    break;
                case "several_days_child_order_change":
                    // getInt returns 0 when "orderStatus" is missing, so the child would be set to
                    // status 0.
                    int status = bundle.getInt("orderStatus");
                    updateOrderChange(orderNo, status);
                    break;
                case "several_days_child_order_evaluation":
                    boolean evaluation = bundle.getBoolean("evaluation");
                    updateOrderChange(orderNo, evaluation);
                    break;
            }
        }
    }

    /**
     * Only a child that was found triggers a redraw and the parent-level status broadcast.
     */
    private void updateOrderChange(String orderNo, int status) {
        int changePosition = updateChildOrder(orderNo, status);
        if (changePosition != -1) {
            mAdapter.notifyItemChanged(changePosition);
            // Reached only after setData filled the list, so mResponse is already set for
            // updateOrderNum.
            checkStatusIfNotify();
        }
    }

    private void updateOrderChange(String orderNo, boolean evaluation) {
        int changePosition = updateChildOrder(orderNo, evaluation);
        if (changePosition != -1) {
            mAdapter.notifyItemChanged(changePosition);
            checkEvaluationIfNotify();
        }
    }

    /**
     * Linear scan on orderNo. Only the first child with a matching number is updated, and -1 means
     * no child matched.
     */
    private int updateChildOrder(String orderNo, int status) {
        int changePosition = -1;
        for (int i = 0; i < mMultiTripOrders.size(); i++) {
            MultiTripResponse.MultiTripOrder order = mMultiTripOrders.get(i);
            if (order.orderNo.equals(orderNo)) {
                order.status = status;
                changePosition = i;
                break;
            }
        }
        return changePosition;
    }

    private int updateChildOrder(String orderNo, boolean evaluatCompleted) {
        int changePosition = -1;
        for (int i = 0; i < mMultiTripOrders.size(); i++) {
            MultiTripResponse.MultiTripOrder order = mMultiTripOrders.get(i);
            if (order.orderNo.equals(orderNo)) {
                // true stores "1" and false stores "0". A "0" later makes a tap open the detail
                // screen with status 70.
                order.appraisalTag = evaluatCompleted ? "1" : "0";
                changePosition = i;
                break;
            }
        }
        return changePosition;
    }

    private void updateOrderCancel(String orderNo) {
        // Cancellation is stored as status 60, the same value getOrderCount and
        // checkStatusIfNotify count as cancelled.
        int changePosition = updateChildOrder(orderNo, 60);
        if (changePosition != -1) {
            mAdapter.notifyItemChanged(changePosition);
            checkStatusIfNotify();
        }
    }

    /**
     * Counts children whose appraisalTag is exactly "1". For 3 children tagged "1", "1", "0", the
     * count 2 is below 3, so nothing is sent.
     */
    private void checkEvaluationIfNotify() {
        int evaluteNum = 0;
        for (MultiTripResponse.MultiTripOrder order : mMultiTripOrders) {
            evaluteNum = TextUtils.equals(("1"), order.appraisalTag) ? evaluteNum + 1 : evaluteNum;
        }
        if (evaluteNum == mMultiTripOrders.size()) {
            Intent intent = new Intent();
            // The parent-level evaluation event carries the parent order number, not the child's.
            intent.setAction("several_days_order_evaluation");
            intent.putExtra("orderNo", mOrderNo);
            intent.putExtra("evaluation", true);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Unlike getOrderCount, completeNum here leaves out status 60, so cancelled children count
     * only once.
     */
    private void checkStatusIfNotify() {
        int completeNum = 0;
        int cancelNum = 0;
        for (MultiTripResponse.MultiTripOrder item : mMultiTripOrders) {
            if (item.status >= 45 && item.status != 60) {
                completeNum++;
            }
            cancelNum = item.status == 60 ? cancelNum + 1 : cancelNum;

        }
        // Refreshes the counter and call permission before telling other screens about the change.
        updateOrderNum(mMultiTripOrders);
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        intent.setAction("several_days_order_change");
        // Status-60 children are counted only in cancelNum, so this sum reaches the list size
        // only when every child is done or cancelled. For example, statuses 50, 60, 60 and 10
        // give 1 + 2 = 3, which is below 4, so "complete_count" is sent.
        if (completeNum == mMultiTripOrders.size() || completeNum + cancelNum >= mMultiTripOrders.size()) {
            intent.putExtra("complete", true);
        } else {
            intent.putExtra("complete_count", completeNum + cancelNum);
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
