/*
 * Shows one taxi driver's car on the map and animates it between reported positions. loadMarker
 * fetches the car image through GlideHelper, falling back to a bundled taxi icon, and adds the
 * marker only when the bitmap arrives; until then the loading flag blocks position updates and
 * repeat loads. An updatePosition call that moves the car derives a heading from the previous and
 * new points. If the heading changed, it rotates the marker over 200 ms and then translates it to
 * the new point for the remaining time. detach tears the marker down and resets the tracked driver
 * and positions.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.marker.MarkerIconFactory;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiDriverLocationBean;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.map.impl.animate.RotateAnimation;
import com.xuhao.android.locationmap.map.impl.animate.TranslateAnimation;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkAnimation;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public class TaxiDriverMarker {

    /**
     * Notified with the new marker right after it is added to the map, before its clickable flag
     * is set; may be left null.
     */
    public MarkerCreatedListener markerListener;
    private IOkMarker mMarker;
    /**
     * Only location beans carrying this id move the marker; it stays 0 when the constructor gets
     * no bean, and returns to 0 after detach.
     */
    private int mDriverId = 0;
    private OkMapView mOkMapView;
    private IOkCtrl mOkCtrl;
    /**
     * Position and heading the marker is animating toward; also used as the initial position and
     * rotation when the marker is created.
     */
    private LngLat targetLngLat;
    private float targetRotate;
    /**
     * Previous target position, kept so computeBearing and the same-position check can compare it
     * against the new one.
     */
    private LngLat mLastLL;
    /**
     * Marker's actual rotation, read at the start of an update; the rotate animation starts from
     * it.
     */
    private float markerRotate;
    private String imageUrl;
    /**
     * Total animation time for the current update; the rotate step takes 200 ms of it before the
     * translate uses the rest.
     */
    private long mDuration;
    /**
     * True from the start of an image load until a marker is added or detach runs; while set,
     * updates and further loads are ignored.
     */
    private boolean loading;

    /**
     * Takes the starting id, position, heading and image URL from the bean; Float.parseFloat
     * throws if bearing is null or not numeric. With a null bean the id stays 0 and the target
     * position stays null.
     */
    public TaxiDriverMarker(OkMapView okMapView, TaxiDriverLocationBean locationBean) {
        mOkMapView = okMapView;
        mOkCtrl = mOkMapView.getMapController();
        if (locationBean != null) {
            mDriverId = locationBean.driverId;
            targetLngLat = toLngLat(locationBean);
            targetRotate = Float.parseFloat(locationBean.bearing);
            imageUrl = locationBean.imageUrl;
        }
    }

    /**
     * Ignored for another driver, before the marker exists, or while its image is loading. The
     * previous target becomes the start point, and the new heading is computed from that start to
     * the new point.
     */
    public void updatePosition(TaxiDriverLocationBean locationBean, final long duration) {
        if (locationBean != null && locationBean.driverId == mDriverId && !isLoading() && isMarkerShown()) {
            mLastLL = targetLngLat;
            markerRotate = mMarker.getRotate();
            targetLngLat = toLngLat(locationBean);
            targetRotate = computeBearing();
            mDuration = duration;
            // When the new point matches the previous one at precision 5, no animation runs, but
            // the target, heading and duration set above remain.
            if (targetLngLat.isSameLngLatInPrecision(mLastLL, 5)) {
                return;
            }
            // A heading change chains rotate and then translate through the rotate animation's end
            // callback; otherwise only the translate runs, with the full duration.
            if (targetRotate != markerRotate) {
                rotateMarker();
            } else {
                translateMarker();
            }
        }
    }


    /**
     * Turns the move from mLastLL to targetLngLat into a marker rotation: 360 minus the atan2
     * angle of the longitude and latitude deltas, in degrees. A move due north gives deltas (0,
     * positive), so atan2 is 0 and x is 360; a move due east gives 90 and x is 270. The loops then
     * keep x at most 360 and at most 180 above markerRotate, so with markerRotate 0 the northward
     * 360 becomes 0 and the marker does not spin a full turn.
     */
    private float computeBearing() {
        final double lat1 = mLastLL.mLatitude;
        final double lat2 = targetLngLat.mLatitude;
        final double lon1 = mLastLL.mLongitude;
        final double lon2 = targetLngLat.mLongitude;
        float x = 360.0f - (float) (Math.atan2(lon2 - lon1, lat2 - lat1) / Math.PI * 180.0);
        while (x > 360) {
            x -= 360.0f;
        }
        while (x - markerRotate > 180.0f) {
            x -= 360.0f;
        }
        return x;
    }

    /**
     * Animates from the marker's current rotation to the target over a fixed 200 ms; the end
     * callback sets the final rotation on the marker and starts the translate with the time left.
     */
    private void rotateMarker() {
        if (isMarkerShown() && targetRotate != markerRotate) {
            RotateAnimation rotateAnimation = new RotateAnimation(markerRotate, targetRotate);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(200);
            rotateAnimation.setListener(new IOkAnimation.AnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // For example, a 3000 ms update spends 200 ms rotating and leaves 2800 ms for
                    // the translate, so the whole move stays close to the requested duration.
                    mDuration -= 200;
                    mMarker.setRotate(targetRotate);
                    translateMarker();
                }
            });
            mMarker.setAnimation(rotateAnimation);
            mMarker.startAnimation();
        }
    }

    /**
     * Moves the marker to targetLngLat with a linear animation over mDuration; skipped when the
     * marker is gone or the point has not changed at precision 5.
     */
    private void translateMarker() {
        if (isMarkerShown() && !targetLngLat.isSameLngLatInPrecision(mLastLL, 5)) {
            TranslateAnimation translateAnimation = new TranslateAnimation(targetLngLat);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setDuration(mDuration);
            mMarker.setAnimation(translateAnimation);
            mMarker.startAnimation();
        }
    }

    /**
     * Loads with no shown-callback and leaves the marker non-clickable.
     */
    public void showMarker() {
        loadMarker(null, false);
    }

    /**
     * Starts one asynchronous image load, and the marker is added later in the Glide callback, so
     * callers that need it should pass a ShownListener. Skipped when a marker already exists, a
     * load is in progress, or the map view's activity is no longer alive.
     */
    public void loadMarker(final ShownListener listener, final boolean clickable){
        if (!isMarkerShown() && !isLoading()&&ActivityUtils.isActivityAlive(mOkMapView.getContext())) {
            loading = true;
            // The bundled taxi drawable serves as both placeholder and error image, and a failed
            // load still produces a marker through onLoadFailed.
            GlideHelper.with(mOkMapView.getContext()).asBitmap()
                    .placeholder(R.drawable.ic_car_taxi)
                    .load(imageUrl)
                    .error(R.drawable.ic_car_taxi)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // Both conditions are checked again when the bitmap arrives, so a load
                            // overtaken by detach or by an existing marker adds nothing.
                            if (!isMarkerShown() && isLoading()) {
                                // Icon scaled by 0.8 through MarkerIconFactory with a centred
                                // anchor; title and snippet are both "TaxiCarMarker" followed by
                                // the driver id, e.g. TaxiCarMarker42 for driver 42.
                                IOkMarkerOptions markerOptions = mOkCtrl.getMarkerOptions().position(targetLngLat)
                                        .rotate(targetRotate)
                                        .icon(MarkerIconFactory.createIcon(mOkMapView.getContext(), bitmap, 0.8f))
                                        .belowMaskLayer(true)
                                        .title("TaxiCarMarker" + mDriverId)
                                        .snippet("TaxiCarMarker" + mDriverId)
                                        .zIndex(100)
                                        .anchor(0.5f, 0.5f);
                                mMarker = mOkCtrl.addMarker(markerOptions);
                                if (markerListener != null) {
                                    markerListener.onMarkerCreated(mMarker);
                                }
                                mMarker.setClickable(clickable);
                                // Cleared only after the marker exists, so repeat loads stay
                                // blocked until then.
                                loading = false;
                                if (listener != null) {
                                    listener.onMarkerShown();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Decodes the bundled taxi drawable and reuses the success path, so
                            // the marker is still created with the default icon.
                            onResourceReady(BitmapFactory.decodeResource(mOkMapView.getContext().getResources(),
                                    R.drawable.ic_car_taxi), null);
                        }
                    });
        }
    }

    /**
     * Always clears the loading flag so a late bitmap is discarded; other state is cleared only
     * when a marker exists.
     */
    public void detach(){
        loading = false;
        if (isMarkerShown()){
            mMarker.hideInfoWindow();
            mMarker.setAnimation(null);
            mMarker.destroy();
            mMarker = null;
            // Resets the tracked driver and positions along with the marker, so this object no
            // longer follows any driver.
            mDriverId = 0;
            targetLngLat = null;
            mLastLL = null;
            markerRotate = 0;
            targetRotate = 0;
            imageUrl = "";
        }
    }

    /**
     * Closes only the info window; the marker stays on the map.
     */
    public void hidePop(){
        if (isMarkerShown()){
            mMarker.hideInfoWindow();
        }
    }

    // driverPoint is "longitude,latitude"
    private LngLat toLngLat(TaxiDriverLocationBean taxiDriverLocationBean) {
        // Needs at least two comma-separated numeric fields: fewer throws
        // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
        String[] latlng = taxiDriverLocationBean.driverPoint.split(",");
        return new LngLat(Double.parseDouble(latlng[1]),Double.parseDouble(latlng[0]));
    }

    public boolean isMarkerShown() {
        return mMarker!=null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setMarkerListener(MarkerCreatedListener markerListener) {
        this.markerListener = markerListener;
    }

    public interface MarkerCreatedListener{
        void onMarkerCreated(IOkMarker iOkMarker);
    }

    public interface ShownListener{
        void onMarkerShown();
    }
}
