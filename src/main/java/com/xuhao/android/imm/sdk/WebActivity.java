/*
 * Screen that loads a web page from a title and URL passed in its launch bundle, with a back
 * button in the toolbar. start packs both values into a bundle, and parseBundle copies them into
 * fields. findViews and initData then read those fields, so they rely on parseBundle having run
 * first. Back steps through the page history before it closes the screen.
 */
package com.xuhao.android.imm.sdk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.imm.R;
import com.xuhao.android.imm.utils.StatusBarUtils;

/**
 * Shows the page a system message links to (jump url of type "html"), with its title.
 */
public class WebActivity extends BaseActivityWithUIStuff {

    private static final String TITLE = "title";
    private static final String URL = "url";

    private String mTitle;
    private String mURL;
    private TextView mToolbarTitle;
    private View mToolbarBack;
    private WebView mWebView;

    /**
     * isStartForResult is passed straight to ActivityLauncher; a null url leaves the page blank
     * because initData skips loading.
     */
    public static void start(Context context, boolean isStartForResult, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        ActivityLauncher.startActivity(context, WebActivity.class, isStartForResult, bundle);
    }

    @Override
    protected void beforeContentViewLoaded() {
        super.beforeContentViewLoaded();
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_web;
    }

    @Override
    protected void onContentViewLoaded() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Cleared so the action bar shows no title of its own; the title goes into toolbar_title
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mTitle = bundle.getString(TITLE);
            mURL = bundle.getString(URL);
        }
    }

    @Override
    protected void findViews() {
        mToolbarBack = findViewById(R.id.toolbar_back);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mWebView = findViewById(R.id.web_view);
        // mTitle is still null here if no bundle arrived, which leaves the title text empty.
        mToolbarTitle.setText(mTitle);
    }

    @Override
    protected void initObjects() {
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        if (mURL != null) {
            mWebView.loadUrl(mURL);
        }
    }

    @Override
    protected void setListener() {
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and only from the first page does it close the
        // screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
