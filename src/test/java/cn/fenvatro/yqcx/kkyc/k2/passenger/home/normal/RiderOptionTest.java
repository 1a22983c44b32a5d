/*
 * Walks through the order options on the home car tab: the fare breakdown, booking for another
 * rider, and choosing designated drivers. It ends by booking and checking the proxy order the stub
 * server records. Past trips are seeded in the stub trip store with pastTrip, and the driver
 * screen is expected to list their drivers. row() finds a list row by its text. The driver list is
 * opened twice: first to delete one driver and ban another, then to pick drivers. Its result is
 * passed back through a Parcel before the commit.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.SelectDriverActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.FeeDetailNormalActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.PaxSelectorActivity;
import stub.map.Place;
import stub.map.StubLocation;
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B3: in the order options the user opens the estimate's breakdown (distance, time, the
 * fare's items), then books the ride for someone else: the rider typed in
 * the rider screen shows on the order, the order goes out for that rider (without the SMS to the
 * booker) and the rider joins the user's rider list; the drivers it designates, drivers of the
 * user's past trips picked from their list or found by plate, go out with it; a driver deleted
 * from that list or banned there leaves it (a banned one joins the user's blacklist). */
@RunWith(RobolectricTestRunner.class)
public class RiderOptionTest {
    private AppDriver d;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        main = BookingSteps.homeWithPickup(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** The user's ended trip with its driver and car. */
    private void pastTrip(String driverId, String name, String plate, String model) {
        TripRoutes.Order o = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "天安门", "国贸");
        o.driverId = driverId;
        o.driverName = name;
        o.licensePlates = plate;
        o.model = model;
    }

