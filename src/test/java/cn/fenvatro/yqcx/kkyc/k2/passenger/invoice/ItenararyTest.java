/*
 * Drives the ticket-service screens against the test server: the invoice history and detail, then
 * the itinerary mailing. Two completed trips and one started trip are set up, along with an
 * earlier invoice. The itinerary list must hold only the two completed trips. Choosing a trip
 * enables sending, and picking another month reloads the list and clears the choice. An address
 * without a top-level domain is refused by a dialog before any mail is stored. The corrected
 * address and the chosen trip's order number must be what the server records.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.ItenararyResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MoreItemView;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stub.server.AccountRoutes;
import stub.server.TripRoutes;

/** Job J7: the invoices applied for are listed and open in detail; itineraries: the completed
 * trips are listed, a chosen one is mailed to the address typed, and a malformed address is
 * refused before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ItenararyTest {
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

    /** The row of the list that shows text. */
    private static View row(View screen, String text) {
        // find gives the view that draws the text; the loop climbs to the ancestor whose parent is
        // the RecyclerView, which is the row that takes the tap.
        View v = TripSteps.find(screen, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        // Returns null when the text is not shown, or when it is not inside a RecyclerView row.
        return v;
    }

    @Test
    public void mailsTheChosenCompletedTrip() throws Exception {
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "中关村", "五道口");
        TripRoutes.Order done = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "西单商场", "首都机场T3");
        // A START trip is not finished, so the list below must hold 2 items, not 3.
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "公司大楼", "国贸");   // not finished
        Map<String, String> invoice = new HashMap<>();
        invoice.put("invoiceTitle", "北京星辰科技有限公司");
        invoice.put("invoiceEmail", "zhang@example.com");
        invoice.put("invoiceType", "1");
        invoice.put("amount", "30");
        // An invoice stored straight on the server, for the history list and detail to show.
        d.server.invoice.add(AppDriver.PHONE, invoice);   // applied for earlier (job J6)

        TicketServiceActivity.start(d.app);   // the wallet's "invoices"
        TicketServiceActivity service = d.followTo(TicketServiceActivity.class, 10000);
        assertNotNull(service);
        WebView tip = service.findViewById(R.id.invoice_limit_wv);
        // The tip is loaded with loadDataWithBaseURL, so Robolectric's shadow records the HTML,
        // and the text can be checked without rendering.
        assertTrue("no tip", d.waitUntil(() -> shadowOf(tip).getLastLoadDataWithBaseURL() != null, 10000));
        assertTrue(shadowOf(tip).getLastLoadDataWithBaseURL().data.contains("可开票金额"));
        // The condition never holds, so this only waits 1.1 s; the same pause comes before each
        // service-item tap.
        d.waitUntil(() -> false, 1100);
        d.tap(((MoreItemView) service.findViewById(R.id.miv_ticket_service_record)).getRootLayout());
        InvoiceListActivity history = d.followTo(InvoiceListActivity.class, 10000);
        View invoices = history.findViewById(R.id.recyclerview);
        assertTrue("invoice not listed", d.waitUntil(() -> TripSteps.shows(invoices, "北京星辰科技有限公司"), 10000));
        d.tapText(invoices, "北京星辰科技有限公司");
        InvoiceDetailActivity detail = d.followTo(InvoiceDetailActivity.class, 10000);
        assertTrue(TripSteps.shows(detail.getWindow().getDecorView(), "zhang@example.com"));
        // Both screens are closed so that service is in front again for the itinerary tap.
        detail.finish();
        history.finish();
        d.waitUntil(() -> false, 1100);
        d.tap(((MoreItemView) service.findViewById(R.id.miv_ticket_service_itenarary)).getRootLayout());
        ItenararyActivity page = d.followTo(ItenararyActivity.class, 10000);
        assertNotNull(page);
        View screen = page.getWindow().getDecorView();
        assertTrue("trips not listed", d.waitUntil(() -> TripSteps.shows(screen, "西单商场"), 10000));
        RecyclerView list = page.findViewById(R.id.recycler_view_itenarary);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());   // not the unfinished one

        // Tapping the row chooses that trip, which enables the send button.
        d.tap(row(screen, "西单商场"));
        EditText email = page.findViewById(R.id.et_itenarary_email);
        // No top-level domain yet, so the address is malformed and must be refused on send.
        d.type(email, "zhang@example");
        View send = page.findViewById(R.id.btn_itenarary_commit);
        assertTrue(send.isEnabled());
        // Counts the list requests made so far, so a new request after the month change can be
        // told apart.
        int lists = d.server.calls(AccountRoutes.ITINERARY_LIST).size();
        d.tap(page.findViewById(R.id.layout_itenarary_top));   // another month: the choice starts over
        assertTrue("no month picker", d.waitUntil(() -> AppDriver.dialog() != null, 5000));
        // The picker's title-bar right view confirms the month, which makes the page request its
        // list again.
        d.tap(((TopBarView) AppDriver.dialog().findViewById(R.id.date_picker_title)).getRightView());
        // Both conditions are needed: a new list request proves a reload, and no selected item
        // proves the choice started over.
        assertTrue("trips not listed again", d.waitUntil(() -> d.server.calls(AccountRoutes.ITINERARY_LIST).size() > lists
                && ((BaseQuickAdapter<ItenararyResponse.OrderItem, ?>) list.getAdapter()).getData().stream().noneMatch(o -> o.isSelected), 10000));
        // With nothing chosen, sending is disabled again.
        assertFalse("a trip still counts as chosen", send.isEnabled());
        d.tap(row(screen, "西单商场"));
        assertTrue(send.isEnabled());
        d.tap(send);
        assertTrue(TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "邮箱格式不正确"));
        TripSteps.tapInDialog(d, "确定");
        // The refused address must not produce a mail on the server.
        assertTrue(d.server.account.mails().isEmpty());

        d.type(email, ".com");
        d.tap(send);
        assertTrue("not mailed", d.waitUntil(() -> !d.server.account.mails().isEmpty(), 10000));
        // In each mail record, index 1 is the address and index 2 the order number; the number
        // must be that of the chosen 西单商场 trip.
        assertEquals("zhang@example.com", d.server.account.mails().get(0)[1]);
        assertEquals(done.orderNo, d.server.account.mails().get(0)[2]);
    }
}
