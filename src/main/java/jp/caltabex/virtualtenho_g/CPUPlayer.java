/*
 * Holds the shared decision logic for CPU opponents; subclasses only set the tuning fields in
 * their constructors. tsumo decides each discard. A tenpai hand that is not furiten goes to
 * riichi. Otherwise a fresh CPU_SutehaiHantei scores the discard candidates, and guard adjusts
 * those scores for danger. After a set turn, the chosen tile may be swapped with a wall tile a
 * random number of times. fuurouNotify picks ron, pon, chi or a pass and stores the discard in
 * mFuurouSutehaiId, which doFuurouSutehai plays after the call. mSutehaiLock and mFuurouEnable are
 * per-hand state, cleared by both initialize and start.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Random;

import jp.caltabex.virtualtenhoengine.FoorouData;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.HanteiContext;

/**
 * CPU思考ルーチン。各CPUプレイヤーの共通特性はフィールドとしてここに記置
 */
public abstract class CPUPlayer extends OthPlayerBase {

	/** 乱数 */
	Random mRnd = new java.util.Random();

	/** 鳴き許可 */
	protected boolean mNakiFlg = true;

	/** 牌の入れ替え回数の上限を決める難易度 */
	protected int mDifficulty = 0;

	/** 字牌を切る優先点 */
	protected int mZihaiSutePnt = 30;

	/** 対子手の優先点 */
	protected int mToitsuPnt = 30;

	/**
	 * フリテン時の手の組み替え<br/>
	 * true:テンパイでもフリテンなら手を組み替える<br/>
	 * false:組み替えない
	 **/
	protected boolean mFuritenChange = true;

	/** この巡目から牌の入れ替えを行う */
	protected int mBurstStart = 20;

	/** 判定要素のソート条件 */
	protected int mHanteiElementSort = HanteiContext.SORT_NON;

	/** 判定処理に渡す面子設定 */
	protected boolean mMentsu = false;

	/** 私の星 */
	protected int mStars = 1;

	/** 防御星 */
	protected int mStars_df = 0;

	/** 安牌判断時のガード方法設定 NONE:ガードしない、RCH:リーチ者を警戒、RCH_COMBINE：非門前の他家も警戒、SP：スーパーガード */
	static enum AnpaiGuardType {
		NONE, RCH, RCH_COMBINE, SP
	};

	/**
	 * 安牌判断時のガード方法設定<br/>
	 * NONE:ガードしない<br/>
	 * RCH:リーチ者を警戒<br/>
	 * RCH_COMBINE：非門前の他家も警戒<br/>
	 * SP：スーパーガード
	 **/
	protected AnpaiGuardType mAnpaiGuardType = AnpaiGuardType.NONE;

	/** スーパーガード時に他家の当たり牌の点数に掛ける倍率 : 0.5f */
	protected float mSuteSp = 0.5f;

	/** スーパーガード時に他家の当たり牌の点数に加算する点数 : -20 */
	protected int mSuteSpSub = -20;

	/** 他家安牌処理時の安牌候補優先倍率 : 1.5f */
	protected float mAnpaiPri = 1.5f;

	/** 他家安牌処理時の副露者に対する安牌候補優先倍率 : 1.2f */
	protected float mAnpaiNakiPri = 1.2f;

	/** 他家一発に対して適用する安牌候補優先倍率 : 2.0f */
	protected float mAnpaiIppatsu = 2.0f;

	/** 他家一発に対して適用する加算点数 : 50 */
	protected int mAnpaiAdd = 50;

	/** スーパーガード動作 true:スーパー、false:安牌重視 */
	protected boolean mSuperGuard = false;

	/** 一発振り回避動作 true:一発振り回避、false:一発覚悟 */
	protected boolean mIppatsuKaihi = true;

	/** ベタオリ動作 */
	protected boolean mBetaOri = false;

	/**
	 * 牌IDごとの捨て牌ロックフラグ
	 */
	boolean mSutehaiLock[] = { false, false, false, false, false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
			false, false, false };

	/**
	 * 副露判定用<br/>
	 * true:ポン、チー可能
	 */
	boolean mFuurouEnable = false;

	/** 副露時に捨てる牌 */
	int mFuurouSutehaiId = 0;

