/*
 * Render hook for the soldier's body draw: before the mesh is drawn, it uploads the owner's
 * per-frame bodyModel colour, whose w carries the landed fade, plus the shared shadeTint.
 */
package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class ParatrooperBodyPass extends RenderHook {

	final Paratrooper owner;
	
	ParatrooperBodyPass(Paratrooper paratrooper, SceneObject owner) {
		super(owner);
		this.owner = paratrooper;
	}
	
	@Override
	public void apply(RenderState drawData, RenderContext context) {
		// uniform slots: 40 colour, 46 shade tint
		context.setUniform(40, owner.bodyModel);
		context.setUniform(46, Paratrooper.shadeTint);
	}	
}
