/*
 * Proximity-sensor listener for a scanner activity: it switches the camera orientation between two
 * values as an object comes near the sensor or moves away. stopListening unregisters it and clears
 * the sensor.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ProximitySensorListener implements SensorEventListener {

    /**
     * Field activity.
     */
    public final BaseScannerActivity activity;

    /**
     * Field sensor.
     */
    public Sensor sensor;

    public ProximitySensorListener(BaseScannerActivity activity) {

        this.activity = activity;
    }

    /**
     * Method stopListening.
     */
    public void stopListening() {

        // Unregistering happens only while a sensor is held, and the field is cleared afterwards,
        // so repeated calls do nothing.
        if (this.sensor != null) {

            SensorManager sensorManager = (SensorManager) this.activity.getSystemService("sensor");
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }

            this.sensor = null;

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (this.activity.camera != null) {
            float distance = event.values[0];
            // Readings between 45 and 450 leave the orientation unchanged, so values near one
            // threshold do not flip it back and forth; for example, 100 keeps the last setting.
            if (distance <= 45.0f) {
                activity.camera.setOrientation(3);
            } else if (distance >= 450.0f) {
                activity.camera.setOrientation(1);
            }
        }

    }
}
