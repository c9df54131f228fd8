/*
 * Instructions screen for the free edition. It sets the target package, marks the free version and
 * picks the app name string before the base onCreate runs.
 */
package valrarix.ladybugs_free;

import android.os.Bundle;

import valrarix._engine30.BaseHowToActivity;

public class HowToActivity extends BaseHowToActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		targetPackage = "valrarix.ladybugs";
		isFreeVersion = true;
		if (isFreeVersion){
			appNameId = R.string.app_name;
		}
		else{
			appNameId = R.string.app_name_paid;
		}
		super.onCreate(savedInstanceState);
	}
	
}
