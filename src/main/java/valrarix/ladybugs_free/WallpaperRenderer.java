/*
 * Adapts the wallpaper service's renderer callbacks onto an IsolatedRenderer, forwarding surface,
 * offset and double-click events. Frames are drawn only after onSurfaceCreated() has set
 * wasCreated, and release() drops the renderer and clears that flag so drawing stops.
 */
package valrarix.ladybugs_free;

import android.content.Context;
import android.content.SharedPreferences;

import valrarix._engine.GLWallpaperService;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class WallpaperRenderer implements GLWallpaperService.Renderer {
	SharedPreferences prefs;
	IsolatedRenderer renderer;
	Context context;
	boolean wasCreated = false;			//Has onSurfaceCreated() been called yet?
	
	public WallpaperRenderer(Context ctx) {
		context = ctx;
		renderer = new IsolatedRenderer(ctx);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		renderer.onSurfaceCreated(gl, config);
		wasCreated = true;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		renderer.onSurfaceChanged(gl, w, h);
	}
	
	public void release() {
		renderer = null;
		wasCreated = false;
	}
	
	public void updateOffset(float percentage) {
		renderer.updateOffset(percentage);
	}
	
	public void doubleClick() {
		renderer.doubleClick();
	}
	
	public void onDrawFrame(GL10 gl) {
		boolean createdFlag;
		
		//Only draw the frame if we've confirmed that onSurfaceCreated() has been called
		synchronized (this) {
		    createdFlag = wasCreated;
		}

		if(createdFlag) {
			try {
				//Render frame
				renderer.drawFrame(gl);
			}catch(NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
