// Stand-in for AgentWeb (com.just.agentweb), not served: a real android.webkit.WebView put into
// the given parent, with an optional progress bar, extra request headers, JavaScript objects,
// calls into the page's JavaScript, back navigation and the web view itself (getWebCreator).
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb {

    /**
     * strict: JavaScript objects are added only where the page can reach nothing but their
     * annotated methods (always the case on the Android versions this runs on).
     */
    public enum SecurityType {
        default_check, strict
    }

    private final Activity mActivity;
    private final WebView mWebView;
    private final AgentWebSettings mAgentWebSettings;
    private final Map<String, String> mHeaders;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final JsEntraceAccess mJsEntraceAccess;
    private final IUrlLoader mUrlLoader;

    private AgentWeb(final AgentBuilder builder) {
        mActivity = builder.mActivity;
        mHeaders = builder.mHeaders;
        mWebView = new WebView(mActivity);
        mAgentWebSettings = builder.mAgentWebSettings != null ? builder.mAgentWebSettings : WebDefaultSettingsManager.getInstance();
        mAgentWebSettings.toSetting(mWebView);

        FrameLayout frame = new FrameLayout(mActivity);
        frame.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progressBar;
        if (builder.mUseIndicator) {
            progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.getProgressDrawable().setColorFilter(builder.mIndicatorColor, PorterDuff.Mode.SRC_IN);
            int height = (int) (2 * mActivity.getResources().getDisplayMetrics().density);
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            progressBar = null;
        }
        builder.mParent.addView(frame, builder.mLayoutParams);

        if (builder.mWebViewClient != null) {
            mWebView.setWebViewClient(builder.mWebViewClient);
        } else {
            mWebView.setWebViewClient(new WebViewClient());
        }
        final WebChromeClient client = builder.mWebChromeClient;
        final ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = builder.mReceivedTitleCallback;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                if (client != null) {
                    client.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (client != null) {
                    client.onReceivedTitle(view, title);
                }
                if (titleCallback != null) {
                    titleCallback.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (client != null) {
                    return client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        mJsInterfaceHolder = new JsInterfaceHolder();
        mJsEntraceAccess = new JsEntraceAccess();
        mUrlLoader = new IUrlLoader();
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWebSettings getAgentWebSettings() {
        return mAgentWebSettings;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public JsEntraceAccess getJsEntraceAccess() {
        return mJsEntraceAccess;
    }

    public IUrlLoader getLoader() {
        return mUrlLoader;
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView get() {
                return mWebView;
            }
        };
    }

    /**
     * Goes back one page in the web view's history; false when there is no page to go back to.
     */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The back key goes back a page when there is one; true when the key was used.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public AgentWeb clearWebCache() {
        mWebView.clearCache(true);
        return this;
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.stopLoading();
        mWebView.destroy();
    }

    private void load(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mHeaders.isEmpty()) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, mHeaders);
        }
    }

    /**
     * Adds objects the page's JavaScript can call, under a name.
     */
    public class JsInterfaceHolder {

        public JsInterfaceHolder addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
            return this;
        }
    }

    /**
     * Calls JavaScript functions of the page.
     */
    public class JsEntraceAccess {

        /**
         * Calls {@code method('param1','param2',...)} in the page.
         */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) {
                        js.append(',');
                    }
                    js.append('\'').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
                }
            }
            js.append(')');
            mWebView.evaluateJavascript(js.toString(), null);
        }
    }

    /**
     * Loads pages into the web view (with the extra headers).
     */
    public class IUrlLoader {

        public void loadUrl(String url) {
            load(url);
        }

        public void reload() {
            mWebView.reload();
        }
    }

    public static class AgentBuilder {

        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseIndicator;
        private int mIndicatorColor = Color.parseColor("#1aad19");
        private AgentWebSettings mAgentWebSettings;
        private final Map<String, String> mHeaders = new HashMap<>();
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private ChromeClientCallbackManager.ReceivedTitleCallback mReceivedTitleCallback;
        private SecurityType mSecurityType = SecurityType.default_check;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        /**
         * The view group the web view is added to, with these layout params.
         */
        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** A thin progress bar at the top while a page loads. */
        public AgentBuilder useDefaultIndicator() {
            mUseIndicator = true;
            return this;
        }

        public AgentBuilder defaultProgressBarColor() {
            mIndicatorColor = Color.parseColor("#1aad19");
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(AgentWebSettings settings) {
            mAgentWebSettings = settings;
            return this;
        }

        /** A header sent with every page loaded through this AgentWeb. */
        public AgentBuilder additionalHttpHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public AgentBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            mReceivedTitleCallback = callback;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            // Only stored: nothing in this stub reads the type, so addJavaObject adds every object
            // the same way under either type, whereas AgentWeb itself checks it when JavaScript
            // objects are added.
            mSecurityType = type;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /**
     * A built AgentWeb before its first page.
     */
    public static class PreAgentWeb {

        private final AgentWeb mAgentWeb;
        private boolean mReady;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            mReady = true;
            return this;
        }

        /**
         * Loads the url and returns the AgentWeb.
         */
        public AgentWeb go(String url) {
            if (!mReady) {
                ready();
            }
            mAgentWeb.load(url);
            return mAgentWeb;
        }
    }
}
