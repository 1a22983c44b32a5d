/*
 * Fetches an agreement page URL, shows the page in a WebView and lets the user sign it. The static
 * start posts serviceId and supplierId, and only on code 0 with non-null data launches this
 * activity with the URL, title and both ids as extras. initData reads those extras, binds views
 * and listeners, normalises the URL, configures the WebView and loads the page. The confirm button
 * posts a sign request with the same ids; on success the activity returns RESULT_OK, opens
 * VarnishUseOrderActivity and finishes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.agreement;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.VarnishUseOrderActivity;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;

import okhttp3.Call;
import okhttp3.Response;

public class AgreementActivity extends BaseActivityWithUIStuff {
    ImageView backImg;
    TextView btnConfirm;
    TextView titleTv;
    WebView webView;
    ProgressBar webIncrease;
    String url;
    String serviceId;
    String supplierId;
    String title;
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // tel: links open through an ACTION_VIEW intent, and http and https links load in this
        // same WebView. Any other scheme is dropped, and returning true means the WebView never
        // handles a link by itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel(); // 证书无效时不加载页面
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

        }
    };
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            webIncrease.setVisibility(View.VISIBLE);
            webIncrease.setProgress(newProgress);
            if (newProgress == 100) {
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(webIncrease, alpha);
                animator.setDuration(1000).start();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AgreementActivity.this.webIncrease.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


    /**
     * All setup happens in initData; setListener, findViews, parseBundle and initObjects are left
     * empty.
     */
    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_confirm_agreement;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void parseBundle(@Nullable Bundle basicBundle) {

    }

    @Override
    protected void initObjects() {

    }

    public void onClick() {

    }

    /**
     * tag becomes the page title; nothing is launched when the response is null, has null data or
     * has a non-zero code.
     */
    public static void start(Context context, String tag, String supplierId, String serviceId) {
        PaxOk.post(ApiUrls.protocolHtmlUrl())
                .params("serviceId", serviceId)
                .params("supplierId", supplierId)
                .execute(new JsonBeanCallback<AgreementBean>(context) {
            public void handleResponse(AgreementBean responseBean, Call call, Response response) {
                if (responseBean != null && responseBean.data != null && responseBean.code == 0) {
                    // The bundle keys match the extras that initData reads back.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", responseBean.data);
                    bundle.putString("title", tag);
                    bundle.putString("serviceId", serviceId);
                    bundle.putString("supplierId", supplierId);
                    ActivityLauncher.start(context, AgreementActivity.class, false, bundle, 10086);
                }

            }

            @Override
            public void onSuccess(AgreementBean agreementBean, Call call, Response response) {
                handleResponse(agreementBean, call, response);
            }
        });
    }

    @Override
    protected void initData() {
        // Both ids are kept for the sign request that the confirm button sends.
        serviceId = getIntent().getStringExtra("serviceId");
        supplierId = getIntent().getStringExtra("supplierId");
        backImg = (ImageView) findViewById(R.id.back_img);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        titleTv = (TextView) findViewById(R.id.title_tv);
        webView = (WebView) findViewById(R.id.webView);
        webIncrease = (ProgressBar) findViewById(R.id.web_increase);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens before the request and closes first thing in
                // handleResponse, whatever the outcome.
                showPDialog();
                PaxOk.post(ApiUrls.protocolSignUrl())
                        .params("serviceId", serviceId)
                        .params("supplierId", supplierId)
                        .execute(new JsonBeanCallback<AgreementBean>(AgreementActivity.this.getContext()) {
                    public void handleResponse(AgreementBean responseBean, Call call, Response response) {
                        closePDialog();
                        // A null bean or null data shows no toast; a non-zero code shows a failure
                        // toast.
                        if (responseBean != null && responseBean.data != null) {
                            if (responseBean.code == 0) {
                                showToast(R.string.ui_agreement_success);
                                setResult(Activity.RESULT_OK);
                                VarnishUseOrderActivity.start(AgreementActivity.this.getContext(), -1, "");
                                finish();
                            } else {
                                showToast("请求失败");
                            }
                        }

                    }

                    @Override
                    public void onSuccess(AgreementBean agreementBean, Call call, Response response) {
                        handleResponse(agreementBean, call, response);
                    }
                });

            }
        });
        url = getIntent().getStringExtra("url");
        // The title falls back to a fixed default when the extras carry no title key.
        title = getIntent().getExtras().getString("title", "用户协议");
        titleTv.setText(title);
        if (url.startsWith("http") == false) {
            url = "http://" + url;
        }
        // The WebView is configured and its clients installed before loading, so the first page
        // already goes through them.
        initWeb();
        loadweb();
    }

    private void initWeb() {
        // Turns on JavaScript, sets UTF-8 as the default encoding, allows file access and hides
        // zoom controls.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存网页
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
    }

    public void loadweb() {
        // Clearing history first means going back cannot reach an earlier load in this view.
        webView.clearHistory();
        if (url.contains("?") == false) {
            url += "?";
        }
        url += "&";
        webView.loadUrl(url);
    }


}
