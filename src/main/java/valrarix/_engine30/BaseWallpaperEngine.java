/*
 * Receives the wallpaper system's callbacks for one engine and passes them to the GL thread and
 * renderer owned by the service. Surface creation and size go into a private SurfaceState. The GL
 * thread gets that state when this engine becomes visible, and the engine is then stored as the
 * service's active engine, so only that engine pauses the shared thread when it is hidden.
 * Launcher offsets and touch drags both drive the renderer's offset. While simulated scrolling is
 * on, drags move an internal offset clamped to 0..1 in place of the launcher offsets.
 */
package valrarix._engine30;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/////////////////////////////////////////////////////////////////////////////////////////////////
//! Engine class for the wallpaper. Surface, offset, touch and visibility events are passed
//! on to the service's GL thread and renderer.
/////////////////////////////////////////////////////////////////////////////////////////////////

public class BaseWallpaperEngine extends WallpaperService.Engine
{

    final LiveWallpaper service;
    private AccelerometerListener sensorListener = null;
    private OrientationListener   orientationListener = null;
	private final SurfaceState surface = new SurfaceState();
	
    public BaseWallpaperEngine (LiveWallpaper service)
    {
    	// WallpaperService.Engine is an inner class, so its constructor needs the service passed
    	// in as the outer instance.
    	service.super();
        this.service = service;
        
        // see if we need to make sure we are up to date on offset notifications
        if (Build.VERSION.SDK_INT > 14) {
            // The check is strict, so offset notifications are turned on from API level 15 onward.
            setOffsetNotificationsEnabled(true);
        }
    }
    
    @Override
    public void onOffsetsChanged (
    	float xOffset, 
	    float yOffset, 
	    float xOffsetStep, 
	    float yOffsetStep,
	    int xPixelOffset,
	    int yPixelOffset)
    {
    	super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    	
    	// don't mess with offsets when we're in preview mode
    	if (isPreview()) return;
    	
    	// The first non-preview callback records the launcher's starting offset and sends it to
    	// the renderer at once, so the renderer has an offset before the simulated-scrolling
    	// decision below.
    	if (!offsetInitialized) {
    		firstOffset = xOffset;
    		offsetInitialized = true;
    		offset = firstOffset;
    		service.renderer.setOffset(xOffset, yOffset);
		}

    	// With scrollEnabled false, the flag stays on only while it was already on and the
    	// launcher still reports the first offset. Example: first offset 0.5; it stays true while
    	// callbacks report 0.5, and turns false on the first 0.25. After that it cannot turn on
    	// again, because that term needs it to be true already.
    	service.simulatedScrolling = service.simulatedScrollingEnabled && (scrollEnabled || (service.simulatedScrolling && xOffset == firstOffset));

    	// if we are not scrolling, make sure we update offset state right away
    	if (!service.simulatedScrolling) {
			// Without simulated scrolling, every launcher offset goes straight to the renderer.
			service.renderer.setOffset(xOffset, yOffset);
    	}
    }

    private float firstOffset;
	/**
	 * Offset driven by drags: it starts at the centre and onTouchEvent keeps it within 0..1.
	 */
	private float offset = 0.5f;
	private boolean offsetInitialized = false;
	private boolean scrollEnabled = false;

    @Override
    public void onSurfaceChanged(
    	SurfaceHolder holder, 
     	int format, 
    	int width, 
    	int height)
    {
		Utility.log("BaseWallpaperEngine.onSurfaceChanged( " + width + ", " + height + " )");
		// The size is only recorded here; the GL thread reads it from the same SurfaceState it
		// received in onVisibilityChanged.
		surface.setSize(width, height);
    }

    
    @Override
    public void onSurfaceCreated(SurfaceHolder holder)
    {
		Utility.log("BaseWallpaperEngine.onSurfaceCreated()");
        super.onSurfaceCreated(holder);
		// The holder is stored in the SurfaceState that is handed to the GL thread when the engine
		// becomes visible.
		surface.setHolder(holder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder)
    {
		Utility.log("BaseWallpaperEngine.onSurfaceDestroyed()");
		// The GL thread is told about the destroyed surface before the superclass handles the
		// destruction.
		service.renderThread.onSurfaceDestroyed(surface);
        super.onSurfaceDestroyed(holder);
    }

    /**
     * Last X position seen, used to compute the horizontal change between touch events.
     */
    private float touchX;

    @Override
    public void onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        if (event == null) return;
        
        // handle drag gestures
        switch (event.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:
        	// Priming touchX here makes the fall-through move step compute a change of zero for
        	// the press.
        	touchX = event.getX();
        	// fall through: a press is handled as a move of zero distance
        case MotionEvent.ACTION_MOVE:
        { 
        	float oldX = touchX;
        	touchX = event.getX();
        	
        	// The pixel change is divided by the width and by 3, so a full-width swipe shifts the
        	// offset by one third, and dragging left gives a positive move. Example: width 1080,
        	// finger moving from 600 to 240 gives 360 / 1080 / 3 ≈ 0.111.
        	float move = (oldX - touchX) / surface.getWidth() / 3.0f;
        	// Example: offset 0.95 plus 0.111 is clamped to 1.0.
        	offset = Math.max(Math.min(offset + move, 1.0f), 0.0f);
        	
        	// In preview the drag scrolls even without simulated scrolling, but in both cases only
        	// if the service enables simulated scrolling.
        	if (service.simulatedScrolling || isPreview()) {
        		if (service.simulatedScrollingEnabled) {
        			service.renderer.onScroll(move, 0.0f);
        			service.renderer.setOffset(offset, 0.0f);
        		}
        	}

        	break;
        }
        case MotionEvent.ACTION_UP:
        {
        	break;
        }
        default:
        	// Actions other than down, move and up are not forwarded to the renderer.
        	return;
        }

        // Down, move and up reach the renderer with raw coordinates and the action code.
        service.renderer.onTouch(event.getX(), event.getY(), event.getAction());
    }
    

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);
        Utility.log("BaseWallpaperEngine.onVisibilityChanged( " + (visible ? "true" : "false") + " )");
        
        if (visible) {
        	// Becoming visible makes this the active engine, so it is the one whose hiding pauses
        	// the GL thread.
        	service.activeEngine = this;
        	
        	// The surface is handed over before resume, so the resumed thread works with this
        	// engine's surface.
        	service.renderThread.setSurface(surface);

            if (isPreview()) {
            	// Preview always starts centred, whatever offset drags left behind.
            	offset = 0.5f;
				service.renderer.setOffset(offset, 0.0f);
            }

            // Preview mode is set on the renderer after the thread resumes.
            service.renderThread.onResume();
            service.renderer.setPreviewMode(isPreview());
        	
           // The accelerometer is registered only if a listener exists and reports itself active,
           // at SENSOR_DELAY_UI rate.
           if (sensorListener != null && sensorListener.getActive()) {
           	SensorManager sensorManager = (SensorManager)service.getSystemService(Context.SENSOR_SERVICE);
               sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                       SensorManager.SENSOR_DELAY_UI);
           }
        }
        else if (this == service.activeEngine) {
        	// Only the active engine pauses; an engine hidden after another engine became visible
        	// leaves the shared thread running.
        	service.renderThread.onPause();
            SensorManager sensorManager = (SensorManager)service.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(sensorListener);
        }
    }
}
