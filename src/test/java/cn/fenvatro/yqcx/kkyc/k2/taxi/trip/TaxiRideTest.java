/*
 * Rides a taxi order with a markup from booking to paid detail, checking the trip page's map and
 * the in-app Alipay flow. The markup shown on the taxi tab is added to the fare of 45.5 to give
 * the amount due, which must appear in the amount dialog, the prepay call and the detail page.
 * carMarker and trafficLine search the first AMap under the trip page, found through map.
 * amountDialog returns the payeeDialog fragment only while its dialog is showing. PayTask's test
 * hooks decide Alipay's answers, and they are reset in a finally block.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiHomeFragment;
import stub.server.AppServer;
import stub.server.TaxiRoutes;

/** Job C3: a taxi hailed with a markup; the trip page follows the order as the driver moves it on
 * (the taxi socket's pushes); at the end the driver's fare and the markup show in the amount dialog
 * and are paid online through Alipay, which leaves them unpaid until the payment is made; once
 * paid, the trip's detail opens and shows what was paid. */
@RunWith(RobolectricTestRunner.class)
public class TaxiRideTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void ridesAndPaysTheDriversFare() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TaxiHomeFragment taxi = TaxiSteps.tab(d, main);
        TaxiSteps.toGuomao(d, main, taxi);
        // The double sum is turned into a string; fare 45.5 and markup "5", for example, give
        // "50.5". The dialog, payAmt and the paid amount are all compared to this text, so they
        // must all format the amount this way.
        String due = String.valueOf(45.5 + Double.parseDouble(TaxiSteps.markup(d, taxi)));   // fare and markup
        TaxiSteps.commit(d, taxi);
        TaxiRoutes.Order order = d.server.taxi.last();
        TaxiCurrentTripActivity trip = TaxiSteps.accepted(d, order);
        View page = trip.getWindow().getDecorView();
        // the order gives no picture of the car: the map shows it with the taxi icon
        assertTrue("no car on the map", d.waitUntil(() -> carMarker(page) != null, 10000));

        d.server.taxi.startTrip(order.orderId);
        assertTrue("the trip did not follow the driver", d.waitUntil(() -> TripSteps.shows(page, "服务中"), 10000));
        // the route to the destination is drawn by traffic: every stretch names one of the line's textures
        assertTrue("no route drawn", d.waitUntil(() -> trafficLine(page) != null, 10000));
        PolylineOptions line = trafficLine(page);
        // Every texture index must fall within the texture list; with 3 textures, for example,
        // only 0, 1 and 2 pass.
        for (int index : line.getCustomTextureIndex()) {
            assertTrue("texture " + index + " of " + line.getCustomTextureList().size(),
                    index >= 0 && index < line.getCustomTextureList().size());
        }
        // Ending the trip with the same 45.5 used in due makes the dialog's amount equal to due.
        d.server.taxi.endTrip(order.orderId, 45.5);
        assertTrue("no amount to pay", d.waitUntil(() -> amountDialog(trip) != null
                && TripSteps.shows(amountDialog(trip).getDialog().getWindow().getDecorView(), due + "元"), 10000));
        View dialog = amountDialog(trip).getDialog().getWindow().getDecorView();

        // The Alipay payee row is chosen before the pay button, which selects the channel checked
        // below as channelCode "3".
        d.tap(dialog.findViewById(R.id.layout_taxi_payee_driver_ali));
        // Called before the pay tap so the toast check below is made against what follows the tap.
        d.newToasts();
        d.tap(dialog.findViewById(R.id.btn_taxi_to_payment));
        assertTrue("Alipay not asked", d.waitUntil(() -> PayTask.lastOrderInfoForTest() != null, 10000));
        AppServer.Call prepay = d.server.calls(TaxiRoutes.PREPAY).get(0);
        assertEquals("3", prepay.param("channelCode"));
        assertEquals(due, prepay.param("payAmt"));
        assertTrue(PayTask.lastOrderInfoForTest().contains(order.orderId));
        // With PayTask not reporting payment, the pay-cancel toast shows, and the stub order stays
        // unpaid at status 40.
        assertTrue(d.toast(trip.getString(R.string.intl_pay_cancel)));
        assertFalse(order.paid);
        assertEquals(40, order.status);

        // Alipay takes the fare but the pay server cannot tell: the rider is told it failed
        d.server.taxi.payCheckError = "系统繁忙";
        // Alipay now reports success, while payCheckError makes the stub's pay check fail with
        // that message.
        PayTask.answerPaidForTest(true);
        // The finally block restores both hooks even if an assertion here fails, so the later
        // markPaid step runs without them.
        try {
            // The pay tap repeats until a second prepay call shows that the retry reached the
            // server.
            assertTrue("Alipay not asked again", d.tapUntil(dialog.findViewById(R.id.btn_taxi_to_payment),
                    () -> d.server.calls(TaxiRoutes.PREPAY).size() > 1, 10000));
            assertTrue("no word on the payment", d.toast(trip.getString(R.string.taxi_payment_failed)));
        } finally {
            PayTask.answerPaidForTest(false);
            d.server.taxi.payCheckError = null;
        }

        // Once the stub marks the order paid, the detail page opens by itself.
        d.server.taxi.markPaid(order.orderId);
        TaxiOrderDetailActivity detail = d.followTo(TaxiOrderDetailActivity.class, 10000);
        assertNotNull("no trip detail once paid", detail);
        TextView paid = detail.findViewById(R.id.tv_pay_money);
        // contentEquals compares against whatever CharSequence the TextView holds, including
        // styled text.
        assertTrue("not what was paid", d.waitUntil(() -> (due + "元").contentEquals(paid.getText()), 10000));
    }

    /** The driver's car on the trip page's map, or null. */
    private static Marker carMarker(View page) {
        // Markers are matched by a title starting with TaxiCarMarker; markers with no title are
        // skipped.
        for (Marker m : map(page).getMapScreenMarkers()) {
            if (m.getTitle() != null && m.getTitle().startsWith("TaxiCarMarker")) {
                return m;
            }
        }
        return null;
    }

    private static DialogFragment amountDialog(TaxiCurrentTripActivity trip) {
        // Returns null while the fragment is absent, its dialog is not yet created, or the dialog
        // is hidden, so waits on it retry until the dialog is actually showing.
        DialogFragment f = (DialogFragment) trip.getSupportFragmentManager().findFragmentByTag("payeeDialog");
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f;
    }

    /** The options of the traffic-textured line on the trip page's map, or null. */
    private static PolylineOptions trafficLine(View page) {
        for (Polyline p : map(page).getPolylines()) {
            // Polylines without custom texture indexes are skipped; the first one that has them is
            // returned.
            if (p.getOptions().getCustomTextureIndex() != null) {
                return p.getOptions();
            }
        }
        return null;
    }

    /** The first map under the view. */
    private static AMap map(View v) {
        // Both map view classes are accepted. The search is depth-first in child order, like
        // webView, and returns null when no map is found.
        if (v instanceof MapView || v instanceof TextureMapView) {
            return v instanceof MapView ? ((MapView) v).getMap() : ((TextureMapView) v).getMap();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AMap map = map(((ViewGroup) v).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }
}
