/*
 * Keeps one driver's car icon on the map and animates it toward each newly reported position. The
 * constructor records the driver id, target position and bearing, and addMarker loads the car
 * bitmap asynchronously before placing the marker. Until the marker exists, update ignores all
 * data. Each accepted update moves the old target into mLastLL and derives a heading from the two
 * points. It then runs a 200 ms rotation whose end callback starts the translation with the
 * remaining time, or it translates directly when the heading is unchanged; detach removes the
 * marker and clears the state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.marker.MarkerIconFactory;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;
import com.xuhao.android.locationmap.map.impl.animate.RotateAnimation;
import com.xuhao.android.locationmap.map.impl.animate.TranslateAnimation;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkAnimation;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public class CarMarker
{
    private OkMapView mOkMapView;
    private IOkCtrl   mOkCtrl;

    //数据部分
    private int             mDriverId = 0;      //司机ID
    private String          mImageUrl;          //图片URL
    private LngLat          mTargetLL;          //目标经纬度
    private LngLat          mLastLL;            //上次经纬度
    private float           mTargetRotate;      //目标方向
    private float           mMarkerRotate;      //Marker方向
    /**
     * Total time for this update's animation; the rotation's end callback deducts its 200 ms
     * before translateMarker uses what is left.
     */
    private long            mDuration;          //本次动画时间

    //UI部分
    private IOkMarker          mMarker;
    /**
     * True while the icon load started by addMarker is pending; detach clears it so that a late
     * load result is dropped.
     */
    private boolean            mLoading;

    public CarMarker(OkMapView mapview, CarInfo carInfo)
    {
        mOkMapView = mapview;
        mOkCtrl = mOkMapView.getMapController();
        if(carInfo != null)
        {
            mDriverId = carInfo.getDriverId();
            mTargetLL = toLngLat(carInfo);
            float bearing = carInfo.getBearing();
            mTargetRotate = carInfo.getBearing();
            mImageUrl = carInfo.getImageUrl();
        }
    }

    /**
     * 更新数据
     */
    public void update(CarInfo carInfo, long duration)
    {
        // Updates for another driver are dropped, and so are those arriving before the marker
        // exists, because the start angle is read from the marker itself.
        if(carInfo == null || carInfo.getDriverId() != mDriverId)
        {
            return;
        }
        if(isLoading())
        {
            return;
        }
        if(!isMarkerAdded())
        {
            return;
        }
        // The previous target becomes the start point and the marker's live rotation becomes the
        // start angle; calcRotation needs both set before it runs.
        mLastLL = mTargetLL;
        mMarkerRotate = mMarker.getRotate();

        mTargetLL = toLngLat(carInfo);      //更新目标经纬度
        mTargetRotate = calcRotation();
        mDuration = duration;

        // Moves that match to 5 digits of precision are not animated, although the new target,
        // heading and duration have already been stored.
        if(mTargetLL.isSameLngLatInPrecision(mLastLL, 5))
        {
            return;
        }
        // A changed heading turns first, and rotateMarker then chains into translateMarker from
        // its end callback.
        if(mTargetRotate != mMarkerRotate)
        {
            rotateMarker();
        }
        else
        {
            translateMarker();
        }
    }

    /**
     * 根据经纬度计算车辆的旋转角度
     */
    private float calcRotation()
    {
        double lat1 = mLastLL.mLatitude;
        double lat2 = mTargetLL.mLatitude;
        double lng1 = mLastLL.mLongitude;
        double lng2 = mTargetLL.mLongitude;
        // atan2 of the longitude and latitude deltas gives a compass bearing, and 360 minus it
        // matches the marker's rotation sense: moving due east gives atan2 = 90, so rotate = 270,
        // and due north gives 360. The raw value lies in 180..540, and the first loop brings it
        // into 180..360.
        float rotate = 360 - (float) (Math.atan2(lng2 - lng1, lat2 - lat1) / Math.PI * 180);
        while(rotate > 360)
        {
            rotate -= 360;
        }
        // Subtracting 360 while the new angle is more than 180 above the current one shortens the
        // turn: a target of 350 against a marker at 10 becomes -10, a 20-degree turn instead of
        // 340.
        while(rotate - mMarkerRotate > 180)
        {
            rotate -= 360;
        }
        return rotate;
    }

    /**
     * 旋转Marker
     */
    private void rotateMarker()
    {
        if(!isMarkerAdded() || mTargetRotate == mMarkerRotate)
        {
            return;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(mMarkerRotate, mTargetRotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        //选取200做为车辆旋转时间.
        rotateAnimation.setDuration(200);
        rotateAnimation.setListener(new IOkAnimation.AnimationListener()
        {
            @Override
            public void onAnimationStart()
            {

            }

            @Override
            public void onAnimationEnd()
            {
                mDuration = mDuration - 200;  //扣除旋转所用时间
                // The final angle is set explicitly before translating, so the marker ends exactly
                // on mTargetRotate; for a 3000 ms update the translation then gets 2800 ms.
                mMarker.setRotate(mTargetRotate);
                translateMarker();
            }
        });
        mMarker.setAnimation(rotateAnimation);
        mMarker.startAnimation();
    }

    /**
     * 移动Marker
     */
    private void translateMarker()
    {
        if(!isMarkerAdded() || mTargetLL.isSameLngLatInPrecision(mLastLL, 5))
        {
            return;
        }
        // The animation is given only the destination; it moves the marker from wherever it
        // currently is.
        TranslateAnimation translateAnimation = new TranslateAnimation(mTargetLL);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(mDuration);
        mMarker.setAnimation(translateAnimation);
        mMarker.startAnimation();
    }

    public void addMarker()
    {
        addMarker(null, false);
    }

    public void addMarker(final OnMarkerAddedListener listener, final boolean clickable)
    {
        // Nothing happens when a marker already exists, a load is already pending, or the map's
        // activity is no longer alive.
        if(isMarkerAdded() || isLoading() || !ActivityUtils.isActivityAlive(mOkMapView.getContext()))
        {
            return;
        }
        mLoading = true;
        GlideHelper.with(mOkMapView.getContext()).asBitmap()
                .load(R.drawable.ic_car)
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        // Rechecked on delivery: if detach ran meanwhile, mLoading is false and
                        // the bitmap is discarded, so a detached object never gains a marker late.
                        if(isMarkerAdded() || !isLoading())
                        {
                            return;
                        }
                        // The marker starts at the stored target position and heading, centred on
                        // the icon by the 0.5/0.5 anchor, with the driver id embedded in its title
                        // and snippet.
                        IOkMarkerOptions mOkMarkerOptions = mOkCtrl.getMarkerOptions()
                                .position(mTargetLL)
                                .rotate(mTargetRotate)
                                .icon(MarkerIconFactory
                                        .createIcon(mOkMapView.getContext(), resource, 0.5F))
                                .belowMaskLayer(true)
                                .title("CarMarker" + mDriverId)
                                .snippet("CarMarker" + mDriverId)
                                .zIndex(100)
                                .anchor(0.5f, 0.5f);
                        mMarker = mOkCtrl.addMarker(mOkMarkerOptions);
                        mMarker.zIndex(100);
                        mMarker.setClickable(clickable);
                        mLoading = false;
                        // The listener is told only after the marker is stored and loading is
                        // cleared, so it can call update at once.
                        if(listener != null)
                        {
                            listener.onMarkerAdded();
                        }
                    }
                });
    }

    public interface OnMarkerAddedListener
    {
        void onMarkerAdded();
    }

    /**
     * 分离Marker
     */
    public void detach()
    {
        // Clears identity and position as well, so this object accepts no further updates until it
        // is rebuilt; if no marker was ever added, only a pending icon load is cancelled.
        mLoading = false;
        if(isMarkerAdded())
        {
            mMarker.setAnimation(null);
            mMarker.remove();
            mMarker = null;
            mDriverId = 0;
            mTargetLL = null;
            mLastLL = null;
            mMarkerRotate = 0f;
            mTargetRotate = 0f;
            mImageUrl = "";
        }
    }

    /**
     * Picks the coordinate pair for the current location policy: lon/lat for BAIDU, the gaode
     * fields for GAODE, and null for any other policy.
     */
    private LngLat toLngLat(CarInfo carInfo)
    {
        LngLat lngLat = null;
        switch(OkLocation.getCurrentLocationPolicy())
        {
            case BAIDU:
                lngLat = new LngLat(carInfo.getLon(), carInfo.getLat());
                break;
            case GAODE:
                lngLat = new LngLat(carInfo.getGaode_lon(), carInfo.getGaode_lat());
                break;
            default:
                break;
        }
        return lngLat;
    }

    public boolean isMarkerAdded()
    {
        return mMarker != null;
    }

    public boolean isLoading()
    {
        return mLoading;
    }

}
