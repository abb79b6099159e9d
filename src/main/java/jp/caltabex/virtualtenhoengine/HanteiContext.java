/*
 * Searches a hand for winning and tenpai shapes by backtracking over per-tile decomposition
 * patterns. The constructor builds one HanteiElement per tile kind held, honor ids 27 to 33 first
 * and then 0 to 26, and can reorder them. judgePtn walks that list recursively, with forwardPtn
 * and backPtn removing and restoring each pattern's tiles and keeping mIgnoreCnt, mMentsuCnt and
 * the pair flag in step. Wins are reported by throwing Hantei.AgariException; otherwise judge and
 * the chk methods record discard candidates in mRchSute and, when mTempai is set, waits in
 * mAtariHai. isChitoi, isKokushi and isShisanputou test the special shapes directly from the
 * counts.
 */
package jp.caltabex.virtualtenhoengine;

/**
 * 判定中の情報を保持する
 * 
 *
 */
public class HanteiContext {

	/** 判定順のソートを行わない値 */
	public static int SORT_NON = 0;
	/** 萬子を後ろに並び替える値 */
	public static int SORT_NWAN = 1;
	/** 筒子を後ろに並び替える値 */
	public static int SORT_NPIN = 1 << 1;
	/** 索子を後ろに並び替える値 */
	public static int SORT_NSOU = 1 << 2;
	/** 判定パターン数の昇順に並び替える値  */
	public static int SORT_MHANTEINUM = 1 << 4;
	/** 判定パターン数の降順に並び替える値  */
	public static int SORT_LHANTEINUM = 1 << 5;
	/** HAI_YAOのビット4を持つ牌を後ろに並び替える値 */
	public static int SORT_PRM_JIHAI = 1 << 8;
	/** HAI_YAOのビット4を持つ牌を前に並び替える値 */
	public static int SORT_NPRM_JIHAI = 1 << 9;
	/** 手牌情報のコピー。判定中はこちらを書き換える */
	public TehaiData mTehaiData = null;
	/** 牌ごとの順子数 */
	protected int mSyuntsuPtn[] = {0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0};
	/** 牌ごとの刻子数 */
	protected int mKoutsuPtn[] = {0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
								0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0};
	/** 現在の捨て牌判断状態: 待ち牌をチェックするために捨てることにした牌か */
	public boolean mRchSute[] = {false,
							false, false, false,
							false, false, false,
							false, false, false,
							false, false, false,
							false, false, false,
							false, false, false,
							false, false, false,
							false, false, false,
				false, false, false, false, false, false, false, false, false};
	/**
	 * テンパイ情報を取得しているか
	 */
	public boolean mTempai = false;
	/**
	 * テンパイの場合、待ち牌かどうか
	 */
	public boolean[] mAtariHai = new boolean[] {false,
			false, false, false,
			false, false, false,
			false, false, false,
			false, false, false,
			false, false, false,
			false, false, false,
			false, false, false,
			false, false, false,
false, false, false, false, false, false, false, false, false};
	/** 現在の無視牌数 */
	protected int mIgnoreCnt = 0;
	/** 必要な面子数 */
	protected int mRchMentsu = 0;
	/** 牌判定のリスト。判定順に並べられている */
	protected HanteiElement[] mHanteiPtn = new HanteiElement[14];
	/** 牌判定のリストの要素数 */
	protected int mHanteiPtnNum = 0;

	/** 雀頭の有無 */
	public boolean mJongtouFlg = false;
	/** 雀頭の牌 */
	public int mJongtouHaiIndex = 0;

	/** 判定済みの面子数 */
	protected int mMentsuCnt = 0;
	/**
	 * テンパイとなる捨て牌が見つかったかどうか
	 */
	public boolean mRchFlg = false;
	protected boolean mEnableIgnore = true;

