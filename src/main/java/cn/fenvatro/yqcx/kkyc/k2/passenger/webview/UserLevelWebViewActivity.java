/*
 * Shows a member-level web page in an AgentWeb view, with a header for back, close and a "more"
 * popup that opens two related pages. The page URL comes from the launch bundle or, when that is
 * empty, from WebViewPresenter, which calls back into loadUrl or reShowUserLevel. Every load goes
 * through startLoadUrl, which sets the close button from the URL query, appends session and device
 * parameters, and rebuilds the AgentWeb inside the container. The WebViewClient drives the
 * LoadingLayout state and the more button, and the title callback updates the header. initData
 * relies on findViews and parseBundle having already run, since it uses the views and mUrl.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.presenter.WebViewPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.http.utils.HttpUtils;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.util.DeviceUtils;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;

/**
 * Acts as the presenter's PageView, so the presenter's URL results arrive through loadUrl and
 * reShowUserLevel.
 */
public class UserLevelWebViewActivity extends BaseActivity implements WebViewContract.PageView {
    private LinearLayout mWebViewContainer;
    private LoadingLayout mLoadingLayout;
    private WebViewPresenter mWebViewPresenter;
    private ImageView mBack, mClose, mImgMore;
    private TextView mTvTitle, mTvPopNumberGrow, mTvPopNumberRule;
    private LinearLayout mLLPopView;

    private PopupWindow mPopWinMore;

    protected String mUrl;
    /**
     * When true, the back button closes the activity without stepping back through the page
     * history.
     */
    private boolean mBackFinish;
    /**
     * Targets of the popup's two entries; reShowUserLevel replaces them along with mUrl.
     */
    private String mDetailUrl;
    private String mRuleUrl;

    /**
     * Stays null until the first successful startLoadUrl, so every use checks for null first.
     */
    private AgentWeb mOkWeb;

    /**
     * The three URLs go under the keys that parseBundle reads, while isBlackFinish is handed to
     * ActivityLauncher rather than put in the bundle.
     */
    public static void start(Context context, String url, boolean isBlackFinish,
                             String mDetailUrl, String mRuleUrl) {
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        mBundle.putString("detailUrl", mDetailUrl);
        mBundle.putString("ruleUrl", mRuleUrl);
        ActivityLauncher.start(context, UserLevelWebViewActivity.class, isBlackFinish, mBundle);
    }

    /**
     * An empty bundle leaves mUrl null, so loadData asks the presenter for the URLs instead.
     */
    public static void start(Context context, boolean isBlackFinish) {
        Bundle mBundle = new Bundle();
        ActivityLauncher.start(context, UserLevelWebViewActivity.class, isBlackFinish, mBundle);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_webview_userlevel;
    }

