/*
 * Exercises the settings, how-to and upsell screens under Robolectric. It changes list preferences
 * on a live WallpaperSettings activity, draws the scene and checks that ladybug count, butterflies
 * and background follow. The helpers find an activity's root layout, click its children by index
 * and read back the intent each click started. Other checks cover the image-pick flow through a
 * registered content URI and the store and chooser intents.
 */
package valrarix.ladybugs_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import valrarix._engine30.Sprite;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * JUnit builds a new test instance per test, so each test gets its own settings activity and
	 * its own seeded scene.
	 */
	private final WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	private final LadybugScene scene = Scenes.newScene();
	
	private void choose(String key, String value){
		((ListPreference) settings.findPreference(key)).setValue(value);
	}
	
	private ViewGroup content(Activity activity){
		// Returns the first child of the android.R.id.content frame, which is the activity's own
		// layout; tests address its children by position.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	private Intent click(Activity activity, int child){
		content(activity).getChildAt(child).performClick();
		// Returns the next intent the activity started after the click, or null if it started
		// none.
		return shadowOf(activity).getNextStartedActivity();
	}
	
	@Test
	public void settingsReachTheRunningScene(){
		for (String key : new String[]{"pref_background", "pref_custombg", "pref_usecustombg", "pref_cameraspeed", "pref_bshadow", "pref_numladybugs", "pref_butterflydelay", "pref_colors"}){
			assertNotNull(key, settings.findPreference(key));
		}
		assertEquals(UpsellActivity.class.getName(), settings.findPreference("pref_upsell").getIntent().getComponent().getClassName());
		
		choose("pref_numladybugs", "3");
		choose("pref_butterflydelay", "-1");
		choose("pref_background", "bg2");
		// 10000 ms is 200 frames, enough for the scene to show the new count, no butterflies and
		// the chosen background.
		Scenes.draw(scene, 10000);
		
		assertEquals(3, scene.sprites.count("ladybug"));
		assertEquals(0, scene.sprites.count("butterfly"));
		assertEquals("bg2", scene.backgroundName);
	}
	
	@Test
	public void rainbowColoursUseOnlyLoadedTexturesAndOutliveACountChange(){
		choose("pref_numladybugs", "15");
		choose("pref_colors", "2");
		// Two frames with fifteen rainbow ladybugs must bind no texture that makes the engine log.
		Scenes.draw(scene, 100);
		assertEquals(0, ShadowLog.getLogsForTag("_engine30").size());
		
		// Lowers the count without drawing. A ladybug counts as a rainbow skin when its
		// textureName sorts after "ladybug2" under String.compareTo.
		choose("pref_numladybugs", "9");
		int rainbowSkins = 0;
		for (Sprite ladybug : scene.sprites.getGroup("ladybug")){
			rainbowSkins += ladybug.textureName.compareTo("ladybug2") > 0 ? 1 : 0;
		}
		assertTrue(rainbowSkins > 0);
	}
	
	@Test
	public void pickedImageBecomesTheBackground() throws Exception {
		Preference custom = settings.findPreference("pref_custombg");
		custom.getOnPreferenceClickListener().onPreferenceClick(custom);
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(settings.getString(R.string.bg_bestresults), ShadowToast.getTextOfLatestToast());
		
		Uri image = Uri.parse("content://photos/1");
		// Serves the bundled bg2.png asset under a made-up content URI, so the settings screen can
		// read it through its ContentResolver when the result arrives.
		shadowOf(settings.getContentResolver()).registerInputStream(image, settings.getAssets().open("textures/bg2.png"));
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		((CheckBoxPreference) settings.findPreference("pref_usecustombg")).setChecked(true);
		Scenes.draw(scene, 100);
		
		// Two frames after enabling the custom background, the scene's background name is a path
		// inside the app's files directory.
		assertTrue(scene.backgroundName.startsWith(settings.getFilesDir().getPath()));
		assertEquals(0, ShadowLog.getLogsForTag("_engine30").size());
	}
	
	@Test
	public void howToButtonsOpenThePickerAndTheStore(){
		HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
		assertEquals("Ladybugs Free", howTo.getTitle());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(howTo, 1).getAction());
		assertEquals("market://details?id=valrarix.ladybugs", click(howTo, 2).getDataString());
	}
	
	@Test
	public void upsellShowsItsTextsAndOpensTheStore(){
		UpsellActivity upsell = Robolectric.buildActivity(UpsellActivity.class).setup().get();
		for (int i = 0; i < 6; i++){
			// Relies on upsell_text1 through upsell_text6 having consecutive resource ids that
			// match the first six children in order.
			assertEquals(upsell.getString(R.string.upsell_text1 + i), ((TextView) content(upsell).getChildAt(i)).getText().toString());
		}
		assertTrue(content(upsell).getChildAt(6) instanceof Button);
		assertEquals("market://details?id=valrarix.ladybugs", click(upsell, 6).getDataString());
	}
}
