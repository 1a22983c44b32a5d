/*
 * Shows the outcome of one recharge order. The order number arrives as the "payOrderNo" intent
 * extra, and each resume asks RechargeResultPresenter for the order detail and for the banner ads.
 * The presenter calls back into initNum, which writes the paid amount, credited amount and
 * balance, and into initAdsAndData, which builds the auto-scrolling banner. The loading overlay
 * starts when the views are found and stops only when the presenter calls closeLoadingLayout. Its
 * reload button repeats only the detail request.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter.RechargeAdsPagerAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeAdsResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeSuccessBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.SpanTextBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AutoScrollViewPager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.viewpagerindicator.CirclePageIndicator;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;

import java.util.List;

//充值结果
public class RechargeResultActivity extends BaseTitleBarActivityWithUIStuff implements RechargeResultContract.RechargeResultView {
    /**
     * Amount views filled by initNum; the pager and indicator form the banner that initAdsAndData
     * shows or hides.
     */
    private TextView mTvPayNum, mTvRechargeNum, mTvAmount;
    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    /**
     * Order number read from the "payOrderNo" extra; it stays null when no bundle is passed.
     */
    private String mOrderNo;
    /**
     * Created in initObjects; onResume and the reload click both call it, so it must exist before
     * either runs.
     */
    private RechargeResultPresenter mMyAccountPresenter;
    private LoadingLayout mLoadingLayout;

    /**
     * Both starters store the order number under "payOrderNo", the key parseBundle reads; renaming
     * one side alone leaves the number unread.
     */
    public static void startRechargeResultActivity(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, RechargeResultActivity.class);
        intent.putExtra("payOrderNo", orderNo);
        activity.startActivity(intent);
    }

    /**
     * Same extra as startRechargeResultActivity, but the caller gets a result back under
     * requestCode.
     */
    public static void startRechargeResultActivityForResult(Activity activity, String orderNo, int requestCode) {
        Intent intent = new Intent(activity, RechargeResultActivity.class);
        intent.putExtra("payOrderNo", orderNo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void findViews() {
        mTvPayNum = (TextView) findViewById(R.id.pay_num);
        mTvRechargeNum = (TextView) findViewById(R.id.recharge_num);
        mTvAmount = (TextView) findViewById(R.id.m_amount);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.vp_recharge_ads);
        mIndicator = (CirclePageIndicator) findViewById(R.id.vp_recharge_circle);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The overlay is visible from the start and is hidden only through closeLoadingLayout,
        // which the presenter calls after a non-null detail or after an error.
        mLoadingLayout.startLoading();
    }


    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (null != bundle)
            mOrderNo = bundle.getString("payOrderNo");
    }

    @Override
    protected void initObjects() {
        mMyAccountPresenter = new RechargeResultPresenter(this);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.my_account_charge_result));
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // Retry re-shows the overlay and re-requests only the order detail; ads are fetched again
        // on the next resume.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoadingLayout();
                mMyAccountPresenter.rechargeSuccessDetail(mOrderNo);
            }
        });
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_recharge_result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back to this screen refreshes the amounts
        // and the banner.
        mMyAccountPresenter.rechargeSuccessDetail(mOrderNo);
        mMyAccountPresenter.getAdInfo();
    }

    @Override
    public void initAdsAndData(RechargeAdsResponse response) {
        // A non-empty list shows the banner; null or empty data hides both pager and indicator.
        // The presenter forwards only non-empty lists, so the else branch covers other callers.
        if (response.data != null && response.data.size() != 0) {
            mIndicator.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            initAds(response.data);
        } else {
            mIndicator.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Not part of the view contract; the reload click uses it to re-show the overlay.
     */
    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void initNum(RechargeSuccessBean bean) {
        String enterAccountAmount = bean.enterAccountAmount;
        String accountAmount = bean.accountAmount;
        String rechargeAmount = bean.rechargeAmount;
        // Built with SpanTextBuilder from a fixed prefix, the amount string from the bean and the
        // yuan suffix, with a foreground colour set after the amount; e.g. rechargeAmount "100"
        // renders as prefix, "100", suffix.
        mTvPayNum.setText(SpanTextBuilder.create(getString(R.string.my_account_charge_success))
                .append(String.valueOf(rechargeAmount))
                .setForegroundColor(getResources().getColor(R.color.vc8161d))
                .append(getString(R.string.my_account_yuan))
                .build());
        // The credited amount gets only the currency symbol in front and no span.
        mTvRechargeNum.setText(getString(R.string.my_account_money_symbol) + enterAccountAmount);

        mTvAmount.setText(SpanTextBuilder.create(getString(R.string.my_account_left_money))
                .append(String.valueOf(accountAmount))
                .setForegroundColor(getResources().getColor(R.color.vc8161d))
                .append(getString(R.string.my_account_yuan))
                .build());
    }

    //初始化广告栏
    private void initAds(List<RechargeAdsResponse.DataBean> list) {
        if (list != null && list.size() > 0) {
            // A new adapter replaces any earlier one each time ads arrive, and the indicator is
            // bound only after the pager has its adapter.
            RechargeAdsPagerAdapter adspagerAdapter = new RechargeAdsPagerAdapter(RechargeResultActivity.this, list);
            mViewPager.setAdapter(adspagerAdapter);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setFillColor(getResources().getColor(R.color.v333333));
            // Overrides the VISIBLE set in initAdsAndData: one ad shows the pager without dots,
            // and two or more show both.
            mIndicator.setVisibility(adspagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }
}
