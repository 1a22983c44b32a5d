/*
 * Turns orientation-sensor readings into a heading and rotates the current marker to match. Each
 * accepted reading adds the screen rotation, wraps the sum into about -180 to 180 degrees and
 * stores it. The marker is then rotated to 360 minus that angle. Updates are throttled to one per
 * 80 ms, and changes under 3 degrees are dropped. registerSensorListener must be called to start
 * updates and unRegisterSensorListener to stop them; both do nothing on devices with no
 * orientation sensor.
 */
package com.xuhao.android.locationmap.location.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.xuhao.android.locationmap.location.sdk.interfaces.OkSensorEventListener;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkMarker;

import java.util.List;

public class OkSensorEvent implements SensorEventListener, OkSensorEventListener {

    private long lastTime = 0;

    private float mAngle;

    /**
     * Minimum gap in milliseconds, compared against System.currentTimeMillis differences.
     */
    private final int TIME_SENSOR = 80;

    private Context mContext;

    private SensorManager mSensorManager;

    private Sensor mSensor;

    private IOkMarker mMarker;

    public OkSensorEvent(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // Takes the first orientation sensor listed; with none, mSensor stays null and
        // registration becomes a no-op.
        List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensorList.size()>0) {
            mSensor = sensorList.get(0);
        }
    }

    @Override
    public void registerSensorListener() {
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void unRegisterSensorListener() {
        if (mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    @Override
    public void setCurrentMarker(IOkMarker marker) {
        mMarker = marker;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // lastTime only moves when a reading is accepted, so readings dropped for being under 3
        // degrees do not restart the 80 ms window.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR)
            return;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float x = event.values[SensorManager.DATA_X];
                x += getScreenRotationOnPhone(mContext);
                // Java % keeps the sign of the dividend. For example, raw 350 plus 90 for screen
                // rotation gives 440, then 80, and the marker is set to 280. Raw 300 with no
                // rotation wraps to -60, giving 420.
                x %= 360.0F;
                if (x > 180.0F)
                    x -= 360.0F;
                else if (x < -180.0F)
                    x += 360.0F;
                // ignore changes smaller than 3 degrees
                if (Math.abs(mAngle - x) < 3.0F)
                    break;
                // A NaN reading passes the 3-degree test, because comparisons with NaN are false,
                // so it is stored as 0 here.
                mAngle = Float.isNaN(x) ? 0 : x;
                if (mMarker != null) {
                    mMarker.setRotate(360-mAngle);
                }
                lastTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    /**
     * ROTATION_270 maps to -90, which is the same heading as 270 after wrapping; any other value
     * gives 0.
     */
    private int getScreenRotationOnPhone(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;

            case Surface.ROTATION_90:
                return 90;

            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }

}
