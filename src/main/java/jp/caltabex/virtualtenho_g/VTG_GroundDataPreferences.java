/*
 * Saves the round-state fields of one GroundData to Preference storage and restores them.
 * initPreference runs first: it stores the data object, builds one Preference per field and sets
 * up two child helpers for the nested PeeHai and Wanpai data. suspend copies each field into its
 * Preference and writes it, and resume reads each Preference back into the same GroundData. Both
 * suspend and resume hand off to the child helpers last, so a single call covers the whole object.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenhoengine.GroundData;

/**
 * 状況のデータを Preference 経由で扱う．
 * <br>親インスタンスも含め，1スレッドから利用することとし，排他制御は行わない．
 *
 */
public class VTG_GroundDataPreferences {
	/**
	 * Used only as suffixes. The stored key is the instance name followed by this constant, for
	 * example "p0_" + this gives "p0_VTG_TehaiData_mHonba". This keeps several instances from
	 * sharing keys.
	 */
	static final String PREF_KEY_mHonba		= "VTG_TehaiData_mHonba";	///< Preferenceのキー名（ 本場 ）
	static final String PREF_KEY_mRchBou	= "VTG_TehaiData_mRchBou";	///< Preferenceのキー名（ リーチ棒 ）
	static final String PREF_KEY_mKyoku		= "VTG_TehaiData_mKyoku";	///< Preferenceのキー名（ 局 ）
	static final String PREF_KEY_mBaKaze	= "VTG_TehaiData_mBaKaze";	///< Preferenceのキー名（ 場風 ）
	static final String PREF_KEY_mZyun		= "VTG_TehaiData_mZyun";	///< Preferenceのキー名（ 巡目 ）
	static final String PREF_KEY_mRinshan	= "VTG_TehaiData_mRinshan";	///< Preferenceのキー名（ 嶺上 ）
	static final String PREF_KEY_mOnceNaki	= "VTG_TehaiData_mOnceNaki";///< Preferenceのキー名（ 鳴きフラグ ）
	static final String PREF_KEY_mPeeHai	= "VTG_TehaiData_mPeeHai";	///< Preferenceのキー名（ ペー牌 ）
	static final String PREF_KEY_mWanpai	= "VTG_TehaiData_mWanpai";	///< Preferenceのキー名（ ワンパイ ）

	/**
	 * Holds the object that suspend reads and resume overwrites. It stays null until
	 * initPreference runs, so suspend or resume before that would throw.
	 */
	GroundData			mGroundData			= null;				///< 状況データ．
	PreferenceFactory	mPrefFactory;						///< 状況データを管理する Preference を生成する．
	Preference.PrefInt		mPrefHonba;						///< 本場．
	Preference.PrefInt		mPrefRchBou;					///< リーチ棒．
	Preference.PrefInt		mPrefKyoku;						///< 局．
	Preference.PrefInt		mPrefBaKaze;					///< 場風．
	Preference.PrefInt		mPrefZyun;						///< 巡目．
	Preference.PrefBoolean	mPrefRinshan;					///< 嶺上．
	Preference.PrefBoolean	mPrefOnceNaki;					///< 鳴きフラグ．
	/**
	 * The child helpers are created here, at field initialisation, so that initPreference can call
	 * them straight away. Each child is bound to the PeeHai or Wanpai object that GroundData holds
	 * at init time.
	 */
	VTG_PeeHaiPreferences			mPrefPeeHai				///< ペー牌．
								= new VTG_PeeHaiPreferences();
	VTG_WanpaiPreferences			mPrefWanpai				///< ワンパイ．
								= new VTG_WanpaiPreferences();
	String mPrefInstanceName = "";							///< Preferenceの名前など，アプリ起動時にこのインスタンス毎に決まっている値．

