package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.DataListResults;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;

import java.util.ArrayList;

/**
 * Joins the pull-to-refresh frame, the RecyclerView and the LoadingLayout, and drives a
 * DataListAdapter. Only one load runs at a time, guarded by mLoading.
 */
public class DataListLayout extends RelativeLayout implements View.OnClickListener, BaseQuickAdapter.OnLoadMoreListener, DataListAdapter.DataListListener, PtrHandler {

    private boolean mLoading;
    private LoadingLayout mLoadingLayout;
    private DataListAdapter mDataListAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    @NonNull
    private final Handler mLoadDataHandler = new Handler();


    public DataListLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.refresh);
        // Children are wired only when the refresh frame exists in the layout; otherwise these
        // fields stay null.
        if (mPtrFrame != null) {
            mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
            mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
            mLoadingLayout.getReloadButton().setOnClickListener(this);

            mPtrFrame.setPtrHandler(this);
            // The loading view shows and the list stays hidden until the first successful reload.
            resetUI();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_reload:
                mLoadingLayout.startLoading();
                reload();
                break;
            default:
                break;
        }
    }

    public void resetUI() {
        mLoadingLayout.startLoading();
        mLoadingLayout.setVisibility(VISIBLE);
        mPtrFrame.setVisibility(INVISIBLE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setAdapter(DataListAdapter adapter) {
        if (adapter == null) {
            throw new RuntimeException("adapter not null!");
        }
        // Setting the same adapter again does nothing. Switching releases the old adapter and
        // drops posted loads, and resets mLoading so the new adapter can load at once.
        if (mDataListAdapter != adapter) {
            if (mDataListAdapter != null) {
                mDataListAdapter.release();
            }
            mLoading = false;
            //清空所有任务
            mLoadDataHandler.removeCallbacksAndMessages(null);
            stopWidgetRefresh();

            mDataListAdapter = adapter;
            mDataListAdapter.bindToRecyclerView(mRecyclerView);
            mDataListAdapter.getQuickAdapter().setOnLoadMoreListener(this, mRecyclerView);
            mDataListAdapter.setListener(this);
        }
    }


    private void stopWidgetRefresh() {
        // Posted, so refreshComplete runs on the frame's queue after the current work.
        mPtrFrame.post(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.refreshComplete();
            }
        });
    }

    private void startWidgetRefresh() {
    }

    public DataListAdapter getAdapter() {
        return mDataListAdapter;
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        reload();
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }


    public void start() {
        // With an empty list, does a full reload behind the loading view; otherwise it just shows
        // the existing data.
        if (mDataListAdapter != null && mDataListAdapter.getDataList().size() == 0) {
            reload();
        } else {
            mLoadingLayout.setVisibility(INVISIBLE);
            mPtrFrame.setVisibility(VISIBLE);
        }
    }

    public void stop() {
        mDataListAdapter.release();
        mLoading = false;
        stopWidgetRefresh();
    }

    public void reload() {
        loadData(true);
    }


    private void loadData(final boolean refresh) {
        // While a load runs, further requests from pull-to-refresh, load-more or the reload button
        // are ignored. refreshSuccess or refreshFailed clear the flag.
        if (mDataListAdapter == null || mLoading) {
            return;
        }
        mLoading = true;
        if (mPtrFrame.getVisibility() == VISIBLE && mPtrFrame.isEnabled() && refresh) {
            startWidgetRefresh();
        }
        //通知开始 加载
        mDataListAdapter.onLoadStart(refresh);
        // The adapter's loadData runs 200 ms later on this handler's thread, after onLoadStart.
        // setAdapter cancels it by clearing the handler.
        mLoadDataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDataListAdapter != null) {
                    //开始加载
                    mDataListAdapter.loadData(refresh);
                }
            }
        }, 200);
    }

    /**
     * hasMore matters only when isReload is false; false ends load-more. A reload shows the list
     * again and re-enables pull-to-refresh.
     */
    public void refreshSuccess(final boolean isReload, DataListResults results, boolean hasMore) {
        mLoading = false;
        if (isReload) {
            stopWidgetRefresh();
            mLoadingLayout.stopLoading();
            mLoadingLayout.setVisibility(INVISIBLE);
            mPtrFrame.setVisibility(VISIBLE);
            mPtrFrame.setEnabled(true);
        } else if (hasMore) {
            mDataListAdapter.getQuickAdapter().loadMoreComplete();
        } else {
            mDataListAdapter.getQuickAdapter().loadMoreEnd(false);
        }
        ArrayList dataList = new ArrayList();
        // Null values are treated as an empty page; results itself must not be null.
        if (results.values != null) {
            dataList.addAll(results.values);
        }
        if (isReload) {
            // The list is cleared only on reload, so load-more appends.
            mDataListAdapter.clearData();
        }
        mDataListAdapter.addData(dataList);
        mDataListAdapter.notifyDataSetChanged();

        if (isReload) {
            //首页的时候解决下是否有无限加载的问题
            mDataListAdapter.disableLoadMoreIfNotFullPage();
        }
        mDataListAdapter.onDataReceived(results, isReload);
    }

    public void refreshFailed(final boolean isReload) {
        mLoading = false;
        // A failed reload shows the failed view, empties the list and turns off pull-to-refresh
        // until a reload succeeds.
        if (isReload) {
            stopWidgetRefresh();
            mLoadingLayout.failedLoading();
            mDataListAdapter.clearData();
            mPtrFrame.setEnabled(false);
        }
        mDataListAdapter.notifyDataSetChanged();
        if (!isReload) {
            mDataListAdapter.getQuickAdapter().isLoading();
            mDataListAdapter.getQuickAdapter().loadMoreFail();
        }
        // Failures pass null results, so onDataReceived must handle null.
        mDataListAdapter.onDataReceived(null, isReload);
    }

    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }

    public final RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshEnabled(boolean enabled) {
        mPtrFrame.setEnabled(enabled);
    }
}
