/*
 * Shows the fee detail of a designated-driver order as a web page inside the activity. The
 * activity builds the page address from the order, city and service type passed to start(), plus
 * the stored app version and token, and loads it into a WebView with JavaScript enabled. When the
 * page finishes, its title replaces the screen title and the loading animation stops. The back key
 * and the top bar's left button both step back through the WebView history before closing the
 * screen. The activity is registered with EventBus from findViews until onDestroy, and a
 * BillObjectionEvent that asks to exit closes it.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.BillObjectionEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 行程费用详情
 */
public class RpDriverBillDetailActivity extends BaseTitleBarActivityWithUIStuff {

    /**
     * Bill order number used by the objection-state request; handleBillState returns early while
     * it is null or empty.
     */
    private String mOrderId = "";
    private String mOrderNo = "";
    /**
     * Last objection state accepted by handleBillState, kept after the top-bar button has been
     * chosen.
     */
    private BillStateBean billStateBeanShow;
    private WebView mWebView;
    private LinearLayout mContentLayout;
    private LoadingLayout mLoadingLayout;
    private TopBarLeftBackAndRightTextAdapter mTopBarLeftBackAndRightTextAdapter;

    private String cityId;
    private String serviceTypeId;


    /**
     * The bundle keys written here ("orderId", "cityId", "serviceId") must match the keys read
     * back in parseBundle, or the page is requested without them.
     */
    public static void start(Context cxt, String orderId, String cityId, String serviceTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("cityId", cityId);
        bundle.putString("serviceId", serviceTypeId);
        ActivityLauncher.startActivity(cxt, RpDriverBillDetailActivity.class, false, bundle);
    }

    @Override
    protected void findViews() {
        // Registered here and unregistered in onDestroy, so closeCurrentPage only receives events
        // while this screen exists.
        EventBus.getDefault().register(this);
        mWebView = (WebView) findViewById(R.id.bill_web_order_fee_detail);
        mContentLayout = (LinearLayout) findViewById(R.id.bill_wb_view_container);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The spinner stays up until onPageFinished stops it.
        mLoadingLayout.startLoading();

    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.rp_driver_activity_bill_detail;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            // City and service type default to an empty string when the extra is absent, so the
            // query parameters built in initData are present but empty.
            cityId = bundle.getString("cityId","");
            serviceTypeId = bundle.getString("serviceId","");
        }
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setTitle(getString( R.string.bill_txt_fee_detail));
        mTopBarLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(mTopBarLeftBackAndRightTextAdapter);

        // Relies on parseBundle having already filled the order, city and service fields. Each
        // value is appended as an encoded query parameter on the cost-detail path; priceSource is
        // always sent as "0".
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(ApiUrls.designatedDriverCostDetailUrl());
        builder.appendQueryParameter("version", PaxApplication.preferences.getVersionName());
        builder.appendQueryParameter("djToken", PaxApplication.preferences.getToken());
        builder.appendQueryParameter("djOrderId", mOrderId);
        builder.appendQueryParameter("cityId", cityId);
        builder.appendQueryParameter("priceSource", "0");
        builder.appendQueryParameter("serviceType", serviceTypeId);

        String url = builder.toString();

        // Posted to the bar's message queue so the right view is looked up after the adapter set
        // above has been applied; the bar starts with its right button invisible.
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightView = mTopbarView.getRightView();
                if (rightView != null) {
                    rightView.setVisibility(View.INVISIBLE);
                }
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Form data and passwords typed into the page are not stored by the WebView.
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setSavePassword(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        ActivityUtils.prepareUrl(url,this);
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    String textTitle = view.getTitle();
                    if (!TextUtils.isEmpty(textTitle)) {
                        setTitle(textTitle);
                    }
                    mLoadingLayout.stopLoading();
                }
            });
            mWebView.loadUrl(url);
        }
    }

    /**
     * Hides the right button while the WebView has history to go back to, and shows it on the
     * first page.
     */
    private void controlRightView() {
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightView = mTopbarView.getRightView();
                if (rightView != null) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        rightView.setVisibility(View.GONE);
                    } else {
                        rightView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {
        // The left button first walks back through the pages opened inside the WebView, and only
        // finishes the activity once there is no history left.
        mTopbarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Asks the server whether an objection exists for mOrderNo and uses the reply to choose the
     * label of the top bar's right button.
     */
    private void setRightButton() {
        PaxOk.<BillStateBean>get(ApiUrls.isExistObjectionUrl())
                .params("token", LoginManager.getToken())
                .params("clientType", "0")
                .params("orderNo", mOrderNo)
                .params("version", PaxApplication.preferences.getVersionName())
                .execute(new JsonBeanCallback<BillStateBean>(getContext()) {

                    @Override
                    public void onSuccess(BillStateBean billStateBean, Call call, Response response) {
                        handleBillState(billStateBean, call, response);
                    }

                    public void handleBillState(BillStateBean billState, Call call, Response response) {
                        // No button is chosen for a missing reply or an empty order number.
                        if (billState == null || mOrderNo == null || mOrderNo.length() == 0) {
                            return;
                        }

                        billStateBeanShow = billState;
                        // Order numbers starting with "B" never get the button, and only a reply
                        // code of "0" is acted on. Status 0 or 2 shows the question button and 1
                        // shows the processing button. Any other status shows a toast; because the
                        // code is already "0", the error message comes from getErrorMessage(0).
                        if (!mOrderNo.startsWith("B") && "0".equals(billState.code)) {
                            switch (billState.status) {
                                case 0:
                                    showBillButton();
                                    break;
                                case 1:
                                    showBillResultButton();
                                    break;
                                case 2:
                                    showBillButton();
                                    break;
                                default:
                                    showToast(ErrorMessages.getErrorMessage(Integer.parseInt(billState.code)));
                                    break;
                            }
                        }
                    }
                });
    }


    /**
     * Makes the right button visible on the bar's queue, then relabels it through the adapter;
     * notifyDataSetChanged makes the bar redraw with the new text.
     */
    private void showBillButton() {
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightView = mTopbarView.getRightView();
                if (rightView != null) {
                    rightView.setVisibility(View.VISIBLE);
                }
            }
        });
        mTopBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.bill_txt_bill_question_right_title));
        mTopBarLeftBackAndRightTextAdapter.notifyDataSetChanged();
    }


    private void showBillResultButton() {
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightView = mTopbarView.getRightView();
                if (rightView != null) {
                    rightView.setVisibility(View.VISIBLE);
                }
            }
        });
        mTopBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.bill_check_question_info_process));
        mTopBarLeftBackAndRightTextAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when the WebView can go back. Otherwise the default handling
        // runs and closes the screen.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void hideBillButton() {
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightView = mTopbarView.getRightView();
                if (rightView != null) {
                    rightView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread. Events whose exit flag is
     * false leave the page open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeCurrentPage(BillObjectionEvent event) {
        if (event.isToExit()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The container's views are removed before destroy() so the WebView is detached from its
        // parent when it is released. The field is then set to null, and the null checks elsewhere
        // use it.
        EventBus.getDefault().unregister(this);
        mContentLayout.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }
}
