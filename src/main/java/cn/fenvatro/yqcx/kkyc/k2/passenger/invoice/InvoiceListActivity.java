/*
 * Shows a paged list of invoices fetched from the invoice query endpoint, with pull-to-refresh and
 * load-more when the list is scrolled down. A pull-down refresh, a load-more request and the first
 * load in initData all go through loadData. Its response callback either replaces or extends the
 * adapter's rows, then updates the loading overlay, the refresh header and the load-more footer.
 * mPage is the state carried between requests. setListener needs initObjects to have run first,
 * because it uses the adapter that initRecyclerView creates.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.adapter.MyDataListAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发票列表
 */

public class InvoiceListActivity extends BaseTitleBarActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, PtrHandler {
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LinearLayout mLayoutItenararyTitle;

    /**
     * Given to the adapter when it is built; after that, rows are read and changed only through
     * the adapter's getData and addData.
     */
    private List<InvoiceListEntity.InvoiceEntity> mList=new ArrayList<InvoiceListEntity.InvoiceEntity>();
    private MyDataListAdapter mAdpater;
    /**
     * 1-based number of the page most recently requested; both the refresh and the load-more paths
     * of loadData change it before sending.
     */
    private int mPage=1;
    private int mLimit=20;


    /**
     * Launches with an empty Bundle, which fits parseBundle reading nothing from it.
     */
    public static void start(Context context){
        ActivityLauncher.launch(context, InvoiceListActivity.class,false, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    protected void findViews() {
        mPtrClassicFrameLayout= (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mLayoutItenararyTitle= (LinearLayout) findViewById(R.id.layout_itenarary_title_ll);
        // Raises the title strip by the elevation dimension so it draws above the list that
        // scrolls under it.
        ViewCompat.setElevation(mLayoutItenararyTitle, getResources().getDimension(R.dimen.elevation));
        mRecyclerView= (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout= (LoadingLayout) findViewById(R.id.loading_frame);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size, so adding a
        // page skips a full relayout of the view itself.
        mRecyclerView.setHasFixedSize(true);
        mAdpater=new MyDataListAdapter(mList);
        mAdpater.bindToRecyclerView(mRecyclerView);
        // Shown by the adapter when it has no rows, for example when a refresh returns an empty
        // list.
        View emptyView= LayoutInflater.from(getContext()).inflate(R.layout.empty_view_invoice,null);
        mAdpater.setEmptyView(emptyView);
    }



    @Override
    protected void initData() {
        // The title is a single space, so the bar shows no visible text, and the top bar gets a
        // back-button adapter.
        setTitle(" ");
        TopBarLeftBackAdapter topBarLeftBackAdapter=new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);
        // The overlay stays up until finishLoading either stops it or switches it to the failed
        // state.
        mLoadingLayout.startLoading();
        loadData(true);
    }

    @Override
    protected void setListener() {
        mPtrClassicFrameLayout.setPtrHandler(this);
        // Load-more is bound to mRecyclerView, so scrolling that view down triggers
        // onLoadMoreRequested.
        mAdpater.setOnLoadMoreListener(this,mRecyclerView);
        mAdpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter, and its rows are the InvoiceEntity objects
                // added by showHistoryDriver and showLoadMoreDriver.
                InvoiceListEntity.InvoiceEntity entity= (InvoiceListEntity.InvoiceEntity) adapter.getItem(position);
                InvoiceDetailActivity.start(InvoiceListActivity.this,entity);
            }
        });
    }



    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The decision on whether a pull may start a refresh is left to PtrRefreshChecker, which
        // receives the frame, content and header views.
        return PtrRefreshChecker.canDoRefresh(frame,content,header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    private void stopWidgetRefresh() {
        // Waits 300 ms before collapsing the header, so a fast response does not snap the header
        // shut at once.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        },300);
    }

    /**
     * Pages are 1-based with mLimit (20) rows each. A refresh resets mPage to 1; a load-more
     * advances it before the request, and a failed load-more steps it back so a retry asks again.
     */
    private void loadData(final boolean isRefresh) {
        if(isRefresh){
            mPage=1;
        }else{
            mPage++;
        }
        HttpParams params=new HttpParams();
        params.put("page",mPage);
        params.put("limit",mLimit);
        params.put("clientType","0");
        // The login token is read on each request, so a refresh uses whatever LoginManager holds
        // at that moment.
        params.put("token", LoginManager.getToken());
        PaxOk.post(ApiUrls.queryInvoiceUrl())
                .params(params)
                .execute(new JsonBeanCallback<InvoiceListEntity>(getContext()){

                    @Override
                    public void onAfter(InvoiceListEntity listEntity, Exception e) {
                        finishLoading(listEntity,e);
                    }

                    @Override
                    public void onSuccess(InvoiceListEntity listEntity, Call call, Response response) {
                        handleLoadResult(listEntity,call,response);
                    }

                    public void handleLoadResult(InvoiceListEntity entity,Call call,Response response){
                        // This is the same success test as in finishLoading: a non-null entity,
                        // returnCode 0 and a non-null list. Both callbacks therefore agree on
                        // which responses count as failures.
                        if(entity!=null&&entity.returnCode==0&&entity.list!=null){
                            if(isRefresh){
                                showHistoryDriver(entity.list);
                            }else{
                                // Paging ends only when a page comes back empty. With 45 invoices,
                                // pages 1 and 2 hold 20 rows each and page 3 holds 5, and all
                                // three call loadMoreComplete. Page 4 then comes back empty and
                                // calls loadMoreEnd.
                                if(entity.list.size()>0){
                                    showLoadMoreDriver(true,entity.list);
                                }else{
                                    showLoadMoreDriver(false,entity.list);
                                }
                            }
                        }else{
                            if (isRefresh){
                                mLoadingLayout.failedLoading();
                            }else{
                                showToast(R.string.mytrip_load_fail);
                            }
                        }
                    }

                    // This runs after every request, success or failure. A failed result on the
                    // first page or a refresh leaves the failed state; on load-more it hides the
                    // loading state and marks the load-more as failed. The pull-to-refresh header
                    // is always released.
                    public void finishLoading(InvoiceListEntity entity,Exception e){
                        super.onAfter(entity,e);
                        if(entity!=null&&entity.returnCode==0&&entity.list!=null){
                            mLoadingLayout.stopLoading();
                        }else{
                            if(isRefresh){
                                mLoadingLayout.failedLoading();
                            }else{
                                mLoadingLayout.stopLoading();
                                mPage--;
                                mAdpater.loadMoreFail();
                            }
                        }
                        stopWidgetRefresh();
                    }
                });
    }
    private void showHistoryDriver(List<InvoiceListEntity.InvoiceEntity> list){
        // A refresh clears all rows before adding the first page, so earlier pages are dropped and
        // not merged with the new one.
        mAdpater.getData().clear();
        mAdpater.addData(list);
        mAdpater.notifyDataSetChanged();
        // Stops a first page that does not fill the screen from starting a load-more request by
        // itself.
        mAdpater.disableLoadMoreIfNotFullPage();
    }
    private void showLoadMoreDriver(boolean isNextPage,List<InvoiceListEntity.InvoiceEntity> list) {
        // The new page is appended after the existing rows, in the order the server returned it.
        mAdpater.addData(list);
        if(isNextPage){
            mAdpater.loadMoreComplete();
        }else{
            // Marks the end of the list, so the adapter stops asking for more pages until a
            // refresh rebuilds the data.
            mAdpater.loadMoreEnd(false);
        }
    }
}
