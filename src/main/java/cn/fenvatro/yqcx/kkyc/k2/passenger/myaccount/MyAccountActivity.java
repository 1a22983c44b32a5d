/*
 * Runs the account recharge screen. The presenter fetches charge data and calls back
 * `initAdsAndData`, which fills a three-column grid of amounts and a list of payment methods. The
 * selected method is kept in `mEntity`, and the minimum amount in `mMinAmount`. The charge button
 * passes `mEntity` to the presenter, which answers through `executeAliPay` or `initWxPayReq`.
 * Their SDK callbacks hand the order number back to `getDialogBean`, or show a status dialog with
 * 1 for cancel or 2 for failure. When the screen was opened with `isback`, `backFinish` returns
 * the outcome to the caller.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.TypeCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter.MyAccountNumAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter.MyAccountTypeAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.AdvertisingGuideBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeDataBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ReChargeStatusBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeResultBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeSuccessBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.dialog.RechargeDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AdaptiveLinearLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MyGridLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayManager;
import com.valmetor.pay.alipay.AliPayListener;
import com.valmetor.pay.alipay.AliPayRequest;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;
import com.xuhao.android.libevent.sdk.OkEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener, MyAccountContract.MyAccountView {
    public final String TAG = MyAccountActivity.class.getSimpleName();

    /**
     * Opens the screen with an empty bundle, so `parseBundle` finds no `isback` key and `mIsback`
     * stays false; `backFinish` then does nothing.
     */
    public static void start(Context context, boolean isFinish) {
        ActivityLauncher.startActivity(context, MyAccountActivity.class, isFinish, new Bundle());
    }

    /**
     * Opens the screen for a result and stores `isBack` under `isback`; only this path lets
     * `backFinish` deliver a `ReChargeStatusBean` to the caller under `regFooeCode`.
     */
    public static void start(Context context, boolean isFinish, boolean isBack, int regFooeCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isback", isBack);
        ActivityLauncher.startActivityForResult(context, MyAccountActivity.class, isFinish, bundle, regFooeCode);
    }

    /**
     * 支付宝支付
     */
    private static final int ALIPAY_APP = 3;
    /**
     * 微信支付
     */
    private static final int WECHAT_APP = 4;
    /**
     * 京东支付
     */
    public static final int JD_PAY = 5;
    /**
     * 银联快捷支付
     */
    public static final int UNION_PAY = 6;

    private RecyclerView mChargeType;
    private AdaptiveLinearLayoutManager mManager;
    private RecyclerView mGvMoney;
    private MyAccountPresenter mMyAccountPresenter;
    private Button mTvShowPop;
    private TextView mTvWords, mTvProtocol;
    private LoadingLayout mLoadingLayout;
    private ImageView mMoreChargeType;
    private LinearLayout mLLMoreType;
    private LinearLayout mCrashProtocol;
    /**
     * Backing list handed to `MyAccountTypeAdapter`; later updates refill this same instance so
     * the adapter sees the new contents without being rebuilt.
     */
    private List<ChargeDataBean.DataBean.RechargeWayListBean> mRechargeWayList = new ArrayList<>();
    /**
     * Payment method the charge button submits; starts as the first entry of `rechargeWayList` and
     * changes when the user taps another row.
     */
    private ChargeDataBean.DataBean.RechargeWayListBean mEntity;
    /**
     * Amount options from the server plus one extra trailing item added by `initAccountNuber`;
     * positions in the grid index straight into this list.
     */
    private List<ChargeDataBean.DataBean.RechargeListBean> mRechargeList;
    /**
     * Threshold below which typed amounts only show the minimum-amount hint instead of fetching
     * keywords.
     */
    private double mMinAmount;
    private MyAccountTypeAdapter mMyAccountTypeAdapter;
    private AdvertisingGuideBean.DataBean mAdverBean;
    /**
     * True only when the caller asked for a result via the second `start` overload; gates
     * `backFinish`.
     */
    private boolean mIsback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the open event once per creation, before the base class builds the views.
        EventTracker.reportEvent(getContext(), "01-01-238", OkEventType.OPEN);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_myaccount;
    }

    @Override
    protected void findViews() {
        mGvMoney = (RecyclerView) findViewById(R.id.gridView_money);
        mTvShowPop = (Button) findViewById(R.id.btn_show_charge_pop);
        mTvWords = (TextView) findViewById(R.id.cash_back_words);
        mTvProtocol = (TextView) findViewById(R.id.cash_protocol);
        mMoreChargeType = (ImageView) findViewById(R.id.charge_type_more);
        mChargeType = (RecyclerView) findViewById(R.id.charge_type_list);
        mLLMoreType = (LinearLayout) findViewById(R.id.ll_charge_more);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The loading overlay is shown at once, before any data is requested, so the screen never
        // appears empty.
        startLoadingLayout();
        mLoadingLayout.getReloadButton().setOnClickListener(this);
        mCrashProtocol = (LinearLayout) findViewById(R.id.ll_cash_protocol);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedState) {
        // Only reads the flag when a bundle is present; a null bundle leaves `mIsback` at its
        // default of false.
        if (savedState != null) {
            mIsback = savedState.getBoolean("isback");
        }
    }

    @Override
    protected void initObjects() {
        // The presenter receives this view and must exist before `initData`, which calls it
        // straight away.
        mMyAccountPresenter = new MyAccountPresenter(this);
    }

    @Override
    protected void initData() {
        // The title is cleared and a top bar with a right-side text action is installed instead.
        setTitle("");
        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        adapter.setRightTextStr(getString(R.string.my_account_charge_change));
        mTopbarView.setAdapter(adapter);
        // Starts three independent presenter requests: charge data, button state and the
        // advertising link; their answers arrive through the view callbacks below.
        mMyAccountPresenter.getChargeDatas();
        mMyAccountPresenter.getChargeBtnState();
        mMyAccountPresenter.getAdvertisingGuideLink();
    }

    @Override
    protected void setListener() {
        mLLMoreType.setOnClickListener(this);
        mTvShowPop.setOnClickListener(this);
        // The right top-bar action leads to the charge-card flow and logs a click event.
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyAccountPresenter.gotoChargeCard();
                EventTracker.reportClick(MyAccountActivity.this, "01-01-240");
            }
        });
        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 equals `Activity.RESULT_OK`, so leaving by the back arrow still reports
                // success to a caller that used `startActivityForResult`.
                setResult(-1);
                finish();
            }
        });
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading reruns the full `initData`, so all three presenter requests are
                // repeated, not only the charge data.
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_charge_pop:
                // Submits the currently selected payment method; `mEntity` is null until
                // `initAdsAndData` has accepted valid data.
                mMyAccountPresenter.showRechargeTypeDialig(mEntity);
                EventTracker.reportClick(getContext(), TypeCodes.getTypeCode(0));
                break;
            case R.id.ll_charge_more:
                mMyAccountPresenter.getMoreChargeType();
                EventTracker.reportClick(getContext(), "01-01-242");
                break;
            case R.id.loading_reload: // 点击重新加载
                mLoadingLayout.startLoading();
                mMyAccountPresenter.getChargeDatas();
                break;
            default:

        }
    }

    @Override
    public void initAdsAndData(ChargeDataBean chargeEntity, double minAmount) {
        mMinAmount = minAmount;
        if (chargeEntity != null && chargeEntity.data != null && chargeEntity.data.rechargeList != null && chargeEntity.data.rechargeWayList != null && !chargeEntity.data.rechargeWayList.isEmpty()) {
            // Preselects the first payment method so a charge can be submitted without tapping the
            // list.
            mEntity = chargeEntity.data.rechargeWayList.get(0);
            initAccountNuber(chargeEntity);
            initAccountType(chargeEntity);
            setProtocol(chargeEntity.data.activityPactUrl, chargeEntity.data.activityPactName);
        }
    }

    /**
     * Builds the amount grid and selects the default item. `defaultItem` is 1-based and is checked
     * against the list before the extra item is appended. For example, with three amounts,
     * `defaultItem` 2 gives index 1, while 0 gives -1 and 5 gives 4; both fall back to 0.
     */
    private void initAccountNuber(ChargeDataBean chargeEntity) {
        mRechargeList = chargeEntity.data.rechargeList;
        int selectPosition = chargeEntity.data.defaultItem - 1;
        if (selectPosition < 0 || selectPosition > mRechargeList.size() - 1) {
            selectPosition = 0;
        }
        // An extra entry with amount -100 is appended after the range check, so it can never be
        // the default selection; `createEventParams` treats this last position specially.
        ChargeDataBean.DataBean.RechargeListBean fakeItem = new ChargeDataBean.DataBean.RechargeListBean();
        fakeItem.amount = -100;
        mRechargeList.add(fakeItem);
        final MyAccountNumAdapter numAdapter = new MyAccountNumAdapter(mRechargeList);
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(MyAccountActivity.this, 3);
        mGvMoney.setLayoutManager(gridLayoutManager);
        numAdapter.setSelectItem(selectPosition, false);
        // The presenter's withdraw amount is seeded from the default item so a charge works before
        // any tap.
        mMyAccountPresenter.setWithdrawMoney(mRechargeList.get(selectPosition).amount);
        mGvMoney.setAdapter(numAdapter);
        mGvMoney.setFocusable(true);
        mGvMoney.setFocusableInTouchMode(true);
        // Focusing the grid keeps focus away from any input inside the adapter, so its focus
        // listener does not fire on start and reset the amount to 0.
        mGvMoney.requestFocus();
        mMyAccountPresenter.getKeywords();
        setNumberListener(numAdapter);
    }

    /**
     * Wires typing, focus and taps on the amount grid to the presenter. Each path ends by either
     * asking for server keywords or showing the minimum-amount hint.
     */
    private void setNumberListener(final MyAccountNumAdapter numAdapter) {
        if (numAdapter != null) {
            numAdapter.setEditChangeLinster(new MyAccountNumAdapter.AmountChangeListener() {
                @Override
                public void onAmountChanged(String amount) {
                    mMyAccountPresenter.setEditAmount(amount);
                    // Empty input and amounts below the minimum both show the hint. For example,
                    // with `mMinAmount` 50 and input "30", the hint receives "50.0", because a
                    // double concatenated to a string keeps its decimal part.
                    if (amount.length() > 0) {
                        mMyAccountPresenter.setWithdrawMoney(CoordinateParser.parseDouble(amount));
                        if (CoordinateParser.parseDouble(amount) >= mMinAmount) {
                            mMyAccountPresenter.getKeywords();
                        } else {
                            showKeywords(getString(R.string.my_account_point, "" + mMinAmount));
                        }
                    } else {
                        showKeywords(getString(R.string.my_account_point, "" + mMinAmount));
                    }
                }
            });

            numAdapter.setFocusChange(new MyAccountNumAdapter.FocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus clears the withdraw amount to 0.0 until the user types, so a
                    // grid selection made earlier no longer applies.
                    if (hasFocus) {
                        mMyAccountPresenter.setWithdrawMoney(0.0);
                        showKeywords(getString(R.string.my_account_point, "" + mMinAmount));
                    }
                }
            });
            numAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped cell takes focus, which removes focus from any edit field in the
                    // grid and so stops its typing callbacks.
                    numAdapter.setSelectItem(position, false);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    if (mRechargeList != null) {
                        numAdapter.notifyDataSetChanged();
                        // A tap on the trailing appended item sets the withdraw amount to its
                        // -100.
                        mMyAccountPresenter.setWithdrawMoney(mRechargeList.get(position).amount);
                        mMyAccountPresenter.getKeywords();
                        EventTracker.reportEventWithMap(getContext(), "01-01-239", "", createEventParams(position));
                    }
                }
            });
        }
    }

    /**
     * This relies on the presenter calling `setChargeTypeList` synchronously inside
     * `initChargeTypeList`. That call is the only place `mMyAccountTypeAdapter` is assigned, and
     * the listener is attached to it right afterwards.
     */
    private void initAccountType(ChargeDataBean chargeEntity) {
        mMyAccountPresenter.initChargeTypeList(chargeEntity.data.rechargeWayList);
        mMyAccountTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's bean is read from the adapter's own data and becomes the method
                // the charge button submits.
                mEntity = (ChargeDataBean.DataBean.RechargeWayListBean) adapter.getData().get(position);
                mMyAccountTypeAdapter.setSelectItem(position, false);
                mMyAccountTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the analytics map for an amount tap. The last position, the appended item, is
     * reported as "0"; any other position reports its amount as a string.
     */
    private Map<String, String> createEventParams(int position) {
        String pak;
        if ((mRechargeList.size() - 1) == position) {
            pak = "0";
        } else {
            pak = String.valueOf(mRechargeList.get(position).amount);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pak", pak);
        return params;
    }

    /**
     * An empty or null URL hides the protocol row with `INVISIBLE`, so it keeps its layout space,
     * and disables it. Otherwise the row shows the name in a formatted string and opens the URL in
     * a web view when tapped.
     */
    private void setProtocol(final String url, String name) {
        if (TextUtils.isEmpty(url)) {
            mCrashProtocol.setVisibility(View.INVISIBLE);
            mCrashProtocol.setEnabled(false);
        } else {
            mCrashProtocol.setVisibility(View.VISIBLE);
            mCrashProtocol.setEnabled(true);
            mTvProtocol.setText(getContext().getResources().getString(R.string.my_account_cash_protocol_point, name));
            mTvProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.start(MyAccountActivity.this, url, false);
                }
            });
        }

    }

    @Override
    public void setChargeTypeList(List<ChargeDataBean.DataBean.RechargeWayListBean> rechargeWayList) {
        mRechargeWayList.clear();
        mRechargeWayList.addAll(rechargeWayList);
        mMyAccountTypeAdapter = new MyAccountTypeAdapter(mRechargeWayList);
        mManager = new AdaptiveLinearLayoutManager(this);
        mManager.setSmoothScrollbarEnabled(true);
        mManager.setOrientation(AdaptiveLinearLayoutManager.VERTICAL);
        mChargeType.setLayoutManager(mManager);
        mChargeType.setAdapter(mMyAccountTypeAdapter);
    }

    public void showErrorDialog(String msg) {
        DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                .setMessage(msg)
                .setTitle(getString(R.string.txt_tip))
                .addAction(0, getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int btnIndex) {
                        dialog.dismiss();
                    }
                }));
    }

    @Override
    public void showMoreType() {
        mLLMoreType.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMoreType() {
        mLLMoreType.setVisibility(View.GONE);
    }

    @Override
    public void notifyChargeTypeList(List<ChargeDataBean.DataBean.RechargeWayListBean> rechargeWayList) {
        mRechargeWayList.clear();
        mRechargeWayList.addAll(rechargeWayList);
        mChargeType.setAdapter(mMyAccountTypeAdapter);
        mMyAccountTypeAdapter.notifyDataSetChanged();
        mLLMoreType.setVisibility(View.GONE);
        MoveToPosition(mManager, mChargeType, mRechargeWayList.size() - 1);
    }

    @Override
    public void getAdvertisingGuide(AdvertisingGuideBean.DataBean mAdverBean) {
        this.mAdverBean = mAdverBean;
    }

    @Override
    public void showChargeDialog(int status, double dismoney) {
        // The amount is cast to int before display, so 12.9 is shown as "12".
        RechargeDialog.createRechargeDialog(new ReChargeStatusBean(status, String.valueOf((int) dismoney)))
                .show(getSupportFragmentManager(), "recharge_dialog");
    }

    @Override
    public void getRechargeReviewAmount(String amount) {
        if (mAdverBean != null) {
            if (mAdverBean.status == AdvertisingGuideBean.OPEN_STATUS) {
                if (mAdverBean.advertisement != null) {
                    backFinish(new ReChargeStatusBean(0, amount, mAdverBean.advertisement.imgUrl, mAdverBean.advertisement.redirectUrl, mAdverBean.status));
                }
            } else {
                backFinish(new ReChargeStatusBean(0, amount, "", "", mAdverBean.status));
            }
        }
    }

    @Override
    public void showKeywords(String words) {
        // The hint text may mark a part in parentheses, which is rendered enlarged in the given
        // color.
        mTvWords.setText(bracketsChangeColorBig(words, "#222222"));
    }

    /**
     * Turns every "(" into an opening big/font tag and every ")" into the closing tags, then
     * parses the result as HTML. For example, "Get (10) back" becomes "Get <big><font size= 28
     * color= #222222>10</font></big> back". Null or empty input yields an empty span.
     */
    private Spanned bracketsChangeColorBig(String txt, String color) {
        if (TextUtils.isEmpty(txt)) {
            txt = "";
        }

        if (txt.contains("(")) {
            txt = txt.replaceAll("\\(", "<big><font size= 28 color= " + color + ">");
        }
        if (txt.contains(")")) {
            txt = txt.replaceAll("\\)", "</font></big>");
        }
        return Html.fromHtml(txt);

    }


    @Override
    public void executeAliPay(String orderStr, final String orderNo) {
        AliPayRequest aliPayRequest = new AliPayRequest.AliPayRequestBuilder()
                .setActivity(this)
                .setOrderInfo(orderStr)
                .setListener(new AliPayListener() {
                    @Override
                    public void onSuccess(String message) {
                        Logger.e(TAG, "alipay pay success" + message);
                        mMyAccountPresenter.getDialogBean(orderNo, ALIPAY_APP);
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.e(TAG, "alipay pay failure" + message);
                        // Any exception raised while showing the failure dialog is caught and
                        // printed, so it does not leave this callback.
                        try {
                            RechargeDialog.createRechargeDialog(new ReChargeStatusBean(2))
                                    .show(getSupportFragmentManager(), "recharge_dialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(String message) {
                        Logger.e(TAG, "alipay pay Cancel" + message);
                        RechargeDialog.createRechargeDialog(new ReChargeStatusBean(1))
                                .show(getSupportFragmentManager(), "recharge_dialog");
                    }

                    @Override
                    public void onPending(String message) {
                        Logger.e(TAG, "alipay pay success" + message);
                    }
                }).build();
        PayManager.getInstance().payAli(aliPayRequest);
    }

    @Override
    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failedLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void initWxPayReq(final WXPayBean wxExtraDto) {

        // The WeChat token config is set on the shared `PayConfig` before the request is built, so
        // it is in place when `payWeixin` runs.
        TokenHolder tokenHolder = TokenHolder.create()
                .setToken("WECHAT_APP_ID_PLACEHOLDER");
        PayConfig.getInstance().setWxConfig(tokenHolder);
        // Each field of the request is copied from the server-provided `WXPayBean` without change.
        WXPayRequest wxPayRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(this)
                .setAppId(wxExtraDto.appid)
                .setPartnerId(wxExtraDto.partnerid)
                .setPrepayId(wxExtraDto.prepayid)
                .setNonceStr(wxExtraDto.noncestr)
                .setTimeStamp(wxExtraDto.timestamp)
                .setPackageValue(wxExtraDto.packageX)
                .setSign(wxExtraDto.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        Logger.e(TAG, "wx pay success");
                        mMyAccountPresenter.getDialogBean(wxExtraDto.payOrderNo, WECHAT_APP);
                    }

                    @Override
                    public void onError(String error) {
                        // Only this exact error message adds the tip dialog. The failure dialog
                        // with status 2 below is shown for every error, including this one.
                        if ("weixin version not support".equals(error)) {
                            DialogHelper.showCustomDialog(MyAccountActivity.this, new SYDialog.SYDialogBuilder(getContext())
                                    .setMessage(getString(R.string.share_WX_not_install))
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.txt_tip))
                                    .addAction(0, getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                                        @Override
                                        public void onClick(SYDialog dialog, int btnIndex) {
                                            dialog.dismiss();
                                        }
                                    }));
                        }
                        Logger.e(TAG, "wx pay Failure   " + error);
                        RechargeDialog.createRechargeDialog(new ReChargeStatusBean(2))
                                .show(getSupportFragmentManager(), "recharge_dialog");
                    }

                    @Override
                    public void onCancel() {
                        Logger.e(TAG, "wx pay Cancel");
                        RechargeDialog.createRechargeDialog(new ReChargeStatusBean(1))
                                .show(getSupportFragmentManager(), "recharge_dialog");
                    }
                }).build();
        PayManager.getInstance().payWeixin(wxPayRequest);
    }

    @Override
    public void checkResult(RechargeResultBean rechargeResultBean, String payOrderNO, int codeType) {
        // Only a `payResult` of 1 moves on to `getDialogBean`; every other value is ignored
        // without any message.
        switch (rechargeResultBean.payResult) {
            case 1:
                mMyAccountPresenter.getDialogBean(payOrderNO, codeType);
                break;
            default:
                break;
        }
    }

    @Override
    public void showBindCarDiaolg(String msg) {
        DialogHelper.showCustomDialog(MyAccountActivity.this, new SYDialog.SYDialogBuilder(getContext())
                .setMessage(msg)
                .setCancelable(false)
                .setTitle(getString(R.string.txt_tip))
                .addAction(0, getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int btnIndex) {
                        dialog.dismiss();
                    }
                }));
    }

    @Override
    public void showUnBindCarDiaolg(String msg) {
        // A two-button dialog. Cancel just closes it, and the second action closes it and opens
        // the first step of adding a credit card.
        DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                .setTitle(getString(R.string.txt_tip))
                .setMessage(msg)
                .setLayoutType(1)
                .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int btnIndex) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getString(R.string.credit_bind_card_now), 2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int btnIndex) {
                        dialog.dismiss();
                        CreditCardAddStepOneActivity.start(MyAccountActivity.this, false);
                    }
                }));
    }

    @Override
    public void showUnRealNameDialog(String msg, final String url) {
        EventTracker.reportEvent(this, "01-01-318", OkEventType.EXPOSE);
        DialogHelper.showUncancelableDialogResNoTouch(this,
                R.string.txt_tip,
                msg,
                R.string.my_account_authentication,
                R.string.app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        dialog.dismiss();
                        EventTracker.reportClick(MyAccountActivity.this, "01-01-319");
                        WebViewActivity.startForResult(MyAccountActivity.this, url, false, 135);
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int index) {
                        dialog.dismiss();
                        EventTracker.reportClick(MyAccountActivity.this, "01-01-320");
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy");
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on `ACTION_DOWN` and always passes the event on to `super`, so hiding the
        // keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideSoftInput(getCurrentFocus(), ev)) {
                if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive()) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an `EditText` and the touch falls outside its on-screen
     * rectangle. The bounds are strict, so a touch exactly on an edge counts as outside. Any other
     * or null view returns false.
     */
    public boolean isShouldHideSoftInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1];
            return !(event.getX() > left && event.getY() > top
                    && event.getX() < left + v.getWidth()
                    && event.getY() < top + v.getHeight());
        }
        return false;
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        boolean consumed = false;
        super.onActivityResult(requestCode, resultCode, data, handled);
        // Results other than `RESULT_OK` are ignored and reported as not consumed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 769:
                    // Requests 769 and 770 each read a stored order number from preferences and
                    // ask the presenter to check it, passing the request code as the type. An
                    // empty stored number skips the check, but the request is still consumed.
                    String alipayResultNo = PaxApplication.preferences.getJdOrderNo();
                    if (!TextUtils.isEmpty(alipayResultNo)) {
                        mMyAccountPresenter.getCheckResult(alipayResultNo, 769);
                        if (data != null) {
                            data.getStringExtra("cancel");
                        }
                    }
                    consumed = true;
                    break;
                case 770:
                    String wxPayResultNo = PaxApplication.preferences.getUnOrderNo();
                    if (!TextUtils.isEmpty(wxPayResultNo)) {
                        mMyAccountPresenter.getCheckResult(wxPayResultNo, 770);
                        if (data != null) {
                            data.getStringExtra("cancel");
                        }
                    }
                    consumed = true;
                    break;
                case 135:
                    // Returning from the verification page started by `showUnRealNameDialog`
                    // refreshes the charge button state.
                    mMyAccountPresenter.getChargeBtnState();
                    consumed = true;
                    break;
            }
        }
        return consumed;
    }

    @Override
    public void initNum(RechargeSuccessBean rechargeResultBean) {

    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Only when opened via the second `start` overload does this return the status under the key
     * `bcakData` with `RESULT_OK` and close; otherwise the screen stays open.
     */
    public void backFinish(ReChargeStatusBean reChargeStatusBean) {
        if (mIsback) {
            Intent intent = new Intent();
            intent.putExtra("bcakData", reChargeStatusBean);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Brings item `n` into view. A target at or above the first visible item, or below the last,
     * uses `scrollToPosition`. A target already visible is scrolled to the top by its child's top
     * offset. For example, with items 2 to 5 visible and `n` 4, child index 2 is used.
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }
}
