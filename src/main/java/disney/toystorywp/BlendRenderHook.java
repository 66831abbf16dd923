/*
 * Base-draw hook for the Aliens character. It first lets the controller's current state set shader
 * values, then enables alpha blending and sends the character's tint to uniform 40 and the shared
 * tintColor to 46.
 */
package disney.toystorywp;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderState;
import valrarix._engine30.RenderContext;

class BlendRenderHook extends ControllerRenderHook {
    final AliensCharacter character;

    BlendRenderHook(AliensCharacter character, AnimController animController) {
        super(animController);
        this.character = character;
    }

    @Override
    public void apply(RenderState state, RenderContext program) {
        super.apply(state, program);

        // GL_BLEND with SRC_ALPHA / ONE_MINUS_SRC_ALPHA
        GL20.gl.glEnable(3042);
        GL20.gl.glBlendFunc(770, 771);
        program.setUniform(40, this.character.tint);
        program.setUniform(46, character.tintColor);
    }
}
