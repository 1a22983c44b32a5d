/*
 * Shows a payment page in a WebView. The static starter packs amount, phone, pay type and pay
 * order number into a bundle. parseBundle turns these, plus the login token, into query parameters
 * on the common pay url, and initData loads that url. Leaving the page with back returns RESULT_OK
 * to the caller.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;

/**
 * The web cashier of a balance top-up paid with JD Pay ("JDPay") or UnionPay ("YinLian"): the pay
 * server's page for the pay order, opened for a result. Whether the top-up went through is asked
 * from the server afterwards with the pay order number, never taken from this page.
 */
public class PayWebViewActivity extends BaseActivity {
    /**
     * The starter and parseBundle share these bundle keys, and changing the key on one side alone
     * loses the value.
     */
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PAY_TYPE = "payType";
    private static final String KEY_PAY_ORDER_NO = "payOrderNo";

    private WebView mWebView;
    private String mUrl;

    public static void startAdWebViewActivityForResult(Context context, double amount, String phone, String payType,
                                                       String payOrderNo, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_AMOUNT, amount);
        bundle.putString(KEY_PHONE, phone);
        bundle.putString(KEY_PAY_TYPE, payType);
        bundle.putString(KEY_PAY_ORDER_NO, payOrderNo);
        ActivityLauncher.startForResult(context, PayWebViewActivity.class, false, bundle, requestCode);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_pay_web_view;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        Uri.Builder builder = Uri.parse(ApiUrls.commonPayUrl()).buildUpon();
        if (bundle != null) {
            // The amount goes in as Java's text form of a double, so 50 becomes 50.0, and the
            // builder percent-encodes each value. Without a bundle, only the token is appended.
            builder.appendQueryParameter("payType", bundle.getString(KEY_PAY_TYPE))
                    .appendQueryParameter("payOrderNo", bundle.getString(KEY_PAY_ORDER_NO))
                    .appendQueryParameter("amount", String.valueOf(bundle.getDouble(KEY_AMOUNT)))
                    .appendQueryParameter("phone", bundle.getString(KEY_PHONE));
        }
        // The token is read when the url is built, so a login after this point does not change the
        // loaded url.
        builder.appendQueryParameter("token", LoginManager.getToken());
        mUrl = builder.build().toString();
    }

    @Override
    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.pay_web_view);
    }

    @Override
    protected void initObjects() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's links inside this WebView instead of handing them
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        ActivityUtils.prepareUrl(mUrl, this);
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first. Only from the first page does the activity
        // finish, and it always returns RESULT_OK, whatever the payment did.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }
}
