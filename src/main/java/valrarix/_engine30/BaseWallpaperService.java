/*
 * Sets BaseScene.context, then builds through newScene, once in onCreate, the one scene that all
 * its engines share.
 */
package valrarix._engine30;

import android.service.wallpaper.WallpaperService;

/**
 * Makes its scene when created; its engines draw it.
 */
public abstract class BaseWallpaperService extends WallpaperService {

	public BaseScene scene;
	
	@Override
	public void onCreate(){
		super.onCreate();
		BaseScene.context = getApplicationContext();
		scene = newScene();
	}
	
	protected abstract BaseScene newScene();
}
