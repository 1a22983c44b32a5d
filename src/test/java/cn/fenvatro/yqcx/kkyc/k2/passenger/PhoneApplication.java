package cn.fenvatro.yqcx.kkyc.k2.passenger;

import android.provider.Settings;

import java.io.IOException;
import java.io.UncheckedIOException;

import stub.server.AppServer;

/**
 * The phone around the app (robolectric.properties' application): the server stand-in is up and
 * the app's host preferences point at it before the manifest's PaxApplication starts, as a phone
 * keeps them from before the start; the phone has its Android id, and services the app binds are
 * created and bound, as Android does.
 * Everything else is PaxApplication's own start. AppDriver takes the server over.
 */
public class PhoneApplication extends PaxApplication {
    /**
     * Static, so that AppDriver, created later in the test, takes over the server started here.
     */
    static AppServer server;

    @Override
    public void onCreate() {
        try {
            server = new AppServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AppDriver.pointHostsAt(this, server.getUrl());
        AppDriver.pointPayHostAt(this, server.pay.getUrl());
        // Set before super.onCreate(), so services bound during the app's start are real ones.
        System.setProperty("robolectric.bindRealServices", "true");
        // A fixed Android id, so every run reports the same device.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
