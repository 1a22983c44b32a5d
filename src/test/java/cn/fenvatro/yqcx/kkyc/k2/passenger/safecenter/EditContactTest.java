/*
 * Checks that an emergency contact whose number is too short is refused before anything is sent.
 * setUp logs in and opens the safety centre. The test walks to the new-contact screen, enters a
 * name and a short number, and taps save. It expects the phone-error toast, with no save request
 * and no stored contact on the stub server.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.SettingRoutes;

/** Job K9: an emergency contact's number must have eleven digits before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class EditContactTest {
    private AppDriver d;
    private SafeCenterActivity safe;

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

    @Test
    public void contactNumberMustHaveElevenDigits() throws Exception {
        d.tap(safe.findViewById(R.id.safe_contract_layout));
        EmergencyContactActivity list = d.followTo(EmergencyContactActivity.class, 10000);
        assertNotNull(list);
        d.tap(list.findViewById(R.id.add_contract_text));
        EditContactActivity edit = d.followTo(EditContactActivity.class, 10000);
        assertNotNull(edit);
        d.type((EditText) edit.findViewById(R.id.contact_name_edit), "李四");
        // Ten digits, one short of the eleven required.
        d.type((EditText) edit.findViewById(R.id.contact_phone_edit), "1390000111");
        // Drains the toasts shown so far, so the next call returns only those raised by the tap.
        d.newToasts();
        d.tap(edit.findViewById(R.id.contact_sure_btn));
        List<String> toasts = d.newToasts();
        assertTrue(toasts.toString(), toasts.contains(edit.getString(R.string.safe_center_error_phone)));
        // The request must not have reached the server, and the server must hold no contacts for
        // the user either.
        assertTrue(d.server.calls(SettingRoutes.CONTACT_SAVE).isEmpty());
        assertTrue(d.server.setting.contacts(AppDriver.PHONE).isEmpty());
    }
}