    /** The row of the driver list showing the text, or null. */
    private static View row(View list, String text) {
        View v = BookingSteps.find(list, text);
        while (v != null && v.getId() != R.id.content) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void booksForAnotherRider() throws Exception {
        BookingSteps.toGuomao(d, main);
        // the estimate's breakdown: the ride's distance and time and the fare table's items
        d.tap(main.findViewById(R.id.order_detail_est_fee));
        FeeDetailNormalActivity fee = d.followTo(FeeDetailNormalActivity.class, 10000);
        assertNotNull("no fee breakdown", fee);
        View page = fee.getWindow().getDecorView();
        Place to = BookingSteps.place("国贸");
        // The straight-line distance from the stub's default location to 国贸 is computed with
        // TripRoutes.distanceKm. The breakdown must print it with one decimal, using Locale.US so
        // the decimal mark is a dot.
        double km = TripRoutes.distanceKm(StubLocation.DEFAULT_LAT, StubLocation.DEFAULT_LNG, to.latitude, to.longitude);
        assertTrue("no fee items", d.waitUntil(() -> BookingSteps.shows(page, "起步价"), 10000));
        assertTrue(BookingSteps.shows(page, "¥12.00"));
        // Two items are expected: the 起步价 line checked above at ¥12.00, plus the distance fee.
        assertEquals(2, fee.<RecyclerView>findViewById(R.id.fee_about_rv_detail).getAdapter().getItemCount());   // and the distance fee
        assertTrue(BookingSteps.shows(page, String.format(Locale.US, "行程%.1f公里", km)));
        // Math.round gives a long, so /60 is integer division. For example, 10.3 km gives
        // round(1236) = 1236, and 1236 / 60 = 20 minutes, the 20.6 minutes at 30 km/h cut down to
        // a whole number.
        assertTrue(BookingSteps.shows(page, "行驶" + Math.round(km * 120) / 60 + "分钟"));   // 30 km/h
        // Going back and idling lets the main screen resume before it is tapped again.
        fee.onBackPressed();
        d.idle();

        d.tap(main.findViewById(R.id.order_detail_passenger));
        PaxSelectorActivity pax = d.followTo(PaxSelectorActivity.class, 10000);
        assertNotNull("no rider screen", pax);
        d.type((EditText) pax.findViewById(R.id.selected_contact_name), "李四");
        d.type((EditText) pax.findViewById(R.id.selected_contact_phone), "13912345678");
        d.tap(BookingSteps.topBar(pax.getWindow().getDecorView()).getRightView());
        // BookingSteps.returnResult hands the rider screen's result to main, where the rider name
        // must then appear.
        BookingSteps.returnResult(d, main, pax);
        View screen = main.getWindow().getDecorView();
        assertTrue("the rider is not on the order", d.waitUntil(() -> BookingSteps.shows(screen, "李四"), 5000));

        // designated drivers: the drivers of the user's past trips; a row's 删除 takes one off the
        // list, its 拉黑 also bans the driver, and the list opened again leaves both out
        pastTrip("D901", "李师傅", "京A66666", "迈腾");
        pastTrip("D902", "赵师傅", "京C88888", "凯美瑞");
        pastTrip("D903", "钱师傅", "京D33333", "宝来");
        pastTrip("D904", "孙师傅", "京E44444", "朗逸");
        d.tap(main.findViewById(R.id.order_detail_driver));
        SelectDriverActivity first = d.followTo(SelectDriverActivity.class, 10000);
        assertNotNull("no driver screen", first);
        View firstList = first.findViewById(R.id.select_driver_recyclerview);
        assertTrue("no past drivers", d.waitUntil(() -> BookingSteps.shows(firstList, "钱师傅") && BookingSteps.shows(firstList, "孙师傅"), 10000));
        // The delete and ban buttons are looked up from the row's parent, not from the row that
        // row() returns.
        d.tap(((View) row(firstList, "钱师傅").getParent()).findViewById(R.id.delete));
        assertTrue("not deleted", d.toast(first.getString(R.string.select_driver_delete_success)));
        d.tap(((View) row(firstList, "孙师傅").getParent()).findViewById(R.id.pull_blacklist));
        assertTrue("not banned", d.waitUntil(() -> AppDriver.dialog() != null && BookingSteps.shows(
                AppDriver.dialog().getWindow().getDecorView(), "已拉黑该司机"), 10000));
        // The dialog after the ban must state the ban, not ask about it, so any 吗 in it fails the
        // test.
        assertFalse("the ban's message asks a question", BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "吗"));
        BookingSteps.tapInDialog(d, "确定");
        // Both the deleted and the banned driver must leave the list that is still open.
        assertTrue(d.waitUntil(() -> row(firstList, "钱师傅") == null && row(firstList, "孙师傅") == null, 5000));
        // Only D904, the banned driver, joins the blacklist; the deleted D903 does not.
        assertEquals(Collections.singletonList("D904"), d.server.setting.banned(AppDriver.PHONE));
        first.onBackPressed();
        d.idle();

        // one picked from the list, one found by the plate typed (a plate of no past trip finds none)
        d.tapUntil(main.findViewById(R.id.order_detail_driver), () -> shadowOf(d.app).peekNextStartedActivity() != null, 10000);
        SelectDriverActivity select = d.followTo(SelectDriverActivity.class, 10000);
        assertNotNull("no driver screen", select);
        View list = select.findViewById(R.id.select_driver_recyclerview);
        assertTrue("no past drivers", d.waitUntil(() -> BookingSteps.shows(list, "李师傅") && BookingSteps.shows(list, "京C88888"), 10000));
        // On reopening, the deleted and banned drivers stay out of the list.
        assertTrue(row(list, "钱师傅") == null && row(list, "孙师傅") == null);
        View row = row(list, "李师傅");
        d.tap(row);
        assertTrue(row.isSelected());
        EditText plate = select.findViewById(R.id.edit_select_driver);
        // 京B00000 belongs to no seeded trip, so the search must answer with the not-found dialog.
        d.type(plate, "京B00000");
        d.tap(select.findViewById(R.id.btn_select_driver_search));
        assertTrue("no \"not found\"", d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "未找到该车牌号的司机"), 10000));
        BookingSteps.tapInDialog(d, "确定");
        // The field is emptied so the second search reads only the new plate.
        plate.setText("");
        d.type(plate, "京C88888");
        d.tap(select.findViewById(R.id.btn_select_driver_search));
        // The plate search must show 赵师傅's row and select it, next to the already selected 李师傅.
        assertTrue("the driver found is not chosen", d.waitUntil(() -> row(list, "赵师傅") != null && row(list, "赵师傅").isSelected(), 10000));
        d.tap(BookingSteps.topBar(select.getWindow().getDecorView()).getRightView());
        // the list comes back parcelled, as the system hands a result over (a copy, not the list
        // the booking page handed to the screen)
        assertTrue(select.isFinishing());
        // Writing the result intent to a Parcel and reading it back gives main a copy, as a real
        // result would. The class loader is set so the DriverBean extras can be rebuilt when they
        // are read.
        Parcel parcel = Parcel.obtain();
        shadowOf(select).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        result.setExtrasClassLoader(DriverBean.class.getClassLoader());
        // The result is delivered with the driver screen's own intent and result code, so main
        // treats it as the answer to that request.
        shadowOf(main).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), result);
        assertTrue("the drivers are not on the order", d.waitUntil(() -> BookingSteps.shows(screen, "已选2位司机"), 5000));

        AppServer.Call order = BookingSteps.commit(d, main, BookingRoutes.PROXY_ORDER);
        assertEquals("13912345678", order.param("riderPhone"));
        assertEquals("李四", order.param("riderName"));
        assertEquals("0", order.param("receiveSMS"));
        // The drivers go out in the order they were chosen: the list pick first, then the plate
        // find.
        assertEquals("D901,D902", order.param("bookingDrivers"));
        assertEquals("2", order.param("isOtherDrivers"));
        // A ride booked for another rider goes out on PROXY_ORDER alone, never on INSTANT_ORDER.
        assertTrue(d.server.calls(BookingRoutes.INSTANT_ORDER).isEmpty());
        // The rider is stored in the user's rider list, keyed by phone number.
        assertEquals("李四", d.server.booking.riders(AppDriver.PHONE).get("13912345678"));
    }
}
