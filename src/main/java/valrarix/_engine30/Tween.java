/*
 * Animates one sprite's position, color, scale and angle over duration, in the same units as dt.
 * configure must run after the start and end fields are set; each update then advances elapsed,
 * blends values with t = elapsed / duration, and moves position by the blended offset times dt.
 * bindUniforms sends the results to the shader and draws the mesh.
 */
package valrarix._engine30;

public class Tween {
	
	protected float elapsed;
	public Vector3 startOffset;
	public Vector3 endOffset;
	public Vector3 startScale;
	public Vector3 endScale;
	public float startValue;
	public float endValue;
	public float duration;
	public float rate;
	public boolean active;
	protected Vector3 velocity;
	protected Vector3 position;
	protected Vector3 scale;
	protected Quaternion color;
	protected float angle;
	/**
	 * Set by configure when startValue differs from endValue; otherwise angle starts at startValue
	 * and turns by rate * dt.
	 */
	private boolean interpolateAngle;
	/**
	 * Set by configure when any start or end scale component differs from 1; while false, update
	 * leaves scale as it is.
	 */
	private boolean hasScale;
	final Sprite owner;
	
	public Tween(Sprite sprite) {
		owner = sprite;
		
		startOffset = new Vector3();
		endOffset = new Vector3();
		startScale = new Vector3();
		endScale = new Vector3();
		active = false;
		velocity = new Vector3(0.0f,0.0f,0.0f);
		scale = new Vector3(1.0f, 1.0f, 1.0f);
		color = new Quaternion(1.0f, 1.0f, 1.0f, 1.0f);
		position = new Vector3(0.0f, 0.0f, 0.0f);
		angle = 0.0f;
		interpolateAngle = false;
		hasScale = false;
		elapsed = 0.0f;
	}
	
	/**
	 * Restores duration 1, unit scales and zero offsets; active, velocity, color, angle and the
	 * configure flags are left alone, so configure is needed again.
	 */
	void reset() {
		position.set(0.0f, 0.0f, 0.0f);
		elapsed = 0.0f;
		
		startOffset.set(0.0f, 0.0f, 0.0f);
		endOffset.set(0.0f, 0.0f, 0.0f);
		startScale.set(1.0f, 1.0f, 1.0f);
		endScale.set(1.0f, 1.0f, 1.0f);
		startValue = 0.0f;
		endValue = 0.0f;
		duration = 1.0f;
	}
	
	/**
	 * The blended offset is used as a velocity and dt is not read; startOffset (0, 1, 0),
	 * endOffset 0 and pct 0.25 give (0, 0.75, 0).
	 */
	public void interpolateOffset(float dt, float pct, float one_minus_t) {
		float x = (startOffset.x * one_minus_t + endOffset.x * pct);
		float y = (startOffset.y * one_minus_t + endOffset.y * pct);
		float z = (startOffset.z * one_minus_t + endOffset.z * pct);
		velocity.set(x, y, z);
	}
	
	public void bindUniforms(RenderState renderState, RenderContext renderer, Mesh mesh) {
		renderer.setUniform(30, position);
		renderer.setUniform(40, color);
		renderer.setUniform(32, scale);
		renderer.setFloat(33, angle);

		mesh.draw();
	}
	
	public boolean update(float dt) {
		boolean result = false;
		elapsed += dt;

		// Past duration the tween goes inactive and returns false without a final step; at elapsed
		// equal to duration t is 1 and values reach their end.
		if (elapsed > duration) {
			active = false;
		} else {
			float t = elapsed / duration;
			float one_minus_t = 1.0f - t;
			
			/* Calculate new velocity */
			interpolateOffset(dt, t, one_minus_t);

			/* Interpolate tint and alpha */
			if (owner.animateColor == true) {
				// A colorRamp, when present, takes the place of startColor and endColor.
				if (owner.colorRamp == null) {
					float x = owner.startColor.x * one_minus_t + owner.endColor.x * t;
					float y = owner.startColor.y * one_minus_t + owner.endColor.y * t;
					float z = owner.startColor.z * one_minus_t + owner.endColor.z * t;
					float w = owner.startColor.w * one_minus_t + owner.endColor.w * t;
					color.set(x, y, z, w);
				} else {
					Sprite.sampleColorRamp(color, t, owner.colorRamp);
				}
			}
			
			/* Interpolate scale */
			if (hasScale) {
				float x = startScale.x * one_minus_t + endScale.x * t;
				float y = startScale.y * one_minus_t + endScale.y * t;
				float z = startScale.z * one_minus_t + endScale.z * t;
				scale.set(x, y, z);
			}
			
			/* Rotate */
			if (interpolateAngle) {
				// Start 0 and end 90 at t 0.5 give 45; rate is not read on this path.
				angle = one_minus_t * startValue + t * endValue;
			} else {
				angle = angle + rate * dt; 
			}

			// velocity (0, 0.75, 0) and dt 0.1 add 0.075 to position.y.
			position.add(velocity.x * dt, velocity.y * dt, velocity.z * dt);
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns the live vector, which later updates keep changing.
	 */
	public Vector3 getPosition() {
		return position;
	}
	
	public void configure() {
		if (startValue != endValue) {
			interpolateAngle = true;
		} else {
			interpolateAngle = false;
			angle = startValue;
		}
		
		if (startScale.x != 1.0f || startScale.y != 1.0f || startScale.z != 1.0f || endScale.x != 1.0f || endScale.y != 1.0f || endScale.z != 1.0f) {
			hasScale = true;
		} else {
			hasScale = false;
		}
	}

}
