package disney.toystorywp;

import valrarix._engine30.RenderState;
import valrarix._engine30.ShaderProgram;

public interface AnimState {
    void onEnter();
    void render(RenderState state, ShaderProgram program);
    boolean update(float f);
    boolean isReady();
}
