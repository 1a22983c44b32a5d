/*
 * Walks the safety centre from no contacts to an alert. The hint first shows the no-contact text.
 * A contact is then added through the list and edit screens, after which the hint changes and the
 * alarm button alerts the saved number. returnResult hands each finished screen's result back to
 * the screen that started it. The list field is set by openNewContact and reused afterwards.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SettingRoutes;

/** Job K9: the safety centre; an emergency contact is added, and the alarm button alerts the
 * contacts with the user's position. */
@RunWith(RobolectricTestRunner.class)
public class SafeCenterTest {
    private AppDriver d;
    private SafeCenterActivity safe;
    private EmergencyContactActivity list;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
        SafeCenterActivity.start(d.app, false);   // the drawer's "safety centre"
        safe = d.followTo(SafeCenterActivity.class, 10000);
        assertNotNull(safe);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** The result a finished screen set goes back to the screen that started it for a result. */
    private void returnResult(Activity to, Activity finished) {
        // receiveResult calls the starter's onActivityResult with the result code and data the
        // finished screen set; idling afterwards runs whatever that triggers.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        d.idle();
    }

    private EditContactActivity openNewContact() throws Exception {
        d.tap(safe.findViewById(R.id.safe_contract_layout));
        list = d.followTo(EmergencyContactActivity.class, 10000);
        assertNotNull(list);
        d.tap(list.findViewById(R.id.add_contract_text));
        EditContactActivity edit = d.followTo(EditContactActivity.class, 10000);
        assertNotNull(edit);
        return edit;
    }

    @Test
    public void addedContactIsAlertedByTheAlarm() throws Exception {
        TextView hint = safe.findViewById(R.id.setting_contact_hint_text);
        // Before any contact exists, the hint reads safe_center_setting_hint; contentEquals is
        // used because getText returns a CharSequence.
        assertTrue(d.waitUntil(() -> safe.getString(R.string.safe_center_setting_hint).contentEquals(hint.getText()), 10000));

        EditContactActivity edit = openNewContact();
        d.type((EditText) edit.findViewById(R.id.contact_name_edit), "李四");
        d.type((EditText) edit.findViewById(R.id.contact_phone_edit), "13900001111");
        d.tap(edit.findViewById(R.id.contact_sure_btn));
        // The edit screen finishes itself once the contact is saved, so waiting on isFinishing
        // covers the server round trip.
        assertTrue("not saved", d.waitUntil(edit::isFinishing, 10000));
        returnResult(list, edit);
        assertTrue("not listed", d.waitUntil(() -> TripSteps.shows(list.getWindow().getDecorView(), "13900001111"), 10000));
        assertTrue(TripSteps.shows(list.getWindow().getDecorView(), "李四"));

        // Finishing the list and passing its result back lets the safety centre update its hint to
        // safe_center_setting_hint_.
        list.finish();
        returnResult(safe, list);
        assertTrue(d.waitUntil(() -> safe.getString(R.string.safe_center_setting_hint_).contentEquals(hint.getText()), 10000));

        d.tap(safe.findViewById(R.id.safe_call));
        assertTrue("no alert", d.waitUntil(() -> !d.server.setting.alerts().isEmpty(), 10000));
        SettingRoutes.Alert alert = d.server.setting.alerts().get(0);
        // The server records the alert with type "1", sent to exactly the one saved number.
        assertEquals("1", alert.type);
        assertEquals("[13900001111]", alert.sentTo.toString());
        // The toast counts the contacts notified, one here.
        assertTrue(d.waitUntil(() -> d.newToasts().contains("已通知1位紧急联系人"), 5000));
    }
}
