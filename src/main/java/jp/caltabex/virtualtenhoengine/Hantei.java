package jp.caltabex.virtualtenhoengine;

// 麻雀牌の判定エンジンクラス
public class Hantei {
	
	public static boolean mPeiCommonYaku = false;
	public static boolean mPinfuEnable 	 = true;
	public static boolean mPinfuFuutei 	 = false;
	public static int mYakuLocalLv    = 0;
	public static boolean mSouzuNakanuki = false;
	public static boolean mPinzuNakanuki = false;
	public static boolean mManzuNakanuki = false;
	
	// ドラ指定牌一覧(DORA_TARGET[表ドラ] = ドラとなる牌)
	public static final int[] DORA_TARGET = new int[] {
		//萬子
		 1, 2, 3, 4, 5, 6, 7, 8, 0,
		//筒子
		10,11,12,13,14,15,16,17, 9,
		//索子
		19,20,21,22,23,24,25,26,18,
		//風牌
		28,29,30,27,
		//三元
		32,33,31
	};
	
	// 中抜きルール一覧
	static final int[] DORA_TARGET_NAKANUKI = new int[] {
		//萬子
		 8, 1, 2, 3, 4, 5, 6, 7, 0,
		//筒子
		17,10,11,12,13,14,15,16, 9,
		//索子
		26,19,20,21,22,23,24,25,18,
		//風牌
		28,29,30,27,
		//三元
		32,33,31
	};
	
	// コンストラクタ
	public Hantei() {
	}
	
	/**
	* 指定手牌が聴牌かどうか判断する。
	* @param tehai TehaiData 判定対象手牌情報
	* @param agariHais int[] 結果の牌IDを格納する配列
	* @param check_shisanputou boolean trueなら十三不塔判定も行う
	* @return int 格納した牌の数(聴牌でない場合は0)
	*/
	public static int isTempai(TehaiData tehai, int[] agariHais, boolean check_shisanputou)
		throws Hantei.AgariException {
		
		// Kokushi is checked alone first; when it returns true the other shapes are not expanded.
		HanteiContext hantei = new HanteiContext(tehai, HanteiContext.SORT_NON);
		boolean b = hantei.isKokushi();

		// 他のパターンを全て展開する
		if (b == false) {
			if (check_shisanputou) hantei.isShisanputou();
			hantei.isChitoi();
			hantei.judgePtn();
		}
		
		int ret = 0;
		if (hantei.mRchFlg) {
			ret = 0;
			// 有効牌を収集する
			for (int i=0; i<34; i++) {
				if (hantei.mRchSute[i]) {
					agariHais[ret++] = i;
				}
			}
		}
		return ret;
	}
	
	/**
	* 指定手牌が聴牌かどうか判断するのみ。
	* @param tehai TehaiData 判定対象手牌情報
	* @return boolean true:聴牌 false:聴牌していない
	*/
	public static boolean isTempaiFlg(TehaiData tehai)
		throws Hantei.AgariException {
		
		HanteiContext hantei = new HanteiContext(tehai, HanteiContext.SORT_NON);
		boolean b = hantei.isKokushi();

		// 他のパターンを全て展開する
		if (b == false) {
			hantei.isChitoi();
			hantei.judgePtn();
		}
		
		return hantei.mRchFlg;
	}
	
	/**
	* 手牌が聴牌かどうか判定し、あたり牌を戻す
	* @param tehai TehaiData 判定対象手牌情報
	* @param agariHais int[] あたり牌を格納される配列
	* @return int agariHais配列に格納したあたり牌の数(聴牌でない場合は0)
	*/
	public static int isTempaiGetAtarihai(TehaiData tehai, int[] agariHais) {
		HanteiContext hantei = new HanteiContext(tehai, HanteiContext.SORT_NON);
		
		// Marks this context for tenpai search so mAtariHai is filled, not just mRchSute as in
		// isTempai.
		hantei.mTempai = true;
		
		try {
			// 国士無双判定は行う
			boolean b = hantei.isKokushi();
	
			// 他のパターンを全て展開する
			if (b == false) {
				hantei.isChitoi();
				hantei.judgePtn();
			}
		} catch (Hantei.AgariException e) {
			return 0;
		}
		
		if (hantei.mRchFlg == false) return 0;
		
		int total = 0;
		for (int i = 0; i < 34; i++) {
			if (hantei.mAtariHai[i]) {
				agariHais[total++] = i;
			}
		}
		return total;
	}
	
