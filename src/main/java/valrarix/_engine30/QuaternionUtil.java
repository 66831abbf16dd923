/*
 * Converts rotations into a caller-supplied Quaternion q: fromRotationMatrix builds it from three
 * axis vectors, and toAxisAngle stores an axis in x, y, z and its angle in w.
 */
package valrarix._engine30;

import android.util.FloatMath;

public class QuaternionUtil {
	public static void fromRotationMatrix(Quaternion q, Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
		// trace equals 4w²; identity axes give trace 4, s 4, w 1 and x, y, z all 0.
		float trace = xAxis.x + 1.0f + yAxis.y + zAxis.z;  
		if (trace > 0.00001f) {  
			float s = 2.0f * FloatMath.sqrt(trace);  
			q.x = (yAxis.z - zAxis.y) / s;  
			q.y = (zAxis.x - xAxis.z) / s;  
			q.z = (xAxis.y - yAxis.x) / s;  
			q.w = 0.25f * s;  
		} else if (xAxis.x > yAxis.y && xAxis.x > zAxis.z)  {
			float s = 2.0f * FloatMath.sqrt(1.0f + xAxis.x - yAxis.y - zAxis.z);  
			q.x = 0.25f * s;  
			q.y = (xAxis.y + yAxis.x) / s;  
			q.z = (zAxis.x + xAxis.z) / s;  
			q.w = (yAxis.z - zAxis.y) / s;  
		} else if (yAxis.y > zAxis.z) {  
			float s = 2.0f * FloatMath.sqrt(1.0f + yAxis.y - xAxis.x - zAxis.z);  
			q.x = (xAxis.y + yAxis.x) / s;  
			q.y = 0.25f * s;  
			q.z = (yAxis.z + zAxis.y) / s; 
			q.w = (zAxis.x - xAxis.z) / s;  
		} else {  
			float s = 2.0f * FloatMath.sqrt(1.0f + zAxis.z - xAxis.x - yAxis.y);  
			q.x = (zAxis.x + xAxis.z) / s;  
			q.y = (yAxis.z + zAxis.y) / s;  
			q.z = 0.25f * s;  
			q.w = (xAxis.y - yAxis.x) / s;  
		}  
	}
	
	public static void toAxisAngle(Quaternion q, Quaternion n) {
		float scale = 1.0f;
		float w = n.w;
		// acos gives the angle in radians; n is expected to be unit length.
		q.w = 2.0f * ((float)Math.acos(w));
		scale = FloatMath.sqrt(1.0f - w * w);

		// Near w = ±1 the axis is undefined; scale 1 keeps x, y, z instead of dividing by almost
		// zero.
		if (Math.abs(scale) < 0.0005f)
			scale = 1.0f;

		q.x = n.x / scale;
		q.y = n.y / scale;
		q.z = n.z / scale;
	}
}
