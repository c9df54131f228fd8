/*
 * Seeds RandomUtil with 7 and gives the engine the application context, so every test scene starts
 * identically. It then sizes the scene's surface to 1080×1920 and draws frames, moving
 * Robolectric's clock forward 50 ms before each one.
 */
package valrarix.ladybugs_free;

import java.time.Duration;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import valrarix._engine30.BaseScene;
import valrarix._engine30.RandomUtil;

/**
 * Does what Android's GL thread does for a scene: gives it a portrait surface and draws frames.
 */
class Scenes {

	static LadybugScene newScene(){
		RandomUtil.random = new Random(7);
		BaseScene.context = RuntimeEnvironment.getApplication();
		return (LadybugScene) start(new LadybugScene());
	}
	
	static BaseScene start(BaseScene scene){
		scene.onSurfaceCreated(null, null);
		scene.onSurfaceChanged(null, 1080, 1920);
		return scene;
	}
	
	static void draw(BaseScene scene, int millis){
		// The frame count rounds up: 100 gives two frames, 120 gives three, and 0 gives none.
		for (int t = 0; t < millis; t += 50){
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			scene.onDrawFrame(null);
		}
	}
}
