/*
 * Looks up a train on the station tab, carries the picker's result back to the home screen,
 * chooses a destination and checks both the estimate request and the refused booking. lookUp
 * drives the picker only up to the date choice and leaves it open. The caller must then wait for
 * the confirm dialog and hand the finished picker's result to MainActivity with
 * BookingSteps.returnResult. UnknownTrainTest reuses lookUp for a train the server does not know.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.TrainPickerActivity;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TransferRoutes;

/** Job B9: on the station tab the user looks up tomorrow's train G1 into Beijing South, picks the
 * destination and sees the estimate from that station; booking it is refused as the app has it
 * for a private user ("暂不支持个人用车"), and no order is sent. */
@RunWith(RobolectricTestRunner.class)
public class TrainStationTest {
    /**
     * Each test builds its own driver in setUp and closes it in tearDown.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Opens the train picker from the pick-up page, types the number and takes tomorrow. */
    public static TrainPickerActivity lookUp(AppDriver d, ReceptionFragment2 page, String number) throws Exception {
        // The train number row on the page opens TrainPickerActivity.
        d.tap(page.getView().findViewById(R.id.rl_train_number_info));
        TrainPickerActivity picker = d.followTo(TrainPickerActivity.class, 10000);
        assertNotNull("no train picker", picker);
        EditText field = picker.findViewById(R.id.train_picker_et_num);
        d.type(field, number);
        // The done action submits the number the way the keyboard would. idle then lets the dialog
        // tagged dataPicker be shown; if it is missing, getView below throws a
        // NullPointerException.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.idle();
        View dates = ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("dataPicker")).getView();
        ((WheelPicker) dates.findViewById(R.id.train_picker_date_dialog_day)).setSelectedItemPosition(1);
        // The right button confirms the date, after which the app asks the server about the train;
        // UnknownTrainTest waits for that request.
        d.tap(dates.findViewById(R.id.tv_right_btn));
        return picker;
    }

    @Test
    public void looksUpTrainAndEstimatesFromItsStation() throws Exception {
        MainActivity main = BookingSteps.login(d);
        ReceptionFragment2 page = TransferSteps.openTab(d, main, "接送站", ReceptionFragment2.class);
        TrainPickerActivity picker = lookUp(d, page, "G1");
        // The confirm dialog appears only once the train has been found.
        assertTrue("no train to confirm", d.waitUntil(() ->
                picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog") != null, 10000));
        View sure = ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog")).getView();
        d.tap(sure.findViewById(R.id.tv_sure_btn));
        // Confirming finishes the picker. Its result is handed to the home screen here, and only
        // then does the page show the arrival station.
        BookingSteps.returnResult(d, main, picker);
        assertTrue(BookingSteps.shows(page.getView(), "到达 北京南站"));

        TransferSteps.toGuomao(d, main, page.getView().findViewById(R.id.tv_get_out_addr));
        View commit = page.getView().findViewById(R.id.btn_commit_order);
        // A visible, enabled commit button is not enough on its own; the wait also needs an
        // estimate request to have reached the server.
        assertTrue("no estimate", d.waitUntil(() -> commit.getVisibility() == View.VISIBLE && commit.isEnabled()
                && !d.server.calls(BookingRoutes.ESTIMATE).isEmpty(), 10000));
        List<AppServer.Call> estimates = d.server.calls(BookingRoutes.ESTIMATE);
        // The last request is the one made with the train and the destination set. Its start
        // latitude is the station's, not the located pick-up's.
        assertEquals("39.8652", estimates.get(estimates.size() - 1).param("common_bookingStartPointLa"));
        assertEquals("11", estimates.get(estimates.size() - 1).param("serviceType"));

        d.tap(commit);
        // The toast is the app's refusal text, and neither order route may have been called.
        assertTrue(d.toast(d.app.getString(R.string.home_person_not_allow)));
        assertTrue(d.server.calls(TransferRoutes.PICK_UP_ORDER).isEmpty());
        assertTrue(d.server.calls(TransferRoutes.MEETING_ORDER).isEmpty());
    }
}
