package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xuhao.android.libshare.shareData.BaseShareParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import stub.server.TaxiRoutes;

/** Job C5: the detail of a paid taxi trip shows its driver, car and the fare paid; (L7) its share
 * offers the trip's link from the server's share info. */
@RunWith(RobolectricTestRunner.class)
public class TaxiOrderDetailTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void showsDriverAndFareOfAPaidTrip() throws Exception {
        TaxiRoutes.Order order = d.server.taxi.addOrder(AppDriver.PHONE, "西单", "116.3740,39.9130", "国贸", "116.4600,39.9090");
        d.server.taxi.accept(order.orderId);
        d.server.taxi.markPaid(order.orderId);

        // what the trip page does once the trip is paid (jumpToOrderDetail)
        TaxiOrderDetailActivity.start(d.app, order.orderId, TaxiOrderDetailPresenter.TRIP_TO_ORDER_DETAIL, false, 1006, 35);
        TaxiOrderDetailActivity detail = d.followTo(TaxiOrderDetailActivity.class, 10000);
        assertNotNull(detail);
        View page = detail.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));
        assertTrue(TripSteps.shows(page, order.plateNumber));
        assertTrue("no fare shown", TripSteps.shows(page, String.valueOf(order.amount)));
        assertEquals(order.orderId, d.server.calls(TaxiRoutes.TRIP_DETAIL).get(0).param("orderId"));

        View share = detail.findViewById(R.id.taxi_order_detail_red_pocket);
        assertTrue("no share", d.waitUntil(() -> share.getVisibility() == View.VISIBLE, 10000));
        d.tap(share);
        assertTrue("no share choice", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "微信"), 10000));
        BaseShareParam shared = detail.getShareContent(0, null);
        assertEquals(d.server.getUrl() + "/share/taxi/" + order.orderId, shared.getTargetUrl());
        assertEquals(order.startName + " - " + order.endName, shared.getContent());
    }
}
