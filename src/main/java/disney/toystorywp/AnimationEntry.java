/*
 * One named animation of a character, with a frame count that stays zero until loadResources
 * computes it.
 */
package disney.toystorywp;

public class AnimationEntry {
   final AnimatedCharacter owner;
   public String animName;
   public int frameCount;

   public AnimationEntry(AnimatedCharacter owner, String animName, int frameCount) {
      this.owner = owner;
      this.animName = animName;
      this.frameCount = frameCount;
   }
}