	/**
	 * 判定開始を宣言する
	 * 
	 * @param tehai 判定対象の手牌
	 * @param sortType 判定順序のソート指定
	 * 
	 */
	public HanteiContext(TehaiData tehai, int sortType) {
		// Every count change made during the search goes to this TehaiData built from the
		// argument.
		mTehaiData = new TehaiData(tehai);

		mIgnoreCnt = 0;

		// Integer division: 13 concealed tiles plus 1 drawn give 14 / 3 = 4, and 10 plus 1 give 3.
		// judgePtn treats a mentsu count above this as a win, and judge accepts only exactly this
		// count.
		mRchMentsu = (mTehaiData.mInnerHaiNum + mTehaiData.mTsumohaiNum) / 3;

		// 字牌は独立しているので先に判定する
		for(int i=27; i<34; i++) {
			if(mTehaiData.mHaiMaisuuInner[i] != 0) {
				HanteiElement elem = new HanteiElement(mTehaiData, i);
				// 判定パターンがない牌は、面子が不要な場合のみ追加する
				if( elem.mCount != 0 || mRchMentsu == 0 ) {
					// すべての牌を捨てるようなルートも追加する
					elem.mHanteiId[elem.mCount] = 9;
					// Pattern id 9 is placed after the element's own patterns, so it is the last
					// alternative judgePtn tries for this tile; mCount grows by one to include it.
					elem.mCount++;
					// One element per kind held; slots past mHanteiPtnNum stay null, which is what
					// makes judgePtn(0) return at once on an empty list.
					mHanteiPtn[mHanteiPtnNum++] = elem;
				}
			}
		}
		// 数牌の判定パターンを追加する
		for(int i=0; i<27; i++) {

			if(mTehaiData.mHaiMaisuuInner[i] != 0) {
				HanteiElement elem = new HanteiElement(mTehaiData, i);
				if( elem.mCount != 0 || mRchMentsu == 0 ) {
					// すべての牌を捨てるようなルートも追加する
					elem.mHanteiId[elem.mCount] = 9;
					elem.mCount++;
					mHanteiPtn[mHanteiPtnNum++] = elem;
				}
			}
		}


		// 高速化のために判定順をソートする
		if( sortType != SORT_NON) {
			// The three suit flags exclude each other: only the first of NWAN, NPIN, NSOU that is
			// set is applied. A swap happens whenever the earlier entry has the unwanted suit type
			// and the later one does not, which moves that suit behind all others without keeping
			// their previous relative order.
			if( (sortType & SORT_NWAN)  == SORT_NWAN  ) {
				for(int tpos=0; tpos<mHanteiPtnNum-1; tpos++) {
					for(int rpos = tpos+1; rpos<mHanteiPtnNum; rpos++) {
						if((HanteiData.HAI_TYPE[mHanteiPtn[tpos].mHaiId] ==  0)
								&& (HanteiData.HAI_TYPE[mHanteiPtn[rpos].mHaiId] != 0)) {
							HanteiElement tmpHan = mHanteiPtn[tpos];
							mHanteiPtn[tpos] = mHanteiPtn[rpos];
							mHanteiPtn[rpos] = tmpHan;
						}
					}
				}
			} else if( (sortType & SORT_NPIN)  == SORT_NPIN  ) {
				for(int tpos=0; tpos<mHanteiPtnNum-1; tpos++) {
					for(int rpos = tpos+1; rpos<mHanteiPtnNum; rpos++) {
						if((HanteiData.HAI_TYPE[mHanteiPtn[tpos].mHaiId] ==  1)
								&& (HanteiData.HAI_TYPE[mHanteiPtn[rpos].mHaiId] != 1)) {
							HanteiElement tmpHan = mHanteiPtn[tpos];
							mHanteiPtn[tpos] = mHanteiPtn[rpos];
							mHanteiPtn[rpos] = tmpHan;
						}
					}
				}
			} else if( (sortType & SORT_NSOU)  == SORT_NSOU  ) {
				for(int tpos=0; tpos<mHanteiPtnNum-1; tpos++) {
					for(int rpos = tpos+1; rpos<mHanteiPtnNum; rpos++) {
						if((HanteiData.HAI_TYPE[mHanteiPtn[tpos].mHaiId] ==  2)
								&& (HanteiData.HAI_TYPE[mHanteiPtn[rpos].mHaiId] != 2)) {
							HanteiElement tmpHan = mHanteiPtn[tpos];
							mHanteiPtn[tpos] = mHanteiPtn[rpos];
							mHanteiPtn[rpos] = tmpHan;
						}
					}
				}
			}
			// Passes run suit, then pattern count, then the HAI_YAO bit 4 key, and each reorders
			// the whole list by its own key, so the last pass applied largely decides the order.
			// Ascending trace: counts 3,1,2 become 1,3,2 after the first swap and 1,2,3 after the
			// second.
			if( (sortType & SORT_MHANTEINUM)  == SORT_MHANTEINUM  ) {
				for(int tpos=0; tpos<mHanteiPtnNum-1; tpos++) {
					for(int rpos = tpos+1; rpos<mHanteiPtnNum; rpos++) {
						if(mHanteiPtn[tpos].mCount > mHanteiPtn[rpos].mCount)
						{
							HanteiElement tmpHan = mHanteiPtn[tpos];
							mHanteiPtn[tpos] = mHanteiPtn[rpos];
							mHanteiPtn[rpos] = tmpHan;
						}
					}
				}
			} else if( (sortType & SORT_LHANTEINUM)  == SORT_LHANTEINUM  ) {
				for(int tpos=0; tpos<mHanteiPtnNum-1; tpos++) {
					for(int rpos = tpos+1; rpos<mHanteiPtnNum; rpos++) {
						if(mHanteiPtn[tpos].mCount < mHanteiPtn[rpos].mCount)
						{
							HanteiElement tmpHan = mHanteiPtn[tpos];
							mHanteiPtn[tpos] = mHanteiPtn[rpos];
							mHanteiPtn[rpos] = tmpHan;
						}
					}
				}
			}
			// As with the count flags, SORT_PRM_JIHAI takes precedence over SORT_NPRM_JIHAI when
			// both bits are set.
			if( (sortType & SORT_PRM_JIHAI)  == SORT_PRM_JIHAI  ) {
				for(int tpos=0; tpos<mHanteiPtnNum-1; tpos++) {
					for(int rpos = tpos+1; rpos<mHanteiPtnNum; rpos++) {
						if(((HanteiData.HAI_YAO[mHanteiPtn[tpos].mHaiId] & 4) == 4)
								&& ((HanteiData.HAI_YAO[mHanteiPtn[rpos].mHaiId] & 4) != 4))
						{
							HanteiElement tmpHan = mHanteiPtn[tpos];
							mHanteiPtn[tpos] = mHanteiPtn[rpos];
							mHanteiPtn[rpos] = tmpHan;
						}
					}
				}
			} else if( (sortType & SORT_NPRM_JIHAI)  == SORT_NPRM_JIHAI  ) {
				for(int tpos=0; tpos<mHanteiPtnNum-1; tpos++) {
					for(int rpos = tpos+1; rpos<mHanteiPtnNum; rpos++) {
						if(((HanteiData.HAI_YAO[mHanteiPtn[tpos].mHaiId] & 4) != 4)
								&& ((HanteiData.HAI_YAO[mHanteiPtn[rpos].mHaiId] & 4) == 4))
						{
							HanteiElement tmpHan = mHanteiPtn[tpos];
							mHanteiPtn[tpos] = mHanteiPtn[rpos];
							mHanteiPtn[rpos] = tmpHan;
						}
					}
				}
			}
		}
	}
	/**
	 * 牌パターンを手牌から削除する
	 * 
	 * @param i 牌種別判定の先頭の牌のid
	 * @param ptn 判定リストのid
	 * @return 処理可能ならtrue,処理できない場合false
	 */
	public boolean forwardPtn(int i, int ptn) {
		// Succeeds only if every tile the pattern needs is still present, then removes them and
		// updates the counters; each true result must be undone by backPtn with the same i and
		// ptn. A second pair pattern, or a count that would go negative, returns false with
		// nothing changed.
		boolean res = false;

		// 雀頭をすでに見つけている場合は、再度処理しない
		if( ( mJongtouFlg ) && ( HanteiData.HANTEI_LIST[ptn].mJongtou ) ) {
			return res;
		}

		// 残っている個数が不足していないかどうかを判定する
		if( HanteiData.HAI_PTN_TYPE[i] != 0 ) {
			// With a nonzero HAI_PTN_TYPE only tile i is checked against mPtn[0]; in the else
			// branch the pattern spans i, i+1 and i+2, so a pattern of one each needs three
			// consecutive ids.
			if( mTehaiData.mHaiMaisuuInner[i] >= HanteiData.HANTEI_LIST[ptn].mPtn[0] ) {
				res = true;
			}
		} else {
			if( mTehaiData.mHaiMaisuuInner[i] >= HanteiData.HANTEI_LIST[ptn].mPtn[0]
					&& mTehaiData.mHaiMaisuuInner[i+1] >= HanteiData.HANTEI_LIST[ptn].mPtn[1]
							&& mTehaiData.mHaiMaisuuInner[i+2] >= HanteiData.HANTEI_LIST[ptn].mPtn[2] ) {
				res = true;
			}
		}

		// 処理可能の場合は、手牌の書き換えを加える
		if( res ) {
			if( HanteiData.HAI_PTN_TYPE[i] != 0 ) {
				mTehaiData.mHaiMaisuuInner[i] -= HanteiData.HANTEI_LIST[ptn].mPtn[0];
			} else {
				mTehaiData.mHaiMaisuuInner[i] -= HanteiData.HANTEI_LIST[ptn].mPtn[0];
				mTehaiData.mHaiMaisuuInner[i+1] -= HanteiData.HANTEI_LIST[ptn].mPtn[1];
				mTehaiData.mHaiMaisuuInner[i+2] -= HanteiData.HANTEI_LIST[ptn].mPtn[2];
			}
		}
		// Ignored tiles are counted after removal: whatever of tile i the pattern leaves, e.g. 3
		// held and a pattern taking 2 leaves 1 added to mIgnoreCnt.
		if( res ) {
			// 残った牌を無視牌として数える
			mIgnoreCnt += mTehaiData.mHaiMaisuuInner[i];

			// 面子数の加算を行う
			mMentsuCnt += HanteiData.HANTEI_LIST[ptn].mMentsu;

			// 雀頭を見つけた場合は、雀頭のフラグを立てる
			if( HanteiData.HANTEI_LIST[ptn].mJongtou ) {
				mJongtouFlg = true;
				mJongtouHaiIndex = i;
			}

			// ヒューリスティック用の情報を更新
			mSyuntsuPtn[i] += HanteiData.HANTEI_LIST[ptn].mSyuntsu;
			mKoutsuPtn[i] += HanteiData.HANTEI_LIST[ptn].mKoutsu;

		}
		return res;
	}
	/**
	 * 削除した牌パターンを手牌に戻す
	 * 
	 * @param i 牌種別判定の先頭の牌のid
	 * @param ptn 判定リストのid
	 */
	public void backPtn(int i, int ptn) {

		// The leftover count is subtracted before the tiles are restored, mirroring forwardPtn
		// which adds it after removal; doing these in the other order would leave mIgnoreCnt off
		// by the pattern's share of tile i.
		mIgnoreCnt -= mTehaiData.mHaiMaisuuInner[i];
		// 手牌を元に戻す
		if( HanteiData.HAI_PTN_TYPE[i] != 0 ) {
			mTehaiData.mHaiMaisuuInner[i] += HanteiData.HANTEI_LIST[ptn].mPtn[0];
		} else {
			mTehaiData.mHaiMaisuuInner[i] += HanteiData.HANTEI_LIST[ptn].mPtn[0];
			mTehaiData.mHaiMaisuuInner[i+1] += HanteiData.HANTEI_LIST[ptn].mPtn[1];
			mTehaiData.mHaiMaisuuInner[i+2] += HanteiData.HANTEI_LIST[ptn].mPtn[2];
		}
		// 面子数の減少を行う
		mMentsuCnt -= HanteiData.HANTEI_LIST[ptn].mMentsu;
		// 雀頭だった場合は、雀頭のフラグを降ろす
		if( HanteiData.HANTEI_LIST[ptn].mJongtou ) {
			// forwardPtn refuses another pair pattern while the flag is set, so at most one pair
			// is on the current path and clearing here releases it; the index stays -1 until the
			// next pair.
			mJongtouFlg = false;
			mJongtouHaiIndex = -1;
		}
		// ヒューリスティック用の情報を更新
		mSyuntsuPtn[i] -= HanteiData.HANTEI_LIST[ptn].mSyuntsu;
		mKoutsuPtn[i] -= HanteiData.HANTEI_LIST[ptn].mKoutsu;
		return;
	}