	/**
	 * 対局状態を開始時に初期化(共通処理overrideするため)
	 */
	@Override
	public void initialize() {
		// The reset runs after the base class so that yakuhai locks and call permission from a
		// previous hand do not carry over.
		super.initialize();
		for (int i = 0; i < mSutehaiLock.length; i++) {
			mSutehaiLock[i] = false;
		}
		mFuurouEnable = false;
	}

	/**
	 * 対局状態を開始時に初期化(共通処理overrideするため)
	 */
	@Override
	public void start() {
		super.start();
		for (int i = 0; i < mSutehaiLock.length; i++) {
			mSutehaiLock[i] = false;
		}
		mFuurouEnable = false;
	}

	/**
	 * 各CPUプレイヤーの捨て牌判定処理発行
	 * @return 判定処理インスタンス
	 */
	public CPU_SutehaiHantei createSutehaiHantei() {
		// The shared mRnd and this player's tuning values go into every evaluator, so subclasses
		// change discard behaviour only through these fields.
		return new CPU_SutehaiHantei(mManager, this, mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort, mMentsu);
	}

	/**
	 * 各CPUプレイヤーの副露思考発行
	 * @return 判定処理インスタンス
	 */
	public CPU_FuurouHantei createFuurouHantei(boolean ponAble, boolean chiAble) {
		return new CPU_FuurouHantei(mTehaiData, mRnd, mZihaiSutePnt, mHanteiElementSort, ponAble, chiAble, mMentsu);
	}

	/**
	 * 星取得
	 * @return stars
	 */
	int getStar() {
		return mStars;
	}

	/**
	 * 防御星取得
	 * @return stars
	 */
	int getDfStar() {
		return mStars_df;
	}

