package disney.toystorywp;

import valrarix._engine30.RenderAdditions;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.ShaderProgram;

class AliensTintHook extends RenderAdditions {
    final AliensCharacter owner;

    AliensTintHook(AliensCharacter character, SceneObject sceneObject) {
        super(sceneObject);
        owner = character;
    }

    @Override
    public void apply(RenderState state, ShaderProgram program) {
        program.setUniform(40, owner.shade);
        program.setUniform(46, AliensCharacter.tintColor);
    }
}
