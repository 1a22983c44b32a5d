/*
 * Shows a loading overlay for an address list in one of three states: a spinning progress image
 * while loading, a failure panel with a reload button, or hidden once done. Each state method
 * records the new status at once on the calling thread, then applies the matching view changes on
 * the UI thread through runCallBack. Views registered with addBindView are the content the overlay
 * stands in for: they stay hidden while loading or failed, and only stopLoading shows them again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 加载地址列表进度
 */

public class AddressLoadingLayout extends RelativeLayout {

    public static final int NOT_LOADED = 10000;
    public static final int LOADING = 10001;
    public static final int FAILED =  10002;

    /**
     * Volatile because state methods may write it from any thread and getStatus reads it, while
     * the matching view changes land later on the UI thread.
     */
    private volatile int mStatus = NOT_LOADED;

    private ImageView mProgressView;
    private LinearLayout mFailedView;
    private Button mReloadButton;

    /**
     * Holds the content views swapped with the overlay; entries are only ever added.
     */
    private ArrayList<View> mBindViewList = new ArrayList();

    public Animation mAnimation;

    public AddressLoadingLayout(Context context) {
        super(context);
    }

    public AddressLoadingLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up by id once inflation finishes, so the inflated layout must
        // provide these ids, and the getters return null before then.
        mProgressView = ((ImageView)findViewById(R.id.loading_progress));
        mFailedView = ((LinearLayout)findViewById(R.id.loading_failed));
        mReloadButton = (Button)findViewById(R.id.loading_reload);
    }

    public void addBindView(@NonNull View bindView) {
        mBindViewList.add(bindView);
        bindView.setVisibility(GONE);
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
        try {
            mStatus = LOADING;

            runCallBack(new Runnable() {
                @Override
                public void run() {
                    // Turns fully about the image's centre every 1000 ms at constant speed. A
                    // repeat count of -1 is Animation.INFINITE, so it spins until stopLoading
                    // cancels it.
                    mAnimation = new RotateAnimation(0.0F, 360.0F,
                            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    mAnimation.setDuration(1000L);
                    mAnimation.setInterpolator(new LinearInterpolator());
                    mAnimation.setRepeatCount(-1);
                    mProgressView.startAnimation(mAnimation);

                    setVisibility(VISIBLE);

                    // Glide loads the loading drawable into the same image view that carries the
                    // rotation, with disk caching of the decoded resource.
                    RequestOptions req = new RequestOptions();
                    req.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    GlideImageLoader.load(getContext(), Integer.valueOf(R.drawable.icon_address_loading), mProgressView, req);
                    mProgressView.setVisibility(VISIBLE);
                    mFailedView.setVisibility(GONE);
                    mReloadButton.setVisibility(GONE);
                    Iterator iterator = mBindViewList.iterator();
                    while(iterator.hasNext()) {
                        View bindView = (View)iterator.next();
                        bindView.setVisibility(GONE);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLoading() {
        mStatus = NOT_LOADED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                mProgressView.setVisibility(GONE);
                mFailedView.setVisibility(GONE);
                mReloadButton.setVisibility(GONE);
                // This is null only when no startLoading runnable has run yet.
                if (mAnimation != null) {
                    mAnimation.cancel();
                }
                Iterator iterator = mBindViewList.iterator();
                while(iterator.hasNext()) {
                    View bindView = (View)iterator.next();
                    bindView.setVisibility(VISIBLE);
                }

            }
        });
    }

    /**
     * Swaps the spinner for the failure panel, but touches neither the overlay's own visibility
     * nor the bound views.
     */
    public void failedLoading() {
        mStatus = FAILED;
        runCallBack(new Runnable() {
            @Override
            public void run() {
                mProgressView.setVisibility(GONE);
                mFailedView.setVisibility(VISIBLE);
                mReloadButton.setVisibility(VISIBLE);
            }
        });
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * From an Activity context, runOnUiThread runs the task at once when already on the UI thread
     * and posts it otherwise. Any other context falls back to View.post, which always queues the
     * task.
     */
    private void runCallBack(@NonNull Runnable runnable) {
        Context context = getContext();

        if(context instanceof Activity) {
            ((Activity)context).runOnUiThread(runnable);
        } else {
            post(runnable);
        }

    }
}
