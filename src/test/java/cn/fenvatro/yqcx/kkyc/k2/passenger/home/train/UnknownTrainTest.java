package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.TrainPickerActivity;
import stub.server.TransferRoutes;

/** Job B9, a mistyped train: a number that stops at no station of the city is looked up, the user
 * is told that no such train is found and stays in the train picker to correct it. */
@RunWith(RobolectricTestRunner.class)
public class UnknownTrainTest {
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
    public void unknownTrainIsReportedAndNothingChosen() throws Exception {
        MainActivity main = BookingSteps.login(d);
        ReceptionFragment2 page = TransferSteps.openTab(d, main, "接送站", ReceptionFragment2.class);
        TrainPickerActivity picker = TrainStationTest.lookUp(d, page, "G7");
        // The reply is asynchronous, so the test waits for the query before the toast is checked.
        assertTrue(d.waitUntil(() -> !d.server.calls(TransferRoutes.TRAIN_INFO).isEmpty(), 10000));
        assertTrue(d.toast("未查询到该车次信息"));
        // The typed number is sent unchanged as trainNO.
        assertEquals("G7", d.server.calls(TransferRoutes.TRAIN_INFO).get(0).param("trainNO"));
        // The picker stays open and no confirm dialog appears, so nothing is handed back to the
        // page.
        assertFalse(picker.isFinishing());
        assertEquals(null, picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog"));
    }
}
