/*
 * Process-wide entry point for the hardware step counter. It owns one StepSensorListener, attaches
 * it to or detaches it from the sensor service, reports whether step counting can be used, and
 * reads the saved daily count. Availability needs the app's step setting enabled, a step counter
 * sensor present and a test registration that succeeds. The daily count is read back from
 * StepPreferences, where the sensor listener writes it, so reading it never touches the sensor.
 */
package app.widget3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.appcompat.widget.r_2;

import analytics2.SharedMapHolder;
import app.base.MagicWidgetPrefs;
import app.base.WidgetApplication;
import logging.Logger;

public final class StepCounter {

    /**
     * Lazily created by getInstance with double-checked locking.
     */
    public static StepCounter instance;
    public final StepSensorListener sensorListener;

    public static StepCounter getInstance() {
        if (instance == null) {
            synchronized (StepCounter.class) {
                if (instance == null) {
                    instance = new StepCounter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns quietly when there is no sensor service or no step counter sensor. Any earlier
     * registration is dropped first so the same listener is not registered twice, and an exception
     * during setup leaves it unregistered.
     */
    public void registerStepSensor(Context context) {
        try {
            SharedMapHolder.getInstance();
            Logger.e("f", "registerStepSensorListener start");
            SensorManager sensorManager;
            // On API 23 and later the manager comes from r_2.h, otherwise from getSystemService;
            // unregisterStepSensor and hasStepSensor repeat the same branch.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                sensorManager = (SensorManager) r_2.h(context);
            } else {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager == null) {
                return;
            }
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor == null) {
                return;
            }

            unregisterStepSensor(context);

            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            Logger.e("f", "registerStepSensorListener success");
        } catch (Exception e) {
            unregisterStepSensor(context);
        }
    }

    /**
     * Errors are swallowed, so callers cannot tell whether the listener was detached.
     */
    public void unregisterStepSensor(Context context) {
        try {
            SensorManager sensorManager;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                sensorManager = (SensorManager) r_2.h(context);
            } else {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager == null) {
                return;
            }
            sensorManager.unregisterListener(sensorListener);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the last count StepSensorListener saved, or 0 if none was saved, so the value is
     * only as fresh as the last sensor event.
     */
    public long getCurrentStep(Context context) {
        StepPreferences prefs = StepPreferences.getInstance(context);
        return prefs.getLong("curr_step", 0L);
    }

    public boolean isSensorAvailable() {
        // Without the application instance there is no context to check with, so step counting is
        // reported unavailable.
        if (WidgetApplication.instance == null) {
            return false;
        }
        return hasStepSensor(WidgetApplication.instance);
    }

    public boolean hasStepSensor(Context context) {
        try {
            // The user setting is checked first, so a disabled feature never touches the sensor
            // service.
            MagicWidgetPrefs magicWidgetPrefs = MagicWidgetPrefs.getInstance(context);
            if (!magicWidgetPrefs.isStepCountEnabled()) {
                return false;
            }
            SharedMapHolder.getInstance();
            SensorManager sensorManager;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                sensorManager = (SensorManager) r_2.h(context);
            } else {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorManager == null) {
                return false;
            }
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor == null) {
                return false;
            }
            // a short-lived listener only checks that registration succeeds
            final SensorEventListener testListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {

                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // The listener is removed right after registering, so the result only says whether
            // registration is accepted and no events are kept.
            boolean success = sensorManager.registerListener(testListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.unregisterListener(testListener);
            return success;
        } catch (Exception e) {

        }
        // Reached only after an exception, which counts as no usable sensor.
        return false;
    }

    /**
     * Counting steps needs the activity recognition permission from API 29.
     */
    public boolean isPermissionGranted() {
        // A missing application instance is also treated as granted.
        if (android.os.Build.VERSION.SDK_INT < 29 || WidgetApplication.instance == null) {
            return true;
        }
        return WidgetApplication.instance.checkSelfPermission("android.permission.ACTIVITY_RECOGNITION")
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * WidgetApplication.instance must already be set, since StepSensorListener uses it to read
     * preferences and to register its date-change receiver.
     */
    public StepCounter() {
        NoOpStepListener empty = new NoOpStepListener();
        this.sensorListener = new StepSensorListener(WidgetApplication.instance, empty);
    }
}
