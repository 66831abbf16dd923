/*
 * Plain holder for one frame's index, vertex offset and stride within its owning Mesh.
 */
package valrarix._engine30;

public class MeshFrame
{
	final Mesh owner;
	public int frame;
	public int vertexOffset;
	public int stride;
	public int vertexBuffer, normalBuffer, floatNormalBuffer;
	
	protected MeshFrame(Mesh owner)
	{
		this.owner = owner;
		frame = 0;
		vertexOffset = 0;
		stride = 0;
	}
}
