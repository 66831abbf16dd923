package disney.toystorywp;

import valrarix._engine30.Mesh;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.Vector3;

/**
 * A spinning world globe that can show a location marker.
 *
 */
public class Globe extends SceneObject {
	/** Speed, in full rotations / second, for the globe to spin. */
	private float spinSpeed;
	
	/** A position on the globe where the "dot" is supposed to go. */
	Vector3 dotPosition;
	/** Flag to indicate if the globe has a dot. */
	boolean hasDot;
	/**
	 * The rotation phase, in turns, kept within [0, 1).
	 */
	float angle;
	
	/**
	 * Create a new Globe instance, set to the default state.
	 * 
	 * @param r Globes need access to sprite batches.
	 */
	public Globe(RenderState r) {
		this.spinSpeed = 0.1f;
		this.angle = 0;
		this.dotPosition = new Vector3(0, 0, 0);
		this.hasDot = false;
		
		this.meshName = "a_globe";
		this.textureName = "a_globe";
		this.shaderName = "tint_shade_offset";
		
		Mesh globe = r.meshes.getMesh(this.meshName);
		this.touchEnabled = true;
		this.touchRadius = 0.2f;
		this.touchOffset = new Vector3(globe.getTag("tag_centroid").getPosition());
		
		this.renderHook = new GlobeRenderState(this, this);
	}
	
	@Override
	public void update(float timeDelta) {
		super.update(timeDelta);
		
		// After a touch the speed decays by a factor of (1 - dt) per frame until it falls back to
		// the 0.1 idle rate.
		if (this.spinSpeed > 0.1f) {
			//Slow down
			this.spinSpeed = Math.max(0.1f, this.spinSpeed * (1 - timeDelta));
		}
		
		this.angle += this.spinSpeed * timeDelta;
		this.angle %= 1;
	}
	
	@Override
	protected void onTouch(float x, float y, float strength, int index) {
		this.spinSpeed = 1.5f;
	}

	/**
	 * Set the position of an optional marker on the globe.
	 * If either angle is zero, this instance clears the
	 * marker.  Otherwise, the point is calculated
	 * and enabled.
	 * 
	 * @param angles Latitude and longitude of the dot, in degrees.
	 */
	public void setDotAngles(double[] angles) {
		// A latitude or longitude of exactly 0 is treated as "no marker", even on the equator or
		// the prime meridian.
		if (angles[0] == 0 || angles[1] == 0) {
			//Reset
			this.hasDot = false;
			this.shaderName = "tint_shade_offset";
		}
		else {
			//Set the marker
			this.hasDot = true;
			this.shaderName = "globe";
			
			if (angles[1] < 0) {
				// Longitude is moved to [0, 360), so that u lands in (0, 1]. For example, -90
				// becomes 270, and u = 0.25.
				angles[1] += 360;
			}
			
			//U from the longitude.
			this.dotPosition.x = 1 - (float)(angles[1] / 360);
			//V from the latitude.
			this.dotPosition.y = (float)(angles[0] / 180);
			
			if (this.dotPosition.x < -1) {
				this.dotPosition.x = -1;
			}
			if (this.dotPosition.x > 1) {
				this.dotPosition.x = 1;
			}
			if (this.dotPosition.y < -1) {
				this.dotPosition.y = -1;
			}
			if (this.dotPosition.y > 1) {
				this.dotPosition.y = 1;
			}
		}
	}
	
	@Override
	public void loadResources(RenderState state) {
		super.loadResources(state);
		
		//Also prepare the texture for the globe's dot.
		state.textures.loadTexture("a_globe_dot");
	}
	
	final static Vector3 tint = new Vector3(-1.0f, 1.0f, 1.0f);
}