	/**
	 * 判定の起点。判定を開始する。
	 * 
	 * @throws Hantei.AgariException
	 */
	public void judgePtn() throws Hantei.AgariException{
		// Starts depth-first at element 0; returns normally when no win is found, leaving the
		// tenpai results in the fields.
		this.judgePtn(0);
	}
	/**
	 * 判定実行メソッド。
	 * 
	 * @throws Hantei.AgariException
	 */
	protected void judgePtn(int nextindex) throws Hantei.AgariException{

		// Each level tries its element's patterns in turn, recurses to the next level, and backs
		// out with backPtn. The loop index lives on the element as mNowIndex, and every element
		// appears at one level only.
		HanteiElement helem = mHanteiPtn[nextindex];

		// 判定リストの終端に達した場合は処理を終了する
		if(helem == null) {
			return;
		}

		// 処理中の牌をもとに判定処理を実行する
		for(helem.mNowIndex = 0; helem.mNowIndex < helem.mCount; helem.mNowIndex++) {

			// 処理中のindexの牌がすべて処理されたので次の処理に移行する
			if(mTehaiData.mHaiMaisuuInner[helem.mHaiId] == 0) {

				// Counts are back to their entry state at the start of every iteration, so this
				// branch fires only when earlier elements had already used up this tile; the level
				// then checks for a win once, descends once and skips its remaining alternatives.
				helem.mNowIndex = helem.mCount;
				// 必要な面子数を超えた場合はあがりとする
				if(mMentsuCnt > mRchMentsu){
					doAgari();
				}

				// 次の処理を実行する。
				if(nextindex < mHanteiPtnNum-1) {
					// The last element has no next level, so judge evaluates the leftover tiles
					// there instead.
					judgePtn(nextindex+1);
				} else {
					// 最後の牌判定が終了したのでテンパイ処理に移行する
					judge();
				}

				// すべての牌を消費したのでループを抜ける
				break;
			}

			// 判定成功した場合だけ処理を実施する
			if(forwardPtn(helem.mHaiId, helem.mHanteiId[helem.mNowIndex]) ){

				// 必要な面子数を超えた場合はあがりとする
				if(mMentsuCnt > mRchMentsu){
					// doAgari as written throws, ending the search with this context's counts
					// still reduced and no backPtn run; the else branch prunes any path with 4 or
					// more ignored tiles.
					doAgari();
				}else if(mIgnoreCnt < 4){
					// 無視牌が4枚以上の場合はテンパイにならないので先へ進まない

					// 次の処理に移行するためインデックスを増やす
					if(nextindex < mHanteiPtnNum-1) {
						judgePtn(nextindex+1);
					} else {
						// 最後の牌判定が終了したのでテンパイ処理に移行する
						judge();
					}
				}
				// 手牌を戻して、別パターンをためす
				backPtn(helem.mHaiId, helem.mHanteiId[helem.mNowIndex]);
			}
		}
	}

