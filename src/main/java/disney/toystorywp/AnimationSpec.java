package disney.toystorywp;

import valrarix._engine30.FrameAnimation;
import valrarix._engine30.Mesh;
import valrarix._engine30.RenderState;
import valrarix._engine30.Utility;

/**
 * Specification for a character animation sequence.
 */
public class AnimationSpec  {
	/** The name of the animation. */
	public final String name;
	/** The group to assign to the character during this animation. */
	public final String group;
	/** This animation should be looped? */
	public final boolean looping;
	/** Frames per second of the animation. */
	protected final float frameTime;
	/** Flag to indicate if this animation should be reversed at runtime. */
	protected final boolean reversed;
	/** Whether the animation is rebuilt from the loaded mesh. */
	private final boolean needsLoad;
	/** The animation object to render. */
	public FrameAnimation animation;
	
	/**
	 * Create a new AnimationSpec instance.
	 * 
	 * @param name The name of the animation.
	 * @param group The group for this animation.
	 * @param first The index of the first frame in the animation.
	 * @param last The index of the last frame in the animation.
	 * @param duration The total time that the animation will take to play through.
	 * @param reverse Whether this animation should be reversed.
	 * @param loop Whether this animation should loop.
	 */
	public AnimationSpec(String name, String group, int first, int last, float duration, boolean reverse, boolean loop) {
		this.name = name;
		this.group = group;
		this.looping = loop;
		// This is frames per second. For example, frames 0 to 58 over 5.8 seconds gives 59 / 5.8,
		// about 10.2. A duration of 0 yields infinity.
		this.frameTime = ((float)(last + 1 - first)) / duration;
		this.reversed = reverse;
		this.needsLoad = false;
		// A range of 0 to 0 means there is no animation; the range 0 to 1 is used for idle clips.
		if (first == 0 && last == 0) {
			this.animation = null;
		} else {
			this.animation = new FrameAnimation(first, last, duration, loop, reverse);
		}
	}
	
	/**
	 * Set up render state as needed by this animation.
	 * 
	 * @param state The current renderer state.
	 */
	public void applyTo(RenderState state) {
		if (Utility.isEmpty(this.name) == false) {
			Mesh sprite = null;
			
			if (state.meshes.isLoaded(this.name) == false) {
				sprite = state.meshes.loadMesh(this.name);
			}
			
			//Check to see if a load is needed.
			if (this.needsLoad && sprite != null) {
				// For example, 30 frames at 10 fps gives a duration of 31 / 10 = 3.1 seconds.
				this.animation = new FrameAnimation(0, sprite.getFrameCount(), (sprite.getFrameCount() + 1) / this.frameTime, this.looping, this.reversed);
				this.animation.start();
			}
		}
		
		//If a group is set for this character, use it.
		if (Utility.isEmpty(this.group) == false && state.textures.isLoaded(this.group) == false) {
			state.textures.loadTexture(this.group);
		}
	}
}
