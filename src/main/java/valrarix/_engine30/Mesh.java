package valrarix._engine30;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Mesh.java
 * 
 * A renderable model, loaded from text or binary model data and uploaded to OpenGL buffers.
 * 
 */

public class Mesh
{
	
	///////////////////////////////////////////////////////////////////////
	//////////////////////// Class-Level Fields ///////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	private static MeshTag defaultTag = null;
	
	
	///////////////////////////////////////////////////////////////////////
	//////////////////////// Non-Static Fields ////////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	/**
	 * The human-readable name of the model.
	 */
	public String name;
	
	/**
	 * An optional set of tags with names and translational/rotational data.
	 */
	protected HashMap tags = null;
	
	
	/**
	 * Per-frame model buffers (vertices, normals, optional float normals).
	 * A mesh that is not animated has just one frame.
	 */
	protected MeshFrame[] frames;
	
	/**
	 * The number of triangles in the mesh data.
	 */
	protected int triangleCount;
	
	/**
	 * The number of indices making up the entire mesh.
	 */
	protected int indexCount;
	
	/**
	 * The number of vertices in the mesh.
	 */
	protected int vertexCount;
	
	
	/**
	 * The OpenGL identifier associated with the Internal Buffer for tex coords.
	 * Tex coords are not changed during animations and are the same for all frames.
	 */
	private int texCoordBuffer = 0;
	
	/**
	 * The ID of the buffer holding the vertex colors, or 0 if the model has none.
	 */
	private int colorBuffer = 0;
	
	/**
	 * The ID of the Index Array Buffer, which stores the faces in indexed primitves.
	 */
	protected int indexBuffer = 0;
	
	
	/**
	 * The type of scalar used for the model's vertices and normals. Stored as an OpenGL
	 * type, so following are the used values:
	 * <br /><br />
	 * 5126 :: floating point values (default)
	 * <br />
	 * 36193 :: half-float values
	 */
	protected int vertexType = 5126;
	
	
	///////////////////////////////////////////////////////////////////////
	///////////////////////// Public Methods //////////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	
	/**
	 * Default Constructor
	 */
	public Mesh()
	{
		// The default tag is created once, by the first Mesh constructed, with a single frame.
		if (Mesh.defaultTag == null)
		{
			Mesh.defaultTag = new MeshTag(1);
			Mesh.defaultTag.setPosition(0, 0, 0, 0);
			Mesh.defaultTag.setUp(0, 0, 1, 0);
			Mesh.defaultTag.setForward(1, 0, 0, 0);
		}
	}
	
