/*
 * Buzz character that registers one idle and six look animations and starts in the random idle
 * state. Each update refreshes two values from ToyStoryScene.ambientColor, and both render hooks
 * read them. It draws through BuzzRenderer and adds a second draw through BuzzOverlayRenderer
 * whenever pendingAnimName is non-null.
 */
package disney.toystorywp;

import valrarix._engine30.GL20;
import valrarix._engine30.Quaternion;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.Vector3;

public class BuzzCharacter extends AnimatedCharacter {
   /**
    * Shared tint that both render hooks pass as uniform 46.
    */
   static final Vector3 tintColor = new Vector3(0.5F, 0.5F, 1.0F);
   private RenderHook overlayHook = null;
   public Quaternion spriteModel = null;
   private String currentAnimName;
   private String pendingAnimName;
   private String animPrefix;
   Quaternion faceModel;

   public BuzzCharacter() {
      this.shaderName = "tint_shade_int";
      this.currentAnimName = null;
      this.pendingAnimName = null;
      this.animPrefix = null;
      this.name = "character";
      this.touchEnabled = true;
      this.touchRadius = 0.2F;
      this.touchOffset = new Vector3(0.0F, 0.0F, 300.25F);
      this.spriteModel = new Quaternion();
      this.faceModel = new Quaternion();
      this.name = "Buzz";
      this.renderHook = new BuzzRenderer(this, this);
      this.overlayHook = new BuzzOverlayRenderer(this, this);
      // Frame counts start at 0, and loadResources replaces them from the loaded animations.
      this.idleAnimations.add(new AnimationEntry(this, "buzz_idle", 0));
      this.lookAnimations.add(new AnimationEntry(this, "buzz_lookaround", 0));
      this.lookAnimations.add(new AnimationEntry(this, "buzz_lookatwristband", 0));
      this.lookAnimations.add(new AnimationEntry(this, "buzz_wingsopenclose", 0));
      this.lookAnimations.add(new AnimationEntry(this, "buzz_defensestance", 0));
      this.lookAnimations.add(new AnimationEntry(this, "buzz_pointtosky", 0));
      this.lookAnimations.add(new AnimationEntry(this, "buzz_salute", 0));
      this.setState(this.idleBehavior, false);
   }

   @Override
   protected void initAnimSets() {
      super.initAnimSets();
      // Keys must match the entry names in idleAnimations and lookAnimations, because
      // loadResources looks each entry up here. In every spec the float is one tenth of the end
      // frame, for example 44 and 4.4.
      this.animSets.put("buzz_idle", new AnimationSpec("buzz_lookaround", "buzz", 0, 1, 0.1F, false, false));
      this.animSets.put("buzz_lookaround", new AnimationSpec("buzz_lookaround", "buzz", 0, 44, 4.4F, false, false));
      this.animSets.put("buzz_lookatwristband", new AnimationSpec("buzz_lookatwristband", "buzz", 0, 39, 3.9F, false, false));
      this.animSets.put("buzz_wingsopenclose", new AnimationSpec("buzz_wingsopenclose", "buzz", 0, 51, 5.1F, false, false));
      this.animSets.put("buzz_defensestance", new AnimationSpec("buzz_defensestance", "buzz", 0, 66, 6.6F, false, false));
      this.animSets.put("buzz_pointtosky", new AnimationSpec("buzz_pointtosky", "buzz", 0, 54, 5.4F, false, false));
      this.animSets.put("buzz_salute", new AnimationSpec("buzz_salute", "buzz", 0, 36, 3.6F, false, false));
   }

   @Override
   public void update(float delta) {
      super.update(delta);
      // This runs each frame before rendering. faceModel is set from spriteModel, so the two hold
      // the same value after every update.
      this.spriteModel.set(ToyStoryScene.ambientColor);
      this.faceModel.set(this.spriteModel);
   }

   @Override
   public void render(RenderState renderState) {
      super.render(renderState);
      if (this.pendingAnimName != null) {
         // A GL capability is switched off only for the overlay draw and switched back on
         // afterwards, so later draws still have it.
         GL20.gl.glDisable(2884);
         this.drawMesh(renderState, this.pendingAnimName, this.animPrefix, this.currentAnimName, this.animation, this.overlayHook);
         GL20.gl.glEnable(2884);
      }

   }
}
