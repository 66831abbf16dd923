package disney.toystorywp;

import valrarix._engine30.RandomUtils;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderState;

public class RandomIdleBehavior implements AnimState {
   final AnimatedCharacter owner;
   /**
    * Reset on every entry and clamped in update.
    */
   int frameIndex;

   protected RandomIdleBehavior(AnimatedCharacter owner) {
      this.owner = owner;
      this.frameIndex = 0;
   }

   @Override
   public boolean isReady() {
      return false;
   }

   @Override
   public void onEnter() {
      this.frameIndex = 0;
      if (this.owner.idleAnimations.size() > 1) {
         // pick an idle animation other than the one played last
         int index = RandomUtils.randomInt(0, this.owner.idleAnimations.size() - 1);
         if (index >= this.owner.animIndex) {
            ++index;
         }

         this.owner.animIndex = index;
         this.owner.requestAnim(((AnimationEntry)this.owner.idleAnimations.get(index)).animName, false);
      } else if (this.owner.idleAnimations.size() == 1) {
         // Not forced: this runs every frame, and a forced restart kept the idle clip off its end
         // frame, where a tapped look clip waits to take over, so most taps were lost.
         this.owner.requestAnim(((AnimationEntry)this.owner.idleAnimations.get(0)).animName, false);
      }

      // Re-enters this same behaviour without a transition.
      this.owner.setState(this.owner.idleBehavior, false);
   }

   @Override
   public void render(RenderState renderState, RenderContext context) {
   }

   @Override
   public boolean update(float delta) {
      boolean running;
      // With no current animation it reports running forever; otherwise it stops once frameIndex
      // reaches the frame count, pinned to that count.
      if (this.owner.animation != null && this.frameIndex >= this.owner.animation.getFrameCount()) {
         this.frameIndex = this.owner.animation.getFrameCount();
         running = false;
      } else {
         running = true;
      }

      return running;
   }
}