	/**
	 * Creates a model by reading in data from a binary input stream.
	 * @param inputStream
	 * @return model
	 */
	@SuppressWarnings("resource")
	private static MeshData readBinary(InputStream inputStream)
	{
		MeshData dataFrames = null;
		
		HashMap parsedTags = new HashMap();
		
		try
		{
			DataInputStream dataInputStream = new DataInputStream(inputStream);

			byte[] chunkTag = new byte[4];
			int version, tagCount, frameCount, numVerts, intScale, numNormals, numTexCoords, numIndices;
			byte[] colors = null;
			short[] indices = null;
			float[] texCoords = null;
			float floatScale, verts[] = null;

			dataInputStream.skip(4); // the encoding tag "BMDL".
			version = dataInputStream.readInt();
			dataInputStream.readInt(); // skip 'size'
			frameCount = dataInputStream.readInt();
			dataInputStream.skip(12);

			// Chunk: Winding ////////////////////////////////
			dataInputStream.skip(4); // chunk size
			dataInputStream.readFully(chunkTag, 0, 4);
			if (chunkTag[0] != 'W' || chunkTag[1] != 'I' || chunkTag[2] != 'N' || chunkTag[3] != 'D')
			{
				DebugLog.log(" - invalid chunk tag: WIND");
				throw new Exception();
			}
			numIndices = dataInputStream.readInt() * 3;
			dataInputStream.skip(8);
			
			indices = new short[numIndices];
			byte[] byteBuffer = new byte[numIndices * 2];
			dataInputStream.readFully(byteBuffer);
			for (int i = 0, b = 0; i < numIndices; ++i, b += 2)
			{
				// Indices are stored big-endian, two bytes each. The high byte keeps its sign and
				// the low byte is masked to 0..255, so bytes 0x01 0x02 give 258 and 0xFF 0xFF give
				// -1, which as a short is 65535 when read unsigned.
				indices[i] = (short)((byteBuffer[b] << 8) + (byteBuffer[b + 1] & 0xFF));
			}
			
			
			// Chunk: Tex Coords ////////////////////////////////
			dataInputStream.skip(4); // chunk size
			dataInputStream.readFully(chunkTag, 0, 4);
			if (chunkTag[0] != 'T' || chunkTag[1] != 'E' || chunkTag[2] != 'X' || chunkTag[3] != 'T')
			{
				DebugLog.log(" - invalid chunk tag: TEXT");
				throw new Exception();
			}
			numTexCoords = dataInputStream.readInt() * 2;
			dataInputStream.skip(8);
			
			texCoords = new float[numTexCoords];
			byteBuffer = new byte[4 * numTexCoords];
			dataInputStream.readFully(byteBuffer);
			for (int i = 0, b = 0; i < numTexCoords; ++i, b += 4)
			{
				// Rebuilds a big-endian IEEE 754 float from four bytes. Only the lower three bytes
				// are masked, because the top byte's sign bits are shifted out past bit 31 anyway.
				texCoords[i] = Float.intBitsToFloat((byteBuffer[b] << 24) | ((byteBuffer[b + 1] & 0xFF) << 16) | ((byteBuffer[b + 2] & 0xFF) << 8) | ((byteBuffer[b + 3] & 0xFF)));
			}
			
			
			// Chunk: Color ///////////////////////////////
			dataInputStream.skip(4); // chunk size
			dataInputStream.readFully(chunkTag, 0, 4);
			if (chunkTag[0] == 'C' && chunkTag[1] == 'O' && chunkTag[2] == 'L' && chunkTag[3] == 'R')
			{
				colors = new byte[dataInputStream.readInt() * 4];
				dataInputStream.skip(8);
				dataInputStream.readFully(colors);
				
				dataInputStream.skip(4); // chunk size
				// When the optional color chunk is present, the next chunk's tag is read here.
				// Either way, chunkTag holds the tag that the vertex check below expects.
				dataInputStream.readFully(chunkTag, 0, 4);
			}
			
			
			// Chunk: Verts ///////////////////////////////
			// (the tag was already read above, after the tex coords or the optional color chunk)
			if (chunkTag[0] != 'V' || chunkTag[1] != 'E' || chunkTag[2] != 'R' || chunkTag[3] != 'T')
			{
				DebugLog.log(" - invalid chunk tag: VERT");
				throw new Exception();
			}
			// The count in the file is per frame. It is multiplied by 3 components and by the
			// frame count, so all frames sit back to back in one array. For example, 100 vertices
			// over 4 frames gives 1200 floats.
			numVerts = dataInputStream.readInt() * 3 * frameCount;
			if (version < 9)
			{
				intScale = dataInputStream.readInt();
				// A stored integer scale of 0 falls back to 128, so the division in the vertex
				// loop never divides by zero for files older than version 9.
				floatScale = intScale == 0 ? 128 : intScale;
				dataInputStream.skip(4);
			}
			else
			{
				floatScale = dataInputStream.readFloat();
			}
			
			
			
			verts = new float[numVerts];
			
			byteBuffer = new byte[numVerts * 2];
			dataInputStream.readFully(byteBuffer);
			for (int i = 0, b = 0; i < numVerts; ++i, b += 2)
			{
				// Vertices are big-endian signed 16-bit fixed point divided by the scale. With a
				// scale of 128, the bytes 0x01 0x00 (256) decode to 2.0.
				verts[i] = ((byteBuffer[b] << 8) + (byteBuffer[b + 1] & 0xFF)) / floatScale;
			}
			
			
			dataInputStream.skip(4); // chunk size
			dataInputStream.readFully(chunkTag, 0, 4);
			if (chunkTag[0] != 'N' || chunkTag[1] != 'O' || chunkTag[2] != 'R' || chunkTag[3] != 'M')
			{
				DebugLog.log(" - invalid chunk tag: NORM");
				throw new Exception();
			}
			numNormals = dataInputStream.readInt() * 3 * frameCount;
			dataInputStream.skip(8);
			
			byte[] normals = new byte[numNormals];
			
			dataInputStream.readFully(normals);
			if (version >= 5)
			{
				dataInputStream.skip(4);
				dataInputStream.readFully(chunkTag, 0, 4);
				if (chunkTag[0] != 'T' || chunkTag[1] != 'A' || chunkTag[2] != 'G' || chunkTag[3] != 'S')
				{
					DebugLog.logError(" - invalid chunk tag: TAGS");
					throw new Exception();
				}
				tagCount = dataInputStream.readInt();
				dataInputStream.skip(8);

				for (int tagNum = 0; tagNum < tagCount; ++tagNum)
				{
					MeshTag tag = new MeshTag(frameCount);

					byte[] nameBytes = new byte[16];
					dataInputStream.readFully(nameBytes, 0, 16);

					for (int frame = 0; frame < frameCount; ++frame)
					{
						// position...
						tag.setPosition(dataInputStream.readFloat(), dataInputStream.readFloat(), dataInputStream.readFloat(), frame);
						
						// up...
						float x = dataInputStream.readFloat();
						float y = dataInputStream.readFloat();
						float z = dataInputStream.readFloat();
						tag.setUp(x, y, z, frame);
						
						// forward vector, if available...
						if (version >= 8)
						{
							x = dataInputStream.readFloat();
							y = dataInputStream.readFloat();
							z = dataInputStream.readFloat();
						}
						tag.setForward(x, y, z, frame);
					}

					// Tag names are fixed 16-byte fields, and trim() removes the space or NUL
					// padding. Because tags are stored in a map by name, a later tag with the same
					// name replaces an earlier one.
					String name = new String(nameBytes).trim();
					tag.setName(name);
					parsedTags.put(name, tag);
				}
			}
			dataFrames = new MeshData(verts, normals, texCoords, colors, indices, frameCount);
			if (parsedTags.size() > 0)
				dataFrames.tags = parsedTags;
		}
		catch (Exception e)
		{
			DebugLog.log(" - ERROR reading model!");
			return null;
		}

		return dataFrames;
	}
	
