package disney.toystorywp;

import valrarix._engine30.Matrix4;
import valrarix._engine30.MeshObject;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;

/**
 * Builds the ball's model matrix from its physics rotation, scale and location before drawing.
 */
class ScenePreRender extends RenderHook {
   final LuxoBallScene owner;

   ScenePreRender(LuxoBallScene owner, MeshObject object) {
      super(object);
      this.owner = owner;
   }

   @Override
   public void apply(RenderState renderState, RenderContext context) {
      // Uses static scratch buffers from LuxoBallScene, so this is not reentrant.
      LuxoBallScene.tempMatrix.a(this.owner.rotation);
      // rotation columns scaled per axis, translation in the last column
      float[] values = LuxoBallScene.modelBuffer.values;
      values[0] = LuxoBallScene.tempMatrix.a * this.owner.scale.x;
      values[1] = LuxoBallScene.tempMatrix.e * this.owner.scale.x;
      values[2] = LuxoBallScene.tempMatrix.i * this.owner.scale.x;
      values[4] = LuxoBallScene.tempMatrix.b_3 * this.owner.scale.y;
      values[5] = LuxoBallScene.tempMatrix.f * this.owner.scale.y;
      values[6] = LuxoBallScene.tempMatrix.j * this.owner.scale.y;
      values[8] = LuxoBallScene.tempMatrix.c * this.owner.scale.z;
      values[9] = LuxoBallScene.tempMatrix.g_2 * this.owner.scale.z;
      values[10] = LuxoBallScene.tempMatrix.k * this.owner.scale.z;
      values[12] = this.owner.location.x;
      values[13] = this.owner.location.y;
      values[14] = this.owner.location.z;
      renderState.setMatrix(LuxoBallScene.modelBuffer);
      this.owner.modelMatrix = renderState.getModelMatrix();
      // Stores the unit vector from cameraOffset run through the model matrix, sent as vector slot
      // 46.
      Matrix4.transform(this.owner.position, LuxoBallScene.cameraOffset, this.owner.modelMatrix);
      this.owner.position.normalize();
      context.setVector4(40, ToyStoryScene.sceneTint);
      context.setVector3(46, this.owner.position);
   }
}
