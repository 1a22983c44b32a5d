/*
 * Lists the user's own trips in a RecyclerView with pull-to-refresh, fed month by month by
 * MySelfTripPresenter. The fragment creates the adapter first, and the presenter, which is given
 * that adapter, reports back through the View2 callbacks. History pages are driven by the
 * LoadMoreMothView footer, which holds the next year and month to fetch; each history callback
 * moves it back one month. Current trips are loaded on resume and on refresh and inserted at the
 * top. Order-status events either patch one row in place or reload both lists.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import android.content.Context;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.MySelfTripPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.AuthTipContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.LoadMoreMothView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.LoadMoreViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MySelfTripFragment extends BaseFragmentWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener,
        AuthTipContract.View2, PtrHandler {


    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;

    private MySelfTripPresenter mMySelfTripPresenter;

    /**
     * Backing list handed to TripAdapter; rows are added and removed through the adapter.
     */
    private List<MyTripSection> mList = new ArrayList<>();

    private TripAdapter mAdpater;

    /**
     * Footer that shows and stores the year and month of the next history page to request;
     * clicking it requests that page.
     */
    private LoadMoreMothView loadView;

    /**
     * Set only when the parent fragment implements AuthTipListener; otherwise the not-authorised
     * tips are dropped.
     */
    private AuthTipListener mCallback;

    private View mStartNewTrip;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AuthTipListener) {
            mCallback = (AuthTipListener) getParentFragment();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_trip_list;
    }

    @Override
    protected void parseBundle(Bundle savedInstanceState) {
    }

    @Override
    protected void findViews() {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // 行间距
        LineItemDecoration decoration = new LineItemDecoration(getContext(), 15);
        mRecyclerView.addItemDecoration(decoration);
        mAdpater = new TripAdapter(mList);
        // 设置底部样式
        loadView = new LoadMoreMothView(getContext());
        mAdpater.setFooterView(loadView);
        // The adapter's own load-more is turned off; older history is fetched only by clicking the
        // footer view.
        mAdpater.setEnableLoadMore(false);
        mAdpater.loadMoreEnd(false);
        mAdpater.setLoadMoreMothView(loadView);
        mAdpater.setLoadMoreView(new LoadMoreViewHolder());
        mAdpater.bindToRecyclerView(mRecyclerView);
        // Only the start-new-trip button is kept from the inflated empty-view layout, so its click
        // listener can be attached in setListener.
        mStartNewTrip = LayoutInflater.from(getContext()).inflate(R.layout.mytrip_empty_view, null).findViewById(R.id.mytrip_start_new_trip);

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void initObjects() {
        if (mMySelfTripPresenter == null) {
            // Requires mAdpater, which findViews creates in initRecyclerView, because the
            // presenter works on that adapter.
            mMySelfTripPresenter = new MySelfTripPresenter(this, mAdpater);
        }
    }

    @Override
    protected void initData() {
        startLoading();
        // Resets the footer to the starting month, so the first history request and the later
        // step-backs count from there. The initial load fetches history only; current trips come
        // from onResume.
        loadView.initLoadMonth();

        mMySelfTripPresenter.loadHistoryTripData("1", loadView.getYear(), loadView.getMonth(), true);
    }

    /**
     * Reloads the current trips and the history from the starting month; used for pull-to-refresh
     * and for status events that cannot be patched in place.
     */
    private  void loadData(){
        loadView.initLoadMonth();

        mMySelfTripPresenter.loadCurrentTripData("1");
        mMySelfTripPresenter.loadHistoryTripData("1", loadView.getYear(), loadView.getMonth(), true);
    }

    /**
     * 显示未认证
     */
    @Override
    public void showNotBizAuthTip(String msg) {
        if (mCallback != null) {
            mCallback.getNotBizAuthTip(msg);
        }
    }

    @Override
    protected void setListener() {
        // 刷新事件监听
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this, mRecyclerView);

        // 单个item点击事件
        mAdpater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mMySelfTripPresenter.onItemChildClick(adapter, view, position);
            }
        });

        mStartNewTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts StartNewTripEvent on the default EventBus and closes the hosting activity,
                // leaving any subscriber to begin the new trip.
                EventBus.getDefault().post(new StartNewTripEvent());
                getActivity().finish();
            }
        });

        // The failed-state reload restarts the full initial load, including the loading overlay
        // and the month reset.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        loadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false, unlike the initial load, and the result arrives through
                // showHistoryLoadMoreData.
                mMySelfTripPresenter.loadHistoryTripData("1", loadView.getYear(), loadView.getMonth(), false);
            }
        });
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

    @Override
    public void onLoadMoreRequested() {
    }

    public void startLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoading() {
        // The pull-to-refresh header is closed 500 ms later through a posted runnable, while the
        // loading overlay is stopped at once.
        stopWidgetRefresh();
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoading() {
        mAdpater.loadMoreEnd(false);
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
    public void showHistoryData(List<MyTripSection> historyData) {
        int month = loadView.getMonth();
        int year = loadView.getYear();
        // Steps the footer back one month for the next page, wrapping January to December of the
        // previous year; for example, year Y month 1 becomes year Y−1 month 12, and month 7
        // becomes month 6. The month moves even when historyData is null.
        loadView.setLoadMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
        if (historyData != null) {
            mAdpater.getData().addAll(historyData);
            mAdpater.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistoryLoadMoreData(boolean success, List<MyTripSection> historyData) {
        mAdpater.addData(historyData);
        int month = loadView.getMonth();
        int year = loadView.getYear();
        loadView.setLoadMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
        mAdpater.notifyDataSetChanged();
    }

    @Override
    public void showCurrentData(List<MyTripSection> mCurrentData) {
        if (mCurrentData != null && !mCurrentData.isEmpty()) {
            // Current trips go in at index 0, above the history rows; an empty or null list
            // changes nothing.
            mAdpater.getData().addAll(0, mCurrentData);
            mAdpater.notifyDataSetChanged();
        }
    }

    /**
     * 显示预约行程
     */
    @Override
    public void showPendingData(List<MyTripSection> mPendingData) {
    }

    @Override
    public void updateCurrentList(MyTripSection mLastOngoingTrip) {
        if (mLastOngoingTrip != null) {
            int mPosition = mAdpater.getItemPosition(mLastOngoingTrip);
            mAdpater.notifyItemChanged(mPosition);
        }
    }

    @Override
    public void deleteOrderSuccess(int mPosition) {
        // Positions reported by the presenter that fall outside the adapter's data are ignored
        // rather than removed.
        if (mPosition >= mAdpater.getData().size() || mPosition < 0) {
            return;
        }
        mAdpater.remove(mPosition);
    }

    @Override
    public void deleteOrderFail() {
        showToast(getString(R.string.mytrip_order_fail));
    }

    //支付成功刷新下行程列表
    @Override
    public void onPostPaySuccess() {
        loadData();
    }

    @Override
    public void updateOrderCancel() {
        loadData();
    }

    @Override
    public void updateDailyOrderStatus(String billNumber) {
        loadData();
    }

    @Override
    public void updateSeveralDaysOrderStatus(String serialNumber, boolean overTime) {
        loadData();
    }

    @Override
    public void updateSeveralDaysOrderStatus(String serialNumber, int overPic) {
        // Looks only in the current list, with true as the first argument, and stores the count as
        // a string in finish_order_num. A missing trip or a row the adapter cannot locate (-1) is
        // skipped.
        MyTripSection mTrip = mMySelfTripPresenter.findOrderInCuurent(true, serialNumber);
        if (mTrip == null || mTrip.data == null) {
            return;
        }
        mTrip.data.finish_order_num = String.valueOf(overPic);
        int position = mAdpater.getItemPosition(mTrip);
        if (position != -1) {
            mAdpater.notifyItemChanged(position);
        }
    }

    @Override
    public void updateNormalOrderStatus(String billNumber, int status) {
        // Searches the current trips first (passing false) and falls back to history. History rows
        // are always patched in place. Current rows are patched only for status below 44; 44 or
        // above reloads everything, so a status of 30 redraws one row while 50 refetches both
        // lists.
        MyTripSection currentTrip = mMySelfTripPresenter.findOrderInCuurent(false, billNumber);
        if (currentTrip == null) {
            MyTripSection historyTrip = mMySelfTripPresenter.findOrderInHistory(billNumber);
            if (historyTrip == null || historyTrip.data == null) {
                return;
            }
            historyTrip.data.status = status;
            int position = mAdpater.getItemPosition(historyTrip);
            if (position != -1) {
                mAdpater.notifyItemChanged(position);
            }
        } else {
            if (currentTrip.data == null) {
                return;
            }
            if (status < 44) {
                currentTrip.data.status = status;
                int position = mAdpater.getItemPosition(currentTrip);
                if (position != -1) {
                    mAdpater.notifyItemChanged(position);
                }
            } else {
                loadData();
            }
        }
    }

    @Override
    public void updateOrderEvaluation(String billNumber, boolean success) {
        MyTripSection currentTrip = mMySelfTripPresenter.findOrderInHistory(billNumber);
        if (currentTrip == null || currentTrip.data == null) {
            return;
        }
        // Records the evaluation result on the history row as "1" on success and "0" otherwise,
        // then redraws only that row.
        currentTrip.data.appraisalTag = success ? "1" : "0";
        int position = mAdpater.getItemPosition(currentTrip);
        if (position != -1) {
            mAdpater.notifyItemChanged(position);
        }
    }

    @Override
    public void onResume() {
        // Current trips are requested on every resume, which also supplies them after the
        // history-only first load in initData.
        mMySelfTripPresenter.loadCurrentTripData("1");
        super.onResume();
    }

    public interface AuthTipListener {
        //获取未认证
        void getNotBizAuthTip(String msg);
    }
}