	/**
	 * Loads a model with a given name. The [name] is used in log messages and stored with the data.
	 * The stream must support reset(), since its encoding tag is read before the model itself.
	 * @param name
	 * @param inputStream
	 * @return model
	 */
	public static MeshData load(String name, InputStream inputStream)
	{
		boolean isBinary = false;
		
		try
		{
			// Determine if text or binary model:
			final byte[] MDL_BIN = new byte[]{'B', 'M', 'D', 'L'};
			final byte[] MDL_TXT = new byte[]{'T', 'M', 'D', 'L'};
			
			byte[] identifier = new byte[MDL_BIN.length];
			// The four-byte encoding tag decides the format. The stream is then rewound, because
			// both readers expect to start at the tag: readBinary skips it and readText parses the
			// "tmdl" line.
			new DataInputStream(inputStream).readFully(identifier, 0, identifier.length);
			
			if (identifier[0] == MDL_TXT[0] && identifier[1] == MDL_TXT[1] && identifier[2] == MDL_TXT[2] && identifier[3] == MDL_TXT[3])
				isBinary = false;
			else
			{
				if (identifier[0] == MDL_BIN[0] && identifier[1] == MDL_BIN[1] && identifier[2] == MDL_BIN[2] && identifier[3] == MDL_BIN[3])
					isBinary = true;
				else
				{
					DebugLog.log("MeshManager: ERROR, encoding tag is neither binary nor text: " + name);
					return null;
				}
			}
			// reset() needs the stream to support mark and reset. If it does not, the resulting
			// exception is logged and null is returned.
			inputStream.reset();
		}
		catch (Exception e)
		{
			DebugLog.log("MeshManager: ERROR reading " + name);
			return null;
		}
		
		MeshData data;
		
		if (isBinary)
			data = Mesh.readBinary(inputStream);
		else
			data = readText(inputStream);
		if (data != null)
			data.name = name;
		return data;
	}

