/*
 * Configures a difficulty-1 CPU opponent that calls tiles, sets mBurstStart to 1 and disables
 * one-shot avoidance. mHanteiElementSort is not assigned, so it keeps the superclass value. Of its
 * six images, the riichi image replaces the normal one whenever the riichi flag is set.
 */
package jp.caltabex.virtualtenho_g;

public class CPUPlayer_8_Miki extends CPUPlayer
{
	public CPUPlayer_8_Miki()
	{
		super();
		mPrefKey = "CPUPlayer_8_Miki";				// 画像、設定用ID
		mDifficulty = 1;						// 対戦時の難易度
		// Wins and actions share index 2; payments use index 3 and deal-ins index 4.
		mIconResourceId = new int[] {
				R.drawable.icon_8_miki,			// 通常時
				R.drawable.icon_8_miki_p,			// プロフィール画像
				R.drawable.icon_8_miki_w,			// あがり時・アクション時
				R.drawable.icon_8_miki_a,			// 支払い時
				R.drawable.icon_8_miki_s,			// 放銃時
				R.drawable.icon_8_miki_rch,			// リーチ時
		};

		mPlayerId = 8;							// プレイヤー識別ID

		mNakiFlg = true;

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 1;

		// 対外的な星の数
		mStars = 1;
		
		//////////////////////////////////////////////////////////////
		/// 一発避け禁止
		//////////////////////////////////////////////////////////////
		mIppatsuKaihi = false;

		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 0;

	}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[2];
	}

	@Override
	int getIconResourceIdHouzyuu()
	{
		return mIconResourceId[4];
	}
	
	@Override
	int getIconResourceIdPay()
	{
		return mIconResourceId[3];
	}

	@Override
	public int getProfileIconId() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdAction() {
		return mIconResourceId[2];
	}
	
	@Override
	int getIconResourceIdNormal() {
		int ret = mIconResourceId[0];
		// Only the normal icon reacts to riichi, and index 5 is read nowhere else in this class.
		if ( this.mRchFlg )
			ret = mIconResourceId[5];
		return ret;
	}
}
