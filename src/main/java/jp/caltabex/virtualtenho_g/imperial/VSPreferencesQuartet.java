/*
 * Rule settings for a four-player match: keeps mPlayerNum at 4 and appends two boolean settings
 * after the base four, both defaulting to true.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.SharedPreferences;

import jp.caltabex.virtualtenho_g.R;

public class VSPreferencesQuartet extends VSPreferencesBase {

	static final String KEY_vs_pref_Sanchaho = "vs_pref_Sanchaho";
	static final String KEY_vs_pref_FourRchAbort = "vs_pref_FourRchAbort";

	VSPreferencesQuartet(SharedPreferences vsPref, SharedPreferences defPref) {
		super(vsPref, defPref);
		mPlayerNum = 4;

		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_FourRchAbort, defPref, "g_pref_FourRchAbort", R.string.Pref_FourRchAbort_Title, true));
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_Sanchaho, defPref, "", R.string.Pref_Sanchaho_Title, true));
	}

}