	/**
	 * Creates a model by reading in data from a text input stream.
	 * @param inputStream
	 * @return model
	 */
	private static MeshData readText(InputStream inputStream)
	{
		int version = 0;
		
		HashMap parsedTags = new HashMap();
		float verts[] = null;
		byte[] normals = null, colors = null;
		float[] texCoords = null;
		short[] indices = null;
		int vertNum = 0, normNum = 0, texNum = 0, colorNum = 0, indexNum = 0, frameCount, readingMode = 0;
		frameCount = 1;
		String s = "";
		MeshTag currentTag = null;
		
		try
		{
			// The whole remaining stream is read, then closed. The text is then split into lines on
			// "\n" only, and trim() removes any trailing "\r".
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			ImageCopier.copy(inputStream, text);
			byte[] bytearray = text.toByteArray();
			// Lowercasing with a fixed locale keeps keyword matching and tag names independent of
			// the device language. Tag names are therefore stored in lowercase.
			String[] data = new String(bytearray, "ascii").toLowerCase(Locale.ENGLISH).split("\n");
			
			String[] line;
			
			int tagFrame = 0;
			for (int lineNum = 0; lineNum < data.length; ++lineNum)
			{
				s = data[lineNum].trim();
				
				line = s.split("\\s");
				// Keywords are matched by substring and the order of the checks matters. For
				// example, "tmdl" and "numframes" must not contain an earlier keyword. A data line
				// holding one of these words would be taken as a header.
				if (s.contains("vertex"))
				{
					// The vertex and normal arrays are allocated only on their first header and
					// sized using frameCount. This means "numframes" must come before them, and
					// later frames keep appending into the same array.
					verts = verts == null ? new float[Integer.parseInt(line[1]) * 3 * frameCount] : verts;
					readingMode = 1;
				}
				else if (s.contains("normal"))
				{
					normals = normals == null ? new byte[Integer.parseInt(line[1]) * 3 * frameCount] : normals;
					readingMode = 4;
				}
				else if (s.contains("tc"))
				{
					// Tex coords, colors and indices are reallocated on every header. A repeated
					// header discards earlier values, while their write counters keep running.
					texCoords = new float[Integer.parseInt(line[1]) * 2];
					readingMode = 2;
				}
				else if (s.contains("color"))
				{
					colors = new byte[Integer.parseInt(line[1]) * 4];
					readingMode = 3;
				}
				else if (s.contains("winding"))
				{
					indices = new short[Integer.parseInt(line[1]) * 3];
					readingMode = 5;
				}
				else if (s.contains("tmdl"))
				{
					version = Integer.parseInt(line[1]);
				}
				else if (s.contains("numframes"))
				{
					frameCount = Integer.parseInt(line[1]);
				}
				else if (s.contains("tag"))
				{
					String tagName = line[1];
					currentTag = new MeshTag(frameCount);
					currentTag.setName(tagName);
					parsedTags.put(tagName, currentTag);
					tagFrame = 0;
					
					readingMode = 6;
				}
				else if (s.contains("frame"))
				{
					// frame marker lines carry no data
				}
				else if (line.length > 2)
				{
					switch (readingMode)
					{
						case 6: // reading tags...
							float x = Float.parseFloat(line[1]);
							float y = Float.parseFloat(line[2]);
							float z = Float.parseFloat(line[3]);
							float upX = Float.parseFloat(line[4]);
							float upY = Float.parseFloat(line[5]);
							float upZ = Float.parseFloat(line[6]);
							currentTag.setPosition(x, y, z, tagFrame);
							currentTag.setUp(upX, upY, upZ, tagFrame);
							if (version >= 8)
							{
								float forwardX = Float.parseFloat(line[7]);
								float forwardY = Float.parseFloat(line[8]);
								float forwardZ = Float.parseFloat(line[9]);
								currentTag.setForward(forwardX, forwardY, forwardZ, tagFrame);
							}
							else
							{
								// Same rule as the binary reader: without a forward vector
								// (version below 8), the tag's forward is set equal to its up
								// vector.
								currentTag.setForward(upX, upY, upZ, tagFrame);
							}
							++tagFrame;
							break;
							
						case 1: // reading verts...
							verts[vertNum] = Float.parseFloat(line[1]);
							verts[vertNum + 1] = Float.parseFloat(line[2]);
							verts[vertNum + 2] = Float.parseFloat(line[3]);
							vertNum += 3;
							break;

						case 2: // reading tex coords...
							texCoords[texNum] = Float.parseFloat(line[1]);
							texCoords[texNum + 1] = Float.parseFloat(line[2]);
							texNum += 2;
							break;

						case 3: // reading colors...
							int i_r = Short.parseShort(line[1]);
							int i_g = Short.parseShort(line[2]);
							int i_b = Short.parseShort(line[3]);
							int i_a = Short.parseShort(line[4]);
							colors[colorNum] = (byte)i_r;
							colors[colorNum + 1] = (byte)i_g;
							colors[colorNum + 2] = (byte)i_b;
							colors[colorNum + 3] = (byte)i_a;
							colorNum += 4;
							break;

						case 4: // reading normals...
							// Normal components in -1..1 are stored as signed bytes scaled by 127,
							// so 1.0 becomes 127 and -0.5 becomes -63.
							normals[normNum] = (byte)(Float.parseFloat(line[1]) * 127);
							normals[normNum + 1] = (byte)(Float.parseFloat(line[2]) * 127);
							normals[normNum + 2] = (byte)(Float.parseFloat(line[3]) * 127);
							normNum += 3;
							break;

						case 5: // reading winding...
							indices[indexNum] = Short.parseShort(line[1]);
							indices[indexNum + 1] = Short.parseShort(line[2]);
							indices[indexNum + 2] = Short.parseShort(line[3]);
							indexNum += 3;
							break;
					}
				}
			}
			
			// These checks run only when assertions are enabled. They require one tex coord pair
			// per vertex in a single frame, and one normal per vertex.
			assert texNum / 2 == vertNum / frameCount / 3;
			assert texNum / 2 == normNum / frameCount / 3;
			assert texNum == texCoords.length;
			MeshData dataFrames = new MeshData(verts, normals, texCoords, colors, indices, frameCount);
			if (parsedTags.size() > 0)
			{
				dataFrames.tags = parsedTags;
			}
			return dataFrames;
		}
		catch (Exception e)
		{
			DebugLog.log("ERROR reading model, line: " + s);
			return null;
		}
	}
	
	
	/**
	 * @return The number of frames minus one. If not an animated mesh, this will be 0.
	 */
	public int getFrameCount()
	{
		// This returns the index of the last frame, not the number of frames. A mesh with one
		// frame returns 0.
		return this.frames.length - 1;
	}
	
