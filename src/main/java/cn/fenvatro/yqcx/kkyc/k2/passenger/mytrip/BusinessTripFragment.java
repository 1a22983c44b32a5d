/*
 * Shows a pull-to-refresh list of trips of type "2", built from pending, current and
 * month-by-month history sections in one TripAdapter that this fragment owns and shares with
 * BusinessTripPresenter. The presenter fetches the data and calls back through the
 * BusinessTripView methods. Those methods insert into the adapter's data: pending sections at the
 * top, current sections at pendingPosition, and history at the end. A footer LoadMoreMothView
 * holds the month to fetch next, and each history result moves it back one month. Refresh, the
 * reload button, payment, cancellation and some status changes run loadData again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.StartNewTripEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter.TripAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripSection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.BusinessTripPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.BusinessTripContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.LoadMoreMothView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.LoadMoreViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BusinessTripFragment extends BaseFragmentWithUIStuff
        implements BaseQuickAdapter.OnLoadMoreListener, BusinessTripContract.BusinessTripView, PtrHandler {
    /**
     * Initial list handed to TripAdapter; later changes go through mAdpater.getData() and the
     * adapter's own add and remove methods.
     */
    private List<MyTripSection> mList = new ArrayList<>();
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private TripAdapter mAdpater;
    private BusinessTripPresenter mBusinessTripPresenter;
    private LoadMoreMothView loadView;
    private LoadingLayout mLoadingLayout;
    private View mStartNewTrip;
    /**
     * Index just after the pending sections, so showCurrentData can put current trips below them;
     * showPendingData sets it, and showCurrentData resets it to 0 when it would be out of range.
     */
    private int pendingPosition = 0;

    public BusinessTripFragment() {
        //Required empty public constructor
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_trip_list;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        mPtrClassicFrameLayout = findViewById(R.id.refresh);
        mRecyclerView = findViewById(R.id.recyclerview);
        mLoadingLayout = findViewById(R.id.loading_frame);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new LineItemDecoration(getContext()));
        mAdpater = new TripAdapter(mList);
        loadView = new LoadMoreMothView(getContext());
        mAdpater.setLoadMoreMothView(loadView);
        mAdpater.setFooterView(loadView);
        // Scroll-triggered load-more is switched off, and onLoadMoreRequested does nothing; older
        // months are fetched by clicking the footer view, whose listener is set in setListener.
        mAdpater.setEnableLoadMore(false);
        mAdpater.loadMoreEnd(false);
        mAdpater.setLoadMoreView(new LoadMoreViewHolder());
        mAdpater.bindToRecyclerView(mRecyclerView);
        View emptyView = LayoutInflater.from (getContext()).inflate(
                R.layout.mytrip_empty_view, null);
        // Only the start-new-trip button is kept from the inflated empty layout; its click handler
        // is attached in setListener.
        mStartNewTrip = emptyView.findViewById(R.id.mytrip_start_new_trip);
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    protected void initObjects() {
        // Keeps an existing presenter if initObjects runs again; the presenter gets the same
        // adapter this fragment fills and updates.
        if (mBusinessTripPresenter == null) {
            mBusinessTripPresenter = new BusinessTripPresenter (this, mAdpater);
        }
    }

    @Override
    protected void initData() {
        // First load shows the loading overlay and calls initLoadMonth before reading year and
        // month, so the request uses the freshly initialised month; the initial request passes
        // true, while the footer click passes false.
        startLoading();
        loadView.initLoadMonth();
        mBusinessTripPresenter.loadHistoryTripData("2",
                loadView.getYear(),
                loadView.getMonth(), true);
    }

    /**
     * Full reload shared by refresh, the reload button and the order callbacks: resets the footer
     * month, then requests current, history and pending data; where current trips land depends on
     * pendingPosition as last set by showPendingData.
     */
    private void loadData() {
        loadView.initLoadMonth();
        mBusinessTripPresenter.loadCurrentTripData("2");
        mBusinessTripPresenter.loadHistoryTripData("2",
                loadView.getYear(),
                loadView.getMonth(), true);
        mBusinessTripPresenter.loadPendingTripData();
    }

    @Override
    protected void setListener() {
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this, mRecyclerView);
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mAdpater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mBusinessTripPresenter.onItemChildClick(adapter, view, position);
            }
        });
        mStartNewTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts StartNewTripEvent on the default EventBus, then finishes the host
                // activity.
                EventBus.getDefault().post(new StartNewTripEvent());
                getActivity().finish();
            }
        });
        loadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the month the footer currently holds; each history callback then moves
                // the footer back one month, so repeated clicks walk further into the past.
                mBusinessTripPresenter.loadHistoryTripData("2",
                        loadView.getYear(),
                        loadView.getMonth(), false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadView.initLoadMonth();
        loadData();
    }

    public void startLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoading() {
        // The loading overlay is hidden at once, while the pull-to-refresh header is closed 500 ms
        // later by stopWidgetRefresh.
        stopWidgetRefresh();
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoading() {
        mLoadingLayout.failedLoading();
    }

    private void stopWidgetRefresh() {
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 500);
    }

    @Override
    public void showHistoryData(List<MyTripSection> list) {
        // After a history result the footer moves to the previous month: month 1 of year N becomes
        // month 12 of year N-1, and month 7 becomes month 6 of the same year; this happens even
        // when list is null.
        int month = loadView.getMonth();
        int year = loadView.getYear();
        loadView.setLoadMonth(month == 1 ? year - 1 : year
                , month == 1 ? 12 : month - 1);
        if (list != null) {
            mAdpater.getData().addAll(list);
            mAdpater.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistoryLoadMoreData(boolean hasMore, List<MyTripSection> list) {
        // Makes the same one-month step back as showHistoryData, but adds the sections through
        // addData; hasMore is not read.
        mAdpater.addData(list);
        int month = loadView.getMonth();
        int year = loadView.getYear();
        loadView.setLoadMonth(month == 1 ? year - 1 : year
                , month == 1 ? 12 : month - 1);
        mAdpater.notifyDataSetChanged();
    }

    @Override
    public void showCurrentData(List<MyTripSection> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Resets the insertion point when the list is empty or shorter than pendingPosition,
        // because List.addAll(index, ...) throws IndexOutOfBoundsException for an index above
        // size(); for example, pendingPosition 3 with only 2 items left gives index 0.
        if (mAdpater.getData().size() == 0) {
            pendingPosition = 0;
        } else if (pendingPosition > mAdpater.getData().size()) {
            pendingPosition = 0;
        }
        mAdpater.getData().addAll(pendingPosition, data);
        mAdpater.notifyDataSetChanged();
    }

    @Override
    public void showPendingData(List<MyTripSection> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Pending sections go to the top, and their count becomes the insertion point: after 3
        // pending sections, current trips are inserted at index 3.
        pendingPosition = data.size();
        mAdpater.getData().addAll(0, data);
        mAdpater.notifyDataSetChanged();
    }

    @Override
    public void updateCurrentList(MyTripSection section) {
        if (section == null) {
            return;
        }
        int position = mAdpater.getItemPosition(section);
        mAdpater.notifyItemChanged(position);
    }

    @Override
    public void deleteOrderSuccess(int position) {
        // Ignores positions outside 0 to size-1, so a stale index from the presenter cannot make
        // remove throw.
        if (position < mAdpater.getData().size() && position >= 0) {
            mAdpater.remove(position);
            mAdpater.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteOrderFail() {
        showToast(getString(R.string.mytrip_order_fail));
    }

    /**
     * 用户付款成功刷新页面
     */
    @Override
    public void onPostPaySuccess() {
        loadData();
    }

    /**
     * 用户取消预约单成功
     */
    @Override
    public void updateOrderCancel() {
        loadData();
    }

    /**
     * 更新订单企业付费推动
     */
    @Override
    public void updateDailyOrderStatus(String orderId) {
        loadData();
    }

    @Override
    public void updateSeveralDaysOrderStatus(String orderId, boolean isFee) {
        loadData();
    }

    @Override
    public void updateSeveralDaysOrderStatus(String orderId, int finishNum) {
        // Looks the order up among current sections with the flag true (updateNormalOrderStatus
        // passes false). It stores the count as a string and redraws only that row, and only if
        // the section is still in the adapter.
        MyTripSection section = mBusinessTripPresenter.findOrderInCuurent(true, orderId);
        if (section != null && section.data != null) {
            section.data.finish_order_num = String.valueOf(finishNum);
            int position = mAdpater.getItemPosition(section);
            if (position != -1) {
                mAdpater.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void updateNormalOrderStatus(String orderId, int status) {
        // Tries the current sections first and falls back to history. A current order with status
        // below 44 is patched in place, and one at 44 or above triggers loadData. An order found
        // in neither list, or one with null data, changes nothing.
        MyTripSection section = mBusinessTripPresenter.findOrderInCuurent(false, orderId);
        if (section == null) {//如果当前列表里面找不到，就从历史列表里面寻找
            MyTripSection historSection = mBusinessTripPresenter.findOrderInHistory(orderId);
            if (historSection != null && historSection.data != null) {
                historSection.data.status = status;
                int position = mAdpater.getItemPosition(historSection);
                if (position != -1) {
                    mAdpater.notifyItemChanged(position);
                }
            }
        } else if (section.data != null && status < 44) {
            //当前列表中找到，直接更新状态
            section.data.status = status;
            int position = mAdpater.getItemPosition(section);
            if (position != -1) {
                mAdpater.notifyItemChanged(position);
            }
        } else if (section.data != null) {
            //当前列表中找到且 status >= 44，重新加载
            loadData();
        }
    }

    //评价后更新历史订单的评价标记
    @Override
    public void updateOrderEvaluation(String orderId, boolean isEvaluated) {
        MyTripSection section = mBusinessTripPresenter.findOrderInHistory(orderId);
        if (section != null && section.data != null) {
            // The evaluation flag is stored as "1" or "0" in appraisalTag, and only that row is
            // redrawn.
            section.data.appraisalTag = isEvaluated ? "1" : "0";
            int position = mAdpater.getItemPosition(section);
            if (position != -1) {
                mAdpater.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onResume() {
        // Requests current and pending trips again on each resume, before the base onResume, and
        // leaves history as loaded. The presenter must already have been created in initObjects.
        mBusinessTripPresenter.loadCurrentTripData("2");
        mBusinessTripPresenter.loadPendingTripData();
        super.onResume();
    }
}
