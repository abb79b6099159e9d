/*
 * Holds one player's state for a networked game: hand data, discards, flag bits, wind, points,
 * winning-tile tables, and the name and status message shown by the views. reset clears the
 * per-round data and leaves only the first-draw flag set, and reset(kaze, tensuu) also stores wind
 * and points. Player info travels through the SubTag message elements: the setSubTag methods copy
 * fields out, and update copies them in and then resets.
 */
package jp.caltabex.virtualtenho_g.imperial;

import java.lang.reflect.Array;

import jp.caltabex.virtualtenho_g.imperial.message.SubTagPlayerHaipaiElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagPlayerInfoElement;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Yaku;

public class DataPlayer {
	/*
	 * プレイヤーフラグ
	 */
	public static final int PL_FLG_EN_RCH		= (0x1 <<0);		/* 立直可				*/
	public static final int PL_FLG_EN_TMO		= (0x1 <<1);		/* ツモ可				*/
	public static final int PL_FLG_EN_KON		= (0x1 <<2);		/* カン可				*/
	public static final int PL_FLG_STS_RCH		= (0x1 <<4);		/* 立直(ダブル立直含む)	*/
	public static final int PL_FLG_STS_FURITEN	= (0x1 <<5);		/* フリテン(立直の時はOFF)*/
	public static final int PL_FLG_STS_INVHAND	= (0x1 <<6);		/* 職人のイカサマ配牌 	*/
	public static final int PL_FLG_STS_DRCH		= (0x1 <<8);		/* ダブル立直			*/
	public static final int PL_FLG_STS_FTSUMO	= (0x1 <<9);		/* 第一ツモ				*/
	public static final int PL_FLG_STS_IPPATSU	= (0x1 <<10);		/* 一発					*/
	public static final int PL_FLG_STS_TEMPAI	= (0x1 <<12);		/* テンパイ				*/
	public static final int PL_FLG_STS_KYUUSYU	= (0x1 <<13);		/* 九种					*/
	public static final int PL_FLG_STS_RINSHAN	= (0x1 <<14);		/* 嶺上					*/

	
	public int mAvatarId;	//*	キャラクターID
	
	/*
	 * 氏名・状態メッセージ
	 */
	public String mUserName;
	public String mTwitterName;
	public String mStateMsg;
	enum STR_VIEW_STS{
		CLOSE,
		SINGLE,
		MULTI
	}
	public STR_VIEW_STS mStateMsgViewState;
	
	TehaiData mTehaiData = new TehaiData();
	
	/*
	 * 捨牌
	 */
	public int mSutehaiMaisuu[] = {0, 0, 0, 0, 0, 0, 0, 0, 0,
								   0, 0, 0, 0, 0, 0, 0, 0, 0,
								   0, 0, 0, 0, 0, 0, 0, 0, 0,
								   0, 0, 0, 0, 0, 0, 0};
	/**
	 * The constructor creates an object in every one of the 109 slots, so sutehai only overwrites
	 * fields. Entries at or past mSuteNum keep old values.
	 */
	public SutehaiView.NetSutehai mSutehai[] = new SutehaiView.NetSutehai[109];	/*! 捨牌	*/
	
	public int mPlayerFlags;				/*!< プレイヤーフラグ	*/
	public int mFuurouEnableFlags;			/* 鳴き可能なフラグ	*/
	
	public int mSuteNum;					/*	捨牌枚数	*/
	public int mCurrentSutehai;				/*	捨牌選択	*/
	public byte mNukidoraNum;				/*	抜き牌数	*/
	
	int mAnkanNum;							/*	アンカン枚数	*/
	int mAnkanList[] = new int[3];			/*	アンカンリスト	*/
	
	public byte mKaze;						/*	自風	*/
	public int mTensuu;						/*	点数	*/
	
	int mRchSuteNum;						/*	立直捨て牌の枚数	*/
	int mRchSuteHai[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};/*	立直宣言した捨て牌	*/

	int mAtariNum;							/*	当たり牌の枚数	*/
	int mAtariHaiList[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};	/* 当たり牌	*/
	
	public Yaku mYaku;			/*	役		*/
	public boolean mAtariHai[] = {false, false, false, false, false, false, false,
								  false, false, false, false, false, false, false, 
								  false, false, false, false, false, false, false, 
								  false, false, false, false, false, false, false, 
								  false, false, false, false, false, false};	/*	当たり牌	*/
	
	/**
	 * Three rows of 34 entries, all cleared to false by reset.
	 */
	public boolean mOthAnpai[][] = new boolean[3][34]; /*	他家の安牌	*/
	
	/* 配牌のストア用 */
	int mHaipai[] = new int[13];
	
	boolean mNakiEnable; /*! 鳴に行けるか		*/

	/*
	 * コンストラクタ
	 */
	DataPlayer() {
		int i;
		
		mUserName = "";
		mTwitterName = "";
		mStateMsg = "";
		mStateMsgViewState = STR_VIEW_STS.CLOSE;
		
		for (i = 0; i < mSutehai.length; i++) {
			mSutehai[i] = new SutehaiView.NetSutehai(0, 0);
		}
		mCurrentSutehai = 0;

		mYaku = new Yaku();

		mNakiEnable = true;
	}
	
	/*
	 * ゲーム中にリセット
	 */
	public void reset(int kaze, int tensuu) {
		// reset() does not touch wind or points, so they are stored here after the per-round
		// clear.
		reset();
		
		// 自風・点数の保持
		mKaze = (byte)kaze;
		mTensuu = tensuu;
	}
	
