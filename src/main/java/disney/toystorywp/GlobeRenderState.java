/*
 * Render hook that passes the Globe's spin angle, its tint and the ambient colour to the shader
 * and, while a marker is set, also the marker position and the "a_globe_dot" texture.
 */
package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class GlobeRenderState extends RenderHook {

	final Globe globe;
	
	GlobeRenderState(Globe globe, SceneObject owner) {
		super(owner);
		this.globe = globe;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		context.setVec3(30, globe.angle, 0, 0);
		context.setUniform(46, Globe.tint);
		context.setUniform(40, ToyStoryScene.ambientColor);
		
		if (globe.hasDot) {
			// The marker's u coordinate moves with the spin and wraps: an x of 0.75 at an angle of
			// 0.5 gives 1.25 % 1 = 0.25.
			context.setVec3(31, (globe.dotPosition.x + globe.angle) % 1, globe.dotPosition.y, 0);
			context.setUniformInt(18, 1);
			
			state.textures.bindTexture("a_globe_dot");
		}
	}
}
