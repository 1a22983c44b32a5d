/*
 * Checks that order beans built with their builders survive parceling as their own subclass, with
 * every field set on them. One helper runs each bean through an Intent, as a hop between screens
 * does, and reads it back from a Parcel. Each test then reads the fields back through the subclass
 * getters; a bean that came back as a different class would fail the cast in the helper.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An order bean handed on as an intent extra comes back as its own type with its own fields, not as
 * a plain OrderBaseBean.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderBeanParcelTest {

    /** Puts the bean in an intent, marshals the intent as a hop between screens does, reads it back. */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T throughIntent(T bean) {
        // Parcels come from a pool, so the finally block returns this one even when a read throws.
        Parcel parcel = Parcel.obtain();
        try {
            // The bean goes in as an extra, and the whole Intent, including its extras bundle, is
            // written into the parcel.
            new Intent().putExtra("order", bean).writeToParcel(parcel, 0);
            // Writing leaves the position at the end; without the rewind to zero, createFromParcel
            // would read nothing.
            parcel.setDataPosition(0);
            Intent read = Intent.CREATOR.createFromParcel(parcel);
            // The extras are unparcelled on first access, and this loader lets the app's bean
            // classes be found when getParcelableExtra reads them.
            read.setExtrasClassLoader(OrderBaseBean.class.getClassLoader());
            // This cast is unchecked; a bean that came back as another class fails only where the
            // result is assigned to the subclass type.
            return (T) read.getParcelableExtra("order");
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void orderBeansComeBackAsTheirOwnType() {
        // A fixed instant, so the comparison after the round trip does not depend on the clock.
        Date when = new Date(1767225600000L);

        AirPortResponse.AirPlaneEntity flight = new AirPortResponse.AirPlaneEntity();
        flight.planeNumber = "CA1234";
        OrderAirPlaneBean.Builder airport = new OrderAirPlaneBean.Builder()
                .airPlaneInfo(flight).connectingFlight(true).laterMinute("30");
        // The base fields go through the builder after the subclass chain; the assertions below
        // cover both the base and the subclass fields.
        airport.cityId("44").orderDate(when);
        OrderAirPlaneBean airportBack = throughIntent(airport.buildAirPlaneBean());
        assertEquals("44", airportBack.getCityId());
        assertEquals(when, airportBack.getOrderDate());
        assertEquals("CA1234", airportBack.getAirPlaneInfo().planeNumber);
        // Flags and strings from the subclass are checked alongside the nested flight entity, so a
        // subclass that writes only its base fields fails here.
        assertTrue(airportBack.isConnectingFlight());
        assertEquals("30", airportBack.getLaterMinute());
    }

    @Test
    public void otherOrderBeansComeBackAsTheirOwnType() {
        Date when = new Date(1767225600000L);

        TrainResponse.TrainEntity train = new TrainResponse.TrainEntity();
        train.trainNo = "G101";
        OrderTrainBean.Builder station = new OrderTrainBean.Builder()
                .setTrainInfo(train).setConnectingFlight(true).setLaterMinute("15");
        station.cityId("44").orderDate(when);
        OrderTrainBean stationBack = throughIntent(station.buildBean());
        assertEquals("44", stationBack.getCityId());
        assertEquals("G101", stationBack.getTrainInfo().trainNo);
        assertTrue(stationBack.isConnectingFlight());
        assertEquals("15", stationBack.getLaterMinute());

        AirPortResponse.AirPlaneEntity flight = new AirPortResponse.AirPlaneEntity();
        flight.planeNumber = "CA1234";
        BusUniqueLineRespone.DataBean line = new BusUniqueLineRespone.DataBean();
        line.name = "机场线";
        OrderBusAirPlaneBean.Builder bus = new OrderBusAirPlaneBean.Builder()
                .airPlaneInfo(flight).selectUniqueData(line);
        // The city name and the unique-line bean are set on the bus builder, and both are checked
        // after the round trip.
        bus.setCityName("北京");
        bus.cityId("44");
        OrderBusAirPlaneBean busBack = throughIntent(bus.buildBusAirPlaneBean());
        assertEquals("44", busBack.getCityId());
        assertEquals("CA1234", busBack.getAirPlaneInfo().planeNumber);
        assertEquals("北京", busBack.getCityName());
        assertEquals("机场线", busBack.getSelectUniqueData().name);

        // The daily bean sets only base fields; the test checks that even these come back through
        // its own type.
        OrderDailyBean.Builder daily = new OrderDailyBean.Builder();
        daily.cityId("44").orderDate(when);
        OrderDailyBean dailyBack = throughIntent(daily.buildDailyBean());
        assertEquals("44", dailyBack.getCityId());
        assertEquals(when, dailyBack.getOrderDate());

        OrderRpDriverBean.Builder driver = new OrderRpDriverBean.Builder();
        driver.bonusSn("B1");
        driver.dynamicFee("5");
        driver.dynamicRate("1.2");
        driver.feeMax("50");
        driver.cityId("44");
        OrderRpDriverBean driverBack = throughIntent(driver.buildRpDriverBean());
        assertEquals("44", driverBack.getCityId());
        // The getter name is used as the bean declares it.
        assertEquals("B1", driverBack.getBounSn());
        assertEquals("5", driverBack.getDynamicFee());
        assertEquals("1.2", driverBack.getDynamicRate());
        assertEquals("50", driverBack.getFeeMax());

        List<Date> days = new ArrayList<>();
        days.add(when);
        // The second date is one day later: 86,400,000 ms is 24 × 3600 × 1000.
        days.add(new Date(when.getTime() + 86400000L));
        OrderSeveralBean.Builder several = new OrderSeveralBean.Builder()
                .setMultiDateList(days).setBookingDateStr("2026-01-01,2026-01-02").setOrderDeposit("100");
        several.cityId("44");
        OrderSeveralBean severalBack = throughIntent(several.buildBean());
        assertEquals("44", severalBack.getCityId());
        // List equality compares the two Dates in order, so the parcel must keep both their order
        // and their millisecond values.
        assertEquals(days, severalBack.getMultiDateList());
        assertEquals("2026-01-01,2026-01-02", severalBack.getBookingDateStr());
        assertEquals("100", severalBack.getOrderDeposit());

        OrderUniqueLineBean.Builder uniqueLine = new OrderUniqueLineBean.Builder()
                .setStartCityName("深圳").setEndCityName("香港");
        uniqueLine.cityId("47");
        OrderUniqueLineBean uniqueLineBack = throughIntent(uniqueLine.buildBean());
        assertEquals("47", uniqueLineBack.getCityId());
        assertEquals("深圳", uniqueLineBack.getStartCityName());
        assertEquals("香港", uniqueLineBack.getEndCityName());

        TravelAroundOrderBean.Builder tour = new TravelAroundOrderBean.Builder()
                .setLineId("L1").setLineName("长城一日").setBuyoutFlag(1);
        tour.cityId("44");
        TravelAroundOrderBean tourBack = throughIntent(tour.buildBean());
        assertEquals("44", tourBack.getCityId());
        assertEquals("L1", tourBack.getLineId());
        assertEquals("长城一日", tourBack.getLineName());
        // An int field, compared as a number rather than a string.
        assertEquals(1, tourBack.getBuyoutFlag());
    }
}
