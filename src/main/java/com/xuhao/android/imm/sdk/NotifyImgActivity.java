/*
 * Shows one remote image under a toolbar title, both passed in through the launch bundle. start
 * packs the title and URL under the same keys that parseBundle reads back into fields. The base
 * activity's hooks then find the views, put the title text in place and load the URL into the
 * image view using Glide options built on first use. The toolbar's back view simply finishes the
 * activity.
 */
package com.xuhao.android.imm.sdk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.contract.PresenterContract;
import com.xuhao.android.imm.presenter.NotifyImgPresenter;
import com.xuhao.android.imm.utils.ImageLoader;
import com.xuhao.android.imm.utils.StatusBarUtils;

public class NotifyImgActivity extends BaseActivityWithUIStuff implements PresenterContract.ChatPresenter2{

    //intent data
    private static final String TITLE = "title";
    private static final String URL = "url";
    //data
    private String mTitle;
    private String mURL;
    private RequestOptions mNotifyOptions;
    //view
    private Toolbar mToolbar;
    private ImageView mToolbarBack;
    private TextView mToolbarTitle;
    private ImageView mNotifyImageView;
    //presenter
    private NotifyImgPresenter mPresenter;

    /**
     * The title and URL travel only in the bundle, so whatever is passed here is exactly what the
     * screen shows and loads.
     */
    public static void start(Context context, boolean isStartForResult, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        ActivityLauncher.startActivity(context, NotifyImgActivity.class, isStartForResult, bundle);
    }

    @Override
    protected void beforeContentViewLoaded() {
        super.beforeContentViewLoaded();
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_img_notify;
    }

    @Override
    protected void onContentViewLoaded() {
        initToolbar();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        // Blanks the toolbar's own title so the visible text comes only from the separate
        // toolbar_title view.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void findViews() {
        mToolbarBack = findViewById(R.id.toolbar_back);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mNotifyImageView = findViewById(R.id.notify_image_view);
        setToolbarTitle();
    }

    private void setToolbarTitle() {
        // If the bundle had no title, mTitle stays null and the TextView shows no text.
        mToolbarTitle.setText(mTitle);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // A null bundle leaves both fields null, so the title is empty and loadImg is handed a
        // null URL.
        if (bundle != null) {
            mTitle = bundle.getString(TITLE);
            mURL = bundle.getString(URL);
        }
    }

    @Override
    protected void initObjects() {
        mPresenter = new NotifyImgPresenter(this);
    }

    @Override
    protected void initData() {
        loadImg(mURL);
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

    public void loadImg(String url) {
        // Skips loading while the image view has not been found, which avoids a null view reaching
        // the loader.
        if (mNotifyImageView != null) ImageLoader.loadImage(getApplicationContext(), mNotifyImageView, getNotifyOptions(), url);
    }

    protected RequestOptions getNotifyOptions() {
        // Built once and cached: dontTransform leaves the image untransformed, the placeholder
        // shows while loading, and the error drawable replaces it if loading fails.
        if (mNotifyOptions == null) {
            mNotifyOptions = new RequestOptions()
                    .dontTransform()
                    .placeholder(R.drawable.im_transfer_progress_bg)
                    .error(R.drawable.im_load_failed);
        }
        return mNotifyOptions;
    }

}
