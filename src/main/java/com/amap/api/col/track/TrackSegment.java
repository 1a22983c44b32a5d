/*
 * Marks a path index range and a traffic type code; RoutePainter picks the texture from the code.
 */
package com.amap.api.col.track;

import java.util.HashMap;
import java.util.Map;

/**
 * 路况路段：起止点序号和路况类型
 */
public class TrackSegment {
	public int start;
	public final int end;
	public final int type;
	/**
	 * Name lookup for codes 0 to 4.
	 */
	public static Map<String, Integer> typeByName = new HashMap();

	public TrackSegment(int start, int end, int type) {
		this.start = start;
		this.end = end;
		this.type = type;
	}

	static {
		typeByName.put("未知", 0);
		typeByName.put("畅通", 1);
		typeByName.put("缓行", 2);
		typeByName.put("拥堵", 3);
		typeByName.put("严重拥堵", 4);
	}
}
