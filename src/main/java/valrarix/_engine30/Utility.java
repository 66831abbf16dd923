package valrarix._engine30;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Static helpers shared by the engine: native-order buffers, half floats, small math, screen and
 * display mapping, location and logging.
 */
public final class Utility {
	private static float frameRateTime = 0.0f;
	private static int frameRateFrames = 0;

	/** A direct buffer in native byte order, as OpenGL expects. */
	public static ByteBuffer allocateBuffer( int bytes ) {
		return ByteBuffer.allocateDirect( bytes ).order( ByteOrder.nativeOrder() );
	}

	public static IntBuffer newIntBuffer( int n ) {
		return allocateBuffer( n * 4 ).asIntBuffer();
	}

	public static FloatBuffer newFloatBuffer( int n ) {
		return allocateBuffer( n * 4 ).asFloatBuffer();
	}

	public static ShortBuffer newShortBuffer( int n ) {
		return allocateBuffer( n * 2 ).asShortBuffer();
	}

	/** Puts n floats from src, starting at off. The caller resets the buffer's position. */
	public static void copy( float[] src, int off, FloatBuffer dst, int n ) {
		dst.put( src, off, n );
	}

	/**
	 * The IEEE binary16 bits of a float, as used with GL_HALF_FLOAT_OES (36193). Values too large
	 * become infinity and values too small become zero or a subnormal; rounding is to nearest.
	 */
	public static short toHalfFloat( float value ) {
		final int bits = Float.floatToIntBits( value );
		final int sign = ( bits >>> 16 ) & 0x8000;
		int exponent = ( ( bits >>> 23 ) & 0xFF ) - 127 + 15;
		int mantissa = bits & 0x7FFFFF;

		if( exponent >= 31 ) {
			// NaN stays NaN; everything else this large is infinity.
			if( ( bits & 0x7FFFFFFF ) > 0x7F800000 ) {
				return ( short )( sign | 0x7E00 );
			}
			return ( short )( sign | 0x7C00 );
		}

		if( exponent <= 0 ) {
			if( exponent < -10 ) {
				return ( short )sign;
			}
			// Subnormal: shift the mantissa, with its implicit bit, into place.
			mantissa = ( mantissa | 0x800000 ) >> ( 1 - exponent );
			return ( short )( sign | ( ( mantissa + 0x1000 ) >> 13 ) );
		}

		mantissa += 0x1000;
		if( ( mantissa & 0x800000 ) != 0 ) {
			// Rounding carried into the exponent.
			mantissa = 0;
			exponent++;
			if( exponent >= 31 ) {
				return ( short )( sign | 0x7C00 );
			}
		}

		return ( short )( sign | ( exponent << 10 ) | ( mantissa >> 13 ) );
	}

	/** floor(log2 size) + 1, the number of mip levels down to 1x1. For example 64 gives 7. */
	public static int mipLevels( int size ) {
		return 32 - Integer.numberOfLeadingZeros( size );
	}

	public static float lerp( float a, float b, float t ) {
		return a + ( b - a ) * t;
	}

	public static int floorToInt( float value ) {
		return ( int )Math.floor( value );
	}

	/** A pixel x in a surface w wide, mapped to -1 (left) .. 1 (right). */
	public static float toWorldX( float x, int w ) {
		return 2.0f * x / w - 1.0f;
	}

	/** A pixel y in a surface h high, mapped to 1 (top) .. -1 (bottom). */
	public static float toWorldY( float y, int h ) {
		return 1.0f - 2.0f * y / h;
	}

	/**
	 * The point at t (clamped to 0..1) along pts, with each of the pts.length - 1 segments taking
	 * an equal share of t. Smooth paths are Catmull-Rom splines through the points, with the end
	 * points repeated; otherwise the segments are straight.
	 */
	public static void interpolatePath( Vector3 out, float t, Vector3[] pts, boolean smooth ) {
		t = Math.max( 0.0f, Math.min( 1.0f, t ) );

		final int last = pts.length - 1;
		final float position = t * last;
		final int i = Math.min( floorToInt( position ), last - 1 );
		final float u = position - i;

		final Vector3 p1 = pts[ i ];
		final Vector3 p2 = pts[ i + 1 ];

		if( !smooth ) {
			out.set( lerp( p1.x, p2.x, u ),
					 lerp( p1.y, p2.y, u ),
					 lerp( p1.z, p2.z, u ) );
			return;
		}

		final Vector3 p0 = pts[ Math.max( i - 1, 0 ) ];
		final Vector3 p3 = pts[ Math.min( i + 2, last ) ];

		out.set( catmullRom( p0.x, p1.x, p2.x, p3.x, u ),
				 catmullRom( p0.y, p1.y, p2.y, p3.y, u ),
				 catmullRom( p0.z, p1.z, p2.z, p3.z, u ) );
	}

	private static float catmullRom( float p0, float p1, float p2, float p3, float u ) {
		final float u2 = u * u;
		final float u3 = u2 * u;
		return 0.5f * ( 2.0f * p1
				+ ( p2 - p0 ) * u
				+ ( 2.0f * p0 - 5.0f * p1 + 4.0f * p2 - p3 ) * u2
				+ ( 3.0f * p1 - p0 - 3.0f * p2 + p3 ) * u3 );
	}

	/**
	 * Remaps sensor x and y for the display rotation (Surface.ROTATION_0 .. ROTATION_270). z is
	 * copied. in and out may be the same vector.
	 */
	public static void rotateForDisplay( int rotation, Vector3 in, Vector3 out ) {
		final float x = in.x;
		final float y = in.y;

		switch( rotation ) {
		case Surface.ROTATION_90:
			out.set( -y, x, in.z );
			break;
		case Surface.ROTATION_180:
			out.set( -x, -y, in.z );
			break;
		case Surface.ROTATION_270:
			out.set( y, -x, in.z );
			break;
		default:
			out.set( x, y, in.z );
			break;
		}
	}

	public static int getRotation( Display display ) {
		return display.getRotation();
	}

	/**
	 * { latitude, longitude } of the first last-known location any enabled provider has, or
	 * { 0, 0 } when there is none or the app may not read it. A new array is returned each call.
	 */
	public static double[] getLocation( Context context ) {
		final double[] location = new double[] { 0, 0 };

		try {
			final LocationManager manager = ( LocationManager )context.getSystemService( Context.LOCATION_SERVICE );
			for( String provider : manager.getProviders( true ) ) {
				final Location last = manager.getLastKnownLocation( provider );
				if( last != null ) {
					location[ 0 ] = last.getLatitude();
					location[ 1 ] = last.getLongitude();
					break;
				}
			}
		}
		catch( Exception e ) {}

		return location;
	}

	/** Adds dt (seconds) to a running total and logs the frame rate about every five seconds. */
	public static void logFrameRate( String tag, float dt ) {
		frameRateTime += dt;
		frameRateFrames++;

		if( frameRateTime >= 5.0f ) {
			Log.d( tag, "fps: " + ( frameRateFrames / frameRateTime ) );
			frameRateTime = 0.0f;
			frameRateFrames = 0;
		}
	}

	public static void log( String message ) {
		DebugLog.log( message );
	}

	public static boolean isEmpty( String s ) {
		return s == null || s.length() == 0;
	}

	public static boolean stringsEqual( String a, String b ) {
		return ( a == null ) ? ( b == null ) : a.equals( b );
	}
}
