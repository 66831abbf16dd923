package valrarix._engine30;

import android.os.Build;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The OpenGL ES 2.0 interface layer. Before Gingerbread the JNI bindings are
 * used, otherwise AndroidGL20. The static member <i>gl</i> holds the
 * active bindings.
 */
public abstract class GL20 {

	/**
	 * The bindings through which low-level OpenGL calls are made.
	 */
	public static GL20 gl;

	static {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			gl = new GL20JNI();
		} else {
			gl = new AndroidGL20();
		}
	}

	
	/**
	 * Reads the device's compressed texture formats, maximum texture size and
	 * extension string.
	 */
	public final void initialize() {
		IntBuffer countBuffer = Utility.newIntBuffer(1);
		glGetIntegerv(34466, countBuffer); // GL_NUM_COMPRESSED_TEXTURE_FORMATS
		IntBuffer formatBuffer = Utility.newIntBuffer(countBuffer.get(0));
		glGetIntegerv(34467, formatBuffer); // GL_COMPRESSED_TEXTURE_FORMATS
		compressedFormats = new int[countBuffer.get(0)];
		formatBuffer.get(compressedFormats);

		IntBuffer sizeBuffer = Utility.newIntBuffer(1);
		glGetIntegerv(3379, sizeBuffer); // GL_MAX_TEXTURE_SIZE
		maxTextureSize = sizeBuffer.get(0);
		maxTextureLevels = Utility.mipLevels(maxTextureSize);
		
		extensions = new String(glGetString(7939)); // GL_EXTENSIONS
		halfFloatSupported = extensions.contains("GL_OES_vertex_half_float");
		
		initialized = true;
	}
	
	
	/**
	 * Returns true if the passed-in texture format is supported on the current
	 * OpenGL graphics chipset.
	 * 
	 * @param format
	 *            The Enum representing the texture's unique format type.
	 * @return True if the passed-in format is supported, or false if it is not.
	 */
	public static boolean supportsFormat(int format) {
		boolean result;

		ensureInitialized();

		switch (format) {
		case 6406: // GL_ALPHA
		case 6407: // GL_RGB
		case 6408: // GL_RGBA
		case 6409: // GL_LUMINANCE
		case 6410: // GL_LUMINANCE_ALPHA
			result = true;
			break;

		default:
			result = false;
			for (int i = 0; i < compressedFormats.length; ++i) {
				if (format == compressedFormats[i]) {
					result = true;
					break;
				}
			}
			break;
		}

		return result;
	}

	/**
	 * Returns the device's maximum texture image size.
	 * 
	 * @return The device's maximum texture image dimension.
	 */
	public static int getMaxTextureSize() {
		ensureInitialized();
		return maxTextureSize;
	}

	/**
	 * Returns the number of texture levels derived from the maximum texture
	 * size.
	 * 
	 * @return The device's maximum texture depth.
	 */
	public static int getMaxTextureLevels() {
		ensureInitialized();
		return maxTextureLevels;
	}
	
	public final boolean supportsHalfFloat() {
		ensureInitialized();
		return halfFloatSupported;
	}
	
	public void reset() {
	}
	
	private static void ensureInitialized() {
		// Initialization is not enforced.
	}
	
	
	private static boolean initialized;
	private static String extensions = "";
	private static int[] compressedFormats = new int[0];
	private static int maxTextureSize = 64;
	private static int maxTextureLevels = Utility.mipLevels(maxTextureSize);
	private static boolean halfFloatSupported = false;
	

	// ----- Required OpenGL methods ------
	
	
	public abstract void glActiveTexture(int texture);

	public abstract void glAttachShader(int program, int shader);

	public abstract void glBindBuffer(int target, int buffer);

	public abstract void glBindFramebuffer(int target, int framebuffer);

	public abstract void glBindRenderbuffer(int target, int renderbuffer);

	public abstract void glBindTexture(int target, int texture);

	public abstract void glBlendFunc(int sfactor, int dfactor);

	public abstract void glBufferData(int target, int size, Buffer data, int usage);
	
	public abstract int glCheckFramebufferStatus(int target);

	public abstract void glClear(int mask);

	public abstract void glClearColor(float red, float green, float blue, float alpha);

	public abstract void glCompileShader(int shader);

	public abstract void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data);

	public abstract int glCreateProgram();

	public abstract int glCreateShader(int type);

	public abstract void glDeleteBuffers(int n, IntBuffer buffers);

	public abstract void glDeleteProgram(int program);

	public abstract void glDeleteShader(int shader);

	public abstract void glDeleteTextures(int n, IntBuffer textures);

	public abstract void glDepthMask(boolean flag);

	public abstract void glDetachShader(int program, int shader);

	public abstract void glDisable(int cap);

	public abstract void glDisableVertexAttribArray(int index);

	public abstract void glDrawElements(int mode, int count, int type, int indices);

	public abstract void glEnable(int cap);

	public abstract void glEnableVertexAttribArray(int index);

	public abstract void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer);

	public abstract void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level);

	public abstract void glGenBuffers(int n, IntBuffer buffers);

	public abstract void glGenFramebuffers(int n, IntBuffer framebuffers);

	public abstract void glGenRenderbuffers(int n, IntBuffer renderbuffers);

	public abstract void glGenTextures(int n, IntBuffer textures);

	public abstract int glGetAttribLocation(int program, String name);

	public abstract int glGetError();

	public abstract void glGetIntegerv(int pname, IntBuffer params);

	public abstract String glGetProgramInfoLog(int program);

	public abstract void glGetProgramiv(int program, int pname, IntBuffer params);

	public abstract String glGetShaderInfoLog(int shader);

	public abstract void glGetShaderiv(int shader, int pname, IntBuffer params);

	public abstract String glGetString(int name);

	public abstract int glGetUniformLocation(int program, String name);

	public abstract void glLinkProgram(int program);

	public abstract void glRenderbufferStorage(int target, int internalformat, int width, int height);

	public abstract void glShaderSource(int shader, String source);

	public abstract void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels);

	public abstract void glTexParameterf(int target, int pname, float param);

	public abstract void glTexParameteri(int target, int pname, int param);

	public abstract void glUniform1f(int location, float x);

	public abstract void glUniform1i(int location, int x);

	public abstract void glUniform3f(int location, float x, float y, float z);

	public abstract void glUniform4f(int location, float x, float y, float z, float w);

	public abstract void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value);

	public abstract void glUseProgram(int program);

	public abstract void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int offset);

	public abstract void glViewport(int x, int y, int width, int height);

	/*
	 * Stand-in for the pre-API-9 JNI binding of OpenGL ES 2.0, which GL20 picks before Gingerbread.
	 * It makes the same calls, through Android's GLES20, as AndroidGL20 does.
	 */
	static class GL20JNI extends AndroidGL20
	{
	}

}
