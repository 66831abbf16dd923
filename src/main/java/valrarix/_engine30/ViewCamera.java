/*
 * Holds camera position and projection parameters, and builds the projection, view and combined
 * view-projection matrices lazily. Setters only record changes and raise dirty flags; getters
 * rebuild stale matrices on request. Both rebuild paths recompute viewProjection, so it matches
 * the current parts whichever getter is called. The dirty flag is set on every change and never
 * cleared inside this class, so users of the camera can test it.
 */
package valrarix._engine30;

public class ViewCamera 
{
	/**
	 * These matrix objects are reused and returned directly; rebuilds overwrite their contents.
	 */
	private final Matrix4 projection = new Matrix4(),
						  view = new Matrix4(),
						  viewProjection = new Matrix4();
	
	private boolean projectionDirty = true,
				 	viewDirty = true;
	
	protected boolean dirty;
	
	// 0 = orthographic, any other value = perspective
	private int projectionMode = 0;
	
	// perspective parameters
	private float
			fieldOfView = 60.0f,	
			nearPlane 	= 1.0f, 
			farPlane 	= 1000.0f,
			aspectRatio	= 0.5625f;// default = 9:16
	
	// orthographic parameters
	private float
			frustumLeft 	= -1.0f,
			frustumRight 	=  1.0f,
			frustumBottom 	= -1.0f,
			frustumTop		=  1.0f,
			frustumNear 	=  0.0f,
			frustumFar 		=  1.0f;
	
	private final Vector3 
			position = new Vector3(),
			target = new Vector3(0, 1, 0),
			up = new Vector3(0, 0, 1);
	
	
	/**
	 * The constructor marks every cached value stale through setProjectionMode.
	 */
	public ViewCamera(final int aProjectionMode)
	{
		setProjectionMode(aProjectionMode);
	}
	
	
	public void setAspectRatio(final float aAspectRatio) 
	{ 
		// Exact equality skips a rebuild when the same ratio is set again.
		if (aspectRatio != aAspectRatio) {
			projectionDirty = true;
			dirty = true;
			aspectRatio = aAspectRatio; 
		}
	}
	
	
	public void setPerspectiveParams(
			final float fieldOfView, 
			final float nearPlane, 
			final float farPlane)
	{
		if (this.fieldOfView != fieldOfView
				|| this.nearPlane != nearPlane
				|| this.farPlane != farPlane)
		{
			projectionDirty = true;
			dirty = true;
			this.fieldOfView = fieldOfView;
			this.nearPlane = nearPlane;
			this.farPlane = farPlane;
		}
	}
	
	
	public void setProjectionMode(final int projectionMode)
	{
		// Unlike the other setters, this marks everything stale even when the mode does not
		// change.
		this.projectionMode = projectionMode;
		viewDirty = true;
		projectionDirty = true;
		viewTransformDirty = true;
		
		dirty = true;
	}

	
	public void setPosition(final float x, final float y, final float z)
	{
		if (position.x != x || position.y != y || position.z != z) {
			position.x = x;
			position.y = y;
			position.z = z;
			
			viewDirty = true;
			viewTransformDirty = true;
			
			dirty = true;
		}
	}
	
	
	public Vector3 getPosition()
	{
		// The internal vector is returned; writing to it directly bypasses the dirty flags and
		// leaves cached matrices stale.
		return position;
	}

	
	public void setTarget(final float x, final float y, final float z)
	{
		if (target.x != x || target.y != y || target.z != z) {
			target.x = x;
			target.y = y;
			target.z = z;
			
			viewDirty = true;
			viewTransformDirty = true;
			
			dirty = true;
		}
	}
	
	
	public Matrix4 getProjectionMatrix()
	{
		if (projectionDirty) updateProjection();
		return projection;
	}
	
	
	public Matrix4 getViewMatrix()
	{
		if (viewDirty) updateView();
		return view;
	}

	
	public Matrix4 getViewProjectionMatrix()
	{
		// If both are stale, updateView multiplies with the old projection, but updateProjection
		// then recomputes the product, so the returned matrix is current.
		if (viewDirty) updateView();
		if (projectionDirty) updateProjection();
		return viewProjection;
	}
	
	
	private final Vector3 viewTransform = new Vector3();
	private boolean		  viewTransformDirty = true;
	
	public Vector3 getViewTransform()
	{
		if (viewTransformDirty) {
			// The result is the normalised vector from position to target. Example: position
			// (0,0,-5) and target (0,1,0) give (0,1,5) / √26.
			viewTransform.copyFrom(target);
			viewTransform.subtract(position);
			viewTransform.normalize();
			viewTransformDirty = false;
		}
		return viewTransform;
	}

	
	private void updateProjection()
	{
		if (projectionMode == 0) {
			// Mode 0 builds the projection from the frustum fields; the perspective fields are
			// ignored.
			projection.setOrthographic(frustumLeft, frustumRight, frustumBottom, frustumTop, frustumNear, frustumFar);
		}
		else {
			projection.setPerspective(fieldOfView, 
					    aspectRatio, 
					    nearPlane, 
					    farPlane);
		}
		Matrix4.multiply(viewProjection, projection, view);
		projectionDirty = false;
	}
	
	
	private void updateView()
	{
		// up stays (0,0,1), since this class has no setter for it.
		view.setLookAt(position.x, position.y, position.z, 
				  target.x,   target.y,   target.z, 
				      up.x,       up.y,       up.z);
		
		Matrix4.multiply(viewProjection, projection, view);
		viewDirty = false;
	}
}
