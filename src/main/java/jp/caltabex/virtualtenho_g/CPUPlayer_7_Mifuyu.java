/*
 * Configures a CPU opponent that calls tiles and sets mAnpaiGuardType to RCH_COMBINE. It maps the
 * profile, win, action, payment and deal-in images to indices 1 to 5 of its image array.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_7_Mifuyu extends CPUPlayer
{
	public CPUPlayer_7_Mifuyu()
	{
		super();
		mPrefKey = "CPUPlayer_7_Mifuyu";				// 画像、設定用ID
		mDifficulty = 3;						// 対戦時の難易度
		// No getter in this class reads index 0, and getIconResourceIdNormal is not overridden
		// here.
		mIconResourceId = new int[] {
				R.drawable.icon_7_mifuyu,			// 通常時
				R.drawable.icon_7_mifuyu_p,			// プロフィール画像
				R.drawable.icon_7_mifuyu_ws,		// あがり時
				R.drawable.icon_7_mifuyu_w,			// アクション時
				R.drawable.icon_7_mifuyu_h,			// 支払い時
				R.drawable.icon_7_mifuyu_a,			// 放銃時
		};

		mPlayerId = 7;							// プレイヤー識別ID

		mNakiFlg = true;

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 7;

		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		//
		mHanteiElementSort =
							HanteiContext.SORT_LHANTEINUM;

		// 対外的な星の数
		mStars = 3;
		mStars_df = 2;
		
		mAnpaiGuardType = AnpaiGuardType.RCH_COMBINE;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 1;
}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[2];
	}

	@Override
	int getIconResourceIdHouzyuu()
	{
		return mIconResourceId[5];
	}
	
	@Override
	int getIconResourceIdPay()
	{
		return mIconResourceId[4];
	}

	@Override
	public int getProfileIconId() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdAction() {
		return mIconResourceId[3];
	}
}
