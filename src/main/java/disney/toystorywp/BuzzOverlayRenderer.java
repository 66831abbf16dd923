/*
 * Render hook for Buzz's overlay draw: it passes the character's faceModel as uniform 40 and the
 * shared tint as uniform 46.
 */
package disney.toystorywp;

import valrarix._engine30.SceneObject;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;

class BuzzOverlayRenderer extends RenderHook {
   final BuzzCharacter owner;

   BuzzOverlayRenderer(BuzzCharacter owner, SceneObject object) {
      super(object);
      this.owner = owner;
   }

   @Override
   public void apply(RenderState renderState, RenderContext context) {
      context.setUniform(40, this.owner.faceModel);
      context.setUniform(46, BuzzCharacter.tintColor);
   }
}
