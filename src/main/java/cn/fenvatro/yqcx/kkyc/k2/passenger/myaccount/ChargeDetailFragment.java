/*
 * Shows the passenger's account recharge history as a paged list that supports pull-to-refresh and
 * scroll-to-load-more. Each row has a paid-amount part and a gift-amount part. loadData(true),
 * used by the first load, a pull and the reload button, resets to page 1 and replaces the rows.
 * loadData(false), triggered at the end of the list, fetches the next page and appends it.
 * Requests post token, version, page and limit to the account detail endpoint; handleSuccess
 * updates the rows, and handleAfter sets the overlay, the footer, the page counter and the pull
 * animation. When the history is empty, the empty view offers a button that closes the host
 * activity.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeDetailInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeDetailInfoResponse;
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
public class ChargeDetailFragment extends BaseFragmentWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, PtrHandler {

    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private MyDataListAdapter mAdpater;
    private LoadingLayout mLoadingLayout;
    private List<ChargeDetailInfo> mList = new ArrayList<>();
    /**
     * One-based page counter, reset on refresh and incremented before each load-more. A failed
     * load-more steps it back.
     */
    private int mPage = 1;
    /**
     * Page size sent as the "limit" parameter; it is fixed at 20.
     */
    private int mLimit = 20;
    /**
     * The empty view and its button are kept in fields so that setListener can attach the click
     * after initRecyclerView has inflated them.
     */
    private View mEmptyView;
    private Button mBtnCharger;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_account_charge;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The overlay starts as soon as the views are found, so the first loadData call in
        // initData runs with it showing; initData does not start it again, while the reload path
        // does.
        mLoadingLayout.startLoading();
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
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_chargedetail_empty, null);
        // The button lives inside the empty view rather than the fragment layout, so it is looked
        // up on mEmptyView.
        mBtnCharger = (Button) mEmptyView.findViewById(R.id.charged_detail_empty_charge);
        mAdpater.setEmptyView(mEmptyView);

    }

    @Override
    protected void initData() {
        loadData(true);
    }

    @Override
    protected void setListener() {

        // initObjects must have run first, because mBtnCharger is only set in initRecyclerView.
        mBtnCharger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the host activity instead of opening a new screen.
                getActivity().finish();
            }
        });

        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this, mRecyclerView);

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows the overlay again before reloading page 1.
                mLoadingLayout.startLoading();
                loadData(true);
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

    /**
     * refresh=true asks for page 1 and replaces the rows, while false raises mPage and appends.
     * Example: after a refresh, two load-mores ask for pages 2 and 3. If page 3 fails, mPage drops
     * back to 2, so the next load-more asks for page 3 again.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            mPage = 1;
            mPage = mPage;
        } else {
            mPage = mPage + 1;
            mPage = mPage;
        }

        // The parameter set is the same for every call; only page varies.
        HttpParams params = new HttpParams();
        params.put("clientType", "0");
        params.put("version", PaxApplication.preferences.getVersionName());
        params.put("token", LoginManager.getToken());
        params.put("page", mPage);
        params.put("limit", mLimit);

        String url = ApiUrls.accountDetailUrl();
        PaxOk.post(url).params(params).execute(new JsonBeanCallback<ChargeDetailInfoResponse>(getContext()) {
            @Override
            public void onSuccess(ChargeDetailInfoResponse response, Call call, Response response1) {
                handleSuccess(response, call, response1);
            }

            @Override
            public void onAfter(ChargeDetailInfoResponse o, Exception e) {
                handleAfter(o, e);
            }

            public void handleSuccess(ChargeDetailInfoResponse response, Call call, Response response1) {
                // A response is good only when returnCode is 0 and detilList is non-null; an empty
                // detilList still counts as good.
                if (response != null && response.returnCode == 0 && response.detilList != null) {
                    if (refresh) {
                        // 刷新状态切换
                        showHistoryDriver(response.detilList);
                    } else {
                        // An empty page appends nothing and moves the footer to its end state; a
                        // non-empty page frees the footer for the next request.
                        if (response.detilList.size() > 0) {
                            showLoadMoreDriver(true, response.detilList);
                        } else {
                            showLoadMoreDriver(false, response.detilList);
                        }
                    }
                } else {
                    // When the body is bad, a refresh shows the failed overlay and a load-more
                    // only shows a toast; handleAfter then adds the footer failure and steps the
                    // page back.
                    if (refresh) {
                        mLoadingLayout.failedLoading();
                    } else {
                        showToast(R.string.mytrip_load_fail);
                    }
                }
            }

            public void handleAfter(ChargeDetailInfoResponse response, Exception e) {
                super.onAfter(response, e);
                // Failed overlay for a refresh with no parsed body, an error code or no list. A
                // failed load-more steps the page back and puts the adapter footer into its
                // failed state.
                boolean failed = response == null || response.returnCode != 0 || response.detilList == null;
                if (failed && refresh) {
                    mLoadingLayout.failedLoading();
                } else {
                    // This also runs after a failed load-more, so the overlay from the first load
                    // is cleared once any load-more finishes.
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

    private void stopWidgetRefresh() {
        // Posted on the layout's queue with a 300 ms delay, so refreshComplete runs on the UI
        // thread after the callback has returned.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 300);
    }

    private void showHistoryDriver(List<ChargeDetailInfo> list) {
        // The list is cleared and refilled before a single notify, so the old rows are replaced
        // rather than added to.
        mAdpater.getData().clear();
        mAdpater.addData(list);
        // 通知结果
        mAdpater.notifyDataSetChanged();
        // 刷新之后重置状态
        mAdpater.disableLoadMoreIfNotFullPage();
    }

    private void showLoadMoreDriver(boolean success, List<ChargeDetailInfo> list) {
        mAdpater.addData(list);
        if (success) {
            mAdpater.loadMoreComplete();
        } else {
            mAdpater.loadMoreEnd(false);
        }
    }

    private class MyDataListAdapter extends BaseQuickAdapter<ChargeDetailInfo, BaseViewHolder> {

        public MyDataListAdapter(@Nullable List<ChargeDetailInfo> data) {
            super(R.layout.item_charge_detail, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, ChargeDetailInfo item) {
            // A null item leaves the row as it is.
            if (null != item) {

                // Each part shows only when its amount is non-empty and not the exact text "0.00".
                // The check is on the string, so "0" or "0.0" would still show. Example:
                // rechargeAmount "50.00" with giftAmount "0.00" shows only the paid part.
                if (!"0.00".equals(item.rechargeAmount) && !TextUtils.isEmpty(item.rechargeAmount)) {
                    helper.setVisible(R.id.recharge_layout, true);
                    helper.setText(R.id.recharge_time, item.rechargeTime);
                    helper.setText(R.id.recharge_account, ResourceUtils.getString(R.string.invoice_symbol_money_get) + item.rechargeAmount);
                    helper.setText(R.id.recharge_way, item.rechargeWay);
                    helper.setText(R.id.recharge_type, ResourceUtils.getString(R.string.my_account_charge_num));
                } else {
                    // Visibility is set in both branches because RecyclerView reuses row views; a
                    // part hidden for one item must be shown again for the next.
                    helper.setVisible(R.id.recharge_layout, false);
                }
                if (!"0.00".equals(item.giftAmount) && !TextUtils.isEmpty(item.giftAmount)) {
                    helper.setVisible(R.id.recharge_give_layout, true);
                    // The gift part shows the same rechargeTime and rechargeWay as the paid part;
                    // only the amount and the type label differ.
                    helper.setText(R.id.recharge_time_give, item.rechargeTime);
                    helper.setText(R.id.recharge_account_give, ResourceUtils.getString(R.string.invoice_symbol_money_get) + item.giftAmount);
                    helper.setText(R.id.recharge_way_give, item.rechargeWay);
                    helper.setText(R.id.recharge_type_give, ResourceUtils.getString(R.string.my_account_give_num));
                } else {
                    helper.setVisible(R.id.recharge_give_layout, false);
                }
            }
        }
    }
}