	/**
	 * Runs at the end of each path on the tiles left over. Paths whose mentsu count differs from
	 * mRchMentsu are dropped; with a pair taken, the first remaining tiles are tried as shanpon,
	 * adjacent and gapped partial groups, and without one every held kind is tried as a tanki
	 * wait.
	 */
	protected void judge() {
		// 面子数が一致しない組み合わせは、含めないことにする
		if( mMentsuCnt != mRchMentsu ){
			return;
		}
		// 雀頭が見つかっている場合
		if( mJongtouFlg ) {
			int pcnt = 0;
			for(int i=0; i<34; i++) {
				// 残り牌を2枚分調べたら打ち切る
				if( pcnt >= 2){
					break;
				}
				if( mTehaiData.mHaiMaisuuInner[i] == 0 ) {
					continue;
				}

				if( mTehaiData.mHaiMaisuuInner[i] >= 2) {
					// 対子の場合は、削除を試みる
					chkRchAA(i);
					// pcnt counts leftover tiles in id order: a kind held twice adds 2 and ends
					// the scan after this id, a single adds 1, so at most two kinds are examined,
					// e.g. singles at ids 3 and 5.
					pcnt = pcnt+2;
				}else{
					pcnt = pcnt+1;
				}
				// 両面・辺張の削除パターンがある場合は、削除を試みる
				if( ( HanteiData.HAI_RCH_PTN_TYPE[i] & 1) == 1 ){
					// HAI_RCH_PTN_TYPE bit 1 allows the adjacent group hid,hid+1 and bit 2 the
					// gapped group hid,hid+2.
					chkRchAB(i);
				}
				// 嵌張の削除パターンがある場合は、削除を試みる
				if( ( HanteiData.HAI_RCH_PTN_TYPE[i] & 2) == 2 ){
					chkRchAC(i);
				}
			}
		}else{
		// 雀頭がない場合は単騎待ちを調べる
			for(int i=0; i<34; i++) {
				chkA(i);
			}
		}
		return;
	}

