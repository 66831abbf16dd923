/*
 * Render hook for PercentText that enables blending with a source factor of one, so the text
 * colour is added without scaling by alpha while the destination is scaled by one minus the source
 * alpha.
 */
package disney.toystorywp;

import android.opengl.GLES20;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class PercentTextRenderState extends RenderHook {
	final PercentText percentText;
	
	PercentTextRenderState(PercentText text, SceneObject owner) {
		super(owner);
		this.percentText = text;
	}

	@Override
	public void apply(RenderState state, RenderContext context) {
		GL20.gl.glEnable(GLES20.GL_BLEND);
		GL20.gl.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
}
