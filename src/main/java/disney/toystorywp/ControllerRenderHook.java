/*
 * Hook that AnimController.render requires. At draw time it forwards to the controller's current
 * state, if there is one, so that state can set shader values.
 */
package disney.toystorywp;

import valrarix._engine30.RenderHook;
import valrarix._engine30.RenderState;
import valrarix._engine30.RenderContext;

public class ControllerRenderHook extends RenderHook {
    final AnimController owner;

    protected ControllerRenderHook(AnimController animController) {
        super(animController);
        owner = animController;
    }

    @Override
    public void apply(RenderState state, RenderContext program) {
        if(owner.currentState != null)
            owner.currentState.render(state, program);
    }
}