	/**
	 * ツモ。捨て牌核
	 * 
	 * @param tumohai - ツモ牌
	 */
	@Override
	public void tsumo(int tumohai) {
		super.tsumo(tumohai);

		// 牌の入れ替え回数を乱数で決める
		int rManryoku = 0;
		if (mManager.mPlayerNum == 4) {
			// nextFloat lies in [0,1), so the count ranges from 0 to mDifficulty-1; with
			// mDifficulty 5 it is 0 to 4.
			rManryoku = (int) (mRnd.nextFloat() * mDifficulty);
		} else if (mManager.mPlayerNum == 3) {
			// The check stops mDifficulty 0 from giving a negative factor; three-player games get
			// one less, so mDifficulty 5 gives 0 to 3.
			if (mDifficulty >= 1) {
				rManryoku = (int) (mRnd.nextFloat() * (mDifficulty - 1));
			}
		} else if (mManager.mPlayerNum == 2) {
			rManryoku = (int) (mRnd.nextFloat() * mDifficulty);
		}

		// isTempai writes candidate tiles here, and only the first entry is ever used as the
		// discard.
		int[] mudaCheck = new int[13];
		if (mManager.mPlayerNum == 4 && mManager.mGround.mZyun < mBurstStart) {
			// 開始巡目前は入れ替えない
			rManryoku = 0;
		}
		// With mBurstStart 20 the swap start becomes turn 25 for three players and turn 30 for
		// two.
		if (mManager.mPlayerNum != 4 && mManager.mGround.mZyun < mBurstStart + (4 - mManager.mPlayerNum) * 5) {
			// 三人打ち・二人打ちは開始巡目を1人減るごとに5巡遅らせる
			rManryoku = 0;
		}

		int sutehai = tumohai;
		// リーチ宣言フラグ
		boolean dokuritu = false;
		// ツモアガリフラグ
		boolean agari = false;

		// リーチ中判定
		if (mRchFlg) {
			// ツモ切り
			if (mManager.isTsumoAgari(this)) {
				agari = true;
			}
		} else {
			// The loop runs at most rManryoku+1 times and ends early on riichi or a win. Swaps
			// happen only while lp < rManryoku-1, so rManryoku 4 gives three swaps and rManryoku 1
			// gives none.
			for (int lp = 0; lp < rManryoku + 1 && !dokuritu && !agari; lp++) {
				try {
					int mTempaiCnt = Hantei.isTempai(mTehaiData, mudaCheck, (mFirstTsumoFlg && !mManager.mGround.mOnceNaki));
					// フリテンのため手を組み替えるか
					boolean furitenChange = false;
					if (mTempaiCnt > 0) {
						int[] tmpAtarihaiId = new int[13];
						// ツモ切りでテンパイする牌のうちの１つで試す
						for (int lp6 = 0; lp6 < mTempaiCnt && !dokuritu; lp6++) {
							sutehai = mudaCheck[0];
							// The candidate leaves the hand only to read its winning tiles; the
							// tsumo call at the end of the loop body puts it back, so the hand is
							// unchanged whichever branch runs.
							mTehaiData.sutehai(sutehai);
							int tempaiGetAtarihaiAll = Hantei.isTempaiGetAtarihai(mTehaiData, tmpAtarihaiId);
							if (!mSutehai.isFuriten(tmpAtarihaiId, tempaiGetAtarihaiAll) && !mManager.mGround.mPeeHai.isEnd()) {
								dokuritu = true;
								furitenChange = false;
							} else if (mFuritenChange) {
								furitenChange = true;
							}
							mTehaiData.tsumo(sutehai);
						}
					}
					// When the hand is tenpai but furiten and mFuritenChange is false, this block
					// is skipped and sutehai keeps mudaCheck[0], so the tenpai-keeping tile is
					// discarded without riichi.
					if (!dokuritu && (mTempaiCnt == 0 || furitenChange)) {
						// 采配を検討
						CPU_SutehaiHantei tehaiSutehaiCheck = createSutehaiHantei();
						// 自分の手牌のみ検討
						tehaiSutehaiCheck.judgePtn();
						// ガード処理を適用
						guard(tehaiSutehaiCheck);

						// s_max=最も優先度の高い牌の優先度
						int s_max = -10000;
						// Only held tiles qualify. The strict comparison keeps the lowest index on
						// ties, and a score at or below -10000 never wins.
						for (int i = 0; i < mTehaiData.mHaiMaisuuInner.length; i++) {
							if (mTehaiData.mHaiMaisuuInner[i] > 0 && tehaiSutehaiCheck.mSuteKouho[i] > s_max) {
								s_max = tehaiSutehaiCheck.mSuteKouho[i];
								sutehai = i;
							}
						}

						// After a swap the new wall tile counts as the draw, so if later passes
						// pick nothing else it is discarded as tsumogiri.
						if (lp < rManryoku - 1) {
							// 捨て牌を牌山の牌と入れ替える
							mTehaiData.sutehai(sutehai);
							tumohai = mManager.mGround.mPeeHai.swap(sutehai);
							mTehaiData.tsumo(tumohai);
							sutehai = tumohai;
						}
					}
				} catch (Exception ex) {
					// Any exception from evaluation is treated as a possible win; if the hand is
					// not a win, the loop just moves to the next pass.
					if (mManager.isTsumoAgari(this)) {
						agari = true;
					}
				}
			}
		}

		if (dokuritu && !mTehaiData.mMenzen) {
			// 非門前はリーチしない
			dokuritu = false;
		}
		if (dokuritu && !mManager.isReachable()) {
			// リーチ不能時は非リーチ
			dokuritu = false;
		}

		// A win skips the discard entirely, so the call-permission check and the sutehai notice
		// below do not run.
		if (agari) {
			mNotifyEvent.agari(this);
		} else {
			if (sutehai == tumohai) {
				// 捨て牌がツモ牌と同じならツモ切り
				mViewSet.mTehai.tsumogiri();
				mSutehai.addSutehai(sutehai, false, dokuritu, true);
				if (mSutehaiZoom != null) {
					mSutehaiZoom.addSutehai(sutehai, false, dokuritu, true);
				}
				if (mSutehaiExtend != null) {
					mSutehaiExtend.invalidate();
				}
			} else {
				// 手出し・打牌
				mViewSet.mTehai.tapai((int) (mRnd.nextFloat() * 13));
				mSutehai.addSutehai(sutehai, true, dokuritu, true);
				if (mSutehaiZoom != null) {
					mSutehaiZoom.addSutehai(sutehai, true, dokuritu, true);
				}
				if (mSutehaiExtend != null) {
					mSutehaiExtend.invalidate();
				}
			}
			if (!mRchFlg) {
				// 役牌が3枚以上あれば副露可能にする
				for (int i = 27; i < 34; i++) {
					// Indices 27 to 33 are the honour tiles; three or more copies of a yakuhai
					// permit later calls, as checked in fuurouNotify.
					if (mManager.mGround.isFanpai(i, mKaze) && mTehaiData.mHaiMaisuuAll[i] >= 3) {
						mFuurouEnable = true;
					}
				}
			}
			mNotifyEvent.sutehai(this, tapai(sutehai, dokuritu), dokuritu);
		}
	}

