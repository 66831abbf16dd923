/*
 * Main render hook for Buzz: after the controller hook's own setup, it enables a GL capability,
 * sets the blend function, and passes spriteModel and the shared tint as uniforms 40 and 46.
 */
package disney.toystorywp;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderState;

class BuzzRenderer extends ControllerRenderHook {
   final BuzzCharacter owner;

   BuzzRenderer(BuzzCharacter owner, AnimController controller) {
      super(controller);
      this.owner = owner;
   }

   @Override
   public void apply(RenderState renderState, RenderContext context) {
      super.apply(renderState, context);
      GL20.gl.glEnable(3042);
      GL20.gl.glBlendFunc(770, 771);
      context.setUniform(40, this.owner.spriteModel);
      context.setUniform(46, BuzzCharacter.tintColor);
   }
}
