/*
 * Lists expired coupons without any way to redeem them. It shares CouponDataListAdapter and
 * CouponPresenter with the unexpired screen, but builds the presenter with COUPON_EXPIRED, so
 * every page request carries that status. The first load and pull-to-refresh replace the list.
 * Scrolling to the end appends the next page until an empty page arrives. There is no exchange
 * panel, so the exchange and keyboard callbacks of CouponView are empty.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.adapter.CouponDataListAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponBean;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 过期优惠券
 */
public class CouponExpiredActivity extends BaseTitleBarActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener,CouponContract.CouponView,PtrHandler {

    private RecyclerView mCouPonList;
    private CouponDataListAdapter mCouponExpiredDataListAdapter;
    private CouponPresenter mCouponPresenter;
    private LoadingLayout mLoadingLayout;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    /**
     * Handed to the adapter at creation; refreshes clear the adapter's data and refill it.
     */
    private List<CouponBean.ListBean> mList = new ArrayList<>();

    public static void start(Context activity){
        ActivityLauncher.launch(activity,CouponExpiredActivity.class,false,new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_coupon_expired_list;
    }

    @Override
    protected void findViews() {
        mCouPonList = (RecyclerView) findViewById(R.id.coupon_list);
        TextView listTitle = (TextView) findViewById(R.id.tv_common_title);
        ViewCompat.setElevation(listTitle,getResources().getDimension(R.dimen.elevation));
        listTitle.setText(getString(R.string.coupon_expired));
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.coupon_refresh);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        // This status is the only thing that separates this screen's requests from
        // CouponActivity's.
        mCouponPresenter = new CouponPresenter(this,CouponPresenter.COUPON_EXPIRED);
    }

    @Override
    protected void initData() {
        setTitle(" ");
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        initRecyclerView();
        // The loading state stays up until the presenter calls stopLoading or failLoading.
        mLoadingLayout.startLoading();
        mCouponPresenter.queryCoupons(true);
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCouPonList.setLayoutManager(linearLayoutManager);
        mCouPonList.setHasFixedSize(true);
        mCouponExpiredDataListAdapter = new CouponDataListAdapter(mList);
        mCouponExpiredDataListAdapter.bindToRecyclerView(mCouPonList);
        // Layout the adapter uses while the list has no coupons.
        mCouponExpiredDataListAdapter.setEmptyView(R.layout.empty_view_coupon_expired);
    }

    /**
     * Must run after initData, since the adapter is created in initRecyclerView.
     */
    @Override
    protected void setListener() {
        mPtrClassicFrameLayout.setPtrHandler(this);
        mCouponExpiredDataListAdapter.setOnLoadMoreListener(this,mCouPonList);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only when the library's default check finds the list at its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mCouponPresenter.queryCoupons(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page; the presenter advances its page counter first.
        mCouponPresenter.queryCoupons(false);
    }


    @Override
    public void showListData(List<CouponBean.ListBean> listData) {
        // A refresh drops every page loaded so far and starts again from page 1's data.
        mCouponExpiredDataListAdapter.getData().clear();
        mCouponExpiredDataListAdapter.addData(listData);
        mCouponExpiredDataListAdapter.notifyDataSetChanged();
        mCouponExpiredDataListAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void showLoadMoreData(boolean hasMore, List<CouponBean.ListBean> listData) {
        // An empty page ends loading through loadMoreEnd(false); unlike CouponActivity, there is
        // no footer link to toggle.
        mCouponExpiredDataListAdapter.addData(listData);
        if (hasMore){
            mCouponExpiredDataListAdapter.loadMoreComplete();
        }else {
            mCouponExpiredDataListAdapter.loadMoreEnd(false);
        }
    }

    /**
     * Left empty because this screen has no exchange panel or input field, so there is nothing to
     * reset or hide.
     */
    @Override
    public void showEtCoupon(String couponkey) {

    }

    @Override
    public void closeSoftInput() {

    }

    public void startLoading(){
        if (mLoadingLayout != null){
            mLoadingLayout.startLoading();
        }
    }

    @Override
    public void stopLoading() {
        if (mLoadingLayout != null){
            mLoadingLayout.stopLoading();
        }
        // The refresh header closes 500 ms after success, but immediately in failLoading.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        },500);
    }

    @Override
    public void failLoading() {
        if (mLoadingLayout != null){
            mLoadingLayout.failedLoading();
        }
        if (mPtrClassicFrameLayout != null){
            mPtrClassicFrameLayout.refreshComplete();
        }
    }
}
