package valrarix._engine30;

import android.util.Log;

/**
 * The engine's log, written under one tag. logError is the same as error.
 */
public class DebugLog {
	private static final String TAG = "valrarix";

	public static void log( String message ) {
		Log.d( TAG, message );
	}

	public static void info( String message ) {
		Log.i( TAG, message );
	}

	public static void warn( String message ) {
		Log.w( TAG, message );
	}

	public static void error( String message ) {
		Log.e( TAG, message );
	}

	public static void logError( String message ) {
		error( message );
	}
}
