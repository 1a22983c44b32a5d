/*
 * Drives an animated vehicle track on an AMap: it creates start and end markers, a
 * HistoryRouteDrawer, a MarkerMoveController, a TrackLayer for extra markers and a PolylineDrawer,
 * then runs a tick every 120 ms on its own HandlerThread. updateData takes each TrackData, snaps
 * the current position onto the path, refills the shared path and route lists and hands them to
 * the move controller. The tick redraws the history route through historyDrawer only while the
 * drawing flag is set. Map touches pause the periodic checkZoom until restartDelay has passed.
 * destroy is the only method that removes the tick and quits the thread.
 */
package com.amap.api.col.track;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.RouteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoveListener implements AMap.OnMapTouchListener {
	private HistoryRouteDrawer historyDrawer;
	private MarkerMoveController moveController;
	protected AMap map;
	private RouteConfig config;

	private LatLng startPoint;
	private LatLng endPoint;
	private Marker startMarker;
	private Marker endMarker;

	private TrackLayer trackLayer;
	private MarkerAnimator animator;
	private PolylineDrawer polylineDrawer;

	private CopyOnWriteArrayList<LatLng> pathPoints;
	private List<LatLng> routePoints;
	private LatLng currentPoint;
	/**
	 * Whether the lead trail is drawn; historyDrawer passes it to the painter as showTrail.
	 */
	protected boolean active = false;
	/**
	 * Taken from updateData's append flag and passed to every tick draw as forceRedraw.
	 */
	private boolean moving;
	private boolean enabled = true;
	/**
	 * Gates the periodic checkZoom. onTouch clears it, and the tick sets it again once idleTime
	 * reaches restartDelay milliseconds.
	 */
	private boolean canRestart = true;
	private int restartDelay = 10000;
	private boolean drawing = false;

	private HandlerThread thread;
	private Handler handler;

	/**
	 * Path index nearest the current position, passed to updatePath as progress. It is reset to 0
	 * when the route is cleared for a non-drawing state.
	 */
	private int pointIndex = 0;
	/**
	 * Grows in 2000 ms steps, and only while canRestart is false.
	 */
	private int idleTime = 0;

	public MoveListener(Context context, AMap map, RouteConfig config, LatLng startPoint, LatLng endPoint) {
		this.map = map;
		this.config = config;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		initOverlays();

		//设置线程
		this.thread = new HandlerThread("RouteOverlay");
		// initOverlays has already run, so the first tick finds historyDrawer and pathPoints in
		// place. The tick runs on the new thread's looper, not the caller's.
		thread.start();
		handler = new Handler(thread.getLooper());
		handler.post(tick);
	}

	/**
	 * 初始化各图层及起终点Marker
	 */
	private void initOverlays() {
		historyDrawer = new HistoryRouteDrawer(map, config, this);
		moveController = new MarkerMoveController(map, this);
		trackLayer = new TrackLayer(map, config);
		polylineDrawer = new PolylineDrawer(map);

		pathPoints = new CopyOnWriteArrayList<LatLng>();
		// Registers this object so onTouch receives map touches.
		map.setOnMapTouchListener(this);

		if(config != null) {
			moveController.setInterval(config.getMoveInterval());

			if (TrackUtil.isValidBitmap(config.getCarIcon())) {
				moveController.setIcon(config.getCarIcon());
			}
			if (TrackUtil.isValidBitmap(config.getPolylineTexture())) {
				polylineDrawer.setTexture(config.getPolylineTexture());
			}
			if(config.getMoveThreshold() > 0) {
				setMoveThreshold(config.getMoveThreshold());
			}
			polylineDrawer.setWidth(config.getLineWidth());
			// A left padding of -1 means no padding is applied, and the other three values are
			// ignored with it.
			if(config.getPaddingLeft() != -1) {
				setPadding(config.getPaddingLeft(), config.getPaddingTop(), config.getPaddingRight(), config.getPaddingBottom());
			}
			active = config.isShowTrail();
		}

		addStartMarker();
		addEndMarker();
	}

	private void addStartMarker() {
		if (startPoint != null) {
			BitmapDescriptor bd = null;
			if (config != null) {
				bd = config.getStartIcon();
			}

			// A missing or invalid custom icon falls back to the bundled start asset.
			if (!TrackUtil.isValidBitmap(bd)) {
				bd = BitmapDescriptorFactory.fromAsset("amap_sctx_start.png");
			}
			startMarker = map.addMarker(new MarkerOptions().position(startPoint).title("start").snippet("start point").icon(bd));
		}
	}

	private void addEndMarker() {
		if (endPoint != null) {
			BitmapDescriptor bd = null;
			if (config != null) {
				bd = config.getEndIcon();
			}
			if (!TrackUtil.isValidBitmap(bd)) {
				bd = BitmapDescriptorFactory.fromAsset("amap_sctx_end.png");
			}
			endMarker = map.addMarker(new MarkerOptions().position(endPoint).title("end").snippet("end point").icon(bd));
		}
	}

	/**
	 * 设置路况路段，用于轨迹线按路况着色
	 *
	 * @param segments 路段列表
	 */
	public void setSegments(List<TrackSegment> segments) {
		if (segments == null || segments.size() <= 0) {
			return;
		}

		historyDrawer.setSegments(segments);
	}

	/**
	 * Synchronized so that updates apply one at a time. Every update clears drawing, so the tick
	 * stops redrawing the history route until setDrawing(true) is called again.
	 */
	public synchronized void updateData(TrackData data, boolean append) {
		try {
			if (data == null || data.getCurrentPoint() == null || historyDrawer == null || moveController == null) {
				return;
			}

			drawing = false;
			moving = append;
			List<LatLng> points = data.getPoints();
			int state = data.getState();
			// 状态不是 1 或 3 时清除路线，只显示车辆标记
			if (points != null && data.getCurrentPoint() != null && state != 1 && state != 3) {
				pointIndex = 0;
				resetRoute();

				// The standalone animator is created only once, and only when a car icon is
				// configured. Later updates in this state just move it.
				if (animator == null && config.getCarIcon() != null) {
					animator = new MarkerAnimator(map, config.getCarIcon(), data.getCurrentPoint(), map.getCameraPosition().bearing);
					animator.setTranslateDuration(config.getMoveInterval());
				}
				if (animator != null && map != null) {
					animator.setPosition(data.getCurrentPoint());
				}
				return;
			}

			// An appended update with at least two points restarts the controller and clears the
			// previous route before the new path is applied.
			if (points != null && points.size() > 1 && append) {
				if (moveController != null) {
					moveController.requestRestart();
				}
				resetRoute();
			}

			List<LatLng> routePoints = data.getRoutePoints();
			// 保存前引路线点
			if (routePoints != null) {
				if (this.routePoints == null) {
					this.routePoints = new ArrayList<>();
				}
				// The list is cleared and refilled in place. The drawer reads this same object
				// through getRoutePoints.
				this.routePoints.clear();
				this.routePoints.addAll(routePoints);
			}
			if (historyDrawer != null) {
				// Re-enables drawing after resetRoute or removeRoutePolyline stopped the drawer.
				historyDrawer.setStopped(false);
			}

			if (points != null && points.size() > 1) {
				// Snaps the position to the nearest point of the new path within the search
				// radius. Example: if the car lies nearest the fourth path point, p.first is 3 and
				// becomes the progress index for updatePath. When nothing is returned, the raw
				// position is used.
				Pair<Integer, LatLng> p = SpatialRelationUtil.calShortestDistancePoint(points, data.getCurrentPoint(), data.getSearchRadius(), 20.0D);
				if (p != null) {
					this.setCurrentPoint(p.second);
					// 用于绘制进度
					pointIndex = p.first;
				} else {
					this.setCurrentPoint(data.getCurrentPoint());
				}
			} else if (pathPoints != null && pathPoints.size() > 1) {
				// 在已有轨迹上查找最近点
				Pair<Integer, LatLng> p = SpatialRelationUtil.calShortestDistancePoint(pathPoints, data.getCurrentPoint(), data.getSearchRadius(), 20.0D);
				if (p != null) {
					// Unlike the branch above, the snapped point is written back into data before
					// it becomes currentPoint.
					data.setCurrentPoint(p.second);
					pointIndex = p.first;
				}
				this.setCurrentPoint(data.getCurrentPoint());
			} else {
				this.setCurrentPoint(data.getCurrentPoint());
			}

			// Taken when a controller marker already exists or the update carries points. The
			// standalone animator is released, so the controller takes over the car.
			if (moveController.getMarker() != null || (points != null && points.size() != 0)) {
				if (animator != null) {
					animator.release();
					animator = null;
				}

				if (points != null) {
					// Refilled in place because historyDrawer and the tick read this same list. An
					// update with null points keeps the previous path.
					pathPoints.clear();
					pathPoints.addAll(points);
				}

				List<TrackSegment> segments = data.getSegments();
				if (segments != null && segments.size() > 0) {
					setSegments(segments);
				}

				moveController.updatePath(pathPoints, currentPoint, pointIndex, append, state);
			} else {
				// 没有轨迹时只显示车辆标记
				if (animator == null && config.getCarIcon() != null) {
					this.animator = new MarkerAnimator(map, config.getCarIcon(), currentPoint, map.getCameraPosition().bearing);
					this.animator.setTranslateDuration(config.getMoveInterval());
				}

				if (this.animator != null && this.map != null) {
					this.animator.setPosition(currentPoint);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.report(e, this.getClass().getSimpleName(), "updateData");
		}
	}

	/**
	 * Resets the controller, empties routePoints, and stops the history drawer, which removes its
	 * polylines and clears drawing.
	 */
	private void resetRoute() {
		if (moveController != null) {
			moveController.reset();
		}

		if (routePoints != null) {
			routePoints.clear();
		}
		removeRoutePolyline();
	}

	/**
	 * Hides the route and pauses the car but keeps the thread, start and end markers and data,
	 * unlike destroy.
	 */
	public void removeFromMap() {
		try {
			drawing = false;
			if(historyDrawer != null) {
				historyDrawer.stop();
			}
			if (moveController != null) {
				moveController.pauseAnimation();
				moveController.setRunning(false);
			}

			if (polylineDrawer != null) {
				polylineDrawer.clear();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.report(e, this.getClass().getSimpleName(), "removeFromMap");
		}
	}

	/**
	 * 释放所有覆盖物并停止线程、清除数据
	 */
	public void destroy() {
		try {
			removeFromMap();
			if (handler != null) {
				// The tick is removed before the looper quits. handler is nulled so that a tick
				// already running does not post itself again.
				handler.removeCallbacks(tick);
				handler = null;
			}
			if (thread != null) {
				thread.getLooper().quit();
			}

			if (historyDrawer != null) {
				historyDrawer.stop();
				historyDrawer = null;
			}

			if (moveController != null) {
				moveController.release();
				moveController = null;
			}

			if (this.startMarker != null) {
				startMarker.remove();
				startMarker = null;
			}
			if (this.endMarker != null) {
				endMarker.remove();
				endMarker = null;
			}

			if (animator != null) {
				animator.release();
				animator = null;
			}

			if (pathPoints != null) {
				pathPoints.clear();
			}
			if (routePoints != null) {
				routePoints.clear();
			}

			if (trackLayer != null) {
				trackLayer.clear();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.report(e, this.getClass().getSimpleName(), "destroy");
		}
	}

	public void setCurrentPoint(LatLng currentPoint) {
		this.currentPoint = currentPoint;
	}

	/**
	 * 设置起点，没有起点Marker时先创建
	 *
	 * @param point 起点的经纬度
	 */
	public void setStartPoint(LatLng point) {
		try{
			startPoint = point;
			if (startMarker == null) {
				addStartMarker();
			}
			// A null point leaves startMarker null; the resulting exception is caught and only
			// printed.
			startMarker.setPosition(startPoint);
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * 设置终点，没有终点Marker时先创建
	 *
	 * @param point 终点的经纬度
	 */
	public void setEndPoint(LatLng point) {
		try {
			endPoint = point;
			if (endMarker == null) {
				addEndMarker();
			}
			endMarker.setPosition(endPoint);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取车辆的marker
	 */
	public Marker getMarker() {
		// Prefers the controller's marker and falls back to the standalone animator's marker when
		// the controller has none.
		return moveController.getMarker() == null && animator != null ? animator.getMarker() : moveController.getMarker();
	}

	/**
	 * 返回起点Marker
	 *
	 * @return 起点Marker
	 */
	public Marker getStartMarker() {
		return startMarker;
	}

	/**
	 * 返回终点Marker
	 *
	 * @return 终点Marker
	 */
	public Marker getEndMarker() {
		return endMarker;
	}

	/**
	 * 设置触摸地图后恢复自动调整视野的等待时间，最小 3000 毫秒
	 *
	 * @param delay 等待时间
	 */
	public void setRestartDelay(int delay) {
		// Example: 1500 becomes 3000, while 8000 stays 8000.
		restartDelay = delay < 3000 ? 3000 : delay;
	}

	/**
	 * 设置四个方向的边距像素数
	 *
	 * @param left   左侧像素数
	 * @param top    上方像素数
	 * @param right  右侧像素数
	 * @param bottom 下方像素数
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		if(moveController != null) {
			moveController.setPadding(left, top, right, bottom);
		}
	}

	public void setPolylinePoints(List<LatLng> points) {
		polylineDrawer.updatePoints(points);
	}

	public void clearPolyline() {
		if (polylineDrawer != null) {
			polylineDrawer.clear();
		}
	}

	/**
	 * 移除轨迹线
	 */
	public void removeRoutePolyline() {
		try{
			// Clearing drawing keeps the tick from calling the drawer again until
			// setDrawing(true).
			drawing = false;
			if(historyDrawer != null) {
				historyDrawer.stop();
			}
		} catch (Throwable e) {
			ErrorReporter.report(e, this.getClass().getSimpleName(), "removeRoutePolyline");
			e.printStackTrace();
		}
	}

	public void setMoveThreshold(int threshold) {
		moveController.setMoveThreshold(threshold);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setInterval(int interval) {
		if (animator != null) {
			animator.setTranslateDuration(interval);
		}

		if (moveController != null) {
			moveController.setInterval(interval);
		}
	}

	public MarkerMoveController getMoveController() {
		return moveController;
	}

	public CopyOnWriteArrayList<LatLng> getPathPoints() {
		return pathPoints;
	}

	public List<LatLng> getRoutePoints() {
		return routePoints;
	}

	/**
	 * 设置是否显示前引线
	 * @param active
	 */
	public void setActive(boolean active) {
		this.active = active;
		historyDrawer.updateTrail(active);
	}

	public boolean isActive() {
		return active;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	/**
	 * Runs every 120 ms on the handler thread. Each time elapsed passes 2000 it either calls
	 * checkZoom or, while touch has paused zooming, adds 2000 to idleTime. Example with the
	 * default 10000 ms delay: after a touch, five such windows bring idleTime to 10000, and the
	 * next window calls checkZoom again.
	 */
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			try {
				if (drawing && historyDrawer != null && pathPoints.size() > 0) {
					historyDrawer.draw(moving);
				}

				if (elapsed > 2000) {
					if (canRestart && moveController != null) {
						moveController.checkZoom();
					} else {
						idleTime += 2000;
						if (idleTime >= restartDelay) {
							canRestart = true;
						}
					}

					elapsed = 0;
				}
				elapsed += 120;

				if (handler != null) {
					handler.postDelayed(this, 120);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// Belongs to the anonymous Runnable and is touched only by the tick; it measures the
		// roughly two-second window.
		private long elapsed = 0;
	};

	/**
	 * 触摸地图后暂停自动调整视野
	 */
	@Override
	public void onTouch(MotionEvent motionEvent) {
		// 重新开始计算空闲时间
		canRestart = false;
		idleTime = 0;
	}

	/**
	 * Replaces all extra markers: the layer is cleared before the new list is added.
	 */
	public void setMarkers(List<TrackMarker> markers) {
		if (trackLayer != null){
			trackLayer.clear();
			trackLayer.addMarkers(markers);
		}
	}
}
