/*
 * Configures a difficulty-1 CPU opponent with calls off and one-shot avoidance disabled. It maps
 * wins, deal-ins and payments to their own images in a four-entry array.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_3_Syouko extends CPUPlayer {

	public CPUPlayer_3_Syouko() {
		super();
		mPrefKey = "CPUPlayer_M";				// 画像、設定用ID
		mDifficulty = 1;						// 対戦時の難易度
		// Getters read index 3 for wins, 1 for deal-ins and 2 for payments, so the order here must
		// match those indices.
		mIconResourceId = new int[] {
				R.drawable.icon_m,				// 通常時
				R.drawable.icon_m_a,			// 放銃時
				R.drawable.icon_m_n,			// 支払時
				R.drawable.icon_m_w				// あがり時
		};
		mPlayerId = 3;							// プレイヤー識別ID

		mNakiFlg = false;

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 5;

		// 対外的な星の数
		mStars = 1;
		
		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		mHanteiElementSort =
							HanteiContext.SORT_NWAN;

		//////////////////////////////////////////////////////////////
		/// 一発避け禁止
		//////////////////////////////////////////////////////////////
		mIppatsuKaihi = false;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 0;
}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[3];
	}

	@Override
	int getIconResourceIdHouzyuu() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdPay() {
		return mIconResourceId[2];
	}

}