	/**
	 * 手牌に3枚ある役牌はロックする
	 */
	protected void lockFanpai() {
		for (int i = 27; i < 34; i++) {
			// Only concealed triplets count here because mHaiMaisuuInner is read. doFuurou calls
			// this before it sets mFuurouEnable.
			if (mManager.mGround.isFanpai(i, mKaze) && mTehaiData.mHaiMaisuuInner[i] == 3) {
				mSutehaiLock[i] = true;
			}
		}
	}

	/**
	 * 共通安牌処理
	 * 
	 * @param sutehaiCheck - 捨て牌候補の点数を補正する判定処理インスタンス
	 */
	protected void guard(CPU_SutehaiHantei sutehaiCheck) {
		// スーパーガード設定時ガード
		if (mSuperGuard) {
			// Lower scores make a tile less likely to be discarded. With mSuteSp 0.5 and
			// mSuteSpSub -20, a winning tile scored 40 becomes 0, and one scored -10 becomes -30.
			for (int j = 0; j < mManager.mPlayerNum; j++) {
				if (mManager.mPlayerListTemp[j] == this) {
					// 自分以外の他家
					continue;
				}
				else if (mManager.mPlayerListTemp[j].mTempai && !mManager.mPlayerListTemp[j].mFuriten) {
					// 他家のテンパイから安牌ガード
					sutehaiHosei(sutehaiCheck, mManager.mPlayerListTemp[j].mAtariHai, mSuteSp, mSuteSpSub);
				}
			}
		}

		// リーチ者・副露者からの安牌ガード
		boolean[][] anpai = null;
		if (mAnpaiGuardType == AnpaiGuardType.RCH || mAnpaiGuardType == AnpaiGuardType.RCH_COMBINE) {
			// Row i of anpai belongs to the i-th player counted from the seat after this one, the
			// same order this loop walks with pn.
			anpai = createAnpaiFlags();
			int pn = mManager.incrementDoPlayerNext(mSekiZyun);
			for (int i = 0; i < mManager.mPlayerNum - 1; i++) {
				// リーチ者判定
				if (mManager.mPlayerListTemp[pn].mRchFlg) {
					// リーチ者警戒
					sutehaiHosei(sutehaiCheck, anpai[i], mAnpaiPri, 0);
				}
				else if (!mManager.mPlayerListTemp[pn].mTehaiData.mMenzen && mAnpaiGuardType == AnpaiGuardType.RCH_COMBINE) {
					// 副露者警戒
					sutehaiHosei(sutehaiCheck, anpai[i], mAnpaiNakiPri, 0);
				}
				pn = mManager.incrementDoPlayerNext(pn);
			}
		}

		// 一発警戒
		if (mIppatsuKaihi) {
			if (anpai == null) {
				// The flags built for the riichi guard are reused, so they are computed at most
				// once per call.
				anpai = createAnpaiFlags();
			}
			int pn = mManager.incrementDoPlayerNext(mSekiZyun);
			for (int i = 0; i < mManager.mPlayerNum - 1; i++) {
				// 一発判定
				if (mManager.mPlayerListTemp[pn].mIppatsuFlg) {
					// 一発中の他家を警戒
					sutehaiHosei(sutehaiCheck, anpai[i], mAnpaiIppatsu, mAnpaiAdd);
				}
				pn = mManager.incrementDoPlayerNext(pn);
			}
		}
	}

