/*
 * Shows an order's fee detail as an H5 page in a WebView. start packs the order id and page URL
 * into a bundle, and parseBundle copies them into fields. initData then appends version, token and
 * orderId as query parameters, hides the top bar's right view, configures the WebView and loads
 * the result. The loading layout starts in findViews and stops when the page finishes, and
 * onDestroy empties the container and destroys the WebView.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

public class TaxiBillDetailActivity extends BaseTitleBarActivityWithUIStuff {

    private TopBarLeftBackAdapter mBarLeftBackAdapter;

    private WebView mWebView;

    private LinearLayout mLinearLayout;

    private String mOrderId;

    private String mUrl;

    private LoadingLayout mLoadingLayout;

    /**
     * The extras use the keys orderId and url, the same ones parseBundle reads back.
     */
    public static void start(Context context, String id, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", id);
        bundle.putString("url", url);
        ActivityLauncher.startActivity(context, TaxiBillDetailActivity.class, false, bundle);
    }

    /**
     * These empty defaults stay in place when parseBundle receives a null bundle.
     */
    public TaxiBillDetailActivity() {
        mOrderId = "";
        mUrl = "";
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.bill_web_order_fee_detail);
        mLinearLayout = (LinearLayout) findViewById(R.id.bill_wb_view_container);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // Loading starts here and is stopped only by onPageFinished, so a page that never finishes
        // leaves the loading layout running.
        mLoadingLayout.startLoading();
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            mUrl = bundle.getString("url");
        }
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.bill_txt_fee_detail));
        mBarLeftBackAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(mBarLeftBackAdapter);

        //h5页面网址
        android.net.Uri.Builder builder = new android.net.Uri.Builder();
        // encodedPath takes mUrl as given, without re-encoding it. For example, mUrl /fee with
        // version v, token t and orderId 9 yields /fee?version=v&token=t&orderId=9.
        builder.encodedPath(mUrl);
        builder.appendQueryParameter("version", PaxApplication.preferences.getVersionName());
        builder.appendQueryParameter("token", LoginManager.getToken());
        builder.appendQueryParameter("orderId", mOrderId);
        String urlString = builder.toString();

        // The hide is deferred through post, so it runs on a later pass of the UI thread rather
        // than during initData.
        mTopbarView.post(new Runnable() {
            @Override
            public void run() {
                View rightView = mTopbarView.getRightView();
                if (null != rightView) {
                    rightView.setVisibility(View.INVISIBLE);
                }
            }
        });

        //webview配置
        mWebView.getSettings().setJavaScriptEnabled(true); //打开js支持
        mWebView.getSettings().setSaveFormData(false);     //不要保存表单数据
        mWebView.getSettings().setSavePassword(false);          //不要保存密码
        mWebView.setWebChromeClient(new WebChromeClient());
        if (mWebView != null) {
            ActivityUtils.prepareUrl(urlString, TaxiBillDetailActivity.this);
            // The client is set before loadUrl, so onPageFinished fires for this load and ends the
            // loading layout.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mLoadingLayout.stopLoading();
                }
            });

            mWebView.loadUrl(urlString);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLinearLayout.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }
}
