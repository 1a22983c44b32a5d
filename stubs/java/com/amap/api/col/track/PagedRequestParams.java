// Stand-in for the AMap SDK's internal parameters of a paged track search; defaults as the track
// service uses them (page 1 of 100 points, denoise on, no map matching, driving mode, with points).
package com.amap.api.col.track;

public class PagedRequestParams {
    public String key;
    public String sid;
    public String tidCode;
    public String terminalCode;
    public String trackName;
    public long startTime;
    public long endTime;
    public int queryMode;
    public int denoise = 1;
    public int mapMatch = 0;
    public int threshold = 0;
    public String mode = "driving";
    public int isPoints = 1;
    public int page = 1;
    public int pageSize = 100;
}
