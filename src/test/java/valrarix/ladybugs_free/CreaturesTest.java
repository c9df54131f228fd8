/*
 * Drives Ladybug and Butterfly sprites in a seeded scene and checks the order of their integer
 * states, how far they move and how long they stay still. Ladybugs are stepped directly with
 * update(0.05f); the butterfly test draws whole 50 ms frames through Scenes.draw. Every test first
 * writes the ladybug count and butterfly delay through sceneWith, so each one starts from the same
 * seed and settings.
 */
package valrarix.ladybugs_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valrarix._engine30.Vector3;

@RunWith(RobolectricTestRunner.class)
public class CreaturesTest {

	/**
	 * Commits both preferences before Scenes.newScene builds the scene. The butterfly delay is
	 * always "2"; only the ladybug count varies.
	 */
	private LadybugScene sceneWith(String ladybugs){
		RuntimeEnvironment.getApplication().getSharedPreferences("WallpaperPrefs", 0).edit()
				.putString("pref_numladybugs", ladybugs).putString("pref_butterflydelay", "2").commit();
		return Scenes.newScene();
	}
	
	@Test
	public void ladybugWalksRestsTurnsAndWalksAgain(){
		LadybugScene scene = sceneWith("1");
		Ladybug ladybug = (Ladybug) scene.sprites.getGroup("ladybug")[0];
		Vector3 start = new Vector3();
		start.copyFrom(ladybug.position);
		
		// The list starts with the initial state. A state is appended only when it differs from
		// the last entry, so a state held for many frames is recorded once.
		ArrayList<Integer> states = new ArrayList<Integer>(Arrays.asList(ladybug.state));
		float rest = 0;
		// Stops after four distinct states or 4000 frames, which is 200 s of simulated time, so a
		// ladybug that never changes state cannot hang the test.
		for (int frame = 0; frame < 4000 && states.size() < 4; frame++){
			ladybug.update(0.05f);
			if (ladybug.state == 2){
				rest += 0.05f;
			}
			if (ladybug.state != states.get(states.size() - 1)){
				states.add(ladybug.state);
			}
		}
		
		assertEquals(Arrays.asList(0, 2, 1, 0), states);
		assertTrue(Vector3.distance(start, ladybug.position) > 1);
		// Two loops of the turn (0.7 s) or idle (0.9 s) animation.
		assertTrue(rest > 1.35f && rest < 1.95f);
	}
	
	@Test
	public void fleeingLadybugPlaysFourLoopsThenTurns(){
		Ladybug ladybug = (Ladybug) sceneWith("1").sprites.getGroup("ladybug")[0];
		ladybug.startFleeing();
		// 58 frames of 0.05 s is 2.9 s, and the state must still be 3. Six more frames reach 3.2
		// s, by which point it must be 1.
		for (int frame = 0; frame < 58; frame++){
			ladybug.update(0.05f);
		}
		assertEquals(3, ladybug.state);
		for (int frame = 0; frame < 6; frame++){
			ladybug.update(0.05f);
		}
		assertEquals(1, ladybug.state);
	}
	
	@Test
	public void ladybugStopsWhenAnotherStandsInItsWay(){
		LadybugScene scene = sceneWith("2");
		Ladybug walker = (Ladybug) scene.sprites.getGroup("ladybug")[0];
		Ladybug other = (Ladybug) scene.sprites.getGroup("ladybug")[1];
		double facing = Math.toRadians(walker.rotation.w);
		// Places the second ladybug 1.5 units ahead along the walker's heading: rotation.w is
		// taken as degrees, sine gives the x step and cosine the z step.
		other.position.set(walker.position.x + 1.5f * (float) Math.sin(facing), 10, walker.position.z + 1.5f * (float) Math.cos(facing));
		float x = walker.position.x;
		
		walker.update(0.05f);
		
		assertNotEquals(0, walker.state);
		// A zero tolerance means any movement along x during the single update fails the test.
		assertEquals(x, walker.position.x, 0);
	}
	
	@Test
	public void butterflyLandsHoversLeavesAndIsRemoved(){
		LadybugScene scene = sceneWith("1");
		// Draws 50 ms frames until the first butterfly appears, so the wait depends on the scene's
		// spawn timing rather than a fixed count.
		while (scene.sprites.count("butterfly") == 0){
			Scenes.draw(scene, 50);
		}
		Butterfly butterfly = (Butterfly) scene.sprites.getGroup("butterfly")[0];
		
		float hover = 0;
		// Runs at most 600 frames (30 s) and stops early once the butterfly leaves the group.
		// Frames with zero motion add to hover, and on those frames its height must stay within
		// 0.1 of 9.
		for (int frame = 0; frame < 600 && Arrays.asList(scene.sprites.getGroup("butterfly")).contains(butterfly); frame++){
			Scenes.draw(scene, 50);
			if (butterfly.motion.length() == 0){
				hover += 0.05f;
				assertEquals(9, butterfly.position.y, 0.1f);
			}
		}
		
		assertFalse(Arrays.asList(scene.sprites.getGroup("butterfly")).contains(butterfly));
		assertTrue(hover > 3.45f && hover < 7.55f);
	}
}
