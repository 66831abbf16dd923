/*
 * Touchable dartboard scene object. Its constructor reads the board centre from the mesh's
 * "tag_centroid" tag, so that mesh must already be reachable through the RenderState's meshes. A
 * touch casts the object found under the tag "arm" to DartArm and makes it throw a dart, while
 * Dart uses boardBounds to pick where each throw lands.
 */
package disney.toystorywp;

import valrarix._engine30.DomainRing;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

/**
 * A target for those darts.
 *
 */
public class Dartboard extends SceneObject {

	public Dartboard(RenderState r) {
		this.meshName = "a_dartboard";
		this.textureName = "atlas7";
		this.shaderName = "tint";
		this.name = "dartboard";
		
		this.centroid = r.meshes.getMesh(this.meshName).getTag("tag_centroid").getPosition();
		this.touchEnabled = true;
		this.touchRadius = 0.25f;
		this.touchOffset = new Vector3(this.centroid);
		
		this.renderHook = new DartboardRenderState(this, this);
	}

	@Override
	protected void onTouch(float x, float y, float strength, int index) {
		super.onTouch(x, y, strength, index);
		
		DartArm arm = (DartArm)this.scene.findByTag("arm");
		arm.throwDart();
	}
	
	/**
	 * The field initializer runs before the constructor body, which then replaces this value with
	 * the mesh tag's position.
	 */
	public Vector3 centroid = new Vector3();
	/** The circular area of the board available to throw darts at. */
	public final static DomainRing boardBounds = new DomainRing(new Vector3(-0.5f, 0, 0), new Vector3(-1, 0, 0), 0, 4.5f);
}
