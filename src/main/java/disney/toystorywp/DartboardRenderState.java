/*
 * Render hook for Dartboard that sets only uniform slot 40, to the same ToyStoryScene.ambientColor
 * that DartRenderState gives the darts.
 */
package disney.toystorywp;

import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class DartboardRenderState extends RenderHook {
	final Dartboard board;
	DartboardRenderState(Dartboard board, SceneObject owner) {
		super(owner);
		this.board = board;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		context.setUniform(40, ToyStoryScene.ambientColor);
	}
}
