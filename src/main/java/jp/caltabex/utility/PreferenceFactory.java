/*
 * Creates typed Preference objects that share one SharedPreferences, one editor obtained here at
 * construction, and a key prefix. Several settings can then be staged by put() and saved together
 * by commit(). The prefix is prepended as is: prefix "p1_" and key "volume" give "p1_volume".
 */
package jp.caltabex.utility;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceFactory
{
	/* local */
	protected SharedPreferences	mPref		=null;
	protected Editor						mPrefEditor	=null;
	protected String						mKeyPrefix  ="";

	public PreferenceFactory(SharedPreferences pref)
	{
		this(pref, "");
	}

	public PreferenceFactory(SharedPreferences pref, String prefix)
	{
		mKeyPrefix = prefix;
		mPref = pref;
		mPrefEditor	=pref.edit();
	}

	public void commit()
	{
		// Writes every value staged through this factory's objects, synchronously.
		mPrefEditor.commit();
	}

	public Preference.PrefInt createIntPref(String key, int defaultValue)	{
		return new Preference.PrefInt(mPref, mPrefEditor, mKeyPrefix + key, defaultValue);
	}
	public Preference.PrefIntArray createIntArrayPref(String key, String defaultValue)	{
		return new Preference.PrefIntArray(mPref, mPrefEditor, mKeyPrefix + key, defaultValue);
	}
	public Preference.PrefString createStringPref(String key, String defaultValue)	{
		return new Preference.PrefString(mPref, mPrefEditor, mKeyPrefix + key, defaultValue);
	}
	public Preference.PrefBoolean createBooleanPref(String key, boolean defaultValue)	{
		return new Preference.PrefBoolean(mPref, mPrefEditor, mKeyPrefix + key, defaultValue);
	}
	public Preference.PrefBooleanArray createBooleanArrayPref(String key, String defaultValue)	{
		return new Preference.PrefBooleanArray(mPref, mPrefEditor, mKeyPrefix + key, defaultValue);
	}
}
