/*
 * Sets up a CPU opponent with five portrait images and maps each game situation to a fixed image
 * index. Calls are off and difficulty is 2 unless the constructor sees a two-player manager, in
 * which case both are raised.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_14_Yukihiro extends CPUPlayer {

	public CPUPlayer_14_Yukihiro() {
		super();
		mPrefKey = "CPUPlayer_14_Yukihiro";		// 画像、設定用ID
		mDifficulty = 2;						// 対戦時の難易度
		mIconResourceId = new int[]{
				R.drawable.icon_14_yukihiro,	// 1.通常時
				R.drawable.icon_14_yukihiro_r,	// 2.あがり時
				R.drawable.icon_14_yukihiro_a,	// 3.放銃時
				R.drawable.icon_14_yukihiro_h,	// 4.支払時
				R.drawable.icon_14_yukihiro_w	// 5.リーチ時・アクション時
		};
		mPlayerId = 14;							// プレイヤー識別ID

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
		mStars = 2;
		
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
		// Returns index 1, the same entry as getIconResourceIdWin, so the profile and win
		// portraits are one drawable.
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdNormal() {
		int ret = this.mIconResourceId[0];
		// During riichi the normal icon switches to index 4, the same image used for actions.
		if ( mRchFlg ) {
			ret = this.mIconResourceId[4];
		}
		return ret;
	}

	@Override
	int getIconResourceIdWin() {
		return this.mIconResourceId[1];
	}

	@Override
	int getIconResourceIdHouzyuu() {
		return this.mIconResourceId[2];
	}

	@Override
	int getIconResourceIdPay() {
		return this.mIconResourceId[3];
	}

	@Override
	int getIconResourceIdAction() {
		return this.mIconResourceId[4];
	}

}
