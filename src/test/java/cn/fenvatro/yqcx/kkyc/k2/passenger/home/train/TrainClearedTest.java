/*
 * Checks that clearing the train right after picking a destination on the 接送站 tab sends no fare
 * estimate and leaves the page asking for a train. The test looks up G1 through
 * TrainStationTest.lookUp and confirms it in the picker's dialog. It returns the result to main
 * and picks 国贸 through TransferSteps. Then it taps the delete-train button, idles, and checks the
 * page and the stub server's ESTIMATE calls.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.TrainPickerActivity;
import stub.server.BookingRoutes;

/** Job B9, a change of mind: right after picking the destination the user clears the train; the
 * page asks for a train again and no estimate goes out for the cleared trip. */
@RunWith(RobolectricTestRunner.class)
public class TrainClearedTest {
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
    public void clearingTheTrainRightAfterTheDestinationAsksNoEstimate() throws Exception {
        MainActivity main = BookingSteps.login(d);
        ReceptionFragment2 page = TransferSteps.openTab(d, main, "接送站", ReceptionFragment2.class);
        TrainPickerActivity picker = TrainStationTest.lookUp(d, page, "G1");
        assertTrue("no train to confirm", d.waitUntil(() ->
                picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog") != null, 10000));
        // The train is chosen through the confirm dialog's button, found by its tag in the
        // picker's fragment manager.
        View sure = ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog")).getView();
        d.tap(sure.findViewById(R.id.tv_sure_btn));
        BookingSteps.returnResult(d, main, picker);
        TransferSteps.toGuomao(d, main, page.getView().findViewById(R.id.tv_get_out_addr));

        d.tap(page.getView().findViewById(R.id.tv_delete_train_number));
        // The repeated idling lets any estimate request that was scheduled before clearing run, so
        // the empty ESTIMATE check below would see it.
        for (int i = 0; i < 20; i++) {
            d.idle();   // a second of the main thread's clock
        }
        // The chosen train's arrival line must be gone from the page.
        assertFalse(BookingSteps.shows(page.getView(), "到达 北京南站"));
        assertFalse(main.isFinishing());
        assertTrue(d.server.calls(BookingRoutes.ESTIMATE).isEmpty());
    }
}
