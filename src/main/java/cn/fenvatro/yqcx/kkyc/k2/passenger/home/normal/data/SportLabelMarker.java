/*
 * Draws one spot on the map as a dark dot inside a translucent halo, with a bold text label beside
 * it. The constructor takes the map controller and the pixel radii. addToMap creates the circles
 * and the label marker, refreshScale must be rerun when the map scale changes, and detach removes
 * everything. getHitRect projects the label into screen pixels, so callers can use intersects and
 * isRightOf to test overlap with other labels and then pick a side with setLeftSide.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.StrokeTextView;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircle;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCircleOptions;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarkerOptions;

public class SportLabelMarker {
    private OkMapView mOkMapView;
    private IOkCtrl mOkCtrl;
    private SportBean sport;
    private IOkMarker marker;
    private IOkCircle dotCircle;
    private IOkCircle haloCircle;
    private StrokeTextView labelView;
    /**
     * Pixel radii of the dot and the halo. The constructor replaces these defaults with 4dp and
     * 6dp, and each is multiplied by the map's scale per pixel whenever a circle is sized.
     */
    private int mRadius = 6;
    private int haloRadius = 8;
    private boolean leftSide = true;
    /**
     * Cached rectangle reused by getHitRect, so every call returns the same Rect object with
     * updated bounds.
     */
    private Rect hitRect = null;


    public SportLabelMarker(OkMapView okMapView, SportBean bean) {
        this.sport = bean;
        // With a null bean the map fields stay null and addToMap does nothing, so the marker is
        // never created.
        if (sport != null) {
            mOkMapView = okMapView;
            mOkCtrl = mOkMapView.getMapController();
            mRadius = DisplayUtils.dpToPx(mOkMapView.getContext(), 4);
            haloRadius = DisplayUtils.dpToPx(mOkMapView.getContext(), 6);
        }
    }

    public void refreshScale() {
        if (isCreated()) {
            // Circle radii are in map units, so the pixel radii are converted with the current
            // scale; for example, 8 px at 1.5 per pixel gives 12.
            dotCircle.setRadius(mRadius * mOkCtrl.getScalePerPixel());
            haloCircle.setRadius(haloRadius * mOkCtrl.getScalePerPixel());
            marker.setPosition(offsetPosition());
        }
    }

    /**
     * Must run after addToMap, because marker is used without a check. Anchor x 0 puts the label's
     * left edge at the shifted position so the text extends to the right; anchor x 1 puts its
     * right edge there.
     */
    public void setLeftSide(boolean state) {
        this.leftSide = state;
        marker.setPosition(offsetPosition());
        if (leftSide) {
            marker.setAnchor(0f, 0.5f);
        } else {
            marker.setAnchor(1f, 0.5f);
        }
    }

    public void addToMap() {
        if (!isCreated() && sport != null) {
            // The halo and the dot share a center and a zIndex. The halo is the larger circle,
            // black with alpha 0x2c; the dot is opaque dark grey.
            IOkCircleOptions haloCircleOptions = mOkCtrl.getCircleOptions()
                    .center(sport.getLocation())
                    .radius(haloRadius * mOkCtrl.getScalePerPixel())
                    .strokeWidth(0)
                    .visible(true)
                    .fillColor(Color.argb(0x2c, 0, 0, 0))
                    .zIndex(400f);

            IOkCircleOptions dotCircleOptions = mOkCtrl.getCircleOptions()
                    .center(sport.getLocation())
                    .radius(mRadius * mOkCtrl.getScalePerPixel())
                    .strokeWidth(0)
                    .visible(true)
                    .fillColor(Color.argb(0xff, 0x44, 0x44, 0x44))
                    .zIndex(400f);

            labelView = new StrokeTextView(mOkMapView.getContext());
            labelView.setText(sport.getName());
            int horizontalPadding = DisplayUtils.dpToPx(mOkMapView.getContext(), 3);
            labelView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            labelView.setMaxEms(8);
            labelView.setMaxLines(3);
            labelView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            labelView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            labelView.setStrokeColor(Color.parseColor("#ffffff"));
            labelView.setStrokeWidth(DisplayUtils.dpToPx(labelView.getContext(), 1));
            labelView.setTextColor(Color.argb(255, 0x22, 0x22, 0x22));
            labelView.setTextSize(12f);
            // The zIndex of 1500 in these options is replaced by 400 as soon as the marker is
            // added.
            IOkMarkerOptions markerOptions = mOkCtrl.getMarkerOptions()
                    .icon(labelView)
                    .zIndex(1500)
                    .visible(true)
                    .position(offsetPosition());

            marker = mOkCtrl.addMarker(markerOptions);
            marker.zIndex(400);
            dotCircle = mOkCtrl.addCircle(dotCircleOptions);
            haloCircle = mOkCtrl.addCircle(haloCircleOptions);

            // Applies the same anchor rule as setLeftSide for the initial side.
            if (leftSide) {
                marker.setAnchor(0f, 0.5f);
            } else {
                marker.setAnchor(1f, 0.5f);
            }

        }
    }

    private OkLocationInfo.LngLat offsetPosition() {
        OkLocationInfo.LngLat lngLat = new OkLocationInfo.LngLat();
        // Shifts the longitude by 0.00012f times the scale per pixel: east when leftSide is true,
        // so the label sits right of the dot, and west otherwise. Latitude is unchanged. With a
        // scale of 2 the offset is 0.00024.
        double offset = 0.00012f * mOkCtrl.getScalePerPixel();
        if (!leftSide) {
            offset = -offset;
        }
        lngLat.mLatitude = sport.getLocation().mLatitude;
        lngLat.mLongitude = sport.getLocation().mLongitude + offset;
        return lngLat;
    }

    /**
     * Removes the circles and the marker from the map and clears sport. After that, equals matches
     * this marker with any other marker whose sport is null. labelView is kept.
     */
    public void detach() {
        if (isCreated()) {
            dotCircle.remove();
            haloCircle.remove();
            marker.remove();
            marker.destroy();
            dotCircle = null;
            marker = null;
            haloCircle = null;
            sport = null;
        }
    }

    public boolean isCreated() {
        // Checks only dotCircle and marker; haloCircle is assigned together with them in addToMap.
        return !(dotCircle == null || marker == null);
    }

    public Rect getHitRect() {
        if (!isCreated()) {
            return new Rect();
        }
        // Projects the marker's shifted position, not the dot, to screen pixels. Example on the
        // left side: x 100, y 50, mRadius 8 and a 60 by 20 label give left 92, right 160, top 40,
        // bottom 60. On the right side, left becomes 32 and right 108.
        Point centerPoint = mOkCtrl.getProjection().toScreenLocation(marker.getPosition());
        int left = centerPoint.x - mRadius;
        int right = left + mRadius + labelView.getWidth();
        int top = (centerPoint.y - labelView.getHeight() / 2);
        int bottom = top + labelView.getHeight();
        if (!leftSide) {
            left = centerPoint.x - labelView.getWidth() - mRadius;
            right = centerPoint.x + mRadius;
        }
        if (hitRect == null) {
            hitRect = new Rect(left, top, right, bottom);
        } else {
            hitRect.left = left;
            hitRect.right = right;
            hitRect.bottom = bottom;
            hitRect.top = top;
        }
        return hitRect;
    }

    /**
     * Rect.intersect also narrows this marker's cached hitRect to the overlap when the two meet;
     * the next getHitRect call rebuilds it.
     */
    public boolean intersects(SportLabelMarker other) {
        Rect hit = getHitRect();
        Rect otherHit = other.getHitRect();
        return hit.intersect(otherHit);
    }

    /**
     * True only when this label starts strictly to the right of the other label's right edge;
     * touching edges give false.
     */
    public boolean isRightOf(SportLabelMarker other) {
        Rect hit = getHitRect();
        Rect otherHit = other.getHitRect();
        return hit.left > otherHit.right;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SportLabelMarker)) return false;

        SportLabelMarker that = (SportLabelMarker) o;

        return sport != null ? sport.equals(that.sport) : that.sport == null;

    }

    @Override
    public int hashCode() {
        return sport != null ? sport.hashCode() : 0;
    }
}
