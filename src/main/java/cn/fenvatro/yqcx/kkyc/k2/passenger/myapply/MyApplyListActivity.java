/*
 * Shows the user's apply records as a paged, pull-to-refresh list. MyApplyPresenter fetches a page
 * through loadData(pageNum, cleanData) and answers through showDataChange or showError, and both
 * callbacks edit the shared mList and pageNum. findViews must run before setListener, because it
 * creates the adapter and the empty view's button that setListener wires. parseBundle creates the
 * presenter that onResume, refresh and load-more all call.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myapply;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.StartNewTripEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.adapter.ApplyAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.data.MyApplySection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.presenter.MyApplyContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.presenter.MyApplyPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyApplyDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyApplyListActivity extends BaseActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, MyApplyContract.MyApplyView, PtrHandler {


    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    private ApplyAdapter mAdapter;
    /**
     * This list is handed to ApplyAdapter in findViews; showDataChange clears or extends it in
     * place and then notifies the adapter.
     */
    private List<MyApplySection> mList = new ArrayList<MyApplySection>();
    private View mStartNewTrip;
    private ImageView mBack;
    private MyApplyPresenter mPresenter;
    /**
     * Zero-based page index: reset on refresh and resume, incremented before each load-more
     * request, and stepped back by showError.
     */
    private int pageNum = 0;

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_my_apply;
    }

    @Override
    protected void findViews() {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.loading_frame);
        mBack=(ImageView) findViewById(cn.fenvatro.yqcx.kkyc.k2.passenger.R.id.my_trip_back);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayout);
        mRecyclerView.setHasFixedSize(true);
        LineItemDecoration decoration = new LineItemDecoration(getContext(), 15);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new ApplyAdapter(mList);
        mAdapter.setEnableLoadMore(true);
        mAdapter.loadMoreEnd(true);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // The empty view is inflated without a parent; its start-trip button must be looked up
        // here so setListener can attach a click handler to it.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.mytrip_empty_view, null);
        mStartNewTrip = emptyView.findViewById(R.id.mytrip_start_new_trip);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // The null check creates the presenter only once, even if parseBundle runs again.
        if (mPresenter==null){
            mPresenter=new MyApplyPresenter(this);
        }
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        // The loading indicator stays up until showDataChange stops it or showError switches it to
        // the failed state.
        mLoadingLayout.startLoading();
    }

    @Override
    protected void setListener() {
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both content ids open the same detail screen with the item's billNo and
                // applyStatus; clicks on other registered ids do nothing here.
                MyApplySection item = (MyApplySection) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.item_my_trip_pending_content:
                        MyApplyDetailActivity.start(getContext(),item.data.billNo,false,item.data.applyStatus);
                        break;
                    case R.id.item_my_trip_history_content:
                        MyApplyDetailActivity.start(getContext(),item.data.billNo,false,item.data.applyStatus);
                    default:
                        break;
                }
            }
        });
        mStartNewTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finishing so a subscriber can start a new trip once
                // this list closes.
                EventBus.getDefault().post(new StartNewTripEvent());
                MyApplyListActivity.this.finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplyListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume with cleanData true, so returning from the detail screen
        // replaces the list instead of appending to it. pageNum is reset to the first page.
        pageNum = 0;
        mPresenter.loadData(pageNum,true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frameLayout, View content, View header) {
        return PtrRefreshChecker.canDoRefresh(frameLayout,content,header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh restarts at page 0 with cleanData true and turns load-more back on, since an
        // empty appended page may have turned it off.
        pageNum = 0;
        mPresenter.loadData(pageNum,true);
        mAdapter.setEnableLoadMore(true);
        // The header is collapsed on a timer rather than when data arrives.
        stopRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request. If a load from page 2 asks for page 3 and
        // fails, showError sets pageNum back to 2, so the next attempt asks for page 3 again.
        pageNum++;
        mPresenter.loadData(pageNum,false);
        stopRefresh();
    }

    @Override
    public void showDataChange(List<MyApplySection> data, boolean cleanData) {
        // On a reload the old rows are dropped first; otherwise the new page is appended.
        if (cleanData){
            mList.clear();
        }
        mLoadingLayout.stopLoading();
        mList.addAll(data);
        mAdapter.notifyDataSetChanged();
        mAdapter.loadMoreComplete();
        // Only an empty appended page ends paging. An empty reload keeps load-more enabled and
        // leaves the adapter's empty view showing.
        if(!cleanData && data.size() == 0){
            mAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void showError() {
        // The guard keeps a failed first-page load from driving pageNum below 0.
        if (pageNum > 0) {
            pageNum--;
        }
        mAdapter.loadMoreComplete();
        mLoadingLayout.failedLoading();
    }

    private void stopRefresh() {
        // The refresh header is closed 500 ms after this is posted.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 500);
    }

    public static void start(Context context){
        ActivityLauncher.launch(context,MyApplyListActivity.class,false,new Bundle());
    }

}
