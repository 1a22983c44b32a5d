/*
 * Shows a loading indicator, a failure panel with a reload button, or the caller's content, and
 * switches between them through three state methods. Content views registered through addBindView
 * are hidden while loading and shown again when loading stops. Each state method records the new
 * status at once on the calling thread, then applies the visibility changes on the UI thread.
 * Because of that, getStatus can report a state before the screen shows it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class LoadingLayout extends RelativeLayout {
    private ImageView mProgressView;
    private LinearLayout mFailedView;
    private Button mReloadButton;

    public static final int NOT_LOADED = 10000;
    public static final int LOADING = 10001;
    public static final int FAILED = 10002;
    /**
     * Written by the state methods on whatever thread calls them. Volatile makes the latest write
     * visible to getStatus on other threads.
     */
    private volatile int mStatus = NOT_LOADED;

    private ArrayList<View> mBindViewList = new ArrayList<View>();

    public LoadingLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three views are looked up by id among children inflated from XML. startLoading and
        // the other state methods therefore need this layout to come from a layout file that
        // contains them.
        mProgressView = (ImageView) findViewById(R.id.loading_progress);
        mFailedView = (LinearLayout) findViewById(R.id.loading_failed);
        mReloadButton = (Button) findViewById(R.id.loading_reload);
    }

    public void addBindView(@NonNull View view) {
        mBindViewList.add(view);
        // Hidden at once on the calling thread. It becomes visible again only through stopLoading.
        view.setVisibility(GONE);
    }

    public ImageView getProgressView() {
        return mProgressView;
    }

    public LinearLayout getFailedView() {
        return mFailedView;
    }

    public Button getReloadButton() {
        return mReloadButton;
    }

    public void startLoading() {
        mStatus = LOADING;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                LoadingLayout.this.setVisibility(VISIBLE);
                // Loads the loading_car_img drawable as an animated GIF into the progress view and
                // caches the decoded resource on disk.
                GlideHelper.with(getContext()).asGif().load(Integer.valueOf(R.drawable.loading_car_img)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mProgressView);
                mProgressView.setVisibility(View.VISIBLE);
                mFailedView.setVisibility(GONE);
                mReloadButton.setVisibility(GONE);
                for (View view : mBindViewList) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    public void stopLoading() {
        mStatus = NOT_LOADED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                LoadingLayout.this.setVisibility(GONE);
                mProgressView.setVisibility(View.GONE);
                mFailedView.setVisibility(GONE);
                mReloadButton.setVisibility(GONE);
                for (View view : mBindViewList) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void failedLoading() {
        mStatus = FAILED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                // Leaves this layout visible and the bound views hidden, as startLoading left
                // them, so the failure panel replaces only the progress view.
                mProgressView.setVisibility(View.GONE);
                mFailedView.setVisibility(View.VISIBLE);
                mReloadButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public int getStatus() {
        return mStatus;
    }

    // Runs on the UI thread, through the Activity when there is one
    private void runCallBack(@NonNull Runnable runnable) {
        Context context = getContext();
        if(context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        }
        else{
            post(runnable);
        }
    }
}
