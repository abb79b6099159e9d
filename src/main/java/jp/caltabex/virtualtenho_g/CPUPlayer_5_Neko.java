/*
 * Configures a CPU opponent at difficulty 7 and level category 3, with a separate profile image.
 * It builds the classic discard and call judges from its own tuning fields.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_5_Neko extends CPUPlayer {

	public CPUPlayer_5_Neko() {
		super();
		mPrefKey = "CPUPlayer_5_Neko";				// 画像、設定用ID
		mDifficulty = 7;						// 対戦時の難易度
		// Index 1 is read only by getProfileIconId and index 2 only by getIconResourceIdWin.
		mIconResourceId = new int[] {
				R.drawable.icon_5_neko,					// 通常時
				R.drawable.icon_5_neko_select,			// プロフィール
				R.drawable.icon_5_neko_w				// あがり時
		};

		mPlayerId = 5;

		// ＜＜１．捨牌判定部の設定＞＞
		mZihaiSutePnt = 150;

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 5;

		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		//
		mHanteiElementSort =
							HanteiContext.SORT_MHANTEINUM;

		// ＜＜４．その他、拡張パラメーター定義なし＞＞
		// 対外的な星の数
		mStars = 6;
		mStars_df = 1;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 3;
	}
	
	@Override
	/**
	 * プレイヤーの顔画像のリソースＩＤを返します。プロフィール紹介に使われる。
	 */
	public int getProfileIconId() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[2];
	}
	
	@Override
	/**
	 * 通常（古典麻雀）の捨牌判定部クラスを生成します。
	 * 
	 */
	public CPU_SutehaiHantei createSutehaiHantei() {

		CPU_SutehaiHantei ret =
				new CPU_SutehaiHanteiClassic( mManager, this,
						mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort, mMentsu );
		return ret;
	}
	
	@Override
	/**
	 * 通常（古典麻雀）の副露判定部クラスを生成します。
	 * 
	 */
	public CPU_FuurouHantei createFuurouHantei(boolean bChasE, boolean bOyaOnlyR) {
		// Arguments follow the constructor's order: hand data, random source, the discard point
		// value, sort flags, then the two caller booleans and mMentsu. mMentsu is not assigned in
		// this class, so it keeps the superclass value.
		CPU_FuurouHantei ret =
				new CPU_FuurouHanteiClassic(
						mTehaiData, mRnd, mZihaiSutePnt,
						mHanteiElementSort,	bChasE, bOyaOnlyR, mMentsu );
		return ret;
	}
}
