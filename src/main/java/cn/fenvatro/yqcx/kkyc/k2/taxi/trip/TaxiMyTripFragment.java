/*
 * Lists the user's taxi trips in a RecyclerView with pull-to-refresh, load-more and a
 * loading/failed layout, and hands the data work to TaxiMyTripPresenter. The adapter is created in
 * findViews, passed to the presenter in initObjects, and the first load starts in initData. The
 * presenter then drives the screen through the LoadingContract callbacks. Refresh, load-more,
 * reload and item-child clicks go to the presenter, while the empty view's button posts
 * StartNewTripEvent and closes the activity.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.StartNewTripEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.adapter.TaxiTripAdapter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripSection;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TaxiMyTripFragment extends BaseFragmentWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, PtrHandler,LoadingContract.LoadingView {


    private TaxiMyTripPresenter mTripPresenter;

    /**
     * This backing list is given to the adapter when it is created; showEmpty replaces the
     * adapter's data with a new list rather than clearing this one.
     */
    private List<TaxiTripSection> mList = new ArrayList<>();
    private TaxiTripAdapter mTripAdapter;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadingLayout mLoadingLayout;


    public static TaxiMyTripFragment newInstance() {
        TaxiMyTripFragment fragment = new TaxiMyTripFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public TaxiMyTripFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_taxi_my_trip;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.taxi_ptr_refresh_my_trip);
        mRecyclerView = (RecyclerView) findViewById(R.id.rlv_taxi_trip_list);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // This call must happen here because it creates mTripAdapter and mStartNewTrip, which
        // initObjects and setListener use later.
        initRecyclerView();
    }

    @Override
    protected void initObjects() {
        // This depends on mTripAdapter already existing from findViews; otherwise the presenter
        // would receive null.
        mTripPresenter = new TaxiMyTripPresenter(this, mTripAdapter);
    }

    @Override
    protected void initData() {
        mTripPresenter.loadTrip();
    }

    @Override
    protected void setListener() {
        // The reload button repeats the same loadTrip call that initData makes.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTripPresenter.loadTrip();
            }
        });

        // throttleFirst passes the first click and drops the others within one second, so a double
        // tap posts StartNewTripEvent and finishes the activity only once.
        addSubscribe(com.jakewharton.rxbinding.view.RxView.clicks(mStartNewTrip)
                .throttleFirst(1, TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finishTripAndNotify(aVoid);
                    }

                    public void finishTripAndNotify(Void aVoid) {
                        EventBus.getDefault().post(new StartNewTripEvent());
                        getActivity().finish();
                    }
                }));

        mPtrFrameLayout.setPtrHandler(this);
        // This connects the adapter's load-more trigger to onLoadMoreRequested below.
        mTripAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mTripAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because the listener is registered on mTripAdapter, which is a
                // TaxiTripAdapter.
                mTripPresenter.ItemClick((TaxiTripAdapter) adapter, view, position);
            }
        });

    }

    /**
     * Set in initRecyclerView from the inflated empty view; null until findViews runs.
     */
    private View mStartNewTrip;

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        LineItemDecoration decoration = new LineItemDecoration(getContext(), 15);
        mRecyclerView.addItemDecoration(decoration);
        mTripAdapter = new TaxiTripAdapter(mList);
        mTripAdapter.bindToRecyclerView(mRecyclerView);
        // Inflated without a parent. The adapter shows it while its data is empty, and it holds
        // the start-new-trip button.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.mytrip_empty_view,  null);
        mStartNewTrip =emptyView.findViewById(R.id.mytrip_start_new_trip);
        mTripAdapter.setEmptyView(emptyView);
    }

    @Override
    public void showEmpty() {
        // A fresh empty list makes the adapter show its empty view.
        mTripAdapter.setNewData(new ArrayList<TaxiTripSection>());
    }

    @Override
    public void stopRefresh() {
        stopRefreshView();
    }

    @Override
    public void loadFailed(int errorNo) {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showLoading() {
        mLoadingLayout.startLoading();
    }

    /**
     * Ends both the pull-to-refresh header, after the delay in stopRefreshView, and the loading
     * layout.
     */
    @Override
    public void stopLoading(int code) {
        stopRefreshView();
        mLoadingLayout.stopLoading();
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mTripPresenter.refreshTrip();
    }

    @Override
    public void onLoadMoreRequested() {
        mTripPresenter.loadMoreTrip();
    }

    private void stopRefreshView() {
        // refreshComplete runs 500 ms after this call, so the header stays shown for that long
        // even when data arrives at once.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.refreshComplete();
            }
        }, 500);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1004 that carry data are handled. orderStatus defaults to
        // 40 when the extra is absent and is passed with orderNo to updateOrderStatus.
        if (1004 == requestCode && null != data) {
            String orderNo = data.getStringExtra("orderNo");
            int orderState = data.getIntExtra("orderStatus", 40);
            mTripPresenter.updateOrderStatus(orderNo, orderState);
        }
    }
}