	/**
	 * Creates the OpenGL buffers (vertices, normals, tex coords, colors and indices)
	 * representing the given mesh data.
	 * @param data The mesh data to upload.
	 * @param enableFloatNormals Whether to also create floating-point normal buffers.
	 */
	public synchronized void upload(MeshData data, boolean enableFloatNormals)
	{
		this.tags = data.tags;
		
		this.triangleCount = data.indices.length / 3;
		this.vertexCount = data.getVertexCount();
		this.name = data.name != null ? data.name : "CreatedFromData";
		// An empty mesh records its counts and name but creates no GL buffers, and frames stays
		// unset. Any later bind or render would then have no frames to read.
		if (vertexCount == 0)
			return;
		
		this.frames = new MeshFrame[data.frameCount];
		
		final int vc = this.vertexCount;
     	final int nc = data.indices.length;
		final int texCoordCount = vc * 2; // 2 floats per vtx
		final int vertexCount = vc * 3; // 3 floats per vtx
		final int colorCount = vc * 4; // each color channel has a byte
		
		// Half floats (type 36193) halve the vertex, tex coord and float-normal uploads to 2 bytes
		// per component. Otherwise 32-bit floats (5126) are used. Whichever is chosen, vertexType
		// must match the data uploaded.
		final boolean halfSupport = GL20.gl.supportsHalfFloat();
		this.vertexType = halfSupport ? 36193 : 5126;
		final int vertBytes = vertexCount * (halfSupport ? 2 : 4); // half/float
		final int texCoordBytes = texCoordCount * (halfSupport ? 2 : 4); // half/float
		final int normalBytes = vertexCount * (halfSupport ? 2 : 4); // half/float
		final int indexBytes = nc * 2; // a short is 2 bytes
		
		final short[] scratch;
		// The scratch array holds one frame's components (vertexCount × 3 shorts). The tex coord
		// conversion below reuses it, which works because 2 floats per vertex fit inside 3.
		if (halfSupport)
			scratch = new short[vertexCount];
		else
			scratch = null;
		
		// The float normals are prepared before the frame loop, which reads data.normals for
		// each frame.
		if (enableFloatNormals)
			data.computeNormals();
		
		// Room for two GL buffer ids, so one glGenBuffers call can name a frame's vertex and
		// normal buffers together.
		final ByteBuffer tempOneVbo = ByteBuffer.allocateDirect(8); // two ints of 4 bytes
		tempOneVbo.order(ByteOrder.nativeOrder());
		final ByteBuffer tempVbo = ByteBuffer.allocateDirect(vertBytes);
		tempVbo.order(ByteOrder.nativeOrder());
		// Normals stay one signed byte per component, so the normal buffer's byte size equals its
		// component count.
		final ByteBuffer tempNbo = ByteBuffer.allocateDirect(vertexCount);
		tempNbo.order(ByteOrder.nativeOrder());
		final IntBuffer vbi = tempOneVbo.asIntBuffer();
		
		final int num = data.frameCount;
		for (int f = 0; f < num; ++f)
		{
			this.frames[f] = new MeshFrame(this);
			MeshFrame frame = this.frames[f];
			
			// Convert the vertices/normals to half-floats if supported...
			if (halfSupport)
			{
				// convert vertices to half-floats...
				int o = f * vertexCount;
				int max = o + vertexCount;
				int i = 0;
				while (o < max)
				{
					scratch[i] = Utility.toHalfFloat(data.vertices[o]);
					++o;
					++i;
				}
				tempVbo.asShortBuffer().put(scratch, 0, vertexCount);
			}
			else
			{
				// Each frame occupies a slice of the shared arrays starting at f × components per
				// frame.
				tempVbo.asFloatBuffer().put(data.vertices, f * vertexCount, vertexCount);
			}
			tempVbo.position(0);
			tempNbo.put(data.packedNormals, f * vertexCount, vertexCount);
			tempNbo.position(0);
			
			GL20.gl.glGenBuffers(2, vbi);
			frame.vertexBuffer = vbi.get(0);
			// 34962 is GL_ARRAY_BUFFER and 35044 is GL_STATIC_DRAW. Each frame gets its own vertex
			// and normal buffers, while tex coords, indices and colors are shared by all frames.
			GL20.gl.glBindBuffer(34962, frame.vertexBuffer);
			GL20.gl.glBufferData(34962, vertBytes, tempVbo, 35044);
			frame.normalBuffer = vbi.get(1);
			GL20.gl.glBindBuffer(34962, frame.normalBuffer);
			GL20.gl.glBufferData(34962, vertexCount, tempNbo, 35044);
			
			// Prepare floating-point-format normals, if needed...
			if (enableFloatNormals)
			{
				final ByteBuffer tempFloatNbo = Utility.allocateBuffer(normalBytes);
				
				if (halfSupport)
				{
					int o = f * vertexCount;
					int max = o + vertexCount;
					int i = 0;
					while (o < max)
					{
						scratch[i] = Utility.toHalfFloat(data.normals[o]);
						++o;
						++i;
					}
					tempFloatNbo.asShortBuffer().put(scratch, 0, vertexCount);
				}
				else
				{
					tempFloatNbo.asFloatBuffer().put(data.normals, f * vertexCount, vertexCount);
				}
				tempFloatNbo.position(0);
				GL20.gl.glGenBuffers(1, vbi);
				frame.floatNormalBuffer = vbi.get(0);
				GL20.gl.glBindBuffer(34962, frame.floatNormalBuffer);
				GL20.gl.glBufferData(34962, normalBytes, tempFloatNbo, 35044);
			}
		}

		final ByteBuffer tempTBO = Utility.allocateBuffer(texCoordBytes);
		if (halfSupport)
		{
			int max = data.texCoords.length;
			for (int i = 0; i < max; ++i)
			{
				scratch[i] = Utility.toHalfFloat(data.texCoords[i]);
			}
			tempTBO.asShortBuffer().put(scratch, 0, max);
		}
		else
		{
			tempTBO.asFloatBuffer().put(data.texCoords);
		}
		tempTBO.position(0);

		final ByteBuffer tempIbo = ByteBuffer.allocateDirect(indexBytes);
		tempIbo.order(ByteOrder.nativeOrder());
		final ShortBuffer indexBuffer = tempIbo.asShortBuffer();
		indexBuffer.clear();
		indexBuffer.put(data.indices);
		indexBuffer.position(0);
		// The index count equals the capacity of the short view, which is indexBytes / 2 and
		// therefore the full index array.
		this.indexCount = indexBuffer.capacity();
		
		GL20.gl.glGenBuffers(2, vbi);
		this.indexBuffer = vbi.get(0);
		// 34963 is GL_ELEMENT_ARRAY_BUFFER, which holds the triangle indices as unsigned shorts.
		GL20.gl.glBindBuffer(34963, this.indexBuffer);
		GL20.gl.glBufferData(34963, indexBytes, indexBuffer, 35044);
		this.texCoordBuffer = vbi.get(1);
		GL20.gl.glBindBuffer(34962, this.texCoordBuffer);
		GL20.gl.glBufferData(34962, texCoordBytes, tempTBO, 35044);
		
		if (data.colors != null)
		{
			final ByteBuffer cb = ByteBuffer.allocateDirect(colorCount);
			cb.order(ByteOrder.nativeOrder());
			cb.clear();
			cb.put(data.colors);
			cb.position(0);
			
			GL20.gl.glGenBuffers(1, vbi);
			this.colorBuffer= vbi.get(0);
			GL20.gl.glBindBuffer(34962, this.colorBuffer);
			GL20.gl.glBufferData(34962, colorCount, cb, 35044);
		}
		// Both targets are left unbound, so later GL calls cannot write into this mesh's buffers
		// by accident.
		GL20.gl.glBindBuffer(34962, 0);
		GL20.gl.glBindBuffer(34963, 0);
	}
	
	
	/**
	 * Performs all of the bindings necessary to render the object,
	 * then renders. Once finished rendering, the object is unbound.
	 */
	public void render(RenderContext context)
	{
		this.renderFrame(context, 0);
	}

	
	/**
	 * Performs all of the bindings necessary to render the object,
	 * then renders. Once finished rendering, the object is unbound.
	 * @param frameNum If the object is animated (meaning it has more than 1 frame), you can specify which frame to draw here.
	 */
	public synchronized void renderFrame(RenderContext context, int frameNum)
	{
		this.bindFrames(context, frameNum, -1, 0);
		this.draw();
		this.unbind();
	}
	
	
	/**
	 * Renders a frame blended with a second frame, then unbinds.
	 * @param context
	 * @param frameNum
	 * @param blendFrame
	 * @param blendPercent
	 */
	public synchronized void renderBlended(RenderContext context, int frameNum, int blendFrame, float blendPercent)
	{
		this.bindFrames(context, frameNum, blendFrame, blendPercent);
		this.draw();
		this.unbind();
	}
	
	
	/**
	 * Returns a list of the model's tags containing the specified substring.
	 * @param nameSubstring
	 * @return An array of tags containing this substring.
	 */
	public MeshTag[] findTags(String nameSubstring)
	{
		String[] allNames = this.getTagNames();
		// getTagNames returns null when there are no tags, and then none are found. Sorting makes
		// the result ordered by tag name.
		if (allNames == null)
			return new MeshTag[0];
		Arrays.sort(allNames);
		int findTagCount = 0;
		int tagIndex = 0;

		for (tagIndex = 0; tagIndex < allNames.length; ++tagIndex)
		{
			if (allNames[tagIndex].contains(nameSubstring))
			{
				findTagCount++;
			}
		}
		
		int index = 0;
		MeshTag[] tagList = new MeshTag[findTagCount];
		for (tagIndex = 0; tagIndex < allNames.length; ++tagIndex)
		{
			if (allNames[tagIndex].contains(nameSubstring))
			{
				tagList[index] = this.getTag(allNames[tagIndex]);
				index++;
			}
		}
		return tagList;
	}
	
