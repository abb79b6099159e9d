/*
 * Configures a CPU opponent whose difficulty and star count depend on whether a two-player manager
 * is attached when it is built. It plugs in the classic discard and call judges. The factory
 * methods pass the current tuning fields, so mZihaiSutePnt, mHanteiElementSort and mMentsu must be
 * set before they are called. All in-game portraits resolve to index 0; only the profile uses
 * index 1.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_16_Asako extends CPUPlayer {

	/**
	 * Player identifier, copied into mPlayerId below.
	 */
	final static int ID = 16;

	public CPUPlayer_16_Asako() {
		super();
		mPrefKey = "CPUPlayer_16_Asako";		// 設定用ID
		
		// もし、２人プレーの時は、難易度を上げる。
		if ( mManager != null && mManager.mPlayerNum == 2 ) {
			mDifficulty = 6;						// 対戦時の難易度
			mStars = 5;
		} else {
			mDifficulty = 4;						// ３人以上プレイでのアーケード時の難易度
			mStars = 4;
		}

		mZihaiSutePnt = 50;	
		// Getters here read index 0 for play and index 1 for the profile.
		mIconResourceId = new int[] { R.drawable.icon_16_asako,		// 通常時。
									R.drawable.icon_16_asako_p,		// プロフィール用。
									R.drawable.icon_16_asako,
							
							};

		mPlayerId = ID;	// プレイヤー識別ID

		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		//
		mHanteiElementSort =
							HanteiContext.SORT_MHANTEINUM
						|	HanteiContext.SORT_PRM_JIHAI;

		mMentsu = true;

		// ＜＜４．その他、拡張パラメーター定義＞＞
		//////////////////////////////////////////////////////////////
		/// 一発避け禁止
		//////////////////////////////////////////////////////////////
		mIppatsuKaihi = false;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 1;

	}
	
	/**
	 * 通常（古典麻雀）の捨牌判定部クラスを生成します。
	 * 
	 */
	@Override
	public CPU_SutehaiHantei createSutehaiHantei() {

		// The judge receives the manager, this player and the tuning fields as they stand at call
		// time, so later changes to those fields are not seen by an already-built judge.
		CPU_SutehaiHantei ret =
				new CPU_SutehaiHanteiClassic( mManager, this,
						mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort, mMentsu );
		
		return ret;
	}
	
	/**
	 * プレイヤーの顔画像のリソースＩＤを返します。プロフィール紹介に使われる。
	 */
	@Override
	public int getProfileIconId() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdNormal() {
		return mIconResourceId[0];
	}

	@Override
	int getIconResourceIdWin() {
		return mIconResourceId[0];
	}

	@Override
	int getIconResourceIdHouzyuu() {
		return mIconResourceId[0];
	}

	@Override
	int getIconResourceIdPay() {
		return mIconResourceId[0];
	}

	@Override
	int getIconResourceIdAction() {
		return mIconResourceId[0];
	}

	@Override
	public CPU_FuurouHantei createFuurouHantei(boolean bChasE, boolean bOyaOnlyR) {
		CPU_FuurouHantei ret =
				new CPU_FuurouHanteiClassic(
						mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort,
						bChasE, bOyaOnlyR, mMentsu );
		return ret;
	}
}
