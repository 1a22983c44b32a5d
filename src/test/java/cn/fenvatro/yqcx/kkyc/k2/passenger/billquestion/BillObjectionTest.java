/*
 * Runs a fare objection end to end against d.server. setUp logs in, and the test adds an order in
 * the waiting-account state and marks it paid. It then goes from the completed-trip page to the
 * bill and on to the objection page. bill() reaches the bill and taps its button once the button
 * shows the expected label, so the same helper serves the first visit and the return. After
 * submitting, the test checks the reason stored on the order, that both pages close and the
 * confirmation toast, and then reopens the bill to reach the progress page.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import stub.server.TripRoutes;

/** Job H7: from a completed tour the user opens its bill (fare, distance), which offers a fare
 * objection; the user objects with one of the server's reasons, the server keeps it and the pages
 * close. The bill then offers the objection's progress instead, which shows it being handled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the list laid out
public class BillObjectionTest {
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

    /** From the completed trip, its bill once the bill's button reads label. */
    private BillDetailActivity bill(TripRoutes.Order order, String label) throws Exception {
        // The trip is found on the completed-trip page by its start address and driver name.
        CompleteOrderDetailNewActivity done = TripSteps.openCompletedTrip(d, "中关村", order.driverName);
        d.tap(done.findViewById(R.id.complete_order_see_fees_detail));
        BillDetailActivity bill = d.followTo(BillDetailActivity.class, 10000);
        assertNotNull("no bill", bill);
        View page = bill.getWindow().getDecorView();
        // The label depends on whether the order already has an objection, so waiting for it also
        // waits for the bill's state to load.
        assertTrue("no \"" + label + "\" on the bill", d.waitUntil(() -> TripSteps.shows(page, label), 10000));
        d.tapText(page, label);
        return bill;
    }

    @Test
    public void objectsFromTheBillThenSeesItHandled() throws Exception {
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 46, TripDataStatus.WAITACCOUNT, "中关村", "五道口");   // a tour
        d.server.trip.markPaid(order.orderNo);

        BillDetailActivity bill = bill(order, d.app.getString(R.string.bill_txt_bill_question_right_title));
        // The fee breakdown is a web page, and its loaded text must show the distance and the
        // amount paid.
        String fees = TripSteps.loadedPage(d, bill.findViewById(R.id.bill_web_order_fee_detail));   // at the address costDetailUrl gave for a tour
        assertTrue(fees, fees.contains("里程 11.98公里") && fees.contains("实付 41.94元"));
        BillObjectionActivity objection = d.followTo(BillObjectionActivity.class, 10000);
        assertNotNull("no objection page", objection);
        View list = objection.findViewById(R.id.bill_lv_question);
        assertTrue("no reasons", d.waitUntil(() -> TripSteps.shows(list, "司机绕路"), 10000));
        d.tapText(list, "司机绕路");
        // Taking the toasts shown so far leaves only those after the submit tap for the toast
        // check that follows.
        d.newToasts();
        d.tap(objection.findViewById(R.id.bill_submit_question));
        // d.server stores the chosen reason's id on the order, so its arrival proves the submit
        // reached the server.
        assertTrue("objection not kept", d.waitUntil(() -> order.objectionReasonId != null, 10000));
        assertEquals("12", order.objectionReasonId);
        // Both the objection page and the bill beneath it finish after the submit.
        assertTrue(d.waitUntil(() -> objection.isFinishing() && bill.isFinishing(), 5000));
        assertTrue(d.toast(objection.getString(R.string.bill_txt_bill_commit)));

        // Closing every page makes the second bill() call start from a fresh completed-trip page.
        d.finishAll();
        bill(order, d.app.getString(R.string.bill_check_question_info_process));
        BillObjectionDealActivity progress = d.followTo(BillObjectionDealActivity.class, 10000);
        assertNotNull("no progress page", progress);
        View page = progress.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> TripSteps.shows(page, progress.getString(R.string.bill_question_result_ing)), 10000));
        // The progress page repeats the reason that was chosen.
        assertTrue(TripSteps.shows(page, "司机绕路"));
    }
}
