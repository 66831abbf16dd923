package valrarix._engine30;

import android.os.Build;

/**
 * Frame timer that reads its clock from the native gl20jni library, which is
 * only loaded before Gingerbread.
 */
public class GlobalTimeNV extends FrameTimer {

	public GlobalTimeNV() {
		if (!nvTimingLoaded) {
			throw new RuntimeException("nVidia timing JNI module not loaded");
		}
	}

	
	@Override
	protected long readClock() {
		return getCurrentTimeNV();
	}


	private static boolean nvTimingLoaded;
	
	static {
		// Only load on pre-Gingerbread;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			System.loadLibrary("gl20jni");
			nvTimingLoaded = true;
		} else {
			nvTimingLoaded = false;
		}
	}
	
	private native boolean initNVTime();
	private native long getCurrentTimeNV();
}
