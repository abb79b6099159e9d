/*
 * Opens the main settings screen and picks the preference layout from the device's screen size
 * class.
 */
package jp.caltabex.virtualtenho_g;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import jp.caltabex.utility.ScreenSize;

public class VirtualTENHO_G_Preference extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ScreenSize.SIZE screenSize = ScreenSize.getScreenSize( this );
		// FWVGA gets the wide layout, and HVGA and WVGA get the virtual-key layout. Every other
		// size falls through to the plain main layout.
		if( screenSize == ScreenSize.SIZE.FWVGA )
		{
			addPreferencesFromResource( R.xml.main_pref_wide );
		}
		else if( screenSize != ScreenSize.SIZE.HVGA && screenSize != ScreenSize.SIZE.WVGA )
		{
			addPreferencesFromResource( R.xml.main_pref );
		}
		else
		{
			addPreferencesFromResource( R.xml.main_pref_virtualkey );
		}
	}
}
