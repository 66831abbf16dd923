package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * GL20 implementation that forwards every call to Android's GLES20
 */
class AndroidGL20 extends GL20
{
   	public void glActiveTexture(int texture)
    {
		GLES20.glActiveTexture(texture);
	}
    
   	public void glAttachShader(int program, int shader)
    {
		GLES20.glAttachShader(program, shader);
	}
    
   	public void glBindBuffer(int target, int buffer)
    {
		GLES20.glBindBuffer(target, buffer);
	}
    
   	public void glBindFramebuffer(int target, int framebuffer)
    {
		GLES20.glBindFramebuffer(target, framebuffer);
	}
    
   	public void glBindRenderbuffer(int target, int renderbuffer)
    {
		GLES20.glBindRenderbuffer(target, renderbuffer);
	}
    
   	public void glBindTexture(int target, int texture)
    {
		GLES20.glBindTexture(target, texture);
	}
    
    public void glBlendFunc(int p1, int p2)
    {
    	GLES20.glBlendFunc(p1, p2);
    }
    
   	public void glBufferData(int target, int size, java.nio.Buffer data, int usage)
    {
		GLES20.glBufferData(target, size, data, usage);
	}
    
   	public int glCheckFramebufferStatus(int target)
    {
		return GLES20.glCheckFramebufferStatus(target);
	}
    
    public void glClear(int p1)
    {
    	GLES20.glClear(p1);
    }
    
    public void glClearColor(float p1, float p2, float p3, float p4)
    {
    	GLES20.glClearColor(p1, p2, p3, p4);
    }
    
   	public void glCompileShader(int shader)
    {
		GLES20.glCompileShader(shader);
	}
    
   	public void glCompressedTexImage2D(int p1, int p2, int p3, int p4, int p5, int p6, int p7, java.nio.Buffer p8)
    {
		GLES20.glCompressedTexImage2D(p1, p2, p3, p4, p5, p6, p7, p8);
	}
    
   	public int glCreateProgram()
    {
		return GLES20.glCreateProgram();
	}
    
   	public int glCreateShader(int type)
    {
		return GLES20.glCreateShader(type);
	}
    
   	public void glDeleteBuffers(int n, IntBuffer buffers)
    {
		GLES20.glDeleteBuffers(n, buffers);
	}
    
   	public void glDeleteProgram(int program)
    {
		GLES20.glDeleteProgram(program);
	}
    
   	public void glDeleteShader(int program)
    {
		GLES20.glDeleteShader(program);
	}
    
   	public void glDeleteTextures(int n, IntBuffer textures)
    {
		GLES20.glDeleteTextures(n, textures);
	}
    
    public void glDepthMask(boolean flag)
    {
    	GLES20.glDepthMask(flag);
    }
    
   	public void glDetachShader(int p1, int p2)
    {
		GLES20.glDetachShader(p1, p2);
	}
    
   	public void glDisable(int p1)
    {
		GLES20.glDisable(p1);
	}
    
   	public void glDisableVertexAttribArray(int p1)
    {
		GLES20.glDisableVertexAttribArray(p1);
	}
    
   	public void glDrawElements(int mode, int count, int type, int indices)
    {
		GLES20.glDrawElements(mode, count, type, indices);
	}
    
   	public void glEnable(int p1)
    {
		GLES20.glEnable(p1);
	}
    
   	public void glEnableVertexAttribArray(int p1)
    {
		GLES20.glEnableVertexAttribArray(p1);
	}
    
   	public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer)
    {
		GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
	}
    
   	public void glFramebufferTexture2D(int p1, int p2, int p3, int p4, int p5)
    {
		GLES20.glFramebufferTexture2D(p1, p2, p3, p4, p5);
	}
    
   	public void glGenBuffers(int p1, IntBuffer p2)
    {
		GLES20.glGenBuffers(p1, p2);
	}
    
   	public void glGenFramebuffers(int p1, IntBuffer p2)
    {
		GLES20.glGenFramebuffers(p1, p2);
	}
    
   	public void glGenRenderbuffers(int p1, IntBuffer p2)
    {
		GLES20.glGenRenderbuffers(p1, p2);
	}
    
   	public void glGenTextures(int n, IntBuffer textures)
    {
		GLES20.glGenTextures(n, textures);
	}
    
   	public int glGetAttribLocation(int p1, String p2)
    {
		return GLES20.glGetAttribLocation(p1, p2);
	}
    
   	public int glGetError()
    {
		return GLES20.glGetError();
	}
    
   	public void glGetIntegerv(int pname, IntBuffer params)
    {
		GLES20.glGetIntegerv(pname, params);
	}
    
   	public String glGetProgramInfoLog(int p1)
    {
		return GLES20.glGetProgramInfoLog(p1);
	}
    
   	public void glGetProgramiv(int p1, int p2, IntBuffer p3)
    {
		GLES20.glGetProgramiv(p1, p2, p3);
	}
    
   	public String glGetShaderInfoLog(int p1)
    {
		return GLES20.glGetShaderInfoLog(p1);
	}
    
   	public void glGetShaderiv(int p1, int p2, IntBuffer p3)
    {
		GLES20.glGetShaderiv(p1, p2, p3);
	}
    
   	public String glGetString(int p1)
    {
		return GLES20.glGetString(p1);
	}
    
   	public int glGetUniformLocation(int program, String name)
    {
		return GLES20.glGetUniformLocation(program, name);
	}
    
   	public void glLinkProgram(int program)
    {
		GLES20.glLinkProgram(program);
	}
    
   	public void glRenderbufferStorage(int target, int internalformat, int width, int height)
    {
		GLES20.glRenderbufferStorage(target, internalformat, width, height);
	}
    
   	public void glShaderSource(int shader, String string)
    {
		GLES20.glShaderSource(shader, string);
	}
    
   	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, java.nio.Buffer pixels)
    {
		GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}
    
   	public void glTexParameterf(int target, int pname, float param )
    {
		GLES20.glTexParameterf( target, pname, param );
	}
    
   	public void glTexParameteri(int target, int pname, int param )
    {
		GLES20.glTexParameteri( target, pname, param );
	}
    
   	public void glUniform1f(int location, float x)
    {
		GLES20.glUniform1f(location, x);
	}
    
   	public void glUniform1i(int location, int x)
    {
		GLES20.glUniform1i(location, x);
	}
    
   	public void glUniform3f(int location, float x, float y, float z)
    {
		GLES20.glUniform3f(location, x, y, z);
	}
    
   	public void glUniform4f(int location, float x, float y, float z, float w)
    {
		GLES20.glUniform4f(location, x, y, z, w);
	}
    
   	public void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value)
    {
		GLES20.glUniformMatrix4fv(location, count, transpose, value);
	}
    
   	public void glUseProgram(int program)
    {
		GLES20.glUseProgram(program);
	}
    
   	public void glVertexAttribPointer(int p1, int p2, int p3, boolean p4, int p5, int p6)
    {
		GLES20.glVertexAttribPointer(p1, p2, p3, p4, p5, p6);
	}
    
   	public void glViewport(int x, int y, int width, int height)
    {
		GLES20.glViewport(x, y, width, height);
	}
}
