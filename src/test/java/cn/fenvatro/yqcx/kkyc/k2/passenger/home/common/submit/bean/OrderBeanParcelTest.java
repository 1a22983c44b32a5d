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
        Parcel parcel = Parcel.obtain();
        try {
            new Intent().putExtra("order", bean).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent read = Intent.CREATOR.createFromParcel(parcel);
            read.setExtrasClassLoader(OrderBaseBean.class.getClassLoader());
            return (T) read.getParcelableExtra("order");
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void orderBeansComeBackAsTheirOwnType() {
        Date when = new Date(1767225600000L);

        AirPortResponse.AirPlaneEntity flight = new AirPortResponse.AirPlaneEntity();
        flight.planeNumber = "CA1234";
        OrderAirPlaneBean.Builder airport = new OrderAirPlaneBean.Builder()
                .airPlaneInfo(flight).connectingFlight(true).laterMinute("30");
        airport.cityId("44").orderDate(when);
        OrderAirPlaneBean airportBack = throughIntent(airport.buildAirPlaneBean());
        assertEquals("44", airportBack.getCityId());
        assertEquals(when, airportBack.getOrderDate());
        assertEquals("CA1234", airportBack.getAirPlaneInfo().planeNumber);
        assertTrue(airportBack.isConnectingFlight());
        assertEquals("30", airportBack.getLaterMinute());
    }
}
