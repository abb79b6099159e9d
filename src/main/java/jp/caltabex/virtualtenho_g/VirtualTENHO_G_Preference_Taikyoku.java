/*
 * Settings screen that shows the preferences defined in the taikyoku_pref XML resource.
 */
package jp.caltabex.virtualtenho_g;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class VirtualTENHO_G_Preference_Taikyoku extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource( R.xml.taikyoku_pref );
	}
}
