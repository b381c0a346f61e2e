/*
 * Receives sensor readings and, during an unmuted ongoing call, asks SinchService to acquire its
 * wake lock when the light sensor reads 2 lux or more. It reads the service's ongoingCall field
 * directly on every event, so it always acts on the call held at that moment.
 */
package mobi.prileno.caller.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightSensorListener implements SensorEventListener {
    final SinchService service;

    LightSensorListener(SinchService service) {
        this.service = service;
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Acts only on light sensor events, and only while a call is ongoing with the microphone not muted.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_LIGHT) {
            if ((service.ongoingCall != null) && (!service.ongoingCall.isMuted())) {
                // A reading below 2 changes nothing; 2 or more acquires the wake lock.
                if (sensorEvent.values[0] < 2) {
                    if (!service.ongoingCall.isMuted()) {
                    }
                } else {
                    service.acquireWakeLock();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
