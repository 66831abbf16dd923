package valrarix._engine30;

/**
 * Adds per-Thing shader state. Thing.drawMesh calls apply after the texture is bound and before
 * the uniforms are applied.
 */
public abstract class ThingBehavior {
    final Thing thing;

    public ThingBehavior( Thing t ) {
        this.thing = t;
    }

    public abstract void apply( RenderState renderState,
                                RenderContext context );
}
