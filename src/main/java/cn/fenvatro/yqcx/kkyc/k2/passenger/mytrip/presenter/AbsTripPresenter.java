/*
 * Drives a trip-list screen by loading current, pending and history trips over HTTP, turning each
 * response into a header section plus item sections tagged with a source code, and handing them to
 * the view, which displays through the adapter passed in. Order status is kept live from three
 * inputs: a socket receiver attached when a sticky connect event arrives, local broadcasts
 * registered in onCreate, and EventBus cancel events. All three registrations must be undone in
 * onDestroy. Item clicks route to detail, payment or delete flows chosen by service type and
 * status. Subclasses supply getTripPresenterType, which picks the "1" or "2" type string passed to
 * detail screens.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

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

import cn.fenvatro.yqcx.kkyc.k2.call.PhoneCaller;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.TypeCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.OrderStatusEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketConnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.SocketDisconnectEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.VarnishTripDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.VarnishUseOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.ApplyBookActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyApplyDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.cancel2.CancelEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily.DailyCompleteActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyApplyResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripCurrentResponseV2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripHistoryResponseV2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripSection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.OrderStatusChange;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.severaldays.SeveralTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.orderpool.OrderPoolActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.ToPayOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.response.AbsSocketResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueordersuccess.UniqueLineOrderSucActivity;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.JsonUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.google.gson.JsonElement;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsTripPresenter<T extends MyTripContract.MyTripView> extends AbsPresenter<T> {

    /**
     * Values expected from getTripPresenterType; getType maps them to type strings, and
     * openCurrentTrip checks for 0 before routing to the payment page.
     */
    public static final int MY_SELF_TRIP = 0;
    public static final int BUSINESS_TRIP = 1;

    private int mLimit = 20;
    /**
     * History page number: reset to 1 on a refresh and incremented on each load-more call in
     * loadHistoryTripData.
     */
    private int mPage = 1;
    /**
     * Whether a history header section has already been emitted, so load-more pages add the header
     * at most once after the last refresh.
     */
    private boolean isAddHistoryHead = false;
    /**
     * False until the first current or history result arrives; after that, each later result also
     * tells the view to stop its loading indicator.
     */
    protected boolean mHasLoad;
    /**
     * Shared with the view; the notify methods remove this presenter's old sections from its
     * backing data before showing new ones.
     */
    protected BaseQuickAdapter<MyTripSection, BaseViewHolder> mAdapter;
    /**
     * Each of these three lists holds the sections last shown for its group. After the first load
     * the same list object is cleared and refilled, so it still identifies which sections to
     * remove from the adapter.
     */
    protected List<MyTripSection> mPendingList;
    protected List<MyTripSection> mCurrentList;
    protected List<MyTripSection> mHistoryList;

    private OrderChangeBroadcast mOrderChangeBroadcast;

    private IConnectionManager mConnectionManager;

    /**
     * Listens on the open socket connection. Only command 0x1392 is handled: its body is parsed
     * into an OrderStatusChange and applied to the current list. Every other command is ignored.
     */
    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            int cmd = AbsSocketResponse.parse(data).getCmd();
            switch (cmd) {
                case 0x1392:
                    JsonElement jsonElement = AbsSocketResponse.parseBody(data);
                    // A frame whose body cannot be parsed yields null and is dropped without
                    // touching the list.
                    if (jsonElement != null) {
                        OrderStatusChange orderStatusChange = JsonUtils.fromJson(jsonElement, OrderStatusChange.class);
                        onOrderStatusChange(orderStatusChange);
                    }
                    break;
            }
        }
    };

    /**
     * The adapter should be the one the view renders, because notify methods edit
     * adapter.getData() directly.
     */
    public AbsTripPresenter(@NonNull T mView, BaseQuickAdapter<MyTripSection, BaseViewHolder> adapter) {
        super(mView);
        this.mAdapter = adapter;
    }

    @Override
    public Context getContext() {
        return mView.getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets EventBus deliver a SocketConnectEvent that was posted before this
        // presenter existed, since that subscriber is sticky. The order-change broadcasts are
        // registered right after.
        EventBus.getDefault().register(this);
        registerOrdeChange();
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus, broadcast and socket registrations. The manager is nulled so a
        // later disconnect event finds nothing to unregister.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterOrdeChange();
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * Sticky delivery means registration alone can trigger this. OkSocket.open returns the manager
     * for the given connection info, and the shared listener is attached to it so status frames
     * reach onOrderStatusChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSocketConnect(SocketConnectEvent event) {
        mConnectionManager = OkSocket.open(event.getConnectionInfo(), event.getOkOptions());
        mConnectionManager.registerReceiver(mSocketActionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(SocketDisconnectEvent event) {
        // Detaches the listener when the socket goes away. The null check covers a disconnect
        // arriving before any connect.
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager = null;
        }
    }

    /**
     * Running count of history items received. On a refresh it is set to that page's size; on
     * load-more it grows, so 20 items and then 5 items gives 25.
     */
    private int mCurrentCounter;

    /**
     * 加载历史行程数据
     */
    public void loadHistoryTripData(String type, int year, int month, boolean isFlush) {
        // isFlush true restarts at page 1 and replaces the history; false asks for the next page
        // and appends to it.
        if (isFlush) {
            mPage = 1;
        } else {
            mPage++;
        }
        HttpParams params = new HttpParams();
        params.put("year", year);
        params.put("month", month);
        params.put("token", LoginManager.getToken());
        params.put("type", type);

        PaxOk.post(ApiUrls.historyTripListUrl())//
                .params(params)//
                .execute(new JsonBeanCallback<MyTripHistoryResponseV2>(getContext()) {
                    @Override
                    public void onSuccess(MyTripHistoryResponseV2 result, Call call, Response response) {
                        // Success needs a non-null result, code 0 and a non-null list. Otherwise a
                        // refresh reports failLoading to the view, while a failed load-more only
                        // shows a toast, so rows already shown stay in place.
                        if (result != null && result.code == 0 && result.data.historyTripList != null) {

                            mCurrentCounter += result.data.historyTripList.size();

                            if (isFlush) {
                                // The += above is overwritten here on refresh, so the counter
                                // restarts from this page's size.
                                mCurrentCounter = result.data.historyTripList.size();
                                notifyHistoryTripData(result);
                            } else {
                                // An empty page tells the view there is nothing further, since
                                // hasNext becomes false; for example, a page returning 0 items
                                // yields hasNext false.
                                if (result.data.historyTripList.size() > 0) {
                                    notifyHistoryLoadMoreTripData(true, result);
                                } else {
                                    notifyHistoryLoadMoreTripData(false, result);
                                }
                            }
                        } else {
                            if (isFlush) {
                                mView.failLoading();
                            } else {
                                showToast(R.string.mytrip_load_fail);
                            }
                        }
                    }

                    @Override
                    public void onAfter(MyTripHistoryResponseV2 result, Exception e) {
                        super.onAfter(result, e);
                        // A null result here, on a refresh, also reports a load failure to the
                        // view.
                        if (result == null && isFlush) {
                            mView.failLoading();
                        }
                    }
                });
    }

    /**
     * 加载当前行程数据
     */
    public void loadCurrentTripData(String type) {
        // Requests the current trips for the given type with the login token.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", type);

        PaxOk.post(ApiUrls.currentTripListUrl())//
                .params(params)//
                .execute(new JsonBeanCallback<MyTripCurrentResponseV2>(getContext()) {
                    @Override
                    public void onSuccess(MyTripCurrentResponseV2 result, Call call, Response response) {
                        if (result != null && result.code == 0) {
                            // After the list is rebuilt, an OrderStatusEvent is posted so other
                            // subscribers can refresh their view of the current order.
                            notifyCurrentTripData(result);
                            // 更新当前订单
                            EventBus.getDefault().post(new OrderStatusEvent());
                        } else {
                            mView.failLoading();
                        }
                    }

                    @Override
                    public void onAfter(MyTripCurrentResponseV2 result, Exception e) {
                        super.onAfter(result, e);
                        // A null result is shown as a failure only when no current trips are on
                        // screen, so a failed reload keeps the earlier rows visible.
                        if (result == null && (mCurrentList == null || mCurrentList.isEmpty())) {
                            mView.failLoading();
                        }
                    }
                });
    }

    /**
     * 加载申请中行程数据
     */
    public void loadPendingTripData() {
        // Uses GET with only the token. Errors and non-zero codes are ignored silently, since
        // onError is empty and the else case is absent, leaving any earlier pending rows
        // untouched.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());

        PaxOk.get(ApiUrls.myApplyListUrl())//
                .params(params)//
                .execute(new JsonBeanCallback<MyApplyResponse>(getContext()) {
                    @Override
                    public void onSuccess(MyApplyResponse result, Call call, Response response) {
                        if (result != null && result.code == 0) {
                            notifyPendingTripData(result);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    }
                });
    }

    /**
     * Assumes both currentTripList and multi are non-null. The header is added when either list
     * has entries, and every item gets a source code before it is wrapped in a section.
     */
    protected void notifyCurrentTripData(MyTripCurrentResponseV2 data) {
        if (mHasLoad) {
            mView.stopLoading();
        }
        mHasLoad = true;

        List<MyTripSection> responseList = new ArrayList<>();
        if (!data.data.currentTripList.isEmpty() || !data.data.multi.isEmpty()) {
            MyTripSection currentTripSection = new MyTripSection(true, PaxApplication.APP.getString(R.string.mytrip_current_trip));
            responseList.add(currentTripSection);
        }

        // 普通行程
        for (MyTripData tmpData : data.data.currentTripList) {
            // Source rules for current trips: serviceType 60 always gives 5; otherwise status 10
            // gives 10 and any other status gives 1. For example, serviceType 3 with status 10
            // gives 10, and serviceType 60 with status 10 gives 5.
            if (tmpData.status == 10) {
                tmpData.source = (60 == tmpData.serviceType) ? 5 : 10;
            } else {
                tmpData.source = (60 == tmpData.serviceType) ? 5 : 1;
            }
            MyTripSection myTripSection = new MyTripSection(tmpData);
            responseList.add(myTripSection);
        }
        // 连续用车行程
        for (MyTripData tmpData : data.data.multi) {
            // Multi-day trips get source 2 unless serviceType is 60, which gives 5.
            tmpData.source = (60 == tmpData.serviceType) ? 5 : 2;
            MyTripSection myTripSection = new MyTripSection(tmpData);
            responseList.add(myTripSection);
        }

        // The first load adopts the new list. Later loads must remove the old sections from the
        // adapter before clearing mCurrentList; after clear there is nothing left to identify
        // them.
        if (mCurrentList == null) {
            mCurrentList = responseList;
        } else {
            mAdapter.getData().removeAll(mCurrentList);
            mAdapter.notifyDataSetChanged();
            mCurrentList.clear();
            mCurrentList.addAll(responseList);
        }
        mView.showCurrentData(mCurrentList);
    }

    /**
     * Same rebuild pattern as the current list: a header only when the response has entries,
     * source 4 for items, or 5 when serviceType is 60. Unlike the current list, no
     * notifyDataSetChanged call follows the removal.
     */
    protected void notifyPendingTripData(MyApplyResponse data) {
        List<MyTripSection> responseList = new ArrayList<>();
        if (!data.data.isEmpty()) {
            MyTripSection pendingSection = new MyTripSection(true, PaxApplication.APP.getString(R.string.mytrip_pending_trip));
            responseList.add(pendingSection);
        }

        for (MyTripData tmpData : data.data) {
            tmpData.source = (60 == tmpData.serviceType) ? 5 : 4;
            MyTripSection myTripSection = new MyTripSection(tmpData);
            responseList.add(myTripSection);
        }

        if (mPendingList == null) {
            mPendingList = responseList;
        } else {
            mAdapter.getData().removeAll(mPendingList);
            mPendingList.clear();
            mPendingList.addAll(responseList);
        }
        mView.showPendingData(mPendingList);
    }

    protected void notifyHistoryTripData(MyTripHistoryResponseV2 data) {
        if (mHasLoad) {
            mView.stopLoading();
        }

        // Reset first so an empty refresh leaves the flag false. A later non-empty load-more page
        // can then add the header.
        isAddHistoryHead = false;
        mHasLoad = true;

        List<MyTripSection> responseList = new ArrayList<>();
        if (!data.data.historyTripList.isEmpty()) {
            isAddHistoryHead = true;
            MyTripSection historySection = new MyTripSection(true, PaxApplication.APP.getString(R.string.mytrip_history_trip));
            responseList.add(historySection);
        }

        for (MyTripData tmpData : data.data.historyTripList) {
            // History items get source 3, or 5 for serviceType 60.
            tmpData.source = (60 == tmpData.serviceType) ? 5 : 3;
            MyTripSection myTripSection = new MyTripSection(tmpData);
            responseList.add(myTripSection);
        }

        if (mHistoryList == null) {
            mHistoryList = responseList;
        } else {
            mAdapter.getData().removeAll(mHistoryList);
            mHistoryList.clear();
            mHistoryList.addAll(responseList);
        }
        mView.showHistoryData(mHistoryList);
    }

    /**
     * Appends one page to mHistoryList, but the view receives only the new sections. A header is
     * added only if none exists yet and this page has items; for example, an empty first page
     * followed by a 3-item page gives a header plus 3 rows.
     */
    protected void notifyHistoryLoadMoreTripData(boolean hasNext, MyTripHistoryResponseV2 data) {
        List<MyTripSection> responseList = new ArrayList<>();
        if (!isAddHistoryHead && !data.data.historyTripList.isEmpty()) {
            isAddHistoryHead = true;
            MyTripSection historySection = new MyTripSection(true, PaxApplication.APP.getString(R.string.mytrip_history_trip));
            responseList.add(historySection);
        }

        for (MyTripData tmpData : data.data.historyTripList) {
            tmpData.source = (60 == tmpData.serviceType) ? 5 : 3;
            MyTripSection myTripSection = new MyTripSection(tmpData);
            responseList.add(myTripSection);
        }

        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
        mHistoryList.addAll(responseList);
        mView.showHistoryLoadMoreData(hasNext, responseList);
    }

    /**
     * Header sections carry no data and are ignored. Otherwise the clicked child view's ID selects
     * the action for that row.
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MyTripSection mySection = (MyTripSection) adapter.getItem(position);
        if (mySection != null && mySection.data != null) {
            switch (view.getId()) {
                case R.id.call_tv:
                    PhoneCaller.callPhone(mySection.data.getDriverPhone(), getContext());
                    break;
                case R.id.detail_tv:
                    // The detail page is not opened for rows whose status is 60.
                    if (mySection.data.status != 60) {
                        VarnishTripDetailActivity.start(getContext(), mySection.data);
                    }
                    break;
                case R.id.item_my_trip_current_content:
                    openCurrentTrip(mySection.data);
                    break;
                case R.id.item_my_trip_history_content:
                    EventTracker.reportClick(getContext(),"行程日期");
                    openHistoryTrip(mySection.data);
                    break;

                case R.id.item_my_trip_history_tv_evaluate:
                    // Status 44 with an order number lacking "B" opens the completed detail with
                    // status 44. All other rows are tracked and then routed by service type: 10
                    // goes to the multi-day list, 6 and 7 go to the daily page, and anything else
                    // goes to the completed detail forced to status 70.
                    if (mySection.data.status == 44 && !mySection.data.orderNo.contains("B")) {
                        CompleteOrderDetailNewActivity.start(
                                getContext(),
                                mySection.data.orderId,
                                mySection.data.orderNo,
                                mySection.data.status,
                                getType(),
                                mySection.data.bookingTime,
                                false);
                    } else {
                        EventTracker.reportClick(getContext(),TypeCodes.getCategoryCode(mySection.data.orderNo));
                        if (mySection.data.serviceType == 10) {
                            SeveralTripListActivity.start(getContext(), mySection.data.orderNo, mySection.data.orderId, getType(), mySection.data.bookingTime, false);
                        } else if (mySection.data.serviceType == 6 || mySection.data.serviceType == 7) {
                            DailyCompleteActivity.start(getContext(),
                                    mySection.data.orderNo,
                                    mySection.data.orderId,
                                    mySection.data.serviceType,
                                    getType(),
                                    mySection.data.bookingTime);
                        } else {
                            CompleteOrderDetailNewActivity.start(
                                    getContext(),
                                    mySection.data.orderId,
                                    mySection.data.orderNo,
                                    70,
                                    getType(),
                                    mySection.data.bookingTime,
                                    false);
                        }
                    }
                    break;
                case R.id.item_my_trip_history_ll_delete:
                    // The adapter position is passed along so the view can remove that row once
                    // the server confirms the delete.
                    deleteOrder(mySection.data, position);
                    break;
                case R.id.item_my_trip_multi_content:
                    // Multi-day rows open by multiOrderNo and multiOrderId rather than the single
                    // order fields, except for serviceType 60.
                    if (mySection.data.serviceType == 60) {
                        VarnishUseOrderActivity.start(getContext(), mySection.data.status, mySection.data.orderNo);
                    } else {
                        SeveralTripListActivity.start(getContext(), mySection.data.multiOrderNo, mySection.data.multiOrderId, getType(), mySection.data.bookingTime, false);
                    }
                    break;
                case R.id.item_my_trip_pending_content:
                    if (mySection.data.serviceType == 60) {
                        VarnishUseOrderActivity.start(getContext(), mySection.data.status, mySection.data.orderNo);
                    } else {
                        // A pending row with status 10 reopens the booking form for that order.
                        // Other statuses show the application detail, looked up by billNo.
                        if (mySection.data.status == 10) {
                            ApplyBookActivity.start(getContext(), mySection.data.orderNo, mySection.data.orderId, mySection.data.serviceType, mySection.data.carpoolMark, false);
                        } else {
                            MyApplyDetailActivity.start(getContext(), mySection.data.billNo, false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Checks run in a fixed order: serviceType 60, international, bus, 6 or 7, 10, and finally
     * every other type. A type matching an earlier check never reaches the later ones.
     */
    private void openHistoryTrip(@NonNull MyTripData mData) {

        if (mData.serviceType == 60) {
            VarnishUseOrderActivity.start(getContext(), mData.status, mData.orderNo);
        } else {
            if (TripDataStatus.isInternaltionalTrip(mData.serviceType)) {
                InterOrderDetailActivity.start(getContext(), mData.orderNo, false);
            } else if (TripDataStatus.isBusTrip(mData.serviceType)) {
                BusTripActivity.start(getContext(), mData.orderNo, mData.orderId, mData.serviceType, false);
            }
            else if (mData.serviceType == 6 || mData.serviceType == 7) {
                // For service types 6 and 7, only status 60 keeps its value; every other status
                // opens the detail as 70.
                switch (mData.status) {
                    case 60:
                        CompleteOrderDetailNewActivity.start(getContext(), mData.orderId, mData.orderNo, 60, getType(), mData.bookingTime, false);
                        break;
                    default:
                        CompleteOrderDetailNewActivity.start(getContext(), mData.orderId, mData.orderNo, 70, getType(), mData.bookingTime, false);
                        break;
                }
            } else if (mData.serviceType == 10) {
                SeveralTripListActivity.start(getContext(), mData.orderNo, mData.orderId, getType(), mData.bookingTime, false);
            } else {
                // Derives the status passed to the completed detail. Status 60 stays 60; status 44
                // with no "B" in the order number stays 44. Otherwise an appraisalTag equal to "0"
                // gives 70, and anything else gives 50. For example, status 50 with tag "0" gives
                // 70, and with tag "1" or empty it gives 50.
                int orderStatus;
                switch (mData.status) {
                    case 60:
                        orderStatus = 60;
                        break;
                    default:
                        if (mData.status == 44 && !mData.orderNo.contains("B")) {
                            orderStatus = 44;
                        } else {
                            if (TripDataStatus.isBusTrip(mData.serviceType)) {
                                if (!TextUtils.isEmpty(mData.appraisalTag)
                                        && TextUtils.equals("0", mData.appraisalTag)) {
                                    if (!TextUtils.isEmpty(mData.driverId)) {
                                        orderStatus = 70;
                                    } else {
                                        orderStatus = 50;
                                    }
                                } else {
                                    orderStatus = 50;
                                }
                            } else if (!TextUtils.isEmpty(mData.appraisalTag)
                                    && TextUtils.equals("0", mData.appraisalTag)) {
                                orderStatus = 70;
                            } else {
                                orderStatus = 50;
                            }
                        }
                        break;
                }
                CompleteOrderDetailNewActivity.start(getContext(), mData.orderId, mData.orderNo, orderStatus, getType(), mData.bookingTime, false);
            }
        }
    }

    /**
     * Checks run in a fixed order: serviceType 60, international, types 15 to 18 in status 14,
     * bus, status 13, status 40 on a personal presenter, then the general current-trip page. For
     * example, status 40 under a BUSINESS_TRIP presenter falls through to CurrentTripActivty.
     */
    private void openCurrentTrip(@NonNull MyTripData mData) {
        if (mData.serviceType == 60) {
            VarnishUseOrderActivity.start(getContext(), mData.status, mData.orderNo);
        } else {
            if (TripDataStatus.isInternaltionalTrip(mData.serviceType)) {
                InterOrderDetailActivity.start(getContext(), mData.orderNo, false);
            } else if ((mData.serviceType == 15
                    || mData.serviceType == 16
                    || mData.serviceType == 17
                    || mData.serviceType == 18)
                    && mData.status == 14) {
                UniqueLineOrderSucActivity.start(getContext(), mData.orderNo, mData.orderId, false, mData.serviceType);
            } else if (TripDataStatus.isBusTrip(mData.serviceType)) {
                BusTripActivity.start(getContext(), mData.orderNo, mData.orderId, mData.serviceType, false);
            } else if (mData.status == 13) {
                OrderPoolActivity.show(getContext(), mData.orderNo, mData.orderId, mData.serviceType, false);
            } else if (mData.status == 40 && getTripPresenterType() == 0) {
                // 如果是后付费待支付状态，则进入后付费车费支付页面
                ToPayOrderActivity.start(getContext(), mData.orderNo, mData.orderId, mData.serviceType, false);
            }else {
                Logger.i("CurrentTrip","AbsTripPresenter");
                CurrentTripActivty.start(getContext(), mData.serviceType, mData.orderId, mData.orderNo, getType(), mData.bookingTime, false);
            }
        }
    }

    /**
     * Applies a socket status push to the current list. A row matches only when service type,
     * orderId and orderNo all agree. Every matching row has its status overwritten in place and is
     * handed to the view to redraw. Before the first current load, mCurrentList is null and the
     * push is ignored.
     */
    private void onOrderStatusChange(OrderStatusChange data) {
        if (mCurrentList != null) {
            for (MyTripSection section : mCurrentList) {
                if (!section.isHeader) {
                    MyTripData mData = section.data;
                    if (data.ServiceTypeId == mData.serviceType && TextUtils.equals(data.orderId, mData.orderId) && TextUtils.equals(data.orderNo, mData.orderNo)) {
                        mData.status = data.orderStatus;
                        mView.updateCurrentList(section);
                    }
                }
            }
        }
    }

    /**
     * Maps service type to the orderType sent with the request: 6 and 7 give "1", 10 gives "2", 25
     * to 27 give "3", 30 to 34 give "4", and any other type keeps "0". For example, serviceType 26
     * sends "3".
     */
    private void deleteOrder(MyTripData mData, int position) {
        String orderType = "0";
        switch (mData.serviceType) {
            case 6:
            case 7:
                orderType = "1";
                break;
            case 10:
                orderType = "2";
                break;
            case 25:
            case 26:
            case 27:
                orderType = "3";
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                orderType = "4";
                break;
        }

        PostRequest request = PaxOk.post(ApiUrls.displayOrderUrl())
                .params("token", LoginManager.getToken())
                .params("orderId", mData.orderId)
                .params("orderType", orderType);
        request.execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress dialog opens before the request and closes in onAfter, which runs
                // whether the call succeeds or fails.
                showPDialog(getString(R.string.mytrip_order_deleting));
            }

            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                // A null body reaches neither view callback. Only status 0 counts as a successful
                // delete.
                if (data != null) {
                    if (data.getStatus() == 0) {
                        mView.deleteOrderSuccess(position);
                    } else {
                        mView.deleteOrderFail();
                    }
                }
            }

            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                super.onAfter(data, e);
                closePDialog();
            }
        });
    }

    /**
     * Turns local order broadcasts into view updates. Intents without extras or with an empty
     * orderNo are dropped before the action is examined.
     */
    class OrderChangeBroadcast extends BroadcastReceiver {
        public OrderChangeBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("action", "AbsTripPresenter===" + intent.getAction() + "");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final String orderNo = bundle.getString("orderNo");
                if (TextUtils.isEmpty(orderNo)) {
                    Logger.e("OrderChangeBroadcast orderNo is empty");
                    return;
                }
                // Every delivered action comes from the filter built in registerOrdeChange, so the
                // action string is non-null here.
                switch (intent.getAction()) {
                    // 行程状态修改
                    case "normal_order_change":
                        int orderStatus = bundle.getInt("orderStatus");
                        mView.updateNormalOrderStatus(orderNo, orderStatus);
                        break;
                    case "several_days_order_change":
                        boolean isComplete = bundle.getBoolean("complete");
                        int completeCount = bundle.getInt("complete_count");
                        // A completed multi-day order is reported as finished; otherwise the view
                        // receives the completed-day count.
                        if (isComplete) {
                            mView.updateSeveralDaysOrderStatus(orderNo, true);
                        } else {
                            mView.updateSeveralDaysOrderStatus(orderNo, completeCount);
                        }
                        break;
                    case "daily_order_change":
                        mView.updateDailyOrderStatus(orderNo);
                        break;
                    // 评价
                    case "normal_order_evaluation":
                    // All three evaluation actions share one update that carries the evaluated
                    // flag.
                    case "several_days_order_evaluation":
                    case "daily_order_evaluation":
                        boolean isEvaluated = bundle.getBoolean("evaluation");
                        mView.updateOrderEvaluation(orderNo, isEvaluated);
                        break;
                    // 取消
                    case "normal_order_cancle":
                    // Every cancel-like action, including argument feedback, triggers the same
                    // view refresh, which carries no order data.
                    case "several_days_order_cancle":
                    case "daily_order_cancle":
                    case "pending_order_cancel":
                    case "order_argument_feedback":
                        mView.updateOrderCancel();
                        break;
                    // 支付成功
                    case "post_pay":
                        mView.onPostPaySuccess();
                        break;
                }
            }
        }
    }

    /**
     * The receiver is created once and reused. The filter's actions must stay in step with the
     * switch in onReceive, or new cases will never be delivered.
     */
    private void registerOrdeChange() {
        if (mOrderChangeBroadcast == null) {
            mOrderChangeBroadcast = new OrderChangeBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("normal_order_change");
        filter.addAction("several_days_order_change");
        filter.addAction("daily_order_change");

        filter.addAction("normal_order_evaluation");
        filter.addAction("several_days_order_evaluation");
        filter.addAction("daily_order_evaluation");

        filter.addAction("normal_order_cancle");
        filter.addAction("several_days_order_cancle");
        filter.addAction("daily_order_cancle");
        filter.addAction("post_pay");
        filter.addAction("order_argument_feedback");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mOrderChangeBroadcast, filter);
    }

    private void unregisterOrdeChange() {
        // Called from onDestroy and paired with the registration made in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mOrderChangeBroadcast);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelEvent event) {
        if (event != null && event.isCancel) {
            mView.updateOrderCancel();
        }
    }

    /**
     * Returns the first non-header current section whose orderNo matches, or whose multiOrderNo
     * matches when isMulti is true. The orderNo comparison applies in both modes. Returns null for
     * an empty orderNo, before any load, or when nothing matches.
     */
    public MyTripSection findOrderInCuurent(boolean isMulti, String orderNo) {
        MyTripSection myTripSection = null;
        if (!TextUtils.isEmpty(orderNo) && mCurrentList != null) {
            for (MyTripSection section : mCurrentList) {
                if (section != null && section.data != null && !section.isHeader) {
                    if ((isMulti && orderNo.equals(section.data.multiOrderNo)) || orderNo.equals(section.data.orderNo)) {
                        myTripSection = section;
                        return myTripSection;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-header history section with an equal, non-empty orderNo, or null. It
     * searches only pages already loaded.
     */
    public MyTripSection findOrderInHistory(String orderNo) {
        if (!TextUtils.isEmpty(orderNo) && mHistoryList != null) {
            for (MyTripSection section : mHistoryList) {
                if (section != null && section.data != null && !section.isHeader && !TextUtils.isEmpty(section.data.orderNo) && orderNo.equals(section.data.orderNo)) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * BUSINESS_TRIP gives "2"; MY_SELF_TRIP and any other value give "1".
     */
    private String getType() {
        String type = "1";
        switch (getTripPresenterType()) {
            case BUSINESS_TRIP: {
                type = "2";
                break;
            }
            case MY_SELF_TRIP:
            default: {
                type = "1";
            }
        }
        return type;
    }

    /**
     * Subclasses return MY_SELF_TRIP or BUSINESS_TRIP. The value sets the type string and, in
     * openCurrentTrip, whether status 40 opens the payment page.
     */
    public abstract int getTripPresenterType();
}
