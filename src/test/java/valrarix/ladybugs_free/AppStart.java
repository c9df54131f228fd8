/*
 * Drives the service, engine and scene by hand in the order the system would: create the service,
 * create the engine on its surface holder, make it visible, then start the scene. Each simulated
 * second draws the scene for 1000 ms and prints the ladybug and butterfly counts, every sprite's
 * position and each Ladybug's state, so runs can be compared by their output. Last, it builds the
 * launcher activity and prints its title and the text of each child view.
 */
package valrarix.ladybugs_free;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrarix._engine30.Sprite;

/**
 * Starts the app as the phone would, with Robolectric as the phone: the live wallpaper on a
 * 1080x1920 surface for 20 s with one double tap, then the launcher screen.
 * Run it with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WallpaperService service = Robolectric.setupService(WallpaperService.class);
		// The engine's lifecycle methods are called directly below, as the system would call them.
		DoubleTapWallpaperEngine engine = (DoubleTapWallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		LadybugScene scene = (LadybugScene) Scenes.start(service.scene);
		
		for (int second = 1; second <= 20; second++){
			Scenes.draw(scene, 1000);
			if (second == 10){
				for (int tap = 0; tap < 2; tap++){
					// Both events use the current uptime as down time and event time, at the
					// centre of a 1080x1920 screen.
					long now = SystemClock.uptimeMillis();
					engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 540, 960, 0));
				}
				System.out.println("double tap");
			}
			StringBuilder line = new StringBuilder(second + " s: ");
			for (String group : new String[]{"ladybug", "butterfly"}){
				line.append(group).append(" x").append(scene.sprites.count(group));
				for (Sprite s : scene.sprites.getGroup(group)){
					line.append(String.format(" (%.1f, %.1f, %.1f)", s.position.x, s.position.y, s.position.z));
					if (s instanceof Ladybug){
						line.append(" state ").append(((Ladybug) s).state);
					}
				}
				line.append("; ");
			}
			System.out.println(line);
		}
		
		HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
		System.out.println("Launcher screen: " + howTo.getTitle());
		// The first child of the content frame is the layout that setContentView installed.
		ViewGroup content = (ViewGroup) ((ViewGroup) howTo.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < content.getChildCount(); i++){
			View view = content.getChildAt(i);
			// Every child is cast to TextView, which holds for the buttons too, since Button
			// extends TextView.
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
	}
}
