/*
 * Animates one driver's car marker on the map between position updates. attachMarker loads the car
 * image through Glide and adds the marker when the load finishes, falling back to a taxi icon if
 * it fails, and updatePosition is ignored until then. Each update saves the previous point and
 * angle and computes a heading from the move. If the car moved at 5-decimal precision, it either
 * rotates for a fixed 200 and then translates for the rest of the duration, or translates straight
 * away. detach destroys the marker and resets the state.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.marker.MarkerIconFactory;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.impl.animate.RotateAnimation;
import com.xuhao.android.locationmap.map.impl.animate.TranslateAnimation;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkAnimation;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

/**
 * 出租车动画（平移为主）
 */
public class CarMarkerAnimator {
    private OkMapView mOkMapView;
    private IOkMarker mMarker;
    private IOkCtrl mOkCtrl;
    private String mImageUrl;
    private OkLocationInfo.LngLat mLastLL;
    /**
     * mLastLL is the point before the latest update and mCurrentLL the latest one. Both are null
     * after detach.
     */
    private OkLocationInfo.LngLat mCurrentLL;
    /**
     * True from the start of an image load until the marker is added or detach runs.
     */
    private boolean mLoading;
    /**
     * Stays 0 when built with a null bean and after detach, and updates carrying any other driver
     * id are dropped.
     */
    private int mDriverId = 0;
    private float mLastRotate;
    private float mTargetRotate;
    /**
     * Total time for the next move. A rotation's 200 is deducted from it before the translation
     * starts.
     */
    private long mDuration;


    /**
     * A null carBean binds only the map and leaves position, heading, image and driver id unset.
     */
    public CarMarkerAnimator(OkMapView okMapView, TaxiCarBean carBean) {
        mOkMapView = okMapView;
        mOkCtrl = mOkMapView.getMapController();
        if (carBean == null) {
            return;
        }
        mDriverId = carBean.driverId;
        mCurrentLL = toLngLat(carBean);
        // The first heading comes from the bean's bearing, while later headings are computed from
        // the movement.
        mTargetRotate = carBean.bearing;
        mImageUrl = carBean.imageUrl;
    }

    public void updatePosition(TaxiCarBean carBean, long animDuration) {
        if (carBean == null) {
            return;
        }

        if (carBean.driverId != mDriverId) {
            return;
        }

        // Updates that arrive during the image load are dropped, not queued, so the marker first
        // appears at the constructor's position.
        if (isLoading()) {
            return;
        }

        if (!hasMarker()) {
            return;
        }

        // The previous point and angle must be saved before mCurrentLL is overwritten, because
        // computeBearing reads both.
        mLastLL = mCurrentLL;
        mLastRotate = mMarker.getRotate();
        mCurrentLL = toLngLat(carBean);
        mTargetRotate = computeBearing();
        mDuration = animDuration;

        // 精确到小数点后5位
        if (!mCurrentLL.isSameLngLatInPrecision(mLastLL, 5)) {
            // When the heading changed, the rotation runs first and its end callback starts the
            // translation; otherwise the translation starts at once.
            if (mTargetRotate != mLastRotate) {
                rotateMarker();
            } else {
                translateMarker();
            }
        }
    }

    private float computeBearing() {
        double curLat = mCurrentLL.mLatitude;
        double lastLat = mLastLL.mLatitude;
        double curLng = mCurrentLL.mLongitude;
        double lastLng = mLastLL.mLongitude;

        // Degrees from 360 minus the angle of the (dLng, dLat) step from north. Due north gives
        // 360, due east 270 and due south 180. Due west gives 450, which the loop below reduces to
        // 90.
        float rotate = 360F - (float) (Math.atan2(curLng - lastLng, curLat - lastLat) / Math.PI * 180D);

        while (rotate > 360) {
            rotate -= 360;
        }
        // Unwraps the angle toward mLastRotate so the turn takes the short way: with mLastRotate
        // 10 and rotate 350, one pass gives -10, a 20-degree turn instead of 340.
        if (rotate - mLastRotate > 180) {
            while (rotate - mLastRotate > 180) {
                rotate -= 360;
            }
        }

        return rotate;
    }

