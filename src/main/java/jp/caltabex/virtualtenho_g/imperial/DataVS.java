/*
 * Keeps the state of a mahjong match for up to four seats, with the seat count taken from the
 * settings, and both advances that state and mirrors it from messages. The producing path is
 * start, then tsumo or tsumo_next, then sutehai or selfKong, then doFuurou (which may call
 * doFuurouCommit or agari), and finally doTensuu or doRyuukyoku. Each step edits mPlayerData and
 * mGroundData and returns the message that describes it. The update overloads take the same
 * message types and apply them to this object's state, so an instance fed those messages tracks
 * the same hands, flags and counters. Shared fields such as mCurrentIdx, mSuteIdx, mCurrentSutehai
 * and mMk carry the turn from one call to the next, so the calls must come in that order.
 */
package jp.caltabex.virtualtenho_g.imperial;

import jp.caltabex.virtualtenho_g.imperial.message.MsgDataAbort;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataDoFuurou;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataFuurouResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataGround;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataHaipai;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataInqSutehaiResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataSeisan;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataTsumo;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataWin;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvVSMemberInfoList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgValueBase;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagGroundElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagPlayerHaipaiElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagPlayerInfoElement;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenhoengine.FoorouData;
import jp.caltabex.virtualtenhoengine.GroundData;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.PeeHai;
import jp.caltabex.virtualtenhoengine.Wanpai;
import jp.caltabex.virtualtenhoengine.Yaku;

public class DataVS {
	/**
	 * One entry per seat. The game loops use only the first mSetting.mPlayerNum entries, but
	 * clearAll resets all four.
	 */
	public DataPlayer[] mPlayerData = {new DataPlayer(),new DataPlayer(),
									   new DataPlayer(),new DataPlayer()};
	/**
	 * Holds the wall, dead wall, round wind, hand number, honba and riichi sticks. The first
	 * constructor creates it; the second shares one passed in.
	 */
	public GroundData mGroundData = null;
	/**
	 * Index of the seat whose wind is 0, found again by start.
	 */
	int mOyaIdx = 0;
	/**
	 * Seat whose turn it is. tsumo draws into it and sutehai discards from it. doFuurouCommit,
	 * agari and the update overloads move it to the caller or winner, and doTensuu treats it as
	 * the winner.
	 */
	public int mCurrentIdx = 0;
	int mCurrentTsumoHai = 0;
	/**
	 * Seat that made the last discard; doTensuu charges a ron to this seat.
	 */
	public int mSuteIdx = 0;
	/**
	 * Tile index of the last discard, later used as the ron tile by agari and update(MsgDataWin).
	 */
	int mCurrentSutehai = 0;
	boolean mCurrentKong = false;
	/**
	 * Set while the current draw is a replacement after an added kan. The dead-wall draw counter
	 * for that kan is raised only at the seat's next discard or win, and the flag is then cleared.
	 */
	boolean mMk = false;
	boolean mRonAgari = false;
	boolean mCurrentRch = false;
	boolean mRyansiba = true;
	boolean mRyuMangan = true;
	boolean mHakoten = false;
	int mRyanssibaHonba = 4;
	/**
	 * doRyuukyoku compares mBaKaze + 1 against this value, so with 2 its true result is possible
	 * only while mBaKaze is 0.
	 */
	int mBakazu = 2; // 場の数
	boolean mFourRchAbort = true;
	boolean mSanchahoAbort = true;
	/**
	 * Tiles left in the wall as of the last draw. tsumo reads it from the wall, and
	 * update(MsgDataTsumo) takes it from the message.
	 */
	int mNokori = 0;
	/**
	 * Two-player option: it forces the tile-set option to 0, is passed to both win checks, and
	 * makes doRyuukyoku always return false.
	 */
	boolean mYakumanShibari = false;

	public VSPreferencesBase mSetting;
	/**
	 * Builds a fresh wall and dead wall and applies the match rules from the preferences. Several
	 * settings go into static fields of Hantei and Yaku, so they apply to the whole process and
	 * the last instance built decides them.
	 */
	DataVS(VSPreferencesBase setting) {
		mSetting = setting;
		mGroundData = new GroundData();
		mGroundData.mPeeHai = new PeeHai();
		mGroundData.mWanpai = new Wanpai();

		Hantei.mYakuLocalLv
				= mSetting.getInt("vs_pref_LocalYaku", 0); // ローカル役ありなし設定をhanteiに設定

		Yaku.setKuiYaku(
				mSetting.getBoolean("vs_pref_Kuitan", true),
				mSetting.getBoolean("vs_pref_Kuipin", false)); //喰い断(ピン)設定をyakuに設定

		// These rule flags are read only here; the second constructor leaves them at their
		// declared defaults.
		mRyansiba = mSetting.getBoolean("vs_pref_Ryansiba", true);
		mRyuMangan = mSetting.getBoolean("vs_pref_Ryuumangan", true);
		mHakoten = mSetting.getBoolean("vs_pref_Hakoten", false);
		mFourRchAbort = mSetting.getBoolean("vs_pref_FourRchAbort", true);
		mSanchahoAbort = mSetting.getBoolean("vs_pref_Sanchaho", true);

		// Reset first, so a three-player setting left over from an earlier instance does not carry
		// into a two- or four-player match.
		Hantei.mPeiCommonYaku = false;
		// In two-player play, useTile 0 sets mRemoveWanNaka and mRemovePinNaka and disables the
		// dead wall. 1 sets the same two flags but keeps the dead wall, 3 sets mDuoHalf, and any
		// other value leaves the wall as built.
		if (mSetting.mPlayerNum == 2) {
			// 2人用固有の設定処理
			int useTile = mSetting.getInt("vs_pref_duo_usetile", 0);

			if (mSetting.getBoolean("vs_pref_duo_YakumanShibari", false)) {
				mYakumanShibari = true;
				useTile = 0; // 役満縛りでは牌構成を0に固定
			}

			if (useTile == 0) {
				mGroundData.mPeeHai.mRemoveWanNaka = true;
				mGroundData.mPeeHai.mRemovePinNaka = true;
				mGroundData.mWanpai.setEnable(false);
			} else if (useTile == 1) {
				mGroundData.mPeeHai.mRemoveWanNaka = true;
				mGroundData.mPeeHai.mRemovePinNaka = true;
			} else if (useTile == 3) {
				mGroundData.mPeeHai.mDuoHalf = true;
			}
		} else if (mSetting.mPlayerNum == 3) {
			// 3人用固有の設定処理
			if (mSetting.getBoolean("vs_pref_trio_nakanuki", true)) {
				mGroundData.mPeeHai.mRemoveWanNaka = true;
			}
			if (mSetting.getBoolean("vs_pref_trio_peiyakuhai", true)) {
				Hantei.mPeiCommonYaku = true;
			}
		}
		// ドラ判定の中抜きルールは、この対局の牌山に合わせる
		Hantei.mManzuNakanuki = mGroundData.mPeeHai.mRemoveWanNaka;
		Hantei.mPinzuNakanuki = mGroundData.mPeeHai.mRemovePinNaka;
		Hantei.mSouzuNakanuki = mGroundData.mPeeHai.mRemoveSouNaka;
	}

	/**
	 * Wraps an existing GroundData without reading preferences or touching the Hantei and Yaku
	 * statics, so the rule fields keep their declared defaults.
	 */
	DataVS(GroundData ground, VSPreferencesBase setting)
	{
		mGroundData = ground;
		mSetting = setting;
	}

	/**
	 * Returns the next seat in turn order, wrapping at the seat count; with three seats the order
	 * is 0, 1, 2, 0.
	 */
	int circleInc(int idx) {
		idx++;
		if (idx >= mSetting.mPlayerNum) {
			idx = 0;
		}
		return idx;
	}

	/**
	 * Riichi is allowed while the wall's mZyun is below 137 minus the seat count, for example
	 * below 133 with four seats or below 135 with two.
	 */
	public boolean isReachable() {
		return mGroundData.mPeeHai.mZyun < 137 - mSetting.mPlayerNum;
	}

	/**
	 * Resets the ground and gives every one of the four entries its array index as wind, plus the
	 * starting score. Preference 0 gives 25000, 2 gives 30000, and any other value gives 27000.
	 */
	public void clearAll() {
		mGroundData.resetAll();

		int pt;
		// 開始点数
		int pref = mSetting.getInt("vs_pref_StartPtn", 1);
		if (pref == 0) {
			pt = 25000;
		} else if (pref == 2) {
			pt = 30000;
		} else {
			pt = 27000;
		}

		for (int i = 0; i < mPlayerData.length; ++i) {
			mPlayerData[i].reset(i,pt);
		}
	}

