/*
 * Woody as an animated, touchable character: initAnimSets registers his clips, and update copies
 * the scene's ambient colour into his body and shadow colours each frame for the two render hooks.
 * applyTimeOfDay refills lookAnimations from one of two clip lists, chosen by sun elevation. The
 * constructor fills both lists and seeds the look set with the upright one before entering the
 * idle state.
 */
package disney.toystorywp;

import android.opengl.GLES10;

import valrarix._engine30.GL20;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.Vector3;
import valrarix.daylight.TimeOfDay;

import java.util.ArrayList;

public class WoodyCharacter extends AnimatedCharacter {

	static final Vector3 tintColor = new Vector3(0.5f, 0.5f, 1);
	
	private RenderHook shadowPass = null;
	public Quaternion bodyModel = null;
	Quaternion shadowModel;
	
	private String shadeTexture = null;
	private String bodyTexture = null;
	private String bodyMesh = null;

	protected ArrayList uprightClips = new ArrayList();
	protected ArrayList tiltedClips = new ArrayList();
	
	public WoodyCharacter() {
		super();
		
		shaderName = "tint_shade_int";
		textureName = "character";
		touchEnabled = true;
		touchRadius = 0.2f;
		touchOffset = new Vector3(0, 0, 300.25f);
		bodyModel = new Quaternion();
		shadowModel = new Quaternion();
		
		name = "Woody";
		
		renderHook = new WoodyBodyPass(this, this);
		shadowPass = new WoodyShadowPass(this, this);
		
		idleAnimations.add(new AnimationEntry(this, "woody_idle", 0));
		// Both lists get six clips with the same names in the same order, but each list holds its
		// own AnimationEntry objects.
		uprightClips.add(new AnimationEntry(this, "woody_wave", 0));
		uprightClips.add(new AnimationEntry(this, "woody_tipshat", 0));
		uprightClips.add(new AnimationEntry(this, "woody_looksoutwindow", 0));
		uprightClips.add(new AnimationEntry(this, "woody_takesbow", 0));
		uprightClips.add(new AnimationEntry(this, "woody_salute", 0));
		uprightClips.add(new AnimationEntry(this, "woody_lookaround", 0));
		
		tiltedClips.add(new AnimationEntry(this, "woody_wave", 0));
		tiltedClips.add(new AnimationEntry(this, "woody_tipshat", 0));
		tiltedClips.add(new AnimationEntry(this, "woody_looksoutwindow", 0));
		tiltedClips.add(new AnimationEntry(this, "woody_takesbow", 0));
		tiltedClips.add(new AnimationEntry(this, "woody_salute", 0));
		tiltedClips.add(new AnimationEntry(this, "woody_lookaround", 0));
		
		// Seeds the look set before any time-of-day update arrives.
		for (AnimationEntry entry : (ArrayList<AnimationEntry>) uprightClips) {
			lookAnimations.add(entry);
		}
		
		// idleBehavior comes from the superclass.
		setState(idleBehavior, false);
	}
	
	@Override
	protected void initAnimSets() {
		super.initAnimSets();
		
		// The idle entry reuses frames 0 to 1 of the wave clip over 0.1 s, which gives a
		// near-still pose.
		animSets.put("woody_idle", new AnimationSpec("woody_wave", "woody", 0, 1, 0.1f, false, false));
		// Each clip runs at 10 frames per second: 49 frames in 4.9 s, 39 in 3.9 s, 69 in 6.9 s, 59
		// in 5.9 s and 55 in 5.5 s.
		animSets.put("woody_wave", new AnimationSpec("woody_wave", "woody", 0, 49, 4.9f, false, false));
		animSets.put("woody_tipshat", new AnimationSpec("woody_tipshat", "woody", 0, 39, 3.9f, false, false));
		animSets.put("woody_looksoutwindow", new AnimationSpec("woody_looksoutwindow", "woody", 0, 69, 6.9f, false, false));
		animSets.put("woody_takesbow", new AnimationSpec("woody_takesbow", "woody", 0, 59, 5.9f, false, false));
		animSets.put("woody_lookaround", new AnimationSpec("woody_lookaround", "woody", 0, 55, 5.5f, false, false));
		animSets.put("woody_salute", new AnimationSpec("woody_salute", "woody", 0, 39, 3.9f, false, false));
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		bodyModel.set(ToyStoryScene.ambientColor);
		// Copied after bodyModel is refreshed, so the shadow uses this frame's colour.
		shadowModel.set(bodyModel);
	}
	
	@Override
	public void render(RenderState drawData) {
		super.render(drawData);
		if (bodyTexture != null) {
			GL20.gl.glDisable(GLES10.GL_CULL_FACE);
				
			drawMesh(drawData, bodyTexture, bodyMesh, shadeTexture, animation, shadowPass);
			
			GL20.gl.glEnable(GLES10.GL_CULL_FACE);
		}
	}
	
	@Override
	public void applyTimeOfDay(TimeOfDay timeOfDay) {
		// A null time of day leaves the current look set untouched.
		if (timeOfDay != null) {
			lookAnimations.clear();
			// choose the clip set by tilt
			if (timeOfDay.getSunElevation() > -0.2f) {
				for (AnimationEntry entry : (ArrayList<AnimationEntry>) uprightClips) {
					lookAnimations.add(entry);
				}
			} else {
				for (AnimationEntry entry : (ArrayList<AnimationEntry>) tiltedClips) {
					lookAnimations.add(entry);
				}
			}
			lastIndex = 0;
		}
	}
}
