// Stand-in for Baidu location SDK com.baidu.location.LocationClient. The device position is the
// setting of stub.map.StubLocation; start() delivers it to the registered listeners on the main
// thread, once (scan span below 1000 ms) or every scan span until stop(); requestLocation()
// delivers one more fix while started (returns 0, or 1 when not started).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.map.StubLocation;

public final class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        return 0;
    }

    private void deliver() {
        StubLocation.Fix f = StubLocation.current();
        BDLocation l = new BDLocation();
        l.setLatitude(f.latitude);
        l.setLongitude(f.longitude);
        // Each fix gets a fixed 30 m radius and type 161, whatever the options ask, while the
        // Baidu SDK reports the accuracy and kind of the fix it obtained.
        l.setRadius(30f);
        l.setLocType(BDLocation.TypeNetWorkLocation);
        if (option.isNeedAddress()) {
            l.setProvince(f.province);
            l.setCity(f.city);
            l.setCityCode(f.cityCode);
            l.setDistrict(f.district);
            l.setStreet(f.street);
            l.setAddrStr(f.address);
            // The description is filled whenever an address is asked for, whereas the Baidu SDK
            // needs setIsNeedLocationDescribe(true) for it.
            l.setLocationDescribe(f.description);
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(l);
        }
    }
}
