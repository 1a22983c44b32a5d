/*
 * Shows the passenger's blocked drivers and lets them unblock one. getBlackList posts the user
 * token to the search endpoint on each onResume and on each reload tap, and it fills mList, the
 * list that backs BlackListAdapter. deleteItem posts a driver id to the revert endpoint and
 * removes that row on success. The loading layout tracks the fetch state, a progress dialog covers
 * the delete, and two divider views are shown only while the list has entries. Both requests
 * return without doing anything when no user is logged in.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.blacklist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.BaseData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.adapter.BlackListAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.DriverBlackListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.LineItemDecoration;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BlackListFragment extends BaseFragmentWithUIStuff {

    private RecyclerView mRecyclerView;
    private BlackListAdapter mBlackListAdapter;
    /**
     * The adapter holds this same list instance. Each update mutates it in place and then calls
     * notifyDataSetChanged, so assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<DriverBlackListBean.BlackDriverListBean> mList = new ArrayList<>();
    private LoadingLayout mLoadingLayout;
    /**
     * Divider lines around the list. They are made visible when a fetch returns rows and hidden
     * when the list becomes empty.
     */
    private View mBlackLineOne,mBlackLineTwo;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_black_list;
    }

    @Override
    protected void parseBundle(Bundle b) {

    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.setting_ll_black_list);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);

        mBlackLineOne = findViewById(R.id.setting_black_list_one);
        mBlackLineTwo = findViewById(R.id.setting_black_list_two);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        // Creates mBlackListAdapter, which setListener dereferences, so initData has to run before
        // setListener.
        initRecyclerView();
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload tap shows the loading state at once, then refetches the list.
                mLoadingLayout.startLoading();
                getBlackList();
            }
        });

        mBlackListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DriverBlackListBean.BlackDriverListBean item;
                // If getItem returns null, driverId stays null and is still passed on to
                // deleteItem.
                item = (DriverBlackListBean.BlackDriverListBean) adapter.getItem(position);

                String driverId = null;
                if (item != null) {
                    driverId = item.driverId;
                }
                // Looks up the swipe layout of the row at this position. If that view is not
                // available, the click is dropped and nothing is deleted.
                SwipeMenuLayout layout = (SwipeMenuLayout) adapter.getViewByPosition(position, R.id
                        .driver_black_swipe_layout);
                if (null == layout) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.delete:
                        // The swipe menu is closed immediately, before the server has answered.
                        layout.quickClose();
                        deleteItem(driverId, position);
                        EventTracker.reportClick(getContext(), "01-03-018");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * position is final because the success callback later removes mList at that index, after the
     * server answers.
     */
    private void deleteItem(String driverId, final int position) {
        // Connectivity is checked first, so while offline only a toast appears and no request or
        // dialog starts.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToast(getString(R.string.network_connect_exception));
            return;
        }

        UserBean currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // Sends the token, the app version name taken from the application-wide preferences, and
        // the driver id.
        PostRequest baseDataPostRequest = PaxOk
                .post(ApiUrls.revertBanDriverUrl())
                .params("token", currentUser.getToken())
                .params("car-vs", PaxApplication.preferences.getVersionName())
                .params("driverId", driverId);

        baseDataPostRequest.execute(new JsonBeanCallback<BaseData>(getContext()) {
            @Override
            public void onAfter(BaseData baseData, Exception e) {
                // onAfter delegates to finishDeleteRequest, which calls the base onAfter before
                // closing the progress dialog.
                finishDeleteRequest(baseData, e);
            }

            @Override
            public void onSuccess(BaseData baseData, Call call, Response response) {
                handleDeleteResponse(baseData, call, response);
            }

            public void handleDeleteResponse(BaseData baseData, Call call, Response response) {
                // A returnCode of "0" counts as success. For example, removing the only entry
                // takes mList.size() from 1 to 0, and both dividers are then hidden.
                if ("0".equals(baseData.returnCode)) {
                    showToast(getString(R.string.setting_delete_succeed));
                    mList.remove(position);
                    mBlackListAdapter.notifyDataSetChanged();
                    if(mList.size()==0){
                        mBlackLineOne.setVisibility(View.GONE);
                        mBlackLineTwo.setVisibility(View.GONE);
                    }
                } else {
                    showToast(getString(R.string.setting_delete_failed));
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress dialog opens before the request and is closed in
                // finishDeleteRequest.
                showPDialog(getString(R.string.progress_hint_text),false);
            }

            public void finishDeleteRequest(BaseData baseData, Exception e) {
                super.onAfter(baseData, e);
                closePDialog();
            }

        });

    }

    /**
     * Builds a vertical list with line dividers and binds the adapter to it. The
     * fragment_black_list_empty layout is registered as the adapter's empty view, for when mList
     * has no items.
     */
    private void initRecyclerView() {
        mBlackListAdapter = new BlackListAdapter(mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LineItemDecoration(getContext()));
        // setHasFixedSize tells RecyclerView that adapter content changes do not alter the
        // RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mBlackListAdapter.bindToRecyclerView(mRecyclerView);
        mBlackListAdapter.setEmptyView(R.layout.fragment_black_list_empty);

    }

    /**
     * 请求黑名单列表
     */
    private void getBlackList() {
        // When no user is logged in this returns before any callback runs. After a reload tap the
        // loading layout is left in the loading state that the tap started.
        UserBean currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        PostRequest postRequest = PaxOk
                .post(ApiUrls.searchBanDriverUrl())
                .params("token", currentUser.getToken());

        postRequest.execute(new JsonBeanCallback<DriverBlackListBean>(getContext()) {
            @Override
            public void onAfter(DriverBlackListBean blackListBean, Exception e) {
                // onAfter delegates to finishBlackListRequest, which calls the base onAfter before
                // it settles the loading layout.
                finishBlackListRequest(blackListBean, e);
            }

            @Override
            public void onSuccess(DriverBlackListBean blackListBean, Call call, Response response) {
                handleBlackListResponse(blackListBean, call, response);
            }

            public void handleBlackListResponse(DriverBlackListBean result, Call call, Response response) {
                // A null result is not handled here; finishBlackListRequest marks it as a failed
                // load.
                if (result != null) {
                    if ("0".equals(result.returnCode)) {
                        mLoadingLayout.stopLoading();
                        // An empty list from the server clears mList, so the empty view shows
                        // after every driver has been unblocked elsewhere.
                        if (result.blackDriverList != null && result.blackDriverList.size() > 0) {
                            mList.clear();
                            mList.addAll(result.blackDriverList);
                            mBlackListAdapter.notifyDataSetChanged();
                            mBlackLineOne.setVisibility(View.VISIBLE);
                            mBlackLineTwo.setVisibility(View.VISIBLE);
                        }else{
                            mList.clear();
                            mBlackListAdapter.notifyDataSetChanged();
                            mBlackLineOne.setVisibility(View.GONE);
                            mBlackLineTwo.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero returnCode puts the layout in its failed state, which exposes
                        // the reload button wired in setListener.
                        mLoadingLayout.failedLoading();
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // onBefore shows the loading state, so a fetch from onResume displays it even
                // without a reload tap.
                mLoadingLayout.startLoading();
            }

            public void finishBlackListRequest(DriverBlackListBean result, Exception e) {
                super.onAfter(result, e);
                // The final state is decided only by whether a result was parsed: null shows
                // failed, and anything else stops loading.
                if(result == null){
                    mLoadingLayout.failedLoading();
                }else{
                    mLoadingLayout.stopLoading();
                }
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume reloads the list each time the fragment resumes, including the
        // first time it is shown.
        getBlackList();
    }
}