	/**
	 * 七対子の判定を行う。
	 * 
	 * @return テンパイならtrue
	 * 
	 */
	public boolean isChitoi() throws Hantei.AgariException {

		// 副露があれば七対子はありえない
		if(mTehaiData.mFoorouNum > 0 ){
			return false;
		}

		// 2枚以上持っている牌の種類数
		int typecnt = 0;
		// rc records whether a kind held three times has been seen; a second such kind, or any
		// kind held 4 times, returns false.
		boolean rc = false;
		for(int i=0; i<34; i++) {
			if( mTehaiData.mHaiMaisuuInner[i] == 2 ) {
				typecnt++;
			} else if( mTehaiData.mHaiMaisuuInner[i] == 3) {
				typecnt++;
				// 3枚持ちは1種類まで許す
				if(rc == false){
					rc = true;
				}else{
					return false;
				}
			} else if( mTehaiData.mHaiMaisuuInner[i] == 4) {
				return false;
			}
		}
		// 6種類未満の場合はテンパイにならない
		if( typecnt < 6 ) {
			return false;
		}
		// 7種類の場合は七対子の条件を満たしている
		if( typecnt == 7 ){
			// あがりの処理を行う
			doAgariChitoi();
		}

		// 6種類の場合はテンパイ
		if( typecnt == 6 ){
			// With six kinds, e.g. five pairs, one triple and one single, the triple's tile
			// becomes the discard candidate and the single the wait. Without a triple, every
			// single is a discard candidate. A seven-kind hand does not get here because
			// doAgariChitoi as written throws.
			mRchFlg = true;
			for(int i=0; i<34; i++) {
				// 3枚持ちの牌は捨て牌候補
				if(mTehaiData.mHaiMaisuuInner[i] == 3) {
					mRchSute[i] = true;
				}
				// 3枚持ちがない場合は1枚持ちの牌が捨て牌候補
				if(mTehaiData.mHaiMaisuuInner[i] == 1 && rc == false) {
					mRchSute[i] = true;
				}
			}
			// テンパイ情報を取得する
			if(mTempai) {
				for(int i=0; i<34; i++) {
					// 1枚持ちの牌が待ち牌
					if( mTehaiData.mHaiMaisuuInner[i] == 1 ){
						mAtariHai[i] = true;
					}
				}
			}

			return true;
		}

		return false;
	}
	/**
	 * 国士無双の判定を行う。
	 * 
	 * @return テンパイならtrue
	 * 
	 */
	public boolean isKokushi() throws Hantei.AgariException {

		// 副露があれば国士無双はありえない
		if(mTehaiData.mFoorouNum > 0 ){
			return false;
		}

		// 幺九牌の枚数・種類数・2枚持ちの種類数
		int yaocnt = 0;
		int typecnt = 0;
		int paircnt = 0;
		for(int i=0; i<34; i++) {

			// 3枚以上持っている牌がある場合は、国士無双の判定を中断する
			if( mTehaiData.mHaiMaisuuInner[i] >= 3){
				// Zeroing both totals guarantees neither the win test nor the tenpai test below
				// can pass.
				yaocnt = 0;
				typecnt = 0;
				break;
			}

			if( ( mTehaiData.mHaiMaisuuInner[i] != 0 )
					&& ( ( HanteiData.HAI_YAO[i] & 1 ) == 1 ) ){
				yaocnt = yaocnt + mTehaiData.mHaiMaisuuInner[i];
				typecnt++;
				if(mTehaiData.mHaiMaisuuInner[i] == 2){
					paircnt++;
				}
			}
		}
		// 13種類14枚の場合は国士無双の条件を満たしている
		if( ( yaocnt == 14 ) && ( typecnt == 13 ) ){
			// あがりの処理を行う
			doAgariKokusi();
		}

		// 13種類13枚、あるいは12種類13枚以上の場合はテンパイ
		if( ( yaocnt == 13 && typecnt == 13 ) || ( yaocnt >= 13 && typecnt == 12 ) ){
			// Trace: 12 flagged kinds with one paired make 13 flagged tiles and paircnt 1, so the
			// held tile outside the flagged kinds is the discard candidate and the missing flagged
			// kind the wait. With two pairs, each paired tile is a candidate.
			mRchFlg = true;
			if( paircnt >= 2 ){
				for(int i=0; i<34; i++) {
					// 2枚以上持っている牌を捨て牌候補にする
					if( mTehaiData.mHaiMaisuuInner[i] >=  2 ) {
						mRchSute[i] = true;
					}
				}
			}else{
				for(int i=0; i<34; i++) {
					// 1枚持ちの幺九牌以外を捨て牌候補にする
					if( (mTehaiData.mHaiMaisuuInner[i] ==  1 )
							&& ((HanteiData.HAI_YAO[i] & 1) != 1) ) {
						mRchSute[i] = true;
					}
				}
			}
			// テンパイ情報を取得する
			if(mTempai) {
				//13種類持っている場合
				if( typecnt == 13 ){
					for(int i=0; i<34; i++) {
						// すべての幺九牌が待ち牌
						if( ( HanteiData.HAI_YAO[i] & 1) == 1 ){
							mAtariHai[i] = true;
						}

					}
				}else if( typecnt == 12 ){
					for(int i=0; i<34; i++) {
						// 持っていない幺九牌が待ち牌
						if( ( mTehaiData.mHaiMaisuuInner[i] ==  0 )
								&& ((HanteiData.HAI_YAO[i] & 1) == 1) ) {
							mAtariHai[i] = true;
						}
					}
				}
			}
			return true;
		}

		return false;
	}
	/**
	 * 十三不塔の判定を行う。
	 * 条件を満たす場合はあがり処理を行う
	 */
	public boolean isShisanputou() throws Hantei.AgariException {
		// 副露があれば十三不塔はありえない
		if( mTehaiData.mFoorouNum > 0){
			return false;
		}
		// 対子が1つだけで、3枚以上持ちがないかを判定
		boolean jongtoufound = false;
		// Uses mHaiMaisuuAll rather than the concealed counts, and needs exactly one kind held
		// twice and none held three or more times.
		boolean rc = true;
		for(int i=0; i<mTehaiData.mHaiMaisuuAll.length; i++) {
			if(rc == false){
				break;
			}

			if( mTehaiData.mHaiMaisuuAll[i] == 2 ){
				if( jongtoufound ){
					rc = false;
					break;
				}else{
					jongtoufound = true;
					continue;
				}
			}else if( mTehaiData.mHaiMaisuuAll[i] >= 3){
				rc = false;
				break;
			}

		}

		if( jongtoufound == false ){
			rc = false;
		}

		if( rc ){
			// 数牌に塔子ができていないかをチェック
			for(int masucnt=0; masucnt<3; masucnt++) {
				if(rc == false){
					break;
				}
				// Within each 9-id suit block a held tile with a held neighbour one or two ids
				// above fails, e.g. 2 and 4 fail while 2 and 5 pass. num stops at 6 so num+2 stays
				// inside the block; the 8-9 pair is checked after the loop. Honor ids are not
				// checked.
				for(int num=0; num<=6; num++) {
					// 隣または一つ飛ばしの牌を持っていればNG
					if((mTehaiData.mHaiMaisuuAll[masucnt*9+num] > 0 )
							&&
							((mTehaiData.mHaiMaisuuAll[masucnt*9+num+1] > 0 )
									||
									(mTehaiData.mHaiMaisuuAll[masucnt*9+num+2] > 0) )) {
						rc = false;
						break;
					}
				}
				// 八と九のチェック
				if((mTehaiData.mHaiMaisuuAll[masucnt*9+7] > 0 )
						&&
						(mTehaiData.mHaiMaisuuAll[masucnt*9+8] > 0 )) {
					rc = false;
				}
			}
		}
		if( rc ){
			doAgariShisanputou();
		}

		// A match is reported only through the exception from doAgariShisanputou, so every normal
		// return is false.
		return false;
	}

