/*
 * Animated character with one idle entry and four look entries, each mapped by initAnimSets to an
 * AnimationSpec on the "hamm" group. HammAnimator serves as the main render hook and
 * HammRenderState as the overlay hook that render passes to drawMesh. Each update copies
 * ToyStoryScene.ambientColor into bodyTransform and then into renderTransform, so both hooks
 * upload the values from the latest update. The constructor ends in the idle behavior.
 */
package disney.toystorywp;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.Vector3;

public class HammCharacter extends AnimatedCharacter {

	public HammCharacter() {
		this.shaderName = "tint_shade_int";
		
		this.name = "character";
		this.touchEnabled = true;
		this.touchRadius = 0.12f;
		this.touchOffset = new Vector3(0, 0, 300.25f);
		this.bodyTransform = new Quaternion();
		this.renderTransform = new Quaternion();
		
		this.name = "Hamm";
		
		this.renderHook = new HammAnimator(this, this);
		this.overlayHook = new HammRenderState(this, this);
		this.idleAnimations.add(new AnimationEntry(this, "hamm_idle", 0));
		this.lookAnimations.add(new AnimationEntry(this, "hamm_look", 0));
		this.lookAnimations.add(new AnimationEntry(this, "hamm_smile", 0));
		this.lookAnimations.add(new AnimationEntry(this, "hamm_losechange", 0));
		this.lookAnimations.add(new AnimationEntry(this, "hamm_hatflip", 0));
		
		// IdleBehavior picks its animation from lookAnimations, so the lists are filled before the
		// state is set.
		this.setState(this.idleBehavior, false);
	}

	@Override
	protected void initAnimSets() {
		super.initAnimSets();

		// AnimationSpec takes (last + 1 - first) / duration as its frame rate: 0..1 over 0.1 s
		// gives 2 frames at 20 per second, while 0..58 over 5.8 s below gives 59 frames at about
		// 10.2 per second.
		this.animSets.put("hamm_idle", new AnimationSpec("hamm_look", "hamm", 0, 1, 0.1f, false, false));
		this.animSets.put("hamm_look", new AnimationSpec("hamm_look", "hamm", 0, 58, 5.8f, false, false));
		this.animSets.put("hamm_smile", new AnimationSpec("hamm_smile", "hamm", 0, 58, 5.8f, false, false));
		this.animSets.put("hamm_losechange", new AnimationSpec("hamm_losechange", "hamm", 0, 50, 5.0f, false, false));
		this.animSets.put("hamm_hatflip", new AnimationSpec("hamm_hatflip", "hamm", 0, 42, 4.2f, false, false));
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

		if (this.animName != null) {
			// Face culling is off only while the overlay is drawn, so its back-facing triangles
			// also show, and it is switched back on for everything drawn afterwards.
			GL20.gl.glDisable(GLES20.GL_CULL_FACE);
			this.drawMesh(state, this.animName, this.animGroup, this.animPrefix, this.animation, this.overlayHook);
			GL20.gl.glEnable(GLES20.GL_CULL_FACE);
		}
	}
	
	private RenderHook overlayHook = null;
	public Quaternion bodyTransform = null;
	Quaternion renderTransform;
	final static Vector3 tint = new Vector3(0.5f, 0.5f, 1.0f);
	
	private String animName;
	private String animPrefix;
	private String animGroup;
}
