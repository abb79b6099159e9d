/*
 * Configures a difficulty-2 CPU opponent with calls off, a single sort key and one-shot avoidance
 * disabled. It overrides only the win portrait and the factories that build the classic discard
 * and call judges.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_1_Maiko extends CPUPlayer {

	public CPUPlayer_1_Maiko() {
		super();
		mPrefKey = "CPUPlayer_A";				// 画像、設定用ID
		mDifficulty = 2;						// 対戦時の難易度
		mIconResourceId = new int[] {
				R.drawable.icon_a,				// 通常時
				R.drawable.icon_a_w				// あがり時
		};
		mPlayerId = 1;							// プレイヤー識別ID

		mNakiFlg = false;

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 5;

		// 対外的な星の数
		mStars = 2;
		
		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		mHanteiElementSort =
							HanteiContext.SORT_NPIN;

		//////////////////////////////////////////////////////////////
		/// 一発避け禁止
		//////////////////////////////////////////////////////////////
		mIppatsuKaihi = false;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 0;
}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[1];
	}

	@Override
	public CPU_SutehaiHantei createSutehaiHantei() {
		CPU_SutehaiHantei ret =
				new CPU_SutehaiHanteiClassic( mManager, this,
						mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort, mMentsu );
		return ret;
	}

	@Override
	public CPU_FuurouHantei createFuurouHantei(boolean bChasE, boolean bOyaOnlyR) {
		// The two caller booleans are passed straight through, in the same order, after the tuning
		// fields. This constructor never assigns mZihaiSutePnt, so the value passed is whatever
		// the superclass left.
		CPU_FuurouHantei ret =
				new CPU_FuurouHanteiClassic(
						mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort,
						bChasE, bOyaOnlyR, mMentsu );
		return ret;
	}

}
