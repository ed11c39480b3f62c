package valrarix._engine30;

import android.opengl.EGL14;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The main rendering loop.  Doesn't know anything about the application, it's just a very thin management wrapper for BaseRenderer that
 * handles some EGL details.
 */
public final class RendererThread extends Thread {
	/**
	 * Read once at the start of run(), so changing it after the thread starts has no effect.
	 */
	public static boolean enumeratePbuffer = false;
	
	private static final EGL10 egl = (EGL10) EGLContext.getEGL();	
	private static final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
	/**
	 * Requests an OpenGL ES 2.0 client context. Both the enumeration context and the render
	 * context use it.
	 */
	private static final int[] contextAttribs = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
	
	private boolean paused = true;
	private boolean finished = false;
	private final Object pauseLock = new Object();
	private final Object renderLock = new Object();
	private final BaseRenderer renderer;
	private EGLConfig config;
	private EGLContext context = EGL10.EGL_NO_CONTEXT;
	private EGLContext boundContext = EGL10.EGL_NO_CONTEXT;
	/** Used to determine when the context needs to be reinitialized. */
	private EGLContext notifiedContext = EGL10.EGL_NO_CONTEXT;
	private EGLUtil.EGLSurfaceHolder currentHolder;
	/**
	 * surfaceCurrent() writes this from another thread without a lock. The render loop reads it
	 * each pass and also compares it with currentHolder mid-frame.
	 */
	private final AtomicReference<EGLUtil.EGLSurfaceHolder> pendingHolder = new AtomicReference<EGLUtil.EGLSurfaceHolder>();
	
	private EGLSurface boundSurface = EGL10.EGL_NO_SURFACE;
	
	public RendererThread(BaseRenderer renderer) {
		super(RendererThread.class.getName());
		this.renderer = renderer;
	}
	
	/**
	 * Tell the thread that the Activity has been paused.
	 */
	public final void pauseRendering() {
		Utility.logDebug("RendererThread.onPause()");
		synchronized(pauseLock) {
			paused = true;
		}
	}
	
	/**
	 * Tell the thread that the Activity is resuming.
	 */
	public final void resumeRendering() {
		Utility.logDebug("RendererThread.onResume()");
		synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
	}
	
	/**
	 * The specified surface is going away, so make sure it's not referenced anywhere in the 
	 * thread.
	 */
	public final void surfaceDestroyed(EGLUtil.EGLSurfaceHolder holder) {
		Utility.logDebug(String.format("RendererThread.onSurfaceDestroyed( %s, %s )", holder.toString(), 
				(holder == currentHolder) ? "current": "not current" ) );
		// Rendering is paused and the surface is destroyed under renderLock, so the loop cannot be
		// drawing to it at that moment. A frame pass holds renderLock, including its cool-down
		// sleep, so this can wait up to one frame period.
		synchronized (renderLock) {
		if (holder == currentHolder) {
			// The earlier pause state is captured so a surface destroyed while already paused does
			// not resume rendering.
			boolean wasPaused = paused;
			pauseRendering();
			synchronized (renderLock) {
				currentHolder = null;
				
				egl.eglDestroySurface(display, holder.getSurface());
				checkEglError();
			}			
			if (!wasPaused) {
				resumeRendering();
			}
		}
		else {
			egl.eglDestroySurface(display, holder.getSurface());
			checkEglError();
		}		
		holder.reset(); /* wipe everything out for good measure */
		}
	};
	
	/**
	 * Indicate which surface should be current for rendering
	 */
	public final void surfaceCurrent(EGLUtil.EGLSurfaceHolder holder) {
		Utility.logDebug(String.format("BaseRenderer.onSurfaceCurrent( %s )", holder.toString()));
		// Only records the request. The loop creates or adopts the surface on its next pass.
		pendingHolder.set(holder);		
	}
	
