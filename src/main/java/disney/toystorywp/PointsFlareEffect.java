/*
 * Sprite that shows one camera-facing "points_N" image, where N is the constructor argument. Over
 * 3 seconds it drifts from 2 units above its origin down to it at half scale and fades from opaque
 * white to fully transparent.
 */
package disney.toystorywp;

import android.opengl.GLES10;

import valrarix._engine30.GL20;
import valrarix._engine30.Sprite;
import valrarix._engine30.RenderState;
import valrarix._engine30.Tween;

public class PointsFlareEffect extends Sprite {

	public PointsFlareEffect(int points) {
		this.textureName = "points_" + points;
		this.meshName = "flare";
		burstCount = 1;
		faceCamera = true;
		
        // define start and end colour of the fade
		startColor.set(1, 1, 1, 1);
		endColor.set(0, 0, 0, 0);
	}
	
	@Override
	protected int getRenderOrder() {
		return 1;
	}
	
	@Override
	public void spawnParticle(Tween tween) {
		super.spawnParticle(tween);
		
		tween.endScale.setUniform(0.5f);
		tween.startScale.setUniform(0.5f);
		
		tween.startOffset.set(0, 0, 2);
		tween.endOffset.set(0, 0, 0);
		
		tween.duration = 3;
	}
	
	@Override
	protected void preRender(RenderState drawData) {
		GL20.gl.glEnable(GLES10.GL_BLEND);
		// The source colour is added unscaled, so fading colour and alpha to zero together makes
		// the image vanish.
		GL20.gl.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
	}	
	
}
