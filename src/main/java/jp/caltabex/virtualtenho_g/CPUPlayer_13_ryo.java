/*
 * Configures one CPU opponent by assigning inherited tuning fields in its constructor, then picks
 * which of eight portrait images to show for each game situation. The icon getters read the riichi
 * flag and, for wins, the manager's turn and seat data, and turn these into an index into
 * mIconResourceId. Every index they use must stay inside that array.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.virtualtenhoengine.HanteiContext;

/**
 * 強いやつ。
 *
 */
public class CPUPlayer_13_ryo extends CPUPlayer {

	public CPUPlayer_13_ryo() {
		super();
		mPrefKey = "CPUPlayer_13_ryo";			// 設定用ID
		mDifficulty = 4;						// 対戦時の難易度
		// Order matters: the getters below read indices 0, 1, 3, 4, 5, 6 and 7 by position, so
		// inserting or removing an entry shifts every image after it.
		mIconResourceId = new int[] {
				R.drawable.icon_13_ryo,			// 0.通常時
				R.drawable.icon_13_ryo,			// 1.プロフィール
				R.drawable.icon_13_ryo_n,
				R.drawable.icon_13_ryo_r,		// 3.リーチ時・放銃時・支払時
				R.drawable.icon_13_ryo_w,		// 4.あがり時
				R.drawable.icon_13_ryo_act,		// 5.リーチ中のアクション時
				R.drawable.icon_13_ryo_wl,		// 6.プレイヤー2同卓時のあがり時
				R.drawable.icon_13_ryo_wh		// 7.プレイヤー2の手番時のあがり時
		};
		mPlayerId = 13;							// プレイヤー識別ID

		// ＜＜１．捨牌判定部の設定＞＞
		mZihaiSutePnt = 50;	

		// ＜＜２．振聴判定部の設定＞＞
		mBurstStart = 20;

		// ＜＜３．手牌情報計算＆セーブ部の設定＞＞
		mHanteiElementSort =
							HanteiContext.SORT_PRM_JIHAI
						|	HanteiContext.SORT_MHANTEINUM;

		mMentsu = true;

		// 
		// ＜＜４．その他、拡張パラメーター定義＞＞
		//
		// 対外的な星の数
		mStars = 4;
		
		// 防御系も含む難易度
		mStars_df = 6;
		
		mSuperGuard = true;
		
		// 対リーチで、自分のアンパイガードのタイプを設定。
		mAnpaiGuardType = AnpaiGuardType.SP;
		
		mSuteSp = 0.2f;

		mSuteSpSub = -50;
		
		// このプレイヤーのゲーム上のレベル設定値
		mPlayerLevelCategory = 2;

	}

	@Override
	/**
	 * プレイヤーのプロフィール画像（立ち絵）のリソースＩＤを返します。
	 */
	public int getProfileIconId() {
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdNormal() {
		int ret = mIconResourceId[0];
		if ( mRchFlg ) {
			ret = mIconResourceId[3];
		}
		return ret;
	}

	@Override
	int getIconResourceIdWin() {
		int ret = mIconResourceId[4];
		// With no manager attached there is no turn or seat data, so the plain win image at index
		// 4 is returned.
		if ( mManager == null ) {
			return ret;
		}
		// 同卓にプレイヤー2がいるかどうか、その手番かどうかで画像を切り替える
		if ( mManager.mDoPlayerNext == mSekiZyun ) {
			boolean isP2 = false;
			for( int i = 0; i < mManager.mPlayerNum && isP2 == false; i++ ) {
				if ( mManager.mPlayerListTemp[i].mPlayerId == 2 ) {
					isP2 = true;
				}
			}
			if ( isP2 == true ) {
				ret = mIconResourceId[6];
			} else {
				ret = mIconResourceId[3];
			}
		} else {
			// Otherwise the scan stops at the first player with id 2, and index 7 is chosen only
			// if that player's seat is the one whose turn it is; in every other case index 4
			// stays.
			boolean Checked = false;
			for( int i = 0; i < mManager.mPlayerNum && Checked == false; i++ ) {
				if ( mManager.mPlayerListTemp[i].mPlayerId == 2 ) {
					if ( mManager.mPlayerListTemp[i].mSekiZyun == mManager.mDoPlayerNext ) {
						ret = mIconResourceId[7];
					}
					Checked = true;
				}
			}		
		}
		return ret;
	}

	@Override
	int getIconResourceIdHouzyuu() {
		return mIconResourceId[3];
	}

	@Override
	int getIconResourceIdPay() {
		return mIconResourceId[3];
	}

	@Override
	int getIconResourceIdAction() {
		int ret = mIconResourceId[4];
		if ( mRchFlg ) {
			ret = mIconResourceId[5];
		}
		return ret;
	}

}
