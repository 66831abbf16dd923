/*
 * Holds one engine's drawing surface: the SurfaceHolder and size from surface callbacks, and the
 * EGL surface set through setEglSurface. The engine and the GL thread share the same instance.
 */
package valrarix._engine30;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public final class SurfaceState
{
	private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
	private SurfaceHolder holder;
	private int width;
	private int height;
	
	/**
	 * Clears the EGL surface and the size but keeps the holder.
	 */
	public void reset() {
		eglSurface = EGL10.EGL_NO_SURFACE;
		width = 0; 
		height = 0;
	}
	
	public void setSize(
			final int width, 
			final int height) {
		this.width = width;
		this.height = height;
	}
	
	public void setHolder(final SurfaceHolder value) {
		holder = value;
	}
	
	public void setEglSurface(final EGLSurface value) {
		eglSurface = value;
	}
	
	public EGLSurface getEglSurface() {
		return eglSurface;
	}
	
	public SurfaceHolder getHolder() {
		return holder;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
