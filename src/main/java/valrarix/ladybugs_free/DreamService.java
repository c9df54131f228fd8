/*
 * Screensaver (daydream) service whose base class gets a fresh LadybugScene from newScene.
 */
package valrarix.ladybugs_free;

import valrarix._engine30.BaseDreamService;
import valrarix._engine30.BaseScene;

public class DreamService extends BaseDreamService {

	@Override
	protected BaseScene newScene() {
		return new LadybugScene();
	}
	
}
