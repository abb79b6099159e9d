/*
 * Saves and restores a Wanpai's state to preferences: the rinshan counter, the rinshan, dora and
 * uradora arrays, and the enable and empty flags. initPreference binds the Wanpai and creates the
 * keyed preferences; suspend copies fields in and writes each one; resume reads them all and
 * copies them back into the same Wanpai. initPreference must come first, because the preference
 * fields stay null until then.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenhoengine.Wanpai;

public class VTG_WanpaiPreferences
{
	static final String PREF_KEY_ENABLE = "VTG_Wanpai_mEnable";
	Preference.PrefBoolean mPrefEnable;
	
	static final String PREF_KEY_EMPTY = "VTG_Wanpai_mEmpty";
	Preference.PrefBoolean mPrefEmpty;
	
	static final String PREF_KEY_RINSHAN_NUM = "VTG_Wanpai_mGetRinshanNum";
	Preference.PrefInt mPrefGetRinshanNum;

	static final String PREF_KEY_RINSHAN = "VTG_Wanpai_mRinshanHai";
	Preference.PrefIntArray mPrefRinshanHai;
	
	static final String PREF_KEY_DORA = "VTG_Wanpai_mDora";
	Preference.PrefIntArray mPrefDora;
	
	static final String PREF_KEY_URADORA = "VTG_Wanpai_mUradora";
	Preference.PrefIntArray mPrefUradora;

	Wanpai mWanpai = null;
	
	PreferenceFactory mPrefFactory;
	String mPrefInstanceName = "";
	
	/**
	 * Keys are the instance-name prefix plus a fixed suffix, so separate instances stay apart. The
	 * defaults are -1 for mGetRinshanNum, an empty string for each array, and true for both flags.
	 */
	public void initPreference( Wanpai wanpai, PreferenceFactory prefFactory, String prefInstanceName )
	{
		mWanpai = wanpai;
		mPrefFactory = prefFactory;
		mPrefInstanceName = prefInstanceName;
		
		mPrefGetRinshanNum = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_RINSHAN_NUM, -1 );
		mPrefRinshanHai = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_RINSHAN, "" );
		mPrefDora = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_DORA, "" );
		mPrefUradora = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_URADORA, "" );
		mPrefEnable = mPrefFactory.createBooleanPref( mPrefInstanceName + PREF_KEY_ENABLE, true );
		mPrefEmpty = mPrefFactory.createBooleanPref( mPrefInstanceName + PREF_KEY_EMPTY, true );

	}

	public void suspend()
	{
		mPrefGetRinshanNum.mData = mWanpai.mGetRinshanNum;
		mPrefGetRinshanNum.put();
		
		// Each array is stored with its current length taken from the Wanpai.
		mPrefRinshanHai.setData( mWanpai.mRinshanHai, mWanpai.mRinshanHai.length );
		mPrefRinshanHai.put();
		
		mPrefDora.setData( mWanpai.mDora, mWanpai.mDora.length );
		mPrefDora.put();
		
		mPrefUradora.setData( mWanpai.mUradora, mWanpai.mUradora.length );
		mPrefUradora.put();
		
		mPrefEnable.mData = mWanpai.mEnable;
		mPrefEnable.put();
		
		mPrefEmpty.mData = mWanpai.mEmpty;
		mPrefEmpty.put();
	}
	public void resume()
	{
		// Every preference is loaded first and only then copied into the Wanpai. The arrays are
		// filled through analyzeData into the Wanpai's existing arrays, sized by their lengths.
		mPrefGetRinshanNum.get();
		mPrefRinshanHai.get();
		mPrefDora.get();
		mPrefUradora.get();
		mPrefEnable.get();
		mPrefEmpty.get();

		mWanpai.mGetRinshanNum = mPrefGetRinshanNum.mData;
		mPrefRinshanHai.analyzeData( mWanpai.mRinshanHai, mWanpai.mRinshanHai.length );
		mPrefDora.analyzeData( mWanpai.mDora, mWanpai.mDora.length );
		mPrefUradora.analyzeData( mWanpai.mUradora, mWanpai.mUradora.length );
		mWanpai.mEnable = mPrefEnable.mData;
		mWanpai.mEmpty = mPrefEmpty.mData;
	}
}
