package valrarix._engine30;

/**
 * Adds per-Thing shader state. SceneObject.drawMesh calls apply after the texture is bound and before
 * the uniforms are applied.
 */
public abstract class RenderHook {
    final SceneObject thing;

    public RenderHook( SceneObject t ) {
        this.thing = t;
    }

    public abstract void apply( RenderState renderState,
                                RenderContext context );
}
