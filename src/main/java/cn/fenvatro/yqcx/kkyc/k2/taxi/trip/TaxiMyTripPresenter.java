/*
 * Loads the passenger's taxi trips page by page over HTTP and hands them to a list adapter,
 * splitting each page into a current section and a history section with title rows. Loading state
 * lives in two fields: the next page number and the total page count. Every request resets them or
 * reads them, and every successful page updates them. Item clicks open the current-trip screen or
 * the order-detail screen, chosen by the trip's status and by which view was tapped. EventBus
 * delivers order events, so the presenter registers in onCreate and unregisters in onDestroy.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.support.annotation.NonNull;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInvalidDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.exception.ServerException;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.HttpUtils2;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.JsonCallback;
import cn.fenvatro.yqcx.kkyc.k2.taxi.socket.TaxiSocketContract;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.adapter.TaxiTripAdapter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripListBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripSection;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaxiMyTripPresenter extends AbsPresenter<LoadingContract.LoadingView> implements TaxiSocketContract.TaxiSocketView {
    private TaxiTripAdapter mTripAdapter;
    /**
     * Next page number to send as pageNum, starting at 1. After each successful page it is set to
     * the page number the server returned, plus one.
     */
    private int mPagerNo = 1;
    /**
     * Zero means the total page count is not yet known. In that case loadMoreTrip always sends a
     * request instead of ending the list.
     */
    private int mPageTotal = 0;

    public TaxiMyTripPresenter(@NonNull LoadingContract.LoadingView view, TaxiTripAdapter adapter) {
        super(view);
        mTripAdapter = adapter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy. Without the pair, order events would keep
        // reaching a presenter whose view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(TaxiAllocOrderBean orderBean) {
        if (null != orderBean) {
            // Status 60 is at least 40, so updateOrderStatus reloads the whole list instead of
            // editing a row in place.
            updateOrderStatus(orderBean.orderId, 60);
        }
    }

    public void loadTrip() {
        // Both counters are reset so the request asks for page 1, and the load-more guard treats
        // the total as unknown until the response arrives.
        mPageTotal = 0;
        mPagerNo = 1;
        requestTrips(1312);
    }

    public void refreshTrip() {
        mPageTotal = 0;
        mPagerNo = 1;
        requestTrips(1313);
    }

    public void loadMoreTrip() {
        // Example: the server reports 3 pages and page 3 has just loaded, so mPagerNo is 4. Since
        // 4 > 3, the list is ended without another request.
        if (mPageTotal != 0 && mPagerNo > mPageTotal) {
            mTripAdapter.loadMoreEnd(false);
        } else {
            requestTrips(1314);
        }
    }

    public void ItemClick(TaxiTripAdapter adapter, View view, int position) {
        TaxiTripSection tripSection = adapter.getItem(position);
        // Rows that carry no trip data are ignored, so a tap on them does nothing.
        if (null == tripSection || null == tripSection.data) {
            return;
        }
        TaxiTripBean taxiTripBean = tripSection.data;
        int status = taxiTripBean.status;
        int id = view.getId();
        if (R.id.item_taxi_trip_current_content == id) {
            // Trips with status up to 40 open the live current-trip screen. Higher statuses open
            // the order detail from the order list.
            if (status <= 40) {
                TaxiCurrentTripActivity.start(getContext(), toAllocOrder(taxiTripBean)
                        , taxiTripBean.orderType, false, 1004);

            } else {
                TaxiOrderDetailActivity.start(getContext(), taxiTripBean.orderId, TaxiOrderDetailActivity.VAL_ORDER_LIST, false,
                        1004, taxiTripBean.orderType);
            }
        } else if (R.id.item_taxi_trip_history_content == id) {
            TaxiOrderDetailActivity.start(getContext(), taxiTripBean.orderId, TaxiOrderDetailActivity.VAL_ORDER_LIST, false,
                    1004, taxiTripBean.orderType);
        } else if (R.id.tv_taxi_driver_comment == id) {
            // The driver-comment button opens the detail screen with mode 2 and the boolean flag
            // set to true, unlike the other detail launches.
            TaxiOrderDetailActivity.start(getContext(), taxiTripBean.orderId, 2
                    , true, 1004, taxiTripBean.orderType);
        } else if (R.id.tv_taxi_curr_pay == id) {
            TaxiCurrentTripActivity.start(getContext(), toAllocOrder(taxiTripBean), taxiTripBean.orderType, false, 1004);
        }
    }

    @NonNull
    private TaxiAllocOrderBean toAllocOrder(TaxiTripBean taxiTripBean) {
        // Only booking addresses and points, status, id, date and dispatch cost are copied onto a
        // fresh object. Every other field keeps its default.
        TaxiAllocOrderBean allocOrderBean = new TaxiAllocOrderBean();
        allocOrderBean.status = taxiTripBean.status;
        allocOrderBean.bookingStartAddr = taxiTripBean.bookingStartAddr;
        allocOrderBean.bookingEndAddr = taxiTripBean.bookingEndAddr;
        allocOrderBean.bookingStartPoint = taxiTripBean.bookingStartPoint;
        allocOrderBean.bookingEndPoint = taxiTripBean.bookingEndPoint;
        allocOrderBean.orderId = taxiTripBean.orderId;
        allocOrderBean.bookingDate = taxiTripBean.bookingDate;
        allocOrderBean.dispatchCostAmount = taxiTripBean.dispatchCostAmount;
        return allocOrderBean;
    }

    /**
     * Clears whichever indicator the request type started: the refresh spinner for 1313, or the
     * load-more footer for 1314. An initial load has neither, so nothing happens for it.
     */
    private void stopListIndicators(int requestType) {
        if (1313 == requestType) {
            mView.stopRefresh();
        } else if (1314 == requestType) {
            mTripAdapter.loadMoreFail();
        }
    }

    // requestType: 1312 initial load, 1313 pull-to-refresh, 1314 load more
    private void requestTrips(final int requestType) {
        HttpParams params = new HttpParams();
        params.put("pageNum", mPagerNo);
        params.put("pageSize", 15);
        // A response code of 0 goes to showTripList. Any other code, a null body or a server error
        // ends the request's indicator or shows the failed view.
        HttpUtils2.post(ApiUrls.TRIP_LIST, params, new JsonCallback<BaseBean<TaxiTripListBean>>(getContext()) {

            @Override
            public void onSuccess(BaseBean<TaxiTripListBean> baseBean, Call call, Response response) {
                if (baseBean != null) {
                    final int code = baseBean.code;
                    if (code == 0) {
                        TaxiTripListBean taxiTripListBean = baseBean.data;
                        showTripList(requestType, taxiTripListBean);
                    } else if (code == 100001) {
                        // Code 100001 opens the token-invalid dialog and then clears the list
                        // indicator.
                        TokenInvalidDialogActivity.show(TaxiMyTripPresenter.this.getContext());
                        stopListIndicators(requestType);
                    } else {
                        // An initial load has nothing on screen yet, so it shows the failed view.
                        // Refresh and load-more keep their current rows and show a toast instead.
                        if (1312 == requestType) {
                            mView.loadFailed(requestType);
                        } else {
                            TaxiMyTripPresenter.this.showToast(R.string.tip_list_data_failed);
                            stopListIndicators(requestType);
                        }
                    }
                } else {
                    TaxiMyTripPresenter.this.showToast(R.string.tip_list_data_failed);
                    stopListIndicators(requestType);
                }
            }

            @Override
            public void onServerError(ServerException exception) {
                super.onServerError(exception);
                TaxiMyTripPresenter.this.showToast(exception.getMessage());
                if (1312 == requestType) {
                    mView.loadFailed(requestType);
                } else {
                    stopListIndicators(requestType);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Only the initial load shows a full loading view. Refresh and load-more rely on
                // their own list indicators.
                if (1312 == requestType) {
                    mView.showLoading();
                }
            }

            @Override
            public void onAfter(BaseBean<TaxiTripListBean> data, Exception e) {
                super.onAfter(data, e);
                // For an initial load, a null result reports failure and anything else stops the
                // loading view. For the other types, only an exception shows the toast and resets
                // the indicator.
                if (1312 == requestType) {
                    if (null == data) {
                        mView.loadFailed(requestType);
                    } else {
                        mView.stopLoading(requestType);
                    }
                } else if (e != null) {
                    TaxiMyTripPresenter.this.showToast(R.string.tip_list_data_failed);
                    stopListIndicators(requestType);
                }
            }
        });
    }

    private void showTripList(final int requestType, TaxiTripListBean tripList) {
        // A missing body or list is treated like a failed request of the same type.
        if (null == tripList || null == tripList.list) {
            if (1312 == requestType) {
                mView.loadFailed(requestType);
            } else {
                showToast(R.string.tip_list_data_failed);
                stopListIndicators(requestType);
            }
            return;
        }
        // Only an initial load shows the empty state. On a refresh, an empty page falls through,
        // builds no sections and clears the adapter through setNewData.
        if (tripList.list.isEmpty() && 1312 == requestType) {
            mView.showEmpty();
            return;
        }
        mPageTotal = tripList.total;
        // mPageTotal ends up holding the page count, not the item total. loadMoreTrip compares
        // this count with mPagerNo.
        mPageTotal = tripList.pages;
        // The next page comes from the server's own pageNum, so a page the server adjusted is not
        // requested twice.
        mPagerNo = tripList.pageNum + 1;
        List<TaxiTripBean> currList = tripList.list;
        if (currList == null) {
            return;
        }
        List tripAll = new ArrayList<>();
        List currTrip = new ArrayList<>();
        List historyTrip = new ArrayList<>();
        // Title rows are added only to a first or refreshed page that has items. A load-more page
        // is appended under the titles already shown.
        if (!currList.isEmpty() && 1314 != requestType) {
            currTrip.add(new TaxiTripSection(true, getString(R.string.taxi_current_trip)));
            historyTrip.add(new TaxiTripSection(true, getString(R.string.taxi_history_trip)));
        }
        for (TaxiTripBean temp : currList) {
            int listType = temp.listType;
            if (TaxiTripBean.CURRENT == listType) {
                currTrip.add(new TaxiTripSection(temp));
            } else if (TaxiTripBean.HISTORY == listType) {
                historyTrip.add(new TaxiTripSection(temp));
            }
        }
        // A size of 1 means only the header is present, so an empty section is dropped. This holds
        // only when headers were added; on load-more any non-empty section is kept.
        if (currTrip.size() > (1314 == requestType ? 0 : 1)) {
            tripAll.addAll(currTrip);
        }
        if (historyTrip.size() > (1314 == requestType ? 0 : 1)) {
            tripAll.addAll(historyTrip);
        }
        // Load-more always marks the current load complete. An empty page then ends the list, and
        // a non-empty page appends the new rows.
        if (1314 == requestType) {
            mTripAdapter.loadMoreComplete();
            if (currList.isEmpty()) {
                mTripAdapter.loadMoreEnd(false);
            } else {
                mTripAdapter.addData(tripAll);
            }
        } else if (1313 == requestType) {
            mView.stopRefresh();
            mTripAdapter.setNewData(tripAll);
        } else {
            mTripAdapter.setNewData(tripAll);
        }
        // Runs after every successful page, so a first page shorter than a screen does not trigger
        // load-more.
        mTripAdapter.disableLoadMoreIfNotFullPage();
    }

    public void updateOrderStatus(String orderId, int status) {
        // Example: status 50 reloads the list from page 1. Status 30 only rewrites the status of
        // matching rows already shown.
        if (status >= 40) {
            refreshTrip();
            return;
        }
        List<TaxiTripSection> sections = mTripAdapter.getData();
        if (!sections.isEmpty()) {
            int size = sections.size();
            for (int i = 0; i < size; i++) {
                TaxiTripBean tempOrder = sections.get(i).data;
                // The loop goes through every row, so each row holding this order id is updated
                // and redrawn, not only the first.
                if (tempOrder != null && tempOrder.orderId.equals(orderId)) {
                    tempOrder.status = status;
                    mTripAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
