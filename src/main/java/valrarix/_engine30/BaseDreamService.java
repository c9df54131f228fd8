/*
 * Runs a BaseScene as a daydream. Once attached, it sets the static BaseScene.context, builds the
 * scene through newScene and renders it with an OpenGL ES 2 GLSurfaceView.
 */
package valrarix._engine30;

import android.opengl.GLSurfaceView;
import android.service.dreams.DreamService;

/**
 * Shows its scene full screen once the dream has its window.
 */
public abstract class BaseDreamService extends DreamService {

	public BaseScene scene;
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		setFullscreen(true);
		
		// This must come before newScene because BaseScene's constructor reads context.
		BaseScene.context = getApplicationContext();
		scene = newScene();
		GLSurfaceView view = new GLSurfaceView(this);
		view.setEGLContextClientVersion(2);
		view.setRenderer(scene);
		setContentView(view);
	}
	
	protected abstract BaseScene newScene();
}
