/*
 * Renders 8000 ms of a fresh scene, which is 160 frames of 50 ms. It then checks that a butterfly
 * appeared, that nothing was logged under "_engine30", and that bg2 is loaded while bg3 is not.
 */
package valrarix.ladybugs_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SceneRenderTest {

	/**
	 * Drawing fails on a missing shader or mesh, and the log names a texture bound unloaded.
	 */
	@Test
	public void framesFindEveryShaderMeshAndTextureTheyAskFor(){
		LadybugScene scene = Scenes.newScene();
		Scenes.draw(scene, 8000);
		
		assertTrue(scene.sprites.count("butterfly") > 0);
		assertEquals(0, ShadowLog.getLogsForTag("_engine30").size());
		assertTrue(scene.renderer.textures.hasTexture("bg2"));
		assertFalse(scene.renderer.textures.hasTexture("bg3"));
	}
}
