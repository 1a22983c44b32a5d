/*
 * Builds a carpool order result from a JSON answer, attaches an order bean, and checks that the
 * whole result, nested bean included, survives a trip through a Bundle and a Parcel.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderCarpoolBean;
import cn.xuhao.android.lib.http.utils.Convert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A carpool order result put in a bundle comes back from the parcel with its order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderResultCarpoolParcelTest {

    @Test
    public void carpoolDataComesBackFromAParcel() {
        // Made from the server's answer, as the carpool submit callback gets it.
        OrderResultCarpool result = Convert.fromJson(
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"orderId\":7,\"orderNo\":\"P0007\",\"maxReleaseTime\":120}}",
                OrderResultCarpool.class);
        OrderResultCarpool.CarpoolData data = result.data;
        OrderCarpoolBean.Builder order = new OrderCarpoolBean.Builder().carpoolPassenger(2);
        order.cityId("44");
        // The nested bean is set by hand after parsing, so the round trip must carry it as its own
        // parcelable inside the result.
        data.orderBaseBean = order.buildCarpoolBean();

        Bundle bundle = new Bundle();
        bundle.putParcelable("carpool", data);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinding to zero lets readBundle start at the bundle written just above.
        parcel.setDataPosition(0);
        // The loader passed here lets the bundle find the app's result and bean classes when
        // getParcelable unparcels them.
        Bundle read = parcel.readBundle(OrderResultCarpool.class.getClassLoader());
        parcel.recycle();

        OrderResultCarpool.CarpoolData back = read.getParcelable("carpool");
        assertEquals(7, back.orderId);
        assertEquals("P0007", back.orderNo);
        assertEquals(120, back.maxReleaseTime);
        assertEquals("44", back.orderBaseBean.getCityId());
        assertEquals(2, back.orderBaseBean.getCarpoolPassenger());
    }
}
