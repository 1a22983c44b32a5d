package com.xuhao.android.locationmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.col.track.RoutePainter;
import com.amap.api.col.track.RouteTrackManager;
import com.amap.api.col.track.TrackInfo;
import com.amap.api.col.track.TrackQueryParams;
import com.amap.api.col.track.TrackSegment;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.OrderInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.OkLocationOptions;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;
import com.xuhao.android.locationmap.map.sdk.OkGeoProxy;
import com.xuhao.android.locationmap.map.sdk.OkMap;
import com.xuhao.android.locationmap.map.sdk.OkMapOptions;
import com.xuhao.android.locationmap.map.sdk.OkRouteSearchProxy;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationNameQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.queryparam.OkGeoLocationQuery;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchLLResult;
import com.xuhao.android.locationmap.map.sdk.data.geo.result.OkSearchNameResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkDriveRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.OkRouteResult;
import com.xuhao.android.locationmap.map.sdk.data.route.RoutePlanOption;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkGeoSearch;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkRouteSearch;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.map.StubLocation;
import stub.map.TrackServer;

/** Jobs L8, L9 and L11 through the locationmap module and com.amap.api.col.track, on the AMap stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationMapTest {
    /** OkMap may be initialised once per process; the test classes share it. */
    private static boolean mapInitialized;
    private Application app;
    private final Object[] geo = new Object[2];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (!mapInitialized) {
            OkMap.initialize(app, new OkMapOptions.Builder().setMapPolicy(OkMapOptions.MapPolicy.GAODE).build());
            mapInitialized = true;
        }
    }

    @After
    public void tearDown() {
        StubLocation.reset();
    }

    private OkGeoProxy geoProxy() {
        OkGeoProxy proxy = new OkGeoProxy(app);
        proxy.setGeoSearchListener(new IOkGeoSearch.OnGeoSearchListener() {
            public void onFromLocationSearchListener(OkSearchLLResult res) { geo[0] = res; }
            public void onFromLocationNameSearchListener(OkSearchNameResult res) { geo[1] = res; }
        });
        return proxy;
    }

    /** L8: a single location request returns the position the device (stand-in) reports. */
    @Test
    public void locationOnceReturnsTheSetPosition() {
        StubLocation.set(31.2323, 121.4752);
        OkLocation.initialize(app, new OkLocationOptions.Builder().setLocationPolicy(OkLocationOptions.LocationPolicy.GAODE)
                .setCtrlOptions(new OkLocationCtrlOptions.Builder().setOnceLocated(true).build()).build());
        final OkLocationInfo[] got = new OkLocationInfo[1];
        OkLocation.with(app).onDone(new IOkLocationManager.OnLocationDoneListener() {
            public void OnLocationDone(OkLocationInfo info) { got[0] = info; }
        }).request();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(got[0]);
        assertEquals(31.2323, got[0].getLatitude(), 1e-6);
        assertEquals(121.4752, got[0].getLongitude(), 1e-6);
        assertEquals("上海市", got[0].getCityName());
    }

    /** L9: reverse geocoding names the nearest place; an empty name search reports an error. */
    @Test
    public void geocodeFindsNearestPlaceAndRejectsEmptyName() {
        OkGeoProxy proxy = geoProxy();
        proxy.geoFromLocation(new OkGeoLocationQuery(new OkLocationInfo.LngLat(116.3100, 39.9928)));
        proxy.geoFromLocationName(new OkGeoLocationNameQuery("北京", ""));
        shadowOf(Looper.getMainLooper()).idle();
        OkSearchLLResult ll = (OkSearchLLResult) geo[0];
        assertEquals(0, ll.getErrorCode());
        assertEquals("北京大学", ll.getOkLLAddress().getPoiItems().get(0).getTitle());
        assertTrue(((OkSearchNameResult) geo[1]).getErrorCode() != 0);
    }

    /** L9: a driving route's distance comes from the two coordinates. */
    @Test
    public void routeDistanceComesFromTheTwoPoints() {
        OkRouteSearchProxy proxy = new OkRouteSearchProxy(app);
        final Object[] got = new Object[2];
        proxy.setOnRouteSearchListener(new IOkRouteSearch.OnRouteSearchListener() {
            public void onGetRouteResult(int code, OkRouteResult res) { got[0] = code; got[1] = res; }
        });
        proxy.drivingSearch(new RoutePlanOption(new OkLocationInfo.LngLat(116.397470, 39.908823),
                new OkLocationInfo.LngLat(116.427058, 39.902870), 2));
        shadowOf(Looper.getMainLooper()).idle();
        float distance = ((OkDriveRouteResult) got[1]).getPaths().get(0).getDistance();
        assertEquals(2609, distance, 15);
    }

    /** L11: a terminal's track query comes back parsed, with the points the track service holds. */
    @Test
    public void trackQueryComesBackParsed() throws Exception {
        long t0 = System.currentTimeMillis() - 60000;
        TrackServer.addPoint("order-1", "t1", 39.908823, 116.397470, t0, 30);
        TrackServer.addPoint("order-1", "t1", 39.910000, 116.400000, t0 + 30000, 30);
        TrackServer.addPoint("order-1", "t1", 39.912000, 116.405000, t0 + 60000, 30);
        RouteTrackManager manager = new RouteTrackManager(app);
        final Object[] res = new Object[2];
        manager.setCallback(new RouteTrackManager.ResultCallback() {
            public void onResult(TrackInfo info, int type, int err, String msg) { res[0] = info; res[1] = err; }
        });
        manager.queryRouteTrack(new TrackQueryParams("order-1", "0", "0", t0), false, null);
        for (int i = 0; i < 100 && res[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, res[1]);
        assertEquals(3, ((TrackInfo) res[0]).getPoints().size());

        // a status-3 trip whose driver last uploaded two minutes ago joins its history up to that
        // upload, not up to now (the history search is not limited to the order's terminal, so up
        // to now it takes in order-1's later track, listed first)
        long t1 = t0 / 1000 * 1000 - 180000;
        TrackServer.addPoint("order-2", "t2", 39.990000, 116.300000, t1, 30);
        TrackServer.addPoint("order-2", "t2", 39.991000, 116.301000, t1 + 30000, 30);
        TrackServer.addPoint("order-2", "t2", 39.992000, 116.302000, t1 + 60000, 30);
        TrackServer.setOrderStatus("order-2", 3);
        manager.setRouteSource(new OrderInfo("order-2", "order-2"));
        res[0] = null;
        res[1] = null;
        manager.queryRouteTrack(new TrackQueryParams("order-2", "0", "0", t1), false, null);
        for (int i = 0; i < 100 && res[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, res[1]);
        List<LatLng> trail = ((TrackInfo) res[0]).trail;
        assertNotNull("no history joined", trail);
        assertEquals(39.990000, trail.get(0).latitude, 1e-6);

        // a status-3 trip's first upload: one point, with its history, comes back as that point
        long t3 = t1 - 120000;
        TrackServer.addPoint("order-3", "t3", 39.980000, 116.310000, t3, 30);
        TrackServer.setOrderStatus("order-3", 3);
        manager.setRouteSource(new OrderInfo("order-3", "order-3"));
        res[0] = null;
        res[1] = null;
        manager.queryRouteTrack(new TrackQueryParams("order-3", "0", "0", t3), false, null);
        for (int i = 0; i < 100 && res[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, res[1]);
        assertEquals(1, ((TrackInfo) res[0]).getPoints().size());
    }

    /** L11: the history route's traffic changes: the old stretches leave the map for the new ones,
     * whether or not the painter follows the car, and clearing the route leaves no line behind. */
    @Test
    public void changedTrafficReplacesTheRouteStretches() {
        AMap map = new MapView(app).getMap();
        CopyOnWriteArrayList<LatLng> path = new CopyOnWriteArrayList<>(Arrays.asList(new LatLng(39.9000, 116.3900),
                new LatLng(39.9010, 116.3950), new LatLng(39.9020, 116.4000), new LatLng(39.9030, 116.4050)));
        for (boolean followsCar : new boolean[] {true, false}) {
            RoutePainter painter = new RoutePainter(map, null);
            // smooth, then jammed: the progress line and one line per stretch
            painter.draw(path, null, Arrays.asList(new TrackSegment(0, 2, 1), new TrackSegment(2, 3, 3)), 0, false, null, followsCar, false);
            assertEquals(3, map.getPolylines().size());
            // the jam clears into slow traffic over the whole route: one stretch is left
            painter.draw(path, null, Arrays.asList(new TrackSegment(0, 3, 2)), 0, false, null, followsCar, false);
            assertEquals("following the car: " + followsCar, 2, map.getPolylines().size());
            painter.clear();
            assertEquals("following the car: " + followsCar, 0, map.getPolylines().size());
        }
    }
}
