/*
 * Checks PassengerConfig's defaults on an empty store, then checks that values set through one
 * instance are read back by a fresh instance over the same Application. The city id is also read
 * straight from the shared preferences file passenger_config under the key city_id, which pins
 * down the file name and key the store uses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The base library's PreferenceManager, through the app's own settings store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassengerConfigTest {

    @Test
    public void defaultsBeforeAnythingIsStored() {
        PassengerConfig config = new PassengerConfig(RuntimeEnvironment.getApplication());
        // Defaults: a version code of 0, first launch true, the city id as the string "0" rather
        // than a number, and an empty version name.
        assertEquals(0, config.getVersionCode());
        assertTrue(config.isFirstTimeLaunch());
        assertEquals("0", config.getCityId());
        assertEquals("", config.getVersionName());
    }

    @Test
    public void valuesPersistInTheNamedFile() {
        Context app = RuntimeEnvironment.getApplication();
        PassengerConfig config = new PassengerConfig(app);
        config.setVersionCode(45);
        config.setFirstTimeLaunch(false);
        config.setCityId("44");
        config.setBackgroundMills(1234L);

        // A second instance can only see these values if they were written to storage, not just
        // kept in the first object.
        PassengerConfig again = new PassengerConfig(app);
        assertEquals(45, again.getVersionCode());
        assertFalse(again.isFirstTimeLaunch());
        assertEquals("44", again.getCityId());
        assertEquals(1234L, again.getBackgroundMills());
        assertEquals("44", app.getSharedPreferences("passenger_config", Context.MODE_PRIVATE)
                .getString("city_id", null));
    }
}
