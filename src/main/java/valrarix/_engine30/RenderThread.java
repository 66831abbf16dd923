package valrarix._engine30;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Owns one EGL context on its own thread and drives the render loop; pausing, surface swaps and
 * finishing are signalled from other threads through pauseLock and surfaceLock.
 */
public final class RenderThread extends Thread
{
    // ================================================================================
    // Constants
    // ================================================================================
    private final static EGL10 egl; // Static Constructor below
    private final static EGLDisplay display; // Static Constructor below
    /**
     * Requests an OpenGL ES 2 context; the list must end with EGL_NONE.
     */
    private final static int[] contextAttributes = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };

    // ================================================================================

    // ================================================================================
    // Fields
    // ================================================================================
    private final GLRenderer renderer;
    private boolean paused = true;
    private boolean finishing = false;
    private EGLConfig config;
    private final Object pauseLock = new Object();
    private final Object surfaceLock = new Object();
    private SurfaceState surface;
    private EGLContext context = EGL10.EGL_NO_CONTEXT;
    private EGLContext boundContext = EGL10.EGL_NO_CONTEXT;
    private EGLContext lastNotifiedContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface boundSurface = EGL10.EGL_NO_SURFACE;
    // ================================================================================

    static
    {
        // EGL and the default display are fetched once per process, so every RenderThread shares
        // the same display; run() terminates it on exit.
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    }

    public RenderThread(GLRenderer renderer)
    {
        super( RenderThread.class.getName() );
        this.renderer = renderer;
    }

    /**
     * Creates a context only when none exists, so after a lost context (set back to EGL_NO_CONTEXT
     * in run) the next loop pass builds a fresh one. On failure the field stays EGL_NO_CONTEXT and
     * creation is retried next pass.
     */
    private void updateContext()
    {
        // if we don't have a context and we aren't finishing
        if (EGL10.EGL_NO_CONTEXT == context && !finishing)
        {
            // then create one
            EGLContext createdContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
            int error = egl.eglGetError();

            if (EGL10.EGL_NO_CONTEXT != createdContext && null != createdContext && EGL10.EGL_SUCCESS == error)
            {
                Utility.log("RendererThread.updateContext() - created context");
                context = createdContext;
            }
        }
    }

    /**
     * A window surface is made only once the holder has a positive width and height; a zero-sized
     * surface is skipped until a later pass sees real dimensions.
     */
    private void updateSurface()
    {
        // if we don't have a EGL surface, we have a non-null holder, and our width and height are greater than zero and we aren't finishing
        if (null != surface && null != surface.getHolder() && surface.getWidth() > 0 && surface.getHeight() > 0 && EGL10.EGL_NO_SURFACE == surface.getEglSurface() && !finishing)
        {
            // then create an EGL surface
            EGLSurface createdSurface = egl.eglCreateWindowSurface(display, config, surface.getHolder(), null);
            int error = egl.eglGetError();

            if (EGL10.EGL_NO_SURFACE != createdSurface && null != createdSurface && EGL10.EGL_SUCCESS == error)
            {
                Utility.log("RendererThread.updateSurface() - created surface");
                surface.setEglSurface(createdSurface);
            }
        }
    }

    /**
     * Context and surface are bound together or not at all: if either is missing, both are
     * unbound, so rendering never runs with half a binding.
     */
    private void updateBinding()
    {
        // figure out what we need to bind, if we can
        EGLSurface surfaceToBind = (null != surface ? surface.getEglSurface() : EGL10.EGL_NO_SURFACE);
        boolean bindableState = (EGL10.EGL_NO_CONTEXT != context && EGL10.EGL_NO_SURFACE != surfaceToBind);
        EGLContext contextToBind = (bindableState ? context : EGL10.EGL_NO_CONTEXT);
        surfaceToBind = bindableState ? surfaceToBind : EGL10.EGL_NO_SURFACE;

        // if our desired configuration is different than our current configuration
        boolean contextChange = (contextToBind != boundContext);
        boolean surfaceChange = (surfaceToBind != boundSurface);
        // eglMakeCurrent is called only on change, avoiding a rebind every frame.
        if (contextChange || surfaceChange)
        {
            // and binding ourselves to the desired configuration succeeds
            if (egl.eglMakeCurrent(display, surfaceToBind, surfaceToBind, contextToBind))
            {
                Utility.log("RendererThread.updateBinding() - bound " + (surfaceToBind == EGL10.EGL_NO_SURFACE ? "EGL_NO_SURFACE" : "a context and surface"));
                boundContext = contextToBind;
                boundSurface = surfaceToBind;

                // if we've successfully bound a context that is new
                if (EGL10.EGL_NO_CONTEXT != boundContext && boundContext != lastNotifiedContext)
                {
                    renderer.resize(surface.getWidth(), surface.getHeight());
                    Utility.log("RendererThread - onContextChanged() called");
                    renderer.onContextChanged();
                    Utility.log("RendererThread - onContextChanged() finished");
                    lastNotifiedContext = boundContext;
                }
            }
        }
    }

    public void onPause()
    {
        Utility.log("RendererThread.onPause()");

        // pause our thread
        synchronized (pauseLock)
        {
            paused = true;
        }
    }

    /**
     * Called on the UI side. For the current surface the render thread is paused and surfaceLock
     * taken first, so the loop cannot be using the EGL surface while it is destroyed.
     */
    public void onSurfaceDestroyed(SurfaceState surface)
    {
        Utility.log(String.format("RendererThread.onSurfaceDestroyed( %s )", ((surface == this.surface) ? "current" : "not current")));

        // if we're destroying the current holder
        if (surface == this.surface)
        {
            // Read before onPause sets paused, so a running thread is resumed afterwards and a
            // paused one stays paused.
            boolean mustResume = !paused;

            // pause ourselves
            onPause();

            synchronized (surfaceLock)
            {
                // stop referencing this surface now that its no longer usable
                this.surface = null;

                // release the surface
                egl.eglDestroySurface(display, surface.getEglSurface());
            }

            // unpause ourselves if needed
            if (mustResume)
            {
                onResume();
            } // end if
        } // end if
        else
        {
            // release the surface without messing with our thread
            egl.eglDestroySurface(display, surface.getEglSurface());
        }

        // reset the surface to prepare for future usage
        surface.reset();
    }

    public void onResume()
    {
        Utility.log("RendererThread.onResume()");

        // unpause our thread
        synchronized (pauseLock)
        {
            paused = false;

            // notify anyone who is waiting
            pauseLock.notifyAll();
        }
    }

    /**
     * Same pause, swap under surfaceLock, resume pattern as onSurfaceDestroyed, so the loop never
     * sees a half-switched surface.
     */
    public void setSurface(SurfaceState surface)
    {
        boolean mustResume = !paused;

        // pause ourselves
        onPause();

        synchronized (surfaceLock)
        {
            // set our surface
            this.surface = surface;
        }

        // unpause ourselves if needed
        if (mustResume)
        {
            onResume();
        } // end if
    }

    /**
     * Wakes the thread if paused so it can see finishing, then blocks until run() returns; an
     * interrupt while joining ends the wait early.
     */
    public void finish()
    {
        Utility.log("RendererThread.finish() - begin");

        finishing = true;

        onResume();

        try
        {
            join();
        }
        catch (InterruptedException e)
        {
        }

        Utility.log("RendererThread.finish() - end");
    }

    @Override
    public void run()
    {
        if( egl == null )
            throw new RuntimeException( "Invalid EGL handle" );

        if( display == null || display == EGL10.EGL_NO_DISPLAY )
            throw new RuntimeException( "Invalid EGL display" );

        // version receives major and minor EGL version; it is not used afterwards.
        int[] version = new int[2];
        egl.eglInitialize( display, version );
        config = renderer.getConfigChooser().chooseConfig(egl, display);

        long lastRenderFrameStartTime = 0;

        // finishing is read once a pass, just before releaseResources; the pass that sees it set
        // releases the resources and is the final one, before the context is destroyed below.
        boolean finalPass = false;
        while (!finalPass)
        {
            int framesToRender = 0;

            // PAUSING :: if we should be paused
            synchronized (pauseLock)
            {
                // wait() sits in a loop because wakeups can be spurious; renderer.onPause runs
                // again on each wakeup that is still paused.
                while (paused)
                {
                    renderer.onPause();

                    try
                    {
                        Utility.log("RendererThread - Pausing");
                        pauseLock.wait();
                    }
                    catch (InterruptedException ex)
                    {
                    }

                    // if we're no longer paused after waking up
                    if (!paused)
                    {
                        Utility.log("RendererThread - Resuming");
                        renderer.onResume();

                        // we should render at least 1 frame
                        framesToRender++;
                    }
                }
            }

            // SURFACE / CONTEXT LOGIC :: make sure we have a surface and a context
            synchronized (surfaceLock)
            {
                updateContext();
                updateSurface();

                // if we're finished and we have a context
                finalPass = finishing;
                if (finalPass && EGL10.EGL_NO_CONTEXT != boundContext)
                {
                    // notify anyone who is listening that our context is about to be destroyed
                    renderer.releaseResources();
                }

                updateBinding();

                // RENDER LOGIC :: render a frame, but only if 1) we have a current surface, 2) we're not finishing work
                if 
                (
                    EGL10.EGL_NO_SURFACE != boundSurface && 
                    !(
                        finishing || 
                        surface == null 
                    )
                )
                {
                    // determine what the minimum target nanoseconds is that we want between frames
                    long minNanosPerFrame = (long)( 1.0f / renderer.getFrameRate() * 1000000000.0 );

                    // render a frame if sufficient time passed
                    if ((System.nanoTime() - lastRenderFrameStartTime) >= minNanosPerFrame)
                    {
                        framesToRender++;
                    } // end if

                    while (framesToRender > 0)
                    {
                        // figure out when this frame started
                        lastRenderFrameStartTime = System.nanoTime();

                        // SIZE LOGIC :: if the sizes have changed, trigger a resize event
                        int surfaceWidth = surface.getWidth();
                        int surfaceHeight = surface.getHeight();

                        // Resize is checked each frame because the holder can change size without
                        // a new EGL surface.
                        if ( !(renderer.getWidth() == surfaceWidth && renderer.getHeight() == surfaceHeight ) )
                        {
                            // resize
                            renderer.resize(surfaceWidth, surfaceHeight);
                        }

                        // call the method that is supposed to render our frame
                        renderer.renderFrame();

                        // present
                        if (!egl.eglSwapBuffers(display, boundSurface))
                        {
                            int error = egl.eglGetError();

                            // if we've lost all of our GL resources
                            if (EGL11.EGL_CONTEXT_LOST == error)
                            {
                                // lets wipe and restart everything next loop trip
                                egl.eglDestroyContext(display, context);
                                context = EGL10.EGL_NO_CONTEXT;
                                boundContext = EGL10.EGL_NO_CONTEXT;
                            }
                        }

                        framesToRender--;

                        // if we need to wait out a frame, then sleep
                        if (0 == framesToRender)
                        {
                            long nanosUntilWakeup = minNanosPerFrame - (System.nanoTime() - lastRenderFrameStartTime);
                            // Subtracting 0.5 rounds down and errs toward waking early; e.g. 16.7
                            // ms left gives a 16 ms sleep.
                            int millisUntilWakeup = (int)((nanosUntilWakeup * 0.000001) - 0.5);

                            if (millisUntilWakeup > 0)
                            {
                                try
                                {
                                    sleep(millisUntilWakeup);
                                }
                                catch (InterruptedException e)
                                {
                                }
                            } // end if
                        } // end if
                    } // end while
                } // end if
            }
        } // end while

        // unbind the context and surface, so that the context destroyed below and a surface
        // already destroyed are released now
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

        // if we still have a context that wasn't de-allocated by a lost context
        if (EGL10.EGL_NO_CONTEXT != context)
        {
            egl.eglDestroyContext(display, context);
            context = EGL10.EGL_NO_CONTEXT;
        }

        // cleanup our egl display
        egl.eglTerminate(display);
    }
}
