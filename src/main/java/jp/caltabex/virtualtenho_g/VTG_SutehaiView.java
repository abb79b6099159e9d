/*
 * Extends the discard view so its discard slots can be saved to Preference storage and restored.
 * After initPreference has built one int Preference and three int-array Preferences under the
 * instance's prefix, suspend flattens every slot of the inherited mSutehai into int arrays and
 * writes them. resume reads the arrays, unpacks them back into the same slots, updates the derived
 * display state and asks for a redraw. The slot array's length sets the size of every buffer, so
 * it must match between a save and a later restore.
 */
package jp.caltabex.virtualtenho_g;

import android.content.Context;
import android.util.AttributeSet;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.view.SutehaiView;

/**
 * 捨て牌のデータを Preference 経由で扱う．
 * <br>1スレッドから利用することとし，排他制御は行わない．
 *
 */
public class VTG_SutehaiView extends SutehaiView {
	/**
	 * These are suffixes that follow the instance name in each stored key.
	 */
	static final String					PREF_KEY_SUTENUM		= "VTG_SutehaiView_mSuteNum";			///< Preferenceのキー名（ 捨て牌数 ）
	static final String					PREF_KEY_SUTEHAI		= "VTG_SutehaiView_mSutehai";			///< Preferenceのキー名（ 捨て牌 ）
	static final String					PREF_KEY_TEHAIGIRI_FLG	= "VTG_SutehaiView_mTehaigiriFlg";		///< Preferenceのキー名（ 捨て牌の手出しフラグ ）
	static final String					PREF_KEY_NUKIDORA_FLG	= "VTG_SutehaiView_mNukidoraFlg";		///< Preferenceのキー名（ 捨て牌に抜きドラ的に表示するフラグ ）

	PreferenceFactory			mPrefFactory;										///< 捨て牌データを管理する Preference を生成する．
	Preference.PrefInt				mPrefSuteNum;										///< 捨て牌数．
	/**
	 * Packs three ints per slot: tile, reach flag and call flag.
	 */
	Preference.PrefIntArray		mPrefSutehai;										///< 捨て牌．配列データとしてまとめて一つの Preference にする．
	Preference.PrefIntArray		mPrefTehaigiriFlg;									///< 捨て牌に手出しの印をつける．trueで手出し．
	Preference.PrefIntArray		mPrefNukidoraFlg;									///< 捨て牌に抜きドラ的に表示する．trueで抜きドラ的に表示．
	String						mPrefInstanceName		= "";						///< Preferenceの名前など，アプリ起動時にこのインスタンス毎に決まっている値．

	/**
	 * コンストラクタ．
	 */
	public VTG_SutehaiView( Context context, AttributeSet attrs ) {
		// Used when the view is inflated from a layout with XML attributes.
		super( context, attrs );
	}

	/**
	 * コンストラクタ
	 */
	public VTG_SutehaiView( Context context ) {
		// Used for creation from code. It passes null attributes through the two-argument
		// constructor.
		this( context, null );
	}

