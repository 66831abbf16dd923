/*
 * Hook for the Aliens character's extra mesh. It sends the owner's shade to uniform slot 40 and
 * the shared tintColor to slot 46 at draw time.
 */
package disney.toystorywp;

import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.SceneObject;
import valrarix._engine30.RenderContext;

class AliensTintHook extends RenderHook {
    final AliensCharacter owner;

    AliensTintHook(AliensCharacter character, SceneObject sceneObject) {
        super(sceneObject);
        owner = character;
    }

    @Override
    public void apply(RenderState state, RenderContext program) {
        program.setUniform(40, owner.shade);
        program.setUniform(46, AliensCharacter.tintColor);
    }
}
