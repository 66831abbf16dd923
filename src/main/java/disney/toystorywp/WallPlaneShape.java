package disney.toystorywp;

import com.bulletphysics.collision.shapes.StaticPlaneShape;
import com.bulletphysics.linearmath.Transform;
import javax.vecmath.Vector3f;

/**
 * A static plane whose bounding box is set by the caller, so the wall is a slab rather than an
 * endless plane.
 */
public class WallPlaneShape extends StaticPlaneShape {

	public WallPlaneShape(Vector3f planeNormal, float planeConstant) {
		super(planeNormal, planeConstant);
	}

	@Override
	public void getAabb(Transform t, Vector3f aabbMin, Vector3f aabbMax) {
		aabbMin.set(localAabbMin);
		aabbMax.set(localAabbMax);
	}

	/**
	 * Copies min into localAabbMin and max into localAabbMax.
	 */
	public void setBounds(Vector3f min, Vector3f max) {
		localAabbMin.set(min);
		localAabbMax.set(max);
	}
}
