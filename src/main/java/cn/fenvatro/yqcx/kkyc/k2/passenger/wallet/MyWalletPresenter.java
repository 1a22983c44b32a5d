/*
 * Loads the wallet screen's data and routes its taps. fetchData fires two independent POST
 * requests: one fetches ad banners, which go straight to the view; the other fetches the account
 * summary, which is cached in mWalletResponse when it succeeds and rendered through the WalletView
 * methods. click() later reads that cache to choose web pages and dialogs, and reads the
 * isBoundCreditCard flag derived from it to choose between the card list and the add-card flow.
 * Taps made before the first successful load therefore fall back to defaults or do nothing.
 * Network failures show a reload dialog until one load has succeeded, and a toast after that.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.wallet;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.CouponActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.CreditCardAddStepOneActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.TicketServiceActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.MyWalletResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ExternalAdsBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyWalletPresenter extends AbsPresenter<WalletContract.WalletView> {
    /**
     * Stays true until the first account response with code 0 and returnCode "0" arrives; while it
     * is true, a network error offers a reload dialog instead of a toast.
     */
    private boolean ifReloadFile = true;
    /**
     * Defaults to false, so before any successful load the credit entry opens the add-card flow.
     */
    private boolean isBoundCreditCard = false;
    /**
     * Holds the last successful account response and is null until then; every click branch that
     * reads it checks for null first.
     */
    private MyWalletResponse mWalletResponse;

    public MyWalletPresenter(@NonNull WalletContract.WalletView view) {
        super(view);
    }

    /**
     * The two requests run concurrently, and their callbacks may arrive in either order; only the
     * account request honours isNeedLoadingUI.
     */
    public void fetchData(boolean isNeedLoadingUI) {
        getAdsPicture();
        getAccountInfo(isNeedLoadingUI);
    }

    private void getAdsPicture() {
        PaxOk.post(ApiUrls.accountUrl())
                .params("token", LoginManager.getToken())
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("car-vs", PaxApplication.preferences.getVersionName())
                .params("clientType", "0")
                .params("resolutionWidth", "1066")
                .params("resolutionHeight", "234")
                .params("adCode", "10016")
                .execute(new JsonResultCallback<ExternalAdsBean>(getContext()) {
                    @Override
                    public void onAfter(ExternalAdsBean br, Exception e) {
                        handleAdsAfter(br, e);
                    }

                    @Override
                    public void onSuccess(ExternalAdsBean br, Call call, Response response) {
                        handleAdsResponse(br, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    public void handleAdsResponse(ExternalAdsBean br, Call call, Response response) {
                        // A null body is ignored and leaves the view's ads untouched; otherwise
                        // the list inside it is passed on as is.
                        if (br != null) {
                            List<ExternalAdsBean.DataBean> data = br.data;
                            mView.initAdsAndData(data);
                        }
                    }

                    public void handleAdsAfter(ExternalAdsBean br, Exception e) {
                        super.onAfter(br, e);
                    }
                });
    }

    public void getAccountInfo(final boolean isNeedLoadingUI) {
        PaxOk.post(ApiUrls.walletUrl())
                .params("token", LoginManager.getToken())
                .params("version", PaxApplication.preferences.getVersionName())
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("car-pf", "ANDROID") // 客户端平台
                .execute(new JsonBeanCallback<MyWalletResponse>(getContext()) {
                    @Override
                    public void onAfter(MyWalletResponse response, Exception e) {
                        handleAccountAfter(response, e);
                    }

                    @Override
                    public void onSuccess(MyWalletResponse response, Call call, Response response1) {
                        handleAccountResponse(response, call, response1);

                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The progress dialog opened here is closed in onAfter, and also in
                        // onError while ifReloadFile is still true.
                        if (isNeedLoadingUI) {
                            showPDialog();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Before the first success the screen has nothing to show, so the dialog
                        // is closed and a reload is offered; afterwards the cached data stays on
                        // screen and only a toast appears.
                        if (ifReloadFile) {
                            closePDialog();
                            mView.showReloadDialog();
                        } else {
                            showToast(getString(R.string.network_connect_exception));
                        }
                    }

                    public void handleAccountResponse(MyWalletResponse response, Call call, Response response1) {
                        if (response != null) {
                            // Success needs both the outer code 0 and the inner returnCode "0";
                            // any other pair shows the reload dialog, while a null body shows
                            // nothing at all.
                            if (response.code == 0 && "0".equals(response.data.returnCode)) {
                                ifReloadFile = false;
                                mWalletResponse = response;

                                String integral = response.data.integral;
                                String integralHint = getString(R.string.main_wallet_piece_format_num, response.data.allCount);

                                mView.showCoupon(response.data.couponName, integralHint, response.data.couponUrl);
                                // Auth UI is enabled only when switchStatus equals 1; any other
                                // value passes false.
                                mView.showRealName(response.data.realStatus, response.data.switchStatus == 1);


                                // Always gives two decimals, e.g. an amount of 12.5 becomes
                                // "12.50" and 3 becomes "3.00".
                                DecimalFormat df = new DecimalFormat("0.00");
                                mView.showMyAccount(df.format(response.data.amount), response.data.balanceName);

                                // A creditStatus equal to this resource string means no card is
                                // bound; any other value, including null, counts as bound.
                                boolean isBound = getString(R.string.main_my_wallet_idcard_unable).equals(response.data.creditStatus);
                                isBoundCreditCard = !isBound;

                            } else {
                                mView.showReloadDialog();
                            }
                        }
                    }

                    public void handleAccountAfter(MyWalletResponse response, Exception e) {
                        super.onAfter(response, e);
                        if (isNeedLoadingUI) {
                            closePDialog();
                        }
                    }
                });
    }

    /**
     * Maps a tapped view id to its destination and reports a click event for most of them; unknown
     * ids fall through to the empty default.
     */
    public void click(int viewId) {
        switch (viewId) {
            case R.id.rl_wallet_charge:
                MyAccountActivity.start(getContext(), false, true, 128);
                EventTracker.reportClick(getContext(), "01-01-236");//充值点击
                break;
            case R.id.miv_wallet_virtual_coin:
                // Does nothing, not even report the event, until an account response has been
                // cached.
                if (mWalletResponse != null) {
                    WebViewActivity.start(getContext(), mWalletResponse.data.integralUrl, false);
                    EventTracker.reportClick(getContext(), "01-01-036");
                }
                break;
            case R.id.wallet_ll_my_safe:
                if (mWalletResponse != null && !TextUtils.isEmpty(mWalletResponse.data.insureUrl)) {
                    WebViewActivity.start(getContext(), mWalletResponse.data.insureUrl, false);
                    EventTracker.reportClick(getContext(), "01-01-028");
                }
                break;
            case R.id.wallet_ll_real_name:
                if (mWalletResponse != null && !TextUtils.isEmpty(mWalletResponse.data.realNameUrl)) {
                    WebViewActivity.start(getContext(), mWalletResponse.data.realNameUrl, false);
                }
                // Reported even when no URL is available and nothing opens.
                EventTracker.reportClick(getContext(), "01-01-053");
                break;
            case R.id.wallet_ll_my_coupon:
                CouponActivity.start(getContext());
                EventTracker.reportClick(getContext(), "01-01-062");
                break;
            case R.id.wallet_ll_my_credit:
                // Both branches report the same event; only the destination differs.
                if (isBoundCreditCard) {
                    CreditCardActivity.start(getContext());
                    EventTracker.reportClick(getContext(), "01-01-060");
                } else {
                    CreditCardAddStepOneActivity.start(getContext(), false);
                    EventTracker.reportClick(getContext(), "01-01-060");
                }
                break;
            case R.id.wallet_ll_my_invoice:
                TicketServiceActivity.start(getContext());
                EventTracker.reportClick(getContext(), "01-01-033");
                break;
            case R.id.wallet_ll_my_gift_card:
                // Passes the gift card URL together with carGiftMoneyUrl and a title; no click
                // event is reported for this entry.
                if (mWalletResponse != null && !TextUtils.isEmpty(mWalletResponse.data.carGiftUrl)) {
                    WebViewActivity.start(getContext(), false, mWalletResponse.data.carGiftUrl, mWalletResponse.data.carGiftMoneyUrl, getString(R.string.my_account_gift_card));
                }
                break;
            case R.id.wallet_accout_detail:
                UserAccountDetailActivity.start(getContext(), false);
                EventTracker.reportClick(getContext(), "01-01-237");//账户详情
                break;
            case R.id.my_account_watch:
                if (mWalletResponse != null) {
                    String kindlyTips = mWalletResponse.data.kindlyTips;
                    String superviseAmount = mWalletResponse.data.superviseAmount;
                    // The dialog appears only when superviseAmount has text; a missing kindlyTips
                    // becomes an empty string, so the view never receives null tips.
                    if (TextUtils.isEmpty(superviseAmount)) {
                        //为空不处理
                    } else {
                        if (TextUtils.isEmpty(kindlyTips)) {
                            kindlyTips = "";
                        }
                        mView.showWatchDialog(kindlyTips, superviseAmount);
                    }
                }
                break;
            default:
        }
    }

}