	/**
	* ツモ牌を受け取って、和了かどうかを判定する
	* 和了であった場合、点数・翻も同時に算出する
	* @param tehai	           TehaiData  自摸牌が入っている状態の手牌
	* @param reach	           boolean    リーチかどうか
	* @param wReach	           boolean    ダブルリーチかどうか
	* @param ippatsu	       boolean    一発かどうか
	* @param rinshan	       boolean    嶺上かどうか
	* @param houtei	           boolean    海底・河底かどうか
	* @param jikaze	           int        自風
	* @param oyafuuFlg	       boolean    親かどうか
	* @param baKaze	           int        場風
	* @param kyoku	           int        局
	* @param wanpai	           Wanpai     王牌
	* @param chankan	       boolean    槍槓かどうか
	* @param yaku	           Yaku       点数が付いた場合に役がコピーされる(nullなら無視)
	* @param zyun	           int        巡目
	* @param checkYakuUmaFlg  boolean    役満(13翻以上)以外を不可とするかどうか
	* @param checkYakuOpenFlg boolean    ドラを除いて2翻以上を必須とするかどうか
	* @return 和了かどうかのフラグ
	*/
	public static boolean isTsumoAgari(TehaiData tehai,
			boolean reach, boolean wReach, boolean ippatsu, boolean rinshan, boolean houtei,
			int jikaze, boolean oyafuuFlg, int baKaze, int kyoku,
			Wanpai wanpai, boolean chankan, Yaku yaku,
			int zyun, boolean checkYakuUmaFlg, boolean checkYakuOpenFlg) {
		
		// 点数データを作成する
		Tensuu ts = new Tensuu(tehai, reach, wReach, ippatsu, rinshan, houtei,
				jikaze, oyafuuFlg, baKaze, kyoku, wanpai, chankan, zyun);

		return doTensuu(ts, yaku, checkYakuUmaFlg, checkYakuOpenFlg);
	}
	
	/**
	* 他家の捨て牌を受け取って、和了かどうかを判定する
	* 和了であった場合、点数・翻も同時に算出する
	* @param tehai	           TehaiData  判定対象の手牌
	* @param tmpAtariHai	   int	      チェック対象の捨て牌	
	* @param reach	           boolean    リーチかどうか
	* @param wReach	           boolean    ダブルリーチかどうか
	* @param ippatsu	       boolean    一発かどうか
	* @param rinshan	       boolean    嶺上かどうか
	* @param houtei	           boolean    海底・河底かどうか
	* @param jikaze	           int        自風
	* @param oyafuuFlg	       boolean    親かどうか
	* @param baKaze	           int        場風
	* @param kyoku	           int        局
	* @param wanpai	           Wanpai     王牌
	* @param chankan	       boolean    槍槓かどうか
	* @param yaku	           Yaku       点数が付いた場合に役がコピーされる(nullなら無視)
	* @param zyun	           int        巡目
	* @param checkYakuUmaFlg  boolean    役満(13翻以上)以外を不可とするかどうか
	* @param checkYakuOpenFlg boolean    ドラを除いて2翻以上を必須とするかどうか
	* @return 和了かどうかのフラグ
	*/
	public static boolean isRonAgari(TehaiData tehai, int tmpAtariHai,
			boolean reach, boolean wReach, boolean ippatsu, boolean rinshan, boolean houtei,
			int jikaze, boolean oyafuuFlg, int baKaze, int kyoku,
			Wanpai wanpai, boolean chankan, Yaku yaku,
			int zyun, boolean checkYakuUmaFlg, boolean checkYakuOpenFlg) {
		
		// The hand is changed in place for scoring and restored by sutehai afterwards, so callers
		// see it unchanged on return.
		tehai.tsumo(tmpAtariHai);
		
		// 点数データを作成する(アガる牌を入れ、栄和モードで稼動する)
		Tensuu ts = new Tensuu(tehai, tmpAtariHai, reach, wReach, ippatsu, rinshan, houtei,
				jikaze, oyafuuFlg, baKaze, kyoku, wanpai, chankan, zyun);
		
		boolean result = doTensuu(ts, yaku, checkYakuUmaFlg, checkYakuOpenFlg);

		// 自摸した牌を捨てて元に戻す
		tehai.sutehai(tmpAtariHai);
		
		return result;	
	}
	
	// 暗槓しても聴牌が維持されるか判定する
	public static boolean isAddkan(TehaiData tehai) {
		// 自摸っていない場合は計算しない
		if (tehai.mTsumohai < 0) return false;
		
		// Only a drawn tile with all four copies in the concealed hand can form the closed kan.
		if (tehai.mHaiMaisuuInner[tehai.mTsumohai] < 4) return false;
		
		// 一時的にTehaiData情報を新規作成して、暗槓を行い、聴牌かどうかを判定する
		TehaiData tmpTehai = new TehaiData(tehai);
		
		// 暗槓を適用する
		tmpTehai.doAnKan(tmpTehai.mTsumohai);
		
		// 聴牌判定する
		try {
			return isTempaiFlg(tmpTehai);
		} catch (Exception e) {
			// A judging exception is taken as still tenpai, so this method answers true then.
			return true; // 例外エラーのときは聴牌とみなしてtrueを返す
		}
	}
	
