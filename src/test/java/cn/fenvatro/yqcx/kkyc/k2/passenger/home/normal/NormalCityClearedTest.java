package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.CityClearedSteps;

/** Job B1 with the car tab first, as the served cities list it: the car page is built again
 * at logout after its map was dragged out of the served cities, while no city is known. */
@RunWith(RobolectricTestRunner.class)
public class NormalCityClearedTest {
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
    public void pageBuildsAgainWithNoCity() throws Exception {
        CityClearedSteps.clearCityAndLogOut(d, NormalFragment.class);
    }
}