	public void reset() {
		int i, j;
		
		// 手牌のクリア
		mTehaiData.reset();
		
		/* 捨て牌のクリア */
		mSuteNum = 0;
		for (i = 0; i < mSutehaiMaisuu.length; i++) {
			mSutehaiMaisuu[i] = 0;
		}
		
		// 第一ツモフラグ
		mPlayerFlags = PL_FLG_STS_FTSUMO;
		
		// 抜き牌数のクリア
		mNukidoraNum = 0;
		
		// 役クリア、当たり牌クリア
		mYaku.reset();
		
		for (i = 0; i < mAtariHai.length; i++) {
			mAtariHai[i] = false;
		}
		
		// 安牌リストクリア(他家)
		for (i = 0; i < mOthAnpai.length; i++) {
			for (j = 0; j < mOthAnpai[i].length; j++) {
				mOthAnpai[i][j] = false;
			}			
		}
	}
	
	boolean
	isFuriten(int wMachi[], int machiNum) {
		boolean mFuriten = false;
		
		// Stops at the first discard that matches any of the first machiNum waits. For example,
		// waits {3, 6} and discards {9, 6} give true on the second discard. With no discards or
		// machiNum 0, the result is false.
		for (int i = 0; i < mSuteNum && mFuriten == false; i++) {
			for (int j = 0; j < machiNum; j++) {
				if (mSutehai[i].mHai == wMachi[j]) {
					mFuriten = true;
				}
			}
		}
		return mFuriten;
	}
	
	void
	tensuu(int tensuuMenpu) {
		mTensuu += tensuuMenpu;
	}
	
	void
	sutehai(int sutehai, boolean flgRch, boolean flgAnpai) {
		// SUTE_FLG_RCH is set for flgRch and bit 2 for flgAnpai. Tile and flags are stored as
		// bytes in slot mSuteNum, which then advances, so mSuteNum must stay below 109.
		int flg = 0x0;
		if (flgRch) {
			flg |= SutehaiView.SUTE_FLG_RCH;
		}
		if (flgAnpai) {
			flg |= 0x1 << 2;
		}
		mSutehai[mSuteNum].mHai = (byte)sutehai;
		mSutehai[mSuteNum].mFlg = (byte)flg;
		mSuteNum++;
	}
	void sutehaiFuuro() {
		// Marks the most recent discard as called. With no discards, nothing changes.
		if (0 < mSuteNum) {
			mSutehai[mSuteNum-1].mFlg |= SutehaiView.SUTE_FLG_NAKI;
		}
	}
	
	boolean isPlayerFlag(int Flag) {
		// Requires every bit of Flag, whereas isPlayerFlagOr accepts any one. With only FTSUMO
		// set, a query for FTSUMO|RCH gives false here and true there.
		return (mPlayerFlags & Flag) == Flag;
	}
	boolean isPlayerFlagOr(int Flag) {
		return (mPlayerFlags & Flag) != 0;
	}
	int setPlayerFlg(int Flag) {
		mPlayerFlags |= Flag;
		return mPlayerFlags;
	}
	int clearPlayerFlg(int Flag) {
		mPlayerFlags &= ~Flag;
		return mPlayerFlags;
	}
	boolean isFuurouEnFlag(byte flag) {
		return (mFuurouEnableFlags & flag) == flag;
	}
	int setFuurouEnableFlags(byte flag) {
		// Replaces all enable flags rather than adding to them, while isFuurouEnFlag above
		// requires every bit of its argument.
		mFuurouEnableFlags = flag;
		return mFuurouEnableFlags;
	}

	/**
	 * 配牌を設定する。
	 *
	 * @param haipai	配牌の中身
	 */
	public void haipai(byte[] haipai) {
		// Reads exactly 13 entries, so haipai needs at least that many. Each tile is kept in
		// mHaipai for setSubTagPlayerHaipaiElement and is also fed to the hand data.
		for (int i = 0; i < mHaipai.length; i++) {
			byte haiInfo = (byte)haipai[i];
			mHaipai[i] = haiInfo;
			mTehaiData.haipai(haiInfo);
		}
	}

	/**
	 * サブタグString(プレイヤー情報)にプレイヤーデータを設定する。
	 *
	 * @param player サブタグ変数
	 */
	public void setSubTagPlayerInfoElement(SubTagPlayerInfoElement player) {
		player.mKaze.mValue = (byte)mKaze;
		player.mPts.mValue = mTensuu;
		player.mAvatarId.mValue = (short)mAvatarId;
		player.mName.setValue(mUserName);
		player.mTwitter.setValue(mTwitterName);
	}
	public void setSubTagPlayerHaipaiElement(SubTagPlayerHaipaiElement haiPai) {
		for (int i = 0; i < mHaipai.length; i++) {
			haiPai.mHaipai.mValue[i] = (byte)mHaipai[i];
		}
	}
	/**
	 * 
	 * サブタグString(プレイヤー情報)からプレイヤーデータを設定する。
	 *
	 * @param player サブタグ変数
	 */
	public void update(SubTagPlayerInfoElement player) {
		// Identity and points are overwritten first. The reset then clears per-round data while
		// keeping the wind and points just read.
		mAvatarId  = (int)player.mAvatarId.mValue;
		mKaze = player.mKaze.mValue;
		mUserName = player.mName.mStrValue;
		mTwitterName = player.mTwitter.mStrValue;
		mTensuu  = (int)player.mPts.mValue;

		// 各データをリセット
		reset(mKaze, mTensuu);
		
	}

	public boolean chkSum(int sum) {
		return true;
	}

	public int createSum() {
		return 0;
	}
	
}
