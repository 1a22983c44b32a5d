/*
 * Draws a route on an AMap as stacked polylines. A trail line at zIndex 8 covers the lead route
 * points followed by the path. A progress line at zIndex 9 covers the path from the passed index
 * onward. Each traffic segment gets one textured polyline at zIndex 10. draw is called each tick:
 * it clamps the passed count, puts the live position at that index, then either updates the
 * existing segment lines in place when the segment list is unchanged or rebuilds them. clear
 * removes every polyline so the next draw starts fresh.
 */
package com.amap.api.col.track;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.sctx.RouteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoutePainter {
	private AMap map;
	private BitmapDescriptor baseTexture = null;
	private BitmapDescriptor unusedTexture = null;
	private BitmapDescriptor extraTexture = null;
	private BitmapDescriptor smoothTexture = null;
	private BitmapDescriptor slowTexture = null;
	private BitmapDescriptor jamTexture = null;
	private BitmapDescriptor severeJamTexture = null;
	private BitmapDescriptor lineTexture = null;
	/**
	 * One polyline per drawn segment in segment order, matched by index to lastSegments when
	 * updating.
	 */
	protected CopyOnWriteArrayList<Polyline> segmentLines = new CopyOnWriteArrayList<Polyline>();
	private Polyline progressLine = null;
	private Polyline trailLine = null;
	/**
	 * Compared with List.equals to choose between update and rebuild. TrackSegment does not
	 * override equals, so a new list of new segment objects always triggers a rebuild, even with
	 * the same values.
	 */
	private List<TrackSegment> lastSegments = null;
	private float lineWidth = 40f;
	private RouteConfig config;

	public RoutePainter(AMap map, RouteConfig config) {
		this.map = map;
		this.config = config;
		loadConfig(config);
	}

	/**
	 * Example: with 10 points and passedCount 4, points 4 through 9 are drawn. A passedCount of 9
	 * or more leaves the line empty, because subPoints needs end greater than start.
	 */
	private void updateProgress(List<LatLng> points, int passedCount) {
		if (points == null || map == null) {
			return;
		}

		// 将序号限制在 0 到路线点个数之间
		passedCount = Math.max(0, passedCount);
		passedCount = Math.min(passedCount, points.size());
		List<LatLng> subs = subPoints(points, passedCount, points.size());
		if(progressLine == null) {
			// The polyline is created once; later calls only replace its points.
			progressLine = map.addPolyline(new PolylineOptions().setCustomTexture(baseTexture).addAll(subs).width(getLineWidth()).zIndex(9));
		} else {
			progressLine.setPoints(subs);
		}
	}

	private void updateTrail(List<LatLng> subs) {
		if (subs == null || map == null) {
			return;
		}

		if(trailLine == null) {
			// 前引线
			trailLine = map.addPolyline(new PolylineOptions().setCustomTexture(lineTexture).addAll(subs).width(getLineWidth()).zIndex(8));
		} else {
			trailLine.setPoints(subs);
		}
	}

	private void removeLines(List<Polyline> lines) {
		if (lines == null) {
			return;
		}

		for(Polyline p : lines) {
			if(p != null) {
				p.remove();
			}
		}
	}

	/**
	 * Redraws the route for one tick and returns early when passedCount exceeds the path size. Old
	 * segment polylines are collected when the segments change. They are removed in finally, after
	 * the new ones are added, so the previous lines stay on screen until replacements exist.
	 */
	public synchronized void draw(CopyOnWriteArrayList<LatLng> pathPoints, LatLng point, List<TrackSegment> segments,
								  int passedCount, boolean showTrail, List<LatLng> routePoints, boolean isOwner, boolean forceRedraw) {
		int index = 0;
		List<Polyline> oldPolyLines = new ArrayList<Polyline>();
		if (pathPoints == null || map == null || passedCount > pathPoints.size()) {
			return;
		}

		try {
			// A shallow copy, so the live position can replace one point without changing the
			// caller's list.
			@SuppressWarnings("unchecked")
			List<LatLng> points = (List<LatLng>) pathPoints.clone();
			// 将序号限制在 0 到路线点个数之间
			passedCount = Math.max(0, passedCount);
			passedCount = Math.min(passedCount, pathPoints.size());

			// The trail is redrawn only on forced draws, so with showTrail alone the previous
			// trail stays as drawn. Route points come first, followed by the path.
			if (showTrail && forceRedraw) {
				// 带前引线路线，绘制前引路线
				if(routePoints != null && routePoints.size() != 0){
					List<LatLng> trailPionts = new ArrayList<>();
					trailPionts.addAll(routePoints);
					trailPionts.addAll(pathPoints);
					updateTrail(trailPionts);
				} else {
					updateTrail(pathPoints);
				}
			}

			// 只有 isOwner 时才使用已行进序号，否则从第一个点开始
			if(isOwner) {
				index = passedCount;
			}
			// 用当前位置替换该序号处的点
			if(index < pathPoints.size() && point != null) {
				// Example: with isOwner and passedCount 3, points[3] becomes the car position, so
				// the progress line begins exactly at the car.
				points.set(index, point);
			}
			updateProgress(points, index);

			// With no segments, only the trail and progress line are drawn, and existing segment
			// lines are left untouched.
			if(segments == null || segments.size() < 1) {
				return;
			}

			// 路段未变化时只更新已有线段
			if (lastSegments != null && lastSegments.equals(segments) && segments.size() > 0 && segments.size() == segmentLines.size()) {
				updateSegments(points, segments, index);
				return;
			}

			// If rebuildSegments throws partway, finally still removes these old lines.
			oldPolyLines.addAll(segmentLines);
			lastSegments = segments;
			rebuildSegments(points, segments, index);
		} catch (Throwable e) {
			ErrorReporter.report(e, this.getClass().getSimpleName(), "addPolylines");
			e.printStackTrace();
		} finally {
			removeLines(oldPolyLines);
		}
	}

	/**
	 * 如果路径段没变只需要截断绘制线段
	 */
	private void updateSegments(List<LatLng> pathPoints, List<TrackSegment> segments, int passedCount) {
		// Example: a segment spanning 5 to 12 with passedCount 8 is redrawn from 8 to 12; with
		// passedCount 12 or more it is hidden.
		for(int i = 0; i < segments.size() && i < segmentLines.size(); i++) {
			TrackSegment s = segments.get(i);
			Polyline line = segmentLines.get(i);
			if(line != null) {
				int start = s.start; // 路段对应的path起点
				int end = s.end; // 路段对应的path终点
				if(passedCount >= end) {
					line.setVisible(false);
				} else {
					// 已行进
					if(start < passedCount && passedCount < end) {
						start = passedCount;
					}
					line.setPoints(clipSegment(pathPoints, s, start, end, passedCount));
				}
			}
		}
	}

	private void rebuildSegments(List<LatLng> pathPoints, List<TrackSegment> segments, int passedCount) {
		segmentLines.clear();
		// 未知类型的路段沿用上一条线
		Polyline line = null;
		for(int i = 0; i < segments.size(); i++) {
			TrackSegment s = segments.get(i);

			int start = s.start; // 路段对应的path起点
			int end = s.end; // 路段对应的path终点
			// 已行进
			if(start < passedCount && passedCount < end) {
				start = passedCount;
			}

			List<LatLng> points = clipSegment(pathPoints, s, start, end, passedCount);

			PolylineOptions opt = new PolylineOptions();
			// Codes 0 to 4 select the base, smooth, slow, jam and severe-jam textures. All segment
			// lines sit above the progress and trail lines.
			switch(s.type) {
				case 0:
					line = map.addPolyline(opt.addAll(points).zIndex(10).width(getLineWidth()).setCustomTexture(baseTexture));
					break;
				case 1:
					line = map.addPolyline(opt.addAll(points).zIndex(10).width(getLineWidth()).setCustomTexture(smoothTexture));
					break;
				case 2:
					line = map.addPolyline(opt.addAll(points).zIndex(10).width(getLineWidth()).setCustomTexture(slowTexture));
					break;
				case 3:
					line = map.addPolyline(opt.addAll(points).zIndex(10).width(getLineWidth()).setCustomTexture(jamTexture));
					break;
				case 4:
					line = map.addPolyline(opt.addAll(points).zIndex(10).width(getLineWidth()).setCustomTexture(severeJamTexture));
					break;
				default:
					break;
			}

			if(line != null) {
				// Passed segments are still created but hidden, so later draws can match lines to
				// segments by index.
				if (passedCount >= end) {
					// 已经过的路段隐藏
					line.setVisible(false);
				}
				segmentLines.add(line);
			}
		}
	}

	/**
	 * 根据拥堵段的起终点位置、车辆位置来截断路段
	 */
	private synchronized List<LatLng> clipSegment(List<LatLng> pathPoints, TrackSegment segment, int start, int end, int passedCount) {
		List<LatLng> points;
		// 起终点序号相同时只取两个点
		if(start == end) {
			// Equal indices give the same point twice, so the result still has two points.
			points = new ArrayList<LatLng>();
			points.add(pathPoints.get(start));
			points.add(pathPoints.get(end));
		} else {
			points = subPoints(pathPoints, start, end);
			int arraySize = pathPoints.size() - 1;
			// 路段起点序号不超过最后一个点
			int segmentStart = segment.start >= arraySize ? arraySize : segment.start;
			// 路段终点序号不超过最后一个点
			int segmentEnd = segment.end >= arraySize ? arraySize : segment.end;

			LatLng segmentStartPoint = pathPoints.get(segmentStart);
			LatLng segmentEndPoint = pathPoints.get(segmentEnd);

			// 车辆尚未到达本段时，以路段起点开头
			if(points.size() > 1 && passedCount < start) {
				points.set(0, segmentStartPoint);
			}
		}

		// 补充结束点为路段最终点
		if (end > 0 && pathPoints.size() > 1 && end == (pathPoints.size() - 1)) {
			points.set(points.size() - 1, pathPoints.get(pathPoints.size() - 1));
		}
		return points;
	}

	/**
	 * Returns points start through end inclusive, after clamping end to the last index and start
	 * to 0. Fewer than two points in range gives an empty list. Example: with size 10, start 7 and
	 * end 15, indices 7, 8 and 9 are returned.
	 */
	private List<LatLng> subPoints(List<LatLng> points, int start, int end) {
		List<LatLng> subs = new ArrayList<LatLng>();

		end = end > points.size() - 1 ? points.size() - 1 : end;
		start = start < 0 ? 0 : start;
		if (end > start) {
			for (int i = start; i <= end; i++) {
				if (i > (points.size() - 1)) {
					break;
				}
				subs.add(points.get(i));
			}
		}

		return subs;
	}

	/**
	 * 载入配置
	 */
	private void loadConfig(RouteConfig config) {
		if (config != null) {
			baseTexture = config.getBaseTexture();
			smoothTexture = config.getSmoothTexture();
			extraTexture = config.getExtraTexture();
			slowTexture = config.getSlowTexture();
			jamTexture = config.getJamTexture();
			severeJamTexture = config.getSevereJamTexture();
			lineTexture = config.getTrailTexture();
			lineWidth = config.getLineWidth();
		}

		// Base, smooth, slow, jam, severe-jam and trail textures fall back to bundled assets when
		// missing or invalid.
		if (!TrackUtil.isValidBitmap(baseTexture)) {
			baseTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_6_arrow.png");
		}
		if (!TrackUtil.isValidBitmap(smoothTexture)) {
			smoothTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_4_arrow.png");
		}
		if (TrackUtil.isValidBitmap(extraTexture)) {
			extraTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_0_arrow.png");
		}
		if (!TrackUtil.isValidBitmap(slowTexture)) {
			slowTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_3_arrow.png");
		}
		if (!TrackUtil.isValidBitmap(jamTexture)) {
			jamTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_2_arrow.png");
		}
		if (!TrackUtil.isValidBitmap(severeJamTexture)) {
			severeJamTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_9_arrow.png");
		}
		if (!TrackUtil.isValidBitmap(lineTexture)) {
			lineTexture = BitmapDescriptorFactory.fromAsset("amap_color_texture_0_arrow.png");
		}
	}

	private float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Only the progress and trail lines are affected; segment polylines keep their own visibility.
	 */
	public void setVisible(boolean visible) {
		if(progressLine != null) {
			progressLine.setVisible(visible);
		}
		if(trailLine != null) {
			trailLine.setVisible(visible);
		}
	}

	/**
	 * Also resets lastSegments, so the next draw with segments rebuilds instead of updating
	 * removed lines.
	 */
	public void clear() {
		for (Polyline line : segmentLines) {
			if(line != null) {
				line.remove();
			}
		}
		lastSegments = null;

		if (progressLine != null) {
			progressLine.remove();
			progressLine = null;
		}
		if (trailLine != null) {
			trailLine.remove();
			trailLine = null;
		}
		segmentLines.clear();
	}

	public void setBaseTexture(BitmapDescriptor baseTexture) {
		this.baseTexture = baseTexture;
	}

	public void setExtraTexture(BitmapDescriptor extraTexture) {
		this.extraTexture = extraTexture;
	}

	public void setSmoothTexture(BitmapDescriptor smoothTexture) {
		this.smoothTexture = smoothTexture;
	}

	public void setSlowTexture(BitmapDescriptor slowTexture) {
		this.slowTexture = slowTexture;
	}

	public void setJamTexture(BitmapDescriptor jamTexture) {
		this.jamTexture = jamTexture;
	}

	public void setSevereJamTexture(BitmapDescriptor severeJamTexture) {
		this.severeJamTexture = severeJamTexture;
	}

	public void setLineTexture(BitmapDescriptor lineTexture) {
		this.lineTexture = lineTexture;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Nulling trailLine makes the next forced trail draw create a new polyline.
	 */
	public void removeTrail() {
		if (trailLine != null) {
			trailLine.remove();
			trailLine = null;
		}
	}
}
