/*
 * Shows the user's paged message list with pull-to-refresh and load-more, and opens a message when
 * it is tapped. initData builds the list and adapter and requests page 1; pull-to-refresh resets
 * curPage to 1, and load-more increments it before calling getMsgList. Each response either
 * replaces the first page or appends a later one. onAfter then settles the loading overlay, rolls
 * curPage back on a failed later page and ends the refresh animation. Tapping a row opens its url
 * in a web view or opens the detail screen, then reports the message as read.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import android.content.Context;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.MsgInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.MsgRp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MsgCenterActivity extends BaseTitleBarActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, PtrHandler {

    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;

    private View mEmptyView;
    private MsgListAdapter mAdpater;
    /**
     * 1-based page requested by getMsgList. Refresh sets it to 1, load-more adds one before the
     * request, and onAfter subtracts one when a later page fails, so after pages 1 to 3 load and
     * page 4 fails it is back at 3.
     */
    private int curPage = 1;
    private int pageSize = 20;

    /**
     * Given to the adapter as its data list. Item clicks read the tapped message from here by
     * position, and a response whose pageNum is 1 clears it.
     */
    private List<MsgInfo> mList = new ArrayList<>();

    public static void start(final Context context) {
        ActivityLauncher.startActivity(context, MsgCenterActivity.class, false, null);
    }


    @Override
    protected void findViews() {
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);

        // The overlay covers the list until the first request's onAfter either stops it or
        // switches it to the failure state.
        mLoadingLayout.startLoading();
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mAdpater = new MsgListAdapter(mList);
        mAdpater.bindToRecyclerView(mRecyclerView);


        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.msg_center_empty, null);
        mAdpater.setEmptyView(mEmptyView);

        mAdpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A message with a non-empty url opens in a web view; one with a null or empty url
                // goes to MsgDetailActivity with the whole MsgInfo.
                if (!TextUtils.isEmpty(mList.get(position).url)) {
                    WebViewActivity.start(MsgCenterActivity.this, mList.get(position).url, false);
                } else {
                    MsgDetailActivity.start(MsgCenterActivity.this, mList.get(position), false);
                }
                // Reported as read after either screen is started, regardless of which one.
                setMsgReaded(mList.get(position));
            }
        });
        // Initial load with curPage still 1, so a success fills the first page and a failure
        // leaves the failure state.
        getMsgList();

    }


    @Override
    protected void setListener() {
        // Registers this activity as both the pull-to-refresh handler and the adapter's load-more
        // listener for mRecyclerView.
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this, mRecyclerView);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_msg_center;
    }

    /**
     * 查询消息列表
     */
    private void getMsgList() {
        HttpParams params = new HttpParams();
        // Query parameters: a fixed client type, the app version, the login token and the paging
        // pair curPage and pageSize.
        params.put("clientType", "0", new boolean[0]);
        params.put("version", PaxApplication.preferences.getVersionName(), new boolean[0]);
        params.put("token", LoginManager.getToken(), new boolean[0]);
        params.put("pageNum", curPage, new boolean[0]);
        params.put("pageSize", pageSize, new boolean[0]);

        PaxOk.get(ApiUrls.newsQueryUrl()).params(params).execute(new JsonBeanCallback<MsgRp>(getContext()) {
            @Override
            public void onSuccess(final MsgRp mMsgRp, Call call, Response response) {
                if (mMsgRp.data != null && mMsgRp.data.list != null) {
                    // Keyed on the pageNum the server echoes rather than on curPage.
                    if (mMsgRp.data.pageNum == 1) {
                        mList.clear();
                    }
                }
                // A code other than 0 or a missing list counts as failure, even if the list was
                // already cleared above.
                if (mMsgRp.data != null && mMsgRp.code == 0 && mMsgRp.data.list != null) {
                    // Branching here uses curPage. Page 1 replaces the adapter data and a later
                    // page is appended; for example, a page 3 with 0 items calls
                    // showLoadMoreDriver(false, ...) and so loadMoreEnd instead of
                    // loadMoreComplete.
                    if (curPage == 1) {
                        showHistoryDriver(mMsgRp.data.list);
                    } else {
                        if (mMsgRp.data.list.size() > 0) {
                            showLoadMoreDriver(true, mMsgRp.data.list);
                        } else {
                            showLoadMoreDriver(false, mMsgRp.data.list);
                        }
                    }

                } else {
                    // A failed first page replaces the list with the failure state; a failed later
                    // page shows a toast, and onAfter marks load-more as failed and steps curPage
                    // back.
                    if (curPage == 1) {
                        mLoadingLayout.failedLoading();
                    } else {
                        showToast(R.string.mytrip_load_fail);
                    }
                }
            }

            @Override
            public void onAfter(MsgRp data, Exception e) {
                super.onAfter(data, e);
                // A null result means the request itself failed. A failed page 1 keeps the failure
                // state; any other case clears the loading overlay.
                boolean failed = data == null || data.code != 0 || data.data == null || data.data.list == null;
                // Example: if curPage 3 fails, the overlay stops and curPage drops to 2; a failed
                // page 1 leaves curPage at 1 and shows the failure state.
                if (failed && curPage == 1) {
                    mLoadingLayout.failedLoading();
                } else {
                    mLoadingLayout.stopLoading();
                }
                if (failed && curPage != 1) {
                    curPage--;
                    mAdpater.loadMoreFail();
                }
                // Runs on every outcome, so pull-to-refresh never stays spinning after a response
                // or an error.
                stopWidgetRefresh();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before the request; a failed load-more steps curPage back to the last page that
        // loaded.
        curPage++;
        getMsgList();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the library helper reports that the content can be pulled down,
        // which happens when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh always restarts from page 1, even after several pages were loaded.
        curPage = 1;
        getMsgList();
    }

    /*end refresh*/
    private void stopWidgetRefresh() {
        // refreshComplete runs 300 ms later through the frame layout's message queue.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 300);
    }

    /**
     * 显示第一页消息
     */
    private void showHistoryDriver(List<MsgInfo> event) {
        // Clears the adapter data before adding, so a first page replaces the rows rather than
        // extending them, then notifies the whole list.
        mAdpater.getData().clear();
        mAdpater.addData(event);
        mAdpater.notifyDataSetChanged();
        mAdpater.disableLoadMoreIfNotFullPage();
    }

    /**
     * 翻页加载数据
     */
    private void showLoadMoreDriver(boolean hasNextPage, List<MsgInfo> event) {
        mAdpater.addData(event);
        if (hasNextPage) {
            mAdpater.loadMoreComplete();
        } else {
            mAdpater.loadMoreEnd(false);
        }

    }


    /**
     * 设置消息已读
     */
    private void setMsgReaded(MsgInfo mMsgInfo) {
        // Posts the token and the message id. Neither callback updates mList or the adapter, so
        // this call does not change the row's status.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken(), new boolean[0]);
        params.put("id", mMsgInfo.id, new boolean[0]);

        PaxOk.post(ApiUrls.newsReadUrl()).params(params).execute(new JsonBeanCallback<Map<String, ?>>(getContext()) {
            @Override
            public void onSuccess(final Map<String, ?> responseMap, Call call, Response response) {

            }

            @Override
            public void onAfter(Map<String, ?> data, Exception e) {
                super.onAfter(data, e);

            }
        });
    }
}
