/*
 * Creates a GL framebuffer object with optional color, depth and stencil attachments. Each
 * attachment allocates a texture or renderbuffer at the framebuffer's size. The public constructor
 * builds a color-only framebuffer. create binds the new framebuffer, attaches storage, checks
 * completeness and restores the default binding. Every call goes through GL20.gl and needs a
 * current GL context on the calling thread.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.IntBuffer;

////////////////////////////////////////////////////
/// A frame buffer is a set of attached textures.
////////////////////////////////////////////////////

public final class FrameBuffer
{
    /**
     * Package-visible because FrameBufferAttachment reads them to size its storage.
     */
    int width, height;

    private FrameBufferAttachment
        colorAttachment, 
        depthAttachment, 
        stencilAttachment;

    /**
     * Zero until create runs; create uses it to refuse a second call.
     */
    private int framebufferId;

    
    public FrameBuffer(
            int w, int h,
            int colorTarget, 
            int colorFormat)
    {
        // only a color attachment is created here
    	create(
	           w, h, 
	           colorTarget, 
	           colorFormat, 
	           0, 
	           0, 
	           0);
    }

    
    private void create(
        int   width, 
        int   height, 
        
        int   colorTarget, 
        int   colorFormat, 
        
        int   depthTarget, 
        int   depthFormat, 
        
        int   stencilFormat)
    {
        if (framebufferId > 0)
            throw new RuntimeException("Called FrameBuffer.create() after already created.");

        // Width and height must be set before any attachment is built, because attachments read
        // them from this owner.
        this.width = width;
        this.height = height;

        IntBuffer temp = Utility.newIntBuffer(1);
        GL20.gl.glGenFramebuffers(1, temp);
        this.framebufferId = temp.get(0);

        // Bound first so the attach calls below apply to this framebuffer.
        GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

        // A zero target or format skips the attachment; the public constructor passes zeros for
        // depth and stencil.
        if (colorTarget != 0 && colorFormat != 0) {
            colorAttachment = new FrameBufferAttachment(this, colorTarget, colorFormat);
            attach(GLES20.GL_COLOR_ATTACHMENT0, colorAttachment);
        }

        if (depthTarget != 0 && depthFormat != 0) {
            depthAttachment = new FrameBufferAttachment(this, depthTarget, depthFormat);
            attach(GLES20.GL_DEPTH_ATTACHMENT, depthAttachment);
        }

        if (stencilFormat != 0) {
            // Stencil storage is always a renderbuffer.
            stencilAttachment = new FrameBufferAttachment(this, GLES20.GL_RENDERBUFFER, stencilFormat);
            attach(GLES20.GL_STENCIL_ATTACHMENT, stencilAttachment);
        }

        int status = GL20.gl.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (GLES20.GL_FRAMEBUFFER_COMPLETE != status)
            throw new RuntimeException("FrameBuffer not complete: " + status);

        // Restores the default framebuffer so later drawing does not land here by accident.
        GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    
    private void attach(
    		int attachmentPoint, 
    		FrameBufferAttachment attachment)
    {
        // An attachment that is neither texture nor renderbuffer attaches nothing.
        if (attachment.isTexture())
            GL20.gl.glFramebufferTexture2D(
            		GLES20.GL_FRAMEBUFFER, 
            		attachmentPoint, 
            		GLES20.GL_TEXTURE_2D, 
            		attachment.texture.id, 0);
        
        else if (attachment.isRenderbuffer())
            GL20.gl.glFramebufferRenderbuffer(
            		GLES20.GL_FRAMEBUFFER, 
            		attachmentPoint, 
            		GLES20.GL_RENDERBUFFER,
                    attachment.texture.id);
    }

    
    public void bind()
    {
        GL20.gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }
    

    /**
     * Changes only the color texture's filter and wrap settings; the framebuffer keeps its size.
     */
    public void setSampling(
    	int filter, 
    	int wrapMode)
    {
    	if (colorAttachment == null) return;
        if (colorAttachment.isTexture())
        	colorAttachment.setSampling(filter, wrapMode);
    }
    

    public int getWidth(){ 
    	return width; 
    }
    

    public int getHeight(){ 
    	return height; 
    }
    

    public int getColorTextureId()
    {
        // Returns 0 when there is no color texture, including when color storage is a
        // renderbuffer.
        Texture texture = getColorTexture();
        return (texture != null) ? texture.id : 0;
    }
    

    public Texture getColorTexture()
    {
        return (colorAttachment != null && colorAttachment.isTexture()) ? 
        		colorAttachment.texture : null;
    }
}
