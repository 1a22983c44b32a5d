package cn.fenvatro.yqcx.kkyc.k2.passenger.api;

import android.Manifest;

/**
 * Permission sets the screens ask for.
 */
public class AppConstants {

    /**
     * Asked on the splash screen before anything loads: the device id (IMEI) header and the
     * external storage the chat and update files live on.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asked again on the home screen until all are granted: location for the pick-up point plus
     * the ones above.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Taking a photo (card scan, picture upload) and storing it.
     */
    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