	/**
	 * Preferenceを生成する．
	 * @param	factory				データ構造の各値を Preference 管理するのに使う．
	 * @param	prefInstanceName	このデータ構造のインスタンスを一意に区別する名前．
	 * @note	利用前に１度だけ呼んでおく．
	 */
	public void initPreference( PreferenceFactory factory, String prefInstanceName ) {
		mPrefFactory = factory;
		mPrefInstanceName = prefInstanceName;

		// -1 is the count restored when nothing has been saved. An empty string is the default for
		// each array.
		mPrefSuteNum = mPrefFactory.createIntPref( mPrefInstanceName + PREF_KEY_SUTENUM, -1 );
		mPrefSutehai = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_SUTEHAI, "" );
		mPrefTehaigiriFlg = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_TEHAIGIRI_FLG, "" );
		mPrefNukidoraFlg = mPrefFactory.createIntArrayPref( mPrefInstanceName + PREF_KEY_NUKIDORA_FLG, "" );
	}

	/**
	 * アプリ停止時の処理を行う．
	 * <br>各 Preference に自身の持つデータの状態を書き込む（同期を取る）．
	 */
	public void suspend( ) {
		mPrefSuteNum.mData = mSutehai.mSuteNum;
		mPrefSuteNum.put( );
		// Slot i fills entries 3i, 3i+1 and 3i+2. With 24 slots the array has 72 ints, and slot 2
		// fills entries 6, 7 and 8. All slots are stored, not just the first mSuteNum of them.
		int[] sutehai = new int[ mSutehai.mSutehai.length * 3 ];	// 牌種・リーチ・鳴きのセット
		int[] tehaigiriFlg = new int[ mSutehai.mSutehai.length ];
		int[] nukidoraFlg = new int[ mSutehai.mSutehai.length ];
		for ( int i = 0; i < mSutehai.mSutehai.length; i++ ) {
			sutehai[i * 3] = mSutehai.mSutehai[i].mHai;
			// Booleans are stored as ints so each flag can sit in an int array.
			sutehai[i * 3 + 1] = Preference.convertBooleanToInt( mSutehai.mSutehai[i].mRchFlg );
			sutehai[i * 3 + 2] = Preference.convertBooleanToInt( mSutehai.mSutehai[i].mNakiFlg );
		}
		for ( int i = 0; i < mSutehai.mSutehai.length; i++ ) {
			tehaigiriFlg[i] = Preference.convertBooleanToInt( mSutehai.mSutehai[i].mTehaigiriFlg );
		}
		for ( int i = 0; i < mSutehai.mSutehai.length; i++ ) {
			nukidoraFlg[i] = Preference.convertBooleanToInt( mSutehai.mSutehai[i].mNukidoraFlg );
		}
		// setData must come before put, so that each put writes the arrays built above.
		mPrefSutehai.setData( sutehai, sutehai.length );
		mPrefTehaigiriFlg.setData( tehaigiriFlg, tehaigiriFlg.length );
		mPrefNukidoraFlg.setData( nukidoraFlg, nukidoraFlg.length );
		mPrefSutehai.put( );
		mPrefTehaigiriFlg.put( );
		mPrefNukidoraFlg.put( );
	}

	/**
	 * アプリ再開時の処理を行う．
	 * <br>各 Preference からデータを読み込む．
	 */
	public void resume( ) {
		// The count is restored separately from the slot contents.
		mPrefSuteNum.get( );
		mSutehai.mSuteNum = mPrefSuteNum.mData;
		mPrefSutehai.get( );
		mPrefTehaigiriFlg.get( );
		mPrefNukidoraFlg.get( );
		// The buffers are sized from the current slot count, the same way suspend sized them, so
		// the stride-3 layout lines up again. They are passed to analyzeData to be filled from the
		// stored data.
		int[] sutehai = new int[ mSutehai.mSutehai.length * 3 ];
		int[] tehaigiriFlg = new int[ mSutehai.mSutehai.length ];
		int[] nukidoraFlg = new int[ mSutehai.mSutehai.length ];
		mPrefSutehai.analyzeData( sutehai, sutehai.length );
		mPrefTehaigiriFlg.analyzeData( tehaigiriFlg, tehaigiriFlg.length );
		mPrefNukidoraFlg.analyzeData( nukidoraFlg, nukidoraFlg.length );
		// Reverses the packing in suspend. For example, entry 3i+1 becomes slot i's reach flag.
		for ( int i = 0; i < mSutehai.mSutehai.length; i++ ) {
			mSutehai.mSutehai[i].mHai = sutehai[i * 3];
			mSutehai.mSutehai[i].mRchFlg = Preference.convertIntToBoolean( sutehai[i * 3 + 1] );
			mSutehai.mSutehai[i].mNakiFlg = Preference.convertIntToBoolean( sutehai[i * 3 + 2] );
			mSutehai.mSutehai[i].mTehaigiriFlg = Preference.convertIntToBoolean( tehaigiriFlg[i] );
			mSutehai.mSutehai[i].mNukidoraFlg = Preference.convertIntToBoolean( nukidoraFlg[i] );
		}
		// updateSutehaiMaisuu, inherited from SutehaiView, runs on the restored slots before the
		// redraw. invalidate then asks Android to redraw the view with the restored data.
		updateSutehaiMaisuu( );
		invalidate( );
	}

}
