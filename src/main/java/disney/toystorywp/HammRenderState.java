/*
 * Overlay hook passed to drawMesh by HammCharacter.render; it uploads renderTransform rather than
 * bodyTransform to slot 40, together with the shared tint in slot 46.
 */
package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class HammRenderState extends RenderHook {
	final HammCharacter hamm;
	
	HammRenderState(HammCharacter hamm, SceneObject owner) {
		super(owner);
		this.hamm = hamm;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		context.setUniform(40, this.hamm.renderTransform);
		context.setUniform(46, HammCharacter.tint);
	}
}
