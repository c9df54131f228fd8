/*
 * The wallpaper's settings screen, built from the settings XML on top of the engine's base
 * settings activity. It points the preference manager at the shared preferences file named in
 * VersionDefinition before loading the XML, so settings are stored where getGlobalPrefs() reads
 * them. The custom background preference gets a listener from the base class that handles picking
 * an image.
 */
package valrarix.ladybugs_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import valrarix._engine.BaseWallpaperSettingsActivity;

public class WallpaperSettings extends BaseWallpaperSettingsActivity {
	BaseWallpaperSettingsActivity.PrefButtonImageCustomListener bgCustomListener;
	
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must run before addPreferencesFromResource() so the inflated preferences read and write
		// this file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(VersionDefinition.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
		
		//Set up custom background image via a special Preference listener
		Preference customBgPref = getPreferenceScreen().findPreference("pref_custombg");
		// The listener is kept in a field, so it stays referenced for as long as this activity.
		bgCustomListener = new BaseWallpaperSettingsActivity.PrefButtonImageCustomListener(1, R.string.bg_bestresults);
		customBgPref.setOnPreferenceClickListener(bgCustomListener);
	}
	
	protected SharedPreferences getGlobalPrefs() { return getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE); }
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
}
