/*
 * Builds the passenger wallet screen: balance, coupons, gift card, virtual coin, credit card,
 * real-name status, insurance and an ad pager. findViews binds every widget, and initObjects and
 * setListener both read those fields, so they rely on findViews having run first. Row clicks only
 * forward a layout id to MyWalletPresenter, which pushes results back through the WalletView
 * callbacks; those show or hide each row together with its divider line. onResume asks the
 * presenter to fetch data, passing true only on the first resume after start(). A recharge result
 * arriving through onActivityResult opens a status dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.MyWalletResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter.ExternalAdsPagerAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ExternalAdsBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ReChargeStatusBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.dialog.RechargeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AutoScrollViewPager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MoreItemView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.viewpagerindicator.CirclePageIndicator;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.jakewharton.rxbinding.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyWalletActivity extends BaseTitleBarActivityWithUIStuff implements WalletContract.WalletView {

    /**
     * Static, so it is shared by every instance in the process. start() sets it to true and
     * onResume clears it, which makes only the first resume after a start() call pass true to
     * fetchData. An instance opened without start() still sees whatever value the last one left.
     */
    private static Boolean mIsShowDialog = true;

    //我的钱包资金余额
    private TextView mTvAmountTitle, mTvAmountNum;
    //红包
    private TextView mTvCouponTitle, mTvCouponNum;
    //礼品卡入口
    private TextView mTvGiftCard;
    //虚拟币 单例
    private MoreItemView mMoreItemCoin;
    //礼品卡容器
    private LinearLayout mLLGiftCardLayout;
    //信用卡入口
    private TextView mTvCreditCardTitle;
    //实名认证
    private TextView mTvRealNameStatus;
    //是否认证看一下
    private ImageView mImgWatch;
    //充值
    private FrameLayout mToCharge;
    //我的红包
    private LinearLayout mLlMyCoupon;
    //我的信用卡
    private RelativeLayout mLlMyCredit;
    //实名认证
    private LinearLayout mLlRealName;
    //帐户明细
    private LinearLayout mAccountDetail;
    //发票
    private LinearLayout mLLInvoice;
    //保险
    private LinearLayout mLLSafe;
    //外部广告
    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private TextView mTitle;
    private MyWalletPresenter mWalletPresenter;
    //礼品卡的线
    private View mGiftLine;
    //实名认证的线
    private View mLineRealName;
    //保险的线
    private View mLineMySafe;
    //虚拟币（单例的线）
    private View mVirtualCoinLine;

    /**
     * Resets the shared flag before launching, so the new screen's first onResume fetches with
     * true. The bundle is sent empty, and newTask is handed straight to ActivityLauncher.
     */
    public static void start(Context context, boolean newTask) {
        mIsShowDialog = true;
        Bundle params = new Bundle();
        ActivityLauncher.startActivity(context, MyWalletActivity.class, newTask, params);
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void findViews() {
        mTvAmountTitle = findViewById(R.id.wallet_amount_title);
        mTvAmountNum = findViewById(R.id.wallet_amount_num);
        mTvCouponTitle = findViewById(R.id.wallet_coupon_title);
        mTvCouponNum = findViewById(R.id.wallet_coupon_num);
        mTvGiftCard = findViewById(R.id.wallet_gift_card_title);
        mLLGiftCardLayout = findViewById(R.id.wallet_ll_my_gift_card);
        mGiftLine = findViewById(R.id.gift_card_line);
        mMoreItemCoin = findViewById(R.id.miv_wallet_virtual_coin);
        mVirtualCoinLine = findViewById(R.id.virtual_coin_line);
        mTvCreditCardTitle = findViewById(R.id.wallet_credit_card_title);
        mTvRealNameStatus = findViewById(R.id.wallet_real_name_status);
        mLlMyCoupon = findViewById(R.id.wallet_ll_my_coupon);
        mLlMyCredit = findViewById(R.id.wallet_ll_my_credit);
        mLlRealName = findViewById(R.id.wallet_ll_real_name);
        mLLInvoice = findViewById(R.id.wallet_ll_my_invoice);
        mImgWatch = findViewById(R.id.my_account_watch);
        mLLSafe = findViewById(R.id.wallet_ll_my_safe);
        mViewPager = findViewById(R.id.vp_external);
        mIndicator = findViewById(R.id.vp_external_circle);
        mAccountDetail = findViewById(R.id.wallet_accout_detail);
        mToCharge = findViewById(R.id.rl_wallet_charge);
        mTitle = findViewById(R.id.tv_common_title);
        mLineMySafe = findViewById(R.id.line_my_safe);
        mLineRealName = findViewById(R.id.line_real_name);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        // Blanks the base title because the text is shown in the custom title view mTitle instead.
        setTitle("");
        mTitle.setText(getString(R.string.main_wallet_title));
        TopBarLeftBackAdapter topbarAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topbarAdapter);
        // The presenter receives this activity as its view. Click handlers, the reload dialog and
        // onResume all call it, so it must exist before any of them run.
        mWalletPresenter = new MyWalletPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        //充值
        addSubscribe(RxView.clicks(mToCharge).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.rl_wallet_charge);
            }
        }));
        //虚拟币
        addSubscribe(RxView.clicks(mMoreItemCoin.getRootLayout()).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.miv_wallet_virtual_coin);
            }
        }));
        //优惠券
        addSubscribe(RxView.clicks(mLlMyCoupon).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.wallet_ll_my_coupon);
            }
        }));
        //礼品卡
        addSubscribe(RxView.clicks(mLLGiftCardLayout).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.wallet_ll_my_gift_card);
            }
        }));
        //信用卡
        addSubscribe(RxView.clicks(mLlMyCredit).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.wallet_ll_my_credit);
            }
        }));
        //保险
        addSubscribe(RxView.clicks(mLLSafe).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.wallet_ll_my_safe);
            }
        }));
        //实名验证
        addSubscribe(RxView.clicks(mLlRealName).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.wallet_ll_real_name);
            }
        }));
        //发票
        addSubscribe(RxView.clicks(mLLInvoice).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.wallet_ll_my_invoice);
            }
        }));
        //实名标识
        mImgWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWalletPresenter.click(R.id.my_account_watch);
            }
        });
        //帐户明细
        addSubscribe(RxView.clicks(mAccountDetail).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mWalletPresenter.click(R.id.wallet_accout_detail);
            }
        }));
    }

    @Override
    public void showMyAccount(String balance, String balanceName) {
        mTvAmountNum.setText(balance);
        mTvAmountTitle.setText(balanceName);
        if (!TextUtils.isEmpty(balanceName)) {
            mTvAmountTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility depends only on virtualUrl: a non-empty URL shows the item, its per-unit text and
     * its divider, and an empty one hides both views. The tilte argument is not used.
     */
    public void showVirtualCoin(String tilte, String virContPerUnit, String virtualUrl) {
        if (!TextUtils.isEmpty(virtualUrl)) {
            mMoreItemCoin.setVisibility(View.VISIBLE);
            mMoreItemCoin.setRightText(virContPerUnit);
            mVirtualCoinLine.setVisibility(View.VISIBLE);
        } else {
            mMoreItemCoin.setVisibility(View.GONE);
            mVirtualCoinLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void showCoupon(String name, String num, final String openUrl) {
        mTvCouponNum.setText(num);
        mTvCouponTitle.setText(name);
        if (!TextUtils.isEmpty(openUrl)) {
            mTvCouponTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(MyWalletActivity.this, openUrl, false);
                }
            });
        }
    }

    /**
     * With an empty URL nothing is touched, so the row keeps its current visibility rather than
     * being hidden. With a URL, tapping the title opens a web page with openType and the gift-card
     * string as its title.
     */
    public void showGiftCard(String title, final String giftCardUrl, final String openType) {
        if (!TextUtils.isEmpty(giftCardUrl)) {
            mLLGiftCardLayout.setVisibility(View.VISIBLE);
            mTvGiftCard.setText(title);
            mGiftLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(giftCardUrl)) {
                mTvGiftCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(getContext(), false, giftCardUrl, openType, getString(R.string.my_account_gift_card));
                    }
                });
            }
        }
    }

    /**
     * The row's visibility is never changed here. isShow only decides whether the title text is
     * replaced, and the web link is attached only when creditCardUrl is non-empty.
     */
    public void showCreditCard(String title, boolean isShow, final String creditCardUrl) {
        if (isShow) {
            mTvCreditCardTitle.setText(title);
        }
        if (!TextUtils.isEmpty(creditCardUrl)) {
            mTvCreditCardTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(MyWalletActivity.this, creditCardUrl, false);
                }
            });
        }

    }

    @Override
    public void showRealName(int status, boolean isShow) {
        if (isShow) {
            mLlRealName.setVisibility(View.VISIBLE);
            mImgWatch.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
            mLineRealName.setVisibility(View.VISIBLE);
        } else {
            mLlRealName.setVisibility(View.GONE);
            mImgWatch.setVisibility(View.GONE);
            mLineRealName.setVisibility(View.GONE);
        }
        if (status == 0) {
            PaxApplication.preferences.setRealName(false);
            mTvRealNameStatus.setText(getString(R.string.main_wallet_un_recognize));
        } else {
            PaxApplication.preferences.setRealName(true);
            mTvRealNameStatus.setText(getString(R.string.main_wallet_already_recognize));
            mTvRealNameStatus.setTextColor(ContextCompat.getColor(this, R.color.vc8161d));
        }

    }

    /**
     * Dereferences data.data.insureUrl, so both data and its inner data must be non-null. A
     * non-empty URL shows the insurance row and its line; otherwise both are hidden.
     */
    public void showSafe(MyWalletResponse data) {
        if (!TextUtils.isEmpty(data.data.insureUrl)) {
            mLLSafe.setVisibility(View.VISIBLE);
            mLineMySafe.setVisibility(View.VISIBLE);
        } else {
            mLLSafe.setVisibility(View.GONE);
            mLineMySafe.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAdsAndData(List<ExternalAdsBean.DataBean> dataBeanList) {
        if (dataBeanList != null && dataBeanList.size() > 0) {
            ExternalAdsPagerAdapter adapter = new ExternalAdsPagerAdapter(MyWalletActivity.this, dataBeanList);
            mViewPager.setAdapter(adapter);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setFillColor(ContextCompat.getColor(this, R.color.common_white));
            mIndicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showReloadDialog() {
        DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                .setMessage(getString(R.string.main_wallet_load_failed))
                .setTitle(getString(R.string.txt_tip))
                .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int position) {
                        dialog.dismiss();
                        MyWalletActivity.this.finish();
                    }
                })
                .addAction(0, getString(R.string.main_wallet_reload), 2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int position) {
                        dialog.dismiss();
                        mWalletPresenter.getAccountInfo(true);
                    }
                }));

    }

    @Override
    public void showWatchDialog(String content, String title) {
        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext())
                .setTitle(ResourceUtils.getString(R.string.txt_watch_format, title))
                .setMessage(content)
                .addAction(0, getString(R.string.my_account_know), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int position) {
                        dialog.dismiss();
                    }
                }));
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean bManage) {
        // The base class is called first, but its return value is ignored; this method's own
        // result decides whether the event counts as handled.
        super.onActivityResult(requestCode, resultCode, data, bManage);
        // Any RESULT_OK with non-null data returns true, even for request codes the switch does
        // not list. Other results return false.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 128:
                    // Request 128 reads a ReChargeStatusBean stored under the key "bcakData". The
                    // key must match the name the sender used, or the cast receives null.
                    RechargeDialog.createRechargeDialog((ReChargeStatusBean) data.getParcelableExtra("bcakData")).show(getSupportFragmentManager(), "recharge_dialog");
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsShowDialog) {
            mWalletPresenter.fetchData(true);
            mIsShowDialog = false;
        } else {
            mWalletPresenter.fetchData(false);
        }
    }


}
