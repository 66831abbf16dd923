package disney.toystorywp;

import com.bulletphysics.collision.shapes.StaticPlaneShape;
import com.bulletphysics.linearmath.Transform;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

/**
 * Only the overrides shown here are defined; everything else is inherited unchanged.
 */
public class PairedDistanceJoint extends StaticPlaneShape {

	public PairedDistanceJoint(Vector3f anchor1, float dist) {
		super(anchor1, dist);
	}

	@Override
	public void getAabb(Transform sweep, Vector3f radius1, Vector3f radius3) {
		radius1.set((Tuple3f)localAabbMin);
		radius3.set((Tuple3f)localAabbMax);
	}

	/**
	 * Copies f1 into localAabbMin and f2 into localAabbMax.
	 */
	public void applyForces(Vector3f f1, Vector3f f2) {
		localAabbMin.set((Tuple3f)f1);
		localAabbMax.set((Tuple3f)f2);
	}
}
