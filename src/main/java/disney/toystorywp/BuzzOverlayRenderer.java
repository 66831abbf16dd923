package disney.toystorywp;

import valrarix._engine30.MeshObject;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;

/**
 * Overlay pass hook: sets only the uniforms, with no GL state changes.
 */
class BuzzOverlayRenderer extends RenderHook {
   final BuzzCharacter owner;

   BuzzOverlayRenderer(BuzzCharacter owner, MeshObject object) {
      super(object);
      this.owner = owner;
   }

   @Override
   public void apply(RenderState renderState, RenderContext context) {
      // Uses faceModel, which update() keeps equal to spriteModel.
      context.setVector4(40, this.owner.faceModel);
      context.setVector3(46, BuzzCharacter.tintColor);
   }
}
