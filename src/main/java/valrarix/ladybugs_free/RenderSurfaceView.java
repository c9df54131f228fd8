/*
 * Hosts the ladybug scene in a GLSurfaceView. The inner GameRenderer owns an IsolatedRenderer and
 * forwards surface, pause/resume and draw callbacks to it, skipping draws until onSurfaceCreated
 * has run.
 */
package valrarix.ladybugs_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class RenderSurfaceView extends GLSurfaceView {
	Context context;
	GameRenderer gameRenderer;
	boolean isPaused = false;
	
	public RenderSurfaceView(Context c, AttributeSet as)
	{
		super(c, as);
		context = c;
		isPaused = false;    
		// An inner instance, because its constructor reads the outer view's getContext and sets
		// the outer context field. It must exist before setRenderer.
		gameRenderer = this.new GameRenderer();
		setRenderer(gameRenderer);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		gameRenderer.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		gameRenderer.onResume();
	}
	
	/**
	 * Renderer that forwards GL callbacks to the IsolatedRenderer
	 */
	class GameRenderer implements GLSurfaceView.Renderer
	{
		// References to any managers
		IsolatedRenderer renderer;
		SharedPreferences prefs;
		
		// Surface creation state
		boolean wasCreated = false;
		
	    public GameRenderer()
	    {
			context = getContext();
			renderer = new IsolatedRenderer(context);
	    }
	    
	    public void onSurfaceCreated(GL10 gl, EGLConfig config)
	    {
	    	renderer.onSurfaceCreated(gl,  config);
	    	
			// Signal to parent we're created
			wasCreated = true;
	    }
	    
	    public void onSurfaceChanged(GL10 gl, int w, int h)
	    {
	    	renderer.onSurfaceChanged(gl, w, h);
	    }
	    
	    public void onPause()
	    {
	    	renderer.onPause();
	    }
	    
	    public void onResume()
	    {
	    	renderer.onResume();
	    }
	    
	    public void onDrawFrame(GL10 gl)
	    {
	    	boolean c;
	    	synchronized (this) {
	    		// Takes a snapshot of wasCreated, so frames requested before onSurfaceCreated draw
	    		// nothing.
	    		c = wasCreated;
	    	}
	    	if (c)
	    	{
	    		try {
	    			// Forward draw command
	    			renderer.drawFrame(gl);
	    	    } catch (NullPointerException e) {
	    	        // A NullPointerException from a frame is printed and that frame dropped,
	    	        // instead of ending the GL thread.
	    	        e.printStackTrace();
	    	    }
	    	}		
		}
	};
}
