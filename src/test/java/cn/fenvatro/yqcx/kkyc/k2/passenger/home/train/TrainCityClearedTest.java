package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.CityClearedSteps;

/** Job B9 in a city whose first home tab is 接送站: its page is built again at logout after its map
 * was dragged out of the served cities, while no city is known. */
@RunWith(RobolectricTestRunner.class)
public class TrainCityClearedTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        CityClearedSteps.firstTab("接送站");
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void pageBuildsAgainWithNoCity() throws Exception {
        CityClearedSteps.clearCityAndLogOut(d, TrainFragment.class);
    }
}
