/*
 * Configures a CPU opponent that ranks honour discards at 100, swaps from turn 20 with mDifficulty
 * 4, and guards only against riichi players through the default safe-tile multiplier.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

/**
 * 絢音
 */
public class CPUPlayer_11_Ayane extends CPUPlayer {

	// コンストラクタ
	public CPUPlayer_11_Ayane() {
		super();
		mPrefKey = "CPUPlayer_11_Ayane";
		mDifficulty = 4;
		mIconResourceId = new int[] { R.drawable.icon_11_ayane, R.drawable.icon_11_ayane_a,
				R.drawable.icon_11_ayane_h, R.drawable.icon_11_ayane_r, R.drawable.icon_11_ayane_w };
		mPlayerId = 11;
		// 字牌を切る優先点
		mZihaiSutePnt = 100;
		// 牌の入れ替えを行う巡目
		mBurstStart = 20;
		mHanteiElementSort = HanteiContext.SORT_PRM_JIHAI | HanteiContext.SORT_MHANTEINUM;
		mMentsu = true;
		// 星
		mStars = 4;
		// 防御星
		mStars_df = 2;
		// Under RCH, tiles safe against a riichi player are scaled by mAnpaiPri; non-concealed
		// players get no adjustment.
		mAnpaiGuardType = AnpaiGuardType.RCH;
		mPlayerLevelCategory = 2;
	}

	@Override
	public int getProfileIconId() {
		// The profile icon shares the first entry with the normal icon.
		return mIconResourceId[0];
	}
	
	@Override
	int getIconResourceIdNormal() {
		return mIconResourceId[0];
	}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[4];
	}

	@Override
	int getIconResourceIdHouzyuu() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdPay() {
		return mIconResourceId[2];
	}

	@Override
	int getIconResourceIdAction() {
		return mIconResourceId[3];
	}

}
