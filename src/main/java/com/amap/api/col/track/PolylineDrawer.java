/*
 * Keeps one route polyline on the map. The first non-empty point list creates it, either dotted
 * blue or with the chosen texture. Later lists only replace its points, and clear removes it so
 * the next update creates a new one.
 */
package com.amap.api.col.track;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PolylineDrawer {
	private AMap map;
	private Polyline polyline;
	private float width = 40;
	private List<LatLng> points = new ArrayList<LatLng>();
	private BitmapDescriptor texture;

	public PolylineDrawer(AMap map) {
		this.map = map;

	}

	public void updatePoints(List<LatLng> result) {
		if (result == null || result.size() == 0)
			return;
		points.clear();
		points.addAll(result);
		// Width and texture are read only when a polyline is created, so changing them affects the
		// drawing only after clear.
		if (polyline == null) {
			if(null == texture){
				polyline = map.addPolyline(new PolylineOptions().addAll(points)
					.width(width).color(0xFF6699FF).setDottedLine(true).setDottedLineType(1));
			}else{
				polyline = map.addPolyline(new PolylineOptions().addAll(points)
						.width(width).setCustomTexture(texture));
			}

		} else {
			polyline.setPoints(points);
		}

	}
	/**
	 * 更换为指定纹理
	 * @param texture
	 */
	public void setTexture(BitmapDescriptor texture) {
		this.texture=texture;
	}

	/**
	 * 路径宽度
	 * 
	 * @param width
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * 清除路径
	 */
	public void clear() {
		if (polyline != null) {
			polyline.remove();
			polyline = null;
			// The texture is reset only when a polyline existed, so the next line is dotted unless
			// setTexture is called again.
			texture = null;
		}
	}

}
