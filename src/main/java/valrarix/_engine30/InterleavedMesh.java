/*
 * Uploads a single MeshData into one GL vertex buffer and one index buffer, then binds per-frame
 * attribute pointers into them. upload can compute tangent normals, fixes byte offsets for each
 * attribute, converts the interleaved floats to half floats when the device supports them, and
 * sends both buffers with static usage. bindFrames then points shader attributes at the chosen
 * frame's slice of the vertex buffer.
 */
package valrarix._engine30;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class InterleavedMesh extends Mesh
{
	private int vertexBuffer;
	private int frameCount;
	private int stride = 0;

	private int positionOffset = -1;
	private int normalOffset = -1;
	private int texCoordOffset = -1;
	private int colorOffset = -1;
	private int tangentOffset = -1;
	
	/**
	 * Byte offsets within one vertex, in the same order buildInterleaved writes them; absent
	 * attributes keep -1. Example with half floats and position, normal and texcoord: offsets 0, 6
	 * and 12, and a stride of 16 bytes.
	 */
	private void computeOffsets( MeshData data, boolean hasTangents, boolean useHalfFloats )
	{
		stride = 0;
		
		int elementSize = (useHalfFloats)?2:4;
		
		if( data.vertices != null ){ positionOffset = stride; stride += elementSize * 3; }
		if( data.packedNormals != null ){ normalOffset = stride; stride += elementSize * 3; }
		if( data.texCoords != null ) { texCoordOffset = stride; stride += elementSize * 2; }
		if( data.colors != null ){ colorOffset = stride; stride += elementSize * 4; }
		if( data.normals != null ){ tangentOffset = stride; stride += elementSize * 3; }
	}
	
	@Override
	public int getFrameCount()
	{
		return frameCount-1;
	}
	
	@Override
	public synchronized void upload( MeshData data, boolean generateNormals )
	{
		name = (data.name != null) ? data.name : "CreatedFromData";
		
		tags = data.tags;
		
		vertexCount = data.getVertexCount();
		
		// Must come before computeOffsets and getInterleavedData so that data.normals exists and
		// gets a tangent slot.
		if( generateNormals )
			data.computeNormals();
		
		IntBuffer ib = Utility.newIntBuffer( 2 );
		GL20.gl.glGenBuffers(2, ib);
		indexBuffer = ib.get(0);
		vertexBuffer = ib.get(1);
		
		boolean useHalfFloats = GL20.gl.supportsHalfFloat();
		
		vertexType = useHalfFloats ? 36193 : 5126; // GL_HALF_FLOAT_OES : GL_FLOAT

		computeOffsets( data, generateNormals, useHalfFloats );
		
		// Passing true always includes the packed-normal slot that computeOffsets assigns when
		// packedNormals is non-null.
		float[] verts = data.getInterleavedData( true );
		
		// Element count times 2 or 4 bytes; for example, 300 floats take 600 bytes as half floats.
		int nVertBytes = verts.length * ((useHalfFloats)?2:4);
		
		Buffer vertexData;
		
		if( useHalfFloats )
		{
			ShortBuffer vertBuf = Utility.newShortBuffer(verts.length);
			
			for( float vf : verts )
				vertBuf.put( Utility.toHalfFloat( vf ) );
			
			vertexData = vertBuf;
		}
		else
		{
			FloatBuffer vertBuf = Utility.newFloatBuffer(verts.length);
			
			Utility.copy( verts, 0, vertBuf, verts.length );
			
			vertexData = vertBuf;
		}
		
		vertexData.position(0);
			
		// 34962 = GL_ARRAY_BUFFER, 35044 = GL_STATIC_DRAW
		GL20.gl.glBindBuffer(34962, vertexBuffer);
		GL20.gl.glBufferData(
				34962, nVertBytes, vertexData, 35044);
		GL20.gl.glBindBuffer(34962, 0);
		
		ShortBuffer indexBuf = Utility.newShortBuffer( data.indices.length );
		
		indexBuf.put( data.indices );
		indexBuf.position(0);
		
		// 34963 = GL_ELEMENT_ARRAY_BUFFER
		GL20.gl.glBindBuffer( 34963, indexBuffer );
		GL20.gl.glBufferData(
				34963, data.indices.length * 2,
				indexBuf, 35044);
		GL20.gl.glBindBuffer( 34963, 0 );
		
		frameCount = data.frameCount;
		
		// Taken from the buffer capacity, which equals data.indices.length.
		indexCount = indexBuf.capacity();
	}
	
	@Override
	public void bindFrames( RenderContext shader, int frameNumA, int frameNumB, float frameBlend )
	{
		// Only frameNumA is used; frameNumB and frameBlend are ignored
		if( frameNumA >= frameCount || frameNumA < 0 )
		{
			DebugLog.error( "ERROR: InterleavedMeshMesh.renderFrame (" + name + ") given a frameNum outside of frames.length: " + frameNumA );
			frameNumA = 0;
		}
		
		// Byte offset of the frame's first vertex; for example, 100 vertices, frame 2 and a
		// 16-byte stride give 3200.
		int vOffset = vertexCount * frameNumA * stride;
		
		shader.setAttrib( 0, vertexBuffer, vertexType, false, stride, vOffset+positionOffset );
		shader.setAttrib( 1, vertexBuffer, vertexType, false, stride, vOffset+normalOffset );
		shader.setAttrib( 4, vertexBuffer, vertexType, false, stride, vOffset+texCoordOffset );
		
		// -1 marks an absent attribute, and position takes offset 0 first, so a present color or
		// tangent offset is above zero.
		if( colorOffset > 0 )
		{
			shader.setAttrib( 2, vertexBuffer, vertexType, false, stride, vOffset+colorOffset );
		}
		
		if( tangentOffset > 0 )
		{
			shader.setAttrib( 3, vertexBuffer, vertexType, false, stride, vOffset+tangentOffset );
		}
		
		GL20.gl.glBindBuffer(34963, indexBuffer);
	}
	
	@Override
	public synchronized void dispose()
	{
		// Mesh.dispose deletes the index buffer; the interleaved vertex buffer is deleted here.
		super.dispose();
		
		IntBuffer ib = Utility.newIntBuffer( 1 );
		ib.put( 0, vertexBuffer );
		GL20.gl.glDeleteBuffers( 1, ib );
	}
}
