/*
 * Configures a CPU opponent that swaps tiles from turn 10 with mDifficulty 5 (0 to 4 swaps per
 * draw with four players). It makes no calls, uses sorted meld-aware evaluation and takes no
 * ippatsu guard.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

/**
 * 春海
 */
public class CPUPlayer_10_Harumi extends CPUPlayer {

	// コンストラクタ
	public CPUPlayer_10_Harumi() {
		super();
		mPrefKey = "CPUPlayer_10_Harumi";
		mDifficulty = 5;
		mIconResourceId = new int[] { R.drawable.icon_10_harumi, R.drawable.icon_10_harumi_alb, R.drawable.icon_10_harumi_h,
				R.drawable.icon_10_harumi_r, R.drawable.icon_10_harumi_w };
		mPlayerId = 10;
		mNakiFlg = false;
		// 2人打ち時
		if (mManager != null && mManager.mPlayerNum == 2) {
			// This runs only when mManager is already set and there are two players; then calls
			// are allowed and the difficulty rises to 6.
			mDifficulty = 6;
			mNakiFlg = true;
		}
		// 牌の入れ替えを行う巡目
		mBurstStart = 10;
		mHanteiElementSort = HanteiContext.SORT_NWAN | HanteiContext.SORT_MHANTEINUM | HanteiContext.SORT_NPRM_JIHAI;
		mMentsu = true;
		mStars = 6;
		mIppatsuKaihi = false;
		mPlayerLevelCategory = 3;
	}

	@Override
	public int getProfileIconId() {
		// The profile and action icons are the same entry.
		return mIconResourceId[3];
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
