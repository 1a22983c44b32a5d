// Stand-in for the AMap SDK's internal response of a track search (/v1/track/terminal/trsearch).
package com.amap.api.col.track;

public class TrackResponse {
    public int errorCode;
    public String errMsg;
    public String errDetail;
    public TrackSearchResult searchResult;
}
