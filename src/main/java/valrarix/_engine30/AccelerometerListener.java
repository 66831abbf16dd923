/*
 * Splits accelerometer readings into a gravity estimate, using an exponential low-pass filter, and
 * the linear acceleration left after removing it. Both go to the renderer of the assigned engine.
 * The estimate and the last timestamp persist between events, and the same vector objects are
 * overwritten on every call.
 */
package valrarix._engine30;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener implements SensorEventListener 
{
    BaseWallpaperEngine engine;
    
	private boolean active;
	public boolean getActive() { return active; }
	
	private Vector3 filteredAcceleration = new Vector3();
	private Vector3 linearAcceleration = new Vector3();
	private long    lastTimestamp;
	
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) 
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
        {
        	// Filter time constant of one twelfth of a second; a larger value would make the
        	// gravity estimate follow the raw readings more slowly.
        	final double SHAKE_FILTER_TAU = 1.0 / 12.0;

			// The first event seeds the estimate with the raw reading, so the filter does not
			// start from zero.
			if (lastTimestamp == 0) 
			{
				lastTimestamp = event.timestamp;
				filteredAcceleration.set(
						event.values[0],
						event.values[1],
						event.values[2]);
			}
		
			// low-pass filter to get gravity estimate
			final double dt = (event.timestamp - lastTimestamp) * 0.000000001;
			// Event timestamps are in nanoseconds; the previous line turns their difference into
			// seconds.
			lastTimestamp = event.timestamp;
			
	    	// alpha = tau / (dt + tau). At 60 Hz (dt ≈ 0.0167 s) alpha ≈ 0.833, so each reading
	    	// contributes about 17%. On the first event dt is 0 and alpha is 1, which leaves the
	    	// seed unchanged.
	    	final float alpha = (float) (SHAKE_FILTER_TAU / (dt + SHAKE_FILTER_TAU));
	    	filteredAcceleration.x = (alpha * filteredAcceleration.x) + (1.0f - alpha) * event.values[0];		
	    	filteredAcceleration.y = (alpha * filteredAcceleration.y) + (1.0f - alpha) * event.values[1];		
	    	filteredAcceleration.z = (alpha * filteredAcceleration.z) + (1.0f - alpha) * event.values[2];		
	    	
	    	// substract gravity from current acceleration (high-pass filter)
	    	linearAcceleration.x = event.values[0] - filteredAcceleration.x; 
	    	linearAcceleration.y = event.values[1] - filteredAcceleration.y; 
	    	linearAcceleration.z = event.values[2] - filteredAcceleration.z; 
	    	// The renderer receives the same two vector instances each time, filled with the
	    	// current values.
	    	engine.service.renderer.onSensorChanged(filteredAcceleration, linearAcceleration);
        }
    }
}
