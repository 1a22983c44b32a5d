/*
 * Lists the passenger's unexpired coupons and lets them redeem a coupon key. CouponPresenter,
 * built with COUPON_NOT_EXPIRED, fetches pages and answers through the CouponView methods:
 * showListData replaces the list on a first load or pull-to-refresh, and showLoadMoreData appends
 * the next page. The right top-bar label doubles as the mode flag. While it reads the exchange
 * string the input panel is hidden. Tapping it switches the label to the OK string and shows the
 * panel, and tapping again submits the typed key. The back key, the left button and a touch on the
 * panel all return to list mode.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.adapter.CouponDataListAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponBean;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponActivity extends BaseTitleBarActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener,CouponContract.CouponView,PtrHandler{

    private CouponPresenter mCouponPresenter;
    private RecyclerView mCouPonList;
    private CouponDataListAdapter mAdpater;
    private LoadingLayout mLoadingLayout;
    private String mCouponKey="";
    /**
     * Input field inside the exchange panel; its text is what gets submitted as the coupon key.
     */
    private TextView mCouponNum;
    private TextView mCouponLookExpireList;
    /**
     * Exchange input panel, visible only while the right top-bar label reads the OK string.
     */
    private LinearLayout mCouponEditLayout;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    /**
     * Backing list handed to the adapter at creation; showListData clears the adapter's data and
     * refills it rather than replacing this reference.
     */
    private List<CouponBean.ListBean> mList = new ArrayList<>();

    public static void start(Context activity){
        ActivityLauncher.launch(activity,CouponActivity.class,false,new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void findViews() {
        setTitle(" ");
        LinearLayout view = (LinearLayout) findViewById(R.id.coupon_title_ll);
        ViewCompat.setElevation(view,getResources().getDimension(R.dimen.elevation));
        mCouPonList = (RecyclerView) findViewById(R.id.coupon_list);
        mCouponEditLayout = (LinearLayout) findViewById(R.id.coupon_edit_layout);
        // A touch on the panel is consumed by returning true and cancels exchange mode: it
        // restores the exchange label, hides the panel and closes the keyboard.
        mCouponEditLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((TextView)mTopbarView.getRightView()).setText(getString(R.string.coupon_exchange));
                mCouponEditLayout.setVisibility(View.GONE);
                closeSoftInput();
                return true;
            }
        });
        mCouponNum = (TextView) mCouponEditLayout.findViewById(R.id.edit_common_edittext);
        LinearLayout editLlView = (LinearLayout) mCouponEditLayout.findViewById(R.id.common_edittext_layout);
        ViewCompat.setElevation(editLlView,getResources().getDimension(R.dimen.elevation));
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.coupon_refresh);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        mCouponPresenter = new CouponPresenter(this,CouponPresenter.COUPON_NOT_EXPIRED);
    }

    @Override
    protected void initData() {
        mCouPonList.setHasFixedSize(true);
        mCouPonList.setLayoutManager(new LinearLayoutManager(this));
        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        adapter.setRightTextStr(getString(R.string.coupon_exchange));
        mTopbarView.setAdapter(adapter);
        initRecyclerView();
        // Shows the loading state before the first request; stopLoading or failLoading clears it
        // when the presenter answers.
        mLoadingLayout.startLoading();
        // Passing true requests page 1 and routes the result to showListData.
        mCouponPresenter.queryCoupons(true);
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCouPonList.setLayoutManager(linearLayoutManager);
        mCouPonList.setHasFixedSize(true);
        mAdpater = new CouponDataListAdapter(mList);
        mAdpater.bindToRecyclerView(mCouPonList);
        // The empty layout carries its own link to the expired list, wired just below, so that
        // link stays reachable when there are no coupons to show.
        mAdpater.setEmptyView(R.layout.empty_view_coupon);
        mAdpater.getEmptyView().findViewById(R.id.coupon_look_expire_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponExpiredActivity.start(CouponActivity.this);
                EventTracker.reportClick(getContext(),"01-01-025");
            }
        });
        // Footer holding a second link to the expired list; showLoadMoreData makes it visible only
        // once the last page is reached and the list is not empty.
        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_coupon_footview, null);
        mCouponLookExpireList = (TextView) footerView.findViewById(R.id.coupon_look_expire_list);
        mAdpater.setFooterView(footerView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is always consumed here. In list mode it finishes the screen; in exchange mode it
        // only leaves that mode, matching the left top-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            closeSoftInput();
            if (TextUtils.equals(((TextView)mTopbarView.getRightView()).getText(),getString(R.string.coupon_exchange))){
                finish();
            }else {
                ((TextView)mTopbarView.getRightView()).setText(getString(R.string.coupon_exchange));
                mCouponEditLayout.setVisibility(View.GONE);
            }
            flag = true;
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void setListener() {
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the label reads the exchange string, enter exchange mode. Otherwise it reads
                // OK and the typed key is sent; getExchange rejects an empty key with a toast.
                if (TextUtils.equals(((TextView)mTopbarView.getRightView()).getText(),getString(R.string.coupon_exchange))){
                    ((TextView)mTopbarView.getRightView()).setText(getString(R.string.app_ok));
                    mCouponEditLayout.setVisibility(View.VISIBLE);
                    mCouponNum.requestFocus();
                    KeyboardUtils.showSoftInput(getContext());
                }else {
                    // Concatenating with an empty string turns the CharSequence from the field
                    // into the String the presenter needs.
                    mCouponPresenter.getExchange("" + mCouponNum.getText());
                }
                EventTracker.reportClick(CouponActivity.this,"01-01-013");
            }
        });
        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftInput();
                if (TextUtils.equals(((TextView)mTopbarView.getRightView()).getText(),getString(R.string.coupon_exchange))){
                    finish();
                }else {
                    ((TextView)mTopbarView.getRightView()).setText(getString(R.string.coupon_exchange));
                    mCouponEditLayout.setVisibility(View.GONE);
                }
            }
        });
        mCouponLookExpireList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponExpiredActivity.start(CouponActivity.this);
                EventTracker.reportClick(getContext(),"01-01-025");
            }
        });
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this,mCouPonList);
    }



    /**
     * Called by the presenter after a successful exchange. It leaves exchange mode and clears the
     * typed key so the next exchange starts empty; the argument is not used.
     */
    @Override
    public void showEtCoupon(String couponkey) {
        ((TextView)mTopbarView.getRightView()).setText(getString(R.string.coupon_exchange));
        mCouponNum.setText("");
        mCouponEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void closeSoftInput() {
        KeyboardUtils.hideSoftInput(getContext());
    }

    /**
     * Allows pull-to-refresh only when the library's default check finds the list scrolled to its
     * top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Pull-to-refresh restarts from page 1; stopLoading or failLoading closes the header
     * afterwards.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mCouponPresenter.queryCoupons(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page; the presenter increments its page counter before sending.
        mCouponPresenter.queryCoupons(false);
    }

    @Override
    public void showListData(List<CouponBean.ListBean> listData) {
        // Replaces rather than appends, so a refresh after several loaded pages drops the later
        // pages.
        mAdpater.getData().clear();
        mAdpater.addData(listData);
        mAdpater.notifyDataSetChanged();
        mAdpater.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void showLoadMoreData(boolean hasMore, List<CouponBean.ListBean> listData) {
        // hasMore is false only when the presenter got an empty page. For example, 25 coupons with
        // a limit of 10 arrive as 10, 10 and 5, and then an empty page 4 ends loading.
        mAdpater.addData(listData);
        if (hasMore){
            mAdpater.loadMoreComplete();
        }else {
            // End state: the footer link appears only if at least one coupon is listed.
            mAdpater.loadMoreEnd(true);
            if (mAdpater.getData().size() > 0){
                mCouponLookExpireList.setVisibility(View.VISIBLE);
            }else {
                mCouponLookExpireList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null-checked, so a call before findViews has run does nothing.
     */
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
        // The refresh header is released 500 ms later rather than at once, whereas failLoading
        // releases it immediately.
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
