package jp.caltabex.virtualtenho_g;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenhoengine.PeeHai;

/**
 * ペー牌のデータを Preference 経由で扱う．
 * <br>親インスタンスも含め，1スレッドから利用することとし，排他制御は行わない．
 *
 */
public class VTG_PeeHaiPreferences {
	static final String			PREF_KEY_mDeHai		= "VTG_PeeHai_mDeHai";		///< Preferenceのキー名（ ペー牌データ ）
	static final String			PREF_KEY_mZyun		= "VTG_PeeHai_mZyun";		///< Preferenceのキー名（ 巡目 ）

	PeeHai						mPeeHai				= null;				///< ペー牌データ．
	PreferenceFactory			mPrefFactory;							///< ペー牌データを管理する Preference を生成する．
	Preference.PrefIntArray		mPrefDeHai;								///< ペー牌．
	Preference.PrefInt			mPrefZyun;								///< 巡目．
	String						mPrefInstanceName	= "";				///< Preferenceの名前など，アプリ起動時にこのインスタンス毎に決まっている値．

	/**
	 * Preferenceを生成する．
	 * @param	peeHai				このデータ構造の Preference と，スレッドがこの Preference を使う．
	 * @param	factory				データ構造の各値を Preference 管理するのに使う．
	 * @param	prefInstanceName	このデータ構造のインスタンスを一意に区別する名前．
	 * @note	インスタンスの生成から利用前までに１度だけ呼ばれる．
	 */
	public void initPreference( PeeHai peeHai, PreferenceFactory factory, String prefInstanceName ) {
		mPeeHai = peeHai;
		mPrefFactory = factory;
		mPrefInstanceName = prefInstanceName;

		// An empty default string means that no array has been saved yet for this key.
		mPrefDeHai = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_mDeHai, "" );
		mPrefZyun = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_mZyun, 0 );
	}

	/**
	 * アプリ停止時の処理を行う．
	 * <br>各 Preference に自身の持つデータの状態を書き込む（同期を取る）．
	 */
	public void suspend( ) {
		// The whole mDeHai array is saved at its current length.
		mPrefDeHai.setData( mPeeHai.mDeHai, mPeeHai.mDeHai.length );
		mPrefDeHai.put( );
		mPrefZyun.mData = mPeeHai.mZyun;
		mPrefZyun.put( );
	}

	/**
	 * アプリ再開時の処理を行う．
	 * <br>各 Preference からデータを読み込む．
	 */
	public void resume( ) {
		mPrefDeHai.get( );
		// The stored data is parsed back into the existing mDeHai array. At most mDeHai.length
		// values are read, so the array must keep the same size between suspend and resume.
		mPrefDeHai.analyzeData( mPeeHai.mDeHai, mPeeHai.mDeHai.length );
		mPrefZyun.get( );
		mPeeHai.mZyun = mPrefZyun.mData;
	}

}
