/*
 * Checks the settings' contact-us entry both ways. With the stub server's default config it opens
 * a web screen for the contact-us page. After config entry "22" is set to null, it starts the
 * dialer instead.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job K3: "contact us" in the settings opens the configured page, or dials when none is
 * configured. */
@RunWith(RobolectricTestRunner.class)
public class SettingContactUsTest {
    private AppDriver d;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
        SettingActivity.start(d.app, false);   // the drawer's "settings"
        setting = d.followTo(SettingActivity.class, 10000);
        assertNotNull(setting);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void contactUsOpensConfiguredPageElseDials() throws Exception {
        d.tap(setting.findViewById(R.id.setting_ll_contact_us));
        WebViewActivity page = d.followTo(WebViewActivity.class, 10000);
        assertNotNull("contact page not opened", page);
        // The page address travels in the intent extras; only its path is checked, not the host.
        assertTrue(page.getIntent().getExtras().toString().contains("/h5/contact-us.html"));
        page.finish();
        d.idle();

        d.server.setting.setConfig("22", null);
        // Pauses 1.1 seconds before the second tap, since a condition that never holds simply
        // times out.
        d.waitUntil(() -> false, 1100);
        d.tap(setting.findViewById(R.id.setting_ll_contact_us));
        Intent[] dial = new Intent[1];
        // getNextStartedActivity returns started intents in order; the one-slot array lets the
        // lambda hand the found intent out to the assertions.
        assertTrue("no dialer", d.waitUntil(() -> (dial[0] = shadowOf(d.app).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        assertEquals("tel:0000-000-000", dial[0].getDataString());
    }
}
