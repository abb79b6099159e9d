/*
 * Sets up one CPU opponent's fixed profile in its constructor: preference key, id, difficulty,
 * icon table, calling flag, burst start, hantei sort flags, stars, safe-tile guard type and level
 * category. The scene icon getters below read entries of the five-entry icon table built here.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_9_Sasaki extends CPUPlayer
{

	public CPUPlayer_9_Sasaki()
	{		
    	mPrefKey = "CPUPlayer_9_Sasaki";
    	// Difficulty is 5 only when the inherited mManager is already set and reports two players;
    	// otherwise it is 4.
    	if((mManager != null)&&(mManager.mPlayerNum == 2)) mDifficulty = 5;
    	else mDifficulty = 4;
    	// アイコンテーブル リソースID
    	mIconResourceId = new int[]{R.drawable.icon_9_sasaki,R.drawable.icon_9_sasaki_p,R.drawable.icon_9_sasaki_r,R.drawable.icon_9_sasaki_a,R.drawable.icon_9_sasaki_w};
    	mPlayerId = 9;
    	
    	// ポン/チーをする
    	mNakiFlg = true;
    	// バースト開始点
    	mBurstStart = 39;
    	// CPU用ハンテイ要素のソート順
    	mHanteiElementSort = HanteiContext.SORT_NWAN | HanteiContext.SORT_MHANTEINUM | HanteiContext.SORT_NPRM_JIHAI;
    	
    	// メンツ選好
    	mMentsu = true;
    	
    	// 星の数
    	mStars = 4;
		mStars_df = 2;

		// 安牌ガードタイプ
		mAnpaiGuardType = AnpaiGuardType.RCH_COMBINE;
		
		mPlayerLevelCategory = 1;
	    
	}
	
    // 各場面のアイコンリソースID
    int getIconResourceIdWin(){return mIconResourceId[4];};    
    int getIconResourceIdPay(){return mIconResourceId[3];};    
    public int getProfileIconId(){return mIconResourceId[1];};    
    int getIconResourceIdAction(){return mIconResourceId[2];};    
}
