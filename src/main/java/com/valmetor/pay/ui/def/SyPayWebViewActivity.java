/*
 * Loads a JD Pay or UnionPay recharge page in a WebView. The two start methods put amount, phone,
 * channel and order number into the extras. initData sets up the WebView, and loadURl builds the
 * chosen channel's URL from those extras and registers that channel's JavaScript bridge. A call
 * through the bridge and the back key both go to finishPage, which sets RESULT_OK with a cancel
 * extra of "2" and closes the screen.
 */
package com.valmetor.pay.ui.def;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import com.valmetor.pay.R;

import java.util.HashMap;

/**
 * 充值，支付页面
 */
public class SyPayWebViewActivity extends BaseActivity {

    private WebView mSyPayWebView;
    /**
     * This map holds extra request headers for loadUrl. Nothing in this class adds entries, so it
     * is sent empty.
     */
    private HashMap<String, String> header = new HashMap<>();

    /**
     * payAmount is truncated to int for JDPay, so 12.9 is sent as 12. showType must be "JDPay" or "YinLian",
     * or nothing loads.
     */
    public static void startAdWebViewActivity(Context context, double payAmount, String phone,
            String showType, String payOrderNo) {

        Bundle b = new Bundle();
        b.putInt("payAmount",(int) payAmount);  //充值金额
        // The cents value is rounded, not truncated. For example, 0.29 * 100 is 28.999... as a
        // double, which Math.round turns into 29, where a cast would give 28.
        b.putLong("payAmountCents", Math.round(payAmount * 100));
        b.putString("phone",phone);            //手机号
        b.putString("showType",showType);      //支付渠道 是JDPay还是YinLian
        b.putString("payOrderNo",payOrderNo);  //订单号
        ActivityLauncher.startActivity(context, SyPayWebViewActivity.class, false, b);
    }

    /**
     * This method puts the same extras as startAdWebViewActivity, so the two must stay in step. It
     * launches for a result, so the caller receives finishPage's RESULT_OK.
     */
    public static void startAdWebViewActivityForResult(Context context, double payAmount, String phone,
            String showType, String payOrderNo,int requestCode) {

        Bundle b = new Bundle();
        b.putInt("payAmount",(int) payAmount);  //充值金额
        b.putLong("payAmountCents", Math.round(payAmount * 100));
        b.putString("phone",phone);            //手机号
        b.putString("showType",showType);      //支付渠道 是JDPay还是YinLian
        b.putString("payOrderNo",payOrderNo);  //订单号
        ActivityLauncher.startActivityForResult(context, SyPayWebViewActivity.class, false, b,requestCode);
    }

    @Override protected int getBasicContentLayoutResId() {
        return R.layout.activity_sy_pay_web_view;
    }

    @Override protected void findViews() {

        mSyPayWebView = (WebView) findViewById(R.id.web_sy_pay);

    }

    @Override protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override protected void initObjects() {

    }

    @Override protected void initData() {
        String showType = getIntent().getStringExtra("showType");

        //调用js
        mSyPayWebView.getSettings().setJavaScriptEnabled(true);
        // The WebView does not save form data or passwords typed into the payment page.
        mSyPayWebView.getSettings().setSaveFormData(false);
        mSyPayWebView.getSettings().setSavePassword(false);
        mSyPayWebView.setWebChromeClient(new WebChromeClient() {
        });
        //支持通过js打开新的窗口
        mSyPayWebView.getSettings()
                     .setSupportMultipleWindows(true);
        mSyPayWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView rather than going to another app.
                // Returning true tells WebView that the app has handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        //设置可视区域
        mSyPayWebView.getSettings().setUseWideViewPort(true);

        loadURl(showType,"");
    }

    @Override protected void setListener() {

    }

    private void loadURl(String showType,String baseUrl){
        String loadUrl = null;
        switch (showType) {
            case "JDPay": //转跳京东支付
                // JD Pay receives the whole-yuan int amount, so 12.9 is sent as 12. It gets the
                // AndroidFunction bridge, whose jsCallAndroid ends the page.
                loadUrl = baseUrl + "jdpay/wap/recharge?phone=" + getIntent().getStringExtra("phone") + "&payAmount=" +
                        "" + getIntent().getIntExtra("payAmount", 0) + "&type=android&payOrderNo=" + getIntent
                        ().getStringExtra("payOrderNo");
                mSyPayWebView.addJavascriptInterface(new JsCallInterface(this), "AndroidFunction");
                break;
            // UnionPay receives the rounded cents value, so 12.9 is sent as 1290. The int yuan
            // amount times 100 is used only if payAmountCents is absent. It gets the
            // unionPayAction bridge, whose closeView ends the page.
            case "YinLian": //跳转银联支付
                //amount: 充值金额 * 100
                loadUrl = baseUrl + "unionPay/wap/unionRecharge?amount=" + getIntent().getLongExtra("payAmountCents",
                        getIntent().getIntExtra("payAmount", 0) * 100L) + "&orderNo=" +getIntent().getStringExtra("payOrderNo");
                mSyPayWebView.addJavascriptInterface(new JsCloseInterface(this), "unionPayAction");
                break;
        }
        if (!TextUtils.isEmpty(loadUrl)) {
            mSyPayWebView.loadUrl(loadUrl, header);
        }
    }

    public class JsCloseInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        JsCloseInterface(Context c) {
            mContext = c;

        }

        /**
         * unionPayAction.closeView()
         */
        @JavascriptInterface
        public void closeView() {
            Logger.e("TAG==","js调用");
            finishPage();
        }

    }

    public class JsCallInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        JsCallInterface(Context c) {
            mContext = c;

        }

        /**
         * AndroidFunction.jsCallAndroid()转跳原生
         */
        @JavascriptInterface
        public void jsCallAndroid() {
            Logger.e("TAG==","js调用");
            finishPage();
        }

    }

    /**
     * Back is always consumed here. Instead of the normal back handling, the page reports the same
     * result as the script bridges.
     */
    @Override protected boolean onBackPressedCall() {
        finishPage();
        return true;
    }

    private void finishPage(){
        //回到原来界面
        Intent intent = new Intent();
        // Every exit sets the same "2", so this result alone does not tell the caller whether the
        // page closed through a script call or the back key.
        intent.putExtra("cancel", "2");
        setResult(RESULT_OK, intent);
        finish();
    }
}
