/*
 * Runs the wallpaper service's engine and the dream service under Robolectric. It feeds them
 * scrolls, touches and taps, then checks the ladybugs, butterflies and camera of the scene each
 * service created. startWallpaper seeds RandomUtil with 3 and brings the engine to visible before
 * sizing the scene. Tests then draw frames or send MotionEvents through tap.
 */
package valrarix.ladybugs_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrarix._engine30.RandomUtil;
import valrarix._engine30.Sprite;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private DoubleTapWallpaperEngine engine;
	private LadybugScene scene;
	
	@Before
	public void startWallpaper(){
		RandomUtil.random = new Random(3);
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		engine = (DoubleTapWallpaperEngine) service.onCreateEngine();
		// The engine is created and made visible before Scenes.start sizes the service's scene,
		// and every test relies on that order.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		scene = (LadybugScene) Scenes.start(service.scene);
	}
	
	private void tap(int action, float x, float y){
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, with no meta state.
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
	
	@Test
	public void wallpaperFramesMoveLadybugsAndBringButterflies(){
		Sprite ladybug = scene.sprites.getGroup("ladybug")[0];
		float x = ladybug.position.x, z = ladybug.position.z;
		
		Scenes.draw(scene, 8000);
		
		assertTrue(x != ladybug.position.x || z != ladybug.position.z);
		assertTrue(scene.sprites.count("butterfly") > 0);
	}
	
	@Test
	public void homeScreenScrollPansTheCamera(){
		// Sends an x offset of 1 with a 0.25 step and -1080 pixels. After 2000 ms of frames, the
		// camera's x must be within 0.1 of 6.
		engine.onOffsetsChanged(1, 0, 0.25f, 0, -1080, 0);
		Scenes.draw(scene, 2000);
		assertEquals(6, scene.cameraPosition.x, 0.1f);
	}
	
	@Test
	public void touchStopsTheWalkingLadybugUnderTheFinger(){
		Scenes.draw(scene, 50);
		Ladybug ladybug = (Ladybug) scene.sprites.getGroup("ladybug")[0];
		// Moves the first ladybug under the camera at height 10. A tap at the corner (20, 20)
		// leaves it in state 0, and one at the surface centre (540, 960) puts it in state 2.
		ladybug.position.set(scene.cameraPosition.x, 10, scene.cameraPosition.z);
		assertEquals(0, ladybug.state);
		
		tap(MotionEvent.ACTION_DOWN, 20, 20);
		assertEquals(0, ladybug.state);
		tap(MotionEvent.ACTION_DOWN, 540, 960);
		assertEquals(2, ladybug.state);
	}
	
	@Test
	public void doubleTapScaresEveryLadybugButSlowTapsDoNot() throws InterruptedException {
		tap(MotionEvent.ACTION_UP, 540, 960);
		// Waits 600 ms of real time between the first two taps. The third tap follows the second
		// at once, and only then must every ladybug be in state 3.
		Thread.sleep(600);
		tap(MotionEvent.ACTION_UP, 540, 960);
		for (Sprite s : scene.sprites.getGroup("ladybug")){
			assertNotEquals(3, ((Ladybug) s).state);
		}
		
		tap(MotionEvent.ACTION_UP, 540, 960);
		for (Sprite s : scene.sprites.getGroup("ladybug")){
			assertEquals(3, ((Ladybug) s).state);
		}
	}
	
	@Test
	public void dreamShowsTheSceneFullScreen() throws Exception {
		DreamService dream = Robolectric.setupService(DreamService.class);
		Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
		// onWindowCreated is not public on the platform DreamService, so it is called by
		// reflection with an ordinary activity's window before onAttachedToWindow.
		Method onWindowCreated = android.service.dreams.DreamService.class.getDeclaredMethod("onWindowCreated", Window.class);
		onWindowCreated.setAccessible(true);
		onWindowCreated.invoke(dream, window);
		dream.onAttachedToWindow();
		
		ViewGroup content = dream.getWindow().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		assertTrue(dream.isFullscreen());
		LadybugScene dreamScene = (LadybugScene) Scenes.start(dream.scene);
		Scenes.draw(dreamScene, 1000);
		// With no preferences written by this test, the dream's scene holds seven ladybugs after
		// 1000 ms.
		assertEquals(7, dreamScene.sprites.count("ladybug"));
	}
}
