/*
 * Logs in, opens the ride-preference screen from settings and checks that submit stays disabled
 * until a choice is tapped. After two choices it submits, then expects the success toast, the
 * screen finishing and the server holding both choices.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.hobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job K6: ride preferences; submit stays off until one is chosen, and the chosen ones are saved. */
@RunWith(RobolectricTestRunner.class)
public class HobbiesTest {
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

    @Test
    public void savesTheChosenPreferences() throws Exception {
        SettingActivity.start(d.app, false);
        SettingActivity setting = d.followTo(SettingActivity.class, 10000);
        d.tap(setting.findViewById(R.id.setting_ll_hobbies));
        HobbiesActivity hobbies = d.followTo(HobbiesActivity.class, 10000);
        assertNotNull(hobbies);
        View screen = hobbies.getWindow().getDecorView();
        assertTrue("choices not shown", d.waitUntil(() -> TripSteps.shows(screen, "音乐"), 10000));
        View submit = hobbies.findViewById(R.id.setting_hobby_btn_submit);
        // Asserted only after the choices are shown, so it tests the state with nothing chosen and
        // not a screen that is still loading.
        assertFalse(submit.isEnabled());

        d.tap(TripSteps.find(screen, "音乐"));
        d.tap(TripSteps.find(screen, "空调"));
        // Checked right after the taps with no wait, so choosing must enable submit synchronously.
        assertTrue(submit.isEnabled());
        // Drains earlier toasts, so the wait below only matches a toast raised by this submit.
        d.newToasts();
        d.tap(submit);
        assertTrue(d.waitUntil(() -> d.newToasts().contains("保存成功"), 10000));
        // Checked once the toast has shown, without a separate wait.
        assertTrue(hobbies.isFinishing());
        // Compared as text: the server must hold exactly the ids 3 and 4, in that order.
        assertEquals("[3, 4]", d.server.setting.hobbies(AppDriver.PHONE).toString());
    }
}
