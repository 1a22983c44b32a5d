/*
 * Writes rows through the generated greenDAO sessions on bare databases and reads them back,
 * checking the entity mappings and their to-many links. The plain Application named in @Config
 * keeps the app's own Application from starting. Each test opens its own database file, inserts
 * rows, clears the session and only then queries. Every asserted value has therefore come back
 * from SQLite rather than from objects still held by the session.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.dao.SocketInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The generated DAOs on greenDAO 3.2.2: the city table with its airports and stations (to-many by
 * cityId), the queries CityQuery builds (eq, notEq, like, order), and the saved user with its socket
 * addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRoundTripTest {
    @Test
    public void cities() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "t.db", null);
        DaoSession s = new DaoMaster(helper.getWritableDatabase()).newSession();
        CityEntity bj = new CityEntity(null, "1", "北京", "010", "beijing", "B", 1, "1", "39.9", "116.4", null, null, "1", "0", 1, 1, ",1,2,7,", 1);
        // A second row with city id -1 and letter Q. The notEq filters must drop it, and the
        // letter order must place it after B.
        CityEntity off = new CityEntity(null, "-1", "全部", "", "quanbu", "Q", 0, "0", null, null, null, null, "0", "0", 1, 0, ",1,", null);
        List<AirportsEntity> airports = new ArrayList<>();
        // The last argument ties the airport to city id 1. It is stored before any city exists,
        // which works because the city's airport list is read by that id when first asked for.
        AirportsEntity a = new AirportsEntity(null, "11", "首都机场", "loc", "116.6", "40.1", "PEK", "1");
        airports.add(a);
        s.getAirportsEntityDao().insertOrReplaceInTx(airports);
        List<TrainsEntity> trains = new ArrayList<>();
        trains.add(new TrainsEntity(null, "21", "北京南站", "loc", "116.3", "39.8", "VNP", "1", "北京"));
        s.getTrainsEntityDao().insertOrReplaceInTx(trains);
        List<CityEntity> list = new ArrayList<>();
        list.add(bj); list.add(off);
        s.getCityEntityDao().insertOrReplaceInTx(list);
        // Empties the session's identity scope, so the entities below are built fresh from the
        // table.
        s.clear();
        // CityId is compared here with the int -1. The Beijing row passes all three conditions, so
        // unique returns it rather than null.
        CityEntity found = s.getCityEntityDao().queryBuilder().where(CityEntityDao.Properties.CityId.eq("1"),
                CityEntityDao.Properties.ServiceStatus.eq(1), CityEntityDao.Properties.CityId.notEq(-1)).build().unique();
        assertNotNull(found);
        assertEquals("北京", found.getCityName());
        assertEquals(1, found.getPersonalYcOpen());
        assertEquals(1, found.getAirports().size());
        assertEquals("PEK", found.getAirports().get(0).getAirportCode());
        assertEquals("北京南站站", found.getTrains().get(0).getName());
        // Only Beijing's comma-wrapped ids contain ,7, so exactly one row matches. greenDAO's
        // unique would throw if a second row matched.
        assertNotNull(s.getCityEntityDao().queryBuilder().where(CityEntityDao.Properties.ServiceTypeIds.like("%,7,%")).build().unique());
        assertEquals(1, s.getCityEntityDao().queryBuilder().where(CityEntityDao.Properties.CityId.notEq(-1)).list().size());
        // Sorting ascending by letter puts B before Q, so the second row is the -1 city, built
        // with 0 in the field that getPersonalYcOpen reads.
        List<CityEntity> sorted = s.getCityEntityDao().queryBuilder().orderAsc(CityEntityDao.Properties.Letter).list();
        assertEquals("B", sorted.get(0).getLetter());
        assertEquals(0, sorted.get(1).getPersonalYcOpen());
    }

    @Test
    public void user() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "u.db", null);
        DaoSession s = new DaoMaster(helper.getWritableDatabase()).newSession();
        UserBean u = new UserBean();
        u.setCustomerId("c1"); u.setUserName("13800000000"); u.setToken("tok"); u.setDoorman(1);
        List<SocketInfo> infos = new ArrayList<>();
        // Carries the user's customer id, the key by which getSocketInfoList finds this row.
        SocketInfo si = new SocketInfo(); si.setHost("127.0.0.1"); si.setPort(9000); si.setCustomerId("c1");
        infos.add(si);
        s.getUserBeanDao().insertOrReplace(u);
        s.getSocketInfoDao().insertOrReplaceInTx(infos);
        s.clear();
        UserBean q = s.getUserBeanDao().queryBuilder().unique();
        assertEquals("tok", q.getToken());
        assertEquals(1, q.getDoorman());
        assertEquals(9000, q.getSocketInfoList().get(0).getPort());
        // The clone still carries the socket list, and the host given through setHost reads back
        // through getIp.
        UserBean c = (UserBean) q.clone();
        assertEquals("127.0.0.1", c.getSocketInfoList().get(0).getIp());
    }
}