	/**
	 * 安牌処理用フラグを作成
	 * 
	 * @return 他家ごとの安牌フラグ
	 */
	protected boolean[][] createAnpaiFlags() {
		// A tile is marked safe if that player has discarded it or if mOthAnpai already marks it;
		// the two sources are combined with OR.
		boolean[][] anpai = new boolean[mManager.mPlayerNum - 1][34];
		int pn = mManager.incrementDoPlayerNext(mSekiZyun);
		for (int i = 0; i < mManager.mPlayerNum - 1; i++) {
			// 他家の捨て牌は安牌
			for (int j = 0; j < 34; j++) {
				anpai[i][j] = ((mManager.mPlayerListTemp[pn].mSutehai.mSutehaiMaisuu[j]) > 0);
			}
			// 安牌処理
			for (int j = 0; j < 34; j++) {
				if (anpai[i][j] == false) {
					anpai[i][j] = mOthAnpai[i][j];
				}
			}
			pn = mManager.incrementDoPlayerNext(pn);
		}
		return anpai;
	}

	/**
	 * 捨て牌候補の点数補正処理
	 * 
	 * @param sutehaiList - 捨て牌判定処理インスタンス
	 * @param anpai - 補正対象の牌フラグ
	 * @param prospect - 正の点数に掛ける倍率
	 * @param addpoint - 加算する点数
	 */
	protected void sutehaiHosei(CPU_SutehaiHantei sutehaiList, boolean[] anpai, float prospect, int addpoint) {
		for (int i = 0; i < sutehaiList.mSuteKouho.length; i++) {
			if (anpai[i]) {
				// Only positive scores are scaled, so a factor above 1 never pushes a negative
				// score further down. The compound assignment truncates, so 25 times 1.5 gives 37.
				if (sutehaiList.mSuteKouho[i] > 0) {
					sutehaiList.mSuteKouho[i] *= prospect;
				}
				sutehaiList.mSuteKouho[i] += addpoint;
			}
		}
	}

	/**
	 * 副露後の打牌実行
	 */
	@Override
	public void doFuurouSutehai() {
		// mFuurouSutehaiId was chosen by the last fuurouNotify that returned pon or chi; it is
		// played as a hand discard without riichi.
		mSutehai.addSutehai(mFuurouSutehaiId, true, false, true);
		if (mSutehaiZoom != null) {
			mSutehaiZoom.addSutehai(mFuurouSutehaiId, true, false, true);
		}
		if (mSutehaiExtend != null) {
			mSutehaiExtend.invalidate();
		}
		mNotifyEvent.sutehai(this, this.tapai(mFuurouSutehaiId, false), false);
	}

