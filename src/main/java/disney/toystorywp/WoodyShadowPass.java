/*
 * Render hook for Woody's secondary draw: it uploads shadowModel, which update copies from
 * bodyModel each frame, together with the shared tintColor.
 */
package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class WoodyShadowPass extends RenderHook {
	
	final WoodyCharacter owner;
	
	WoodyShadowPass(WoodyCharacter woodyCharacter, SceneObject owner) {
		super(owner);
		this.owner = woodyCharacter;
	}
	
	@Override
	public void apply(RenderState drawData, RenderContext context) {
		// uniform slots: 40 colour, 46 shade tint
		context.setUniform(40, owner.shadowModel);
		context.setUniform(46, WoodyCharacter.tintColor);
	}	
}
