/*
 * Forwards device orientation angles to the renderer of the engine in the engine field, which must
 * be set before events arrive. The listener is built with a null context.
 */
package valrarix._engine30;

import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener
{
    BaseWallpaperEngine engine;
    
    protected OrientationListener() {
		super(null);
	}

	@Override
	public void onOrientationChanged(
        final int orientation)
    {
		// An orientation of -1 resets the renderer to 0 instead of being forwarded.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			engine.service.renderer.setOrientation(0f);
		}
		else {
			if (OrientationEventListener.ORIENTATION_UNKNOWN != orientation) {
				engine.service.renderer.setOrientation(orientation);
			}
		}
    }
}
