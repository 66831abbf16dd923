package disney.toystorywp;

import valrarix._engine30.RandomUtils;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderState;

/**
 * Idle state for animated characters.
 *
 */
public class IdleBehavior implements AnimState {
	/** The owner of this state. */
	final AnimatedCharacter owner;
	/** The frame of animation that we're on. */
	int frameIndex;
	
	/**
	 * Create a new instance of the default behavior for an animated character.
	 * 
	 * @param character The owning character assigned to this behavior instance.
	 */
	protected IdleBehavior(AnimatedCharacter character) {
		this.owner = character;
		this.frameIndex = 0;
	}

	@Override
	public void onEnter() {
		this.frameIndex = 0;
		
		// With n choices, a value is drawn from n - 1 slots and shifted past lastIndex, so the
		// same clip never plays twice in a row.
		if (this.owner.lookAnimations.size() > 1) {
			//Pick a random animation other than the last one.
			int newIndex = RandomUtils.randomInt(0, this.owner.lookAnimations.size() - 1);
			if (newIndex >= this.owner.lastIndex) {
				newIndex++;
			}
			
			this.owner.lastIndex = newIndex;
			AnimationEntry entry = (AnimationEntry)this.owner.lookAnimations.get(newIndex);
			this.owner.requestAnim(entry.animName, true);
		} else if (this.owner.lookAnimations.size() == 1) {
			this.owner.requestAnim(((AnimationEntry)this.owner.lookAnimations.get(0)).animName, true);
		}
		
		// The behavior re-sets itself as the character's idle behavior without restarting.
		this.owner.setState(this.owner.idleBehavior, false);
	}

	@Override
	public void render(RenderState state, RenderContext context) {}

	@Override
	public boolean update(float duration) {
		boolean result = true;
		
		if (this.owner.animation != null) {
			// The frame index is clamped to the end frame, and false is returned once the clip is
			// finished.
			if (this.frameIndex >= this.owner.animation.getEndFrame()) {
				this.frameIndex = this.owner.animation.getEndFrame();
				result = false;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean isReady() {
		// This state never reports itself ready.
		return false;
	}
}
