/*
 * Builds the how-to screen in code as a vertical layout of a text and one or two buttons, without
 * a layout file. onCreate reads targetPackage, isFreeVersion and appNameId, so they need their
 * values before it runs.
 */
package valrarix._engine30;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrarix.ladybugs_free.R;

/**
 * Tells how to set the live wallpaper, with a button to the system's picker and, in the free
 * edition, one to the store page of targetPackage.
 */
public class BaseHowToActivity extends Activity {

	protected String targetPackage;
	protected boolean isFreeVersion;
	protected int appNameId;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTitle(getString(appNameId));
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText(R.string.howto_text);
		layout.addView(text);
		// Opens the system's live wallpaper chooser.
		layout.addView(button(R.string.howto_set, new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)));
		if (isFreeVersion){
			// The market URI opens the store app's page for targetPackage.
			layout.addView(button(R.string.howto_full, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPackage))));
		}
		setContentView(layout);
	}
	
	private Button button(int textId, final Intent intent){
		Button button = new Button(this);
		button.setText(textId);
		// Each button starts the fixed intent it was built with.
		button.setOnClickListener(v -> startActivity(intent));
		return button;
	}
}
