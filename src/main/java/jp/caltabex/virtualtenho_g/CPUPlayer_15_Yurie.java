/*
 * Sets up a CPU opponent that uses only two shared images: index 0 for every situation including
 * the profile, and index 1 for wins. Calls and a higher difficulty are enabled only when a
 * two-player game is detected at construction.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_15_Yurie extends CPUPlayer {

	public CPUPlayer_15_Yurie() {
		super();
		mPrefKey = "CPUPlayer_15_Yurie";		// 設定用ID
		mDifficulty = 2;						// 対戦時の難易度
		mIconResourceId = new int[]{
				R.drawable.icon_g,				// 共通
				R.drawable.icon_g_w				// あがり時
		};
		mPlayerId = 15;							// プレイヤー識別ID

		mNakiFlg = false;
		
		// ２人プレーの時は難易度を上げ、鳴きも行う。
		if ( mManager != null && mManager.mPlayerNum == 2 ) {
			mDifficulty = 6;
			mNakiFlg = true;
		}

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 5;

		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		//
		mHanteiElementSort =
							HanteiContext.SORT_NWAN
						|	HanteiContext.SORT_MHANTEINUM
						|	HanteiContext.SORT_NPRM_JIHAI;

		mMentsu = true;

		// 対外的な星の数
		mStars = 3;
		
		// 防御系なし。
		mStars_df = 1;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 1;
	}

	@Override
	/**
	 * プレイヤーの顔画像のリソースＩＤを返します。プロフィール紹介に使われる。
	 */
	public int getProfileIconId() {
		return this.mIconResourceId[0];
	}

	@Override
	int getIconResourceIdNormal() {
		return this.mIconResourceId[0];
	}

	@Override
	int getIconResourceIdWin() {
		// This is the only getter that does not return index 0, and the array holds just two
		// entries, so any new index needs a matching drawable added.
		return this.mIconResourceId[1];
	}

	@Override
	int getIconResourceIdHouzyuu() {
		return this.mIconResourceId[0];
	}

	@Override
	int getIconResourceIdPay() {
		return this.mIconResourceId[0];
	}

	@Override
	int getIconResourceIdAction() {
		return this.mIconResourceId[0];
	}

}
