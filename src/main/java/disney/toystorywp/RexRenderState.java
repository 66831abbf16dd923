package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class RexRenderState extends RenderHook {
	final RexCharacter rex;
	
	RexRenderState(RexCharacter owner, SceneObject s) {
		super(s);
		this.rex = owner;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		// This is the same register layout as the animator, but it uses the render transform.
		context.setUniform(40, this.rex.renderTransform);
		context.setUniform(46, RexCharacter.tint);
	}
}
