/*
 * Drives a paper-invoice application from the wallet against the test server, which holds the
 * trips, the invoiceable amount and every invoice submitted. Two completed trips make 100.00
 * invoiceable and an unfinished one adds nothing. The form is switched to paper and filled from
 * its sub-screens (content list, area picker, buyer info); then 80 of the 100 is claimed. A title
 * of two blanks must be refused with a toast and no delivery request. After a real title and the
 * postage dialog, the stored fields and the 20.0 left over are checked.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.wallet.MyWalletActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MoreItemView;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.InvoiceRoutes;

/** Job J6: from the wallet the user applies for a paper invoice over part of the fares of the
 * finished trips: content from the list, area from the picker, buyer details, the postage note
 * confirmed; a title of blanks only is refused by the form's own check before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        // The server data added in the test belongs to AppDriver.PHONE, so the user is logged in
        // before each test.
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void appliesForAnElectronicInvoice() throws Exception {
        // 60 + 40 gives the 100.00 the form must show; the SERVICING trip below is left out of
        // that total.
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "中关村", "五道口").amount = 60;
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "西单商场", "国贸").amount = 40;
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.SERVICING, "国贸", "望京");   // not finished
        // Starts the wallet directly instead of going through the drawer.
        MyWalletActivity.start(d.app, false);   // the drawer's "account"
        MyWalletActivity wallet = d.followTo(MyWalletActivity.class, 10000);
        d.tap(wallet.findViewById(R.id.wallet_ll_my_invoice));
        TicketServiceActivity service = d.followTo(TicketServiceActivity.class, 10000);
        assertNotNull(service);
        // The condition never holds, so this only lets 1.1 s pass before the next tap; its result
        // is ignored.
        d.waitUntil(() -> false, 1100);
        // The tap goes to the item's root layout rather than to the MoreItemView itself.
        d.tap(((MoreItemView) service.findViewById(R.id.miv_ticket_service_invoice)).getRootLayout());
        InvoiceActivity form = d.followTo(InvoiceActivity.class, 10000);
        assertNotNull(form);
        TextView amount = form.findViewById(R.id.invoice_text_amount);
        assertTrue("no amount", d.waitUntil(() -> amount.getText().toString().contains("100.00"), 10000));

        // The paper section is hidden at first, so the form opens in electronic mode; the top
        // bar's right button switches it.
        assertEquals("the electronic form comes first", View.GONE, form.findViewById(R.id.layout_invoice_diff_pager).getVisibility());
        d.tap(((TopBarView) form.findViewById(R.id.lib_title_bar_top_bar)).getRightView());   // "纸质发票"

        d.tap(form.findViewById(R.id.invoice_layout_content));
        InvoiceContentActivity content = d.followTo(InvoiceContentActivity.class, 10000);
        View contents = content.findViewById(R.id.invoice_content_list);
        assertTrue(d.waitUntil(() -> TripSteps.find(contents, "客运服务费") != null, 10000));
        d.tapText(contents, "客运服务费");
        BookingSteps.returnResult(d, form, content);
        d.tap(form.findViewById(R.id.invoice_paper_edit_area_address));
        // The area picker is confirmed at its first position, which is why areaAddress below is
        // 北京市北京市东城区.
        TripSteps.tapInDialog(d, "确定");   // the area picker, at 北京 东城区
        d.tap(form.findViewById(R.id.invoice_ll_buyer_info));
        InvoiceBuyerInfoActivity buyer = d.followTo(InvoiceBuyerInfoActivity.class, 10000);
        d.type(buyer.findViewById(R.id.invoice_buyer_et_register_address), "北京市东城区东长安街1号");
        d.tap(buyer.findViewById(R.id.invoice_buyer_info_confirm));
        BookingSteps.returnResult(d, form, buyer);

        // Claims 80 of the 100 invoiceable, so 20 should remain after submitting.
        d.type(form.findViewById(R.id.invoice_edit_many_amount), "80");
        d.type(form.findViewById(R.id.invoice_et_count), "1");
        EditText title = form.findViewById(R.id.invoice_edit_title);
        // A title of two blanks is non-empty text, so the button stays enabled; only the check on
        // submit refuses it.
        d.type(title, "  ");
        d.type(form.findViewById(R.id.invoice_paper_edit_name), "张三");
        d.type(form.findViewById(R.id.invoice_paper_edit_phone), "13900001234");
        d.type(form.findViewById(R.id.invoice_paper_edit_address), "建国门内大街8号");
        d.type(form.findViewById(R.id.invoice_paper_edit_postcode), "100010");
        View submit = form.findViewById(R.id.invoice_paper_commit);
        assertTrue(submit.isEnabled());
        d.newToasts();
        d.tap(submit);
        assertTrue(d.toast("请输入发票抬头"));
        // No delivery request may reach the server for the refused form.
        assertTrue(d.server.calls(InvoiceRoutes.DELIVERY).isEmpty());

        // Clears the blanks so the title holds only the company name.
        title.setText("");
        d.type(title, "北京星辰科技有限公司");
        d.tap(submit);
        assertTrue("no postage note", d.waitUntil(() -> AppDriver.dialog() != null, 10000));
        TripSteps.tapInDialog(d, "确定");
        // The form closes itself after the postage note is confirmed and the server accepts the
        // application.
        assertTrue("not applied", d.waitUntil(form::isFinishing, 10000));
        assertTrue(d.toast("提交成功"));
        // get(0) is the only invoice for this phone in a fresh driver.
        Map<String, String> applied = d.server.invoice.invoices(AppDriver.PHONE).get(0).fields;
        assertEquals("北京星辰科技有限公司", applied.get("invoiceTitle"));
        assertEquals("a paper invoice", "2", applied.get("invoiceType"));
        assertEquals("客运服务费", applied.get("invoiceContent"));
        assertEquals("北京市北京市东城区", applied.get("areaAddress"));
        assertEquals("北京市东城区东长安街1号", applied.get("registAddress"));
        // 100 invoiceable minus the 80 claimed leaves 20.0, within 0.001.
        assertEquals(20.0, d.server.invoice.invoiceable(AppDriver.PHONE), 0.001);
    }
}
