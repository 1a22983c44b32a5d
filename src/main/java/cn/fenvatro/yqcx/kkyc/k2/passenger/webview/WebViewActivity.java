/*
 * Shows an in-app web page inside an AgentWeb view, with a title bar, close and right-hand
 * buttons, a loading or failure layout, sharing, and photo upload. The static start overloads pack
 * a Bundle under the keys "url", "type", "defaulttitle", "rightUrl", "rightTitle", "blackfinish"
 * and "isShowTitle". parseBundle reads these back, and initData starts the spinner and calls
 * loadData, which either loads the url or asks WebViewPresenter to supply one for the type. The
 * presenter is handed this view, whose loadUrl accepts a url. startLoadUrl decorates the url with
 * session and device query parameters and reads page flags from its query. It builds the AgentWeb
 * once and reuses it for later loads. File-chooser requests from the page go through a camera
 * permission check and a picture dialog; the results come back through onActivityResult into
 * PickPhotoUtil's static callbacks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.AppConstants;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.EventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.FileUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.PickPhotoUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.presenter.WebViewPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.share.ShareManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.KeyboardUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.utils.HttpUtils;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebDefaultSettingsManager;
import com.just.agentweb.AgentWebSettings;
import com.just.agentweb.ChromeClientCallbackManager;
import com.tencent.bugly.Bugly;
import com.xuhao.android.libshare.shareData.BaseShareParam;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;

import java.io.File;

public class WebViewActivity extends BaseActivity implements WebViewContract.PageView, ShareManager.ShareCallback {
    /**
     * Values passed under the "type" key when no url is given; loadData maps each one to a
     * presenter call, and -1 means no type was passed.
     */
    public static final int RP_DRIVER_OPTIONS = 6;
    public static final int USER_FAQ = 5;
    public static final int USER_OPTIONS_TWO = 4;
    public static final int USER_OPTIONS_ONE = 3;
    public static final int USER_PROVISIONS = 2;
    public static final int USER_LEVEL_RULE = 1;
    public static final int SERVICE_ONLINE = 0;
    protected String mUrl;
    /**
     * Set to -1 by parseBundle when the bundle has no "type" entry, so loadData then does nothing.
     */
    protected int mTYpe;
    protected String mTitle;
    private ShareManager mShare;
    /**
     * parseBundle overwrites these with the bundle values, which are null when the keys are
     * absent, so the empty-string start only survives a null bundle.
     */
    public String mRightUrl = "";
    public String mRightTitle = "";
    private ShareParamWebPage mShareParam;
    private String mDescribe;
    /**
     * The url as it was before startLoadUrl appended token and device parameters; it is used for
     * sharing and for reloading in reShowUserLevel.
     */
    private String mShareUrl;
    private LinearLayout mLinearLayout;
    private LoadingLayout mLoadingLayout;
    private TextView mTvTitle;
    private ImageView mClose;
    private RelativeLayout mRlWebLoadFailed;
    private TextView mBtnRight;
    /**
     * When true, the back button closes the screen at once instead of stepping back through the
     * page history.
     */
    private boolean mBackFinish;
    private LinearLayout mBack;
    private Button mBtnLoadFailed;
    private RelativeLayout mRlWebTitle;
    /**
     * Defaults to true from the bundle; false hides the whole title bar in initData.
     */
    private boolean isShowTitle;
    private LinearLayout mLlWebView;

    private WebViewPresenter mWebViewPresenter;
    private AgentWeb mOkWeb;

    public static void start(Context context, String url, boolean finishCurrent) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle);
    }

    /**
     * Same as the url-only start, but launched with a request code so the caller gets a result
     * when this screen finishes.
     */
    public static void startForResult(Context context, String url, boolean finishCurrent, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle, requestCode);
    }

    /**
     * Supplies a label and target for the right-hand button; startLoadUrl shows it only when both
     * are non-empty and the page does not ask for a share button.
     */
    public static void start(Context context, boolean finishCurrent, String url, String rightUrl, String rightTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("rightUrl", rightUrl);
        bundle.putString("rightTitle", rightTitle);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle);

    }

    /**
     * Sets "blackfinish", which the back button reads to close immediately.
     */
    public static void start(Context context, String url, boolean finishCurrent, boolean blackfinish) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("blackfinish", blackfinish);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle);
    }

    /**
     * Passes no url, so loadData has the presenter fetch the url for this type.
     */
    public static void start(Context context, int type, boolean finishCurrent) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle);
    }

    public static void start(Context context, String url, String defaultTitle, boolean finishCurrent) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("defaulttitle", defaultTitle);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle);
    }

    public static void start(Context context, String url, String defaultTitle, int type, boolean finishCurrent) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("defaulttitle", defaultTitle);
        bundle.putInt("type", type);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle);

    }

    /**
     * Passing false hides the title bar for pages that draw their own header.
     */
    public static void start(Context context, boolean isShowTitle, String url, boolean finishCurrent) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isShowTitle", isShowTitle);
        ActivityLauncher.launch(context, WebViewActivity.class, finishCurrent, bundle);
    }


    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void findViews() {
        mLinearLayout = (LinearLayout) findViewById(R.id.container);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTvTitle = (TextView) findViewById(R.id.web_head_title);
        mBack = (LinearLayout) findViewById(R.id.web_btn_back);
        mClose = (ImageView) findViewById(R.id.web_img_close);
        mBtnRight = (TextView) findViewById(R.id.web_btn_right);
        mRlWebTitle = (RelativeLayout) findViewById(R.id.web_title_rl);
        mLlWebView = (LinearLayout) findViewById(R.id.web_webview);
        mRlWebLoadFailed = (RelativeLayout) findViewById(R.id.web_load_failed);
        mBtnLoadFailed = (Button) findViewById(R.id.web_load_failed_btn);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // Reads every launch key in one pass; keys that are missing fall back to null, -1, false
        // or true as given per key.
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mTYpe = bundle.getInt("type", -1);
            mRightUrl = bundle.getString("rightUrl");
            mRightTitle = bundle.getString("rightTitle");
            mTitle = bundle.getString("defaulttitle");
            mBackFinish = bundle.getBoolean("blackfinish", false);
            isShowTitle = bundle.getBoolean("isShowTitle", true);
        }
    }

    @Override
    protected void initObjects() {
        mWebViewPresenter = new WebViewPresenter(this);
    }

    @Override
    protected void initData() {
        // The default title shows until the page supplies one; startLoadUrl later replaces mTitle
        // with the url's "title" query value, or null when there is none.
        if (mTitle != null) {
            mTvTitle.setText(mTitle);
        }

        // The spinner starts here and is stopped by startLoadUrl or onPageStarted, or switched to
        // failure when there is no url; with type -1 and no url it keeps spinning.
        mLoadingLayout.startLoading();
        if (!isShowTitle) {
            mRlWebTitle.setVisibility(View.GONE);
        }
        loadData();
    }

    @Override
    protected void setListener() {

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads through the existing AgentWeb, which exists only after startLoadUrl has
                // built it.
                mOkWeb.getLoader().reload();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getContext());
                // When mBackFinish is false, mOkWeb.back() returns false once there is no history
                // left, and only then is the screen finished; if the web view was never built, the
                // tap does nothing.
                if (mBackFinish) {
                    finish();
                } else {
                    if (mOkWeb != null && !mOkWeb.back()) {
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

        mBtnLoadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new web screen only when the right label equals the gift-card string and
                // a url exists; every other visible label shares the page. The share uses
                // mShareUrl, so the token and phone parameters are not part of the shared link.
                if (TextUtils.equals(mRightTitle, getString(R.string.my_account_gift_card)) && !TextUtils.isEmpty(mRightUrl)) {
                    WebViewActivity.start(getContext(), mRightUrl, false);
                } else {
                    share(mTitle, mDescribe, mShareUrl, null);
                }
            }
        });
    }

    /**
     * A url always takes priority over a type; an unknown type value falls through the switch and
     * loads nothing.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(mUrl)) {
            startLoadUrl();
            return;
        } else if (mTYpe == -1) {
            return;
        }
        switch (mTYpe) {
            case SERVICE_ONLINE:
                mWebViewPresenter.getServiceOnlineUrlAdd();
                break;
            case USER_LEVEL_RULE:
                mWebViewPresenter.getPageUserLevelRules();
                break;
            case USER_PROVISIONS:
                mWebViewPresenter.getUserProvisions();
                break;
            case USER_OPTIONS_ONE:
                mWebViewPresenter.getOptionsOne();
                break;
            case USER_OPTIONS_TWO:
                mWebViewPresenter.getOptionsTwo();
                break;
            case USER_FAQ:
                mWebViewPresenter.getFAQ();
                break;
            case RP_DRIVER_OPTIONS:
                mWebViewPresenter.getRpDriverOptions();
                break;
        }
    }

    /**
     * Turns mUrl into the final request and loads it; both loadUrl and reShowUserLevel set mUrl
     * and then call this.
     */
    protected void startLoadUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            // An empty url shows the failure state of the loading layout rather than loading a
            // blank page.
            mLoadingLayout.failedLoading();
            return;
        }
        mLoadingLayout.stopLoading();
        // The plain url is saved before decoration, so sharing and reShowUserLevel start again
        // from the undecorated form instead of stacking parameters twice.
        mShareUrl = mUrl;
        // Each addParam adds one query pair; for example, a url whose query holds only title=Help
        // ends up also carrying token, locationId, customerPhone, imei and car-vs, read fresh from
        // login, preferences and device.
        mUrl = HttpUtils.addParam(mUrl, "token", LoginManager.getToken());
        mUrl = HttpUtils.addParam(mUrl, "locationId", PaxApplication.preferences.getCityId());
        mUrl = HttpUtils.addParam(mUrl, "customerPhone", LoginManager.getPhone());
        mUrl = HttpUtils.addParam(mUrl, "imei", DeviceUtils.getImei(this));
        mUrl = HttpUtils.addParam(mUrl, "car-vs", new PassengerConfig(this).getVersionName());
        Uri uri = Uri.parse(mUrl);
        // A page flagged jumpOut=1 is handed, with its parameters, to EventReporter.openExternal
        // and is not loaded here; the spinner was already stopped above.
        if (TextUtils.equals("1", uri.getQueryParameter("jumpOut"))) {
            EventReporter.openExternal(this, mUrl);
            return;
        }
        // The page describes itself through its query: title and desc feed the share sheet,
        // appClose=1 shows the close icon, and appShareType=1 turns the right button into a share
        // button. That flag wins over a right title and url supplied at launch.
        mTitle = uri.getQueryParameter("title");
        mDescribe = uri.getQueryParameter("desc");
        String appClose = uri.getQueryParameter("appClose");
        String appShareType = uri.getQueryParameter("appShareType");
        if (appShareType != null && TextUtils.equals(appShareType, "1")) {
            mBtnRight.setText(R.string.common_web_share);
            mBtnRight.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(mRightTitle) && !TextUtils.isEmpty(mRightUrl)) {
                mBtnRight.setText(mRightTitle);
                mBtnRight.setVisibility(View.VISIBLE);
            } else {
                mBtnRight.setVisibility(View.GONE);
            }
        }

        if (appClose != null && TextUtils.equals(appClose, "1")) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }

        String s = ActivityUtils.getVersionName(this);
        String appChannel = Bugly.getAppChannel();
        // On later loads the existing AgentWeb is reused, so its clients, headers, settings and JS
        // bridge, set up when it was first built, still apply.
        if (mOkWeb != null) {
            ActivityUtils.prepareUrl(mUrl, this);
            mOkWeb.getLoader().loadUrl(mUrl);
            return;
        }
        // The first load builds the web view to fill mLinearLayout (-1 is match_parent for both
        // sizes). It attaches the device and version headers, the page and chrome clients, and the
        // title callback.
        AgentWeb.PreAgentWeb i = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setAgentWebWebSettings(WebDefaultSettingsManager.getInstance())
                .additionalHttpHeader("car-mi", PaxApplication.preferences.getImei())
                .additionalHttpHeader("car-pf", "ANDROID")
                .additionalHttpHeader("car-vs", s)
                .additionalHttpHeader("car-mv", DeviceUtils.getPhoneModel())
                .additionalHttpHeader("car-sv", DeviceUtils.getSystemVersion())
                .additionalHttpHeader("car-ps", appChannel)
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(new MyWebChromeClient(new PickPhotoUtil(this)))
                .setReceivedTitleCallback(mCallback)
                .setSecurityType(AgentWeb.SecurityType.strict)
                .createAgentWeb()
                .ready();
        // ActivityUtils.prepareUrl runs before navigation on both the first-build and the reuse
        // paths.
        ActivityUtils.prepareUrl(mUrl, this);
        mOkWeb = i.go(mUrl);
        // The settings are changed after go() has started the first load; because this block runs
        // only when the view is built, the "; SQYC" suffix is added to the user agent once.
        AgentWebSettings agentWebSettings = mOkWeb.getAgentWebSettings();
        if (agentWebSettings != null && agentWebSettings.getWebSettings() != null) {
            WebSettings settings = agentWebSettings.getWebSettings();

            if (settings != null) {
                settings.setUseWideViewPort(true);
                settings.setSupportZoom(true);
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setUserAgentString(settings.getUserAgentString() + "; SQYC");
            }
        }
        // Page scripts reach WebViewJsBridge under the name MutualAppH5DTO; it is registered only
        // when the view is first built.
        mOkWeb.getJsInterfaceHolder().addJavaObject("MutualAppH5DTO", new WebViewJsBridge(this, mOkWeb));
    }

    @Override
    public void loadUrl(String url) {
        mUrl = url;
        startLoadUrl();
    }

    @Override
    public void setIsPageError(boolean flag) {
        mIsPageErrored = flag;
    }

    @Override
    public void reShowUserLevel(String token, String locationId, String customerPhone) {
        mUrl = mShareUrl;
        startLoadUrl();
    }

    /**
     * Every chooser entry point stores the WebView's callback in PickPhotoUtil's static fields,
     * where pickPhotoResult and takePhotoResult later answer it.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private PickPhotoUtil pickPhotoUtil;

        public MyWebChromeClient(PickPhotoUtil pickPhotoUtil) {
            this.pickPhotoUtil = pickPhotoUtil;
        }

        /**
         * Returning true means this client now owns filePathCallback and must answer it; the
         * result handlers below do so, and answer null on cancel.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            useCamera(pickPhotoUtil);
            PickPhotoUtil.filePathCallback = filePathCallback;
            return true;
        }

        /**
         * This one-argument form opens the chooser directly with no camera permission step, unlike
         * the other forms, which go through useCamera.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            pickPhotoUtil.openChooser();
            PickPhotoUtil.uploadMessage = uploadMsg;
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            useCamera(pickPhotoUtil);
            PickPhotoUtil.uploadMessage = uploadMsg;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            useCamera(pickPhotoUtil);
            PickPhotoUtil.uploadMessage = uploadMsg;
        }
    }

    /**
     * Titles from AgentWeb's title callback count as coming from the web view, so they replace the
     * title bar text even when a default title exists.
     */
    protected ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            onReceivedWebTitle(title, true);
        }

    };

    /**
     * Rules: nothing changes while the page is in error, and empty titles are ignored. A title
     * read at page finish is used only when mTitle is empty. For example, with title=Help in the
     * url, a finished page titled Doc leaves Help showing, while the title callback would still
     * set Doc.
     */
    protected void onReceivedWebTitle(String title, boolean isFromWebView) {
        if (mIsPageErrored) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            if (isFromWebView) {
                mTvTitle.setText(title);
            } else {
                if (TextUtils.isEmpty(mTitle)) {
                    mTvTitle.setText(title);
                }
            }
        }
    }

    private boolean mIsPageFinished;
    /**
     * Set by the presenter and cleared at page start; while true, onReceivedWebTitle ignores every
     * title.
     */
    private boolean mIsPageErrored;

    /**
     * Page client: a new page stops the spinner and clears the error flag, and main-frame errors
     * switch the loading layout to its failure view, whose reload button calls reload().
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLoadingLayout.stopLoading();
            mIsPageErrored = false;
            mIsPageFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mIsPageFinished = true;
            String title = view.getTitle();
            if (title != null) {
                onReceivedWebTitle(title, false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The older error callback has no request details, so any error it reports shows the
            // failure view and hides the separate failed layout.
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadingLayout.failedLoading();
            mRlWebLoadFailed.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors for images, scripts and other sub-resources are ignored so that a broken
            // asset does not replace a page that has loaded.
            if (!request.isForMainFrame()) {
                return;
            }
            mLoadingLayout.failedLoading();
            mRlWebLoadFailed.setVisibility(View.GONE);
        }
    };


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
        // The web view is cleared and destroyed after super, then set to null, so later back taps
        // or key events see no view and fall through.
        super.onDestroy();
        if (mOkWeb != null) {
            mOkWeb.clearWebCache();
            mOkWeb.destroy();
            mOkWeb = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets each key first, for example to step back through history; the activity's
        // default handling runs only when there is no view or AgentWeb does not use the key.
        return mOkWeb != null && mOkWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    /**
     * The ShareManager is created on first use with this activity as both context and callback;
     * the parameters are stored for getShareContent to return when the sheet asks.
     */
    public void share(String shareTitle, String des, String url, String thumb) {
        if (mShare == null) {
            mShare = ShareManager.create(this, this);
        }
        mShareParam = new ShareParamWebPage(shareTitle, des, url);
        String mshareImage = thumb;
        // A missing or empty thumb falls back to a fixed default image url.
        if (TextUtils.isEmpty(thumb)) {
            mshareImage = "https://cdn.example/statics/touch/html5/images/share1.png";
        }
        mShareParam.setThumb(new ShareImage(mshareImage));
        mShare.showBottomDialog(0);    //调用分享SDK的jar包方法，展示底部弹窗
    }

    @Override
    public BaseShareParam getShareContent(int platform, ShareManager shareManager) {
        return mShareParam;
    }

    /**
     * 分享完成后的回调
     */
    @Override
    public void onComplete(int platform, int action) {
        // 200 and 202 show a success or failure toast. -234 shows a dialog saying the app is not
        // installed: QQ for platforms 0 and 1, WeChat for 2 and 3. Other platforms keep the "-1"
        // sentinel, and no dialog appears.
        switch (action) {
            case 200: {
                showToast(R.string.share_success);
                break;
            }
            case 202: {
                showToast(R.string.share_failure);
                break;
            }
            case -234: {
                String msg = "-1";
                switch (platform) {
                    case 0: {
                        msg = getString(R.string.share_QQ_not_install);
                        break;
                    }
                    case 1: {
                        msg = getString(R.string.share_QQ_not_install);
                        break;
                    }
                    case 2: {
                        msg = getString(R.string.share_WX_not_install);
                        break;
                    }
                    case 3: {
                        msg = getString(R.string.share_WX_not_install);
                        break;
                    }
                    default: {
                    }
                }
                if (!"-1".equals(msg)) {
                    DialogHelper.showSimpleDialogRes(getContext(), msg, R.string.app_know, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            }
            default: {
            }
        }
    }

    public void showToast(int msgId) {
        // -1 is treated as "no message" and shows no toast.
        if (msgId == -1) return;
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean success) {
        // 272 is handled as a camera capture; 273 and 274 are both handled as picked content.
        // super is always called afterwards, whatever the code.
        switch (requestCode) {
            case 272:
                takePhotoResult(resultCode);
                break;
            case 273:
                pickPhotoResult(resultCode, data);
                break;
            case 274:
                pickPhotoResult(resultCode, data);
                break;
        }
        return super.onActivityResult(requestCode, resultCode, data, success);
    }

    /**
     * The array callback from onShowFileChooser takes precedence over the single-Uri one. A
     * cancelled result or missing data answers null and clears the callback so the page can ask
     * again.
     */
    private void pickPhotoResult(int resultCode, Intent data) {
        if (PickPhotoUtil.filePathCallback != null) {
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                // The picked content Uri is resolved by FileUtils.getFilePath to a path and handed
                // back to the page as a file Uri.
                String imagePath = FileUtils.getFilePath(this, result);
                Uri uri = Uri.fromFile(new File(imagePath));
                PickPhotoUtil.filePathCallback.onReceiveValue(new Uri[]{uri});
                PickPhotoUtil.cameraImagePath = imagePath;
                Logger.d("onActivityResult: " + imagePath);
            } else {
                PickPhotoUtil.filePathCallback.onReceiveValue(null);
                PickPhotoUtil.filePathCallback = null;
            }
        } else if (PickPhotoUtil.uploadMessage != null) {
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result != null) {
                String imagePath = FileUtils.getFilePath(this, result);
                Uri uri = Uri.fromFile(new File(imagePath));
                PickPhotoUtil.uploadMessage.onReceiveValue(uri);
                Logger.d("onActivityResult: " + imagePath);
            } else {
                PickPhotoUtil.uploadMessage.onReceiveValue(null);
                PickPhotoUtil.uploadMessage = null;
            }
        }
    }

    private void takePhotoResult(int resultCode) {
        if (PickPhotoUtil.filePathCallback != null) {
            if (resultCode == RESULT_OK) {
                // A camera result carries no data, so the image is read from
                // PickPhotoUtil.cameraImagePath.
                String imagePath = PickPhotoUtil.cameraImagePath;
                Uri uri = Uri.fromFile(new File(imagePath));
                PickPhotoUtil.filePathCallback.onReceiveValue(new Uri[]{uri});
                Logger.d("onActivityResult: " + imagePath);
            } else {
                PickPhotoUtil.filePathCallback.onReceiveValue(null);
                PickPhotoUtil.filePathCallback = null;
            }
        } else if (PickPhotoUtil.uploadMessage != null) {
            if (resultCode == RESULT_OK) {
                String imagePath = PickPhotoUtil.cameraImagePath;
                Uri uri = Uri.fromFile(new File(imagePath));
                PickPhotoUtil.uploadMessage.onReceiveValue(uri);
                Logger.d("onActivityResult: " + imagePath);
            } else {
                PickPhotoUtil.uploadMessage.onReceiveValue(null);
                PickPhotoUtil.uploadMessage = null;
            }
        }
    }

    /**
     * Requests the AppConstants.PERMISSIONS_CAMERA permissions. The library's pre-grant hook shows
     * the explanation dialog, a grant opens the picture options, and a refusal cancels the pending
     * chooser.
     */
    private void useCamera(final PickPhotoUtil pickPhotoUtil) {
        requestPermission(new PermissionCallback() {

            @Override
            public void onBeforeGranted(boolean deny, PermissionRequest permissionRequest, String... permissions) {
                showDialog(pickPhotoUtil, permissionRequest);
            }

            @Override
            public void onGranted(@Nullable String... permissions) {
                PermissionCallback.super.onGranted(permissions);
                showOptions(pickPhotoUtil);
            }

            @Override
            public void onRefuse(@Nullable String... permissions) {
                pickPhotoUtil.cancel();
            }
        }, AppConstants.PERMISSIONS_CAMERA);
    }

    /**
     * Only the confirm button continues the permission request. It removes the dismiss listener
     * first, so its own dismiss does not cancel. Any other dismissal, from the negative button or
     * an outside touch, runs pickPhotoUtil.cancel().
     */
    private void showDialog(final PickPhotoUtil pickPhotoUtil, final PermissionRequest permissionRequest) {
        String message = ResourceUtils.getString(R.string.picture_security_alert_message);
        SYDialog dialog = new SYDialog.SYDialogBuilder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.credit_security_alert_title)
                .setLayoutType(1)
                .setMessage(message)
                .addAction(R.string.credit_security_alert_negative_btn, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, R.string.credit_txt_sure, 2, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        permissionRequest.proceed();
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pickPhotoUtil.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Built once and reused; its listener keeps the PickPhotoUtil from the first showOptions call.
     */
    private SelectPictureDialog mSheetDialog;

    public void showOptions(final PickPhotoUtil pickPhotoUtil) {
        if (mSheetDialog == null) {
            mSheetDialog = new SelectPictureDialog();
            mSheetDialog.setSelectListener(new SelectPictureDialog.OnSelectListener() {
                @Override
                public void onSelect(View v, int position) {
                    // Position 0 takes a photo, 1 picks from the gallery, and 2 cancels the
                    // pending chooser; other positions do nothing.
                    if (position == 0) {
                        pickPhotoUtil.takePhoto();
                    } else if (position == 1) {
                        pickPhotoUtil.pickFromGallery();
                    } else if (position == 2) {
                        pickPhotoUtil.cancel();
                    }
                }
            });
        }
        // The showing check keeps a second request from adding the same dialog fragment twice.
        if (!mSheetDialog.isShowing()) {
            mSheetDialog.show(getSupportFragmentManager(), "selectDialog");
        }
    }
}
