/*
 * Books the 经济型 car for an international pickup of flight CA925 to 新宿站. It then compares the
 * amount shown on the order confirmation with the fare the stub server computes for the same
 * route. IntlSteps drives the tab, the reception form and the car choice. IntlRoutes supplies the
 * places and the expected fare for the first car in IntlRoutes.CARS.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterConfirmOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.map.Place;
import stub.server.IntlRoutes;

/** Job F3, a user holding no coupon: for flight CA925 to 新宿站 the 经济型 is booked, and the order
 * confirmation shows the car's whole fare as the amount to pay. */
@RunWith(RobolectricTestRunner.class)
public class IntlNoCouponPriceTest {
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
    public void confirmationShowsTheWholeFareToPay() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        InterConfirmOrderActivity confirm = IntlSteps.book(d, IntlSteps.receptionToCars(d, main, "CA925", "新宿站"), "经济型");
        Place from = IntlRoutes.place("成田国际机场T1航站楼");
        Place to = IntlRoutes.place("新宿站");
        // The route ends are passed as "latitude,longitude" strings. The final check is a string
        // equality with String.valueOf(fare), so a fare of 350 must appear on screen as "350.0",
        // in Java's default double form.
        double fare = IntlRoutes.transferFare(IntlRoutes.CARS.get(0), from.latitude + "," + from.longitude,
                to.latitude + "," + to.longitude);
        TextView toPay = confirm.findViewById(R.id.home_inter_confirm_estimate_fee_tv);
        assertEquals(String.valueOf(fare), toPay.getText().toString());
    }
}
