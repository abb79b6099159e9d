/*
 * Configures a CPU opponent like Ayane but with honour priority 50. It also guards against players
 * who have called, and it adds a much larger bonus to tiles safe against an ippatsu player.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

/**
 * 佐恵子
 */
public class CPUPlayer_12_Saeko extends CPUPlayer {

	// コンストラクタ
	public CPUPlayer_12_Saeko() {
		super();
		mPrefKey = "CPUPlayer_12_Saeko";
		mDifficulty = 4;
		mIconResourceId = new int[] { R.drawable.icon_12_saeko, R.drawable.icon_12_saeko_p, R.drawable.icon_12_saeko_a,
				R.drawable.icon_12_saeko_t, R.drawable.icon_12_saeko_h };
		mPlayerId = 12;
		// 字牌を切る優先点
		mZihaiSutePnt = 50;
		// 牌の入れ替えを行う巡目
		mBurstStart = 20;
		mHanteiElementSort = HanteiContext.SORT_PRM_JIHAI | HanteiContext.SORT_MHANTEINUM;
		mMentsu = true;
		// 星
		mStars = 4;
		// 防御星
		mStars_df = 3;
		// 安牌ガード設定(リーチと副露)
		mAnpaiGuardType = AnpaiGuardType.RCH_COMBINE;
		// With mAnpaiIppatsu 2.0, a safe tile scored 30 becomes 60 and then 260, so it is very
		// likely to be discarded.
		mAnpaiAdd = 200;
		mPlayerLevelCategory = 2;
	}

	@Override
	public int getProfileIconId() {
		// The win and action icons both use the last entry.
		return mIconResourceId[1];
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
		return mIconResourceId[2];
	}

	@Override
	int getIconResourceIdPay() {
		return mIconResourceId[3];
	}

	@Override
	int getIconResourceIdAction() {
		return mIconResourceId[4];
	}

}
