/*
 * Animates one map marker along a polyline at constant speed over a set duration. setPoints stops
 * any running animation and, under the shared lock, precomputes segment lengths and the total
 * length. start submits a MoveTask to a one-thread executor, which every frameInterval computes
 * the position from elapsed time and moves the marker. computePoint also turns the marker to the
 * segment heading, tracks the current segment and reports the remaining distance when the segment
 * changes or time runs out. stop, release and the lock keep the worker away from the lists while
 * they are rebuilt.
 */
package com.amap.api.col.track;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 平滑移动覆盖物
 */
public class SmoothMoveMarker {
    private AMap map;
    private Marker marker = null;
    private long duration = 10000L; // 毫秒
    private long frameInterval = 20L; // 动画播放间隔,ms
    /**
     * points and segmentLengths run in parallel: segment i joins points i and i+1, so there is one
     * fewer length than there are points.
     */
    private LinkedList<LatLng> points = new LinkedList<LatLng>();
    private LinkedList<Double> segmentLengths = new LinkedList<Double>();
    private double totalLength = 0.0; // 总长
    private double remainingLength = 0.0; // 剩余距离
    private LatLng prevPosition; // 倒数第二个点
    private LatLng lastPosition; // 终点
    private DistanceListener listener;

    private int currentIndex = 0;
    private BitmapDescriptor icon;
    /**
     * Set when the marker was created without an icon, so the next reposition applies the icon
     * once one exists.
     */
    private boolean iconPending = false; // null icon时等待

