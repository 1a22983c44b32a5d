/*
 * Shows a swipeable introduction of four full-screen images and sends the user to the main screen
 * from the last one. initData fills the image array and gives an inner PagerAdapter to the
 * ViewPager found in findViews, so it relies on that pager being set. The adapter builds each page
 * as an ImageView. Only the last page gets a throttled click handler that calls gotoMain, and a
 * back press on the last page does the same.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.AppInfoUtils;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GuideActivity extends BaseActivity {

    private int mImages[];
    private ViewPager mViewPager;

    /**
     * The URI travels as the intent data. FLAG_ACTIVITY_NEW_TASK is added only for non-Activity
     * contexts, because Android requires it when starting an activity from outside an activity.
     */
    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, GuideActivity.class);

        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void initData() {
        mImages = new int[]{R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3, R.drawable.splash_4};
        // The limit equals the page count (4), so the pager keeps every page alive. destroyItem is
        // then not reached while swiping, and the last page's click subscription is not created
        // again.
        mViewPager.setOffscreenPageLimit(mImages.length);
        MyPagerAdapter adpater = new MyPagerAdapter();
        mViewPager.setAdapter(adpater);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected boolean onBackPressedCall() {
        // Acts only on the last page: with 4 images, the current item must be 3. On earlier pages
        // the back press does nothing here.
        if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
            gotoMain();
        }
        return false;
    }

    /**
     * Saves the current version code, starts MainActivity, then asks LoginManager to redirect to
     * login only when no user is logged in.
     */
    private void gotoMain() {
        //记录当前版本号
        PaxApplication.preferences.setVersionCode(AppInfoUtils.getVersionCode(this));
        ActivityLauncher.start(this, MainActivity.class, true, null);
        if (!LoginManager.isLoggedIn()) {
            LoginManager.redirectToLoginIfNeeded(this);
        }
    }


    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Guards against the adapter being asked for its count before initData has filled the
            // array.
            return mImages != null ? mImages.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int picId = mImages[position];
            Context mContext = container.getContext();
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            imageView.setLayoutParams(params);
            imageView.setImageResource(picId);
            // throttleFirst keeps only the first tap in any one-second window, so a quick double
            // tap calls gotoMain once. addSubscribe registers the subscription with the activity.
            if (position == mImages.length - 1) {
                Subscription subscription = RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        gotoMain();
                    }
                });
                addSubscribe(subscription);
            } else {
                // Pages other than the last react to no clicks.
                imageView.setOnClickListener(null);
            }

            container.addView(imageView);
            // The ImageView itself is the page key, which is why isViewFromObject compares with
            // ==.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
