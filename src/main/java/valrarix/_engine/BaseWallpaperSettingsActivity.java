/*
 * Lets image preferences pick a picture through the system content picker and keep a private copy
 * of it. A click listener stores the clicked preference's key in pickedKey and starts the picker.
 * onActivityResult reads that key back, copies the chosen content into the app's files directory,
 * and saves the copy's path under the key in the default shared preferences. pickedKey is the only
 * state the two share, so a click must come before its result.
 */
package valrarix._engine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A settings screen whose image preferences pick a picture and save it in the app's files.
 */
public class BaseWallpaperSettingsActivity extends PreferenceActivity {

	/**
	 * Key of the preference last clicked. It stays null until a listener runs, and
	 * onActivityResult ignores results while it is null.
	 */
	private String pickedKey;
	
	/**
	 * The default shared preferences, where onActivityResult stores each copied image's path.
	 */
	protected SharedPreferences getGlobalPrefs(){
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * Shows the hint and opens an image picker; the picked image comes back to onActivityResult.
	 */
	public class PrefButtonImageCustomListener implements Preference.OnPreferenceClickListener {
		private final int requestCode, hintId;
		
		public PrefButtonImageCustomListener(int requestCode, int hintId){
			this.requestCode = requestCode;
			this.hintId = hintId;
		}
		
		@Override
		public boolean onPreferenceClick(Preference preference){
			// Stored before the picker starts because the result arrives later in
			// onActivityResult, which gets no preference, only this key.
			pickedKey = preference.getKey();
			Toast.makeText(BaseWallpaperSettingsActivity.this, hintId, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode);
			return true;
		}
	}
	
	/**
	 * Copies the picked image to a new file and writes its path under the clicked preference's
	 * key. Each pick gets a new name, so the change is always seen; the previous file is deleted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null || pickedKey == null){
			return;
		}
		
		File file = new File(getFilesDir(), pickedKey + System.currentTimeMillis());
		try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)){
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; after a short read
			// only its n bytes are written.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)){
				out.write(buffer, 0, n);
			}
		}
		catch (IOException e){
			// On a failed copy the preference keeps its old path and the old file stays.
			Log.e("_engine", "Image cannot be copied", e);
			return;
		}
		
		// Read before the put, which replaces it.
		String previous = getGlobalPrefs().getString(pickedKey, null);
		getGlobalPrefs().edit().putString(pickedKey, file.getPath()).apply();
		if (previous != null){
			new File(previous).delete();
		}
	}
}