	/**
	 * 副露通知。打牌指定核
	 */
	@Override
	public void fuurouNotify(int hai, TaikyokuManager.FuurouNotifyResp response, boolean chiAble, boolean ponAble, boolean kanAble, boolean ronAble) {
		// Pass (2) is the default. Ron takes priority over every other check, and mNakiFlg false
		// blocks only pon and chi.
		response.clear();
		// 2:鳴かない、3:チー、4:ポン、6:ロン
		response.mResp = 2;
		if (ronAble) {
			response.mResp = 6;
		} else if ((!chiAble && !ponAble) || !mNakiFlg) {
			// 鳴かない
			response.mResp = 2;
		} else {
			if (!mTehaiData.mMenzen) {
				// 門前では無いのでフラグON
				mFuurouEnable = true;
			}
			// 役牌の対子はポンできるようにする
			boolean isfp = (mFuurouEnable
					|| !ponAble 
					|| !mManager.mGround.isFanpai(hai, mKaze)
					|| (mTehaiData.mHaiMaisuuInner[hai] != 2) )
					? mFuurouEnable
					: true;

			// With three of an honour tile already held, any call on the fourth is refused.
			if (hai >= 27 && mTehaiData.mHaiMaisuuInner[hai] == 3) {
				// 暗刻字牌4枚目は鳴き禁止
				response.mResp = 2;
			} 
			else if (!isfp) {
				// 副露不可
				response.mResp = 2;
			}
			else {
				// The offered tile is in the hand only while the evaluator is built; cancelTsumo
				// removes it before scoring.
				mTehaiData.tsumo(hai);
				CPU_FuurouHantei mFuurouHantei = createFuurouHantei(ponAble, chiAble);
				mTehaiData.cancelTsumo();

				try {
					mFuurouHantei.judgePtn();
					// The baseline is the best plain-discard score above 0. A call wins only if
					// one of its discards scores strictly higher, and each later check (pon, then
					// the three chi shapes) must beat the running maximum.
					int ntemp_pt_max = 0;
					int ntemp_pt = 0;
					int index_nardo = 0;
					// 通常の捨牌候補最高点を設定
					for (int i = 0; i < mTehaiData.mHaiMaisuuInner.length; i++) {
						if (mTehaiData.mHaiMaisuuInner[i] > 0 && mFuurouHantei.mSuteKouhoNormal[i] > ntemp_pt_max) {
							ntemp_pt_max = mFuurouHantei.mSuteKouhoNormal[i];
							index_nardo = i;
						}
					}
					int mNaki = 2;
					int fPlayer = 0;
					int nable_index = 0;

					for (int i = 0; i < mTehaiData.mHaiMaisuuInner.length; i++) {
						// 自分の手牌でループするときは手牌が存在する条件で絞り込み
						if (mTehaiData.mHaiMaisuuInner[i] > 0) {
							// 各種副露。捨牌決定
							if (mFuurouHantei.mFuurouPon && mFuurouHantei.mSuteKouhoPon[i] > ntemp_pt_max) {
								ntemp_pt_max = mFuurouHantei.mSuteKouhoPon[i];
								// 鳴いた相手の位置
								int kazeDiff = mManager.mPlayerListTemp[mManager.mDoPlayerNext].mKaze - mKaze;
								fPlayer = 3 - kazeDiff;
								if (fPlayer > 3) {
									fPlayer = -1 - kazeDiff;
								}
								nable_index = hai;
								index_nardo = i;
								mNaki = 4;
							}
							if (mFuurouHantei.mFuurouOXX && mFuurouHantei.mSuteKouhoChiOXX[i] > ntemp_pt_max) {
								ntemp_pt = mFuurouHantei.mSuteKouhoChiOXX[i];
								ntemp_pt_max = ntemp_pt;
								// nable_index is the lowest tile of the run: hai for OXX, hai-1
								// for XOX, hai-2 for XXO.
								nable_index = hai;
								index_nardo = i;
								mNaki = 3;
								fPlayer = 0;
							}
							if (mFuurouHantei.mFuurouXOX && mFuurouHantei.mSuteKouhoChiXOX[i] > ntemp_pt_max) {
								ntemp_pt = mFuurouHantei.mSuteKouhoChiXOX[i];
								ntemp_pt_max = ntemp_pt;
								nable_index = hai - 1;
								index_nardo = i;
								mNaki = 3;
								fPlayer = 1;
							}
							if (mFuurouHantei.mFuurouXXO && mFuurouHantei.mSuteKouhoChiXXO[i] > ntemp_pt_max) {
								nable_index = hai - 2;
								ntemp_pt = mFuurouHantei.mSuteKouhoChiXXO[i];
								ntemp_pt_max = ntemp_pt;
								index_nardo = i;
								mNaki = 3;
								fPlayer = 2;
							}
						}
					}
					// 捨てる牌が鳴いた牌と同じなら鳴かない
					if (index_nardo == hai) {
						response.mResp = 2;
					} else {
						mFuurouSutehaiId = index_nardo;
						response.mResp = mNaki;
						if (mNaki == 4) {
							response.mData.doPon(hai, fPlayer);
						} else if (mNaki == 3) {
							response.mData.doChi(nable_index, fPlayer);
						}
					}
				} catch (Hantei.AgariException ex) {
					response.mResp = 2;
				}
			}

		}

	}

	/**
	 * 共通副露処理
	 */
	@Override
	public void doFuurou(FoorouData fuurouData) {
		// 役牌ロック
		lockFanpai();
		// After any call, later pon and chi offers pass the isfp check without the yakuhai-pair
		// condition.
		mFuurouEnable = true;
		mViewSet.mTehai.doFuurou(fuurouData);
	}

	/**
	 * 共通カン処理。
	 */
	@Override
	public void doFuurou_Kan(FoorouData fuurouData) {
		// 何もしない
	}

	// 乱数取得
	protected int getRnd(int i) {
		// For a positive i this returns 0 to i-1, and for 0 it returns 0.
		int tmp = (int) (mRnd.nextFloat() * i);
		return tmp;
	}
}