	/**
	 * Get a tag's position/rotation values by name. If the tag is not found,
	 * the model's 'root' coordinate space is returned.
	 * @param tagName
	 * @return MeshTag
	 */
	public MeshTag getTag(String tagName)
	{
		if (this.tags == null)
		{
			DebugLog.log("ERROR: Attempted to acquire tag, but model " + this.name + " has no tags: " + tagName);
			// Falls back to a shared identity-like tag, positioned at the origin with up +Z and
			// forward +X, that every Mesh shares. Callers must not modify it.
			return Mesh.defaultTag;
		}
		try
		{
			MeshTag tag = (MeshTag)this.tags.get(tagName);
			if (tag != null)
				return tag;
		}
		catch (Exception e) {}
		DebugLog.log("Couldn't find tag in model " + this.name + ": " + tagName);
		return Mesh.defaultTag;
	}
	
	
	/**
	 * Performs all of the bindings necessary to render the object.
	 * Does not unbind when finished, in case you want to change shaders/textures without unbinding first.
	 * You may want to consider unbinding when finished.
	 * @param frameNum If the object is animated (meaning it has more than 1 frame), you can specify which frame to draw here.
	 */
	public void bindFrames(RenderContext context, int frameNum, int blendFrame, float blendPercent)
	{
		// An out-of-range frame is logged and replaced with frame 0 rather than throwing. A
		// blendFrame of -1 means no blending.
		if (frameNum >= this.frames.length || frameNum < 0)
		{
			DebugLog.log("ERROR: Mesh.renderFrame (" + this.name + ") given a frameNum outside of frames.length: " + frameNum);
			frameNum = 0;
		}
		if (blendFrame >= this.frames.length)
		{
			DebugLog.log("ERROR: Mesh.renderFrame (" + this.name + ") given a blendFrame outside of frames.length: " + blendFrame);
			blendFrame = 0;
		}
		
		MeshFrame frame = this.frames[frameNum];
		context.bindAttribute(0, frame.vertexBuffer, this.vertexType, false);
		// 5120 is GL_BYTE, normalized so that 127 maps back to about 1.0. Colors use 5121
		// (GL_UNSIGNED_BYTE), normalized to 0..1.
		context.bindAttribute(1, frame.normalBuffer, 5120, true);
		context.bindAttribute(4, this.texCoordBuffer, this.vertexType, false);
		// Buffer id 0 means the buffer was never created, so the optional color and float-normal
		// attributes are bound only when they exist.
		if (this.colorBuffer > 0)
		{
			context.bindAttribute(2, this.colorBuffer, 5121, true);
		}
		if (frame.floatNormalBuffer > 0)
		{
			context.bindAttribute(3, frame.floatNormalBuffer, this.vertexType, false);
		}

		// Interpolate between two frames if necessary...
		if (blendFrame != -1 && context.hasUniform(6))
		{
			MeshFrame secondFrame = this.frames[blendFrame];
			context.bindAttribute(6, secondFrame.vertexBuffer, this.vertexType, false);
			context.bindAttribute(7, secondFrame.normalBuffer, 5120, true);
			if (secondFrame.floatNormalBuffer > 0)
			{
				context.bindAttribute(8, secondFrame.floatNormalBuffer, this.vertexType, false);
			}
			context.setFloat(29, blendPercent);
		}
		
		// The index buffer stays bound after this method returns, so draw() can use offset 0.
		// unbind() releases it.
		GL20.gl.glBindBuffer(34963, this.indexBuffer);
		// see: unbind()
	}
	
	
	/**
	 * @return An array of this model's tag names, or null if it has no tags.
	 */
	public String[] getTagNames()
	{
		if (this.tags != null && this.tags.size() != 0)
		{
			Set keys = this.tags.keySet();
			return (String[])keys.toArray(new String[keys.size()]);
		}
		return null;
	}
	
	
	/**
	 * Deletes the frames' vertex/normal/float normal buffers and the index, tex coord and color
	 * buffers. Always call this method when finished with an object!
	 */
	public synchronized void dispose()
	{
		// Buffer ids are deleted two at a time through this 8-byte native-order buffer.
		final ByteBuffer b = ByteBuffer.allocateDirect(8); // room for two buffer ids. ints need 4 bytes
		b.order(ByteOrder.nativeOrder());
		final IntBuffer vbi = b.asIntBuffer();
		
		// First delete the frames' buffers...
		if (this.frames != null)
		{
			for (int i = 0; i < this.frames.length; ++i)
			{
				vbi.put(0, this.frames[i].normalBuffer);
				vbi.put(1, this.frames[i].vertexBuffer);
				vbi.position(0);
				GL20.gl.glDeleteBuffers(2, vbi);
				// A float normal buffer of 0 (none made) is ignored by glDeleteBuffers.
				vbi.put(0, this.frames[i].floatNormalBuffer);
				GL20.gl.glDeleteBuffers(1, vbi);
			}
		}
		
		// Next delete the index and tex coord buffers...
		vbi.put(0, this.indexBuffer);
		vbi.put(1, this.texCoordBuffer);
		vbi.position(0);
		GL20.gl.glDeleteBuffers(2, vbi);
		
		// ...and the color buffer, 0 when there are no colors.
		vbi.put(0, this.colorBuffer);
		GL20.gl.glDeleteBuffers(1, vbi);
	}
	
	/**
	 * Draws the object's indexed triangles. Requires that the relevant buffers
	 * are already bound. Use render() or bindFrames() to do that.
	 */
	public void draw()
	{
		// 4 is GL_TRIANGLES and 5123 is GL_UNSIGNED_SHORT, matching the 16-bit index upload.
		GL20.gl.glDrawElements(4, this.indexCount, 5123, 0);
	}
	
	/**
	 * Unbinds the array and index buffers bound for drawing the model.
	 * This does not free up all of the OpenGL resources used when creating
	 * the object. For that, use dispose().
	 * Call this when finished drawing the object.
	 */
	public void unbind()
	{
		// unbind the array and index buffers...
		GL20.gl.glBindBuffer(34962, 0);
		GL20.gl.glBindBuffer(34963, 0);
	}
	
	
}
