/*
 * Builds the signed GET request for the live track query and parses its JSON reply into a
 * TrackResult. The query string carries key, id, needtraces, yawtime and tstime. It is signed over
 * a sorted and decoded copy, then gets ts and scode appended. Parsing fills TrackInfo only when
 * errcode is 0 and a data object is present. When caching is on, the raw reply is saved first.
 */
package com.amap.api.col.track;

import android.content.Context;
import android.text.TextUtils;

import com.amap.sctx.UserInfo;

import java.util.List;

import org.json.JSONObject;

public class TrackQueryRequest extends BaseTrackRequest {

	private boolean cacheEnabled = false;
	private String cacheKey;

	@Override
	protected Object parseResponse(String body) throws TrackException {
		return parseTrackJson(body);
	}

	public TrackQueryRequest(Context context,
							 TrackQueryParams params, boolean enableCache, String tmapVer) {
		super(context, params);
		cacheEnabled = enableCache;
		// tmapVer serves only as the cache key.
		cacheKey = tmapVer;
	}

	protected String buildQueryString() { 
		StringBuilder url = new StringBuilder();
		// A null value is appended as the text "null" through string concatenation.
		url.append("key=" + ApiKeyUtil.getKey(context));
		url.append("&id=" + ((TrackQueryParams) params).getId());
		url.append("&needtraces=" + ((TrackQueryParams) params).getNeedTraces());
		url.append("&yawtime=" + ((TrackQueryParams) params).getYawTime());
		url.append("&tstime=" + ((TrackQueryParams) params).getTsTime());

		// The signature covers only these five pairs; ts and scode are added afterwards and are
		// not part of the signed string.
		String sortedParams = sortAndDecode(url.toString());
		StringBuffer buffer = new StringBuffer();
		buffer.append(url.toString());
		String ts = SignUtil.getTimestamp();
		buffer.append("&ts=").append(ts);
		buffer.append("&scode=" + SignUtil.getScode(context, ts, sortedParams));
		return buffer.toString();
	}

	/**
	 * 解析猎鹰JSON数据
	 *
	 */
	protected TrackResult parseTrackJson(String jsonStr) throws TrackException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
      
			// A reply without errcode keeps -1 and so yields a result without TrackInfo.
			int errorCode = -1;
			String errorMsg = "";
			String errordetail = "";
			
			if (jsonObject.has("errcode")) {
				errorCode = jsonObject.getInt("errcode");
				errorMsg = jsonObject.getString("errmsg");
				if (jsonObject.has("errdetail"))
					errordetail = jsonObject.getString("errdetail");
			}
			TrackResult result = new TrackResult();
			result.errorCode = errorCode;
			result.errorMessage = errorMsg;
			result.errorDetail = errordetail;

			if (errorCode == 0) {
				if (jsonObject.has("data")) {
					if (cacheEnabled) {
						try {
							// The raw reply is cached before its data is parsed, so it stays
							// stored even if parsing below fails.
							ResponseCache.save(cacheKey, jsonStr, true);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					JSONObject dataObj = jsonObject.getJSONObject("data");
					if (dataObj != null) {
						// These getters throw when a field is missing, and the catch below then
						// turns the whole reply into null.
						String position = dataObj.getString("position");
						float direction = (float) dataObj.getDouble("direction");
						String pointsStr = dataObj.getString("points");
						dataObj.getString("links");
						String userinfos = dataObj.getString("userinfos");
						String dataVersion = dataObj.getString("dataversion");
						int distance = dataObj.getInt("distance");
						int duration = dataObj.getInt("duration");
						TrackInfo trackInfo = new TrackInfo();
						trackInfo.position = TrackUtil.parseLatLng(position);
						trackInfo.bearing = direction;
						trackInfo.points = TrackUtil.parseLatLngList(pointsStr);
						trackInfo.dataVersion = dataVersion;
						trackInfo.distance = distance;
						trackInfo.duration = duration;
						// 20001 marks the result as coming from the live query, the same value
						// RouteTrackManager puts in arg1.
						trackInfo.queryType = 20001;

						// A literal "null" string is treated like an empty one and skips user
						// parsing.
						if (!TextUtils.isEmpty(userinfos) && !"null".equals(userinfos)) {
							List<UserInfo> userList = TrackUtil.parseUsers(trackInfo, userinfos, ((TrackQueryParams) params).getUserInfo());
							if (userList != null && userList.size() > 0) {
								trackInfo.users = userList;
							}
						}
						if (dataObj.has("yawtime")) {
							trackInfo.yawTime = dataObj.getString("yawtime");
						}
						if (dataObj.has("trafficstatus")) {
							trackInfo.trafficStatus = dataObj.getString("trafficstatus");
						}
						if (dataObj.has("tstime")) {
							trackInfo.tsTime = dataObj.getString("tstime");
						}
						if (dataObj.has("uploadtime")) {
							trackInfo.uploadTime = dataObj.getString("uploadtime");
						}
						if (dataObj.has("orderstatus")) {
							trackInfo.status = dataObj.getInt("orderstatus");
						}
						result.trackInfo = trackInfo;
					}
				}
			}
			return result;

		} catch (Throwable e) {
			ErrorReporter.reportError(e, getClass().getSimpleName(), "paseJSON");
			e.printStackTrace();
		}
		// Any parse failure is reported, and this method returns null rather than throwing.
		return null;
	}

	@Override
	public String getUrl() {
		return "https://restapi.amap.com/v4/traffic/track/query?" + buildQueryString();
	}

}
