/*
 * Caches compiled shader ids by resource name and linked RenderContext programs by program name.
 * createShader builds a program from two raw shader resources and falls back to the built-in
 * default program when loading or compiling fails. getShader(String) looks a program up through a
 * one-entry cache of the last name, and an unknown name is mapped to the default. unloadAll
 * releases every program and shader, then compiles the defaults again. Every path that reaches GL
 * needs a current GL context on the calling thread.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;

public final class ShaderManager
{

	private String lastProgramName = null;
	private RenderContext lastProgram = null;
	/**
	 * Maps a program name to its RenderContext. Names that failed lookup or creation end up
	 * pointing at the "def" entry.
	 */
	private HashMap programs = new HashMap();
	/**
	 * Maps a resource name to its GL shader id. The key is the name alone, so two programs naming
	 * the same file share one compiled shader.
	 */
	private HashMap shaders = new HashMap();
	private boolean defaultsLoaded = false;

	private int getShader(int type, String name)
	{

		Integer shaderId = (Integer) shaders.get(name);
		if (shaderId == null)
		{
			String shaderSrc = loadShaderSource(name);
			if (shaderSrc != null)
			{
				shaderId = compileShader(type, shaderSrc);
				// Only a successful compile gets here, because compileShader throws first on
				// failure, so the cache never holds a failed id.
				shaders.put(name, shaderId);
			}
		}
		// Reaching here uncached with null source would throw; createShader catches that and
		// falls back to the defaults.
		return shaderId.intValue();
	}

	private int compileShader(int type, String shaderSrc)
	{
		// Create the shader
		int shader = GL20.gl.glCreateShader(type);

		if (shader == 0)
			throw new RuntimeException("creating the shader didn't work");

		// Load the shader source
		GL20.gl.glShaderSource(shader, shaderSrc);

		// Compile the shader
		GL20.gl.glCompileShader(shader);

		// if compilation failed, throw an exception
		ByteBuffer tempbytebuffer = ByteBuffer.allocateDirect(4);
		// Native byte order lets the int written by GL be read back correctly through the
		// IntBuffer.
		tempbytebuffer.order(ByteOrder.nativeOrder());
		IntBuffer temp = tempbytebuffer.asIntBuffer();
		GL20.gl.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, temp);
		// A failed shader is deleted before throwing so its id isn't kept, and the exception
		// reaches createShader's fallback.
		if (temp.get(0) == GLES20.GL_FALSE)
		{
			DebugLog.error("shader info: " + GL20.gl.glGetShaderInfoLog(shader));
			GL20.gl.glDeleteShader(shader);
			throw new RuntimeException("compiling the shader didn't work");
		}

		return shader;
	}

	private String loadShaderSource(String name)
	{
		// The name is resolved as a raw resource, and an unknown name makes Resources throw
		// NotFoundException.
		InputStream reader = AppResources.openRawResourceByName(name);
		BufferedReader in = new BufferedReader(new InputStreamReader(reader), 4096);

		String line, result = "";
		try
		{
			while ((line = in.readLine()) != null)
			{
				// readLine strips line endings, so a newline is added back to keep GLSL lines such
				// as #version directives and // comments separate.
				result += line + '\n';
			}
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Compiles the built-in fallback program and caches its shaders as def_vs and def_ps, which
	 * createShader's fallback relies on.
	 */
	private void loadDefaults()
	{
		if (!defaultsLoaded)
		{
			String vs = "" + "attribute vec4 a_position;  \n" + "attribute vec2 a_texcoord_0;  \n" + "varying vec2 v_texcoord_0;  \n" + "uniform mat4 u_mtx_modelviewproj;  \n" + "void main()  \n" + "{  \n" + "\tgl_Position = u_mtx_modelviewproj * a_position;  \n" + "\tv_texcoord_0 = a_texcoord_0;  \n" + "}  \n";
			String ps = "" + "precision mediump float;  \n" + "varying vec2 v_texcoord_0;  \n" + "uniform sampler2D s_diffuse;  \n" + "void main()  \n" + "{  \n" + "\tgl_FragColor = vec4( v_texcoord_0.x, 1.0, v_texcoord_0.y, 1.0 );  \n" + "}  \n";

			int vsId = compileShader(GLES20.GL_VERTEX_SHADER, vs);
			int psId = compileShader(GLES20.GL_FRAGMENT_SHADER, ps);

			shaders.put("def_vs", vsId);
			shaders.put("def_ps", psId);

			RenderContext program = new RenderContext(vsId, psId);
			programs.put("def", program);

			defaultsLoaded = true;
		}
	}

	public RenderContext getShader(String name)
	{
		// Compared by reference, so the fast path hits only for the same String instance as the
		// last call. An equal but distinct string goes through the map lookup, which compares with
		// equals.
		if (name == lastProgramName)
		{
			return lastProgram;
		}
		try
		{
			final RenderContext program = (RenderContext) programs.get(name);
			if (program != null)
			{
				lastProgram = program;
				lastProgramName = name;
				return lastProgram;
			}
			else
			{
				// Sends a missing name into the same catch that installs the default program.
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			DebugLog.error("ERROR: couldn't find ShaderProgram: " + name);
			final RenderContext def = (RenderContext) programs.get("def");
			// Stores the default under the requested name, so later lookups find it in the map.
			// The one-entry cache isn't updated.
			programs.put(name, def);
			return def;
		}
	}

	public RenderContext createShader(String name, String vsName, String psName)
	{
		RenderContext program;

		// An existing name returns the cached program, even if vsName and psName differ from the
		// ones first used.
		if (programs.containsKey(name))
		{
			DebugLog.info("ShaderManager: Already have a program with name: " + name);
			program = (RenderContext) programs.get(name);
		}
		else
		{
			// The defaults must exist before the try, because the catch below needs def_vs and
			// def_ps already cached.
			if( !defaultsLoaded )
				loadDefaults();
			try
			{
				DebugLog.info("ShaderManager reading " + vsName + ", " + psName);
				int vsId = getShader(GLES20.GL_VERTEX_SHADER, vsName);
				int psId = getShader(GLES20.GL_FRAGMENT_SHADER, psName);
				program = new RenderContext( vsId, psId );
				programs.put( name, program );
			}
			catch (Exception e)
			{
				DebugLog.error("CreateProgram: Error creating new ShaderProgram " + name + "!");
				e.printStackTrace();
				DebugLog.info("CreateProgram: Creating from default!");

				// These names are already cached by loadDefaults, so this path compiles nothing
				// and reads no resources.
				int vsId = getShader(GLES20.GL_VERTEX_SHADER, "def_vs");
				int psId = getShader(GLES20.GL_FRAGMENT_SHADER, "def_ps");
				program = new RenderContext( vsId, psId );
				programs.put( name, program );
			}
		}

		return program;
	}
	
	public void unloadAll()
	{
		DebugLog.info("ShaderManager unloading all shaders");
		for (Iterator i = programs.values().iterator(); i.hasNext(); )
		{
			final RenderContext program = (RenderContext) i.next();
			program.release();
		}
		// Cleared before the loadDefaults call below, which would otherwise skip recompiling.
		defaultsLoaded = false;
		programs.clear();
		for( Iterator i = shaders.values().iterator(); i.hasNext(); )
		{
			int id = ((Integer)i.next()).intValue();
			GL20.gl.glDeleteShader( id );
		}
		shaders.clear();
		// Without this, getShader could return a program that has just been released.
		lastProgramName = null;
		lastProgram = null;
		// Recompiles the defaults at once so that createShader's fallback still works after the
		// unload.
		loadDefaults();
	}
	
	public void reset()
	{
		// Clears only the one-entry cache. Programs and shaders stay loaded.
		lastProgramName = null;
		lastProgram = null;
	}
}
