/*
 * Base for a GLSurfaceView renderer. It builds a Renderer from the static context, records the
 * surface size on every surface change, and forwards the create and draw callbacks to hooks.
 * Subclasses implement drawFrame and may override the pause, resume, offset and touch hooks that
 * the wallpaper engine calls.
 */
package valrarix._engine30;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A scene drawn by a GLSurfaceView. The GL callbacks keep the surface size and pass on to
 * onSurfaceCreated and drawFrame.
 */
public abstract class BaseScene implements GLSurfaceView.Renderer {

	/**
	 * Set by the service before it makes its scene.
	 */
	public static Context context;
	
	public final Renderer renderer;
	private int width = 0, height = 0;
	
	public BaseScene(){
		// context must already be set, as both services do before they call newScene.
		renderer = new Renderer(context);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		onSurfaceCreated();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h){
		width = w;
		height = h;
		GLES20.glViewport(0, 0, w, h);
	}
	
	@Override
	public void onDrawFrame(GL10 gl){
		drawFrame();
	}
	
	public void onSurfaceCreated(){
	}
	
	public abstract void drawFrame();
	
	public void onPause(){
	}
	
	public void onResume(){
	}
	
	public void onOffsetsChanged(float xOffset, float yOffset){
	}
	
	public void onTouch(float x, float y, int pointerCount){
	}
	
	/**
	 * Reads 0 until the first onSurfaceChanged.
	 */
	public int screenWidth(){
		return width;
	}
	
	public int screenHeight(){
		return height;
	}
	
	public float getAspectRatio(){
		// Before the first surface change both sides are 0, and 0 / 0 gives NaN.
		return (float) width / height;
	}
	
	public boolean isLandscape(){
		// A square surface counts as portrait.
		return width > height;
	}
}