    @Override
    protected void findViews() {
        mWebViewContainer = (LinearLayout) findViewById(R.id.container);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTvTitle = (TextView) findViewById(R.id.web_head_title);
        mBack = (ImageView) findViewById(R.id.web_btn_back);
        mClose = (ImageView) findViewById(R.id.web_img_close);
        mImgMore = (ImageView) findViewById(R.id.web_btn_right_more);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mUrl = bundle.getString("url");
            // Read under the key "blackfinish", defaulting to false when the key is missing.
            mBackFinish = bundle.getBoolean("blackfinish", false);
            mDetailUrl = bundle.getString("detailUrl");
            mRuleUrl = bundle.getString("ruleUrl");
        }
    }

    @Override
    protected void initObjects() {
        mWebViewPresenter = new WebViewPresenter(this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText(getString(R.string.user_txt_member_level));
        // mTvPopNumberGrow and mTvPopNumberRule are only assigned in initPopupWindow, so
        // setListener depends on this having run first.
        initPopupWindow();
        mLoadingLayout.startLoading();
        loadData();
    }

    private void initPopupWindow() {
        mLLPopView = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_number_more, null);
        mTvPopNumberGrow = (TextView) mLLPopView.findViewById(R.id.tv_pop_number_grow);
        mTvPopNumberRule = (TextView) mLLPopView.findViewById(R.id.tv_pop_number_rule);
        mPopWinMore = new PopupWindow(mLLPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The reload button also calls this, so a retry fetches from the presenter again while no URL
     * is known yet.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(mUrl)) {
            startLoadUrl();
        } else {
            mWebViewPresenter.getUserLevelUrlInfo();
        }
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With mBackFinish false, back first tries to step back in the page history and
                // only closes the activity when back() returns false.
                if (mBackFinish) {
                    finish();
                } else {
                    // the web view only exists once a URL has been loaded
                    if (mOkWeb == null || !mOkWeb.back()) {
                        finish();
                    }
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mImgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The popup is reconfigured on every tap with a transparent background and focus,
                // then shown anchored below the more button.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                mPopWinMore.setBackgroundDrawable(dw);
                mPopWinMore.setFocusable(true);
                mPopWinMore.setAnimationStyle(R.style.AnimBottom);
                mPopWinMore.showAsDropDown(mImgMore);
            }
        });
        mTvPopNumberGrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail URL in a separate WebViewActivity, then dismisses the popup if
                // it is still showing.
                WebViewActivity.start(UserLevelWebViewActivity.this, mDetailUrl, getString(R.string.growth_txt_my_growvalue), false);
                if (mPopWinMore.isShowing()) {
                    mPopWinMore.dismiss();
                }
            }
        });

        mTvPopNumberRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(UserLevelWebViewActivity.this, mRuleUrl, getString(R.string.growth_grow_rule), false);
                if (mPopWinMore.isShowing()) {
                    mPopWinMore.dismiss();
                }
            }
        });
    }

    protected void startLoadUrl() {
        // An empty URL goes straight to the failed state, whose reload button leads back through
        // loadData.
        if (TextUtils.isEmpty(mUrl)) {
            mLoadingLayout.failedLoading();
        } else {
            getParameterFromUrl(mUrl);
            String loadUrl = addParameter(mUrl);
            // Each call builds a fresh AgentWeb, so any earlier one is destroyed and removed first
            // to keep the container holding one web view.
            if (mOkWeb != null) {
                mOkWeb.destroy();
                mWebViewContainer.removeAllViews();
            }
            mOkWeb = AgentWeb.with(this)
                    .setAgentWebParent(mWebViewContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setWebChromeClient(new WebChromeClient())
                    .setWebViewClient(mWebViewClient)
                    .setReceivedTitleCallback(mTitleCallback)
                    .setSecurityType(AgentWeb.SecurityType.strict)
                    .createAgentWeb()
                    .ready()
                    .go(loadUrl);
            // The bridge is registered under the name MutualAppH5DTO, and it receives the activity
            // and the new AgentWeb.
            mOkWeb.getJsInterfaceHolder().addJavaObject("MutualAppH5DTO", new WebViewJsBridge(this, mOkWeb));
        }
    }

    /**
     * Only the appClose query value controls the close button: "appClose=1" shows it, while any
     * other value or a missing parameter hides it.
     */
    private void getParameterFromUrl(String url) {
        Uri mUri = Uri.parse(url);
        String appClose = mUri.getQueryParameter("appClose");
        if (null != appClose && TextUtils.equals(appClose, "1")) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
    }

    /**
     * Each addParam call takes the previous result, so token, locationId, customerPhone, imei and
     * car-vs are all added to the one URL in that order.
     */
    private String addParameter(String url) {
        String href = "";
        href = HttpUtils.addParam(url, "token", LoginManager.getToken());
        href = HttpUtils.addParam(href, "locationId", PaxApplication.preferences.getCityId());
        href = HttpUtils.addParam(href, "customerPhone", LoginManager.getPhone());
        href = HttpUtils.addParam(href, "imei", DeviceUtils.getImei(UserLevelWebViewActivity.this));
        href = HttpUtils.addParam(href, "car-vs", new PassengerConfig(this).getVersionName());
        return href;
    }

    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished page ends the loading state. The more button and its popup appear
            // only when the finished URL contains the member-level page name.
            mLoadingLayout.stopLoading();
            if (url.contains("huiyuandengji_master.jsp")) {
                mImgMore.setVisibility(View.VISIBLE);
            } else {
                mImgMore.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This older callback has no request to inspect, so it shows the error state for any
            // error it reports.
            mLoadingLayout.failedLoading();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors from subresources such as images or scripts are ignored, and only a failed
            // main page switches to the error state.
            if (!request.isForMainFrame()) {
                return;
            }
            mLoadingLayout.failedLoading();
        }
    };

    private ChromeClientCallbackManager.ReceivedTitleCallback mTitleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Empty titles are skipped, so the header keeps its previous text, first set in
            // initData.
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }
        }
    };

    /**
     * Called by the presenter once it has a URL, which replaces mUrl and reloads through
     * startLoadUrl.
     */
    @Override
    public void loadUrl(String url) {
        this.mUrl = url;
        startLoadUrl();
    }

    @Override
    public void setIsPageError(boolean isLoadPageFailure) {

    }

    @Override
    public void reShowUserLevel(String url, String detailUrl, String ruleUrl) {
        // Unlike loadUrl, this also refreshes the URLs that the popup entries open.
        this.mUrl = url;
        this.mDetailUrl = detailUrl;
        this.mRuleUrl = ruleUrl;
        startLoadUrl();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onStart() {
        super.onStart();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view exists only after a load, so cache clearing and teardown happen only when
        // one was created.
        if (mOkWeb != null) {
            mOkWeb.clearWebCache();
            mOkWeb.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key event first, for example to step back in its history, and the
        // activity's default handling runs only if AgentWeb leaves the event unconsumed.
        if (mOkWeb != null && mOkWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
