/*
 * Opens the custom-line page on the bus tab, taps the drop-off field while no line is chosen, and
 * checks that only the reminder toast results.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.BusUniqueLineFragment;
import stub.server.BusRoutes;

/** Job E3: tapping the drop-off before a line is chosen only reminds the user to choose a line;
 * no stops are asked for. */
@RunWith(RobolectricTestRunner.class)
public class BusLineNotChosenTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void dropOffBeforeALineAsksForTheLine() throws Exception {
        BusUniqueLineFragment page = BusSteps.open(d, "专线", BusUniqueLineFragment.class);
        d.newToasts();
        d.tap(page.getView().findViewById(R.id.pick_location_end_address));
        assertTrue(d.toast("请选择专线"));
        // No stop-list request reached the server, and nothing was added under
        // "endLocationPicker", the tag under which BusLineTest finds the stop wheel once a line is
        // chosen.
        assertTrue(d.server.calls(BusRoutes.LINE_PATH).isEmpty());
        assertNull(page.getFragmentManager().findFragmentByTag("endLocationPicker"));
    }
}
