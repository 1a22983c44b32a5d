/*
 * Walks the business car-use application from the home screen to the contact book and back. It
 * checks which employees the department list and the name search show, and which passenger the
 * filed application carries. Three employees are seeded on the stub server, two in 技术部 and two
 * named with 王, so each filter has one person it must leave out. The chosen passenger is handed
 * back one screen at a time: search to contact book, contact book to passenger choice, passenger
 * choice to the form. BusinessSteps.apply then submits the form and returns the request the server
 * recorded.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessReqActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.BusinessRoutes;

/** Job G5: the car-use application's passengers come from the company contact book, which lists
 * its departments and a department's employees; the passenger found by name goes back to the form
 * and is sent with the application. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookSearchTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** The row of the list that shows text. */
    private static View row(View screen, String text) {
        View v = TripSteps.find(screen, text);
        // Climbs from the view holding the text to the ancestor whose parent is the RecyclerView,
        // which is the list item itself, so the tap goes to the row. It yields null when the text
        // is not found or no ancestor sits in a RecyclerView.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void searchesByNameAndPicksThePassenger() throws Exception {
        d.server.business.addEmployee("王小明", "13911112222", "销售经理", "销售部");
        d.server.business.addEmployee("王大明", "13933334444", "工程师", "技术部");
        d.server.business.addEmployee("李四", "13955556666", "司机调度", "技术部");
        MainActivity main = BusinessSteps.businessHome(d);
        assertTrue("no pick-up", d.waitUntil(() -> AppDriver.hasText(main, "天安门"), 10000));
        BookingSteps.chooseDestination(d, main, "国贸", "国贸");
        BusinessReqActivity form = d.followTo(BusinessReqActivity.class, 10000);
        assertNotNull("no application form", form);
        d.tap(form.findViewById(R.id.business_req_passengers));
        ChoosePassengerActivity passengers = d.followTo(ChoosePassengerActivity.class, 10000);
        assertNotNull("no passenger choice", passengers);

        d.tap(passengers.findViewById(R.id.select_form_enterprise_btn));
        ContactBookActivity book = d.followTo(ContactBookActivity.class, 10000);
        assertNotNull("no contact book", book);
        View tree = book.getWindow().getDecorView();
        assertTrue("no departments", d.waitUntil(() -> TripSteps.shows(tree, "销售部")
                && TripSteps.shows(tree, "技术部"), 10000));
        d.tap(row(tree, "技术部"));
        assertTrue("no employees", d.waitUntil(() -> TripSteps.shows(tree, "李四")
                && TripSteps.shows(tree, "王大明"), 10000));
        // 王小明 was seeded in 销售部, so his absence shows the list was narrowed to the tapped
        // department.
        assertFalse(TripSteps.shows(tree, "王小明"));

        d.tap(book.findViewById(R.id.enterprise_contact_search_button));
        ContactBookSearchActivity search = d.followTo(ContactBookSearchActivity.class, 10000);
        View screen = search.getWindow().getDecorView();
        EditText box = search.findViewById(R.id.choose_address_edt_search_input);
        d.type(box, "王");
        // The search is started through the keyboard's search action rather than by typing alone,
        // and idle then runs the queued work.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.idle();
        assertTrue("nobody found", d.waitUntil(() -> TripSteps.shows(screen, "王小明")
                && TripSteps.shows(screen, "王大明"), 10000));
        // 李四 has no 王 in the name, so the search must leave him out.
        assertFalse(TripSteps.shows(screen, "李四"));
        d.tap(row(screen, "王大明"));
        // Each returnResult passes the choice one screen back, first into the contact book and
        // then into the passenger choice. There the phone 13933334444 shows that 王大明 arrived.
        BookingSteps.returnResult(d, book, search);
        BookingSteps.returnResult(d, passengers, book);
        assertTrue(TripSteps.shows(passengers.getWindow().getDecorView(), "13933334444"));
        // a search that finds nobody hides the chosen passenger, who still goes back to the form
        EditText find = passengers.findViewById(R.id.choose_address_edt_search_input);
        d.type(find, "李");
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.idle();
        // The filter hides the chosen row, yet confirming still returns 王大明 to the form, as the
        // next lines check.
        assertFalse(TripSteps.shows(passengers.getWindow().getDecorView(), "13933334444"));
        d.tap(passengers.findViewById(R.id.choose_contact_btn_sure));
        BookingSteps.returnResult(d, form, passengers);
        assertTrue(TripSteps.shows(form.getWindow().getDecorView(), "王大明"));

        BusinessRoutes.Request filed = BusinessSteps.apply(d, form);
        // The filed request must carry service type 1 and exactly one rider, 王大明, by name.
        assertEquals(1, filed.serviceType);
        assertEquals(List.of("王大明"), filed.riders);
    }
}
