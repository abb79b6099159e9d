/*
 * Rule settings for a three-player match: sets mPlayerNum to 3 and appends three boolean settings
 * seeded from global preferences. Only three of the six keys declared here get an element, so
 * getBoolean or getInt on the other three returns the caller's default.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.SharedPreferences;

import jp.caltabex.virtualtenho_g.R;

public class VSPreferencesTrio extends VSPreferencesBase {

	static final String KEY_vs_pref_trio_tumofu = "vs_pref_trio_tumofu";
	static final String KEY_vs_pref_trio_nakanuki = "vs_pref_trio_nakanuki";
	static final String KEY_vs_pref_trio_gari = "vs_pref_trio_gari";
	static final String KEY_vs_pref_trio_peiyakuhai = "vs_pref_trio_peiyakuhai";
	static final String KEY_vs_pref_trio_chowenable = "vs_pref_trio_chowenable";
	static final String KEY_vs_pref_trio_shaba = "vs_pref_trio_shaba";

	VSPreferencesTrio(SharedPreferences vsPref, SharedPreferences defPref) {
		super(vsPref, defPref);

		mPlayerNum = 3;

		// Defaults are true, true and false, used when the global preferences hold no value for
		// the key.
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_trio_nakanuki, defPref, "g_pref_trio_nakanuki", R.string.Pref_TrioNakanuki_Title, true));
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_trio_peiyakuhai, defPref, "g_pref_trio_peiyakuhai", R.string.Pref_TrioOthSPTile_Title, true));
		mPrefElementList.add( new PrefElement(vsPref, KEY_vs_pref_trio_shaba, defPref, "g_pref_trio_shaba", R.string.Pref_TrifoShaba_Title, false));

	}
}
