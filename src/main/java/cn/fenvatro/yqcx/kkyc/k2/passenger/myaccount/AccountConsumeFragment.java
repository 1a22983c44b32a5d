/*
 * Shows the signed-in passenger's consumption records as a paged list that supports
 * pull-to-refresh and scroll-to-load-more. The first load, a pull and the reload button all go
 * through loadData(true), which resets to page 1 and replaces the adapter's rows. Reaching the end
 * of the list calls loadData(false), which requests the next page and appends it. Each request
 * posts the login token, app version, page and limit to the consumption detail endpoint. Its
 * callback sends rows through handleSuccess, and handleAfter sets the loading overlay, the
 * load-more footer, the page counter and the pull animation. mPage is shared by all requests: it
 * is changed before each request and, after a failed load-more, again in its callback.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.AccountConsumeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own pull handler and its own load-more listener; both are wired in setListener.
 */
public class AccountConsumeFragment extends BaseFragmentWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, PtrHandler {

    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private MyDataListAdapter mAdpater;
    private LoadingLayout mLoadingLayout;
    /**
     * One-based page number sent with each request. It is 1 after any refresh, is raised by one
     * before each load-more, and is lowered again if that load-more fails.
     */
    private int mPage = 1;
    /**
     * Page size sent as the "limit" parameter; it is fixed at 20 and never changed here.
     */
    private int mLimit = 20;

    /**
     * Backing list handed to the adapter's constructor; all later changes go through the adapter's
     * own getData and addData calls.
     */
    private List<AccountConsumeResponse.AccountConsumeInfo> mList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_account_consume;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    @Override
    protected void initObjects() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdpater = new MyDataListAdapter(mList);
        mAdpater.bindToRecyclerView(mRecyclerView);
        // The adapter shows this view in place of rows, for example when a refresh returns an
        // empty list.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_accountdetail_empty, null);
        mAdpater.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        // Shows the loading overlay first, and handleAfter later swaps it for the content or the
        // failed state. The reload button re-enters here, so a retry shows the overlay again.
        mLoadingLayout.startLoading();
        loadData(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void setListener() {
        // Both wirings use mAdpater and the views, so findViews and initObjects must have run
        // before setListener.
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this, mRecyclerView);

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Leaves the decision of whether a pull gesture may start to PtrRefreshChecker.
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull always restarts from page 1 and replaces the whole list.
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    private void stopWidgetRefresh() {
        // refreshComplete is posted on the layout's queue with a 300 ms delay, so it runs on the
        // UI thread after the network callback has returned.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 300);
    }

    /**
     * refresh=true loads page 1 and replaces the list; false increments mPage and appends the
     * result. On a failed load-more mPage is stepped back, so the next attempt asks for the same
     * page again.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            mPage = 1;
            mPage = mPage;
        } else {
            mPage = mPage + 1;
            mPage = mPage;
        }

        // Every request sends the same five parameters, and only page changes between calls.
        // Example: the second load-more after a refresh sends page=3 and limit=20.
        HttpParams params = new HttpParams();
        params.put("clientType", "0");
        params.put("version", PaxApplication.preferences.getVersionName());
        params.put("token", LoginManager.getToken());
        params.put("page", mPage);
        params.put("limit", mLimit);

        String url = ApiUrls.consumptionDetailUrl();
        PaxOk.post(url).params(params).execute(new JsonBeanCallback<AccountConsumeResponse>(getContext()) {
            @Override
            public void onSuccess(AccountConsumeResponse response, Call call, Response response1) {
                handleSuccess(response, call, response1);
            }

            @Override
            public void onAfter(AccountConsumeResponse o, Exception e) {
                handleAfter(o,e);
            }

            public void handleSuccess(AccountConsumeResponse response, Call call, Response response1) {
                // A response is good only when returnCode is 0 and orderList is non-null; an empty
                // orderList still counts as good.
                if (response != null && response.returnCode == 0 && response.orderList != null) {
                    if (refresh) {
                        // 刷新状态切换
                        showHistoryDriver(response.orderList);
                    } else {
                        // A non-empty page is appended and the footer is freed for the next
                        // request. An empty page appends nothing and moves the footer to its end
                        // state.
                        if (response.orderList.size() > 0) {
                            showLoadMoreDriver(true, response.orderList);
                        } else {
                            showLoadMoreDriver(false, response.orderList);
                        }
                    }
                } else {
                    // When the body is bad, a refresh shows the failed overlay and a load-more
                    // only shows a toast; handleAfter then marks the footer as failed and steps
                    // the page back.
                    if (refresh) {
                        mLoadingLayout.failedLoading();
                    } else {
                        showToast(R.string.mytrip_load_fail);
                    }
                }
            }

            public void handleAfter(AccountConsumeResponse response, Exception e) {
                super.onAfter(response, e);
                // Failed overlay for a refresh with no parsed body, an error code or no list. A
                // failed load-more steps the page back and puts the adapter footer into its
                // failed state.
                boolean failed = response == null || response.returnCode != 0 || response.orderList == null;
                if (failed && refresh) {
                    mLoadingLayout.failedLoading();
                } else {
                    // This also runs after a load-more, whether it failed or not, so the overlay
                    // from the first load is cleared once any load-more finishes.
                    mLoadingLayout.stopLoading();
                }
                if (failed && !refresh) {
                    mPage = mPage - 1;
                    mAdpater.loadMoreFail();
                }
                // Ends the pull animation after every request, including load-more requests.
                stopWidgetRefresh();
            }
        });

    }

    private void showHistoryDriver(List<AccountConsumeResponse.AccountConsumeInfo> list) {
        // The list is cleared and refilled before a single notify, so the old rows are replaced
        // rather than added to.
        mAdpater.getData().clear();
        mAdpater.addData(list);
        // 通知结果
        mAdpater.notifyDataSetChanged();
        // 刷新之后重置状态
        mAdpater.disableLoadMoreIfNotFullPage();
    }

    private void showLoadMoreDriver(boolean success, List<AccountConsumeResponse.AccountConsumeInfo> list) {
        mAdpater.addData(list);
        if (success) {
            mAdpater.loadMoreComplete();
        } else {
            mAdpater.loadMoreEnd(false);
        }
    }

    private class MyDataListAdapter extends BaseQuickAdapter<AccountConsumeResponse.AccountConsumeInfo, BaseViewHolder> {

        public MyDataListAdapter(@Nullable List<AccountConsumeResponse.AccountConsumeInfo> data) {
            super(R.layout.item_account_consume, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, AccountConsumeResponse.AccountConsumeInfo item) {
            // A null item leaves the row as it is.
            if (null != item) {
                helper.setText(R.id.tv_item_consume_detail_time, item.orderTime);
                // The cost text is the money-symbol string with item.amount joined directly after
                // it.
                helper.setText(R.id.tv_item_consume_detail_cost, ResourceUtils.getString(R.string.invoice_symbol_money_send) + item.amount);
                // Visibility is set in both branches because RecyclerView reuses row views; a part
                // hidden for one item would otherwise stay hidden for the next.
                if (TextUtils.isEmpty(item.endAddress)) {
                    helper.setVisible(R.id.my_account_consume_down_ll, false);
                } else {
                    helper.setVisible(R.id.my_account_consume_down_ll, true);
                    helper.setText(R.id.tv_item_consume_detail_down, item.endAddress);
                }
                helper.setText(R.id.tv_item_consume_detail_on, item.startAddress);
            }
        }
    }
}
