/*
 * Shows the user's car-approval history as a list that can be searched by keyword, sorted by
 * approval or booking date, limited to a time range, pulled to refresh and paged by scrolling.
 * Every control rebuilds the query through loadData, which reads the shared fields sort, type,
 * startTime and endTime and the search text, then hands them to ApprovalHistoryPresenter. The
 * presenter answers through the View2 callbacks: showData replaces the list, showMoreData appends
 * a page, and stopLoadingLayout and failLoadingLayout end the loading states. findViews must run
 * before initData, and initData before setListener, because each step uses objects the previous
 * one created.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.adapter.HistoryApprovalAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter.ApprovalHistoryContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter.ApprovalHistoryPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.widget.TimeSelectDialog;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批历史列表
 */
public class ApprovalHistoryActivity extends BaseActivityWithUIStuff implements
        BaseQuickAdapter.OnLoadMoreListener,
        ApprovalHistoryContract.View2,
        PtrHandler{

    /**
     * Sort values are passed unchanged to the presenter as "field,direction"; filterTime matches
     * on them to decide which header icon to update.
     */
    private static final String AUDITDESC = "auditDate,desc";
    private static final String AUDITASC = "auditDate,asc";
    private static final String BOOKINGDESC = "bookingDate,desc";
    private static final String BOOKINGASC = "bookingDate,asc";
    /**
     * These two values decide whether the chosen time range is sent as the approval-date range or
     * as the booking-date range.
     */
    private static final String TYPEAUDIT = "TYPEAUDIT";
    private static final String TYPEBOOKING = "TYPEBOOKING";
    /**
     * Replaced with AUDITDESC by initData before the first request, so this starting value is
     * never sent.
     */
    private String sort = AUDITASC;
    private View mBack;
    private EditText searchEdit;//关键词
    private TimeSelectDialog selectDialog;
    private RelativeLayout approvalTimeLayout,applyTimeLayout,filterTimeLayout;
    private View historyTopLayout;
    private ImageView deleteImag;
    /**
     * Stays empty until the time dialog reports a range, then holds that range's ends as
     * "yyyy-MM-dd HH:mm:ss" strings.
     */
    private String startTime = "";
    private String endTime = "";
    private String type = TYPEAUDIT;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadingLayout mLoadingLayout;

    private ImageView approvalSort;

    private ImageView applySort;

    private HistoryApprovalAdapter mAdapter; // recyclerview适配器
    /**
     * The same list object is given to the adapter, so showData can refill it in place and then
     * notify the adapter.
     */
    private List<CarApprovalBean> mData; // recyclerview的数据源
    private Button reLoad;
    private View mStartNewTrip; // 开启用车的按钮(在没有审批的时候会显示)

    private ApprovalHistoryPresenter mPresenter;

    /**
     * The bundle carries no extras; finish is forwarded to ActivityLauncher unchanged.
     */
    public static void start(Context context, boolean finish) {
        Bundle bundle =  new Bundle();
        ActivityLauncher.launch(context, ApprovalHistoryActivity.class, finish, bundle);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_history_approval;
    }

    @Override
    protected void findViews() {
        mBack = findViewById(R.id.car_approval_back);
        searchEdit = (EditText) findViewById(R.id.et_history_approval_search);
        historyTopLayout = findViewById(R.id.history_approval_top_layout);
        approvalTimeLayout = (RelativeLayout) findViewById(R.id.approval_time_layout);
        applyTimeLayout = (RelativeLayout) findViewById(R.id.apply_time_layout);
        filterTimeLayout = (RelativeLayout) findViewById(R.id.filter_time_layout);
        approvalSort = (ImageView) findViewById(R.id.tv_approval_time_top);
        applySort = (ImageView) findViewById(R.id.tv_apply_time_top);
        deleteImag = (ImageView) findViewById(R.id.edit_cancel_iv);
        // 阴影
        ViewCompat.setElevation(historyTopLayout,getResources().getDimension(R.dimen.elevation));
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        reLoad = (Button) findViewById(R.id.loading_reload);
        // The list must be built after its views are found, and the loading layout is started so
        // the first request shows progress.
        initRecyclerView();
        startLoadingLayout();
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        /**RecyclerView 的尺寸不随内容变化**/
        mRecyclerView.setHasFixedSize(true);
        if (mData == null){
            mData = new ArrayList<>();
        }
        // The adapter wraps mData itself, not a copy.
        mAdapter = new HistoryApprovalAdapter(mData);
        mAdapter.bindToRecyclerView(mRecyclerView);

        // The empty view is inflated without a parent and handed to the adapter, which shows it
        // when the list has no rows.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.carapproval_empty_view,null);
        mStartNewTrip = emptyView.findViewById(R.id.car_approval_start_new_trip);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        if (mPresenter == null){
            mPresenter = new ApprovalHistoryPresenter(this);
        }
    }

    @Override
    protected void initData() {
        // The sort is set first so the first request already uses approval date descending. This
        // call also marks the approval icon as selected.
        filterTime(AUDITDESC);
        loadData(true);
        // These dialog keys are static, so they are cleared before this screen creates its own
        // dialog.
        TimeSelectDialog.EDNTIMEKEY = "";
        TimeSelectDialog.STATTIMEKEY = "";
        selectDialog = new TimeSelectDialog();
    }

    @Override
    protected void setListener() {
        // This method uses mAdapter from findViews and selectDialog from initData, so it relies on
        // both having run first.
        mPtrClassicFrameLayout.setPtrHandler(this);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // item 点击
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads billNo and ID from the adapter's list at the clicked position and opens
                // the detail screen without finishing this one.
                ApprovalDetailActivity.start(ApprovalHistoryActivity.this,mAdapter.getData().get(position).billNo,mAdapter.getData().get(position).ID,false);
            }
        });
        // 加载更多
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // 监听搜索框的内容，当有文字时关键词后面出现删除图标
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke sends a fresh query (clean = true) with
                // the trimmed text. The clear icon shows only when the trimmed text is not blank.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    deleteImag.setVisibility(View.INVISIBLE);
                }else {
                    deleteImag.setVisibility(View.VISIBLE);
                }
                loadData(true);
            }
        });
        // 删除图标监听
        deleteImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher above, which hides this icon and
                // reloads the unfiltered list.
                searchEdit.setText("");
            }
        });
        // 审批时间
        approvalTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A selected icon means descending order. After initData selects it, a tap sends
                // AUDITASC and filterTime deselects it; the next tap sends AUDITDESC and selects
                // it again.
                if (approvalSort.isSelected()){
                    filterTime(AUDITASC);
                }else {
                    filterTime(AUDITDESC);
                }
                type = TYPEAUDIT;
                loadData(true);
            }
        });
        // 用车时间
        applyTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same toggle as the approval header. applySort keeps its selected state while the
                // approval sort is active, so returning here continues from the last booking
                // direction.
                if (applySort.isSelected()){
                    filterTime(BOOKINGASC);
                }else {
                    filterTime(BOOKINGDESC);
                }
                type = TYPEBOOKING;
                loadData(true);
            }
        });

        // 时间选择
        filterTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDialog.show(getSupportFragmentManager(), "TimeSelectDialog");
            }
        });
        // 时间选择监听器
        selectDialog.setOnSelectedListener(new TimeSelectDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(boolean isApplierInfo,long startTime, long endTime) {
                // Only the range and the field it applies to change here; sort keeps its current
                // value. Both millisecond times are formatted before reloading.
                if (isApplierInfo){
                    type = TYPEBOOKING;
                }else {
                    type = TYPEAUDIT;
                }
                ApprovalHistoryActivity.this.startTime = DateUtils.formatMillis(startTime,"yyyy-MM-dd HH:mm:ss");
                ApprovalHistoryActivity.this.endTime = DateUtils.formatMillis(endTime,"yyyy-MM-dd HH:mm:ss");
                loadData(true);
            }
        });
        // 加载错误重新加载
        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries from the first page after failLoadingLayout has shown the error state.
                loadData(true);
            }
        });
    }


    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoadingLayout() {
        // Also ends any pull-to-refresh, so one callback closes both indicators.
        mLoadingLayout.stopLoading();
        stopWidgetRefresh();
    }

    /**
     * 加载失败
     */
    @Override
    public void failLoadingLayout(){
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showData(List<CarApprovalBean> data) {
        // Replaces the contents of the adapter's list in place. loadMoreComplete resets load-more
        // state so paging can start again from this new first page.
        mData.clear();
        mData.addAll(data);
        mAdapter.loadMoreComplete();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreData(boolean hasMore, List<CarApprovalBean> data) {
        // Appends the page. When hasMore is false, loadMoreEnd(false) stops further
        // onLoadMoreRequested calls.
        mAdapter.addData(data);
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(false);
        }
    }

    private void loadData(boolean clean){
        // The same startTime and endTime go either into the approval-date arguments (positions two
        // and three) or the booking-date arguments (four and five). The other pair is sent as
        // empty strings.
        if(TYPEAUDIT.equals(type)){
            mPresenter.loadHistoryData(searchEdit.getText().toString().trim(),startTime,endTime,"","",sort,clean);
        }else{
            mPresenter.loadHistoryData(searchEdit.getText().toString().trim(),"","",startTime,endTime,sort,clean);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrRefreshChecker.canDoRefresh(frame,content,header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pulling down always reloads from the start with the current filters.
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The only caller that passes clean = false, asking the presenter for the next page with
        // the current filters.
        loadData(false);
    }

    private void stopWidgetRefresh() {
        // The header is closed after 500 ms instead of at once.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 500);
    }

    /**
     * 切换排序方式并更新排序图标
     */
    private void filterTime(String tag){
        // Every call flips the selected state of the icon for the chosen field and sets it to the
        // up/down selector, while the other field's icon is set to the neutral arrow. The header
        // click handlers read that flipped state to choose the next direction.
        sort = tag;
        switch (tag) {
            case AUDITDESC:
            case AUDITASC:
                approvalSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_up_down_switch));
                if (approvalSort.isSelected()) {
                    approvalSort.setSelected(false);
                } else {
                    approvalSort.setSelected(true);
                }
                applySort.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kaikai_car_approval_arrow_none));

                break;
            case BOOKINGASC:
            case BOOKINGDESC:
                applySort.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_up_down_switch));
                if (applySort.isSelected()) {
                    applySort.setSelected(false);
                } else {
                    applySort.setSelected(true);
                }
                approvalSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_kaikai_car_approval_arrow_none));
                break;
            default:break;
        }
    }
}
