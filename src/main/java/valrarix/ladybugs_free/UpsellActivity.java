/*
 * Screen offering the paid app. It fills in the paid package name and six texts read from string
 * resources before the base activity's onCreate runs.
 */
package valrarix.ladybugs_free;

import android.os.Bundle;

import valrarix._engine30.BaseUpsellActivity;

public class UpsellActivity extends BaseUpsellActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		paidPackageName = "valrarix.ladybugs";
		upsellText1 = getBaseContext().getString(R.string.upsell_text1);
		upsellText2 = getBaseContext().getString(R.string.upsell_text2);
		upsellText3 = getBaseContext().getString(R.string.upsell_text3);
		upsellText4 = getBaseContext().getString(R.string.upsell_text4);
		upsellText5 = getBaseContext().getString(R.string.upsell_text5);
		upsellText6 = getBaseContext().getString(R.string.upsell_text6);
		super.onCreate(savedInstanceState);
	}
	
}
