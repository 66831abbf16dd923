package disney.toystorywp;

import valrarix._engine30.RenderAdditions;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.ShaderProgram;

class DartArmTintHook extends RenderAdditions {
    final DartArm owner;

    DartArmTintHook(DartArm arm, SceneObject sceneObject) {
        super(sceneObject);
        owner = arm;
    }

    @Override
    public void apply(RenderState state, ShaderProgram program) {
        program.setUniform(40, owner.tint);
        program.setUniform(46, owner.tintColor);
    }
}
