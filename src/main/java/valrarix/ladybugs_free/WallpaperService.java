/*
 * Live wallpaper service that builds a LadybugScene through the overridable createScene hook and
 * gives the system a DoubleTapWallpaperEngine; context holds the service itself.
 */
package valrarix.ladybugs_free;

import android.content.Context;

import valrarix._engine30.BaseScene;
import valrarix._engine30.BaseWallpaperService;

public class WallpaperService extends BaseWallpaperService {

	Context context;
	
	public WallpaperService(){
		context = this;
	}
	
	@Override
	protected BaseScene newScene() {
		return createScene();
	}

	protected LadybugScene createScene(){
		return new LadybugScene();
	}

	@Override
	public Engine onCreateEngine() {
		return new DoubleTapWallpaperEngine(this);
	}
	
}
