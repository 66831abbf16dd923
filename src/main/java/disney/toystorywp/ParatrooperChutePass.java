/*
 * Render hook for the parachute draw: it uploads chuteModel, a copy of the body colour whose w
 * fades with the chute timer, and the shadeTint shared with the body pass.
 */
package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class ParatrooperChutePass extends RenderHook {

	final Paratrooper owner;
	 
	ParatrooperChutePass(Paratrooper paratrooper, SceneObject parent) {
		super(parent);
		this.owner = paratrooper;
	}
	
	@Override
	public void apply(RenderState drawData, RenderContext context) {
		// uniform slots: 40 colour, 46 shade tint
		context.setUniform(40, owner.chuteModel);
		context.setUniform(46, Paratrooper.shadeTint);
	}

}
