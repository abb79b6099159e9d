/*
 * Settings screen that shows the preferences defined in the duo_pref XML resource.
 */
package jp.caltabex.virtualtenho_g;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class VirtualTENHO_G_Preference_Duo extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource( R.xml.duo_pref );
	}
}