	public void start_first() {
		clearAll();
		start();
	}

	/**
	 * Deals a new hand without clearAll, so scores and winds stay as they are.
	 */
	public void start_continue() {
		start();
	}

	/**
	 * Moves to the next hand: mKyoku runs from 1 to the seat count and then wraps into the next
	 * round wind. Once mBaKaze reaches 2, nothing is dealt and false is returned, although mKyoku
	 * has already changed. Otherwise each wind steps down by one modulo the seat count (with four
	 * seats, 1 becomes 0 and 0 becomes 3), so the seat that held wind 1 becomes dealer.
	 */
	public boolean start_next() {
		mGroundData.mKyoku++;
		if (mGroundData.mKyoku > mSetting.mPlayerNum) {
			mGroundData.mKyoku = 1;
			mGroundData.mBaKaze++;
		}
		boolean ret = true;
		if (mGroundData.mBaKaze >= 2) {
			ret = false;
		}

		if (ret) {
			for (int i = 0; i < mSetting.mPlayerNum; ++i) {
				mPlayerData[i].mKaze = (byte)((mPlayerData[i].mKaze + mSetting.mPlayerNum - 1) % mSetting.mPlayerNum);
			}

			start();
		}

		return ret;
	}

	/**
	 * Starts a hand. The ground resets, the dead wall takes its tiles from the wall when enabled,
	 * and each seat is reset with its own wind and score. The seat with wind 0 becomes dealer and
	 * takes the first turn, and haipai then deals every seat's hand.
	 */
	public void start() {
		mGroundData.start();
		if (mGroundData.mWanpai.isEnable()) {
			mGroundData.mWanpai.setHai(mGroundData.mPeeHai.createWanpai());
		}
		// If no seat has wind 0, seat 0 is used.
		mOyaIdx = 0;
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			mPlayerData[i].reset(mPlayerData[i].mKaze,mPlayerData[i].mTensuu);
			if (mPlayerData[i].mKaze == 0) {
				mOyaIdx = i;
			}
		}
		mCurrentIdx = mOyaIdx;
		haipai();
	}

	/**
	 * Builds the settlement message with avatar, wind, name and points for each active seat in
	 * seat order; update(MsgDataSeisan) reads the points back by position.
	 */
	public MsgDataSeisan seisan() {
		MsgDataSeisan data = new MsgDataSeisan(0);
		data.mPlayerNum.mValue = (byte)mSetting.mPlayerNum;
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			SubTagPlayerInfoElement p = new SubTagPlayerInfoElement();
			p.mAvatarId.mValue = (short)(byte)mPlayerData[i].mAvatarId;
			p.mKaze.mValue = mPlayerData[i].mKaze;
			p.mName.setValue(mPlayerData[i].mUserName);
			p.mPts.mValue = mPlayerData[i].mTensuu;
			data.mPlayerList.mElementList.add(p);
		}
		return data;
	}

	public MsgDataTsumo tsumo_next() {
		mCurrentIdx = circleInc(mCurrentIdx);
		return tsumo(MsgDataTsumo.ACTION_TSUMO);
	}

	/**
	 * Draws one tile for mCurrentIdx, or returns null with nothing changed when the wall is
	 * exhausted. Any action other than ACTION_TSUMO marks the draw as a replacement through
	 * mRinshan. For ACTION_AKRTSUMO the dead-wall draw count rises at once; for ACTION_MKRTSUMO
	 * the count is deferred through mMk.
	 */
	public MsgDataTsumo tsumo(byte action) {
		MsgDataTsumo ret = null;

		if (!mGroundData.mPeeHai.isEnd()) {
			mCurrentTsumoHai = mGroundData.tsumo();
			mPlayerData[mCurrentIdx].mTehaiData.tsumo(mCurrentTsumoHai);
			mGroundData.mRinshan = (action != MsgDataTsumo.ACTION_TSUMO);
			mMk = false;
			if (action == MsgDataTsumo.ACTION_MKRTSUMO) {
				mMk = true;
			}
			if (action == MsgDataTsumo.ACTION_AKRTSUMO) {
				mGroundData.mWanpai.mGetRinshanNum++;
			}

			// Must run before the message is filled, because it fills mAnkanList, mRchSuteHai and
			// the flags read below.
			setFlgTsumo(mPlayerData[mCurrentIdx]);

			ret = new MsgDataTsumo(0);
			ret.mAction.mValue = action;
			ret.mTsumo.mPlayerIdx.mValue = (byte)mCurrentIdx;
			ret.mTsumo.mTsumoHai.mValue = (byte)mCurrentTsumoHai;
			ret.mTsumo.mKongNum.mValue = (byte)mPlayerData[mCurrentIdx].mAnkanNum;
			for (int i = 0; i < mPlayerData[mCurrentIdx].mAnkanNum; ++i) {
				ret.mTsumo.mKongHai.mValue[i]
								= (byte)mPlayerData[mCurrentIdx].mAnkanList[i];
			}
			ret.mTsumo.mRchSuteNum.mValue = (byte)mPlayerData[mCurrentIdx].mRchSuteNum;
			for (int i = 0; i < mPlayerData[mCurrentIdx].mRchSuteNum; ++i) {
				ret.mTsumo.mRchSuteHai.mValue[i]
								= (byte)mPlayerData[mCurrentIdx].mRchSuteHai[i];
			}
			ret.mTsumo.mPlayerFlg.mValue = mPlayerData[mCurrentIdx].mPlayerFlags;
			mNokori = mGroundData.mPeeHai.getNokoriHai();
			ret.mTsumo.mNokori.mValue = (short)mNokori;
		}
		return ret;
	}

	/**
	 * Discards the tile at haiIdx from mCurrentIdx and recomputes the seat's waits and its tenpai,
	 * furiten and riichi flags. It then records the discard and fills each seat's call options in
	 * the returned message. rchFlg declares riichi and takes effect only while isReachable holds;
	 * giriFlg is passed on to the discard record and the message.
	 */
	public MsgDataInqSutehaiResp sutehai(int haiIdx, boolean rchFlg, boolean giriFlg) {
		mCurrentSutehai = haiIdx;
		mSuteIdx = mCurrentIdx;

		MsgDataInqSutehaiResp ret = new MsgDataInqSutehaiResp(0);

		// A pending replacement draw after an added kan is counted now, when the drawer discards.
		if (mGroundData.mRinshan) {
			if (mMk) {
				mGroundData.mWanpai.mGetRinshanNum++;
			}
		}
		mMk = false;
		mGroundData.mRinshan = false;
		mPlayerData[mCurrentIdx].mTehaiData.sutehai(haiIdx);

		DataPlayer dp = mPlayerData[mCurrentIdx];
		// isTempaiGetAtarihai fills mAtariHaiList with the winning tiles and returns their count.
		// The boolean table mAtariHai is rebuilt from that list so isEnableFuurou can test a tile
		// with one lookup.
		dp.mAtariNum
				= Hantei.isTempaiGetAtarihai(
											dp.mTehaiData,
											dp.mAtariHaiList);

		ret.mAtariHaiNum.mValue = (byte)mPlayerData[mCurrentIdx].mAtariNum;
		for (int i = 0; i < mPlayerData[mCurrentIdx].mAtariHai.length; ++i) {
			mPlayerData[mCurrentIdx].mAtariHai[i] = false;
		}
		for (int i = 0; i < mPlayerData[mCurrentIdx].mAtariNum; ++i) {
			mPlayerData[mCurrentIdx].mAtariHai[
				mPlayerData[mCurrentIdx].mAtariHaiList[i]] = true;
		    ret.mAtariHai.mValue[i]
				= (byte)mPlayerData[mCurrentIdx].mAtariHaiList[i];
		}

		//フリテンは自分が捨て牌の段階ではじめて発生するので、この位置で設定すればよい。
		if(mPlayerData[mCurrentIdx].mAtariNum > 0){
			//プレイヤーフラグにテンパイを設定
			mPlayerData[mCurrentIdx].setPlayerFlg(DataPlayer.PL_FLG_STS_TEMPAI);

			//次にフリテンかどうかを判断
			if(mPlayerData[mCurrentIdx].isFuriten(
								mPlayerData[mCurrentIdx].mAtariHaiList,
								mPlayerData[mCurrentIdx].mAtariNum)){
				//フリテンならプレイヤーフラグにフリテンビットをセット
				mPlayerData[mCurrentIdx].setPlayerFlg(DataPlayer.PL_FLG_STS_FURITEN);
			//フリテンでなければ、リーチ中以外はフリテンビットをクリア
			}else if(!mPlayerData[mCurrentIdx].isPlayerFlag(DataPlayer.PL_FLG_STS_RCH)){
				mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_FURITEN);
			}
		}else{
			//テンパイでなければ、リーチ中以外はテンパイとフリテンのビットをクリア
			if (!mPlayerData[mCurrentIdx].isPlayerFlag(DataPlayer.PL_FLG_STS_RCH)) {
				mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_TEMPAI);
				mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_FURITEN);
			}
		}

		// Riichi costs 1000 points and puts one stick on the ground, and it sets RCH and IPPATSU.
		// If the seat still has FTSUMO, it is also a double riichi. A discard without a
		// declaration drops IPPATSU, so the flag lasts at most from the declaring discard to the
		// seat's next one.
		if (rchFlg && isReachable()) {
			mPlayerData[mCurrentIdx].tensuu(-1000);
			mPlayerData[mCurrentIdx].setPlayerFlg(DataPlayer.PL_FLG_STS_RCH | DataPlayer.PL_FLG_STS_IPPATSU);
			if (mPlayerData[mCurrentIdx].isPlayerFlag(DataPlayer.PL_FLG_STS_FTSUMO)) {
				mPlayerData[mCurrentIdx].setPlayerFlg(DataPlayer.PL_FLG_STS_DRCH);
			}
			mGroundData.addRchBou();
		} else {
			mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_IPPATSU);
		}
		// FTSUMO is cleared on every discard, so it is gone after the seat's first discard.
		mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_FTSUMO);
		ret.mPlayerIdx.mValue = (byte)mCurrentIdx;
		// Records the discard with IPPATSU as it stands now, so a riichi-declaring discard is
		// marked and later discards are not.
		mPlayerData[mCurrentIdx].sutehai(mCurrentSutehai,mPlayerData[mCurrentIdx].isPlayerFlag(DataPlayer.PL_FLG_STS_IPPATSU),giriFlg);
		ret.mPlayerFlg.mValue = mPlayerData[mCurrentIdx].mPlayerFlags;
		ret.sutehai(mCurrentSutehai,rchFlg,giriFlg);
		// Call options are computed only after the discard is recorded. Every seat's flags are
		// then stored, where updateWinIgnoreFuriten and isEnableFuurou callers read them.
		createFuurouEnable(haiIdx,ret.mEnFlg.mValue,false);
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			mPlayerData[i].setFuurouEnableFlags(ret.mEnFlg.mValue[i]);
		}
		return ret;
	}

	/**
	 * One seat's reply to a discard: the action constant and the base tile that doFuurouCommit
	 * receives for a call.
	 */
	public static class FuurouResp {
		int mPlayerIdx;
		int mAction;
		int mBaseHai;
	}

	/**
	 * Decides which reply to a discard takes effect, with action indexed by seat. A win beats pon
	 * or open kan, which beats chi, and within a kind the first seat after the discarder in turn
	 * order is chosen. With four seats and seat 1 discarding, seats are scanned in the order 2, 3,
	 * 0, so if seats 3 and 0 both claim a win, seat 3 wins. The result is null when nobody calls,
	 * an abort message for three wins when that rule is on, and otherwise the result of agari or
	 * doFuurouCommit.
	 */
	public MsgValueBase doFuurou(FuurouResp[] action) {
		int decPlayer = mCurrentIdx;
		int idx = circleInc(mCurrentIdx);
		boolean ron = false;
		int ronCount = 0;

		// ロンは捨てた家から近い順に優先
		for (int i = 0; i < mSetting.mPlayerNum-1; ++i) {
			// ronCount counts every seat that claims a win, while decPlayer keeps only the first
			// one found.
			if (action[idx].mAction == MsgDataFuurouResp.ACTION_WIN) {
				ronCount++;
				if(!ron){
					ron = true;
					decPlayer = idx;
				}
			}
			idx = circleInc(idx);
		}

		boolean pon = false; // ポン・明カン
		if (!ron) {
			idx = circleInc(mCurrentIdx);
			for (int i = 0; i < mSetting.mPlayerNum-1; ++i) {
				if (action[idx].mAction == MsgDataFuurouResp.ACTION_PO ||
					action[idx].mAction == MsgDataFuurouResp.ACTION_KO) {
					pon = true;
					decPlayer = idx;
					// Setting i to the seat count ends the loop at the first caller.
					i = mSetting.mPlayerNum;
				}
				idx = circleInc(idx);
			}
		}
		boolean chi = false;
		if (!ron && !pon) {
			idx = circleInc(mCurrentIdx);
			for (int i = 0; i < mSetting.mPlayerNum-1; ++i) {
				if (action[idx].mAction == MsgDataFuurouResp.ACTION_CH) {
					chi = true;
					decPlayer = idx;
					i = mSetting.mPlayerNum;
				}
				idx = circleInc(idx);
			}
		}

		MsgValueBase ret = null;
		// decPlayer stays mCurrentIdx when no call was found, so ret stays null.
		if (decPlayer != mCurrentIdx && (ron || pon || chi)) {
			if (ron) {
				//三家和の判定
				if (ronCount >= 3 && mSanchahoAbort) {
					ret = new MsgDataAbort(0);
					((MsgDataAbort)ret).mAbort.mValue = MsgDataAbort.ABORT_3WIN;
				} else {
					ret = agari((byte) decPlayer, true, (byte) mCurrentIdx);
				}
			} else {
				ret = doFuurouCommit(decPlayer,
								action[decPlayer].mAction,
								mCurrentSutehai,
								action[decPlayer].mBaseHai);
			}
		}
		return ret;
	}
	
	//ロンできた他家にフリテンビットをセットする
	public void updateWinIgnoreFuriten(){
		// Marks as furiten every other seat whose stored call flags include FLG_EN_WIN. Those
		// flags come from the last sutehai, selfKong or update(MsgDataInqSutehaiResp), so this
		// must run before they are replaced.
		int idx = circleInc(mCurrentIdx);
		for (int i = 0; i < mSetting.mPlayerNum-1; ++i) {
			if(mPlayerData[idx].isFuurouEnFlag(MsgDataInqSutehaiResp.FLG_EN_WIN)){
				mPlayerData[idx].setPlayerFlg(DataPlayer.PL_FLG_STS_FURITEN);
			}
			idx = circleInc(idx);
		}
	}

	/**
	 * Applies a chi, pon or open kan by decPlayer on the tile haiIdx just discarded by
	 * mCurrentIdx, and returns the message describing it. Any call ends every seat's ippatsu,
	 * marks the discarder's last discard as taken, and makes the caller the current seat. The
	 * caller's hand is then checked for the discards that keep tenpai.
	 */
	public MsgValueBase doFuurouCommit(int decPlayer,
						    		   int action,
						    		   int haiIdx,
						    		   int baseHai) {
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			mPlayerData[i].clearPlayerFlg(DataPlayer.PL_FLG_STS_IPPATSU);
		}

		MsgDataDoFuurou data = new MsgDataDoFuurou(0);

		int idx = mCurrentIdx;
		// Relies on the discarder having at least one discard, since mSuteNum - 1 indexes its last
		// one.
		mPlayerData[idx].mSutehai[mPlayerData[idx].mSuteNum-1].mFlg
							|= SutehaiView.SUTE_FLG_NAKI;

		mCurrentIdx = decPlayer;
		int rotate;
		if (action == MsgDataFuurouResp.ACTION_CH) {
			// For chi, rotate is the called tile's offset from the run's base tile; discard 5 with
			// base 4 gives 1.
			rotate = haiIdx-baseHai;
			mPlayerData[decPlayer].mTehaiData.doChi(baseHai,rotate);
			data.mPlayerIdx.mValue = (byte)decPlayer;
			data.mAction.mValue = MsgDataDoFuurou.ACTION_CH;
			data.mBase.mValue = (byte)baseHai;
			data.mRotate.mValue = (byte)rotate;
		} else if (action == MsgDataFuurouResp.ACTION_PO || action == MsgDataFuurouResp.ACTION_KO) {
			rotate = 0;
			idx = circleInc(idx);

			// 捨てた家から見て鳴いた家が何番目かを求める
			for (int i = 0; i < mSetting.mPlayerNum-1; ++i) {
				// The loop leaves rotate at 0 for the next seat after the discarder, 1 for the
				// seat after that, and 2 for the third.
				if (idx == decPlayer) {
					rotate = i;
					i = mSetting.mPlayerNum;
				}
				idx = circleInc(idx);
			}
	
			// The offset then becomes rotate. With four seats it is 2 minus the offset, so the
			// next seat gives 2, the opposite seat 1 and the previous seat 0. With three seats the
			// next seat gives 2 and the other gives 0, and with two seats it is always 1.
			if (mSetting.mPlayerNum == 2) { //二人麻雀なら
				rotate = 1;
			} else if (mSetting.mPlayerNum == 3) { // 三人麻雀の場合
				if (rotate == 0) { // 相手が下家なら
					rotate = 2;
				} else {
					rotate = 0;
				}
			} else {
				rotate = 2 - rotate;
			}
			// Pon and kan pass the discard itself to the hand, while the message's mBase carries
			// baseHai from the reply.
			if (action == MsgDataFuurouResp.ACTION_PO) {
				mPlayerData[decPlayer].mTehaiData.doPon(haiIdx,rotate);
				data.mAction.mValue = MsgDataDoFuurou.ACTION_PO;
			} else {
				mPlayerData[decPlayer].mTehaiData.doMinKan(haiIdx,rotate);
				data.mAction.mValue = MsgDataDoFuurou.ACTION_KO;
			}
			data.mPlayerIdx.mValue = (byte)decPlayer;
			data.mBase.mValue = (byte)baseHai;
			data.mRotate.mValue = (byte)rotate;
		}
		// mCurrentIdx equals decPlayer by now, so these flags and the tenpai check below concern
		// the caller.
		mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_TEMPAI);
		mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_EN_TMO);
		mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_INVHAND);
		// isTempai lists in mRchSuteHai the discards that keep tenpai; once mOnceNaki is set, it
		// is passed false instead of FTSUMO. If it throws, the seat is marked tenpai with tsumo
		// enabled.
		try {
			// テンパイを保てる捨て牌をチェック
			mPlayerData[decPlayer].mRchSuteNum
					= Hantei.isTempai(mPlayerData[mCurrentIdx].mTehaiData
											,mPlayerData[mCurrentIdx].mRchSuteHai
											,mGroundData.mOnceNaki == true ? false
															: mPlayerData[mCurrentIdx].isPlayerFlag(DataPlayer.PL_FLG_STS_FTSUMO));
			if (mPlayerData[decPlayer].mRchSuteNum > 0) {
				mPlayerData[mCurrentIdx].setPlayerFlg(DataPlayer.PL_FLG_STS_TEMPAI);
			}
		} catch (Exception e) {
			mPlayerData[mCurrentIdx].setPlayerFlg(DataPlayer.PL_FLG_STS_TEMPAI);
			mPlayerData[mCurrentIdx].setPlayerFlg(DataPlayer.PL_FLG_EN_TMO);
		}
		data.mPlayerFlg.mValue = mPlayerData[mCurrentIdx].mPlayerFlags;
		data.mTempaiSuteNum.mValue = (byte)mPlayerData[mCurrentIdx].mRchSuteNum;
		for (int i = 0; i < mPlayerData[mCurrentIdx].mRchSuteNum; ++i) {
			data.mTempaiSuteHai.mValue[i] = (byte)mPlayerData[mCurrentIdx].mRchSuteHai[i];
		}
		return data;
	}

	/**
	 * Settles a win by checkIdx, either by ron on mCurrentSutehai or by tsumo, and returns the win
	 * message. For a ron, any drawn tile is taken back first, the hand is judged with the discard,
	 * and only then is the discard added to the hand. The win check is given dp.mYaku, and the
	 * message is built from it afterwards: yakuman indices for a yakuman hand, otherwise the yaku
	 * indices with fu and han.
	 */
	public MsgDataWin agari(byte checkIdx,boolean ronAgari,byte furikomiIdx) {
		MsgDataWin data = new MsgDataWin(0);
		if (mGroundData.mRinshan) {
			if (mMk) {
				mGroundData.mWanpai.mGetRinshanNum++;
			}
		}

		mMk = false;
		// mRonAgari and mCurrentIdx are kept for doTensuu, which takes the payer and the winner
		// from them.
		mRonAgari = ronAgari;
		mCurrentIdx = checkIdx;
		int agari;
		if (ronAgari) {
			agari = 0;
			if (mPlayerData[checkIdx].mTehaiData.mTsumohai >= 0) {
				mPlayerData[mCurrentIdx].mTehaiData.cancelTsumo();
			}
			// 役を判定してからアガリ牌を手牌に加える
			isRonAgari(mPlayerData[mCurrentIdx],mCurrentSutehai);
			mPlayerData[mCurrentIdx].mTehaiData.tsumo(mCurrentSutehai);
		} else {
			agari = 1;
			isTsumoAgari(mPlayerData[checkIdx]);
		}

		DataPlayer dp = mPlayerData[mCurrentIdx];

		data.mWinIdx.mValue = checkIdx;
		data.mFurikomiIdx.mValue = furikomiIdx;
		data.mYaku.mKaze.mValue = (byte)mCurrentIdx;
		data.mYaku.mTsumoFlg.mValue = (byte)agari;
		// Each branch makes two passes over its result table, first counting the set entries and
		// then copying their indices, so entries 2 and 7 set give {2, 7}.
		if (dp.mYaku.mYakuman > 0) {
			data.mYaku.mYakumanFlg.mValue = 1;
			int cnt = 0;
			for (int i = 0; i < dp.mYaku.mSeirituYakuman.length; ++i) {
				if (dp.mYaku.mSeirituYakuman[i] > 0) {
					cnt++;
				}
			}
			byte[] bIdx = new byte[cnt];
			int j = 0;
			for (int i = 0; i < dp.mYaku.mSeirituYakuman.length; ++i) {
				if (dp.mYaku.mSeirituYakuman[i] > 0) {
					bIdx[j] = (byte)(i);
					j++;
				}
			}
			data.mYaku.mYakuID.setValue(bIdx);
			data.mYaku.mYakuman.mValue = (byte)dp.mYaku.mYakuman;
		} else {
			data.mYaku.mYakumanFlg.mValue = 0;
			int cnt = 0;
			for (int i = 0; i < dp.mYaku.mSeirituYaku.length; ++i) {
				if (dp.mYaku.mSeirituYaku[i] > 0) {
					cnt++;
				}
			}
			byte[] bIdx = new byte[cnt];
			int j = 0;
			for (int i = 0; i < dp.mYaku.mSeirituYaku.length; ++i) {
				if (dp.mYaku.mSeirituYaku[i] > 0) {
					bIdx[j] = (byte)i;
					j++;
				}
			}
			data.mYaku.mYakuID.setValue(bIdx);
			data.mYaku.mFu.mValue = (byte)dp.mYaku.mFu;
			data.mYaku.mOrgFu.mValue = (byte)dp.mYaku.mFuOrg;
			data.mYaku.mHan.mValue = (byte)dp.mYaku.mHan;
		}
		data.mYaku.mDora.mValue = (byte)dp.mYaku.mDora;
		// The tsumo shares mTenTsumoOya and mTenTsumoKo are what update(MsgDataWin) stores in mOya
		// and mKo for doTensuu.
		data.mYaku.mTenRon.mValue = dp.mYaku.mTensuu;
		data.mYaku.mTenTsumoOya.mValue = dp.mYaku.mOya;
		data.mYaku.mTenTsumoKo.mValue = dp.mYaku.mKo;
		data.mYaku.mRchBo.mValue = (byte)mGroundData.mRchBou;
		data.mYaku.mHonba.mValue = (byte)mGroundData.mHonba;
		data.mYaku.mTensuu.mValue = dp.mYaku.mTensuu;
		return data;
	}

	/**
	 * Declares a kan from the current seat's hand. Three or more copies of selHaiIdx in
	 * mHaiMaisuuInner make it a closed kan. Otherwise it adds to a pon, and the other seats'
	 * options are computed with chankan true, so only a win can be offered. Both kinds end the
	 * seat's ippatsu and first-turn flags.
	 */
	public MsgDataInqSutehaiResp selfKong(int selHaiIdx) {
		MsgDataInqSutehaiResp data = new MsgDataInqSutehaiResp(0);

		mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_IPPATSU);
		mPlayerData[mCurrentIdx].clearPlayerFlg(DataPlayer.PL_FLG_STS_FTSUMO);

		if (mPlayerData[mCurrentIdx].mTehaiData
					.mHaiMaisuuInner[selHaiIdx] >= 3) {
			data.mAction.mValue = MsgDataInqSutehaiResp.ACTION_SELF_AKONG;
			mPlayerData[mCurrentIdx].mTehaiData.doAnKan(selHaiIdx);
		} else {
			data.mAction.mValue = MsgDataInqSutehaiResp.ACTION_SELF_MKONG;
			mPlayerData[mCurrentIdx].mTehaiData.doAddKan(selHaiIdx);
			createFuurouEnable(selHaiIdx,data.mEnFlg.mValue,true);
			for (int i = 0; i < mSetting.mPlayerNum; ++i) {
				mPlayerData[i].setFuurouEnableFlags(data.mEnFlg.mValue[i]);
			}
		}

		data.mPlayerIdx.mValue = (byte)mCurrentIdx;
		data.mSutehai.mValue = (byte)selHaiIdx;
		return data;
	}

	/**
	 * Fills enable with one flag byte per seat for the tile haihai: 0 for the current seat and the
	 * isEnableFuurou result for each other seat. Only the first seat after the current one may
	 * chi.
	 */
	public void createFuurouEnable(int haihai,byte[] enable,boolean chankan) {
		enable[mCurrentIdx] = 0;
		int idx = circleInc(mCurrentIdx);

		boolean jba = true; // 下家のみチー可
		for (int i = 0; i < mSetting.mPlayerNum-1; ++i) {
			enable[idx] = isEnableFuurou(mPlayerData[idx],haihai,jba,chankan); // jbaはチーフラグ
			idx = circleInc(idx);
			jba = false;
		}
	}

	/**
	 * Returns the flag bits a seat may claim on sutehai. Chi, pon and kan are considered only when
	 * the seat is not in riichi and chankan is false. A win needs tenpai, sutehai among the waits,
	 * no furiten and a positive isRonAgari, which runs only when the earlier tests pass. Calls are
	 * dropped once the wall is exhausted, but a win can still be offered.
	 */
	public byte isEnableFuurou(DataPlayer dp,
								int sutehai,
								boolean leftOfFlg,
								boolean chankan) {
		byte enable_flg = 0;
		boolean bPon = false;
		boolean bKan = false;
		boolean bChi = false;
		// リーチ中と槍槓ではチー・ポン・明カンなし
		if (!dp.isPlayerFlag(DataPlayer.PL_FLG_STS_RCH) && !chankan) {
			// num is the rank from 1 to 9 within a suit. The three tests place the discard lowest,
			// middle or highest in a run, and their rank bounds keep each neighbour inside the
			// same suit. With sutehai 4 (rank 5), tiles 5 and 6, 3 and 5, or 2 and 3 allow a chi.
			if (leftOfFlg && sutehai < 27) { // 字牌じゃない
				int num = sutehai % 9 + 1;
				if (num <= 7
						&& dp.mTehaiData.mHaiMaisuuInner[sutehai+1] > 0
						&& dp.mTehaiData.mHaiMaisuuInner[sutehai+2] > 0) {
					bChi = true;
				}
				if (num <= 8 && num >= 2
						&& dp.mTehaiData.mHaiMaisuuInner[sutehai-1] > 0
						&& dp.mTehaiData.mHaiMaisuuInner[sutehai+1] > 0) {
					bChi = true;
				}
				if (num >= 3
						&& dp.mTehaiData.mHaiMaisuuInner[sutehai-1] > 0
						&& dp.mTehaiData.mHaiMaisuuInner[sutehai-2] > 0) {
					bChi = true;
				}
			}

			// Two copies allow a pon and three allow an open kan, so a seat holding three gets
			// both flags.
			if (dp.mTehaiData.mHaiMaisuuInner[sutehai] >= 2) {
				bPon = true;
			}
			if (dp.mTehaiData.mHaiMaisuuInner[sutehai] >= 3) {
				bKan = true;
			}
		}

		// テンパイ・当たり牌・フリテンでない・ロン上がれる
		if (dp.isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI)
				&& dp.mAtariHai[sutehai]
				&& !dp.isPlayerFlag(DataPlayer.PL_FLG_STS_FURITEN)
				&& isRonAgari(dp,sutehai)) {
			enable_flg = MsgDataInqSutehaiResp.FLG_EN_WIN;
		}

		if (!mGroundData.mPeeHai.isEnd() && !chankan) {
			if (bChi) {
				enable_flg |= MsgDataInqSutehaiResp.FLG_EN_CH;
			}
			if (bPon) {
				enable_flg |= MsgDataInqSutehaiResp.FLG_EN_PO;
			}
			if (bKan) {
				enable_flg |= MsgDataInqSutehaiResp.FLG_EN_KO;
			}
		}
		return enable_flg;
	}

	/**
	 * Copies avatar, name and social name for as many seats as both sides hold; seats beyond a
	 * short list keep their values.
	 */
	public void update(MsgSvVSMemberInfoList data) {
		int num = Math.min(mSetting.mPlayerNum, data.mPlayerUser.mElementList.size());
		for (int i = 0; i < num; ++i) {
			mPlayerData[i].mAvatarId = data.mPlayerUser
										   .mElementList.get(i).mAvatarId.mValue;
			mPlayerData[i].mUserName = data.mPlayerUser
										   .mElementList.get(i).mUserName.mStrValue;
			mPlayerData[i].mTwitterName = data.mPlayerUser
										      .mElementList.get(i).mTwitterName.mStrValue;
		}
	}

	/**
	 * Applies a discard or self-kan message; a message with a bad seat index is ignored. State
	 * flags, waits and every seat's call options come from the message, with counts clamped by
	 * boundedCount. A discard mirrors sutehai, including the 1000 points and stick for riichi, and
	 * a closed or added kan is applied to the hand and sets mOnceNaki.
	 */
	public void update(MsgDataInqSutehaiResp data) {
		if (!isPlayerIdx(data.mPlayerIdx.mValue)) {
			return;
		}
		mCurrentKong = false;
		if (mGroundData.mRinshan) {
			if (mMk) {
				mGroundData.mWanpai.mGetRinshanNum++;
			}
		}

		mMk = false;
		mGroundData.mRinshan = false;
		mCurrentIdx = data.mPlayerIdx.mValue;
		mPlayerData[mCurrentIdx].mPlayerFlags = data.mPlayerFlg.mValue;
		mPlayerData[mCurrentIdx].mAtariNum = boundedCount(data.mAtariHaiNum.mValue,
				Math.min(mPlayerData[mCurrentIdx].mAtariHaiList.length,
						 data.mAtariHai.mValue.length));
		for (int i = 0; i < mPlayerData[mCurrentIdx].mAtariHai.length; ++i) {
			mPlayerData[mCurrentIdx].mAtariHai[i] = false;
		}

		for (int i = 0; i < mPlayerData[mCurrentIdx].mAtariNum; ++i) {
			mPlayerData[mCurrentIdx].mAtariHaiList[i] = data.mAtariHai.mValue[i];
			int atari = mPlayerData[mCurrentIdx].mAtariHaiList[i];
			// Wait tiles outside the table are skipped instead of being used as indices.
			if (atari >= 0 && atari < mPlayerData[mCurrentIdx].mAtariHai.length) {
				mPlayerData[mCurrentIdx].mAtariHai[atari] = true;
			}
		}

		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			mPlayerData[i].setFuurouEnableFlags(data.mEnFlg.mValue[i]);
		}

		if (data.mAction.mValue == MsgDataInqSutehaiResp.ACTION_SUTEHAI) {
			mSuteIdx = data.mPlayerIdx.mValue;
			mCurrentSutehai = data.mSutehai.mValue;
			mCurrentRch = data.getRchFlg();
			if (mCurrentRch) {
				mGroundData.addRchBou();
				mPlayerData[mCurrentIdx].mTensuu -= 1000;
			}
			mPlayerData[mCurrentIdx].mTehaiData.sutehai(mCurrentSutehai);
			mPlayerData[mSuteIdx].sutehai(mCurrentSutehai,
										mCurrentRch,data.mTehaigiriFlg.mValue == 1);
		} else if (data.mAction.mValue == MsgDataInqSutehaiResp.ACTION_SELF_AKONG) { // 暗槓
			mGroundData.mOnceNaki = true; //俗にいう「鳴き有り」
			mCurrentKong = true;
			mPlayerData[mCurrentIdx].mTehaiData.doAnKan(data.mSutehai.mValue);
		} else if (data.mAction.mValue == MsgDataInqSutehaiResp.ACTION_SELF_MKONG) { // 加槓
			mGroundData.mOnceNaki = true;
			mCurrentKong = true;
			mPlayerData[mCurrentIdx].mTehaiData.doAddKan(data.mSutehai.mValue);
		}
	}

	/**
	 * Applies a chi, pon or kan message to the caller's hand after marking the previous seat's
	 * last discard as taken. Any action other than chi or pon is applied as an open kan. The
	 * caller's flags and tenpai-keeping discards come from the message.
	 */
	public void update(MsgDataDoFuurou data) {
		if (!isPlayerIdx(data.mPlayerIdx.mValue)) {
			return;
		}
		mGroundData.mOnceNaki = true; //俗にいう「鳴き有り」
		// Uses mCurrentIdx before it changes, so at this point it must still be the discarding
		// seat.
		mPlayerData[mCurrentIdx].mSutehai[mPlayerData[mCurrentIdx].mSuteNum-1].mFlg
									|= SutehaiView.SUTE_FLG_NAKI;

		mCurrentIdx = data.mPlayerIdx.mValue;
		mPlayerData[mCurrentIdx].mPlayerFlags = data.mPlayerFlg.mValue;
		mPlayerData[mCurrentIdx].mRchSuteNum = boundedCount(data.mTempaiSuteNum.mValue,
				Math.min(mPlayerData[mCurrentIdx].mRchSuteHai.length,
						 data.mTempaiSuteHai.mValue.length));

		for (int i = 0; i < mPlayerData[mCurrentIdx].mRchSuteNum; ++i) {
			mPlayerData[mCurrentIdx].mRchSuteHai[i] = data.mTempaiSuteHai.mValue[i];
		}

		if (data.mAction.mValue == MsgDataDoFuurou.ACTION_CH) {
			mPlayerData[data.mPlayerIdx.mValue].mTehaiData.doChi(
											data.mBase.mValue,data.mRotate.mValue);
		} else if (data.mAction.mValue == MsgDataDoFuurou.ACTION_PO) {
			mPlayerData[data.mPlayerIdx.mValue].mTehaiData.doPon(
											data.mBase.mValue,data.mRotate.mValue);
		} else { // KAN
			mPlayerData[data.mPlayerIdx.mValue].mTehaiData.doMinKan(
											data.mBase.mValue,data.mRotate.mValue);
		}
	}

	/**
	 * Applies a draw. A replacement after an added kan sets mMk so it is counted at the next
	 * discard, a replacement after a closed kan is counted at once, and both set mRinshan. Kan
	 * candidates and tenpai-keeping discards are copied with clamped counts, and the tiles left
	 * are taken from the message rather than the wall.
	 */
	public void update(MsgDataTsumo data) {
		if (!isPlayerIdx(data.mTsumo.mPlayerIdx.mValue)) {
			return;
		}
		mMk = false;
		if (data.mAction.mValue == MsgDataTsumo.ACTION_MKRTSUMO) {
			mMk = true;
			mGroundData.mRinshan = true;
		} else if (data.mAction.mValue == MsgDataTsumo.ACTION_AKRTSUMO) {
			mGroundData.mWanpai.mGetRinshanNum++;
			mGroundData.mRinshan = true;
		}

		mCurrentIdx = data.mTsumo.mPlayerIdx.mValue;
		mPlayerData[mCurrentIdx].mTehaiData.tsumo(data.mTsumo.mTsumoHai.mValue);
		mPlayerData[mCurrentIdx].mPlayerFlags = data.mTsumo.mPlayerFlg.mValue;
		mPlayerData[mCurrentIdx].mAnkanNum = boundedCount(data.mTsumo.mKongNum.mValue,
				Math.min(mPlayerData[mCurrentIdx].mAnkanList.length,
						 data.mTsumo.mKongHai.mValue.length));
		for (int i = 0; i < mPlayerData[mCurrentIdx].mAnkanNum; ++i) {
			mPlayerData[mCurrentIdx].mAnkanList[i] = data.mTsumo.mKongHai.mValue[i];
		}
		mPlayerData[mCurrentIdx].mRchSuteNum = boundedCount(data.mTsumo.mRchSuteNum.mValue,
				Math.min(mPlayerData[mCurrentIdx].mRchSuteHai.length,
						 data.mTsumo.mRchSuteHai.mValue.length));
		for (int i = 0; i < mPlayerData[mCurrentIdx].mRchSuteNum; ++i) {
			mPlayerData[mCurrentIdx].mRchSuteHai[i]
									= data.mTsumo.mRchSuteHai.mValue[i];
		}
		mNokori = data.mTsumo.mNokori.mValue;
	}

	/**
	 * Applies a win message: for a ron, the stored last discard is added to the winner's hand. The
	 * winner's Yaku is rebuilt from the message so doTensuu can pay it out. Both tables are
	 * zeroed, and each listed index in range is set to 1 in the yaku or yakuman table, depending
	 * on the yakuman flag.
	 */
	public void update(MsgDataWin data) {
		if (!isPlayerIdx(data.mWinIdx.mValue)) {
			return;
		}
		if (mGroundData.mRinshan) {
			if (mMk) {
				mGroundData.mWanpai.mGetRinshanNum++;
			}
		}

		mMk = false;
		mRonAgari = data.mYaku.mTsumoFlg.mValue == 0;
		mCurrentIdx = data.mWinIdx.mValue;
		// アガリ牌を手牌に加える（サーバ側と同じ）
		if (mRonAgari) {
			mPlayerData[mCurrentIdx].mTehaiData.tsumo(mCurrentSutehai);
		}
		Yaku yaku = mPlayerData[mCurrentIdx].mYaku;
		yaku.mDora = data.mYaku.mDora.mValue;
		yaku.mFu = data.mYaku.mFu.mValue;
		yaku.mFuOrg = data.mYaku.mOrgFu.mValue;
		yaku.mHan = data.mYaku.mHan.mValue;
		yaku.mKo = data.mYaku.mTenTsumoKo.mValue;
		yaku.mOya = data.mYaku.mTenTsumoOya.mValue;
		mGroundData.mRchBou = data.mYaku.mRchBo.mValue;
		mGroundData.mHonba = data.mYaku.mHonba.mValue;
		for (int i = 0; i < yaku.mSeirituYaku.length; ++i) {
			yaku.mSeirituYaku[i] = 0;
		}
		for (int i = 0; i < yaku.mSeirituYakuman.length; ++i) {
			yaku.mSeirituYakuman[i] = 0;
		}
		int yakuNum = boundedCount(data.mYaku.mYakuID.mLength.mValue,
								   data.mYaku.mYakuID.mValue.mValue.length);
		if (data.mYaku.mYakumanFlg.mValue == 0) {
			for (int i = 0; i < yakuNum; ++i) {
				int id = data.mYaku.mYakuID.mValue.mValue[i];
				if (id >= 0 && id < yaku.mSeirituYaku.length) {
					yaku.mSeirituYaku[id] = 1;
				}
			}
		} else {
			for (int i = 0; i < yakuNum; ++i) {
				int id = data.mYaku.mYakuID.mValue.mValue[i];
				if (id >= 0 && id < yaku.mSeirituYakuman.length) {
					yaku.mSeirituYakuman[id] = 1;
				}
			}
		}
		yaku.mTensuu = data.mYaku.mTensuu.mValue;
		yaku.mTsumohou = !(data.mYaku.mTsumoFlg.mValue == 0);
		yaku.mYakuman = data.mYaku.mYakuman.mValue;
	}

	/**
	 * Takes scores by position and ignores entries beyond the seat count.
	 */
	public void update(MsgDataSeisan data) {
		int num = Math.min(mSetting.mPlayerNum, data.mPlayerList.mElementList.size());
		for (int i = 0; i < num; ++i) {
			mPlayerData[i].mTensuu
				= data.mPlayerList.mElementList.get(i).mPts.mValue;
		}
	}

	/**
	 * Fills a ground message with the round data and one player element per active seat;
	 * update(MsgDataGround) reads it back.
	 */
	public void setMsgDataGround(MsgDataGround ground) {
		ground.mPlayerNum.mValue = (byte)mSetting.mPlayerNum;
		setSubTagGroundElement(ground.mGround);
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			SubTagPlayerInfoElement p = new SubTagPlayerInfoElement();
			mPlayerData[i].setSubTagPlayerInfoElement(p);
			ground.mPlayerList.mElementList.add(p);
		}
	}

	public void setSubTagGroundElement(SubTagGroundElement p) {
		p.mBakaze.mValue = (byte)mGroundData.mBaKaze;
		p.mHonba.mValue = mGroundData.mHonba;
		p.mKyoku.mValue = (byte)mGroundData.mKyoku;
		p.mRchBo.mValue = mGroundData.mRchBou;
		p.mZyun.mValue = (byte)mGroundData.mZyun;

		// The 14 dead-wall tiles are written only when the dead wall is enabled; otherwise the
		// message array is left untouched.
		if (mGroundData.mWanpai.isEnable()) {
			int[] hai = mGroundData.mWanpai.createHaiList();
			for (int i = 0; i < 14; ++i) {
				p.mWanpai.mValue[i] = (byte)hai[i];
			}
		}
	}

	/**
	 * The number of seats read is limited by the message's player count and by both list sizes, so
	 * a count of 3 with four elements reads three.
	 */
	public void update(MsgDataGround ground) {
		update(ground.mGround);
		int num = boundedCount(ground.mPlayerNum.mValue,
				Math.min(mPlayerData.length, ground.mPlayerList.mElementList.size()));
		for (int i = 0; i < num; ++i) {
			mPlayerData[i].update(ground.mPlayerList.mElementList.get(i));
		}
	}

	public void update(SubTagGroundElement ground) {
		mGroundData.mBaKaze = ground.mBakaze.mValue;
		mGroundData.mHonba = ground.mHonba.mValue;
		mGroundData.mKyoku = ground.mKyoku.mValue;
		mGroundData.mRchBou = ground.mRchBo.mValue;
		mGroundData.mZyun = ground.mZyun.mValue;

		// Reads exactly 14 tiles from the message array.
		if (mGroundData.mWanpai.isEnable()) {
			int[] haiList = new int[14];
			for (int i = 0; i < 14; ++i) {
				haiList[i] = ground.mWanpai.mValue[i];
			}
			mGroundData.mWanpai.setHai(haiList);
		}
	}

	public void setMsgDataHaipai(MsgDataHaipai data) {
		data.mPlayerNum.mValue = (byte)mSetting.mPlayerNum;
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			SubTagPlayerHaipaiElement p = new SubTagPlayerHaipaiElement();
			mPlayerData[i].setSubTagPlayerHaipaiElement(p);
			data.mPlayerHaipaiList.mElementList.add(p);
		}
	}

	/**
	 * Deals each listed hand into its seat and ignores entries beyond the seat count.
	 */
	public void update(MsgDataHaipai data) {
		int num = Math.min(mSetting.mPlayerNum, data.mPlayerHaipaiList.mElementList.size());
		for (int i = 0; i < num; ++i) {
			mPlayerData[i].haipai(
			data.mPlayerHaipaiList.mElementList.get(i).mHaipai.mValue);
		}
	}

	/**
	 * Accepts only indices inside both the seat count and the array, so the update overloads never
	 * index past mPlayerData.
	 */
	private boolean isPlayerIdx(int idx) {
		return idx >= 0 && idx < mSetting.mPlayerNum && idx < mPlayerData.length;
	}

	/**
	 * Clamps count to the range 0 to limit: with limit 5, -3 gives 0 and 9 gives 5.
	 */
	private static int boundedCount(int count, int limit) {
		return Math.max(0, Math.min(count, limit));
	}

	/**
	 * Deals 13 tiles from the wall to each active seat in seat order, starting with seat 0. The
	 * same 13-byte buffer is refilled for each seat before it is passed on.
	 */
	public void haipai() {
		byte hai[] = new byte[13];
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			for (int j = 0; j < 13; ++j) {
				hai[j] = (byte)mGroundData.mPeeHai.get();
			}
			mPlayerData[i].haipai(hai);
		}
	}

	/**
	 * Works out what the seat that just drew may do and stores it as flags. In riichi, only a
	 * tsumo win and a kan on the drawn tile are checked. Otherwise isTempai lists the
	 * tenpai-keeping discards; if it throws, a tsumo win is checked, INVHAND is set when there is
	 * none, and the hand still counts as tenpai. Kan candidates are every tile held four times
	 * plus every pon whose tile is in hand.
	 */
	void setFlgTsumo(DataPlayer dp) {
		boolean tempai = false;
		boolean ankan = false;
		boolean agari = false;

		// Candidates are rebuilt from scratch on every draw.
		dp.mAnkanNum = 0;
		dp.clearPlayerFlg(DataPlayer.PL_FLG_EN_TMO);
		dp.clearPlayerFlg(DataPlayer.PL_FLG_STS_INVHAND);

		// リーチ中はツモアガリとカンのみ判定
		if (dp.isPlayerFlag(DataPlayer.PL_FLG_STS_RCH)) {
			agari = isTsumoAgari(dp);
			if (Hantei.isAddkan(dp.mTehaiData)) {
				// In riichi, the only candidate is the drawn tile itself, when Hantei.isAddkan
				// accepts it.
				dp.mAnkanList[0] = dp.mTehaiData.mTsumohai;
				dp.mAnkanNum = 1;
				ankan = true;
			}
		} else { // リーチ中でなければ
			try {
				dp.mRchSuteNum
					= Hantei.isTempai(dp.mTehaiData,
								dp.mRchSuteHai,
								mGroundData.mOnceNaki == true ? false
														: dp.isPlayerFlag(DataPlayer.PL_FLG_STS_FTSUMO) );
				tempai = dp.mRchSuteNum > 0;
			} catch (Exception e) {
				agari = isTsumoAgari(dp);
				if (agari) {
					dp.clearPlayerFlg(DataPlayer.PL_FLG_STS_INVHAND);
				} else {
					dp.setPlayerFlg(DataPlayer.PL_FLG_STS_INVHAND);
				}
				tempai = true;
			}
			for (int i = 0; i < dp.mTehaiData.mHaiMaisuuInner.length; ++i) {
				if (dp.mTehaiData.mHaiMaisuuInner[i] >= 4) {
					dp.mAnkanList[dp.mAnkanNum] = i;
					dp.mAnkanNum++;
				}
			}

			// ポンしている牌を持っていれば加カン
			for (int i = 0; i < dp.mTehaiData.mFoorouNum; ++i) {
				if (dp.mTehaiData.mFuurouList[i].mType == FoorouData.FOOROU_TYPE.PON) {
					if (dp.mTehaiData.mHaiMaisuuInner[
						dp.mTehaiData.mFuurouList[i].mBaseHai] > 0) {
						dp.mAnkanList[dp.mAnkanNum]
								       = dp.mTehaiData.mFuurouList[i].mBaseHai;
						dp.mAnkanNum++;
					}
				}
			}

			if (dp.mAnkanNum > 0) {
				ankan = true;
			}
		}
		dp.clearPlayerFlg(DataPlayer.PL_FLG_STS_KYUUSYU);
		// 九種九牌の判定
		if(dp.isPlayerFlag(DataPlayer.PL_FLG_STS_FTSUMO)
				&& !mGroundData.mOnceNaki
				&& mGroundData.mWanpai.getRinshanNum() == 0
				&& Hantei.isKyuusyuKyuuhai(dp.mTehaiData,
							mGroundData.mOnceNaki)){
			dp.setPlayerFlg(DataPlayer.PL_FLG_STS_KYUUSYU);
		}

		//テンパイしているかいないか
		if(tempai){
			// Riichi is offered only to a closed hand, but the tenpai flag is set either way.
			if (dp.mTehaiData.mMenzen) {
				dp.setPlayerFlg(DataPlayer.PL_FLG_EN_RCH);
			}
			dp.setPlayerFlg(DataPlayer.PL_FLG_STS_TEMPAI);
		}else{
			dp.clearPlayerFlg(DataPlayer.PL_FLG_EN_RCH);
		}

		if(agari){
			dp.setPlayerFlg(DataPlayer.PL_FLG_EN_TMO);
			dp.clearPlayerFlg(DataPlayer.PL_FLG_STS_INVHAND);
		}

		// 暗カン
		if( ankan ==true ){
			dp.setPlayerFlg(DataPlayer.PL_FLG_EN_KON);
		}else{
			dp.clearPlayerFlg(DataPlayer.PL_FLG_EN_KON);
		}
	}

	/**
	 * Reports whether the hand ends for four kans, based on the dead-wall draw count: below 3 the
	 * result is false, above 3 it is true. At exactly 3, seats are scanned in order. Each seat's
	 * calls are counted from the start of its list up to the first call that is not a kan, and the
	 * scan stops at the first seat with any. The result is false only if that count is 4.
	 */
	public boolean is4KAbort() {
		boolean ret = false;

		if (mGroundData.mWanpai.mGetRinshanNum >= 3) { // 四カンチェック
			if (mGroundData.mWanpai.mGetRinshanNum == 3) {
				ret = true;
				int count;
				for (int i = 0; i < mSetting.mPlayerNum; ++i) {
					count = 0;
					for (int j = 0; j  < mPlayerData[i].mTehaiData.mFoorouNum; ++j) {
						if (mPlayerData[i].mTehaiData.mFuurouList[j].mType
												== FoorouData.FOOROU_TYPE.AN_KAN
								|| mPlayerData[i].mTehaiData.mFuurouList[j].mType
														== FoorouData.FOOROU_TYPE.MIN_KAN) {
							count++;
						} else {
							j = mPlayerData[i].mTehaiData.mFoorouNum;
						}
					}

					if (count > 0) {
						i = mSetting.mPlayerNum;
						if (count == 4) {
							ret = false;
						}
					}
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Settles an exhaustive draw. Tenpai seats share 3000 points paid equally by the others,
	 * unless all or none are tenpai. With four seats and one tenpai, that seat gains 3000 and each
	 * other pays 1000; with two tenpai, each gains 1500 and each other pays 1500. The result
	 * starts true only in the first round wind and becomes false if the dealer is tenpai or
	 * yakuman-only play is on. True clears honba, false adds one.
	 */
	public boolean doRyuukyoku() {
		boolean ret = mGroundData.mBaKaze + 1 < mBakazu;
		int tenpai = 0;
		for (int i = 0; i < mSetting.mPlayerNum; ++i) {
			if (mPlayerData[i].isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI)) {
				tenpai++;

				if (mPlayerData[i].mKaze == 0) {
					ret = false;
				}
			}
		}

		// ノーテン罰符
		if (tenpai != 0 && tenpai != mSetting.mPlayerNum) {
			for (int i = 0; i < mSetting.mPlayerNum; ++i) {
				if (mPlayerData[i].isPlayerFlag(DataPlayer.PL_FLG_STS_TEMPAI)) {
					mPlayerData[i].tensuu(3000/tenpai);
				} else {
					mPlayerData[i].tensuu((3000/(mSetting.mPlayerNum - tenpai)) * -1);
				}
			}
		}
		if (mYakumanShibari) {
			ret = false;
		}
		if (ret) {
			mGroundData.clearHonba();
		} else {
			mGroundData.addHonba();
		}
		return ret;
	}
	
	/**
	 * Pays out the win stored in mPlayerData[mCurrentIdx].mYaku and returns true for a non-dealer
	 * win. Riichi sticks go to the winner at 1000 each. Honba are worth 100 per paying seat, so
	 * with four seats and 2 honba the winner gets 600. Afterwards the sticks are cleared, and
	 * honba is cleared on a non-dealer win or raised on a dealer win.
	 */
	public boolean doTensuu() {
		Yaku yaku = mPlayerData[mCurrentIdx].mYaku;
		int rchBou = mGroundData.mRchBou*1000;
		int honba = mGroundData.mHonba * (mSetting.mPlayerNum-1) * 100;

		// A ron, or any win in two-player play, is paid by one seat: the discarder mSuteIdx for a
		// ron, otherwise the next seat, which with two seats is the opponent.
		if (!mPlayerData[mCurrentIdx].mYaku.mTsumohou
				|| mSetting.mPlayerNum == 2) { // 2人麻雀はツモでもロンと同じ支払い
			// ロン上がりの支払い
			mPlayerData[mCurrentIdx].tensuu(yaku.mTensuu + rchBou + honba);
			mPlayerData[mRonAgari ? mSuteIdx : circleInc(mCurrentIdx)].tensuu((yaku.mTensuu + honba) * -1);
		} else { // ツモ上がりの支払い
			// In three-player tsumo, each payer's share is its normal share plus half of mKo plus
			// 100, rounded up when it ends in 50. For a dealer win with mKo 700, each payer owes
			// 700 + 350 + 100 = 1150, rounded up to 1200. The dealer gains 1400 plus 800 (700 +
			// 100, since 350 ends in 50), plus sticks and honba.
			if (mSetting.mPlayerNum == 3) { // 3人用
				if (mPlayerData[mCurrentIdx].mKaze == 0) { // 親が上がり
					int gain = yaku.mKo*2
							+ rchBou
							+ honba
							+ (yaku.mKo/2 % 100 == 0 ? yaku.mKo : yaku.mKo + 100);

					int koPay = yaku.mKo + yaku.mKo/2 + 100;
					koPay += koPay % 100 == 50 ? 50 : 0;

					for (int i = 0; i < mSetting.mPlayerNum; ++i) {
						if (i == mCurrentIdx) {
							mPlayerData[i].tensuu(gain);
						} else {
							mPlayerData[i].tensuu(koPay * -1);
						}
					}
				} else { // 上がり手が子の場合
					// For a non-dealer winner, the gain uses mKo + mOya plus the same extra term;
					// the dealer pays oyaPay and the other seat pays koPay.
					int gain = yaku.mKo
							+ yaku.mOya
							+ rchBou
							+ honba
							+ (yaku.mKo/2 % 100 == 0 ? yaku.mKo : yaku.mKo + 100);

					int oyaPay = yaku.mOya + yaku.mKo/2 + 100;
					oyaPay += oyaPay % 100 == 50 ? 50 : 0;

					int koPay = yaku.mKo + yaku.mKo/2 + 100;
					koPay += koPay % 100 == 50 ? 50 : 0;

					for (int i = 0; i < mSetting.mPlayerNum; ++i) {
						if (i == mCurrentIdx) {
							mPlayerData[i].tensuu(gain);
						} else {
							if (mPlayerData[i].mKaze == 0) {
								mPlayerData[i].tensuu(oyaPay * -1);
							} else {
								mPlayerData[i].tensuu(koPay * -1);
							}
						}
					}
				}
			} else {
				if (mPlayerData[mCurrentIdx].mKaze == 0) { // 親が上がり
					for (int i = 0; i < mSetting.mPlayerNum; ++i) {
						if (i == mCurrentIdx) {
							mPlayerData[i].tensuu((yaku.mKo * 3) + rchBou + honba);
						} else {
							// In four-player tsumo each payer adds 100 per honba to the share.
							// This matches the winner's honba total of 300 per honba.
							mPlayerData[i].tensuu((yaku.mKo + mGroundData.mHonba * 100) * -1);
						}
					}
				} else {
					// Non-dealer tsumo: the dealer pays mOya and each other seat pays mKo, each
					// plus 100 per honba. The winner takes 2 × mKo + mOya with sticks and honba.
					for (int i = 0; i < mSetting.mPlayerNum; ++i) {
						if (i == mCurrentIdx) {
							mPlayerData[i].tensuu(
										yaku.mKo * 2 + yaku.mOya + rchBou + honba);
						} else {
							if (mPlayerData[i].mKaze == 0) {
								mPlayerData[i].tensuu((yaku.mOya + mGroundData.mHonba * 100) * -1);
							} else {
								mPlayerData[i].tensuu((yaku.mKo + mGroundData.mHonba * 100) * -1);
							}
						}
					}
				}
			}
		}
		mGroundData.resetRchBou();
		// 子の上がりならtrue
		boolean ret = mPlayerData[mCurrentIdx].mKaze != 0;

		if (ret) {
			mGroundData.clearHonba();
		} else {
			mGroundData.addHonba();
		}
		return ret;
	}

	// ツモアガリ成立しているかのチェック
	public boolean isTsumoAgari(DataPlayer dp) {
		// Passes the seat's hand, its riichi, double-riichi and ippatsu flags, and the ground
		// state to Hantei. dp.mYaku is passed along, and agari reads it after this call.
		boolean isEnd = mGroundData.mPeeHai.isEnd();
		return Hantei.isTsumoAgari(dp.mTehaiData,
									dp.isPlayerFlag(DataPlayer.PL_FLG_STS_RCH),
									dp.isPlayerFlag(DataPlayer.PL_FLG_STS_DRCH),
									dp.isPlayerFlag(DataPlayer.PL_FLG_STS_IPPATSU),
									mGroundData.mRinshan,
									mGroundData.mOnceNaki,
									mGroundData.mZyun,
									isEnd,
									dp.mKaze,
									mGroundData.mBaKaze,
									mGroundData.mWanpai,
									false,
									dp.mYaku,
									dp.mNukidoraNum,
									mYakumanShibari,
									false);
	}

	// ロンアガリ状態かを返す
	public boolean isRonAgari(DataPlayer dp,int agariHai) {
		// Works like isTsumoAgari but for the tile agariHai, passing false where the tsumo check
		// passes mRinshan.
		boolean isEnd = mGroundData.mPeeHai.isEnd();
		return Hantei.isRonAgari(dp.mTehaiData,agariHai,
									dp.isPlayerFlag(DataPlayer.PL_FLG_STS_RCH),
									dp.isPlayerFlag(DataPlayer.PL_FLG_STS_DRCH),
									dp.isPlayerFlag(DataPlayer.PL_FLG_STS_IPPATSU),
									false,
									mGroundData.mOnceNaki,
									mGroundData.mZyun,
									isEnd,
									dp.mKaze,
									mGroundData.mBaKaze,
									mGroundData.mWanpai,
									false,
									dp.mYaku,
									dp.mNukidoraNum,
									mYakumanShibari,
									false);
	}
}
