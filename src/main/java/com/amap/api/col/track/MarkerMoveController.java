/*
 * Drives a smooth-moving vehicle marker along a route that arrives in updates, and keeps the
 * camera framing the part of the route still ahead. updatePath stores the latest route points, the
 * end point and a progress index, then addToMap picks a move. The move animates along the slice
 * from the last passed index to the current one, jumps straight to the end point when that slice
 * is long, or jumps without animating when forced. startIndex counts route points already passed
 * and grows by the animator's own index each time a new move starts. getPassedCount, reset and
 * moveMarker read and write it under this object's monitor. checkZoom reframes the camera when the
 * marker leaves the view or drifts far from the last zoom centre.
 */
package com.amap.api.col.track;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MarkerMoveController {
    private SmoothMoveMarker carAnimator;
    private List<LatLng> points = new ArrayList<>();
    protected AMap map;
    /**
     * Path length in meters, as returned by AMapUtils.calculateLineDistance. At or above this
     * length the marker jumps instead of animating.
     */
    private int moveThreshold = 800;
    private boolean zoomOnBoundsChange = true;
    private int paddingLeft = 200;
    private int paddingRight = 200;
    private int paddingTop = 300;
    private int paddingBottom = 100;
    private MoveListener listener;
    private LatLng endPoint;
    private LatLng zoomCenter;
    private LatLngBounds bounds;
    private int startIndex = 0;
    private int currentIndex = 0;
    /**
     * Full move duration in milliseconds. The animator receives it in whole seconds.
     */
    private int animationDuration = 10000;
    /**
     * Set by requestRestart, so the next move restarts progress from index 0 instead of adding to
     * it.
     */
    private boolean deleteall = false;

    public MarkerMoveController(AMap map, MoveListener listener) {
        this.carAnimator = new SmoothMoveMarker(map);
        // Integer division turns the default 10000 ms into 10.
        this.carAnimator.setDuration(this.animationDuration / 1000);
        this.map = map;
        this.listener = listener;
    }

    public void updatePath(List<LatLng> pathPoints, LatLng endPoint, int index, boolean force, int notifyLevel) {
        // A null or empty list, or a null end point, keeps the previous value, so callers can
        // update just the index.
        if (pathPoints != null && pathPoints.size() > 0) {
            this.points.clear();
            this.points.addAll(pathPoints);
        }

        if (endPoint != null) {
            this.endPoint = endPoint;
        }

        // An update whose index is behind the current one is ignored unless forced, so late or
        // duplicate updates cannot move the marker backwards.
        if (force || index >= this.currentIndex) {
            this.currentIndex = index;
            this.addToMap(force, notifyLevel);
        }
    }

    public void setIcon(BitmapDescriptor descriptor) {
        this.carAnimator.setIcon(descriptor);
    }

    public Marker getMarker() {
        return this.carAnimator.getMarker();
    }

    public LatLng getPosition() {
        return this.carAnimator.getPosition();
    }

    public int getPassedCount() {
        // The passed count is the route offset where the current slice began plus the animator's
        // progress inside that slice. It is read under the same lock moveMarker uses to update
        // both.
        synchronized (this) {
            return this.startIndex + this.carAnimator.getIndex();
        }
    }

    public void reset() {
        this.carAnimator.clear();
        synchronized (this) {
            this.carAnimator.resetIndex();
            this.startIndex = 0;
        }
    }

    private boolean isReady() throws Throwable {
        return this.points != null && this.points.size() >= 1 && this.endPoint != null;
    }

    public synchronized void addToMap(boolean force, int notifyLevel) {
        try {
            if (this.isReady()) {
                this.moveMarker(force, notifyLevel);
            } else if ((this.points == null || this.points.size() < 1) && this.carAnimator != null) {
                this.carAnimator.setVisible(true);
                this.carAnimator.stop();
                this.carAnimator.updatePosition(this.endPoint);
                this.carAnimator.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Failures are printed and reported, never thrown to the caller.
            ErrorReporter.report(e, this.getClass().getSimpleName(), "addToMap");
        }

    }

    private void moveMarker(boolean force, int notifyLevel) {
        this.carAnimator.stop();
        this.carAnimator.setVisible(true);
        synchronized (this) {
            List<LatLng> points = new ArrayList<>();

            LatLng markerPosition = this.carAnimator.getPosition();
            // Each new move first adds the animator's progress to startIndex, because the
            // animator's index counts within the slice it was last given.
            if (this.deleteall) {
                this.startIndex = 0;
                this.carAnimator.resetIndex();
                this.deleteall = false;
            } else {
                this.startIndex += this.carAnimator.getIndex();
            }

            if (!force) {
                // Worked example: startIndex 2, currentIndex 5 and 10 points give endIndex 6, so
                // points 2 to 6 are copied (five points). The first is then replaced by the
                // marker's position and the last by endPoint. A currentIndex past the end clamps
                // endIndex to the size, and the i < size check skips that index.
                int endIndex = this.currentIndex + 1;
                if (endIndex > this.points.size()) {
                    endIndex = this.points.size();
                }

                // A startIndex beyond endIndex means the marker is already ahead of this update.
                // Progress is then set to currentIndex and the listener is told drawing stopped.
                if (this.points != null && this.points.size() >= 1 && this.startIndex <= endIndex && endIndex <= this.points.size()) {
                    for (int i = this.startIndex; i <= endIndex; ++i) {
                        if (i < this.points.size()) {
                            points.add(this.points.get(i).clone());
                        }
                    }

                    // The slice is empty when startIndex equals the point count. In that case
                    // nothing moves and the listener is not notified.
                    if (points == null || points.size() == 0) {
                        return;
                    }

                    if (markerPosition != null) {
                        points.set(0, markerPosition);
                    }

                    // A one-point slice ends up as just endPoint with distance 0, so it goes to
                    // moveAlongPath.
                    points.set(points.size() - 1, this.endPoint);
                    float distance = 0.0F;
                    if (points.size() > 1) {
                        for (int j = 0; j < points.size() - 1; ++j) {
                            distance += AMapUtils.calculateLineDistance(points.get(j), points.get(j + 1));
                        }
                    }

                    // Short distances are animated along the path, longer ones jump straight to the end point.
                    if (distance < this.moveThreshold) {
                        this.moveAlongPath(points);
                    } else if (this.carAnimator != null && this.carAnimator.getMarker() != null) {
                        // The jump resets the animator's index and sets startIndex to
                        // currentIndex, so later progress counts from there.
                        this.carAnimator.stop();
                        this.carAnimator.updatePosition(this.endPoint);
                        this.carAnimator.resetIndex();
                        this.startIndex = this.currentIndex;
                        if (this.currentIndex + 1 < this.points.size()) {
                            // The marker is turned toward the next route point when one exists,
                            // using 360 - bearing + camera bearing. For example, bearing 90 with
                            // camera 0 gives 270.
                            float bearing = TrackUtil.calcBearing(this.endPoint, this.points.get(this.currentIndex + 1));
                            this.carAnimator.getMarker().setRotateAngle(360.0F - bearing + this.map.getCameraPosition().bearing);
                        }
                    }

                    this.notifyListener(notifyLevel);
                } else {
                    this.carAnimator.resetIndex();
                    this.startIndex = this.currentIndex;
                    if (this.listener != null) {
                        this.listener.setDrawing(false);
                    }

                    return;
                }
            } else {
                // Forced moves skip the slice and the distance check and always behave like the
                // long jump above.
                this.carAnimator.updatePosition(this.endPoint);
                if (this.currentIndex + 1 < this.points.size()) {
                    float bearing = TrackUtil.calcBearing(this.endPoint, this.points.get(this.currentIndex + 1));
                    this.carAnimator.getMarker().setRotateAngle(360.0F - bearing + this.map.getCameraPosition().bearing);
                }

                this.carAnimator.resetIndex();
                this.startIndex = this.currentIndex;
                this.notifyListener(notifyLevel);
            }

        }
    }

    private void moveAlongPath(List<LatLng> points) {
        this.carAnimator.stop();
        this.carAnimator.setPoints(points);
        // The check uses the slice's first two points. When they are under 5 m apart, the heading
        // is set from them right after the animator starts.
        boolean closeStart = points.size() > 1 && AMapUtils.calculateLineDistance(points.get(0), points.get(1)) < 5.0F;
        this.carAnimator.start();
        if (closeStart && this.points != null) {
            float bearing = TrackUtil.calcBearing(points.get(0), points.get(1));
            this.carAnimator.getMarker().setRotateAngle(360.0F - bearing + this.map.getCameraPosition().bearing);
        }

    }

    private void notifyListener(int level) {
        // Only levels 1 and 3 report drawing; other levels leave the listener untouched.
        if ((level == 1 || level == 3) && this.listener != null) {
            this.listener.setDrawing(true);
        }

    }

    public void setMoveThreshold(int threshold) {
        this.moveThreshold = threshold;
    }

    public void resumeAnimation() {
        this.carAnimator.start();
    }

    public void pauseAnimation() {
        this.carAnimator.stop();
    }

    public void release() {
        this.carAnimator.release();
    }

    public void setRunning(boolean visible) {
        this.carAnimator.setVisible(visible);
    }

    public void checkZoom() {
        LatLng position = this.getPosition();
        if (position != null) {
            // Both checks run, so a single call can zoom twice when the marker is both off screen
            // and far from the last centre.
            this.zoomIfOffScreen(position);
            this.zoomIfMoved(position);
        }
    }

    private void zoomIfOffScreen(LatLng position) {
        if (TrackUtil.isOutsideVisibleRegion(this.map, position)) {
            this.zoomToRoute();
        }

    }

    // Re-zooms once the marker has moved more than 20% of the last bounds span from the last zoom center.
    private void zoomIfMoved(LatLng position) {
        if (this.bounds != null && this.zoomCenter != null) {
            // Scaling by 100000 leaves the ratios unchanged. Example: a span of 0.02 degrees
            // latitude (2000 units) with an offset of 0.005 (500 units) gives 25%, so the view
            // reframes. A zero span gives Infinity for any nonzero offset, which zooms, or NaN for
            // zero offset, which does not.
            double latOffset = Math.abs(position.latitude * 100000.0D - this.zoomCenter.latitude * 100000.0D);
            double latSpan = Math.abs(this.bounds.southwest.latitude * 100000.0D - this.bounds.northeast.latitude * 100000.0D);
            double lngOffset = Math.abs(position.longitude * 100000.0D - this.zoomCenter.longitude * 100000.0D);
            double lngSpan = Math.abs(this.bounds.southwest.longitude * 100000.0D - this.bounds.northeast.longitude * 100000.0D);
            double latPercent = latOffset / latSpan * 100.0D;
            double lngPercent = lngOffset / lngSpan * 100.0D;
            if (latPercent > 20.0D || lngPercent > 20.0D) {
                this.zoomToRoute();
            }
        }

    }

    public void zoomToRoute() {
        if (this.map != null && this.zoomOnBoundsChange) {
            try {
                // The bounds cover only points from startIndex on, so the frame follows the route
                // still ahead. The zoom centre falls back to the first route point when the marker
                // has no position yet.
                this.bounds = this.buildBounds();
                if (this.carAnimator != null) {
                    this.zoomCenter = this.carAnimator.getPosition();
                    if (this.zoomCenter == null && this.points != null && this.points.size() > 0) {
                        this.zoomCenter = this.points.get(0);
                    }
                }

                this.map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(this.bounds, this.paddingLeft, this.paddingRight, this.paddingTop, this.paddingBottom));
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, this.getClass().getSimpleName(), "zoomSCTXSpan");
            }

        }
    }

    public void requestRestart() {
        // This only flags the restart and stops the animator; the index reset happens on the next
        // move.
        this.deleteall = true;
        if (this.carAnimator != null) {
            this.carAnimator.stop();
        }

    }

    private LatLngBounds buildBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (this.points != null && this.points.size() > 0) {
            for (int i = this.startIndex; i < this.points.size(); ++i) {
                builder.include(this.points.get(i));
            }
        }

        return builder.build();
    }

    public void setPadding(int left, int right, int top, int bottom) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }

    public void setInterval(long interval) {
        // Worked example: an interval of 2000 gives 3000 ms and a duration of 3. Intervals from 0
        // to 999 give 1 because of integer division.
        this.animationDuration = (int) (1000L + interval);
        if (this.carAnimator != null) {
            this.carAnimator.setDuration(this.animationDuration / 1000);
        }

    }
}
