// Stand-in for the AMap SDK's internal result of a track query (/v4/traffic/track/query).
package com.amap.api.col.track;

public class TrackResult {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
    public TrackInfo trackInfo;
}
