/*
 * Models a CPU opponent whose strength and portraits change with the device's local time of day.
 * getMode maps the current hour and minute to one of four modes. updateMode then rewrites
 * mDifficulty, mStars and mZihaiSutePnt for that mode. The constructor and several getters call
 * this pair again, so these fields can change between calls. The judge factories read
 * mZihaiSutePnt when invoked, so each judge sees the value from the most recent updateMode.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Calendar;

import jp.caltabex.virtualtenhoengine.HanteiContext;

public class CPUPlayer_2_Eiko extends CPUPlayer {
	
	final static int ID = 2;

	/**
	 * Time-of-day states: BAD raises difficulty and stars, NEMURI and NEBOKE lower them and swap
	 * the portrait, and NORMAL keeps the middle settings.
	 */
	enum EIKO_MODE {
		NORMAL,
		BAD,
		NEMURI,
		NEBOKE
	}
	
	public CPUPlayer_2_Eiko() {
		super();
		mPrefKey = "CPUPlayer_B";				// 画像、設定用ID

		// もし、２人プレーの時は、難易度を上げる。
		if ( mManager != null && mManager.mPlayerNum == 2 ) {
			mDifficulty = 6;						// 対戦時の難易度
			mStars = 5;
		} else {
			mDifficulty = 4;						// ３人以上プレイでのアーケード時の難易度
			mStars = 4;
		}

		mZihaiSutePnt = 50;	
		mIconResourceId = new int[] { R.drawable.icon_b,	// 通常時
				R.drawable.icon_b_w,	// 寝ぼけ時
				R.drawable.icon_b_n,	// 寝落ち画像
		};

		mPlayerId = ID;	// プレイヤー識別ID

		mHanteiElementSort =
							HanteiContext.SORT_MHANTEINUM
						|	HanteiContext.SORT_PRM_JIHAI;

		mMentsu = true;

		//////////////////////////////////////////////////////////////
		/// どのモードかを判定し、モードに応じた初期化パラメーター変更
		//////////////////////////////////////////////////////////////
		updateMode( getMode() );
		
		//////////////////////////////////////////////////////////////
		/// 一発避け禁止
		//////////////////////////////////////////////////////////////
		mIppatsuKaihi = false;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 1;
	}
	
	@Override
	/**
	 * プレイヤーの顔画像のリソースＩＤを返します。プロフィール紹介に使われる。
	 */
	public int getProfileIconId() {
		int ret = mIconResourceId[0];
		EIKO_MODE mode = getMode();
		updateMode( mode );
		if ( mode == EIKO_MODE.NEMURI ) {
			// 寝コケ
			ret = mIconResourceId[2];
		} else if ( mode == EIKO_MODE.NEBOKE ) {
			// 寝不足
			ret = mIconResourceId[1];
		}
		return ret;
	}
	
	/**
	 * プレイヤーレベルを返します。
	 * @return	プレイヤーレベルのカテゴリー番号。
	 */
	@Override
	public int getPlayerLevelCategory() {
		// Computed from the current mode rather than from mPlayerLevelCategory: 3 for BAD, 0 for
		// NEMURI or NEBOKE, and 1 otherwise. For example, at 09:00 the mode is BAD and this
		// returns 3.
		int ret = 1;
		EIKO_MODE mode = getMode();
		updateMode( mode );
		if ( mode == EIKO_MODE.BAD ) {
			ret = 3;
		}
		if ( mode == EIKO_MODE.NEMURI || mode == EIKO_MODE.NEBOKE ) {
			ret = 0;
		}
		return ret;
	}

	@Override
	int getIconResourceIdNormal() {
		int ret = mIconResourceId[0];
		EIKO_MODE mode = getMode();
		updateMode( mode );
		if ( mode == EIKO_MODE.NEMURI ) {
			// 寝コケ
			ret = mIconResourceId[2];
		} else if ( mode == EIKO_MODE.NEBOKE ) {
			// 寝不足
			ret = mIconResourceId[1];
		}
		return ret;
	}

	@Override
	int getIconResourceIdWin() {
		// Unlike the normal and profile icons, this getter does not call updateMode, and both
		// sleepy modes share index 1.
		int ret = mIconResourceId[0];
		EIKO_MODE mode = getMode();
		if ( mode == EIKO_MODE.NEMURI || mode == EIKO_MODE.NEBOKE ) {
			// 寝コケ＆寝ぼけ
			ret = mIconResourceId[1];
		}
		return ret;
	}

	@Override
	int getIconResourceIdHouzyuu() {
		int ret = mIconResourceId[0];
		EIKO_MODE mode = getMode();
		if ( mode == EIKO_MODE.NEMURI || mode == EIKO_MODE.NEBOKE ) {
			// 寝コケ＆寝ぼけ
			ret = mIconResourceId[1];
		}
		return ret;
	}

	@Override
	int getIconResourceIdPay() {
		int ret = mIconResourceId[0];
		EIKO_MODE mode = getMode();
		if ( mode == EIKO_MODE.NEMURI || mode == EIKO_MODE.NEBOKE ) {
			// 寝コケ＆寝ぼけ
			ret = mIconResourceId[1];
		}
		return ret;
	}

	@Override
	int getIconResourceIdAction() {
		int ret = mIconResourceId[0];
		EIKO_MODE mode = getMode();
		if ( mode == EIKO_MODE.NEMURI || mode == EIKO_MODE.NEBOKE ) {
			// 寝コケ＆寝ぼけ
			ret = mIconResourceId[1];
		}
		return ret;
	}

	/**
	 * モードに応じて難易度、星の数、字牌捨て牌ポイントを設定します。
	 * 
	 */
	public void updateMode( EIKO_MODE mode ) {
		
		if ( mode == EIKO_MODE.BAD ) {
			// 調子が悪い時
			if ( mManager != null && mManager.mPlayerNum == 2 ){
				// For example, at 09:00 in a two-player game the mode is BAD, which gives
				// difficulty 8, stars 7 and mZihaiSutePnt 20.
				mDifficulty = 8;
				mStars = 7;
			} else {
				mDifficulty = 7;
				mStars = 7;					
			}
			mZihaiSutePnt = 20;

		} else if ( mode == EIKO_MODE.NEBOKE ) {
			// 寝ぼけ
			mDifficulty = 4;
			mStars = 4;
			mZihaiSutePnt = 60;

		} else if ( mode == EIKO_MODE.NEMURI ) {
					// 寝コケ
					mDifficulty = 1;
					mStars = 1;
					mZihaiSutePnt = 50;

		} else{
			// 平常
			if ( mManager != null && mManager.mPlayerNum == 2 ){
				mDifficulty = 6;
				mStars = 5;
			} else {
				mDifficulty = 5;
				mStars = 4;				
			}
			mZihaiSutePnt = 50;
		}
	}

	@Override
	/**
	 * オーバーライド。
	 * 
	 */
	public CPU_FuurouHantei createFuurouHantei(boolean bChasE, boolean bOyaOnlyR) {
		CPU_FuurouHantei ret =
				new CPU_FuurouHanteiClassic(
						mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort,
						bChasE, bOyaOnlyR, mMentsu );
		return ret;
	}

	@Override
	/**
	 * 通常（古典麻雀）の捨牌判定部クラスを生成します。
	 * 
	 */
	public CPU_SutehaiHantei createSutehaiHantei() {

		CPU_SutehaiHantei ret =
				new CPU_SutehaiHanteiClassic( mManager, this,
						mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort, mMentsu );
		return ret;
	}
	
	/**
	 * 現在時刻からプレイヤーの状態を返す。
	 * 
	 * @return	プレイヤーの状態
	 */
	public static EIKO_MODE getMode() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		
		EIKO_MODE ret = EIKO_MODE.NORMAL;
		
		if ( c != null ) {
			// Encodes the clock as the hour times 100 plus the minute, so 12:48 becomes 1248,
			// which falls in the NEBOKE band that ends at 1250.
			int time = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);

			// Bands are checked in ascending order and the first bound the value does not exceed
			// wins. Any time after 1330, such as 15:00 (1500), matches none of them and stays
			// NORMAL.
			if ( time <= 230 ) { ret = EIKO_MODE.NEBOKE;	/* 寝不足 */		}
			else if ( time <= 630 ) {	ret = EIKO_MODE.NEMURI;						}
			else if ( time <= 645 ) {	ret = EIKO_MODE.NEMURI;						}
			else if ( time <= 1130 ) {	ret = EIKO_MODE.BAD;						}
			else if (time < 1200 ) {	ret = EIKO_MODE.NORMAL;						}
			else if (time <= 1245 ) {	ret = EIKO_MODE.NEMURI;						}
			else if (time <= 1250 ) {	ret = EIKO_MODE.NEBOKE;						}
			else if (time <= 1330 ) {	ret = EIKO_MODE.BAD;						}
		}
		return ret;
	}
}
