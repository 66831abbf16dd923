/*
 * Stores a mesh's per-vertex arrays, derives tangent-space vectors from them and flattens
 * everything into one interleaved float array. Positions and computed normals hold frameCount
 * frames back to back, while texture coordinates are one set shared by all frames.
 * getInterleavedData caches that array and rebuilds it only when the packed-normal flag changes,
 * so normals computed after the first build are not picked up.
 */
package valrarix._engine30;

import java.util.HashMap;

public class MeshData
{
	public String name;
	public final float[] vertices; // Vec3
	/**
	 * 3 bytes per vertex, indexed with the same frame-wide vertex number as vertices, so it must
	 * cover every frame.
	 */
	public final byte[] packedNormals; // Vec3
	public final float[] texCoords; // Vec2
	public final byte[] colors; // Vec4
	/**
	 * Null until computeNormals fills it; when set, it adds 3 floats per vertex to the interleaved
	 * array.
	 */
	public float[] normals; // Vec3 - if you want tangent-space normals, call computeNormals()
	public HashMap tags;
	public final short[] indices;
	public final int frameCount;
	
	private boolean packedNormalsBuilt;
	private float[] interleavedData;
	
	public MeshData( float[] vertices, byte[] packedNormals, float[] texCoords, byte[] colors, short[] indices, int frameCount )
	{
		this.vertices = vertices;
		this.packedNormals = packedNormals;
		this.texCoords = texCoords;
		this.colors = colors;
		this.indices = indices;
		this.frameCount = frameCount;
	}
	
	/**
	 * Gram-Schmidt against the packed normal: the summed vector loses its component along pn and
	 * is normalized, then n is negated when pn × n points away from the vertex's summed tanSum.
	 */
	private static void computeVertexNormal( float[] normals, float[] nrmSum, float[] tanSum, byte[] packedNormals, int vi )
	{
		int i = vi*3;
		
		Vector3 pn = Vector3.fromBytes( packedNormals[i], packedNormals[i+1], packedNormals[i+2] );

		Vector3 n = new Vector3( nrmSum[i], nrmSum[i+1], nrmSum[i+2] ); 
		
		pn.scale( pn.dot( n ) ); // Component of the summed vector along the packed normal
		n.subtract( pn ); // Remove it so the result is perpendicular to the packed normal
		n.normalize();
		
		// pn was scaled in place above, so it is rebuilt from the bytes before the cross product.
		pn = Vector3.fromBytes( packedNormals[i], packedNormals[i+1], packedNormals[i+2] );
		Vector3.cross( pn, pn, n );
		
		float handedness = pn.dot( tanSum[i], tanSum[i+1], tanSum[i+2] ) < 0 ? -1 : 1;
		
		normals[i+0] = n.x / handedness;
		normals[i+1] = n.y / handedness;
		normals[i+2] = n.z / handedness;
	}

	/**
	 * Adds one triangle's texture-aligned edge vectors, unnormalized, to all three of its corners.
	 * vOffset picks the frame in the positions and sums, while UV lookups ignore it because
	 * texcoords are shared by all frames.
	 */
	private static void accumulateTangents( float[] nrmBuf, float[] tanBuf,
			float[] vBuf, float[] uvBuf, int vOffset,
			int vi0, int vi1, int vi2 ) // Vec3 coords with frame offset
	{
		float x1 = vBuf[ vi1*3 + vOffset + 0 ] - vBuf[ vi0*3 + vOffset + 0 ];
		float x2 = vBuf[ vi2*3 + vOffset + 0 ] - vBuf[ vi0*3 + vOffset + 0 ];
		
		float y1 = vBuf[ vi1*3 + vOffset + 1 ] - vBuf[ vi0*3 + vOffset + 1 ];
		float y2 = vBuf[ vi2*3 + vOffset + 1 ] - vBuf[ vi0*3 + vOffset + 1 ];
		
		float z1 = vBuf[ vi1*3 + vOffset + 2 ] - vBuf[ vi0*3 + vOffset + 2 ];
		float z2 = vBuf[ vi2*3 + vOffset + 2 ] - vBuf[ vi0*3 + vOffset + 2 ];
		
		float s1 = uvBuf[ vi1*2 + 0 ] - uvBuf[ vi0*2 + 0 ];
		float s2 = uvBuf[ vi2*2 + 0 ] - uvBuf[ vi0*2 + 0 ];
		
		float t1 = uvBuf[ vi1*2 + 1 ] - uvBuf[ vi0*2 + 1 ];
		float t2 = uvBuf[ vi2*2 + 1 ] - uvBuf[ vi0*2 + 1 ];
		
		// Determinant of the 2x2 UV edge matrix, inverted below. Example: s1=1, t1=0, s2=0, t2=1
		// gives det 1, so the n vector equals the first edge (x1,y1,z1) and the tan vector equals
		// the second edge.
		float rDet = s1*t2 - s2*t1;
		
		float nx, ny, nz, tanX, tanY, tanZ;
		if( rDet != 0 )
		{
			rDet = 1.0f / rDet;
		
			nx = (t2*x1 - t1*x2) * rDet;
			ny = (t2*y1 - t1*y2) * rDet;
			nz = (t2*z1 - t1*z2) * rDet;
			
			tanX = (s1*x2 - s2*x1) * rDet;
			tanY = (s1*y2 - s2*y1) * rDet;
			tanZ = (s1*z2 - s2*z1) * rDet;
		}
		else
		{
			// Triangles whose UVs are collinear or repeated have a zero determinant and add
			// nothing, instead of dividing by zero.
			nx = ny = nz = 0;
			tanX = tanY = tanZ = 0;
		}


		// Accumulate for the vertex corners of this face
		
		nrmBuf[vi0*3 + vOffset + 0] += nx;
		nrmBuf[vi0*3 + vOffset + 1] += ny;
		nrmBuf[vi0*3 + vOffset + 2] += nz;
		
		nrmBuf[vi1*3 + vOffset + 0] += nx;
		nrmBuf[vi1*3 + vOffset + 1] += ny;
		nrmBuf[vi1*3 + vOffset + 2] += nz;
		
		nrmBuf[vi2*3 + vOffset + 0] += nx;
		nrmBuf[vi2*3 + vOffset + 1] += ny;
		nrmBuf[vi2*3 + vOffset + 2] += nz;
		
		tanBuf[vi0*3 + vOffset + 0] += tanX;
		tanBuf[vi0*3 + vOffset + 1] += tanY;
		tanBuf[vi0*3 + vOffset + 2] += tanZ;
		
		tanBuf[vi1*3 + vOffset + 0] += tanX;
		tanBuf[vi1*3 + vOffset + 1] += tanY;
		tanBuf[vi1*3 + vOffset + 2] += tanZ;
		
		tanBuf[vi2*3 + vOffset + 0] += tanX;
		tanBuf[vi2*3 + vOffset + 1] += tanY;
		tanBuf[vi2*3 + vOffset + 2] += tanZ;
	}
	
