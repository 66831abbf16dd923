/*
 * Draw hook for the dart arm. It sends the arm's tint to uniform slot 40 and the shared tintColor
 * to 46 each time the arm mesh is drawn.
 */
package disney.toystorywp;

import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.RenderContext;

class DartArmTintHook extends RenderHook {
    final DartArm owner;

    DartArmTintHook(DartArm arm, SceneObject sceneObject) {
        super(sceneObject);
        owner = arm;
    }

    @Override
    public void apply(RenderState state, RenderContext program) {
        program.setUniform(40, owner.tint);
        program.setUniform(46, owner.tintColor);
    }
}