	@Override
	/** The main rendering loop. */
	public final void run() {
		/* check initial conditions */
		if (null == egl) {
			throw new RuntimeException("Invalid EGL handle");
		}
		if ((null == display) || (EGL10.EGL_NO_DISPLAY == display)) {
			throw new RuntimeException("Invalid EGL display");
		}
		/* initialize EGL */
		{
			int[] version = new int[2];
			// version receives the major and minor EGL version.
			egl.eglInitialize(display, version);
			checkEglError();
		}
		
		// Optionally enumerate GL limits using a temporary PixelBuffer surface.
		if (enumeratePbuffer) {
			// The enumeration path has its own config, context and 64x64 pbuffer. It unbinds and
			// destroys them before the real config is chosen below.
			config =  (new GL20ConfigChooser()).chooseConfig(egl, display);
			checkEglError();
			
			EGLContext ctx = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
			checkEglError();		
			
			int[] configAttrs = new int[] { EGL10.EGL_WIDTH, 64,
											EGL10.EGL_HEIGHT, 64,
											EGL10.EGL_NONE };
			EGLSurface surf = egl.eglCreatePbufferSurface(display, config, configAttrs);
			checkEglError();	
			
			// enumerate() runs only when this returns true, that is, when the pbuffer and context
			// were actually bound.
			final boolean fail = egl.eglMakeCurrent(display, surf, surf, ctx);
			checkEglError();
			
			SysLog.log("Trying to enumerate with PBuffer ");
			
			if( fail )
			{
				SysLog.log("GL Enumerating");
				GL20.gl.enumerate();
			}
			
			// Unbound first so the surface and context are not current when destroyed.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
			egl.eglDestroySurface(display,surf);
			egl.eglDestroyContext(display, ctx );
			
		}
		
		/* grab a config */
		config =  renderer.getConfigChooser().chooseConfig(egl, display);
		checkEglError(); 
		
		/* main loop */
		long last = 0;
        // Each pass waits while paused, creates the context if missing, adopts any pending
        // surface, updates the binding, then draws. The loop exits only after finish() sets
        // finished.
        while (!finished) {
        	
        	/* number of frames to draw in this pass */
        	int pendingFrames;
        	
        	/* do some boring crudwork to handle pausing */
            synchronized (pauseLock) {
            	// pendingFrames restarts at zero every pass. Each resume adds one, so a frame is
            	// drawn right after resuming regardless of timing.
            	pendingFrames = 0;
                // renderer.onPause() runs before every wait. If the wait returns while still
                // paused, it runs again.
                while (paused) {
                	renderer.onPause();
                	
                    try {
                    	Utility.logDebug("RendererThread - Pausing");
                    	pauseLock.wait();
                    }
                    catch (InterruptedException e) { }
                    if(!paused)
                    {
                    	Utility.logDebug("RendererThread - Resuming");
                    	renderer.onResume();
                    	pendingFrames++;
                    }
                }
            }
            
        	/* update surface, and surface binding */
        	synchronized (renderLock)
        	{        		
        		/* update context, if needed */
        		if (EGL10.EGL_NO_CONTEXT == context && !finished) {
        			// On failure context stays EGL_NO_CONTEXT, and creation is retried on the next
        			// pass.
        			EGLContext ctx = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
        			int errorCode = checkEglError();
        			// A null handle, EGL_NO_CONTEXT or any EGL error counts as failure.
        			if ( (EGL10.EGL_NO_CONTEXT != ctx ) && ( null != ctx ) && ( EGL10.EGL_SUCCESS == errorCode ) ) {
        				Utility.logDebug("RendererThread.updateContext() - created context");
        				context = ctx;
        			}
        		}        		
        		
        		/* update pending surface information */
        		{
        			EGLUtil.EGLSurfaceHolder pend = pendingHolder.get();
        			if (null != pend) {
        				// A holder needs a SurfaceHolder and a positive size before a window
        				// surface is made. Until then it stays pending and is rechecked every
        				// pass.
        				if ((null != pend.getSurfaceHolder() ) &&  (pend.getWidth() > 0 ) && (pend.getHeight() > 0)) {
        					/* not been set up with surface yet */
        					if (EGL10.EGL_NO_SURFACE == pend.getSurface()) {
        						if (!finished) {
        							// If creation fails, pend keeps EGL_NO_SURFACE and creation is
        							// tried again next pass.
        							EGLSurface surf = egl.eglCreateWindowSurface(display, config, pend.getSurfaceHolder(), null);
        							int errorCode = checkEglError();
        							if ( (EGL10.EGL_NO_SURFACE != surf ) && ( null != surf ) && ( EGL10.EGL_SUCCESS == errorCode ) ) {
        								Utility.logDebug("RendererThread.updateSurface() - created surface");
        								
        								pend.setSurface(surf);
        					            
        					            currentHolder = pend;
        					            pendingHolder.set(pend);
        							}
        						}
        					}
        					else {
        						/* reuse an existing surface */
        						if ((null == currentHolder)  || (pend.getSurfaceHolder() != currentHolder.getSurfaceHolder())) {
        							// Switching happens only when the underlying SurfaceHolder
        							// differs, so re-announcing the current holder changes
        							// nothing.
        							Utility.logDebug("RendererThread.updateSurface() - using existing " + pend.toString());
        							currentHolder = pend;
	        						pendingHolder.set(pend);
        						}
        					}
        				}
        			}       			
        		}
        		// Runs only on a pass after finish() while a context is still bound.
        		if (finished && EGL10.EGL_NO_CONTEXT != boundContext) {
                    renderer.initResources();
                }
        		
        		/* update the binding, which finishes creating and binding all the EGL bits */ 
        		{
        			final EGLSurface surface = (null != currentHolder) ? (currentHolder.getSurface()) : (EGL10.EGL_NO_SURFACE);
        			
        			// Context and surface are bound only as a pair. If either is missing, both are
        			// unbound.
        			final boolean setBinding = ( (EGL10.EGL_NO_CONTEXT != context) && (EGL10.EGL_NO_SURFACE != surface) );
        			final EGLContext ctx = setBinding ? context : EGL10.EGL_NO_CONTEXT;
        			final EGLSurface surf = setBinding ? surface : EGL10.EGL_NO_SURFACE;
        			
        			// eglMakeCurrent is called only when the desired pair differs from the bound
        			// pair.
        			final boolean updateBinding = (ctx != boundContext) || (surf != boundSurface);
        			if (updateBinding) {
        				boolean ok = egl.eglMakeCurrent(display, surf, surf, ctx);
        				checkEglError();
        				
        				if (ok)
        				{
        					String message = new StringBuilder("RendererThread.updateBinding() - bound ").append((EGL10.EGL_NO_SURFACE == surf) ? ("EGL_NO_SURFACE") : ("a context and surface")).toString();
        					Utility.logDebug(message);
        					
        					GL20.onContextBound();
        					GL20.gl.glFinish();
        					
        					// The bound state changes only on success, so a failed bind is retried
        					// next pass.
        					boundContext = ctx;
        					boundSurface = surf;
        					
        					// We need to check for a change in context, and call onContextChanged()
        					// if necessary.
        					if (boundContext != EGL10.EGL_NO_CONTEXT) {
        						// currentHolder is non-null here, because a context is bound only
        						// together with currentHolder's surface. notifiedContext makes
        						// resize and drawFrame run once per new context, including after
        						// EGL_CONTEXT_LOST.
        						if (boundContext != notifiedContext) {
        							renderer.resize(currentHolder.getWidth(), currentHolder.getHeight());
        							Utility.logDebug("RendererThread - onContextChanged() called");
        							renderer.drawFrame();
        							Utility.logDebug("RendererThread - onContextChanged() finished");
        							notifiedContext = boundContext;
        						}
        					}
        				}
        			}
        		}
        		
        		/* do the actual frame */
        		if (EGL10.EGL_NO_SURFACE != boundSurface && !finished) {
        			if (currentHolder != null) {
        				// The reciprocal of getRefreshRate() is the frame period in seconds.
        				// For 60 this is 1/60 s, giving pause = 16,666,666 ns. A zero value gives
        				// infinity, so pause becomes Long.MAX_VALUE and only resume frames are
        				// drawn.
        				float refreshRate = 1.0f / renderer.getRefreshRate();
        				long pause = (long) (refreshRate * 1e9);        				
        			
	        			long diff = System.nanoTime() - last;
        				// At most one timed frame is added per pass. last starts at 0, so the
        				// first pass always qualifies.
        				if ( diff >= pause) { pendingFrames++; }   
        				
        				while (pendingFrames > 0) {
        					// Stamped at frame start, so the period is measured start to start.
        					last = System.nanoTime();
        					
	        				int width = currentHolder.getWidth();
	            			int height = currentHolder.getHeight();
	            			if ((renderer.getWidth() != width) || (renderer.getHeight() != height)) {
	            				renderer.resize(width, height);
	            			}
	            			
		        			renderer.onLoad();
		        			GL20.onFrameDrawn();
		        			
		        			/* make sure the surface didn't change out from under us */
		        			if (pendingHolder.get() != currentHolder) {
		        				// The swap and the cool-down sleep are skipped, and the remaining
		        				// pendingFrames are dropped when the next pass resets the count.
		        				Utility.logDebug("RendererThread frame aborted! (surface changed)");
		        				break;
		        			} 
		        			
		        			boolean swapped = egl.eglSwapBuffers(display, boundSurface);    				
		        			int errorCode = checkEglError();
		            		// Clearing both handles makes the next pass create a fresh context
		            		// before the binding update.
		            		if ((!swapped) && (EGL11.EGL_CONTEXT_LOST == errorCode)) {
		            			SysLog.log("RendererThread - EGL_CONTEXT_LOST");
		            			context = EGL10.EGL_NO_CONTEXT;
		            			boundContext = EGL10.EGL_NO_CONTEXT; 		            				
		            		}
		        			
		        			pendingFrames--;
		        			
		        			// Only sleep after the last pending frame, to hold the target frame rate.
		        			if (pendingFrames == 0) {
		        				long coolDown = (long) (refreshRate * 1e9);
		        				long elapsed = System.nanoTime() - last;
		        				
		        				// Sleeps whole milliseconds below the remaining time. Example:
		        				// 16,666,666 ns period with 4,000,000 ns elapsed gives 12.67 - 0.5
		        				// = 12.17, so 12 ms. Less than 1.5 ms remaining gives no sleep.
		        				int delay = (int)( ((coolDown - elapsed) * 1e-6) - 0.5);
		        				if (delay > 0 && coolDown != Long.MAX_VALUE) {
		        					try {
		        						sleep(delay);
		        					}		        				
		        					catch (InterruptedException e) { }		        					
		        				}		        			
		        			}
        				} // while frames pending		        			
        			}	        			
        		} // if correct surface and context	        			
        	} // if lock
        } // if !finished
        
        // Terminate the EGL context here
        if ( (EGL10.EGL_NO_CONTEXT != context) ) {
        	// Only the context is destroyed here. Window surfaces are destroyed through
        	// surfaceDestroyed().
        	egl.eglDestroyContext(display, context);
        	checkEglError();
        	context = EGL10.EGL_NO_CONTEXT;      
        }            
        egl.eglTerminate(display);
        checkEglError();
	}
	
	public final void finish() {
		Utility.logDebug("RendererThread.finish() - begin");
		// finished is set before resuming, so a paused loop wakes, finishes its pass and exits.
		// join() blocks until run() returns, so this must not be called on the render thread
		// itself.
		finished = true;
		resumeRendering();
		try {
		    join();
		}
		catch (InterruptedException e) { }
		Utility.logDebug("RendererThread.finish() - end");
	}
	
	/*------------------------------------------------------------------------------------------------
	 * 
	 * Private Methods
	 * 
	 *------------------------------------------------------------------------------------------------
	 */
	private static int checkEglError() {
		// eglGetError reports the last EGL error on this thread and resets it. Errors are only
		// logged, never thrown. Callers branch on the returned code.
		int errorCode = egl.eglGetError();
		if (EGL10.EGL_SUCCESS != errorCode) {
			SysLog.log(String.format("EGL error 0x%x at:", errorCode));
			StackTraceElement[] elements = Utility.getStackTrace();
			for (int i = 1; i < elements.length; ++i) {
				StackTraceElement element = elements[i];
				SysLog.log(String.format("    %s.%s()   (%s: %d)", element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber()));
			}			
		}
		return errorCode;		
	}
}
