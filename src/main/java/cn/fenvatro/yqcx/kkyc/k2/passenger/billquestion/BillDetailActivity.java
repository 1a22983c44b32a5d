/*
 * Shows an order's fee breakdown in a WebView and offers a bill-objection action in the top bar.
 * For service types 46 and 47 the fee page address comes from a POST to the cost-detail API; for
 * all other types it is a fixed path on the car-rest base URL. The order's details are then
 * appended as query parameters before the page loads. On each resume the screen asks the server
 * about objections for the order, and the stored answer sets the right-button label and decides
 * what a click opens. Back presses and the left button walk back through web history before
 * closing, and an EventBus event can close the page.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data.BillStateBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.BillObjectionEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账单详情页面
 */

public class BillDetailActivity extends BaseTitleBarActivityWithUIStuff {
    /**
     * Kept so the right button's text can be changed once the bill state arrives.
     */
    private TopBarLeftBackAndRightTextAdapter mTopBarLeftBackAndRightTextAdapter;
    private WebView mWebView;
    /**
     * Start as empty strings, but parseBundle replaces these with bundle.getString, which returns
     * null for a missing key.
     */
    private String mOrderId = "";
    private String mOrderNo = "";
    private String mOrderStatus = "";
    private String mOrderBookingDate = "";
    /**
     * Last bill state from the server; null until the first successful request, and read by the
     * right-button click handler.
     */
    private BillStateBean billStateBeanShow;
    private LoadingLayout mLoadingLayout;
    private LinearLayout mContentLayout;
    /**
     * Both default to empty when the bundle lacks them, since parseBundle reads them with a
     * fallback value.
     */
    private String cityId;
    private String serviceTypeId;


    /**
     * The service type travels under the key "serviceId", which parseBundle reads back into
     * serviceTypeId; the key names here and in parseBundle must stay in step.
     */
    public static void start(Context context, String orderId, String orderNo, String cityId, String serviceTypeId, String orderStatus, String orderBookingDate) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNo", orderNo);
        bundle.putString("cityId", cityId);
        bundle.putString("serviceId", serviceTypeId);
        bundle.putString("orderStatus", orderStatus);
        bundle.putString("orderBookingDate", orderBookingDate);
        ActivityLauncher.startActivity(context, BillDetailActivity.class, false, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    protected void findViews() {
        // Registered here and unregistered in onDestroy, so closeCurrentPage receives events for
        // the whole life of the page.
        EventBus.getDefault().register(this);
        mWebView = (WebView) findViewById(R.id.bill_web_order_fee_detail);
        mContentLayout = (LinearLayout) findViewById(R.id.bill_wb_view_container);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The loading view stays up until a page finishes loading in the WebViewClient set below.
        mLoadingLayout.startLoading();
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            mOrderNo = bundle.getString("orderNo");
            mOrderStatus = bundle.getString("orderStatus");
            mOrderBookingDate = bundle.getString("orderBookingDate");
            cityId = bundle.getString("cityId", "");
            serviceTypeId = bundle.getString("serviceId", "");
        }
    }

    @Override
    protected void initObjects() {
        initTitleView();
        initWebView();
    }

    private void initTitleView() {
        setTitle(getString(R.string.bill_txt_fee_detail));
        mTopBarLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(mTopBarLeftBackAndRightTextAdapter);
        // Posted so it runs after the current main-thread work; INVISIBLE keeps the button's space
        // while hiding it until the bill state decides what to show.
        mTopbarView.post(new Runnable() {//默认隐藏显示按钮
            @Override
            public void run() {
                View rightview = mTopbarView.getRightView();
                if (rightview != null) {
                    rightview.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initWebView() {
        // JavaScript is on for the fee page, while saving form data and passwords is turned off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setSavePassword(false);
        mWebView.setWebChromeClient(new WebChromeClient());

        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                    }
                    controlRightView();
                    mLoadingLayout.stopLoading();
                }
            });
        }
    }

    @Override
    protected void initData() {
        requestUrlData();
    }