	/** Calculate a tangent-space normal map based on the vertex positions and texture
	 * coordinates.  The packedNormals should also be supplied to indicate the "correct"
	 * direction for this normal map to go.  Must be called before building an interleaved
	 * buffer if tangent-space vertices are wanted. */
	public void computeNormals()
	{
		int vc = getVertexCount();
		int tc = indices.length / 3;
		// Two passes are needed: every triangle must add to the sums before any vertex is
		// finalized.
		float[] nrmSum = new float[vc*3*frameCount];
		float[] tanSum = new float[vc*3*frameCount];
		normals = new float[vc*3*frameCount];

		for( int f=0; f<frameCount; f++ )
		{
			for( int t=0; t<tc; t++ )
				accumulateTangents( nrmSum, tanSum, vertices, texCoords, 3*vc*f, indices[t*3+0], indices[t*3+1], indices[t*3+2] );
		}

		for( int f=0; f<frameCount; f++ )
		{
			for( int i=0; i<vc; i++ )
				computeVertexNormal( normals, nrmSum, tanSum, packedNormals, f*vc + i );
		}
	}
	
	public void buildInterleaved( boolean buildPackedNormals )
	{
		// This is the total float count of the whole array, not a per-vertex size, and texcoords
		// are counted once per frame because they are repeated. Example: 1 frame, 4 vertices,
		// packed normals, no colors or normals: 12 + 8 + 12 = 32 floats, 8 per vertex.
		int totalFloats = vertices.length + (texCoords.length*frameCount);
		if( buildPackedNormals ) totalFloats += packedNormals.length;
		if( colors != null ) totalFloats += colors.length;
		if( normals != null ) totalFloats += normals.length;
		
		interleavedData = new float[totalFloats];
			
		int iOut = 0;
		Vector3 nv = new Vector3();
		
		int texVertexCount = getVertexCount();
		
		int totalVertices = frameCount * getVertexCount();
		
		for( int i=0; i<totalVertices; i++ )
		{
			// The per-vertex order written here must match the byte offsets that
			// InterleavedMesh.computeOffsets assigns.
			interleavedData[iOut++] = vertices[i*3];
			interleavedData[iOut++] = vertices[i*3+1];
			interleavedData[iOut++] = vertices[i*3+2];
			
			if( buildPackedNormals )
			{
				nv.set( packedNormals[i*3], packedNormals[i*3+1], packedNormals[i*3+2] );
				nv.normalize();
				
				interleavedData[iOut++] = nv.x;
				interleavedData[iOut++] = nv.y;
				interleavedData[iOut++] = nv.z;
			}
			
			interleavedData[iOut++] = texCoords[(i % texVertexCount)*2];
			interleavedData[iOut++] = texCoords[(i % texVertexCount)*2 + 1];
			
			if( colors != null )
			{
				// & 0xFF reads the byte as unsigned, so -1 becomes 255 and maps to 1.0.
				interleavedData[iOut++] = (colors[i*4] & 0xFF) / 255f;
				interleavedData[iOut++] = (colors[i*4+1] & 0xFF) / 255f;
				interleavedData[iOut++] = (colors[i*4+2] & 0xFF) / 255f;
				interleavedData[iOut++] = (colors[i*4+3] & 0xFF) / 255f;
			}

			if( normals != null )
			{
				interleavedData[iOut++] = normals[i*3];
				interleavedData[iOut++] = normals[i*3+1];
				interleavedData[iOut++] = normals[i*3+2];
			}
		}
		
		packedNormalsBuilt = buildPackedNormals;
	}
	
	public int getVertexCount()
	{
		return vertices.length / 3 / frameCount;
	}
	
	public float[] getInterleavedData(boolean buildPackedNormals)
	{
		if( interleavedData == null || buildPackedNormals != packedNormalsBuilt )
			buildInterleaved( buildPackedNormals );
		
		return interleavedData;
	}
}