	/**
	 * 手牌の点数計算の内部関数
	 */
	public static boolean doTensuu(Tensuu ts, Yaku yaku, boolean checkYakuUmaFlg, boolean checkYakuOpenFlg) {
		// 国士無双判定
		try {
			ts.isKokushi();
			// Shisanputou only counts with no calls yet and while the turn count is at most
			// jikaze+1, the first go-around for that seat.
			if (ts.mOnceNaki == false && ts.mZyun <= (ts.mJikaze+1)) {
				ts.isShisanputou();
			}
			ts.isChitoi();
		} catch (Hantei.AgariException ae) {}			
		
		// 役満でない場合のみ、判定を行う
		if (ts.mYaku.mYakuman == 0) {
			try {
				// 一般判定
				ts.judgePtn();
			} catch (Hantei.AgariException ae) {}
		}
			
		// 役満の判定を行う
		if (ts.mYaku.mYakuman == 0 && ts.mAgari == true && ts.isChuuren() == false) {
			ts.isSuanSukan();
			ts.isDaisangen();
			ts.isSusihou();
			ts.isYonzyun();
			ts.isDaisyarin();
			ts.isBenikuzyaku();
			ts.isKokuisou();
			// Chinrou is checked only when none of the three single-suit or honour yakuman above
			// matched.
			if (!ts.isTuuiisou() && !ts.isRyuuiisou() && !ts.isWanryuu()) {
				ts.isChinrou();
			}
		}
		
		boolean result = false;
		
		if (ts.mAgari == true) {
			// 点数を算出する
			ts.doKeisanAll();
	
			// 点数が付いていれば役をコピーし、条件を満たせばtrueを返却する
			if (ts.mYaku.mTensuu > 0) {
			    if (yaku != null) yaku.copy(ts.mYaku);
				// Fails when the flag asks for 13 han or yakuman and the hand lacks both; e.g. 3
				// han with 2 dora gives 1 han without dora, which fails the open check.
				if ((!checkYakuUmaFlg || ts.mYaku.mYakuman != 0 || ts.mYaku.mHan >= 13)
						&& (!checkYakuOpenFlg || ts.mYaku.mYakuman != 0 || ts.mYaku.mHan - ts.mYaku.mDora >= 2)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	// 九種九牌があるかどうかチェック
	// (戻り値)true:九種九牌あり  false:九種九牌なし
	public static boolean isKyuusyuKyuuhai(TehaiData tehai, boolean firstSute) {
		boolean bRet = false;
		
		// 手牌の中にヤオ九牌が何種類あるか数える
		int count = 0;
		// Counts kinds, not tiles, so a pair of one terminal counts once; nine or more kinds
		// passes.
		for (int i = 0; i < tehai.mHaiMaisuuAll.length; i++) {
			if ((HanteiData.HAI_YAO[i] & HanteiData.YAO13) == HanteiData.YAO13) {
				if (tehai.mHaiMaisuuAll[i] > 0) count++;
			}
		}
		if (count >= 9) bRet = true;
		
		return bRet;
	}
	
	/**
	 * 牌IDからドラ牌を取得する
	 */
	static int getDora(int tenhoHai) {
		// 中抜きルールの判定の上でのドラ牌を取得
		if ((HanteiData.HAI_TYPE[tenhoHai] == HanteiData.WAN) && mManzuNakanuki == true
		    ||(HanteiData.HAI_TYPE[tenhoHai] == HanteiData.PIN) && mPinzuNakanuki == true
		    ||(HanteiData.HAI_TYPE[tenhoHai] == HanteiData.SOU) && mSouzuNakanuki == true) {
			return getDoraNakaNuki(tenhoHai);
		} else {
			return DORA_TARGET[tenhoHai];
		}
	}
	
	// 中抜きルールの判定の上でのドラ牌を取得
	private static int getDoraNakaNuki(int tenhoHai) {
		return DORA_TARGET_NAKANUKI[tenhoHai];	
	}
	
	// 判定中断用の例外クラス
	public static class AgariException extends Exception {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Set so the thrower can tell a shisanputou result apart from an ordinary early stop.
		 */
		public boolean mShisanputou = false; // 十三不塔のときにtrueを立てる
	}
}
