/*
 * Saves lists through SpListStore and reads them back through a fresh store with the same name, so
 * the values must come from the preferences and not from the saving instance. It covers plain
 * strings and CIP objects, each loaded with its element class.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CIP;

/** A list kept in the preferences comes back with its elements as their class: the order numbers
 * the float tips keep, and objects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpListStoreTest {

    @Test
    public void listsComeBackAsTheirElementClass() {
        Application app = RuntimeEnvironment.getApplication();
        SpListStore orders = new SpListStore(app, "order");
        // A key that was never saved loads as an empty list, not null.
        assertTrue(orders.loadList("orderNum", String.class).isEmpty());
        orders.saveList("orderNum", new ArrayList<>(Arrays.asList("P100", "P101")));
        assertEquals(Arrays.asList("P100", "P101"), new SpListStore(app, "order").loadList("orderNum", String.class));

        CIP first = new CIP();
        first.orderNo = "P100";
        first.msg = "CIP贵宾休息室";
        CIP second = new CIP();
        second.orderNo = "P101";
        second.msg = "贵宾通道";
        new SpListStore(app, "cip").saveList("cips", Arrays.asList(first, second));

        // Loaded by another store with CIP.class, so the elements come back as CIP with their
        // fields filled.
        List<CIP> cips = new SpListStore(app, "cip").loadList("cips", CIP.class);
        assertEquals(2, cips.size());
        CIP loaded = cips.get(1);
        assertEquals("P101", loaded.orderNo);
        assertEquals("贵宾通道", loaded.msg);
    }
}
