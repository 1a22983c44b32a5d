// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient. The device position is
// the setting of stub.map.StubLocation; startLocation delivers it on the main thread to the set
// listener, once (once-location option) or again every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.map.StubLocation;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;
    private AMapLocation lastKnown;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = fix();
            lastKnown = location;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            for (AMapLocationListener l : listeners) {
                l.onLocationChanged(location);
            }
        }
    };

    /**
     * The context is ignored here, while the SDK's client needs it to reach the device's location
     * service.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private AMapLocation fix() {
        StubLocation.Fix f = StubLocation.current();
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(f.latitude);
        l.setLongitude(f.longitude);
        // Accuracy is a fixed 30 m and the provider is always "lbs" here, whereas the SDK reports
        // each fix's own accuracy and provider.
        l.setAccuracy(30f);
        l.setTime(System.currentTimeMillis());
        l.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        if (option.isNeedAddress()) {
            l.setProvince(f.province);
            l.setCity(f.city);
            l.setCityCode(f.cityCode);
            l.setDistrict(f.district);
            l.setAdCode(f.adCode);
            l.setStreet(f.street);
            l.setAddress(f.address);
            l.setDescription(f.description);
        }
        return l;
    }
}
