/*
 * Configures a CPU opponent with five portraits whose normal and deal-in images switch on the
 * riichi flag. Payment reuses the riichi image, and actions reuse the win image.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_6_Tori extends CPUPlayer
{
	public CPUPlayer_6_Tori()
	{
		super();
		mPrefKey = "CPUPlayer_6_Tori";				// 画像、設定用ID
		mDifficulty = 3;						// 対戦時の難易度
		// Order matters, because the getters read indices 0 to 4 by position.
		mIconResourceId = new int[] {	R.drawable.icon_6_tori,	// 通常時
										R.drawable.icon_6_tori_h,	// あがり時
										R.drawable.icon_6_tori_b,	// リーチ中の放銃時
										R.drawable.icon_6_tori_i,	// リーチ時・支払時
										R.drawable.icon_6_tori_a,	// 放銃時
		};

		mPlayerId = 6;							// プレイヤー識別ID

		// ＜＜１．捨牌判定部の設定＞＞
		mZihaiSutePnt = 250;	

		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		//
		mHanteiElementSort =	HanteiContext.SORT_MHANTEINUM;

		// ＜＜４．その他、拡張パラメーター定義なし＞＞
		// 対外的な星の数
		mStars = 3;
		mStars_df = 1;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 1;
	}
	
	@Override
	/**
	 * プレイヤーの顔画像のリソースＩＤを返します。プロフィール紹介に使われる。
	 */
	public int getProfileIconId() {
		return mIconResourceId[0];
	}

	@Override
	int getIconResourceIdNormal()
	{
		int ret = mIconResourceId[0];
		
		// Riichi uses index 3, the same drawable returned for payments.
		if ( this.mRchFlg )
			ret = mIconResourceId[3];
		
		return ret;
	}
	
	@Override
	int getIconResourceIdWin()
	{
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdHouzyuu()
	{
		int ret = mIconResourceId[4];
		
		// Dealing in while in riichi shows index 2; otherwise index 4 is used.
		if ( this.mRchFlg )
			ret = mIconResourceId[2];
		
		return ret;
	}
	
	@Override
	int getIconResourceIdPay()
	{
		return mIconResourceId[3];
	}
	
	@Override
	int getIconResourceIdAction()
	{
		return mIconResourceId[1];
	}
}
