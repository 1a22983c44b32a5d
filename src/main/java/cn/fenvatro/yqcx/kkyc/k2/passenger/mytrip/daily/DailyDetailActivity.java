/*
 * Shows a daily chartered order: header fields such as amount, contact, pay type, start address
 * and time, plus a list of child car orders, and lets the user cancel the order. The launch bundle
 * supplies the order number, order id and service type, which go into a DailyDetailPresenter;
 * initData asks it to fetch, and it calls back showData, the loading methods, close and
 * doCancelReason. The adapter renders mlist directly, and the presenter edits entries of that same
 * list before the activity refreshes a row. Cancelling runs presenter.cancelOrder, then
 * doCancelReason, an optional confirm dialog, dealCancelType and CancelReasonActivity under
 * request code 117; a RESULT_OK for 117 broadcasts the cancel and finishes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter.DailyDetailAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyCancelOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class DailyDetailActivity extends BaseTitleBarActivityWithUIStuff implements PayedDetailContract.PayedDetailView {
    /**
     * Bundle keys shared by start and parseBundle, so both sides must use the same constants.
     */
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_ORDER_NO = "orderNo";
    private static final String KEY_SERVICE_TYPE = "serviceType";

    private String mOrderNo;
    private String mOrderId;
    private DailyOrderInfoResponse mDailyOrderInfoResponse;

    private TextView mDailyDetailAmount;
    private TextView mDailyDetailContacts;
    private TextView mDailyDetailPayType;
    private TextView mDailyDetailStartAddr;
    private TextView mDailyDetailStartTime;
    private RecyclerView mDailyDetailRecyclerview;
    private LoadingLayout mLoadingLayout;

    private DailyDetailPresenter mPresenter;
    private int mServiceType;
    /**
     * Handed by reference to DailyDetailAdapter and to the presenter's update and check methods,
     * so changing an entry here changes what the adapter shows.
     */
    private List<DailyOrderInfoResponse.CharteredCarListEntity> mlist = new ArrayList<>();
    private DailyDetailAdapter mAdapter;

    /**
     * Packs the three values under the keys parseBundle reads back; finishCurrent is passed on to
     * ActivityLauncher.
     */
    public static void start(Context context, String orderId, String orderNo, int serviceType, boolean finishCurrent) {

        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_ID, orderId);
        bundle.putString(KEY_ORDER_NO, orderNo);
        bundle.putInt(KEY_SERVICE_TYPE, serviceType);
        ActivityLauncher.startActivity(context, DailyDetailActivity.class, finishCurrent, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_daily_detail;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With no bundle the ids stay null and the service type stays 0, so initData later goes
        // straight to the failed-loading state.
        if (bundle != null) {
            mOrderNo = bundle.getString(KEY_ORDER_NO);
            mOrderId = bundle.getString(KEY_ORDER_ID);
            mServiceType = bundle.getInt(KEY_SERVICE_TYPE);
        }

    }

    @Override
    protected void findViews() {
        mDailyDetailAmount = (TextView) findViewById(R.id.daily_detail_amount);
        mDailyDetailContacts = (TextView) findViewById(R.id.daily_detail_contacts);
        mDailyDetailPayType = (TextView) findViewById(R.id.daily_detail_pay_type);
        mDailyDetailStartAddr = (TextView) findViewById(R.id.daily_detail_start_addr);
        mDailyDetailRecyclerview = (RecyclerView) findViewById(R.id.daily_detail_recyclerview);
        mLoadingLayout = ((LoadingLayout) findViewById(R.id.loading_frame));
        mDailyDetailStartTime = (TextView) findViewById(R.id.daily_detail_time);

    }

    @Override
    protected void initObjects() {
        TopBarLeftBackAndRightTextAdapter topBarLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        // The right-hand top-bar text acts as the cancel button; its click handler is attached in
        // setListener.
        topBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.mytrip_cancel_order));
        mTopbarView.setAdapter(topBarLeftBackAndRightTextAdapter);
        setTitle(R.string.mytrip_order_detail);
        initRecyclerview();
        // The presenter is created once and keeps the ids read in parseBundle, so parseBundle must
        // already have run.
        if (mPresenter == null) {
            mPresenter = new DailyDetailPresenter(this, mOrderNo, mOrderId, mServiceType);
        }

    }

    /**
     * Needs mDailyDetailRecyclerview from findViews; the adapter wraps mlist itself, so appending
     * to mlist and notifying is enough to refresh the list.
     */
    private void initRecyclerview() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDailyDetailRecyclerview.setLayoutManager(linearLayoutManager);
        mDailyDetailRecyclerview.setHasFixedSize(true);
        mAdapter = new DailyDetailAdapter(mlist);
        mAdapter.bindToRecyclerView(mDailyDetailRecyclerview);
    }

    @Override
    protected void initData() {
        // An empty order id skips the request and shows the failure layout, whose reload button
        // calls initData again.
        if (TextUtils.isEmpty(mOrderId) || TextUtils.isEmpty(mOrderId)) {
            mLoadingLayout.failedLoading();
            return;
        }
        mPresenter.fetchOrderInfo();
    }

    @Override
    public void showData(@NonNull DailyOrderInfoResponse dailyOrderInfoResponse) {
        // Kept for gotoCancelReason, which reads the order type from it and does nothing while
        // this is still null.
        mDailyOrderInfoResponse = dailyOrderInfoResponse;
        DailyOrderInfoResponse.CharteredOrderEntity charteredOrder = dailyOrderInfoResponse.charteredOrder;
        mDailyDetailAmount.setText(charteredOrder.depositTotal);
        // Builds the contact as name then phone in parentheses, e.g. name "A" and phone "123" give
        // "A(123)".
        mDailyDetailContacts.setText(SpanTextBuilder.create(dailyOrderInfoResponse.charteredOrder.riderName).append("(").append(dailyOrderInfoResponse.charteredOrder.riderPhone).append(")").build());
        mDailyDetailStartAddr.setText(charteredOrder.bookingStartAddr);
        // Type 1 selects the self-pay label; any other value selects the company-pay label.
        mDailyDetailPayType.setText(getString(dailyOrderInfoResponse.charteredOrder.type == 1 ? R.string.mytrip_pay_by_self : R.string.mytrip_pay_by_company));
        mDailyDetailStartTime.setText(charteredOrder.bookingTime);

        // Appends the child orders to the list the adapter already holds, then redraws all rows.
        mlist.addAll(dailyOrderInfoResponse.charteredCarList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        // Child-view clicks go to the presenter, which picks the screen to open from that entry's
        // status.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.onItemChildClick(adapter, view, position);
            }
        });

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Tapping the right top-bar text sends the cancel pre-check request; the result comes back
        // in doCancelReason.
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cancelOrder();
            }
        });
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isHandled) {
        super.onActivityResult(requestCode, resultCode, data, isHandled);
        // 117 is the request code gotoCancelReason passes to CancelReasonActivity; returning true
        // reports the result as handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 117) {
            mPresenter.notifyCancelOrder();
            finish();
            return true;
        }
        return false;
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
    public void close() {
        finish();
    }

    @Override
    public void doCancelReason(final DailyCancelOrderResponse response) {
        // A non-empty returnMessage is shown in a confirm dialog first; an empty one goes straight
        // to dealCancelType.
        if (!TextUtils.isEmpty(response.returnMessage)) {
            String leftStr;
            // serviceType 1 picks the left label; cancelBlackCount 0 picks the right label below,
            // any other count the alternative.
            if (response.serviceType == 1) {
                leftStr = getString(R.string.mytrip_continue_waiting);
            } else {
                leftStr = getString(R.string.mytrip_temporarily_canceled);
            }
            String rightStr;
            if (response.cancelBlackCount == 0) {
                rightStr = getString(R.string.mytrip_cancel_trip);
            } else {
                rightStr = getString(R.string.mytrip_still_canceled);
            }
            // The first listener carries on with dealCancelType using the response's code and
            // cause; the second only dismisses the dialog.
            DialogHelper.showTitledTwoButtonDialog(this, getString(R.string.mytrip_tip), 3, response.returnMessage
                    , rightStr, leftStr, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dealCancelType(response.returnCode, response.cause);

                        }
                    }, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dealCancelType(response.returnCode, response.cause);
        }
    }

    /**
     * Code 153 shows the cause in a confirm dialog and then opens the cancel-reason screen with
     * source "29"; code 0 opens it at once with source "28"; 113 and every other code show the
     * ErrorMessages text as a toast.
     */
    private void dealCancelType(int cancelType, final String cause) {
        switch (cancelType) {
            case 153: {
                DialogHelper.showTitledTwoButtonDialog(this, getString(R.string.mytrip_tip), 3, cause, getString(R.string.mytrip_ok), getString(R.string.mytrip_cancel), new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        gotoCancelReason("29", mOrderId, mOrderNo);
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            break;
            case 113: {
                showToast(ErrorMessages.getMessage(cancelType));
            }
            break;
            case 0: {
                gotoCancelReason("28", mOrderId, mOrderNo);
            }
            break;
            default:
                showToast(ErrorMessages.getMessage(cancelType));
                break;
        }
    }

    /**
     * Does nothing until showData has stored an order with a charteredOrder; note that
     * CancelReasonActivity.start takes the order number before the order id.
     */
    public void gotoCancelReason(String cancelSource, String orderId, String orderNo) {
        if (mDailyOrderInfoResponse != null && mDailyOrderInfoResponse.charteredOrder != null) {
            CancelReasonActivity.start(this, orderNo, orderId, cancelSource, mDailyOrderInfoResponse.charteredOrder.orderType, 117);
        }
    }

    @Override
    public void updateOrderChange(String orderNo, int status) {
        // The presenter sets the new status on the entry whose orderNo matches and returns its
        // index, or -1 when none matches, so only that row is redrawn; it then decides whether the
        // whole order counts as done.
        int index = mPresenter.updateChildOrder(mlist, orderNo, status);
        if (index != -1) {
            mAdapter.notifyItemChanged(index);
        }
        mPresenter.checkStatusIfNotify(mlist);
    }

    @Override
    public void updataEvaluation(String orderNo, boolean evaluation) {
        // Same flow as updateOrderChange but for the evaluated flag, after which the presenter
        // checks whether every child has been evaluated.
        int index = mPresenter.updateChildEvaluation(mlist, orderNo, evaluation);
        if (index != -1) {
            mAdapter.notifyItemChanged(index);
        }
        mPresenter.checkEvaluationIfNotify(mlist);
    }
}
