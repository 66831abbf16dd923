/*
 * Caches GL textures by name and loads missing ones from .ktx files. A load creates the GL
 * texture, binds it and sets its filtering and wrapping, then lets KtxLoader upload the image
 * into the bound texture. KtxLoader returns id 0, so the cached Texture carries the id made here.
 * A texture that fails to load is deleted again and not cached, so the next use tries once more.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Set;

public class TextureManager
{
	private HashMap textures = new HashMap();
	
	public synchronized Texture loadTextureWithFlags( String name, boolean useAllLevels, boolean clamp )
	{
		Texture texture = (Texture)textures.get( name );
		
		if( texture == null )
		{
			IntBuffer ids = Utility.newIntBuffer( 1 );
			GL20.gl.glGenTextures( 1, ids );
			int id = ids.get( 0 );
			
			GL20.gl.glBindTexture( GLES20.GL_TEXTURE_2D, id );
			
			// Mipmapped filtering only when every level gets uploaded.
			GL20.gl.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
					useAllLevels ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR );
			GL20.gl.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			
			final int wrap = clamp ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
			GL20.gl.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap );
			GL20.gl.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap );
			
			DebugLog.log( "TextureManager reading " + name );
			
			Texture loaded = new KtxLoader().loadTexture( name, useAllLevels );
			
			if( loaded == null )
			{
				DebugLog.error( "TextureManager: ERROR loading " + name );
				GL20.gl.glDeleteTextures( 1, ids );
			}
			else
			{
				texture = new Texture( id,
						GLES20.GL_TEXTURE_2D,
						loaded.width,
						loaded.height,
						loaded.paddedWidth,
						loaded.paddedHeight,
						loaded.mipmapped );
				
				textures.put( name, texture );
			}
		}
		
		return texture;
	}
	
	public Texture loadTexture( String name )
	{
		return loadTextureWithFlags( name, false, false );
	}
	
	public Texture getTexture( String name )
	{
		return loadTexture( name );
	}
	
	public boolean isLoaded( String name )
	{
		return textures.containsKey( name );
	}
	
	/** Binds the named texture to GL_TEXTURE_2D, loading it first if it is not cached. */
	public void bindTexture( String name )
	{
		Texture texture = loadTexture( name );
		
		if( texture != null )
			GL20.gl.glBindTexture( GLES20.GL_TEXTURE_2D, texture.id );
	}
	
	public synchronized void unloadTexture( String name )
	{
		Texture texture = (Texture)textures.remove( name );
		
		if( texture != null )
			deleteTexture( texture );
	}
	
	public synchronized void unloadAll()
	{
		DebugLog.log( "TextureManager unloading all textures" );
		
		for( String key : (Set<String>) textures.keySet() )
			deleteTexture( (Texture)textures.get( key ) );
		
		textures.clear();
	}
	
	/** Nothing is kept per frame, so there is nothing to reset. */
	public void reset()
	{
	}
	
	private void deleteTexture( Texture texture )
	{
		IntBuffer ids = Utility.newIntBuffer( 1 );
		ids.put( 0, texture.id );
		GL20.gl.glDeleteTextures( 1, ids );
	}
}
