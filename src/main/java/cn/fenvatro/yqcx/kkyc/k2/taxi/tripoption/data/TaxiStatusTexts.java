/*
 * Maps numeric trip type, order status, trip status and payment method codes to display strings
 * from the app resources, which it reaches through the application singleton. Each method is a
 * static switch. An unlisted code yields an empty string, except in getTripStatusText, which
 * starts from a default text.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data;

import android.content.res.Resources;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class TaxiStatusTexts {
    /**
     * A tripType of 1 gives taxi_trip_type_imme and 2 gives taxi_trip_type_bkg; any other value
     * returns an empty string.
     */
    public static String getTripTypeText(int tripType) {
        String text = "";
        Resources res = PaxApplication.APP.getResources();
        switch (tripType) {
            case 1:
                text = res.getString(R.string.taxi_trip_type_imme);
                break;
            case 2:
                text = res.getString(R.string.taxi_trip_type_bkg);
                break;
        }
        return text;
    }

    /**
     * Only status 20 depends on tripType: (1, 20) gives taxi_in_servicing, (2, 20) gives
     * taxi_wait_service and (3, 20) keeps the empty string. Statuses 25 and 30 share the
     * in-service text.
     */
    public static String getOrderStatusText(int tripType, int status) {
        String text = "";
        Resources res = PaxApplication.APP.getResources();
        switch (status) {
            case 10:
                text = res.getString(R.string.taxi_status_waiting_check);
                break;
            case 20:
                if (1 == tripType) {
                    text = res.getString(R.string.taxi_in_servicing);
                } else if (2 == tripType) {
                    //待出发
                    /** 待服务 */
                    text = res.getString(R.string.taxi_wait_service);

                }
                break;
            case 25:
                text = res.getString(R.string.taxi_in_servicing);
                break;
            case 30:
                /** 服务中 */
                text = res.getString(R.string.taxi_in_servicing);
                break;
            case 40:
                /** 待支付 */
                text = res.getString(R.string.taxi_wait_pay);
                break;
            case 50:
                /** 已完成 */
                text = res.getString(R.string.taxi_completed);
                break;
            case 60:
                /** 已取消 */
                text = res.getString(R.string.taxi_cancelled);
                break;
        }
        return text;
    }

    /**
     * Starts from taxi_trip_status_default, so an unlisted code such as 99 still returns text; 10,
     * 20 and 25 all give the waiting text.
     */
    public static String getTripStatusText(int tripStatus) {
        Resources res = PaxApplication.APP.getResources();
        String text = res.getString(R.string.taxi_trip_status_default);
        switch (tripStatus) {
            case 10:
                text = res.getString(R.string.taxi_trip_status_waiting);
                break;
            case 25:
            case 20:
                text = res.getString(R.string.taxi_trip_status_waiting);
                break;
            case 30:
                text = res.getString(R.string.taxi_in_servicing);
                break;
            case 40:
                text = res.getString(R.string.taxi_trip_status_waiting_pay);
                break;
            case 50:
                text = res.getString(R.string.taxi_trip_status_complete);
                break;
            case 60:
                text = res.getString(R.string.taxi_trip_status_cancel);
                break;
        }
        return text;
    }

    /**
     * With payMethod 1, text appears only for statuses 30 to 49; any other payMethod shows text
     * only for 40 to 49. For example, (35, 1) gives taxi_pay_fare, (35, 3) gives an empty string,
     * and any status of 50 or more gives an empty string.
     */
    public static String getPaymentMethodText(int status, int payMethod) {
        Resources res = PaxApplication.APP.getResources();
        String text = "";
        switch (payMethod) {
            case 1://现金
                if (status < 50 && status >= 30) {
                    text = res.getString(R.string.taxi_pay_fare);
                }
                break;
            default: //账户
                if (status < 50 && status >= 40) {
                    text = res.getString(R.string.taxi_payment_cash);
                }
                break;
        }

        return text;
    }
}
