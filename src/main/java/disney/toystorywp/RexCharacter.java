/*
 * Animated character whose look animations come from one of two lists, happyAnimations or
 * sadAnimations, chosen in applyTimeOfDay by the sun elevation. Each entry name maps in
 * initAnimSets to an AnimationSpec on the "rex" group. RexAnimator is the main render hook and
 * RexRenderState the overlay hook passed to drawMesh. Each update copies
 * ToyStoryScene.ambientColor into bodyTransform and then into renderTransform, which the two hooks
 * upload at render time.
 */
package disney.toystorywp;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.Vector3;
import valrarix.daylight.TimeOfDay;

import java.util.ArrayList;

public class RexCharacter extends AnimatedCharacter {

	public RexCharacter() {
		this.shaderName = "tint_shade_int";
		
		this.name = "character";
		this.touchEnabled = true;
		this.touchRadius = 0.22f;
		this.touchOffset = new Vector3(0, 0, 400.25f);
		this.bodyTransform = new Quaternion();
		this.renderTransform = new Quaternion();
		
		this.name = "Rex";
		
		this.renderHook = new RexAnimator(this, this);
		this.overlayHook = new RexRenderState(this, this);
		this.idleAnimations.add(new AnimationEntry(this, "rex_idle", 0));

		this.happyAnimations.add(new AnimationEntry(this, "rex_tapsfoot", 0));
		this.happyAnimations.add(new AnimationEntry(this, "rex_clapshappy", 0));
		this.happyAnimations.add(new AnimationEntry(this, "rex_startled", 0));
		this.happyAnimations.add(new AnimationEntry(this, "rex_clapstomp", 0));
		this.happyAnimations.add(new AnimationEntry(this, "rex_practicescaring", 0));

		this.sadAnimations.add(new AnimationEntry(this, "rex_tapsfoot", 0));
		this.sadAnimations.add(new AnimationEntry(this, "rex_clapshappy", 0));
		this.sadAnimations.add(new AnimationEntry(this, "rex_startled", 0));
		this.sadAnimations.add(new AnimationEntry(this, "rex_clapstomp", 0));
		this.sadAnimations.add(new AnimationEntry(this, "rex_practicescaring", 0));

		//Start with the happy animations.
		for (AnimationEntry happy : (ArrayList<AnimationEntry>) this.happyAnimations) {
			this.lookAnimations.add(happy);
		}
		
		this.setState(this.idleBehavior, false);
	}

	@Override
	protected void initAnimSets() {
		super.initAnimSets();

		// rex_idle is a two-frame spec taken from the rex_tapsfoot mesh. For the others the frame
		// rate is (last + 1) / duration, so 0..40 over 4.0 s gives 41 / 4 = 10.25 frames per
		// second.
		this.animSets.put("rex_idle", new AnimationSpec("rex_tapsfoot", "rex", 0, 1, 0.1f, false, false));
		this.animSets.put("rex_tapsfoot", new AnimationSpec("rex_tapsfoot", "rex", 0, 40, 4.0f, false, false));
		this.animSets.put("rex_clapshappy", new AnimationSpec("rex_clapshappy", "rex", 0, 40, 4.0f, false, false));
		this.animSets.put("rex_startled", new AnimationSpec("rex_startled", "rex", 0, 60, 6.0f, false, false));
		this.animSets.put("rex_clapstomp", new AnimationSpec("rex_clapstomp", "rex", 0, 43, 4.3f, false, false));
		this.animSets.put("rex_practicescaring", new AnimationSpec("rex_practicescaring", "rex", 0, 52, 5.2f, false, false));
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		
		this.bodyTransform.set(ToyStoryScene.ambientColor);
		this.renderTransform.set(this.bodyTransform);
	}

	@Override
	public void render(RenderState state) {
		super.render(state);

		// Culling is off only while the overlay is drawn and is restored for later draws.
		if (this.animName != null) {
			GL20.gl.glDisable(GLES20.GL_CULL_FACE);
			this.drawMesh(state, this.animName, this.animGroup, this.animPrefix, this.animation, this.overlayHook);
			GL20.gl.glEnable(GLES20.GL_CULL_FACE);
		}
	}
	
	@Override
	public void applyTimeOfDay(TimeOfDay timeOfDay) {
		// A null time of day leaves the current list unchanged.
		if (timeOfDay != null) {
			// Clearing and refilling keeps the same list object, so the idle behavior's next pick
			// draws from the new set.
			this.lookAnimations.clear();

			//Use the happy animations unless the sun elevation is -0.2 or lower.
			if (timeOfDay.getSunElevation() > -0.2f) {
				for (AnimationEntry happy : (ArrayList<AnimationEntry>) this.happyAnimations) {
					this.lookAnimations.add(happy);
				}
			}
			else {
				for (AnimationEntry sad : (ArrayList<AnimationEntry>) this.sadAnimations) {
					this.lookAnimations.add(sad);
				}
			}
			
			this.animIndex = 0;
		}
	}
	
	/**
	 * Raw lists; the for-each loops cast them to ArrayList<AnimationEntry>, so anything else added
	 * here would throw ClassCastException during those loops.
	 */
	protected ArrayList happyAnimations = new ArrayList();
	protected ArrayList sadAnimations = new ArrayList();
	
	private RenderHook overlayHook = null;
	public Quaternion bodyTransform = null;
	Quaternion renderTransform;
	final static Vector3 tint = new Vector3(0.5f, 0.5f, 1.0f);
	
	private String animName;
	private String animPrefix;
	private String animGroup;
}
