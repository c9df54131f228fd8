/*
 * Bridges a WallpaperService.Engine to its service's shared scene. onCreate builds an EngineView,
 * a GLSurfaceView redirected to the engine's surface holder, and gives it the scene as its
 * renderer. Visibility changes pause and resume both the GL thread and the scene. Offsets pass
 * straight to the scene, and each new finger becomes a scene touch. Every engine of one service
 * drives the same scene object.
 */
package valrarix._engine30;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Draws the service's scene with a GLSurfaceView on the engine's own surface, and hands it the
 * home screen offsets and touches.
 */
public class BaseWallpaperEngine extends WallpaperService.Engine {

	private final BaseWallpaperService service;
	private EngineView view;
	
	/**
	 * A GLSurfaceView whose holder is the engine's, so it draws on the wallpaper surface.
	 */
	class EngineView extends GLSurfaceView {
		EngineView(Context context){
			super(context);
		}
		
		@Override
		public SurfaceHolder getHolder(){
			// With this override, GLSurfaceView makes its EGL surface on the wallpaper's surface
			// instead of on a view's own.
			return getSurfaceHolder();
		}
		
		void destroy(){
			// Calling onDetachedFromWindow stops the GL thread, since this view is never added to
			// a window.
			onDetachedFromWindow();
		}
	}
	
	public BaseWallpaperEngine(BaseWallpaperService service){
		// The engine is an inner class of WallpaperService, so it needs the qualified super call
		// on its outer service.
		service.super();
		this.service = service;
	}
	
	@Override
	public void onCreate(SurfaceHolder holder){
		super.onCreate(holder);
		view = new EngineView(service);
		view.setEGLContextClientVersion(2);
		// service.scene must already exist; the service makes it in its own onCreate.
		view.setRenderer(service.scene);
	}
	
	@Override
	public void onDestroy(){
		view.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onVisibilityChanged(boolean visible){
		super.onVisibilityChanged(visible);
		if (visible){
			view.onResume();
			service.scene.onResume();
		}
		else{
			view.onPause();
			service.scene.onPause();
		}
	}
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels){
		super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
		service.scene.onOffsetsChanged(xOffset, yOffset);
	}
	
	/**
	 * Each finger that goes down touches the scene.
	 */
	@Override
	public void onTouchEvent(MotionEvent event){
		super.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN){
			// For a later finger the action index picks that finger. With two fingers down and
			// ACTION_POINTER_DOWN at index 1, finger 1's coordinates are sent with pointerCount 2.
			int index = event.getActionIndex();
			service.scene.onTouch(event.getX(index), event.getY(index), event.getPointerCount());
		}
	}
}