    private void setUriOtherParam(Uri.Builder location) {
        // Service types 46 and 47 send the id as "serviceType"; every other value, including an
        // empty one, is sent as "serviceId".
        if (TextUtils.equals(String.valueOf(46), serviceTypeId) || TextUtils.equals(String.valueOf(47), serviceTypeId)) {
            location.appendQueryParameter("serviceType", serviceTypeId);
        } else {
            location.appendQueryParameter("serviceId", serviceTypeId);
        }
        // Version comes from the shared PassengerConfig and the token from LoginManager, both read
        // at the moment the URL is built.
        location.appendQueryParameter("version", PaxApplication.preferences.getVersionName());
        location.appendQueryParameter("token", LoginManager.getToken());
        location.appendQueryParameter("orderNo", mOrderNo);
        location.appendQueryParameter("orderId", mOrderId);
        location.appendQueryParameter("cityId", cityId);
        location.appendQueryParameter("status", mOrderStatus);
        location.appendQueryParameter("bookingDate", mOrderBookingDate);
        // Order numbers starting with "P" get type 1 and all others get type 2; for example
        // "P1001" gives type=1 and "B1001" gives type=2.
        location.appendQueryParameter("type", mOrderNo.startsWith("P") ? "1" : "2");
    }

    private void requestUrlData() {
        // Same 46/47 test as setUriOtherParam: those services fetch their page address from the
        // server, while the others use a fixed page.
        if (TextUtils.equals(String.valueOf(46), serviceTypeId) || TextUtils.equals(String.valueOf(47), serviceTypeId)) {

            PostRequest contributionRequest = PaxOk.post(ApiUrls.costDetailUrl())
                    .params("serviceId", serviceTypeId);
            contributionRequest.execute(new HttpJsonDataCallback(getContext()) {
                @Override
                public void onAfter(HttpJSONData httpJSONData, Exception e) {
                    super.onAfter(httpJSONData, e);
                    if (httpJSONData != null && httpJSONData.getResult() != null
                            && httpJSONData.getResult().optJSONObject("data") != null) {
                        // Loading starts from onAfter rather than onSuccess, so it runs once the
                        // request ends; a reply without a "data" object loads nothing.
                        String url = httpJSONData.getResult().optJSONObject("data").optString("costDetailUrl");
                        // optString returns an empty string when costDetailUrl is absent, and that
                        // empty address is still passed to updateUI.
                        updateUI(url);
                    }
                }

                // Left empty because the page is loaded from onAfter instead.
                @Override
                public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                }

            });
        } else {
            // Fixed fee page used for every service type other than 46 and 47.
            String url = ApiUrls.carRestBaseUrl() + "app/cost.jsp";
            updateUI(url);
        }
    }

    private void updateUI(String url) {
        // The full address is set as an already-encoded path with no scheme or host of its own.
        // toString therefore returns it unchanged, followed by "?" and the parameters, e.g. base +
        // "app/cost.jsp?serviceId=2&version=...".
        Uri.Builder location = new Uri.Builder();
        location.encodedPath(url);
        setUriOtherParam(location);
        ActivityUtils.prepareUrl(location.toString(), this);
        mWebView.loadUrl(location.toString());
    }

    /**
     * 控制右边标题显示
     */
    private void controlRightView() {
        // Hides the right button while the WebView has back history and shows it on the first
        // page. This runs after each page load regardless of the bill state, so whichever of this
        // and the bill-state handler runs last sets the final visibility.
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightview = mTopbarView.getRightView();
                if (rightview != null) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        rightview.setVisibility(View.GONE);
                    } else {
                        rightview.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void setRightButton() {
        // Asks whether an objection exists for this order. It is called from onResume, so the
        // state is fetched again each time the page comes back to the front, for example after
        // leaving an objection screen.
        GetRequest request = PaxOk.get(ApiUrls.isExistObjectionUrl())
                .params("token", LoginManager.getToken())
                .params("clientType", "0")
                .params("orderNo", mOrderNo)
                .params("version", PaxApplication.preferences.getVersionName());
        request.execute(new JsonBeanCallback<BillStateBean>(getContext()) {
            @Override
            public void onSuccess(BillStateBean billState, Call call, Response response) {
                handleBillState(billState, call, response);
            }

            public void handleBillState(BillStateBean results, Call call, Response response) {

                // Nothing is stored or shown without a reply or without an order number.
                if (results == null || mOrderNo == null || mOrderNo.length() == 0) {
                    return;
                }
                // Saved before the checks below, so the click handler sees the latest state even
                // when the button itself is left unchanged.
                billStateBeanShow = results;
                // Only order numbers not starting with "B" and a reply code of "0" change the
                // button; otherwise it keeps its previous state.
                if (!mOrderNo.startsWith("B") && "0".equals(results.code)) {
                    switch (results.status) {
                        case 2: // 可以跳至申述页面
                            showBillButton();
                            break;
                        case 1: // 跳至申诉处理进度页面
                            showBillResultButton();
                            break;
                        case 0: // 存在申诉资格，弹出弹窗
                            hideBillButton();
                            break;
                        default:
                            // This branch only runs when the code is "0", so parseInt always gives
                            // 0 here and the toast shows the message for 0.
                            showToast(ErrorMessages.getMessage(Integer.parseInt(results.code)));
                            break;
                    }
                }
            }
        });
    }

    private void showBillButton() {
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightview = mTopbarView.getRightView();
                if(rightview != null){
                    rightview.setVisibility(View.VISIBLE);
                }
            }
        });
        // The text is set at once while the visibility change is posted; notifyDataSetChanged
        // makes the adapter redraw the new label.
        this.mTopBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.bill_txt_bill_question_right_title));
        this.mTopBarLeftBackAndRightTextAdapter.notifyDataSetChanged();
    }

    private void showBillResultButton() {
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightview = mTopbarView.getRightView();
                if(rightview != null){
                    rightview.setVisibility(View.VISIBLE);
                }
            }
        });
        this.mTopBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.bill_check_question_info_process));
        this.mTopBarLeftBackAndRightTextAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through WebView history; only on the first page does the activity
        // handle the key and close.
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void hideBillButton() {
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightview = mTopbarView.getRightView();
                if (rightview != null) {
                    rightview.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeCurrentPage(BillObjectionEvent event) {
        // Only events marked for exit close this page; all others are ignored.
        if ((event.isToExit())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the objection state on every resume, not only on first start.
        setRightButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The container's views are removed before the WebView is destroyed, and the field is then
        // cleared so the null checks in the listeners and key handler skip it afterwards.
        mContentLayout.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    protected void setListener() {
        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the back key: web history first, then closing the page.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // billStateBeanShow stays null until the first state request succeeds, so a click
                // before that does nothing.
                if (BillDetailActivity.this.billStateBeanShow == null) {
                    return;
                }
                // Status 2 opens the objection form with the order number, status 1 opens the
                // progress page with the order id, and status 0 may show a dialog; any other
                // status does nothing.
                if (BillDetailActivity.this.billStateBeanShow.status == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", mOrderNo);
                    ActivityLauncher.startActivity(BillDetailActivity.this, BillObjectionActivity.class, false, bundle);
                } else if (BillDetailActivity.this.billStateBeanShow.status == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mOrderId);
                    ActivityLauncher.startActivity(BillDetailActivity.this, BillObjectionDealActivity.class, false, bundle);
                } else if (BillDetailActivity.this.billStateBeanShow.status == 0) {//0资格异常则弹窗进行提示弹窗
                    if (!TextUtils.isEmpty(BillDetailActivity.this.billStateBeanShow.msg)) {//没文字就不做处理
                        new SYDialog.SYDialogBuilder(BillDetailActivity.this)
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .setTitle(R.string.txt_tip)
                                .setIconType(3)
                                .setMessageGravity(1)
                                .setMessage(BillDetailActivity.this.billStateBeanShow.msg)
                                .addAction(R.string.mytrip_contact_customer_service, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int whichButton) {
                                        dialog.dismiss();
                                        WebViewActivity.start(BillDetailActivity.this, 0, false);
                                    }
                                })
                                .addAction(0, R.string.app_know, 2, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                }
            }
        });
    }
}
