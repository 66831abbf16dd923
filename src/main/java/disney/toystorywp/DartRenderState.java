/*
 * Render hook for Dart that, before a dart is drawn, uploads the scene's shared
 * ToyStoryScene.ambientColor to uniform slot 40 and the shared Dart.tint to slot 46.
 */
package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

/**
 * Custom render state for Dart instances.  Sets shader
 * variables.
 * 
 *
 */
class DartRenderState extends RenderHook {
	final Dart dart;
	
	DartRenderState(Dart dart, SceneObject owner) {
		super(owner);
		this.dart = dart;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		context.setUniform(40, ToyStoryScene.ambientColor);
		context.setUniform(46, Dart.tint);
	}
}
