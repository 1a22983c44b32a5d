/*
 * Static helpers shared by the track classes. They parse "lng,lat" coordinate strings and
 * "yyyyMMddHHmmss" times, compute bearings, and decode user records into a TrackInfo. They also
 * cut a route down to a user's waypoint and test map visibility and bitmaps. parseUsers writes its
 * target indices straight into the TrackInfo it is given. clipTrack returns views that are backed
 * by the caller's list.
 */
package com.amap.api.col.track;

import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.sctx.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TrackUtil {

    /**
     * A single formatter is shared by every parseTime call, and SimpleDateFormat keeps mutable
     * state while it parses.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Returns false when the map is null or when reading the projection throws, so "outside" is
     * reported only for a bounds check that succeeds.
     */
    public static boolean isOutsideVisibleRegion(AMap aMap, LatLng location) {
        boolean isOutside = false;
        if (aMap != null) {
            try {
                if (!aMap.getProjection().getVisibleRegion().latLngBounds.contains(location)) {
                    isOutside = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOutside;
    }

    // 格式: "lng,lat;lng,lat;..."
    public static List<LatLng> parseLatLngList(String points) {
        // Entries that do not split into exactly two parts are skipped. For example,
        // "116.4,39.9;bad" gives one LatLng(39.9, 116.4). A non-numeric part throws
        // NumberFormatException, and a null input throws as well.
        List<LatLng> list = new ArrayList<LatLng>();
        String[] pointArr = points.split(";");
        for (String point : pointArr) {
            String[] latlon = point.split(",");
            if (latlon.length == 2) {
                list.add(new LatLng(Double.valueOf(latlon[1]), Double.valueOf(latlon[0])));
            }
        }
        return list;
    }

    public static LatLng parseLatLng(String point) {
        String[] latlon = point.split(",");
        if (latlon.length == 2) {
            return new LatLng(Double.valueOf(latlon[1]), Double.valueOf(latlon[0]));
        }
        return null;
    }

    /**
     * Returns epoch milliseconds, read in the default time zone, or -1 on any failure. A valid
     * time and the error value cannot be told apart only if the time is one millisecond before the
     * epoch.
     */
    public static long parseTime(String time) {
        try {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            return dateFormat.parse(time).getTime();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static float calcBearing(LatLng from, LatLng to) {
        float bearing = 0;
        if (from != null && to != null) {
            double x = from.latitude;
            double y = from.longitude;
            double x1 = to.latitude;
            double y1 = to.longitude;
            // Treats latitude as the x axis and longitude as the y axis and returns degrees in the
            // range -180 to 180: 0 points to higher latitude and 90 to higher longitude. From
            // (0,0) to (1,1), atan2(1,1) gives 45. A null endpoint gives 0.
            bearing = (float) (Math.atan2(y1 - y, x1 - x) / Math.PI * 180);
        }
        return bearing;
    }

    public static boolean isSameLocation(LatLng l1, LatLng l2) {
        // Compares exact double values, so points that differ only by rounding count as different.
        // Two nulls count as the same.
        return (l1 == null && l2 == null) || (l1 != null && l2 != null && l1.latitude == l2.latitude && l1.longitude == l2.longitude);
    }

    /**
     * Returns null, not an empty list, for null or empty input. Points whose location is null are
     * copied through as null.
     */
    public static List<LatLng> extractLocations(List<TrackPoint> trackPoints) {
        List<LatLng> points = null;
        if (trackPoints != null && trackPoints.size() != 0) {
            points = new ArrayList<LatLng>();
            int size = trackPoints.size();
            for (int i = 0; i < size; i++) {
                TrackPoint trackPoint = trackPoints.get(i);
                points.add(trackPoint.location);
            }
        }
        return points;
    }

    /**
     * Reads records of the form "id-status-startWp-endWp-targetStart-targetEnd" separated by ";".
     * Input "u1-2-3-7-4-9" with target "u1" adds one user with waypoints 3 and 7 and sets ti to 4
     * and 9. Empty text, or text such as ";", returns null and leaves ti unchanged.
     */
    public static List<UserInfo> parseUsers(TrackInfo ti, String text, String targetId) {
        List<UserInfo> users = null;
        if (!TextUtils.isEmpty(text)) {
            String[] userTexts = text.split(";");
            int size = userTexts.length;
            if (size > 0) {
                users = new ArrayList<UserInfo>();
                boolean findTarget = false;
                for (String user : userTexts) {
                    if (!TextUtils.isEmpty(user)) {
                        String[] parts = user.split("-");
                        // Records without exactly six parts, with an empty id or with the literal
                        // id "null" are dropped.
                        if (parts.length == 6) {
                            UserInfo ui = new UserInfo();
                            String userId = parts[0];
                            if (!TextUtils.isEmpty(userId) && !"null".equals(userId)) {
                                try {
                                    ui.setUserId(parts[0]);
                                    ui.setOrderStatus(Integer.parseInt(parts[1]));
                                    ui.setStartWayPointIndex(Integer.parseInt(parts[2]));
                                    ui.setEndWayPointIndex(Integer.parseInt(parts[3]));

                                    users.add(ui);

                                    // When the target id appears more than once, the last matching
                                    // record wins. A record whose index parse fails is still added
                                    // to users, but it does not set findTarget.
                                    if (userId.equals(targetId)) {
                                        ti.startIndex = Integer.parseInt(parts[4]);
                                        ti.endIndex = Integer.parseInt(parts[5]);
                                        findTarget = true;
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Without a fully parsed target record, both indices are reset to 0, which also
                // clears a startIndex that was set before its endIndex failed to parse.
                if (!findTarget) {
                    ti.startIndex = 0;
                    ti.endIndex = 0;
                }
            }

        }

        return users;
    }


    /**
     * Type 1 clips at the start waypoint and type 3 at the end waypoint. Any other type, an empty
     * list or a null user returns null.
     */
    public static List<LatLng> clipTrack(List<LatLng> points, UserInfo ui, int type) {
        List<LatLng> clippedPoints = null;
        if (points == null || points.size() == 0 || ui == null) {
            return clippedPoints;
        }
        if (type == 1) {
            clippedPoints = clipTrackByIndex(points, ui.getStartWayPointIndex(), ui.getStartPoint());
        } else if (type == 3) {
            clippedPoints = clipTrackByIndex(points, ui.getEndWayPointIndex(), ui.getEndPoint());
        }
        return clippedPoints;
    }

    /**
     * A nonzero index keeps points 0 to index, with the end capped at size - 1. With 10 points,
     * index 4 gives 5 points and index 20 gives 9. An index of 0 falls back to the point nearest
     * realPoint. The result is a subList view over the caller's list.
     */
    private static List<LatLng> clipTrackByIndex(List<LatLng> points, int index, LatLng realPoint) {
        List<LatLng> clippedPoints = null;
        if (index != 0) {
            clippedPoints = points.subList(0, Math.min(index + 1, points.size() - 1));
        } else if (realPoint != null) {
            Pair indexInfo = SpatialRelationUtil.calShortestDistancePoint(points, realPoint);
            if (indexInfo != null) {
                clippedPoints = points.subList(0, Math.min((Integer) indexInfo.first + 1, points.size() - 1));
            }
        }
        return clippedPoints;
    }

    public static boolean isValidBitmap(BitmapDescriptor descriptor) {
        // A descriptor counts as valid only when its bitmap exists and has not been recycled.
        return descriptor != null && descriptor.getBitmap() != null && !descriptor.getBitmap().isRecycled();
    }
}
