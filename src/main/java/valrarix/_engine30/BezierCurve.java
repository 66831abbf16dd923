/*
 * Evaluates a quadratic Bezier curve from private copies of its start, end and control points, and
 * approximates its length once at construction. The copies have no setters, so the cached length
 * stays valid for the curve's lifetime.
 */
package valrarix._engine30;

/////////////////////////////////////////////////////////////////////////////////////////////////
//! A quadratic Bezier curve implementation.
/////////////////////////////////////////////////////////////////////////////////////////////////
public class BezierCurve
{
	private float 	   length;
	private Vector3	   startPoint   = new Vector3(0,0,0), 
   					   endPoint     = new Vector3(0,0,0),
   				       controlPoint = new Vector3(0,0,0);
	
	public BezierCurve(
			final Vector3 start, 
			final Vector3 end, 
	        final Vector3 control)
	{
		startPoint.copyFrom(start);
		endPoint.copyFrom(end);
		controlPoint.copyFrom(control);
		computeLength();
	}
	
	
	// approximates the curve length by summing 20 straight segments
	private void computeLength()
	{
		// Sampling at t = 0 gives the start point as a fresh vector that the loop can overwrite.
		Vector3 previous = pointAt(0.0f);
		Vector3 current  = new Vector3();
		float distance = 0.0f;
		
		// The 1.01 bound lets float accumulation still include the sample near t = 1, for 20
		// segments in all. Example: start (0,0,0), control (1,0,0), end (2,0,0) is a straight line
		// of length 2.
		for (float t = 0.05f; t < 1.01f; t += 0.05f) 
		{
			evaluateAt(t, current);
			distance += Vector3.distance(previous, current);
			previous.copyFrom(current);
		}
		
		length = distance;
	}
	
	
	public Vector3 getEndPoint()
    {
		// The internal end point is returned; changing it alters the curve but not the stored
		// length.
		return endPoint;
    }

	
	public Vector3 pointAt(final float t)
    {
		// Allocates a new vector per call; evaluateAt avoids the allocation by filling a caller's
		// vector.
		Vector3 result = new Vector3();
		evaluateAt(t, result);
		return result;
	}


	public void evaluateAt(
			final float t, 
			final Vector3 result)
	{
	    // Bernstein weights u², 2ut and t² always sum to 1; at t = 0.5 they are 0.25, 0.5 and
	    // 0.25.
	    final float 
	    	u  = 1.0f-t,
	    	uu = u*u,
	    	tt = t*t,
	    	ut2 = u*2.0f*t;

        result.x  = uu * startPoint.x  + ut2 * controlPoint.x  + tt * endPoint.x;
        result.y  = uu * startPoint.y  + ut2 * controlPoint.y  + tt * endPoint.y;
        result.z  = uu * startPoint.z  + ut2 * controlPoint.z  + tt * endPoint.z;
	}
}
