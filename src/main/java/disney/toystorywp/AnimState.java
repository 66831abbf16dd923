/*
 * Behaviour run by AnimController: update returns true when done, and isReady permits a locked
 * switch.
 */
package disney.toystorywp;

import valrarix._engine30.RenderState;
import valrarix._engine30.RenderContext;

public interface AnimState {
    void onEnter();
    void render(RenderState state, RenderContext program);
    boolean update(float f);
    boolean isReady();
}
