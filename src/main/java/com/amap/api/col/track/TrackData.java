/*
 * Holds one position update for MoveListener.updateData: path points, lead route points, traffic
 * segments, the vehicle position, the radius used to snap it onto the path, and a state code with
 * the time it last became 3.
 */
package com.amap.api.col.track;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class TrackData {
	private List<LatLng> points;
	private List<LatLng> routePoints;
	private List<TrackSegment> segments;
	private LatLng currentPoint;
	/**
	 * Passed to the nearest-point search in updateData.
	 */
	private float searchRadius;
	/**
	 * In updateData, any state other than 1 or 3, with non-null points, clears the route and shows
	 * only the car marker.
	 */
	private int state;
	private long stateTime;

	/**
	 * 获取轨迹点
	 */
	public List<LatLng> getPoints() {
		return points;
	}

	/**
	 * 设置轨迹点，用于绘制轨迹线
	 */
	public void setPoints(List<LatLng> points) {
		this.points = points;
	}

	public List<LatLng> getRoutePoints() {
		return routePoints;
	}

	public void setRoutePoints(List<LatLng> routePoints) {
		this.routePoints = routePoints;
	}

	public List<TrackSegment> getSegments() {
		return segments;
	}

	public void setSegments(List<TrackSegment> segments) {
		this.segments = segments;
	}

	/**
	 * 返回车辆当前点
	 */
	public LatLng getCurrentPoint() {
		return currentPoint;
	}

	/**
	 * 设置车辆当前点，用于设置车标位置(不是轨迹线)
	 */
	public void setCurrentPoint(LatLng currentPoint) {
		this.currentPoint = currentPoint;
	}

	public float getSearchRadius() {
		return searchRadius;
	}

	public void setSearchRadius(float searchRadius) {
		this.searchRadius = searchRadius;
	}

	/**
	 * 清空轨迹点
	 */
	public void clearPoints() {
		// Lists are stored by reference, so this also empties the lists the caller passed in.
		if (points != null) {
			points.clear();
		}
		if (routePoints != null) {
			routePoints.clear();
		}
	}

	/**
	 * 设置状态，状态变为 3 时记录时间
	 */
	public void setState(int state) {
		// The time is taken only on a change to 3; repeated calls with 3 keep the first timestamp.
		if (state == 3 && state != this.state){
			this.stateTime = System.currentTimeMillis();
		}
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/**
	 * 获取状态变为 3 的时间
	 */
	public long getStateTime() {
		return stateTime;
	}
}
