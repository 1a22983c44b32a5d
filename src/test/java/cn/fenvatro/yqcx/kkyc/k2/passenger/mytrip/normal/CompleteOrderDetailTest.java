/*
 * Checks the completed-trip screen reached from the history for a paid trip. It checks the plate
 * and the amount paid, waits for the red-packet icon to appear, and opens the share card that
 * names the trip's start and end. Sharing to WeChat reports the share to the stub server as type
 * 22. With no WeChat installed, the app shows a notice instead.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import stub.server.TripRoutes;

/** Job H5: from the trip history the user opens a completed, paid trip and sees its driver, car
 * and the amount paid, and the trip's red packet to share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the list laid out
public class CompleteOrderDetailTest {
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
    public void opensCompletedTripFromHistory() throws Exception {
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.WAITACCOUNT, "中关村", "五道口");
        // Only after payment does the trip show the paid amount and the red packet.
        d.server.trip.markPaid(order.orderNo);

        // Opens the trip from the history list and waits for the driver's name.
        CompleteOrderDetailNewActivity done = TripSteps.openCompletedTrip(d, "中关村", order.driverName);
        View page = done.getWindow().getDecorView();
        assertTrue(TripSteps.shows(page, order.licensePlates));
        // The amount is compared in its plain `String.valueOf` form.
        assertTrue("no amount paid shown", TripSteps.shows(page, String.valueOf(order.amount)));

        // the paid trip's red packet: its icon opens the share card with the trip on it
        View redPacket = done.findViewById(R.id.complete_order_red_package);
        // The icon starts hidden and is shown only once the red packet is available.
        assertTrue("no red packet", d.waitUntil(() -> redPacket.getVisibility() == View.VISIBLE, 10000));
        d.tap(redPacket);
        // The card joins the trip's start and end with " - ".
        assertTrue("no share card", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "中关村 - 五道口"), 10000));

        // sharing it to a WeChat friend: the share is reported for the trip (type 22), and as no
        // WeChat is installed here the app says so
        d.tapText(AppDriver.dialog().getWindow().getDecorView(), "微信");
        assertTrue("share not reported", d.waitUntil(() -> order.redPacketShares.contains(22), 10000));
        assertTrue("no WeChat notice", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "您还没有安装微信"), 10000));
        // The list holds exactly one 22, so the share is reported once even though WeChat is
        // missing.
        assertEquals(Arrays.asList(22), order.redPacketShares);
    }
}
