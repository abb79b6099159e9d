package jp.caltabex.virtualtenho_g;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenhoengine.FoorouData;

/**
 * 副露のデータを Preference 経由で扱う．
 * <br>親インスタンスも含め，1スレッドから利用することとし，排他制御は行わない．
 *
 */
public class VTG_FoorouDataPreferences {
	/**
	 * The full key is the instance name followed by this suffix. Renaming a suffix orphans values
	 * saved under the old key.
	 */
	static final String		PREF_KEY_TYPE			= "VTG_FoorouData_mType";			///< Preferenceのキー名（ 種別 ）
	static final String		PREF_KEY_BASE_HAI		= "VTG_FoorouData_mBaseHai";		///< Preferenceのキー名（ 基準牌 ）
	static final String		PREF_KEY_ROTATE_INDEX	= "VTG_FoorouData_mRotateIndex";	///< Preferenceのキー名（ 回転インデックス ）

	FoorouData				mFoorouData				= null;			///< 副露データ．
	PreferenceFactory		mPrefFactory;							///< 副露データを管理する Preference を生成する．
	Preference.PrefInt		mPrefType;								///< 種別．
	Preference.PrefInt		mPrefBaseHai;							///< 基準牌．
	Preference.PrefInt		mPrefRotateIndex;						///< 回転インデックス．
	String					mPrefInstanceName = "";					///< Preferenceの名前など，アプリ起動時にこのインスタンス毎に決まっている値．

	/**
	 * Preferenceを生成する．
	 * @param	data					このデータ構造の Preference と，スレッドがこの Preference を使う．
	 * @param	factory					データ構造の各値を Preference 管理するのに使う．
	 * @param	prefInstanceName	このデータ構造のインスタンスを一意に区別する名前．
	 * @note	インスタンスの生成から利用前までに１度だけ呼ばれる．
	 */
	public void initPreference( FoorouData data, PreferenceFactory factory, String prefInstanceName ) {
		mFoorouData = data;
		mPrefFactory = factory;
		mPrefInstanceName = prefInstanceName;

		// These defaults (type 2, and -1 for the base tile and rotate index) are what resume puts
		// into the data when nothing has been saved yet.
		mPrefType = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_TYPE, 2 );
		mPrefBaseHai = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_BASE_HAI, -1 );
		mPrefRotateIndex = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_ROTATE_INDEX, -1 );
	}

	/**
	 * アプリ停止時の処理を行う．
	 * <br>各 Preference に自身の持つデータの状態を書き込む（同期を取る）．
	 */
	public void suspend( ) {
		// Each value is copied into its holder before put, because put writes out whatever is in
		// mData at that moment.
		mPrefType.mData = mFoorouData.mType;
		mPrefType.put( );
		mPrefBaseHai.mData = mFoorouData.mBaseHai;
		mPrefBaseHai.put( );
		mPrefRotateIndex.mData = mFoorouData.mRotateIndex;
		mPrefRotateIndex.put( );
	}

	/**
	 * アプリ再開時の処理を行う．
	 * <br>各 Preference からデータを読み込む．
	 */
	public void resume( ) {
		// get must come before reading mData; otherwise resume would copy the stale or default
		// value held in memory.
		mPrefType.get( );
		mFoorouData.mType = mPrefType.mData;
		mPrefBaseHai.get( );
		mFoorouData.mBaseHai = mPrefBaseHai.mData;
		mPrefRotateIndex.get( );
		mFoorouData.mRotateIndex = mPrefRotateIndex.mData;
	}

}
