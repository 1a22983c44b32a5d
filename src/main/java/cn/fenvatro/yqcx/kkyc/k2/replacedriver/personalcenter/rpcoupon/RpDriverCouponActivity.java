/*
 * Shows the replacement-driver coupon list in a pull-to-refresh RecyclerView and hands every data
 * request to RpDriverCouponPresenter, which answers through the CouponContract.CouponView methods
 * here. Launch extras set whether the screen is in pick mode (opened from order confirmation) and
 * which coupon number starts selected, and both go into the presenter. First display, pull-down
 * and the reload button ask for page 0, and scrolling to the end asks for the next page. In pick
 * mode a tap changes the selection, and the top-bar buttons and back all end in closePage, which
 * returns the chosen number with RESULT_OK.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.adapter.RpDriverCouponDataListAdapter;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.data.RpDriverCouponBean;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class RpDriverCouponActivity extends BaseTitleBarActivityWithUIStuff implements
        BaseQuickAdapter.OnLoadMoreListener,
        PtrHandler, CouponContract.CouponView {


    /**
     * BONUS_SN is also the key of the coupon number put in the result Intent.
     */
    public static final String IS_FROM_CONFIRM = "is_From_Confirm";
    public static final String BONUS_SN = "BonusSn";

    private TextView mLoadHint;
    private LoadingLayout mLoadingLayout;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    /**
     * Backing list for item clicks; showListData points it at the presenter's list and
     * showLoadMoreData appends to it.
     */
    private List<RpDriverCouponBean.CouponItem> mList = new ArrayList<>();

    private RpDriverCouponDataListAdapter mAdpater;
    private RecyclerView mCouPonList;
    private boolean mIsFromConfirm;
    private String mBounsSn;
    /**
     * Starts at -1 so the first tap at any position is handled, while a repeat tap on the same
     * position is ignored.
     */
    private int mCurrnentPosition = -1;

    private RpDriverCouponPresenter mCouponPresenter;

    /**
     * Pick-mode launch: passes the current coupon number, the confirm flag and requestCode for the
     * result that closePage sets.
     */
    public static void start(Context context, String bounsSN, int requestCode, boolean isFromConfirm) {
        Bundle bundle = new Bundle();
        bundle.putString(BONUS_SN, bounsSN);
        bundle.putBoolean(IS_FROM_CONFIRM, isFromConfirm);
        ActivityUtil.start(
                context,
                RpDriverCouponActivity.class,
                false,
                bundle,
                requestCode
        );
    }

    /**
     * Browse launch with an empty Bundle, so mIsFromConfirm stays false and mBounsSn null: there
     * is no "not use" text and item taps do nothing.
     */
    public static void start(Context context) {
        ActivityUtil.start(
                context,
                RpDriverCouponActivity.class,
                false,
                new Bundle()
        );
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_rpdriver_coupon_list;
    }

    @Override
    protected void findViews() {
        setTitle("");
        ViewCompat.setElevation((LinearLayout) findViewById(R.id.rpdriver_coupon_title_ll),
                getResources().getDimension(R.dimen.elevation));
        mCouPonList = (RecyclerView) findViewById(R.id.rpdriver_coupon_list);
        mLoadHint = (TextView) findViewById(R.id.load_hint);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // Reload after a failure repeats the first-page query with the full-screen loading view.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCouponPresenter.queryCoupons(true, true);
            }
        });
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.rpdriver_coupon_refresh);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // A null bundle leaves browse mode with no coupon number.
        if (bundle != null) {
            mBounsSn = bundle.getString(BONUS_SN);
            mIsFromConfirm = bundle.getBoolean(IS_FROM_CONFIRM, false);
        }
    }

    @Override
    protected void initObjects() {
        // Reads mIsFromConfirm and mBounsSn, so parseBundle must have run before this.
        mCouponPresenter = new RpDriverCouponPresenter(this, mIsFromConfirm, mBounsSn);
    }

    @Override
    protected void initData() {
        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        if (mIsFromConfirm) {
            //来自确定下单界面，需要有“不使用”按钮
            adapter.setRightTextStr(getString(R.string.rpdriver_coupon_noUse));
        }
        mTopbarView.setAdapter(adapter);
        setTitle("");
        mCouPonList.setHasFixedSize(true);
        mCouPonList.setLayoutManager(new LinearLayoutManager(this));
        initRecyclerView();
        // First page with the full-screen loader; the reply arrives in showListData or
        // failLoading.
        mCouponPresenter.queryCoupons(true, true);
    }

    /**
     * Creates mAdpater, which setListener needs.
     */
    private void initRecyclerView() {
        //1.初始化线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //竖直布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //给view设置LayoutManager
        mCouPonList.setLayoutManager(layoutManager);
        //来自适配器的优化
        mCouPonList.setHasFixedSize(true);
        //创建适配器
        mAdpater = new RpDriverCouponDataListAdapter(mList);
        //绑定RecyclerView
        mAdpater.bindToRecyclerView(mCouPonList);
        //设置默认的emptyview
        mAdpater.setEmptyView(R.layout.empty_view_rpdriver_coupon);
    }

    /**
     * Back does not just finish: the presenter builds the result Intent with the current coupon
     * number and calls closePage, so back also gives RESULT_OK. Returns true even when the
     * presenter is null.
     */
    @Override
    protected boolean onBackPressedCall() {

        if (null != mCouponPresenter) {
            mCouponPresenter.setClosePageData();
        }
        return true;
    }

    @Override
    protected void setListener() {
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right text is only set in pick mode; this click returns an empty coupon
                // number through noUseCoupon.
                mCouponPresenter.noUseCoupon();
            }
        });
        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCouponPresenter.setClosePageData();
            }
        });
        mPtrClassicFrameLayout.setPtrHandler(this);
        mAdpater.setOnLoadMoreListener(this, mCouPonList);
        mAdpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only pick mode with a non-empty list reacts, and a second tap on the current
                // item is skipped.
                if (!mIsFromConfirm || mCurrnentPosition == position
                        || mList == null || mList.size() == 0) {
                    return;
                }
                mCurrnentPosition = position;
                String remark = mList.get(position).remark;
                // The presenter marks each item whose remark equals the tapped one as selected and
                // keeps that remark as the number to return; notifyDataSetChanged then redraws the
                // marks. For example, taps on 2 then 5 leave only item 5 selected when remarks are
                // distinct.
                mCouponPresenter.initCouponList(mList, remark);
                mAdpater.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void closePage(Intent intent) {
        // RESULT_OK is set on every close path, including back and the left button.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-down reloads page 0 without the full-screen loader; stopLoading then closes the
        // header.
        mCouponPresenter.queryCoupons(true, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one loaded; the reply comes to showLoadMoreData or
        // loadMoreFail.
        mCouponPresenter.queryCoupons(false, false);
    }

    @Override
    public void showListData(List<RpDriverCouponBean.CouponItem> couponList) {
        //初始化数据
        mAdpater.getData().clear();
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList = couponList;
        mAdpater.addData(couponList);
        mAdpater.notifyDataSetChanged();
        // Turns load more back on after an earlier end of list, then off again when the first page
        // does not fill the screen.
        mAdpater.setEnableLoadMore(true);
        mAdpater.setOnLoadMoreListener(this, mCouPonList);
        mAdpater.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void showLoadMoreData(boolean hasMore, List<RpDriverCouponBean.CouponItem> couponItems) {
        mList.addAll(couponItems);
        mAdpater.addData(couponItems);
        // False ends load more; true lets the next scroll to the end request another page.
        if (hasMore) {
            mAdpater.loadMoreComplete();
        } else {
            mAdpater.loadMoreEnd(true);
        }
    }

    @Override
    public void loadMoreFail() {
        mAdpater.loadMoreFail();
    }

    @Override
    public void startLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.startLoading();
        }
    }

    @Override
    public void stopLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.stopLoading();
        }
        // The pull-to-refresh header is closed 500 ms later rather than at once, and this happens
        // on every stop, including after a full-screen load.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 500);
    }

    @Override
    public void failLoading(boolean shouldTryAgain) {
        // When the loading layout was not found, neither the failure view nor the hint changes.
        if (mLoadingLayout != null) {
            mLoadingLayout.failedLoading();
            showNetRetryLayout(shouldTryAgain);
        }
    }

    /**
     * True comes from a successful empty first load: the reload button is hidden and the hint says
     * no coupon can be used. False keeps the button and shows the try-again text. Nothing changes
     * when the layout has no reload button.
     */
    public void showNetRetryLayout(boolean shouldTryAgain) {
        //再次尝试检验
        Button reloadButton = mLoadingLayout.getReloadButton();
        if (reloadButton != null) {
            if (shouldTryAgain) {
                reloadButton.setVisibility(View.GONE);
                mLoadHint.setText(ResourceUtils.getString(R.string.rpdriver_coupon_no_can_use));
            } else {
                mLoadHint.setText(ResourceUtils.getString(R.string.home_data_load_error_try_again));
            }
        }
    }

}
