/*
 * Body render hook for Woody: it runs the ControllerRenderHook setup first, then turns on
 * source-alpha blending so that bodyModel's w acts as opacity, and uploads bodyModel with the
 * shared tintColor.
 */
package disney.toystorywp;

import android.opengl.GLES10;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderState;

class WoodyBodyPass extends ControllerRenderHook {
	
	final WoodyCharacter woody;
	
	WoodyBodyPass(WoodyCharacter woodyCharacter, AnimController owner) {
		super(owner);
		this.woody = woodyCharacter;
	}
	
	@Override
	public void apply(RenderState drawData, RenderContext context) {
		super.apply(drawData, context);
		
		GL20.gl.glEnable(GLES10.GL_BLEND);
		GL20.gl.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		
		// uniform slots: 40 colour, 46 shade tint
		context.setUniform(40, woody.bodyModel);
		context.setUniform(46, WoodyCharacter.tintColor);
	}	
}
