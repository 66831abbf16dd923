package disney.toystorywp;

import valrarix._engine30.RenderAdditions;
import valrarix._engine30.RenderState;
import valrarix._engine30.ShaderProgram;

public class ControllerRenderHook extends RenderAdditions {
    final AnimController owner;

    protected ControllerRenderHook(AnimController animController) {
        super(animController);
        owner = animController;
    }

    @Override
    public void apply(RenderState state, ShaderProgram program) {
        if(owner.currentState != null)
            owner.currentState.render(state, program);
    }
}
