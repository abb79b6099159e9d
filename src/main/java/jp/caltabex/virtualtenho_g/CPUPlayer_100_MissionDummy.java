package jp.caltabex.virtualtenho_g;

/**
 * ミッション用ダミープレイヤー
 */
public class CPUPlayer_100_MissionDummy extends CPUPlayer {

	// ダミーコンストラクタ
	public CPUPlayer_100_MissionDummy() {
		super();
		mPrefKey = "CPUPlayer_10_MissionDummy";
		mDifficulty = 0;
		// Field initializers run before this body, so mIconResourceIdLow is already filled even
		// though it is declared below.
		mIconResourceId = mIconResourceIdLow;
		mPlayerId = MISSION_DUMMY_PLAYER_ID;
		mNakiFlg = false;
		// 牌の入れ替えを行う巡目
		mBurstStart = 0;
	}
	
	/** ミッションレベル */
	public int mLevel = 0;
	
	/** 低レベルアイコンリソースID */
	public int[] mIconResourceIdLow = { R.drawable.icon_5_neko, R.drawable.icon_5_neko_w };
	
	/** 中レベルアイコンリソースID */
	public int[] mIconResourceIdMiddle = { R.drawable.icon_9_sasaki, R.drawable.icon_9_sasaki_w };
	
	/** 高レベルアイコンリソースID */
	public int[] mIconResourceIdHigh = { R.drawable.icon_4_usagi, R.drawable.icon_4_usagi_w };

	/** ミッションダミープレイヤーID */
	static final int MISSION_DUMMY_PLAYER_ID = 100;

	/**
	 * ツモ。常にツモ切り
	 * 
	 * @param tumohai ツモ牌
	 */
	@Override
	public void tsumo(int tumohai) {
		// The tile is discarded without any evaluation or riichi, since the hand stays empty after
		// haipai.
		mViewSet.mTehai.tsumogiri();
		mSutehai.addSutehai(tumohai, false, false, true);
		if (mSutehaiZoom != null) {
			mSutehaiZoom.addSutehai(tumohai, false, false, true);
		}
		if (mSutehaiExtend != null) {
			mSutehaiExtend.invalidate();
		}
		mNotifyEvent.sutehai(this, this.tapai(tumohai, false), false);
	}

	/**
	 * 副露。常に鳴かない
	 */
	@Override
	public void fuurouNotify(int hai, TaikyokuManager.FuurouNotifyResp response, boolean chiAble, boolean ponAble, boolean kanAble, boolean ronAble) {
		response.clear();
		response.mResp = 2;
	}

	/**
	 * 配牌処理。配られた牌を牌山に取り消す
	 * 
	 * @param kaiPai
	 *            配牌データ
	 * @param haiSize
	 *            配牌サイズ
	 */
	@Override
	public void haipai(int[] kaiPai, final int haiSize) {
		// Each of the first haiSize dealt tiles goes back to the wall, and the base class haipai
		// is not called.
		for (int i = 0; i < haiSize; i++) {
			mManager.mGround.mPeeHai.cancelHai(kaiPai[i]);
		}
		mTehaiData.reset();
	}
	
	/**
	 * ミッションレベルを設定する
	 * @param level ミッションレベル
	 * @return 設定したレベル
	 */
	@Override
	public int setMissionLevel(int level) {
		// Levels 0 and 1 both use the low icon set; out-of-range values fall back to 0.
		if (level < 0 || level > 3) {
			// 変な値が来たら最低レベル
			level = 0;
		}
		mLevel = level;
		if (mLevel == 3) {
			mIconResourceId = mIconResourceIdHigh;
		} else if (mLevel == 2) {
			mIconResourceId = mIconResourceIdMiddle;
		} else {
			mIconResourceId = mIconResourceIdLow;
		}
		mName = StringResource.getPlayerName(mPlayerId, mLevel, MyPlayer.getAvatorId());
		// The view may not be attached yet; setLayoutSet applies the icon once it is.
		if (mViewSet != null) {
			mViewSet.mIcon.setImageResource(getIconResourceIdNormal());
		}
		return mLevel;
	}
	
	@Override
	public void setLayoutSet(TaikyokuManager.OthViewSet viewSet) {
		super.setLayoutSet(viewSet);
		if (mViewSet != null) {
			mViewSet.mIcon.setImageResource(getIconResourceIdNormal());
		}
	}

	@Override
	int getIconResourceIdHouzyuu() {
		// Both this and getIconResourceIdPay use the second entry of whichever set the level
		// chose.
		return mIconResourceId[1];
	}

	@Override
	int getIconResourceIdPay() {
		return mIconResourceId[1];
	}

}
