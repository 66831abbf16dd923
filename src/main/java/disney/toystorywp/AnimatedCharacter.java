/*
 * Base for touchable animated characters: it keeps lists of idle and look animation entries, fills
 * in each entry's frame count once resources load, and on a tap switches to the idle-cycle state
 * at most once per half second. Subclasses fill the lists and the animation sets.
 * RandomIdleBehavior reads animIndex and the idle list to choose what plays next.
 */
package disney.toystorywp;

import valrarix._engine30.FrameAnimation;
import valrarix._engine30.RenderState;
import valrarix.daylight.TimeOfDay;
import java.util.ArrayList;
import java.util.Iterator;

public class AnimatedCharacter extends AnimController {
   /**
    * Index into idleAnimations of the clip RandomIdleBehavior picked last, which it skips on its
    * next pick.
    */
   protected int animIndex = 0;
   protected int lastIndex = 0;
   protected float lastCycleTime;
   protected String name;
   protected RandomIdleBehavior idleBehavior;
   protected IdleBehavior idleCycle;
   protected ArrayList idleAnimations;
   protected ArrayList lookAnimations;

   public AnimatedCharacter() {
      this.lastCycleTime = 0.0F;
      this.name = "";
      this.idleBehavior = new RandomIdleBehavior(this);
      this.idleCycle = new IdleBehavior(this);
      this.idleAnimations = new ArrayList<>();
      this.lookAnimations = new ArrayList<>();
   }

   @Override
   protected synchronized void onTouch(float x, float y, float strength, int index) {
      // ignore taps arriving within half a second of the last one
      if (this.age - this.lastCycleTime > 0.5F) {
         this.setState(this.idleCycle, true);
         this.lastCycleTime = this.age;
      }

   }

   public void applyTimeOfDay(TimeOfDay event) {
   }

   @Override
   public void loadResources(RenderState renderState) {
      super.loadResources(renderState);
      Iterator iterator = this.idleAnimations.iterator();

      while (iterator.hasNext()) {
         AnimationEntry entry = (AnimationEntry)iterator.next();
         // Each entry's name must be a key of animSets, or the lookup returns null and this line
         // throws.
         FrameAnimation animation = ((AnimationSpec)this.animSets.get(entry.animName)).animation;
         if (animation != null) {
            // The frame range is inclusive, so a start of 0 and an end of 44 give 45 frames.
            entry.frameCount = animation.getEndFrame() + 1 - animation.getStartFrame();
         }
      }

      iterator = this.lookAnimations.iterator();

      while (iterator.hasNext()) {
         AnimationEntry entry = (AnimationEntry)iterator.next();
         FrameAnimation animation = ((AnimationSpec)this.animSets.get(entry.animName)).animation;
         if (animation != null) {
            entry.frameCount = animation.getEndFrame() + 1 - animation.getStartFrame();
         }
      }

   }
}
