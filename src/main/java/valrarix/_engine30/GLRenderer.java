package valrarix._engine30;

import android.content.Context;

/**
 * <p>
 * <strong>GLRenderer</strong> is the base for all renderer implementations;
 * each requires a <strong>Context</strong> for initialization.
 * </p>
 * <p>
 * Subclasses must implement {@link #onDrawFrame()} and may override any of
 * the other callbacks.
 * </p>
 */
public abstract class GLRenderer {
	final protected Context context;
    final protected RenderState renderState;

    /**
     * This runs during field initialization, before the subclass constructor body. An override
     * must not rely on subclass fields.
     */
    private final RendererSettings settings = createSettings();
	
	private int width;
	private int height;

	private boolean running = true;
	
    public GLRenderer( Context context ) {
		this.context = context;
        this.renderState = new RenderState( this );
	}
	
	//--- Public API methods
	public float getDesignWidth() {
		return DESIGN_WIDTH;
	}

	public void onUpdate( float step ) {}

	public void onTouch( float xCoord, float yCoord) {}
	
	public void onTouchDown( float xCoord, float yCoord , int index) {}
	
	public void onSensorChanged( Vector3 accel, Vector3 book ) {}
	
	public void onOffsetChanged( float x, float y ) {}
	
	/**
	 * The viewport is updated only when both width and height change. A change in just one of them
	 * is ignored.
	 */
	public final void resize( int newWidth, int newHeight ) {
		if( newWidth != width && newHeight != height ) {
    		Utility.log( "BaseRenderer.onSurfaceChanged( " + newWidth + ", " + newHeight + " )" );
	        width = newWidth;
	        height = newHeight;

	        GL20.gl.glViewport( 0, 0, width, height );

	        onResize();
    	}
	}
	
	protected void onResize() {}
	
	public void releaseResources() {
	    renderState.spriteBatch.release();
	    renderState.shapeBatch.release();
	    renderState.textureBatch.release();
	}

	public abstract void onDrawFrame();
	
	public void onPause() {}

    public void onResume() {}
    
    public void onFrameBegin() {}

	//--- Protected API methods
    
    /**
     * <p>
     * Resets the render state and viewport, then calls {@link #onFrameBegin()}.
     * </p>
     */
    public final void beginFrame(){
        renderState.reset();
        GL20.gl.glViewport( 0, 0, this.width, this.height );

        onFrameBegin();
    }

    public final RendererSettings getSettings() {
        return settings;
    }

    protected final int getWidth() { return width; }
    protected final int getHeight() { return height; }
	/**
	 * This divides by zero until the first resize sets the height.
	 */
	protected final float getAspectRatio() { return width / ( float )height; }
	
	public boolean isRunning() {
		return running;
	}
	
	protected RendererSettings createSettings() {
        return new RendererSettings();
    }

    public void setRunning( boolean value ) {
        running = value;
    }
    
    //--- Constants setup
	
	/**
	 * <p>
	 * The normal target width to be used, measured in world units.
	 * </p>
	 */
	private final static float DESIGN_WIDTH = 1080.0f;
}
