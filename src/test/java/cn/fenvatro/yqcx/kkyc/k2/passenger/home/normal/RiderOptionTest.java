package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.FeeDetailNormalActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.PaxSelectorActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.map.Place;
import stub.map.StubLocation;
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B3: in the order options the user opens the estimate's breakdown (distance, time, the
 * fare's items), then books the ride for someone else: the rider typed in
 * the rider screen shows on the order, the order goes out for that rider (without the SMS to the
 * booker) and the rider joins the user's rider list. A company employee chooses the pay type. */
@RunWith(RobolectricTestRunner.class)
public class RiderOptionTest {
    private AppDriver d;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    private static TopBarView topBar(View v) {
        if (v instanceof TopBarView) {
            return (TopBarView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TopBarView t = topBar(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The car tab's fragments (its dialogs are shown there). */
    private FragmentManager tabFragments() {
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof NormalFragment) {
                return f.getChildFragmentManager();
            }
        }
        throw new AssertionError("no car tab");
    }

    @Test
    public void booksForAnotherRider() throws Exception {
        main = BookingSteps.homeWithPickup(d);
        BookingSteps.toGuomao(d, main);
        // the estimate's breakdown: the ride's distance and time and the fare table's items
        d.tap(main.findViewById(R.id.order_detail_est_fee));
        FeeDetailNormalActivity fee = d.followTo(FeeDetailNormalActivity.class, 10000);
        assertNotNull("no fee breakdown", fee);
        View page = fee.getWindow().getDecorView();
        Place to = BookingSteps.place("国贸");
        double km = TripRoutes.distanceKm(StubLocation.DEFAULT_LAT, StubLocation.DEFAULT_LNG, to.latitude, to.longitude);
        assertTrue("no fee items", d.waitUntil(() -> BookingSteps.shows(page, "起步价"), 10000));
        assertTrue(BookingSteps.shows(page, "¥12.00"));
        assertEquals(2, fee.<RecyclerView>findViewById(R.id.fee_about_rv_detail).getAdapter().getItemCount());   // and the distance fee
        assertTrue(BookingSteps.shows(page, String.format(Locale.US, "行程%.1f公里", km)));
        assertTrue(BookingSteps.shows(page, "行驶" + Math.round(km * 120) / 60 + "分钟"));   // 30 km/h
        fee.onBackPressed();
        d.idle();

        d.tap(main.findViewById(R.id.order_detail_passenger));
        PaxSelectorActivity pax = d.followTo(PaxSelectorActivity.class, 10000);
        assertNotNull("no rider screen", pax);
        d.type((EditText) pax.findViewById(R.id.selected_contact_name), "李四");
        d.type((EditText) pax.findViewById(R.id.selected_contact_phone), "13912345678");
        d.tap(topBar(pax.getWindow().getDecorView()).getRightView());
        BookingSteps.returnResult(d, main, pax);
        View screen = main.getWindow().getDecorView();
        assertTrue("the rider is not on the order", d.waitUntil(() -> BookingSteps.shows(screen, "李四"), 5000));

        AppServer.Call order = BookingSteps.commit(d, main, BookingRoutes.PROXY_ORDER);
        assertEquals("13912345678", order.param("riderPhone"));
        assertEquals("李四", order.param("riderName"));
        assertEquals("0", order.param("receiveSMS"));
        assertTrue(d.server.calls(BookingRoutes.INSTANT_ORDER).isEmpty());
        assertEquals("李四", d.server.booking.riders(AppDriver.PHONE).get("13912345678"));
    }

    /** A company employee's pay row offers company and own payment; the one chosen goes into the
     * carpool order (type 2 company, 1 own). */
    @Test
    public void employeeChoosesPayType() throws Exception {
        d.server.business.addEmployee("张伟", AppDriver.PHONE, "销售经理", "销售部");
        main = BookingSteps.homeWithPickup(d);
        BookingSteps.toGuomao(d, main);
        ViewPager cars = main.findViewById(R.id.viewpager_selectCar);
        cars.setCurrentItem(3, false);   // a swipe that comes to rest on the carpool car
        cars.beginFakeDrag();
        cars.endFakeDrag();
        TextView commit = main.findViewById(R.id.home_normal_commit_order);
        String carpoolText = d.app.getString(R.string.home_submit_carpool_text_now);
        assertTrue(d.waitUntil(() -> carpoolText.contentEquals(commit.getText()), 10000));
        TextView payType = main.findViewById(R.id.order_detail_pay_type_text);
        assertTrue(d.waitUntil(() -> "企业支付".contentEquals(payType.getText()), 5000));

        FragmentManager tab = tabFragments();
        assertTrue("no pay type dialog", d.tapUntil(main.findViewById(R.id.order_detail_pay_type),
                () -> tab.findFragmentByTag("PayTypeDialog") != null, 5000));
        View dialog = tab.findFragmentByTag("PayTypeDialog").getView();
        WheelPicker wheel = dialog.findViewById(R.id.pay_type_picker_select);
        assertEquals(Arrays.asList("企业支付", "个人支付"), wheel.getData());
        wheel.setSelectedItemPosition(1);
        d.tap(((TopBarView) dialog.findViewById(R.id.pay_type_picker_topbar)).getRightView());
        assertEquals("个人支付", payType.getText().toString());

        d.tap(commit);
        assertTrue("no seat chooser", d.waitUntil(() -> tab.findFragmentByTag("PersonNumDialog") != null, 5000));
        View chooser = tab.findFragmentByTag("PersonNumDialog").getView();
        d.tap(((TopBarView) chooser.findViewById(R.id.person_num_picker_topbar)).getRightView());
        assertTrue("no order sent", d.waitUntil(() -> !d.server.calls(BookingRoutes.CARPOOL_ORDER).isEmpty(), 10000));
        assertEquals("1", d.server.calls(BookingRoutes.CARPOOL_ORDER).get(0).param("type"));
    }
}
