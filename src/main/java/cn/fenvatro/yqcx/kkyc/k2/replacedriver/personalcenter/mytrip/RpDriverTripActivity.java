/*
 * Shows a pull-to-refresh list of trips, with current trips placed ahead of history, and serves as
 * the view that RpDriverSelfTripPresenter calls back. initRecyclerView builds the list and its
 * adapter, initObjects hands that adapter to the presenter, and setListener wires up refresh,
 * paging, item clicks, the empty-view button and the reload button. Each resume, pull, reload tap
 * or order-change callback runs loadData, which asks the presenter for the current trip and for
 * history. The presenter's results come back through showCurrentData, showHistoryData and
 * showHistoryLoadMoreData.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.adapter.RpDriverTripAdapter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripEventBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripSection;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RpDriverTripActivity extends BaseTitleBarActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener,
        PtrHandler, HistoryTripContract.HistoryTripView {
    /**
     * The presenter receives this same adapter instance in initObjects.
     */
    private RpDriverTripAdapter mAdpater;
    private List<RpDriverTripSection> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    private View mRpDriverTripContainer;
    private RpDriverSelfTripPresenter mRpDriverSelfTripPresenter;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private TextView tvCommonTitle;
    private View mStartNewTrip;
    /**
     * True until the first onResume, so the full-page loading layout appears only on first entry
     * and not on every return.
     */
    private boolean isFirstIn = true;

    /**
     * Opens this screen with an empty Bundle and passes clearTop unchanged to ActivityLauncher.
     */
    public static void start(final Context context, boolean clearTop) {
        ActivityLauncher.startActivity(context, RpDriverTripActivity.class, clearTop, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.rp_driver_activity_trip_layout;
    }

    @Override
    protected void findViews() {
        // Blanks the base title bar text; the screen uses its own tv_common_title view instead.
        setTitle("");
        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        mRpDriverTripContainer = findViewById(R.id.rp_driver_trip_list_container);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // setListener and initObjects use mAdpater and mStartNewTrip, so this call has to happen
        // before them.
        initRecyclerView();
        ViewCompat.setElevation(tvCommonTitle, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mRpDriverTripContainer, getResources().getDimension(R.dimen.elevation));
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        LineItemDecoration lineItemDecoration = new LineItemDecoration(getContext(), 15);
        mRecyclerView.addItemDecoration(lineItemDecoration);
        mAdpater = new RpDriverTripAdapter(mList);
        mAdpater.bindToRecyclerView(mRecyclerView);
        // Inflated with no parent and set as the adapter's empty view; its start-new-trip button
        // is kept so setListener can attach a click handler.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.mytrip_empty_view, null);
        mStartNewTrip = emptyView.findViewById(R.id.mytrip_start_new_trip);
        mAdpater.setEmptyView(emptyView);
    }

    @Override
    protected void parseBundle(@Nullable Bundle extras) {
    }

    @Override
    protected void initObjects() {
        // Created only once, so a repeated call keeps the existing presenter; mAdpater must
        // already be built here, or the presenter receives null.
        if (mRpDriverSelfTripPresenter == null) {
            mRpDriverSelfTripPresenter = new RpDriverSelfTripPresenter(this, mAdpater);
        }
    }

    @Override
    protected void initData() {
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);
    }

    @Override
    protected void setListener() {
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this, mRecyclerView);
        mAdpater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mRpDriverSelfTripPresenter.onItemChildClick(adapter, view, position);
            }
        });
        mStartNewTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a new-trip event on the default EventBus and then closes this screen,
                // leaving the event to any subscriber.
                EventBus.getDefault().post(new RpDriverTripEventBean());
                finish();
            }
        });
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after a failure rebuilds the top bar adapter and then reloads both
                // lists.
                initData();
                loadData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstIn) {
            startLoading();
            isFirstIn = false;
        }
        // Runs on every resume, so returning to this screen always refreshes the data.
        loadData();
    }

    private void loadData() {
        // Passes true here, while onLoadMoreRequested passes false when the list asks for more.
        mRpDriverSelfTripPresenter.loadCurrentTripData();
        mRpDriverSelfTripPresenter.loadHistoryTripData(true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadData();
    }

    public void startLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoading() {
        stopWidgetRefresh();
        mLoadingLayout.stopLoading();
    }

    private void stopWidgetRefresh() {
        // refreshComplete is delayed by 500 ms, so the pull header stays visible briefly instead
        // of snapping back the moment loading stops.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 500);
    }

    @Override
    public void failLoading() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showHistoryData(List<RpDriverTripSection> data) {
        // Null or empty results leave the adapter untouched; otherwise the history rows are
        // appended after any rows already present, such as current trips from showCurrentData.
        if (data != null && !data.isEmpty()) {
            mAdpater.getData().addAll(data);
            mAdpater.notifyDataSetChanged();
            mAdpater.disableLoadMoreIfNotFullPage();
        }

    }

    @Override
    public void showHistoryLoadMoreData(boolean isHasMore, List<RpDriverTripSection> data) {
        mAdpater.addData(data);
        // isHasMore decides between completing this page and ending paging.
        if (isHasMore) {
            mAdpater.loadMoreComplete();
        } else {
            mAdpater.loadMoreEnd(false);
        }
    }

    @Override
    public void showCurrentData(List<RpDriverTripSection> data) {
        if (data != null && !data.isEmpty()) {
            // Inserted at index 0 so current trips sit above history; for example, one current
            // trip ahead of 10 history rows takes position 0, and history shifts to positions 1
            // through 10.
            mAdpater.getData().addAll(0, data);
            mAdpater.notifyDataSetChanged();
            mAdpater.disableLoadMoreIfNotFullPage();
        }
    }

    public void updateCurrentList(RpDriverTripSection mCurrentTripData) {
        if (mCurrentTripData != null) {
            // Refreshes only the row holding this section object, so the caller must pass the
            // instance that is already in the adapter.
            int index = mAdpater.getItemPosition(mCurrentTripData);
            mAdpater.notifyItemChanged(index);
        }
    }

    public void deleteOrderSuccess(int position) {
        // Out-of-range positions are ignored; with 3 rows, a position of 3 or -1 removes nothing.
        if (position < mAdpater.getData().size() && position >= 0) {
            mAdpater.remove(position);
        }
    }

    public void deleteOrderFail() {
        showToast(getString(R.string.rpdriver_trip_order_fail_txt));
    }

    /**
     * The status, evaluation, cancel and payment callbacks all ignore their arguments and reload
     * both lists.
     */
    @Override
    public void updateNormalOrderStatus(String orderId, int count) {
        loadData();
    }

    @Override
    public void updateOrderEvaluation(String orderId, boolean bool) {
        loadData();
    }

    @Override
    public void updateOrderCancel() {
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        mRpDriverSelfTripPresenter.loadHistoryTripData(false);
    }

    @Override
    public void onPostPaySuccess() {
        loadData();
    }
}
