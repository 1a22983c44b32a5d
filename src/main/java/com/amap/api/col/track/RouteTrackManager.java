/*
 * Runs live track queries one at a time on a background thread and delivers each outcome to a
 * callback on the main thread. queryRouteTrack queues a task that calls requestTrack, which issues
 * the live query. When the order status is 3 and an order is set, requestTrack stitches in a
 * history trail that fetchTrackData gathers page by page. The task packs the error code, message
 * and TrackInfo into a Message, which the main-looper handler unpacks for the callback. The order
 * and callback fields are read when the task runs, so changing them while a query is queued
 * affects that query.
 */
package com.amap.api.col.track;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.ErrorMessages;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RouteTrackManager {
    /**
     * Order whose id and terminal code select the history trail; while it is null, no stitching is
     * done.
     */
    private com.amap.sctx.OrderInfo routeSource;

    private Handler handler;
    private final String resultKey = "RESULT_KEY";
    private ResultCallback callback;
    private Context context;

    public RouteTrackManager(Context context) {
        this.context = context.getApplicationContext();

        // Bound to the main looper, so ResultCallback.onResult runs on the UI thread whatever
        // thread posted the message.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                try {
                    Bundle bundle = msg.getData();
                    // Only codes 10001 to 10003 that carry data are forwarded; any other message
                    // is ignored.
                    if ((msg.what == 10001 || msg.what == 10002 || msg.what == 10003) && bundle != null) {
                        int errorCode = bundle.getInt("errorCode");
                        String errorMessage = bundle.getString("errorMessage");
                        TrackInfo trackInfo = ((TrackInfo) msg.getData().getParcelable(resultKey));
                        // A live-query reply without TrackInfo is reported as error 2001 in place
                        // of the code carried in the bundle.
                        if (trackInfo == null && msg.what == 10001) {
                            errorCode = 2001;
                            errorMessage = ErrorMessages.getMessage(2001);
                        }
                        // The callback field is read at delivery, not taken from msg.obj, so a
                        // callback replaced after queuing receives the result.
                        ResultCallback resultCallback = callback;
                        if (resultCallback != null) {
                            resultCallback.onResult(trackInfo, msg.what, errorCode, errorMessage);
                        }
                    }
                } catch (Throwable e) {
                    ErrorReporter.reportError(e, getClass().getSimpleName(), "handleMessage");
                    e.printStackTrace();
                }
            }
        };

    }

    public void setRouteSource(com.amap.sctx.OrderInfo routeSource) {
        this.routeSource = routeSource;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * One worker with an unbounded queue: queries run strictly in submission order and are not
     * rejected for lack of capacity.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r, "RouteTrackRequestThread");
        }
    });


    /**
     * 查询猎鹰数据
     *
     * @param params 猎鹰查询所需的参数。
     */
    public synchronized void queryRouteTrack(final TrackQueryParams params,
                                             final boolean cacheEnabled,
                                             final String tmapVer) {

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackResult result = null;
                    Message msg = new Message();
                    // Code 10001 selects the live-query path in the handler, including the 2001
                    // fallback.
                    msg.what = 10001;
                    msg.arg1 = 20001;
                    Bundle bundle = new Bundle();
                    try {
                        result = requestTrack(params, cacheEnabled, tmapVer);
                        // A null result from the request is reported with code 1000 and its
                        // standard message.
                        int errorCode = 1000;
                        String errorMessage = ErrorMessages.getMessage(errorCode);
                        if(result!=null){
                            errorCode = result.errorCode;
                            errorMessage=result.errorMessage;
                        }
                        bundle.putInt("errorCode", errorCode);
                        bundle.putString("errorMessage",errorMessage);
                    } catch (TrackException e) {
                        bundle.putInt("errorCode", e.getErrorCode());
                        return;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return;
                    } finally {
                        msg.obj = callback;
                        // TrackInfo is attached only when a result exists; the handler maps its
                        // absence to 2001.
                        if (result != null)
                            bundle.putParcelable(resultKey,result.trackInfo);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (Throwable e) {
            ErrorReporter.reportError(e, getClass().getSimpleName(), "queryRouteTrack");
            e.printStackTrace();
        }

    }

    /**
     * Runs synchronously on the worker thread, and null params throw TrackException. It returns
     * the object the request produced, with trackInfo.trail filled only when a history trail was
     * found.
     */
    private TrackResult requestTrack(TrackQueryParams params,
                                     boolean enableCache, String tmapVer) throws TrackException {
        // 1.入参检查
        if (params == null)
            throw new TrackException("无效的参数 - IllegalArgumentException");

        // 2.GPS轨迹查询

        TrackQueryRequest request = new TrackQueryRequest(context,params , enableCache, tmapVer);

        TrackResult result = (TrackResult) request.makeRequest();


        // 3.优化猎鹰路线
        TrackInfo trackInfo = result.trackInfo;

        // Stitching needs parsed TrackInfo, an order to look up, and order status 3.
        if (trackInfo != null && routeSource != null && trackInfo.getStatus() == 3) {
            // 猎鹰点不为空时接续历史轨迹
            if (trackInfo != null && trackInfo.getPoints() != null && trackInfo.getPoints().size() > 0) {
                // 终点时间取猎鹰数据中的时间，
                // 若没有则用当前时间
                String trackEndTime = trackInfo.uploadTime;
                // The history window ends at the live data's upload time, or at now when none was
                // given, and starts at the params' creation time.
                long endTime = 0;
                if (TextUtils.isEmpty(trackEndTime)) {
                    endTime = System.currentTimeMillis();
                } else {
                    endTime = TrackUtil.parseTime(trackEndTime);
                }

                // 开始拉历史，通过参数里的创建时间作为历史猎鹰的搜索起点
                TrackSearchResult historyResult = fetchTrackData(routeSource
                        .getOrderId(), routeSource.getTerminalCode(), params.getCreateTime(), endTime);

                // Only the first history track is used; an empty or failed history leaves trail
                // unset.
                if (historyResult != null && historyResult.tracks != null
                        && historyResult.tracks.size() > 0) { // 接续历史猎鹰
                    TrackDetail trackDetail = historyResult.tracks.get(0);
                    if (trackDetail.points != null && trackDetail.points.size() > 0) {
                        List<TrackPoint> tracePointList = trackDetail.points;
                        List<LatLng> historyPoints = TrackUtil.extractLocations(tracePointList);
                        // 找出历史轨迹上距接续点最近的点，截取其之前的部分

                        LatLng joinedLatLng = trackInfo.getPoints().get(0);
                        // With one point there is no heading: calcBearing takes a null head as 0.
                        LatLng headLatLng = trackInfo.getPoints().size() > 1 ? trackInfo.getPoints().get(1) : null;
                        // The joint is the history point nearest the first live point. It is
                        // searched with the heading from the first toward the second live point
                        // and an offset of 2.0.
                        double minOffset = 2.0;
                        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(historyPoints,
                                joinedLatLng, TrackUtil.calcBearing(joinedLatLng, headLatLng), minOffset);
                        if (pair != null) {
                            int index = pair.first;
                            // Example: with 10 history points, nearest index 3 gives count 4,
                            // which keeps points 0 to 3 and ends at the joint. Index 8 or 9 gives
                            // count 9, which drops the last history point.
                            int count = historyPoints.size() - 1;
                            if (index + 1 < count) {
                                count = index + 1;
                            }
                            trackInfo.trail = historyPoints.subList(0, count);
                        }else {
                            // Without a joint, the whole history becomes the trail.
                            trackInfo.trail = historyPoints;
                        }
                    }

                }


            }
        }



        return result;
    }

    /**
     * 分页查询返回数据
     *
     * @param tid_code
     * @param terminal_code
     * @param start_time
     * @param end_time
     * @return
     */
    private TrackSearchResult fetchTrackData(String tid_code, String terminal_code, long start_time, long end_time) {
        // Both identifiers are required; without them no request is made and null is returned.
        if (TextUtils.isEmpty(tid_code) || TextUtils.isEmpty(terminal_code)) {
            return null;
        }

        PagedRequestParams params = new PagedRequestParams();
        // 从第1页开始取
        params.page = 1;
        params.startTime = start_time;

        // An end time of 0 means up to now.
        if (end_time == 0) {
            params.endTime = System.currentTimeMillis();
        } else {
            params.endTime = end_time;
        }

        params.queryMode = 1;
        params.tidCode = tid_code;
        params.key = ApiKeyUtil.getKey(context);
        params.terminalCode = terminal_code;
        try {
            TrackResponse response = requestPage(params);
            if (response != null && response.errorCode == 10000) {
                TrackSearchResult searchResult = response.searchResult;
                if (searchResult != null && searchResult.tracks != null && searchResult.tracks.size() > 0) {
                    int count = searchResult.tracks.get(0).counts;
                    if (count > params.pageSize) {
                        // Ceiling division: with a page size of 100 and 250 points, (250 + 99) /
                        // 100 = 3, so pages 2 and 3 are then fetched.
                        int page = (count + params.pageSize - 1) / params.pageSize;
                        // 如果有多页，取完其他几页拼成一条猎鹰
                        if (page > 1) {
                            for (int i = 2; i <= page; i++) {
                                params.page = i;
                                TrackResponse pageResponse = requestPage(params);
                                // One failed page discards the whole history rather than returning
                                // a partial trail.
                                if (pageResponse == null || pageResponse.errorCode != 10000) {
                                    // 某页没取到，则拼接结束
                                    return null;
                                }
                                // The merge changes the page-1 result in place, and that object is
                                // what gets returned below.
                                mergeSegments(searchResult, pageResponse.searchResult);
                            }
                        }


                    }
                }
            }

            // Reached for single-page results and after all extra pages have merged; a
            // TrackException on any page ends in null.
            if (response != null && response.errorCode == 10000)
                return response.searchResult;
        } catch (TrackException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 补全历史猎鹰点（对于多页的情况）
     *
     * @param res
     * @param chap_res
     */
    private void mergeSegments(TrackSearchResult res, TrackSearchResult chap_res) {
        // Appends each page track's points to every page-1 track with the same non-empty
        // trackName, keeping page order. Null lists and entries are skipped.
        if (res == null || chap_res == null)
            return;

        List<TrackDetail> tracks = res.tracks;
        List<TrackDetail> tracksChap = chap_res.tracks;

        if (tracks == null || tracksChap == null)
            return;

        if (tracks.size() == 0 || tracksChap.size() == 0)
            return;

        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) == null)
                continue;
            TrackDetail fTrackDetail = tracks.get(i);
            for (int j = 0; j < tracksChap.size(); j++) {
                if (tracksChap.get(j) == null)
                    continue;
                TrackDetail sTrackDetail = tracksChap.get(j);
                if (fTrackDetail == null || sTrackDetail == null)
                    continue;

                if (TextUtils.isEmpty(fTrackDetail.trackName) || !fTrackDetail.trackName.equals(sTrackDetail.trackName))
                    continue;

                List<TrackPoint> fterminalPoints = fTrackDetail.points;
                List<TrackPoint> sterminalPoints = sTrackDetail.points;

                if (fterminalPoints == null || sterminalPoints == null) {
                    continue;
                }
                // Matching is by name only, so several page-1 tracks sharing a name each receive
                // these points.
                fterminalPoints.addAll(sterminalPoints);
            }
        }
    }

    /**
     * 分页查询猎鹰数据
     *
     * @param params trackParams
     * @return TrackResponse
     * @throws TrackException 异常
     */
    private TrackResponse requestPage(PagedRequestParams params) throws TrackException {

        // 1.入参检查
        if (params == null)
            throw new TrackException("无效的参数 - IllegalArgumentException");

        // Each page is a separate blocking request, and the same params object is reused with only
        // page changed.
        TrackSearchRequest request = new TrackSearchRequest(context,
                params);
        return (TrackResponse) request.makeRequest();
    }

    /**
     * Live queries arrive with requestType 10001. The error comes from the server, the fallback
     * 1000 or 2001, or an exception's code.
     */
    public interface ResultCallback {
        public void onResult(TrackInfo trackInfo, int requestType, int errorCode, String errorMsg);
    }
}
