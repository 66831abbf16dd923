/*
 * Main render hook for HammCharacter. After the controller hook's own setup it turns on standard
 * alpha blending and uploads the character's bodyTransform to slot 40 and HammCharacter.tint to
 * slot 46.
 */
package disney.toystorywp;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderState;

class HammAnimator extends ControllerRenderHook {

	final HammCharacter hamm;
	
	HammAnimator(HammCharacter character, AnimController owner) {
		super(owner);
		this.hamm = character;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		super.apply(state, context);
		
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		context.setUniform(40, this.hamm.bodyTransform);
		context.setUniform(46, HammCharacter.tint);
	}
}
