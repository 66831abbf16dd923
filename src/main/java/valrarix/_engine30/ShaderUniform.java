/*
 * Holds one shader input's GL location and component count, as registerUniform creates them and
 * the RenderContext setters check them.
 */
package valrarix._engine30;

class ShaderUniform {
    final RenderContext owner;
    public final int location;
    public final int size;

    public ShaderUniform(RenderContext owner, String name, int location,
                         int size) {
        this.owner = owner;
        this.location = location;
        this.size = size;
    }
}
