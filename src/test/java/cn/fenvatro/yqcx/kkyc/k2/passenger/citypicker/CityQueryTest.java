package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The city list the server sends is stored through greenDAO by CityQuery.saveCities (the
 * splash screen's caller) and read back by the queries the screens use; on the app's own
 * Application, whose database GreenDaoManager opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CityQueryTest {

    private static CityEntity city(String id, String name, String spell, int serviceStatus, String serviceTypeIds) {
        CityEntity c = new CityEntity(null, id, name, "", spell, null, 1, "1", "39.9", "116.4",
                null, null, "1", "0", serviceStatus, 1, serviceTypeIds, 1);
        c.setAirports(new ArrayList<AirportsEntity>());
        c.setTrains(new ArrayList<TrainsEntity>());
        return c;
    }

    @Test
    public void cityListRoundTripsAndIsReplacedWhole() {
        CityEntity beijing = city("1", "北京", "beijing", 1, ",1,2,7,");
        beijing.airports.add(new AirportsEntity(null, "11", "首都机场", "", "116.6", "40.1", "PEK", null));
        beijing.trains.add(new TrainsEntity(null, "21", "北京南", "", "116.3", "39.8", "VNP", null, "北京"));
        CityEntity closed = city("2", "天津", "tianjin", 0, ",1,");

        assertTrue(CityQuery.saveCities(Arrays.asList(beijing, closed)));
        GreenDaoManager.getInstance().getSession().clear();

        CityEntity found = CityQuery.findById("1");
        assertNotNull(found);
        assertEquals("北京", found.getCityName());
        assertEquals("B", found.getLetter());
        // airports and stations are linked to their city by its id
        assertEquals("PEK", CityQuery.getAirportsById("1").get(0).getAirportCode());
        assertEquals(1, CityQuery.getTrainsById("1").size());
        assertTrue(CityQuery.hasServiceTypeById("1", 7));
        assertFalse(CityQuery.hasServiceTypeById("1", 3));
        // a city out of service is stored but not offered
        assertNull(CityQuery.findById("2"));
        assertEquals(1, CityQuery.loadOpenCities().size());
        assertEquals(2, CityQuery.loadSortedCities().size());

        // an empty list leaves the table alone; a new list replaces it
        assertFalse(CityQuery.saveCities(Collections.<CityEntity>emptyList()));
        assertEquals(2, CityQuery.loadSortedCities().size());
        assertTrue(CityQuery.saveCities(Arrays.asList(city("3", "上海", "shanghai", 1, ",1,"))));
        assertNull(CityQuery.findById("1"));
        assertTrue(CityQuery.getAirportsById("1").isEmpty());
        assertEquals("S", CityQuery.findById("3").getLetter());

        // an international city's pick-up and drop-off each carry their own label
        assertTrue(CityQuery.saveCities(Arrays.asList(city("4", "东京", "dongjing", 1, ",25,26,27,"))));
        List<ServiceInfo> intl = CityQuery.getServiceInfos("东京", 6);
        assertEquals(3, intl.size());
        assertEquals(25, intl.get(0).mServiceType);
        assertEquals("接机", intl.get(0).mServiceTypeName);
        assertEquals(26, intl.get(1).mServiceType);
        assertEquals("送机", intl.get(1).mServiceTypeName);
        assertEquals("包车", intl.get(2).mServiceTypeName);
    }
}
