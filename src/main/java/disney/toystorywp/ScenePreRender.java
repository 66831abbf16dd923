/*
 * Before the ball is drawn, builds its model matrix from the physics orientation, per-axis scale
 * and position, and hands it to the render state. It then takes the fixed camera offset into
 * object space with the inverse model matrix to get a light direction. Ambient colour and that
 * direction go out as uniforms 40 and 46.
 */
package disney.toystorywp;

import valrarix._engine30.Matrix4;
import valrarix._engine30.RenderContext;
import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;

class ScenePreRender extends RenderHook {
   final LuxoBallScene owner;

   ScenePreRender(LuxoBallScene owner, SceneObject object) {
      super(object);
      this.owner = owner;
   }

   @Override
   public void apply(RenderState renderState, RenderContext context) {
      // Rotation matrix from the quaternion. Its column j, scaled by the matching scale component,
      // fills buffer entries 4j to 4j+2, so the buffer is column-major; entries 3, 7, 11 and 15
      // are not written here.
      LuxoBallScene.tempMatrix.set(this.owner.rotation);
      // rotation columns scaled per axis, translation in the last column
      float[] values = LuxoBallScene.modelBuffer.values;
      values[0] = LuxoBallScene.tempMatrix.m00 * this.owner.scale.x;
      values[1] = LuxoBallScene.tempMatrix.m10 * this.owner.scale.x;
      values[2] = LuxoBallScene.tempMatrix.m20 * this.owner.scale.x;
      values[4] = LuxoBallScene.tempMatrix.m01 * this.owner.scale.y;
      values[5] = LuxoBallScene.tempMatrix.m11 * this.owner.scale.y;
      values[6] = LuxoBallScene.tempMatrix.m21 * this.owner.scale.y;
      values[8] = LuxoBallScene.tempMatrix.m02 * this.owner.scale.z;
      values[9] = LuxoBallScene.tempMatrix.m12 * this.owner.scale.z;
      values[10] = LuxoBallScene.tempMatrix.m22 * this.owner.scale.z;
      values[12] = this.owner.position.x;
      values[13] = this.owner.position.y;
      values[14] = this.owner.position.z;
      renderState.setMatrix(LuxoBallScene.modelBuffer);
      this.owner.modelMatrix = renderState.getInverseModelMatrix();
      Matrix4.transform(this.owner.lightDirection, LuxoBallScene.cameraOffset, this.owner.modelMatrix);
      this.owner.lightDirection.normalize();
      context.setUniform(40, ToyStoryScene.ambientColor);
      context.setUniform(46, this.owner.lightDirection);
   }
}