    private void rotateMarker() {
        if (!hasMarker()) {
            return;
        }
        if (mTargetRotate == mLastRotate) {
            return;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(mLastRotate, mTargetRotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The rotation always takes 200, and the end handler subtracts the same amount from
        // mDuration so the whole move keeps the requested total. For example, animDuration 1000
        // leaves 800 for the translation.
        rotateAnimation.setDuration(200);
        rotateAnimation.setListener(new IOkAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                mDuration -= 200;
                // Sets the end angle explicitly before translateMarker installs its own animation
                // on the marker.
                mMarker.setRotate(mTargetRotate);
                translateMarker();
            }
        });
        mMarker.setAnimation(rotateAnimation);
        mMarker.startAnimation();
    }


    private void translateMarker() {
        if (!hasMarker()) {
            return;
        }
        // Uses the same 5-decimal test as updatePosition, which matters when it is reached through
        // the rotation's end callback.
        if (mCurrentLL.isSameLngLatInPrecision(mLastLL, 5)) {
            return;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentLL);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(mDuration);
        mMarker.setAnimation(translateAnimation);
        mMarker.startAnimation();
    }

    public void attachMarkerWithoutListener() {
        attachMarker(null, false);
    }

    /**
     * Adds the marker at most once: it returns when a marker exists, a load is pending, or the
     * map's activity is no longer alive. clickable is applied to the new marker, and listener, if
     * non-null, is called once the marker is on the map.
     */
    public void attachMarker(final MarkerReadyListener listener, final boolean clickable) {
        if (hasMarker()) {
            return;
        }

        if (isLoading()) {
            return;
        }

        if (!ActivityUtils.isActivityAlive(mOkMapView.getContext())) {
            return;
        }

        // Set before the asynchronous load so that a second call made in the meantime returns
        // early.
        mLoading = true;
        GlideHelper.with(mOkMapView.getContext())
                .asBitmap()
                .load(mImageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // If detach ran during the load, mLoading is false and the bitmap is
                        // dropped without adding a marker.
                        if (!hasMarker() && isLoading()) {
                            // Title and snippet both carry the driver id, for example
                            // TaxiCarMarker42. The z-index of 100 is set in the options and again
                            // on the marker.
                            IOkMarkerOptions markerOptions = mOkCtrl.getMarkerOptions()
                                    .position(mCurrentLL)
                                    .rotate(mTargetRotate)
                                    .icon(MarkerIconFactory.createIcon(mOkMapView.getContext(), resource, 0.8f))
                                    .belowMaskLayer(true)
                                    .title("TaxiCarMarker" + mDriverId)
                                    .snippet("TaxiCarMarker" + mDriverId)
                                    .zIndex(100)
                                    .anchor(.5f, .5f);
                            mMarker = mOkCtrl.addMarker(markerOptions);
                            mMarker.zIndex(100);
                            mMarker.setClickable(clickable);
                            mLoading = false;
                            if (listener != null) {
                                listener.onMarkerReady();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Without its picture the car is shown with the taxi icon.
                        onResourceReady(BitmapFactory.decodeResource(mOkMapView.getContext().getResources(),
                                R.drawable.ic_car_taxi), null);
                    }
                });
    }

    /**
     * Only resets state when a marker exists; a detach during loading cancels the pending load.
     */
    public void detach() {
        mLoading = false;
        if (hasMarker()) {
            mMarker.setAnimation(null);
            mMarker.destroy();
            mMarker = null;
            // With the driver id reset to 0, later updatePosition calls for the old driver return
            // early.
            mDriverId = 0;
            mCurrentLL = null;
            mLastLL = null;
            mLastRotate = 0f;
            mTargetRotate = 0f;
            mImageUrl = "";
        }
    }

    private OkLocationInfo.LngLat toLngLat(TaxiCarBean carBean) {
        return new OkLocationInfo.LngLat(carBean.lon, carBean.lat);
    }

    public interface MarkerReadyListener {
        void onMarkerReady();
    }

    public boolean hasMarker() {
        return mMarker != null;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
