/*
 * Loads a user's trip orders into a sectioned list and keeps that list in step with order events.
 * loadCurrentTripData and loadHistoryTripData send GET requests with the stored token. Their
 * callbacks turn orders into RpDriverTripSection items, putting a header section before each
 * non-empty fresh group, and pass them to the view. mCurrentList and mHistoryList keep the shown
 * sections, so a reload can first remove them from the adapter's data. Item clicks route to detail
 * screens by order status, and a local broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, forwards status, evaluation, cancel and pay events to the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.CurrentTripResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverCurrentDriversBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverCurrentOrdersBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripData;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripOrderListBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripResponseBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripSection;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsRpDriverTripPresenter<T extends RpDriverTripContract.TripView> extends AbsPresenter<T> {

    public static final int MY_SELF_TRIP = 0;

    /**
     * Page size sent as pageSize; together with mPage it decides which slice of history the server
     * returns.
     */
    private int mLimit = 20;
    /**
     * Number of the last history page that loaded; it starts at 0 and is set in the success
     * callback, not when the request is sent.
     */
    private int mPage = 0;
    /**
     * False until the first call of a notifyCurrent or notifyHistory method; that first call skips
     * mView.stopLoading, and every later one calls it.
     */
    protected boolean mHasLoad;
    /**
     * Running count of loaded history orders: reset to the page size on refresh and grown by each
     * load-more page.
     */
    private int mCurrentCounter;

    private AbsRpDriverTripPresenter<T>.OrderChangeBroadcast mOrderChangeBroadcast;
    protected BaseQuickAdapter<RpDriverTripSection, BaseViewHolder> mAdapter;

    /**
     * Current sections last handed to the view; the same list object is kept across reloads and
     * refilled in place, so the view and findOrderInCurrent see the replacement.
     */
    protected List<RpDriverTripSection> mCurrentList;
    /**
     * History sections shown so far, including the header and every appended load-more page;
     * findOrderInHistory searches it.
     */
    protected List<RpDriverTripSection> mHistoryList;


    /**
     * The adapter is kept so that a reload can remove the previously shown sections from its data
     * list before the new ones are shown.
     */
    public AbsRpDriverTripPresenter(@NonNull T v,BaseQuickAdapter<RpDriverTripSection, BaseViewHolder> adapter) {
        super(v);
        mAdapter = adapter;
    }

    /**
     * Delegates to the view; the HTTP callbacks and LocalBroadcastManager both use it, so the view
     * must supply a context at onCreate and still at onDestroy.
     */
    @Override
    public Context getContext() {
        return mView.getContext();
    }



    /**
     * 行程列表类型
     *
     * @return 行程列表类型
     */
    public abstract int getTripPresenterType();

    /**
     * Registration here pairs with onDestroy, which unregisters the same receiver instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerOrdeChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterOrdeChange();
    }

    /**
     * 加载历史行程数据
     */
    public void loadHistoryTripData(final boolean refresh) {
        // A refresh restarts at page 0, any other call asks for the next page; mPage is advanced
        // only once the page has loaded, so a failed load-more asks for the same page again.
        final int page = refresh ? 0 : mPage + 1;

        // pageNo is the page computed above, pageSize is mLimit (20), and the token comes from the
        // app preferences.
        HttpParams params = new HttpParams();
        params.put("pageNo", page);
        params.put("pageSize", mLimit);
        params.put("token", PaxApplication.preferences.getToken());

        PaxOk.get(ApiUrls.edaijiaOrderListUrl())
                .params(params)
                .execute(new JsonBeanCallback<RpDriverTripData>(getContext()) {
                    @Override
                    public void onAfter(RpDriverTripData rpDriverTripBean, Exception e) {
                        super.onAfter(rpDriverTripBean, e);
                        // If the bean is null, only a refresh puts the view into its failure
                        // state; a load-more with no bean does nothing further here.
                        if (rpDriverTripBean == null) {
                            if (refresh)
                                mView.failLoading();
                        }
                    }

                    @Override
                    public void onSuccess(RpDriverTripData response, Call call, Response okResponse) {
                        // Success needs code 0 and a non-null order list. Example: with mPage at
                        // 2, a load-more asks for page 3; on success mPage becomes 3, and an empty
                        // list calls the load-more notify with hasLoadMore false.
                        if (response != null && response.getCode() == 0 &&
                                response.getData() != null && response.getData().getOrderList() != null) {
                            RpDriverTripResponseBean tripBean = response.getData();
                            mPage = page;
                            // Example: after two pages of 20 the counter is 40; a load-more of 15
                            // makes it 55, while a refresh returning 20 is overwritten to 20 on
                            // the next branch.
                            mCurrentCounter = mCurrentCounter + tripBean.getOrderList().size();
                            if (refresh) {
                                mCurrentCounter = tripBean.getOrderList().size();
                                notifyHistoryTripData(tripBean);
                            } else if (tripBean.getOrderList().size() > 0) {
                                notifyHistoryLoadMoreTripData(true, tripBean);
                            } else {
                                notifyHistoryLoadMoreTripData(false, tripBean);
                            }
                        } else {
                            // A bad code or missing list fails a refresh as a whole, but a
                            // load-more only shows a toast, so the rows already shown stay.
                            if (refresh)
                                mView.failLoading();
                            else
                                showToast(R.string.mytrip_load_fail);
                        }
                    }
                });
    }

    /**
     * 加载当前行程数据
     */
    public void loadCurrentTripData() {
        HttpParams params = new HttpParams();
        // Sends the fixed values pollingCount "1" and gpsType "wgs84" with the token; the reply is
        // a CurrentTripResponse, not the paged order list.
        params.put("pollingCount", "1");
        params.put("gpsType", "wgs84");
        params.put("token", PaxApplication.preferences.getToken());

        PaxOk.get(ApiUrls.edaiDriversUrl())
                .params(params)
                .execute(new JsonBeanCallback<CurrentTripResponse>(getContext()) {
                    @Override
                    public void onAfter(CurrentTripResponse rpDriverTripBean, Exception e) {
                        super.onAfter(rpDriverTripBean, e);
                        if (rpDriverTripBean == null) {
                            // A missing bean shows the failure state only when no current trips
                            // are displayed, so a failed reload keeps the earlier rows visible.
                            if (mCurrentList == null || mCurrentList.isEmpty())
                                mView.failLoading();
                        }
                    }

                    @Override
                    public void onSuccess(CurrentTripResponse response, Call call, Response okResponse) {
                        // Any response with code 0 is rendered, even one with no drivers; a
                        // non-zero code always shows the failure state, whatever is displayed.
                        if (response != null && response.getCode() == 0) {
                            notifyCurrentTripData(response);
                        } else {
                            mView.failLoading();
                        }
                    }
                });

    }

    /**
     * Builds the current group from a plain order list, which must be non-null: a header only when
     * there is at least one order, then one section per order tagged with source 1.
     */
    protected void notifyCurrentTripData(RpDriverTripResponseBean rpDriverTripBean) {
        if (mHasLoad)
            mView.stopLoading();
        mHasLoad = true;

        List<RpDriverTripSection> currentList = new ArrayList<>();
        if (!rpDriverTripBean.getOrderList().isEmpty()) {
            RpDriverTripSection gray = new RpDriverTripSection(true, ResourceUtils.getString(R.string.rpdriver_trip_order_current_txt));
            currentList.add(gray);
        }

        for (RpDriverTripOrderListBean bean : rpDriverTripBean.getOrderList()) {
            bean.setSource(1);
            currentList.add(new RpDriverTripSection(bean));
        }

        // The first load adopts the new list; later loads remove the old sections from the
        // adapter's data and then refill the same list object instead of replacing it.
        if (mCurrentList == null) {
            mCurrentList = currentList;
        } else {
            mAdapter.getData().removeAll(mCurrentList);
            mCurrentList.clear();
            mCurrentList.addAll(currentList);
        }

        mView.showCurrentData(mCurrentList);
    }

    /**
     * Builds current sections from the drivers in a CurrentTripResponse. The header is added
     * whenever the driver list is non-empty, even if no driver has orders. Each driver with orders
     * contributes one section built from its first order only, marked canComment "1" and source 1.
     */
    protected void notifyCurrentTripData(CurrentTripResponse currentTripResponse) {
        if (mHasLoad)
            mView.stopLoading();
        mHasLoad = true;

        List<RpDriverTripSection> currentList = new ArrayList<>();
        if (currentTripResponse.getTripData()!=null
                && currentTripResponse.getTripData().getDrivers()!=null
                && currentTripResponse.getTripData().getDrivers().size()>0

                ){
            List<RpDriverCurrentDriversBean> drivers = currentTripResponse.getTripData().getDrivers();
            RpDriverTripSection gray = new RpDriverTripSection(true, ResourceUtils.getString(R.string.rpdriver_trip_order_current_txt));
            currentList.add(gray);
            for (RpDriverCurrentDriversBean bean: drivers){
                if (bean!=null && bean.getOrders()!=null && bean.getOrders().size()>0){
                    RpDriverCurrentOrdersBean ordersBean = bean.getOrders().get(0);
                    // Times and bookingId come from the driver entry; locations, ids, pay status
                    // and driver id come from the order. orderStateCode becomes status, which
                    // openCurrentOrder switches on.
                    RpDriverTripOrderListBean oldOrder = new RpDriverTripOrderListBean();
                    oldOrder.setSource(1);
                    oldOrder.setCanComment("1");
                    oldOrder.setCreateTime(bean.getCreatedTime());
                    oldOrder.setStartTime(bean.getBookingTime());
                    oldOrder.setLocationStart(ordersBean.getLocationStart());
                    oldOrder.setLocationEnd(ordersBean.getLocationEnd());
                    oldOrder.setOrderId(ordersBean.getOrderId());
                    oldOrder.setBookingId(bean.getBookingId());
                    oldOrder.setStatus(ordersBean.getOrderStateCode());
                    oldOrder.setCurrentStatus(ordersBean.getOrderState());
                    oldOrder.setPayStatus(ordersBean.getPayStatus());
                    oldOrder.setDriverId(ordersBean.getDriverId());
                    currentList.add(new RpDriverTripSection(oldOrder));
                }
            }
        }

        // Uses the same in-place replacement as the other overload, so either data source can
        // follow the other on one list.
        if (mCurrentList == null) {
            mCurrentList = currentList;
        } else {
            mAdapter.getData().removeAll(mCurrentList);
            mCurrentList.clear();
            mCurrentList.addAll(currentList);
        }

        mView.showCurrentData(mCurrentList);
    }

    /**
     * Replaces the whole history group on refresh: a header only when orders exist, and sections
     * tagged with source 3. Clearing the list also drops any load-more pages held in mHistoryList.
     */
    protected void notifyHistoryTripData(RpDriverTripResponseBean rpDriverTripBean) {
        if (mHasLoad)
            mView.stopLoading();
        mHasLoad = true;

        List<RpDriverTripSection> historyList = new ArrayList<>();

        if (!rpDriverTripBean.getOrderList().isEmpty()) {
            RpDriverTripSection gray = new RpDriverTripSection(true, ResourceUtils.getString(R.string.rpdriver_trip_order_history_txt));
            historyList.add(gray);
        }

        for (RpDriverTripOrderListBean bean : rpDriverTripBean.getOrderList()) {
            bean.setSource(3);
            historyList.add(new RpDriverTripSection(bean));
        }

        if (mHistoryList == null) {
            mHistoryList = historyList;
        } else {
            mAdapter.getData().removeAll(mHistoryList);
            mHistoryList.clear();
            mHistoryList.addAll(historyList);
        }

        mView.showHistoryData(mHistoryList);
    }

    /**
     * Appends a page without a header and without touching mHasLoad; only the new sections go to
     * the view, while mHistoryList accumulates all of them for findOrderInHistory.
     */
    protected void notifyHistoryLoadMoreTripData(boolean hasLoadMore, RpDriverTripResponseBean rpDriverTripBean) {
        List<RpDriverTripSection> historyList = new ArrayList<>();
        for (RpDriverTripOrderListBean bean : rpDriverTripBean.getOrderList()) {
            bean.setSource(3);
            historyList.add(new RpDriverTripSection(bean));
        }
        // Covers a load-more that arrives before any refresh has created the list.
        if (mHistoryList == null)
            mHistoryList = new ArrayList<>();
        mHistoryList.addAll(historyList);
        mView.showHistoryLoadMoreData(hasLoadMore, historyList);
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        RpDriverTripSection tripSection = (RpDriverTripSection) adapter.getItem(position);
        // A null item or a section without order data returns early, so only order rows react to
        // child clicks.
        if (tripSection == null || tripSection.data == null)
            return;

        RpDriverTripOrderListBean data = tripSection.data;
        switch (view.getId()) {
            case R.id.item_my_trip_history_tv_evaluate:
                // The evaluate button opens detail type 9 for status 9 and type 70 for every other
                // status, keyed by getId rather than getOrderId.
                if (data.getStatus() == 9){
                    RpDriverCompleteOrderDetailActivity.start(getContext(), data.getId(), 9);
                }else {
                    RpDriverCompleteOrderDetailActivity.start(getContext(), data.getId(), 70);
                }
                break;
            case R.id.item_my_trip_history_ll_delete:
                deleteHistoryOrder(data, position);
                break;
            case R.id.item_my_trip_history_content:
                openCompletedOrder(data);
                break;
            case R.id.item_my_trip_current_content:
                openCurrentOrder(data);
                break;
        }
    }

    /**
     * 打开已经完成的订单
     */
    private void openCompletedOrder(@NonNull RpDriverTripOrderListBean orderData) {
        // History rows are opened by getId. Status 6 opens type 6 and status 9 opens type 9; any
        // other status opens type 70 when canComment is exactly "1" and otherwise keeps type 1.
        // Example: status 3 with canComment "1" gives 70, and with "0" or empty it gives 1.
        int detailType = 1;
        switch (orderData.getStatus()) {
            case 6:
                RpDriverCompleteOrderDetailActivity.start(getContext(), orderData.getId(), 6);
                break;
            case 9:
                detailType = 9;
                RpDriverCompleteOrderDetailActivity.start(getContext(), orderData.getId(), detailType);
                break;
            default:
                if (!TextUtils.isEmpty(orderData.getCanComment())) {
                    if (TextUtils.equals("1", orderData.getCanComment()))
                        detailType = 70;
                }

                RpDriverCompleteOrderDetailActivity.start(getContext(), orderData.getId(), detailType);
                break;
        }
    }

    /**
     * 打开当前订单
     */
    private void openCurrentOrder(@NonNull RpDriverTripOrderListBean orderData) {
        // Current rows are opened by getOrderId, the id copied from the current-trip response.
        // Statuses 403 and 404 open type 6. Statuses 9, 304 and 501 open type 9 when payStatus is
        // "0" and type 70 otherwise, including a null payStatus. Every other status opens the
        // in-progress screen with bookingId, orderId and driverId.
        int detailType = 0;
        switch (orderData.getStatus()) {
            case 403:
            case 404:
                RpDriverCompleteOrderDetailActivity.start(getContext(), orderData.getOrderId(), 6);
                break;
            case 9:
            case 304:
            case 501:
                if ("0".equals(orderData.getPayStatus())) {
                    detailType = 9;
                } else {
                    detailType = 70;
                }
                RpDriverCompleteOrderDetailActivity.start(getContext(), orderData.getOrderId(), detailType);
                break;
            default://其他都是跳转到进行中的订单界面
                RpDriverCurrentTripActivty.start(getContext(), 40, orderData.getBookingId(),
                        orderData.getOrderId(), orderData.getDriverId(), false);
                break;
        }

    }

    private void deleteHistoryOrder(RpDriverTripOrderListBean data, int position) {

    }


    /**
     * ===============订单状态变化广播===============
     */
    private void registerOrdeChange() {
        // The receiver is created once and reused, so unregisterOrdeChange removes the same
        // instance that was registered.
        if (mOrderChangeBroadcast == null)
            mOrderChangeBroadcast = new OrderChangeBroadcast();
        // Listens through LocalBroadcastManager, so only broadcasts sent within this app process
        // reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("rp_driver_normal_order_change");
        filter.addAction("rp_driver_normal_order_evaluation");
        filter.addAction("rp_driver_normal_order_cancle");
        filter.addAction("rp_driver_post_pay");
        filter.addAction("rp_driver_order_argument_feedback");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mOrderChangeBroadcast, filter);
    }

    private void unregisterOrdeChange() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mOrderChangeBroadcast);
    }

    class OrderChangeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("action", "AbsTripPresenter===" + intent.getAction());
            Bundle extras = intent.getExtras();
            // Each handled action needs extras with a non-empty orderId, even cancel and post-pay,
            // which do not pass it on; an intent without extras is ignored.
            if (extras != null) {
                final String orderNo = extras.getString("orderId");
                if (TextUtils.isEmpty(orderNo)) {
                    Logger.e("OrderChangeBroadcast orderNo is empty");
                    return;
                }

                switch (intent.getAction()) {
                    case "rp_driver_normal_order_change":
                        // getInt returns 0 when orderStatus is absent, and getBoolean below
                        // returns false for a missing evaluation flag, so those defaults reach the
                        // view.
                        final int orderStatus = extras.getInt("orderStatus");
                        mView.updateNormalOrderStatus(orderNo, orderStatus);
                        break;
                    case "rp_driver_normal_order_evaluation":
                        boolean evaluation = extras.getBoolean("evaluation");
                        mView.updateOrderEvaluation(orderNo, evaluation);
                        break;
                    case "rp_driver_normal_order_cancle":
                        mView.updateOrderCancel();
                        break;
                    case "rp_driver_post_pay":
                        mView.onPostPaySuccess();
                        break;
                }
            }
        }
    }


    /**
     * 查找当前行程里是否有该行程
     */
    public RpDriverTripSection findOrderInCurrent(String orderNo) {

        // Returns null before the first current load or for an empty id; otherwise returns the
        // first non-header section whose getOrderId equals orderNo.
        if (TextUtils.isEmpty(orderNo) || mCurrentList == null)
            return null;

        for (RpDriverTripSection section : mCurrentList) {
            if (section == null || section.data == null || section.isHeader)
                continue;

            if (orderNo.equals(section.data.getOrderId()))
                return section;
        }
        return null;
    }

    /**
     * 查找历史行程里是否有该行程
     */
    public RpDriverTripSection findOrderInHistory(String orderNo) {
        // Matches the same way over history, which includes rows appended by load-more until the
        // next refresh clears them.
        if (TextUtils.isEmpty(orderNo) || mHistoryList == null)
            return null;

        for (RpDriverTripSection section : mHistoryList) {
            if (section == null || section.data == null || section.isHeader)
                continue;

            if (orderNo.equals(section.data.getOrderId()))
                return section;
        }
        return null;
    }
}