	/**
	 * Preferenceを生成する．
	 * @param	data				このデータ構造の Preference と，スレッドがこの Preference を使う．
	 * @param	factory				データ構造の各値を Preference 管理するのに使う．
	 * @param	prefInstanceName	このデータ構造のインスタンスを一意に区別する名前．
	 * @note	インスタンスの生成から利用前までに１度だけ呼ばれる．
	 */
	public void initPreference( GroundData data, PreferenceFactory factory, String prefInstanceName ) {
		mGroundData = data;
		mPrefFactory = factory;
		mPrefInstanceName = prefInstanceName;

		// The second argument is the value used when nothing is stored yet. Kyoku starts at 1, the
		// other ints at 0, and the flags at false.
		mPrefHonba = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_mHonba, 0 );
		mPrefRchBou = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_mRchBou, 0 );
		mPrefKyoku = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_mKyoku, 1 );
		mPrefBaKaze = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_mBaKaze, 0 );
		mPrefZyun = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_mZyun, 0 );
		mPrefRinshan = mPrefFactory.createBooleanPref( mPrefInstanceName + PREF_KEY_mRinshan, false );
		mPrefOnceNaki = mPrefFactory.createBooleanPref( mPrefInstanceName + PREF_KEY_mOnceNaki, false );
		// A child's prefix is this instance's own key prefix, so its keys nest. For example,
		// prefix "p0_" gives "p0_VTG_TehaiData_mPeeHaiVTG_PeeHai_mDeHai" for the PeeHai tile data.
		mPrefPeeHai.initPreference(
				mGroundData.mPeeHai, mPrefFactory, mPrefInstanceName + PREF_KEY_mPeeHai );
		mPrefWanpai.initPreference(
				mGroundData.mWanpai, mPrefFactory, mPrefInstanceName + PREF_KEY_mWanpai );
	}

	/**
	 * アプリ停止時の処理を行う．
	 * <br>各 Preference に自身の持つデータの状態を書き込む（同期を取る）．
	 */
	public void suspend( ) {
		// Each field is copied into mData before put, because put writes whatever mData holds at
		// that moment.
		mPrefHonba.mData = mGroundData.mHonba;
		mPrefHonba.put( );
		mPrefRchBou.mData = mGroundData.mRchBou;
		mPrefRchBou.put( );
		mPrefKyoku.mData = mGroundData.mKyoku;
		mPrefKyoku.put( );
		mPrefBaKaze.mData = mGroundData.mBaKaze;
		mPrefBaKaze.put( );
		mPrefZyun.mData = mGroundData.mZyun;
		mPrefZyun.put( );
		mPrefRinshan.mData = mGroundData.mRinshan;
		mPrefRinshan.put( );
		mPrefOnceNaki.mData = mGroundData.mOnceNaki;
		mPrefOnceNaki.put( );
		// The nested data is saved by the child helpers, using the keys they built in
		// initPreference.
		mPrefPeeHai.suspend( );
		mPrefWanpai.suspend( );
	}

	/**
	 * アプリ再開時の処理を行う．
	 * <br>各 Preference からデータを読み込む．
	 */
	public void resume( ) {
		// get must come before the copy, because mData holds only the last value set until get
		// refreshes it from storage.
		mPrefHonba.get( );
		mGroundData.mHonba = mPrefHonba.mData;
		mPrefRchBou.get( );
		mGroundData.mRchBou = mPrefRchBou.mData;
		mPrefKyoku.get( );
		mGroundData.mKyoku = mPrefKyoku.mData;
		mPrefBaKaze.get( );
		mGroundData.mBaKaze = mPrefBaKaze.mData;
		mPrefZyun.get( );
		mGroundData.mZyun = mPrefZyun.mData;
		mPrefRinshan.get( );
		mGroundData.mRinshan = mPrefRinshan.mData;
		mPrefOnceNaki.get( );
		mGroundData.mOnceNaki = mPrefOnceNaki.mData;
		// The children restore into the objects captured at init. If GroundData has since been
		// given a new mPeeHai or mWanpai object, that new object is not updated.
		mPrefPeeHai.resume( );
		mPrefWanpai.resume( );
	}

}
