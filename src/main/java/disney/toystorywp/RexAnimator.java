/*
 * Main render hook for RexCharacter. After the controller hook's own setup it enables standard
 * alpha blending, which stays on in GL state afterwards, and uploads bodyTransform to slot 40 and
 * RexCharacter.tint to slot 46.
 */
package disney.toystorywp;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderState;

class RexAnimator extends ControllerRenderHook {
	final RexCharacter rex;
	
	RexAnimator(RexCharacter owner, AnimController controller) {
		super(controller);
		this.rex = owner;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		super.apply(state, context);
		
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		context.setUniform(40, this.rex.bodyTransform);
		context.setUniform(46, RexCharacter.tint);
	}
}