    /**
     * Guards the lists and each marker move, shared between the worker thread and setPoints and
     * release.
     */
    private Object lock = new Object();

    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    return new Thread(r, "SmoothMoveThread");
                }
            });

    /**
     * Checked by the worker every frame; set by stop and by computePoint when time runs out.
     */
    AtomicBoolean stopRequested = new AtomicBoolean(false);

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    /**
     * 设置移动路径点
     * 
     * @param list
     */
    public void setPoints(List<LatLng> list) {
        // Stops first so the worker is not mid-frame while the lists are replaced.
        stop();
        synchronized (lock) {
            try {
                points.clear();
                for (LatLng oneLatLng : list) {
                    if (oneLatLng != null)
                        points.add(oneLatLng);
                }
                // 计算终点位置和倒数第二个位置
                if (points.size() > 1) {  
                    lastPosition = points.get(points.size() - 1);
                    prevPosition = points.get(points.size() - 2);
                }
                // 计算每段的长度，如果有前一次设置的路段，先清除前次设置
                segmentLengths.clear();
                totalLength = 0;
                // Example: points A, B and C, 100 m and then 300 m apart, give lengths [100, 300]
                // and a total of 400.
                for (int i = 0; i < points.size() - 1; i++) {
                    double segLength = AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
                    segmentLengths.add(segLength);
                    totalLength += segLength;
                }

                // 设置剩余距离
                this.remainingLength = totalLength;

                // 初始位置
                LatLng position = points.get(0);

                // 添加为Marker
                if (marker != null) {
                    // An existing marker jumps to the new start. An empty list fails at
                    // points.get(0) above and is caught, leaving the marker where it was.
                    marker.setPosition(position);
                    updateIcon();
                } else {
                    // 若初始时icon为null, 设置标记.
                    if (icon == null)
                        iconPending = true;
                    // New markers sit below the mask layer and are anchored at their centre, so
                    // rotation turns around the point.
                    marker = map.addMarker(new MarkerOptions().belowMaskLayer(true).position(position)
                            .icon(icon).title("").anchor(0.5f, 0.5f));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    private void updateIcon() {
        // A deferred icon is applied only if one is pending; after that, repositioning leaves the
        // icon alone.
        if (iconPending) {
            if (icon == null)
                iconPending = true;
            else {
                marker.setIcon(icon);
                iconPending = false;
            }
        }
    }

    /**
     * 设置移动时间
     * 
     * @param duration
     */
    public void setDuration(int duration) {
        // Seconds become milliseconds. The product is computed in int, so values above about
        // 2,147,483 seconds overflow before widening.
        this.duration = duration * 1000;
    }

    /**
     * 开始移动
     */
    public void start() {
        if (points.size() < 1) {
            return;
        }
        // The index restarts at 0. The task's start time is taken when it is constructed here, not
        // when the worker picks it up.
        currentIndex = 0;
        try {
            executor.execute(new MoveTask());
        } catch (Throwable e) {
            e.printStackTrace();
        }  
    }

    private class MoveTask implements Runnable {
        long startTime = System.currentTimeMillis();

        public void run() {
            try {
                // Clears any earlier stop so this run can proceed.
                stopRequested.set(false);
                while (!stopRequested.get() && (currentIndex <= points.size() - 1)) {
                    synchronized (lock) { // 与setPoints/release同步
                        // Checked again under the lock, because stop may have been called while
                        // this thread waited for it.
                        if (stopRequested.get())
                            return;

                        // 运动时间
                        long elapsedMs = System.currentTimeMillis() - startTime;

                        // 计算位置
                        IPoint newCoord = computePoint(elapsedMs);

                        // 移动位置
                        marker.setGeoPoint(newCoord);
                    }

                    // Sleeping outside the lock lets setPoints and release take it between frames.
                    // An interrupt from shutdownNow ends the loop silently.
                    Thread.sleep(frameInterval);
                }
            } catch (InterruptedException e) {
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private IPoint computePoint(long elapsedMs) {
        // Past the duration, the marker snaps to the last point and the worker is told to stop.
        // The index is left on the last segment, or on 0 for a single point.
        if (elapsedMs > duration) { // 时间用完
            stopRequested.set(true);
            IPoint result = new IPoint();
            currentIndex = points.size() - 1;
            LatLng curr = points.get(currentIndex);
            currentIndex--;
            currentIndex = Math.max(currentIndex, 0); // 倒数第二点, 若无则用第一个点
            remainingLength = 0;
            MapProjection.lonlat2Geo(curr.longitude, curr.latitude, result);
            if(listener!=null){
                listener.onRemainingDistance(remainingLength);
            }

            return result;
        } else {
            // 线段位置, 假设匀速运动
            double pastLength = totalLength * elapsedMs / duration;
            remainingLength = totalLength - pastLength;

            double factor = 1.0;
            int currSegment = 0;
            for (int i = 0; i < segmentLengths.size(); i++) {
                double length = segmentLengths.get(i);
                if (pastLength > length) {
                    pastLength -= length;
                } else {
                    // A zero-length segment counts as fully traversed.
                    factor = length > 0 ? pastLength / length : 1.0;
                    currSegment = i;
                    break;
                }
            }

            // 进入新路段时回调剩余距离
            if ((currSegment != currentIndex) && listener != null) {
                listener.onRemainingDistance(remainingLength);
            }
            currentIndex = currSegment;
            // 计算当前位置
            LatLng startll = points.get(currSegment);
            LatLng endll = points.get(currSegment + 1);

            IPoint startpc = new IPoint();
            MapProjection.lonlat2Geo(startll.longitude, startll.latitude, startpc);
            IPoint endpc = new IPoint();
            MapProjection.lonlat2Geo(endll.longitude, endll.latitude, endpc);

            // Interpolation works in projected integer coordinates, not in latitude and longitude.
            int dx = endpc.x - startpc.x;
            int dy = endpc.y - startpc.y;

            // 长度＞5米，改变小车朝向  
            if (AMapUtils.calculateLineDistance(startll, endll) > 5) {
                float bearing = calcBearing(startpc, endpc);
                // For example, heading 90 with camera bearing 0 gives a rotate angle of 270.
                marker.setRotateAngle(360 - bearing + map.getCameraPosition().bearing);
            }

            return new IPoint((int) (startpc.x + dx * factor), (int) (startpc.y + dy * factor));
        }

    }

    /**
     * Returns degrees in -180..180 from atan2(dx, dy), with dy taken as p1.y minus p2.y. A p2 at
     * larger x and equal y gives 90; a null point gives 0.
     */
    private float calcBearing(IPoint p1, IPoint p2) {
        float angle = 0f;
        if (p1 != null && p2 != null) {
            double dx = p2.x - p1.x;
            double dy = p1.y - p2.y;
            angle = (float) (Math.atan2(dx, dy) / Math.PI * 180);
        }
        return angle;
    }

    /**
     * 暂停移动
     */
    public void stop() {
        stopRequested.set(true);
        try {
            // The executor is not shut down here, so this only waits up to frameInterval + 20 ms
            // (40 ms by default) for a running frame to see the flag.
            executor.awaitTermination(frameInterval + 20, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            e.printStackTrace();
        }   
        if (marker != null) {
            marker.setAnimation(null);
        }
    }

    /**
     * 返回Marker对象
     * 
     * @return
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * 返回当前位置
     * 
     * @return
     */
    public LatLng getPosition() {
        return marker == null ? null : marker.getPosition();
    }

    /**
     * 当前路段的索引
     * 
     * @return
     */
    public int getIndex() {
        return currentIndex;
    }

    /**
     * 将当前索引重置为0
     */
    public void resetIndex() {
        currentIndex = 0;
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            stop();
            // shutdownNow interrupts the worker's sleep. After it, start's execute is rejected and
            // the exception is only printed.
            executor.shutdownNow();
            if (icon != null)
                icon.recycle();  
            if (marker != null) {
                marker.remove();
                marker = null;
            }
            synchronized (lock) {
                points.clear();
                segmentLengths.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } 
    }

    /**
     * 清除相关点集合和计算出来的数据.用于路径更新时清除旧数据
     */
    public void clear() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        // Unlike release, this neither stops the worker nor takes the lock.
        points.clear();
        segmentLengths.clear();
    }

    /**
     * 设置位置
     * 
     * @param pos
     */
    public void updatePosition(LatLng pos) {
        if (marker != null) {
            marker.setPosition(pos);
            updateIcon();
        } else {
            // Same creation path as setPoints, used to place the marker without animating.
            if (icon == null)
                iconPending = true;
            marker = map.addMarker(new MarkerOptions().belowMaskLayer(true).position(pos).icon(icon).title("")
                    .anchor(0.5f, 0.5f));
        }
    }    

    /**
     * 设置图标
     * 
     * @param icon
     */
    public void setIcon(BitmapDescriptor icon) {
        // The previous descriptor is recycled before the new one is stored and applied to the
        // marker.
        if (this.icon != null)
            this.icon.recycle();
        this.icon = icon;
        if (marker != null)
            marker.setIcon(icon);
    }

    public void setVisible(boolean visible) {
        if (marker != null)
            marker.setVisible(visible);
    }

    /**
     * Invoked from the animation worker thread, not the main thread.
     */
    public static interface DistanceListener {
        public void onRemainingDistance(double distance);
    }

}
