/*
 * Rule settings for a two-player match: sets mPlayerNum to 2 and appends two settings after the
 * base four, a choice-list entry starting from "3" and a boolean starting false.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.SharedPreferences;

import jp.caltabex.virtualtenho_g.R;

public class VSPreferencesDuo extends VSPreferencesBase {

	static final String KEY_vs_pref_duo_usetile = "vs_pref_duo_usetile";
	static final String KEY_vs_pref_duo_YakumanShibari = "vs_pref_duo_YakumanShibari";

	VSPreferencesDuo(SharedPreferences vsPrefDuo, SharedPreferences defPref) {
		super(vsPrefDuo, defPref);

		mPlayerNum = 2;

		// Appending after super() puts these after the base entries in network lists and in
		// saving.
		mPrefElementList.add( new PrefElement(vsPrefDuo, KEY_vs_pref_duo_usetile, defPref, "g_pref_duo_usetile", R.string.Pref_DuoUseTile_Title, R.array.Pref_DuoUseTile_Label, R.array.Pref_DuoUseTile, "3"));
		mPrefElementList.add( new PrefElement(vsPrefDuo, KEY_vs_pref_duo_YakumanShibari, defPref, "", R.string.Pref_YakumanShibari_Title, false));
	}

}
