/*
 * Sets this CPU opponent's tuning fields; its difficulty and guard type depend on whether a
 * two-player manager is seen at construction. Its second image is shown for both wins and actions.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_4_Usagi extends CPUPlayer {

	public CPUPlayer_4_Usagi() {
		super();
		mPrefKey = "CPUPlayer_4_Usagi";			// 画像、設定用ID
		
		// もし、２人プレーの時は、難易度を上げる。
		if ( mManager != null && mManager.mPlayerNum == 2 ) {
			mDifficulty = 6;						// 対戦時の難易度
		} else {
			// The guard type is set only outside two-player games; with two players it keeps the
			// value the superclass gave it.
			mAnpaiGuardType = AnpaiGuardType.RCH_COMBINE;
			mDifficulty = 5;						// ３人以上プレイでのアーケード時の難易度
		}

		mIconResourceId = new int[] { R.drawable.icon_4_usagi,	// 通常時
				R.drawable.icon_4_usagi_w,	// あがり時
		};

		mPlayerId = 4;							// プレイヤー識別ID

		// ＜＜１．捨牌判定部の設定＞＞
		mZihaiSutePnt = 100;	

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 20;

		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		//
		mHanteiElementSort =
							HanteiContext.SORT_PRM_JIHAI
						|	HanteiContext.SORT_MHANTEINUM;

		mMentsu = true;

		// ＜＜４．その他、拡張パラメーター定義＞＞
		//
		// 対外的な星の数
		mStars = 4;
		mStars_df = 4;
		
		mAnpaiAdd = 100;
		
		mSuperGuard = true;
		
		mSuteSp = 0.75f;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 2;
	}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdAction() {
		// 鳴いたりチーしたり。
		return mIconResourceId[1];
	}

}
