/*
 * Allocates the storage behind one framebuffer attachment, a 2D texture or a renderbuffer sized to
 * the owning FrameBuffer. The GL id is wrapped in a Texture whose target records which kind it is.
 * The owner's width and height must already be set when this is constructed. Textures are created
 * with clamped edges and a filter chosen by pixel type. setSampling rebinds the texture to change
 * those settings and then unbinds it.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.IntBuffer;

////////////////////////////////////////////////////

class FrameBufferAttachment
{
    public final Texture texture;
    
    /**
     * pixelType and format are the values passed to glTexImage2D; for renderbuffers, format is the
     * storage format.
     */
    public final int pixelType,
    				 format;
    
    final FrameBuffer owner;
    
    
    public FrameBufferAttachment(
    		final FrameBuffer owner, 
    		final int target, 
    		final int format)
    {
    	this.owner = owner;
    
        // half-float render targets (36193 = GL_HALF_FLOAT_OES) use that pixel type
        // with an RGBA format. Otherwise the pixel type is unsigned bytes and the
        // format is used as given.

        if (36193 == format)
        {
            pixelType = 36193;
            this.format = GLES20.GL_RGBA;
        }
        else 
        {
            pixelType = GLES20.GL_UNSIGNED_BYTE;
            this.format = format;
        }

        // create the texture object
        
        int id = 
        	(GLES20.GL_TEXTURE_2D == target) ? createTexture() : 
        	(GLES20.GL_RENDERBUFFER == target) ? createRenderbuffer() : 
        	0;
        	
        // An unrecognised target leaves id 0, so isTexture and isRenderbuffer are both false and
        // FrameBuffer attaches nothing.
        texture = new Texture(
        		id, 
        		target, 
        		owner.width, 
        		owner.height,
        		owner.width,
        		owner.height,
        		false);
    }

    
    private int createTexture()
    {
        IntBuffer temp = Utility.newIntBuffer(1);

        GL20.gl.glGenTextures(1, temp);
        int id = temp.get(0);

        // Binding makes the following calls configure this texture.
        GL20.gl.glBindTexture(GLES20.GL_TEXTURE_2D, id);

        // Null data allocates storage without uploading. The internal format equals the format, as
        // OpenGL ES 2.0 requires.
        GL20.gl.glTexImage2D(
        		GLES20.GL_TEXTURE_2D, 0, 
        		format, 
        		owner.width, 
        		owner.height, 
        		0, 
        		format, 
        		pixelType, null);

        // Clamping, together with the non-mipmap filters below, keeps non-power-of-two sizes
        // usable in OpenGL ES 2.0.
        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, 
        		GLES20.GL_CLAMP_TO_EDGE);
        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, 
        		GLES20.GL_CLAMP_TO_EDGE);
        
        // Half-float textures use nearest filtering, because linear filtering on them is an
        // optional extension in OpenGL ES 2.0.
        final int filter = (36193 == pixelType) ? 
        		GLES20.GL_NEAREST : 
        		GLES20.GL_LINEAR;
        		
        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, 
        		GLES20.GL_TEXTURE_MIN_FILTER, 
        		filter);
        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, 
        		filter);
        
        // Unbinding leaves texture unit state as it was before the call.
        GL20.gl.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return id;
    }

    
    private int createRenderbuffer()
    {
    	IntBuffer temp = Utility.newIntBuffer(1);

        GL20.gl.glGenRenderbuffers(1, temp);
        int id = temp.get(0);

        GL20.gl.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, id);

        // Storage is allocated at the owner's size using format, such as a depth or stencil
        // format.
        GL20.gl.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, 
        		format, owner.width, owner.height);

        GL20.gl.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        return id;
    }

    
    /**
     * Binds the id as a 2D texture, so callers must check isTexture first, as
     * FrameBuffer.setSampling does.
     */
    public void setSampling(
    		final int filter, 
    		final int wrapMode)
    {
        GL20.gl.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id);

        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, 
        		GLES20.GL_TEXTURE_WRAP_S, wrapMode);
        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, 
        		GLES20.GL_TEXTURE_WRAP_T, wrapMode);
        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, 
        		GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GL20.gl.glTexParameteri(
        		GLES20.GL_TEXTURE_2D, 
        		GLES20.GL_TEXTURE_MAG_FILTER, filter);
        
        GL20.gl.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public boolean isTexture(){
        // The kind is read from the target recorded at construction, not queried from GL.
        return GLES20.GL_TEXTURE_2D == texture.target;
    }

    public boolean isRenderbuffer(){
        return GLES20.GL_RENDERBUFFER == texture.target; 
    }
}
