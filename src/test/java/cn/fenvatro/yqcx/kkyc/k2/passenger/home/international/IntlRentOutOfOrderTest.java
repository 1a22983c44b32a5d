package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InterRentFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.server.IntlRoutes;

/** Job F2, the user's slip: choosing the range or the days before the start place only brings the
 * hint to choose the start place, and nothing is asked of the server. */
@RunWith(RobolectricTestRunner.class)
public class IntlRentOutOfOrderTest {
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
    public void rangeBeforeThePlaceAsksForThePlace() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        // Neither the start place nor the time is chosen on this page.
        View page = IntlSteps.page(d, main, R.id.home_international_daily, InterRentFragment.class).getView();
        String hint = d.app.getString(R.string.home_inter_select_start_address);
        // Older toasts are cleared so each check sees the hint raised here.
        d.newToasts();
        d.tap(page.findViewById(R.id.home_inter_rent_ll_car_range));
        assertTrue(d.toast(hint));
        d.tap(page.findViewById(R.id.home_inter_rent_ll_car_days));
        // The days button, too, answers only with the hint while no start place is set.
        assertTrue(d.toast(hint));
        // Both taps are refused before any rental-area request is sent.
        assertTrue(d.server.calls(IntlRoutes.RENT_AREA).isEmpty());
    }
}