	/**
	 * 通常のあがり処理
	 */
	protected void doAgari() throws Hantei.AgariException {
		throw new Hantei.AgariException();
	}

	/**
	 * 七対子のあがり処理
	 */
	protected void doAgariChitoi() throws Hantei.AgariException {
		throw new Hantei.AgariException();
	}

	/**
	 * 国士無双のあがり処理
	 */
	protected void doAgariKokusi() throws Hantei.AgariException {
		throw new Hantei.AgariException();
	}
	/**
	 * 十三不塔のあがり処理
	 */
	protected void doAgariShisanputou() throws Hantei.AgariException {
		Hantei.AgariException ae = new Hantei.AgariException();
		// The flag lets the catcher tell this hand apart from the other wins, which throw a plain
		// exception.
		ae.mShisanputou = true;
		throw ae;
	}

	// 単騎待ちを調べる
	private void chkA( int hid) {
		// 持っていない牌、あるいは4枚見えている牌は対象外
		if( ( mTehaiData.mHaiMaisuuInner[hid] == 0 )
				|| ( mTehaiData.mHaiMaisuuAll[hid] == 4 ) )
		{
			return;
		}
		// One copy is taken out only while updateSute runs, so what gets marked is the rest of the
		// hand; the copy is restored before return.
		mTehaiData.mHaiMaisuuInner[hid]--;
		updateSute();
		mTehaiData.mHaiMaisuuInner[hid]++;
		// テンパイ情報を取得する
		if(mTempai){
			mAtariHai[hid] = true;
		}

	}
	// シャンポン待ちを調べる
	private void chkRchAA( int hid) {
		// 2枚未満の牌はありえない
		if( mTehaiData.mHaiMaisuuInner[hid] < 2 ){
			return;
		}
		// どちらの牌もすでに4枚見えている場合は待ちにならない
		if( ( mTehaiData.mHaiMaisuuAll[hid] >= 4 )
				&& ( mTehaiData.mHaiMaisuuAll[mJongtouHaiIndex] >= 4 )) {
			// Returns only when both the new pair and the earlier pair at mJongtouHaiIndex are
			// exhausted; if one is still live the shape is kept, and only the live tile is marked
			// as a wait below.
			return;
		}
		mTehaiData.mHaiMaisuuInner[hid] -= 2;
		updateSute();
		mTehaiData.mHaiMaisuuInner[hid] += 2;
		// テンパイ情報を取得する
		if(mTempai){
			// 牌がすべて出尽くしているかどうかの判定
			if( mTehaiData.mHaiMaisuuAll[hid] < 4 ){
				mAtariHai[hid] = true;
			}
			if( mTehaiData.mHaiMaisuuAll[mJongtouHaiIndex] < 4  ){
				mAtariHai[mJongtouHaiIndex] = true;
			}
		}
		return;
	}
	// 両面・辺張待ちを調べる
	private void chkRchAB( int hid) {

		boolean sch = false;
		// shinmin is the position inside a 9-id block, 0 to 8. hid 0 with 1 waits only on id 2,
		// hid 7 with 8 only on id 6, and hid 3 with 4 on ids 2 and 5.
		int shinmin = hid % 9;
		// 下側の待ち
		if( ( shinmin > 0 ) && ( mTehaiData.mHaiMaisuuAll[hid-1] < 4 ) ){
			sch = true;
		}
		// 上側の待ち
		if( ( shinmin < 7 ) && ( mTehaiData.mHaiMaisuuAll[hid+2] < 4 ) ){
			sch = true;
		}
		// 待ち牌が出尽くしていない場合のみ判定する
		if( mTehaiData.mHaiMaisuuInner[hid+1] > 0 && sch ) {
			// Tried only if hid+1 is held and at least one side wait is not exhausted; the group
			// is removed just for updateSute and restored right after.
			mTehaiData.mHaiMaisuuInner[hid]--;
			mTehaiData.mHaiMaisuuInner[hid+1]--;
			updateSute();
			mTehaiData.mHaiMaisuuInner[hid]++;
			mTehaiData.mHaiMaisuuInner[hid+1]++;
			// テンパイ情報を取得する
			if(mTempai){
				// 下側の待ち
				if( ( shinmin > 0 ) && ( mTehaiData.mHaiMaisuuAll[hid-1] < 4 ) ){
					mAtariHai[hid-1] = true;
				}
				// 上側の待ち
				if( ( shinmin < 7 ) && ( mTehaiData.mHaiMaisuuAll[hid+2] < 4 ) ){
					mAtariHai[hid+2] = true;
				}
			}
		}
		return;
	}
	// 嵌張待ちを調べる
	private void chkRchAC( int hid) {
		// 待ち牌が出尽くしていない
		if( mTehaiData.mHaiMaisuuInner[hid+2] > 0
				&& mTehaiData.mHaiMaisuuAll[hid+1] < 4) {
			// The gapped group hid, hid+2 is removed and hid+1 is the wait; judge only calls this
			// for held hid, so only hid+2 needs the count check.
			mTehaiData.mHaiMaisuuInner[hid]--;
			mTehaiData.mHaiMaisuuInner[hid+2]--;
			updateSute();
			mTehaiData.mHaiMaisuuInner[hid]++;
			mTehaiData.mHaiMaisuuInner[hid+2]++;
			// テンパイ情報を取得する
			if(mTempai){
				mAtariHai[hid+1] = true;
			}
		}
		return;
	}
	private void updateSute() {
		// Marks are only ever set, never cleared by this class, so mRchSute collects the
		// candidates of every tenpai shape found over the whole search.
		mRchFlg = true;
		// 残っている牌をすべて捨て牌候補にする
		for(int i=0; i<34; i++) {
			if(mTehaiData.mHaiMaisuuInner[i] != 0 ) {
				mRchSute[i] = true;
			}
		}
	}
}
