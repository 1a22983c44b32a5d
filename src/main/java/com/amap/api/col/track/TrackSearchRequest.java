/*
 * Builds a signed query that asks the track service for a terminal's tracks within a time window,
 * page by page. It then turns the JSON reply into a TrackResponse that holds TrackDetail and
 * TrackPoint objects. getUrl rebuilds the query on every call, so each URL carries its own
 * timestamp and signature. The base class hands the reply body to parseResult, which delegates to
 * parseResponse.
 */
package com.amap.api.col.track;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackSearchRequest extends BaseTrackRequest{

    @Override
    protected Object parseResult(String body) throws TrackException {
        return parseResponse(body);
    }

    public TrackSearchRequest(Context context, PagedRequestParams requestParams) {
        super(context, requestParams);
    }

    /**
     * Each field is cast from the base-class params, so this request must be constructed with a
     * PagedRequestParams. Field values are appended as they are, without encoding.
     */
    protected String buildQuery() {
        StringBuilder sb = new StringBuilder();

        sb.append("key=").append(ApiKeyUtil.getKey(context));
        sb.append("&sid=").append(((PagedRequestParams) params).sid);
        sb.append("&trname=").append(((PagedRequestParams) params).trackName);
        sb.append("&starttime=").append(((PagedRequestParams) params).startTime);
        sb.append("&endtime=").append(((PagedRequestParams) params).endTime);

        // The four correction options are packed into one parameter value, joined by commas, for
        // example correction=denoise=1,mapmatch=0,threshold=0,mode=driving.
        sb.append("&correction=").append("denoise=").append(((PagedRequestParams) params).denoise);
        sb.append(",mapmatch=").append(((PagedRequestParams) params).mapMatch);
        sb.append(",threshold=").append(((PagedRequestParams) params).threshold);
        sb.append(",mode=").append(((PagedRequestParams) params).mode);

        sb.append("&recoup=1");
        sb.append("&gap=1000");
        sb.append("&ispoints="+((PagedRequestParams) params).isPoints);
        sb.append("&page="+((PagedRequestParams) params).page);
        sb.append("&pagesize="+((PagedRequestParams) params).pageSize);

        // The signature is computed over the sorted and decoded form of the query built so far,
        // with ts passed separately. The URL, however, keeps the original unsorted order.
        String sortedParams = sortAndDecode(sb.toString());
        StringBuffer buffer = new StringBuffer();
        buffer.append(sb.toString());

        String ts = SignUtil.getTimestamp();
        buffer.append("&ts=").append(ts);
        // ts must be appended before scode and must be the same value that was signed. Otherwise
        // the server-side check would not match.
        buffer.append("&scode=" + SignUtil.getSignCode(context, ts, sortedParams));

        return buffer.toString();
    }

    /**
     * Returns null whenever anything throws, including a malformed body, a non-object entry in
     * tracks, or a non-numeric coordinate. Otherwise it always returns a response whose
     * searchResult is set only for status 10000 with counts greater than 0.
     */
    protected TrackResponse parseResponse(String body) throws TrackException{
        TrackResponse rsp = null;
        try {
            // These defaults remain when the body has no errcode: status -1, which is not 10000,
            // so no data is parsed.
            int status = -1;
            String message = "";
            String detail = "";
            JSONObject jsNode = new JSONObject(body);
            if (jsNode.has("errcode")) {
                status = jsNode.getInt("errcode");
                message = jsNode.getString("errmsg");
                if (jsNode.has("errdetail")) {
                    detail = jsNode.getString("errdetail");
                }
            }

            rsp = new TrackResponse();
            rsp.errorCode = status;
            rsp.errMsg = message;
            rsp.errDetail = detail;

            if (status == 10000) {
                if (jsNode.has("data")) {
                    JSONObject jsData = jsNode.getJSONObject("data");

                    if (jsData!=null) {
                        int counts = jsData.optInt("counts");
                        // When counts is 0 or missing, searchResult stays null even though the
                        // call succeeded.
                        if (counts>0) {
                            TrackSearchResult result = new TrackSearchResult();
                            result.counts = counts;
                            JSONArray jsTracks = jsData.optJSONArray("tracks");

                            if (jsTracks!=null) {
                                int size = jsTracks.length();
                                if (size>0) {
                                    List<TrackDetail> tracks = new ArrayList<TrackDetail>();
                                    for (int i=0; i<size; i++) {
                                        TrackDetail detailTrack = new TrackDetail();
                                        // getJSONObject throws for an entry that is not an object,
                                        // which ends up in the catch block and makes the whole
                                        // result null.
                                        JSONObject jsTrack = jsTracks.getJSONObject(i);
                                        if (jsTrack!=null) {
                                            detailTrack.trackId = jsTrack.optInt("trid");
                                            detailTrack.distance = jsTrack.optDouble("distance");
                                            detailTrack.counts = jsTrack.optInt("counts");
                                            detailTrack.trackName = jsTrack.optString("trname");
                                            detailTrack.time = jsTrack.optLong("time");

                                            // Points are read only when the track reports a
                                            // positive count. A track with no points array, or an
                                            // empty one, keeps points as null rather than an empty
                                            // list.
                                            if (detailTrack.counts>0) {
                                                JSONArray jsPoints = jsTrack.optJSONArray("points");

                                                if (jsPoints!=null) {
                                                    int pSize = jsPoints.length();
                                                    if (pSize>0) {
                                                        List<TrackPoint> points = new ArrayList<TrackPoint>();
                                                        for (int j=0; j<pSize; j++) {
                                                            // optJSONObject returns null for entries that are
                                                            // not objects, so such points are skipped silently
                                                            // instead of failing the parse.
                                                            JSONObject jsPoint = jsPoints.optJSONObject(j);
                                                            if (jsPoint!=null) {
                                                                TrackPoint point = new TrackPoint();
                                                                // A location such as "116.4,39.9" becomes
                                                                // LatLng(39.9, 116.4). A missing location becomes
                                                                // "", which does not split into two parts, so the
                                                                // location is null.
                                                                point.location = TrackUtil.parseLatLng(jsPoint.optString("location"));
                                                                point.locateTime = jsPoint.optLong("locatetime");
                                                                point.direction = jsPoint.optDouble("direction");
                                                                point.height = jsPoint.optDouble("height");
                                                                point.speed = jsPoint.optDouble("speed");
                                                                point.accuracy = jsPoint.optDouble("accuracy");
                                                                points.add(point);
                                                            }
                                                        }
                                                        detailTrack.points = points;
                                                    }
                                                }
                                            }
                                            tracks.add(detailTrack);
                                        }
                                    }
                                    result.tracks = tracks;
                                }
                            }
                            rsp.searchResult = result;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            ErrorReporter.reportException(e, getClass().getSimpleName(), "paseJSON");
            e.printStackTrace();
            rsp = null;
        }
        return rsp;
    }

    @Override
    public String getUrl() {
        // The query is built fresh on every call, so two calls give different ts and scode values.
        return "http://tsapi.amap.com/v1/track/terminal/trsearch?" + buildQuery();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

}
