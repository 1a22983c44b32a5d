/*
 * Wraps a RoutePainter and, on each draw call, pulls the path, lead route points and marker
 * progress from its MoveListener to repaint the traffic-colored route. The constructor copies each
 * non-null texture and the line width from the config onto the painter. setSegments stores the
 * segment list used for coloring. stop hides and clears the painter and blocks drawing until
 * setStopped(false) is called. The first draw that has a move controller and a non-empty path also
 * zooms the camera to the route, once.
 */
package com.amap.api.col.track;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.RouteConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HistoryRouteDrawer {
	/**
	 * Cleared after the first draw that has a controller and a non-empty path, so zoomToRoute runs
	 * only once per drawer.
	 */
	private boolean firstDraw = true;
	private RoutePainter painter = null;
	private List<TrackSegment> segments;
	private boolean stopped;
	private MoveListener moveListener;

	public HistoryRouteDrawer(AMap map, RouteConfig config, MoveListener moveListener) {
		if (map == null || moveListener == null) {
			return;
		}

		this.painter = new RoutePainter(map, config);
		this.moveListener = moveListener;

		// The painter already loaded textures with asset fallbacks in its own constructor. These
		// calls override them only with non-null config values, even ones that failed its validity
		// check.
		if (config == null) {
			return;
		}

		if (config.getBaseTexture() != null) {
			painter.setBaseTexture(config.getBaseTexture());
		}
		if (config.getExtraTexture() != null) {
			painter.setExtraTexture(config.getExtraTexture());
		}

		if (config.getJamTexture() != null) {
			painter.setJamTexture(config.getJamTexture());
		}
		if (config.getSevereJamTexture() != null) {
			painter.setSevereJamTexture(config.getSevereJamTexture());
		}
		if (config.getSmoothTexture() != null) {
			painter.setSmoothTexture(config.getSmoothTexture());
		}
		if (config.getSlowTexture() != null) {
			painter.setSlowTexture(config.getSlowTexture());
		}
		if (config.getTrailTexture() != null) {
			painter.setLineTexture(config.getTrailTexture());
		}
		painter.setLineWidth(config.getLineWidth());
	}

	public void setSegments(List<TrackSegment> segments) {
		// A null or empty list is ignored, so the previously stored segments stay in use.
		if (segments == null || segments.size() <= 0) {
			return;
		}

		this.segments = segments;
	}

	private void drawHistory(boolean forceRedraw) {
		try {
			MarkerMoveController moveController = this.moveListener.getMoveController();
			CopyOnWriteArrayList<LatLng> pathPoints = this.moveListener.getPathPoints();
			List<LatLng> routePoints = this.moveListener.getRoutePoints();
			if (moveController != null) {
				LatLng point = moveController.getPosition();
				int passedCount = moveController.getPassedCount();
				// Each point is cloned into a fresh list, so the painter draws from a snapshot
				// rather than the listener's shared path.
				CopyOnWriteArrayList<LatLng> linePoints = new CopyOnWriteArrayList<LatLng>();
				for (LatLng item : pathPoints) {
					linePoints.add(item.clone());
				}
				if (!stopped && linePoints.size() != 0) {
					painter.draw(linePoints, point, segments, passedCount, moveListener.isActive(), routePoints, this.moveListener.isEnabled(), forceRedraw);
					if (firstDraw) {
						moveController.zoomToRoute();
						firstDraw = false;
					}
				}
			} else {
				// Without a controller, the shared path list is passed directly, with no car
				// position and a progress count of zero.
				if (!stopped) {
					painter.draw(pathPoints, null, segments, 0, moveListener.isActive(), routePoints, this.moveListener.isEnabled(), forceRedraw);
				}
			}
		} catch (Throwable e) {
			// Any failure is printed and reported here, so no exception reaches the caller's tick
			// loop.
			e.printStackTrace();
			ErrorReporter.report(e, this.getClass().getSimpleName(), "drawHistoryLineTimerTick");
		}
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void stop() {
		if (painter != null) {
			painter.setVisible(false);
			painter.clear();
			stopped = true;
		}
	}

	public void draw(boolean forceRedraw) {
		drawHistory(forceRedraw);
	}

	/**
	 * Only hiding takes effect here. The painter redraws the trail only when both showTrail and
	 * forceRedraw are true, so showing it again waits for such a draw.
	 */
	public void updateTrail(boolean showTrail) {
		if (!showTrail) {
			painter.removeTrail();
		}
	}
}
