/*
 * Live wallpaper engine that listens to the accelerometer only while visible. It splits each
 * reading into a low-pass gravity estimate and the remaining linear acceleration, then hands both
 * to the ToyStoryScene renderer, and the cast throws unless the renderer is one. Touch events are
 * switched on at creation.
 */
package disney.toystorywp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;

import valrarix._engine30.BaseWallpaperEngine;
import valrarix._engine30.Vector3;

final class TiltEngine extends BaseWallpaperEngine implements SensorEventListener {
    
    final WallpaperService wallpaperService;
    
    /**
     * Filter time constant in seconds, one twelfth.
     */
    private final double smoothingWindow = 0.08333333333333333;
    
    private long lastTimestamp = 0;
    private final Vector3 smoothedGravity = new Vector3();
    private final Vector3 linearAccel = new Vector3();

    TiltEngine(WallpaperService service) {
        super(service);
        wallpaperService = service;
    }
    
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
    }
    
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        
        if (visible) {
            SensorManager mgr = (SensorManager) wallpaperService.getSystemService(Context.SENSOR_SERVICE);
            // Registering on show and unregistering on hide keeps the sensor off while the
            // wallpaper is not visible.
            mgr.registerListener(this, mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } else {
            SensorManager mgr = (SensorManager) wallpaperService.getSystemService(Context.SENSOR_SERVICE);
            mgr.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not used
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            
            // Low-pass filter separating gravity from linear acceleration.
            
            if (lastTimestamp == 0) {
                lastTimestamp = event.timestamp;
                smoothedGravity.set(event.values[0], event.values[1], event.values[2]);
            }
            
            // Sensor timestamps are in nanoseconds, and this converts them to seconds.
            double dt = (event.timestamp - lastTimestamp) * 0.000000001;
            lastTimestamp = event.timestamp;
            // With dt = 0.02 s, alpha is about 0.0833 / 0.1033 ≈ 0.81, so about 19% of each new
            // reading enters the gravity estimate, and longer gaps let in more.
            float alpha = (float) (smoothingWindow / (dt + smoothingWindow));
            smoothedGravity.x = smoothedGravity.x * alpha + (1 - alpha) * event.values[0];
            smoothedGravity.y = smoothedGravity.y * alpha + (1 - alpha) * event.values[1];
            smoothedGravity.z = smoothedGravity.z * alpha + (1 - alpha) * event.values[2];
            
            // Whatever the filter does not attribute to gravity is treated as the device's own
            // motion.
            linearAccel.x = event.values[0] - smoothedGravity.x;
            linearAccel.y = event.values[1] - smoothedGravity.y;
            linearAccel.z = event.values[2] - smoothedGravity.z;
            
            ((ToyStoryScene)wallpaperService.renderer).setGravity(smoothedGravity);
            ((ToyStoryScene)wallpaperService.renderer).setLinearAcceleration(linearAccel);
        }
    }
}
