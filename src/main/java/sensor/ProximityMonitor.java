package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Watches the proximity sensor between start and stop and calls the listener each time it reads
 * a new distance; isNear tells whether something covers the sensor.
 */
public final class ProximityMonitor implements SensorEventListener {

    @Nullable
    private final SensorManager sensorManager;
    @Nullable
    private final Sensor sensor;
    private final Runnable listener;
    private volatile boolean near;

    private ProximityMonitor(@Nullable SensorManager sensorManager, @NonNull Runnable listener) {
        this.sensorManager = sensorManager;
        this.sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.listener = listener;
    }

    /**
     * A monitor of the device's proximity sensor; on a device without one, it never reads near.
     */
    @NonNull
    public static ProximityMonitor create(@NonNull Context context, @NonNull Runnable listener) {

        return new ProximityMonitor((SensorManager) context.getSystemService(Context.SENSOR_SERVICE), listener);
    }

    public void start() {

        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {

        if (sensorManager != null && sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
        near = false;
    }

    public boolean isNear() {

        return near;
    }

    /**
     * Near when the distance is below the sensor's range (sensors that only say near or far give
     * 0 for near and their range for far).
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        near = sensor != null && event.values[0] < sensor.getMaximumRange();
        listener.run();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
