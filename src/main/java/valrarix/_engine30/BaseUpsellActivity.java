/*
 * Builds the upsell screen in code: one TextView for each upsell text in order, then a button to
 * the store page of paidPackageName. onCreate reads all seven fields, so they need their values
 * before it runs.
 */
package valrarix._engine30;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import valrarix.ladybugs_free.R;

/**
 * Shows the six upsell texts and a button to the store page of paidPackageName.
 */
public class BaseUpsellActivity extends Activity {

	protected String paidPackageName;
	protected String upsellText1, upsellText2, upsellText3, upsellText4, upsellText5, upsellText6;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String line : new String[]{upsellText1, upsellText2, upsellText3, upsellText4, upsellText5, upsellText6}){
			TextView text = new TextView(this);
			text.setText(line);
			layout.addView(text);
		}
		Button button = new Button(this);
		button.setText(R.string.upsell_button);
		// The lambda reads paidPackageName when the button is clicked, not when it is built.
		button.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paidPackageName))));
		layout.addView(button);
		setContentView(layout);
	}
}
