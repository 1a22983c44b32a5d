package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job G5: the company contact book lists its departments and a department's employees; searching
 * it by name and picking the passenger found. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookSearchTest {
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
        View v = TripSteps.find(screen, text);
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

        // the passenger picker's contact book: the company's departments, then one's employees
        ContactBookActivity book = (ContactBookActivity) d.start(new Intent(d.app, ContactBookActivity.class));
        View tree = book.getWindow().getDecorView();
        assertTrue("no departments", d.waitUntil(() -> TripSteps.shows(tree, "销售部")
                && TripSteps.shows(tree, "技术部"), 10000));
        d.tap(row(tree, "技术部"));
        assertTrue("no employees", d.waitUntil(() -> TripSteps.shows(tree, "李四")
                && TripSteps.shows(tree, "王大明"), 10000));
        assertFalse(TripSteps.shows(tree, "王小明"));

        d.tap(book.findViewById(R.id.enterprise_contact_search_button));
        ContactBookSearchActivity search = d.followTo(ContactBookSearchActivity.class, 10000);
        View screen = search.getWindow().getDecorView();
        EditText box = search.findViewById(R.id.choose_address_edt_search_input);
        d.type(box, "王");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.idle();
        assertTrue("nobody found", d.waitUntil(() -> TripSteps.shows(screen, "王小明")
                && TripSteps.shows(screen, "王大明"), 10000));
        assertFalse(TripSteps.shows(screen, "李四"));

        d.tap(row(screen, "王大明"));
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        ContactItem picked = shadowOf(search).getResultIntent().getParcelableExtra("RESULT");
        assertEquals("13933334444", picked.getPhone());
    }
}
