/*
 * Turns a numeric trip status into the label shown to the user, reading each string from the
 * application resources held by PaxApplication.APP. Several codes share one label, and any code
 * not listed falls back to the waiting text, so every input gets a label.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class TripStatusText {
    // Maps an order status code to its display text
    public static String getStatus(int status) {
        String statusText;
        switch (status) {
            case 1:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_complete);
                break;
            // Codes 2 through 8 all fall through to the single canceled label, so both 2 and 8
            // give the same text.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_canceled);
                break;
            case 9:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_post_pay);
                break;
            case 10:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_account);
                break;
            case 11:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_dissent);
                break;
            // Codes 101 and 301 share the waiting label, which is also the default case below.
            case 101:
            case 301:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_wait);
                break;
            case 302:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_arrive);
                break;
            case 303:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_servicing);
                break;
            case 304:
            // Codes 304 and 501 share the service-ended label.
            case 501:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_serviceend);
                break;
            // Unlisted codes, such as 0, 12 or 305, get the waiting label rather than an error, so
            // an unknown status shows as waiting.
            default:
                statusText = PaxApplication.APP.getResources().getString(R.string.mytrip_status_wait);
                break;
        }
        return statusText;
    }
}
