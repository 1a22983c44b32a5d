/*
 * Shows a chartered daily order's detail screen. It reads the order identifiers from its bundle
 * and has DailyCompletePresenter fetch the order. It then fills the header text views and a list
 * of per-car child orders that shares the mlist list with its adapter. Tapping a row or its
 * evaluate control opens CompleteOrderDetailNewActivity with a status chosen from that row.
 * Evaluation changes relayed by the presenter come back through updateOrderChange, which marks and
 * refreshes one row and then asks the presenter to check whether every child order is evaluated.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class DailyCompleteActivity extends BaseTitleBarActivityWithUIStuff implements DailyOrderContract.OrderInfoView {

    private String mOrderNo;
    private String mOrderId;
    private TextView mDailyCompleteAmount;
    private TextView mDailyCompleteContacts;
    private TextView mDailyCompletePayType;
    private TextView mDailyCompleteStartAddr;
    private RecyclerView mDailyCompleteRecyclerview;
    private LoadingLayout mLoadingLayout;
    /**
     * Handed to DailyCompleteAdapter as its backing data, so showData and updateChildOrder change
     * what the list shows by mutating this same list and then notifying the adapter.
     */
    private List<DailyOrderInfoResponse.CharteredCarListEntity> mlist = new ArrayList<>();
    private DailyCompleteAdapter mAdapter;
    private DailyCompletePresenter mPresenter;
    private DailyOrderInfoResponse mDailyOrderInfoResponse;
    /**
     * Stays "1" only when parseBundle gets no bundle. A bundle without a "type" key, as the
     * shorter start overload builds, makes Bundle.getString set it to null.
     */
    private String orderType = "1";
    private int mServiceType;
    private String bookingDate;
    private TextView mDailyCompleteUseTime;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_daily_complete;
    }

    /**
     * Omits the "type" and "bookingDate" keys, so parseBundle reads null for orderType and
     * bookingDate when the activity is launched this way.
     */
    public static void start(Context context, String orderNo, String orderId, int serviceType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("orderId", orderId);
        bundle.putInt("serviceType", serviceType);
        ActivityLauncher.startActivity(context, DailyCompleteActivity.class, false, bundle);
    }

    /**
     * The keys written here must match those read in parseBundle. orderStatus lands in orderType
     * and is passed on unchanged to CompleteOrderDetailNewActivity.
     */
    public static void start(Context context, String orderNo, String orderId, int serviceType,
                             String orderStatus, String bookingDate) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("orderId", orderId);
        bundle.putInt("serviceType", serviceType);
        bundle.putString("type", orderStatus);
        bundle.putString("bookingDate", bookingDate);
        ActivityLauncher.startActivity(context, DailyCompleteActivity.class, false, bundle);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // With no bundle every field keeps its default: mOrderId stays null, so initData shows the
        // failed state instead of requesting.
        if (savedInstanceState != null) {
            mOrderNo = savedInstanceState.getString("orderNo");
            mOrderId = savedInstanceState.getString("orderId");
            mServiceType = savedInstanceState.getInt("serviceType");
            orderType = savedInstanceState.getString("type");
            bookingDate = savedInstanceState.getString("bookingDate");
        }
    }

    @Override
    protected void findViews() {
        mDailyCompleteAmount = (TextView) findViewById(R.id.daily_complete_amount);
        mDailyCompleteContacts = (TextView) findViewById(R.id.daily_complete_contacts);
        mDailyCompletePayType = (TextView) findViewById(R.id.daily_complete_pay_type);
        mDailyCompleteStartAddr = (TextView) findViewById(R.id.daily_complete_start_addr);
        mDailyCompleteRecyclerview = (RecyclerView) findViewById(R.id.daily_complete_recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mDailyCompleteUseTime = (TextView) findViewById(R.id.daily_complete_detail_time);
    }

    @Override
    protected void initObjects() {
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        setTitle(R.string.mytrip_order_detail);

        // The adapter must exist before setListener attaches its child-click listener. The
        // presenter is built from the fields parseBundle set, so parseBundle has to run before
        // this.
        initRecyclerview();
        // Creates the presenter only when none exists yet, so repeated calls keep the first one
        // and its receiver registration.
        if (mPresenter == null)
            mPresenter = new DailyCompletePresenter(this, mOrderNo, mOrderId, mServiceType);
    }

    private void initRecyclerview() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mDailyCompleteRecyclerview.setLayoutManager(layoutManager);
        mDailyCompleteRecyclerview.setHasFixedSize(true);
        // The adapter holds mlist itself, which is why showData's addAll followed by
        // notifyDataSetChanged is enough to display the rows.
        mAdapter = new DailyCompleteAdapter(mlist);
        mAdapter.bindToRecyclerView(mDailyCompleteRecyclerview);
    }

    @Override
    protected void initData() {
        // An empty or null order id skips the request and shows the failed state. Pressing reload
        // re-enters here with the same id and fails the same way.
        if (TextUtils.isEmpty(mOrderId) || TextUtils.isEmpty(mOrderId)) {
            mLoadingLayout.failedLoading();
            return;
        }
        mPresenter.fetchOrderInfo();
    }

    /**
     * The presenter calls this only after a response with returnCode 0 and a non-null
     * charteredOrder, so order is not null here.
     */
    @Override
    public void showData(@NonNull DailyOrderInfoResponse orderInfoResponse) {
        this.mDailyOrderInfoResponse = orderInfoResponse;
        DailyOrderInfoResponse.CharteredOrderEntity order = orderInfoResponse.charteredOrder;
        mDailyCompleteAmount.setText(order.depositTotal);
        // Builds the contact line as name followed by the phone in parentheses, for example
        // "Li(13800000000)".
        mDailyCompleteContacts.setText(SpanTextBuilder.create(mDailyOrderInfoResponse.charteredOrder.bookingName)
                .append("(")
                .append(mDailyOrderInfoResponse.charteredOrder.bookingPhone)
                .append(")")
                .build());
        mDailyCompleteStartAddr.setText(order.bookingStartAddr);
        mDailyCompleteUseTime.setText(order.bookingTime);
        // A charteredOrder.type of 1 shows the self-pay label, and any other value shows the
        // company-pay label.
        mDailyCompletePayType.setText(orderInfoResponse.charteredOrder.type == 1 ? getString(R.string.mytrip_pay_by_self) : getString(R.string.mytrip_pay_by_company));
        // Appends to whatever mlist already holds; nothing here clears it first.
        mlist.addAll(orderInfoResponse.charteredCarList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Object data = adapter.getItem(position);
                // Stops when the adapter has no item at that position, before the cast below.
                if (data == null) return;
                DailyOrderInfoResponse.CharteredCarListEntity info = (DailyOrderInfoResponse.CharteredCarListEntity) data;
                switch (view.getId()) {
                    case R.id.adapter_daily_driver_item:
                        // Passes the row's own status only when it is 60 or the row is already
                        // appraised, and otherwise passes 70. For example, status 50 with
                        // isAppraisal 0 opens the detail with 70, while status 60 opens it with
                        // 60.
                        if (info.status == 60 || info.isAppraisal != 0) {
                            CompleteOrderDetailNewActivity.start(getContext(), info.
                                    orderId, info.orderNo, info.status, orderType, bookingDate, false);
                        } else {
                            CompleteOrderDetailNewActivity.start(getContext(), info.
                                    orderId, info.orderNo, 70, orderType, bookingDate, false);
                        }
                        break;
                    // The evaluate control always opens the detail with status 70, whatever the
                    // row's status or appraisal flag.
                    case R.id.adapter_daily_complete_driver_evaluate:
                        CompleteOrderDetailNewActivity.start(getContext(), info.
                                orderId, info.orderNo, 70, orderType, bookingDate, false);
                        break;
                    default:
                        break;
                }
            }
        });

        // Reload simply reruns initData, which repeats the id check and the fetch.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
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

    /**
     * Called from the presenter's receiver. A position of -1 means no row has that orderNo, so no
     * row is refreshed, but the all-evaluated check still runs over the whole list.
     */
    @Override
    public void updateOrderChange(String orderNo, boolean evaluation) {
        int position = mPresenter.updateChildOrder(mlist, orderNo, evaluation);
        if (position != -1)
            mAdapter.notifyItemChanged(position);
        mPresenter.checkEvaluationIfNotify(mlist);
    }

    /**
     * Binds each child order to a row and registers the two clickable ids that setListener's
     * onItemChildClick switches on.
     */
    private class DailyCompleteAdapter extends BaseQuickAdapter<DailyOrderInfoResponse.CharteredCarListEntity, BaseViewHolder> {

        DailyCompleteAdapter(@Nullable List<DailyOrderInfoResponse.CharteredCarListEntity> data) {
            super(R.layout.adapter_daily_complete_item, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, DailyOrderInfoResponse.CharteredCarListEntity item) {
            helper.setText(R.id.adapter_daily_complete_driver_name, item.driverName)
                    .setText(R.id.adapter_daily_complete_driver_type, item.groupName)
                    .setText(R.id.adapter_daily_complete_driver_plate, item.licensePlates)
                    .setText(R.id.adapter_daily_complete_driver_status, TripDataStatus.getStatus(item.status));
            // Overrides the TripDataStatus label with the wait-to-evaluate text for unappraised
            // rows whose status is at least 45 but not 60. For example, status 50 with isAppraisal
            // 0 shows the wait text, while status 60 keeps its mapped label.
            if (item.isAppraisal == 0 && item.status >= 45 && item.status != 60) {
                helper.setText(R.id.adapter_daily_complete_driver_status, mContext.getString(R.string.mytrip_wait_evaluate));
            }

            // Only these five status values get the R.color.ved6253 text and the red arrow
            // drawable. Both branches set colour and arrow because RecyclerView reuses row views,
            // and a row left unset would keep a previous item's styling.
            if (item.status == 44 || item.status == 55
                    || item.status == 14 || item.status == 200
                    || item.status == 10100) {
                helper.setTextColor(R.id.adapter_daily_complete_driver_status, mContext.getResources().getColor(R.color.ved6253));
                helper.setImageResource(R.id.adapter_daily_complete_driver_arrow, R.drawable.my_trip_red_right_arrow);
            } else {
                helper.setTextColor(R.id.adapter_daily_complete_driver_status, mContext.getResources().getColor(R.color.v555555));
                helper.setImageResource(R.id.adapter_daily_complete_driver_arrow, R.drawable.my_trip_right_arrow);
            }
            // Without these registrations the adapter would not route taps on the two views to
            // onItemChildClick.
            helper.addOnClickListener(R.id.adapter_daily_complete_driver_evaluate)
                    .addOnClickListener(R.id.adapter_daily_driver_item);
        }
    }
}
