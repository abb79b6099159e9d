/*
 * Saves and restores one TehaiData hand to key-value preferences so a game can be suspended and
 * resumed. initPreference binds the hand and creates one preference per field, each keyed by the
 * instance name plus a fixed suffix. suspend copies the hand's fields into those preferences and
 * writes each one; resume reads them back into the same hand. Both calls also pass through to four
 * VTG_FoorouDataPreferences bound to the hand's mFuurouList entries. initPreference must run
 * first, since the preference fields stay null until then.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenhoengine.TehaiData;

public class VTG_TehaiDataPreferences
{
	static final String PREF_KEY_HAI_MAISUU_ALL = "VTG_TehaiData_mHaiMaisuuAll";
	Preference.PrefIntArray mPrefHaiMaisuuAll;

	static final String PREF_KEY_HAI_MAISUU_INNER = "VTG_TehaiData_mHaiMaisuuInner";
	Preference.PrefIntArray mPrefHaiMaisuuInner;
	
	static final String PREF_KEY_INNER_HAI_NUM = "VTG_TehaiData_mInnerHaiNum";
	Preference.PrefInt mPrefInnerHaiNum;

	static final String PREF_KEY_TSUMOHAI = "VTG_TehaiData_mTsumohai";
	Preference.PrefInt mPrefTsumohai;

	static final String PREF_KEY_TSUMOHAI_NUM = "VTG_TehaiData_mTsumohaiNum";
	Preference.PrefInt mPrefTsumohaiNum;

	static final String PREF_KEY_FOOROU_NUM = "VTG_TehaiData_mFoorouNum";
	Preference.PrefInt mPrefFoorouNum;

	static final String PREF_KEY_MENZEN = "VTG_TehaiData_mMenzen";
	Preference.PrefBoolean mPrefMenzen;

	static final String PREF_KEY_FOOROU_LISET = "VTG_TehaiData_mFuurouList";
	/**
	 * One helper per meld slot. With four slots, mTehaiData.mFuurouList needs at least four
	 * entries, or initPreference throws on the index.
	 */
	VTG_FoorouDataPreferences mPrefFoorou[] = {
			new VTG_FoorouDataPreferences(),	
			new VTG_FoorouDataPreferences(),	
			new VTG_FoorouDataPreferences(),	
			new VTG_FoorouDataPreferences(),	
	};	

	TehaiData mTehaiData = null;
	
	PreferenceFactory mPrefFactory;
	String mPrefInstanceName = "";

	
	/**
	 * Prefixing every key with prefInstanceName lets several hands share one preference store
	 * without key clashes. The second argument of each create call is the default, e.g. -1 for
	 * mTsumohai, true for mMenzen and 0 for the counts.
	 */
	public void initPreference( TehaiData tehaiData, PreferenceFactory prefFactory, String prefInstanceName )
	{
		mTehaiData = tehaiData;
		mPrefFactory = prefFactory;
		mPrefInstanceName = prefInstanceName;

		mPrefHaiMaisuuAll = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_HAI_MAISUU_ALL, "" );
		mPrefHaiMaisuuInner = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_HAI_MAISUU_INNER, "" );
		mPrefInnerHaiNum = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_INNER_HAI_NUM, 0 );
		mPrefTsumohai = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_TSUMOHAI, -1 );
		mPrefTsumohaiNum = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_TSUMOHAI_NUM, 0 );
		mPrefFoorouNum = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_FOOROU_NUM, 0 );
		mPrefMenzen = mPrefFactory.createBooleanPref( mPrefInstanceName + PREF_KEY_MENZEN, true );
		for( int i=0; i<mPrefFoorou.length; ++i )
		{
			// Meld keys also append the slot index, so slot 2 under prefix "P" uses
			// "PVTG_TehaiData_mFuurouList2" as its own prefix.
			mPrefFoorou[i].initPreference( mTehaiData.mFuurouList[i], prefFactory, mPrefInstanceName + PREF_KEY_FOOROU_LISET + i );
		}

	}
	

	public void suspend()
	{
		// Each array is handed over with its current length, so the stored entry count follows the
		// engine's array size.
		mPrefHaiMaisuuAll.setData( mTehaiData.mHaiMaisuuAll, mTehaiData.mHaiMaisuuAll.length );
		mPrefHaiMaisuuAll.put();

		mPrefHaiMaisuuInner.setData( mTehaiData.mHaiMaisuuInner, mTehaiData.mHaiMaisuuInner.length );
		mPrefHaiMaisuuInner.put();

		mPrefInnerHaiNum.mData = mTehaiData.mInnerHaiNum;
		mPrefInnerHaiNum.put();

		mPrefTsumohai.mData = mTehaiData.mTsumohai;
		mPrefTsumohai.put();

		mPrefTsumohaiNum.mData = mTehaiData.mTsumohaiNum;
		mPrefTsumohaiNum.put();

		mPrefFoorouNum.mData = mTehaiData.mFoorouNum;
		mPrefFoorouNum.put();

		mPrefMenzen.mData = mTehaiData.mMenzen;
		mPrefMenzen.put();

		for( int i=0; i<mPrefFoorou.length; ++i )
		{
			mPrefFoorou[i].suspend();
		}
		
	}

	public void resume()
	{
		// Each value is loaded with get before it is copied. The int arrays are written through
		// analyzeData into the hand's existing arrays, bounded by their lengths, rather than being
		// replaced.
		mPrefHaiMaisuuAll.get();
		mPrefHaiMaisuuAll.analyzeData( mTehaiData.mHaiMaisuuAll, mTehaiData.mHaiMaisuuAll.length );

		mPrefHaiMaisuuInner.get();
		mPrefHaiMaisuuInner.analyzeData( mTehaiData.mHaiMaisuuInner, mTehaiData.mHaiMaisuuInner.length );

		mPrefInnerHaiNum.get();
		mTehaiData.mInnerHaiNum = mPrefInnerHaiNum.mData;

		mPrefTsumohai.get();
		mTehaiData.mTsumohai = mPrefTsumohai.mData;

		mPrefTsumohaiNum.get();
		mTehaiData.mTsumohaiNum = mPrefTsumohaiNum.mData;

		mPrefFoorouNum.get();
		mTehaiData.mFoorouNum = mPrefFoorouNum.mData;

		mPrefMenzen.get();
		mTehaiData.mMenzen = mPrefMenzen.mData;

		// Meld slots are restored after the scalar fields, through the same four helpers that
		// suspend saved.
		for( int i=0; i<mPrefFoorou.length; ++i )
		{
			mPrefFoorou[i].resume();
		}
	}

}
