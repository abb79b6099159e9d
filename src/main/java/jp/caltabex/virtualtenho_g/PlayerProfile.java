/*
 * Accumulates one player's mahjong statistics for one profile tag and persists each value through
 * Preference wrappers whose keys are the tag followed by a field name. The constructor registers
 * every key with its default. load reads them and unpacks the array preferences into plain int
 * arrays of PLAYER_NUM entries. Event methods such as agariRon, furikomiRon, ryuukyokuNoten and
 * doReach change only the in-memory mData values and arrays, and they hand changed array contents
 * to their preference objects with setData. seisan closes a half-game, and nothing reaches storage
 * until putAll, except reset(), which writes every cleared value at once.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Arrays;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenhoengine.Yaku;

/**
 * Holds every counter as a public Preference.PrefInt read and changed through mData, plus four
 * per-opponent int arrays and two per-seat settlement arrays, each with a PrefIntArray twin kept
 * in step by the methods that change it.
 */
public class PlayerProfile {

    /** プレイヤー数の上限 */
    public static final int PLAYER_NUM = 20;

    /** 卓が未定義 */
    public static final int PLAY_MODE_TAIKYOKU_UNKNOWN = -1;
    /** 卓が無限戦モードの場合 */
    public static final int PLAY_MODE_TAIKYOKU_ENDRESS = 0;
    /** 卓が半荘モードの場合 */
    public static final int PLAY_MODE_TAIKYOKU_HALF = 1;
    /** 卓が一荘モードの場合 */
    public static final int PLAY_MODE_TAIKYOKU_ALL = 2;
    /** 卓が規程戦モードの場合 */
    public static final int PLAY_MODE_TAIKYOKU_QUOTE = 3;
    /** ソリが24問モードの場合 */
    public static final int PLAY_MODE_SOL_24 = 4;
    /** ソリがALLモードの場合 */
    public static final int PLAY_MODE_SOL_ALL = 5;
    /** ソリがミッションモードの場合 */
    public static final int PLAY_MODE_SOL_MISSION = 6;

    /** 設定ファイル無し */
    public static final int PREF_VER_NON = 0;
    /** 最初に作られたxmlファイル */
    public static final int PREF_VER_HISTORY_FIRST_XML = 1;

    /** キー登録用文字列 */
    public static final String PREF_ACTIVITY_PROFILE = "VTG_Profile";

    public static final String PREF_ACTIVITY_PROFILE_VS_DUO = "VTG_ProfileVsDuo";

    public static final String PREF_ACTIVITY_PROFILE_VS_TRIO = "VTG_ProfileVsTrio";

    public static final String PREF_ACTIVITY_PROFILE_SOLITAIR = "VTG_ProfileSol";

    public static final String PREF_ACTIVITY_PROFILE_SOL_MISSION = "VTG_ProfileSolMission";

    public static final String PREF_ACTIVITY_PROFILE_SOL_FULL = "VTG_ProfileSolFull";

    /** プレファレンスファクトリクラス */
    PreferenceFactory mPrefFactory;
    /** プロフィールID */
    int mProfId;

    /** プレイモード
     * -1: 未定義
     * 0: 無限戦
     * 1: 半荘モード
     * 2: 一荘モード
     * 3: 規定戦モード
     * 4: ソリ24問モード
     * 5: ソリALLモード
     * 6: ソリミッションモード
     */
    public Preference.PrefInt mPlayMode;
    /** データバージョン */
    public Preference.PrefInt mVersion;
    /** プレイした回数（この卓の） */
    public Preference.PrefInt mPlayNum;
    /** データをリセットした回数 */
    public Preference.PrefInt mResetNum;
    /** 配牌した回数 */
    public Preference.PrefInt mHaipaiNum;
    /** 和了り点数の合計 */
    public Preference.PrefInt mAgariSum;
    /** 和了り回数の合計 */
    public Preference.PrefInt mAgariNum;
    /** ツモ和了り回数の合計 */
    public Preference.PrefInt mTsumoAgariNum;
    /** 支払い点数の合計 */
    public Preference.PrefInt mShiharaiSum;
    /** 支払い回数の合計 */
    public Preference.PrefInt mShiharaiNum;
    /** 流局テンパイの回数 */
    public Preference.PrefInt mRyuukyokuTenpai;
    /** 流局ノーテンの回数 */
    public Preference.PrefInt mRyuukyokuNoten;
    /** 流し満貫和了り回数 */
    public Preference.PrefInt mNagareManganGet;
    /** 流し満貫支払い回数 */
    public Preference.PrefInt mNagareManganPay;
    /** 一番高い翻数 */
    public Preference.PrefInt mHanSaidai;
    /** 一番高い符 */
    public Preference.PrefInt mFuSaidai;
    /** 一番高い点数 */
    public Preference.PrefInt mPtsSaidai;
    /** 一番高い通常和了り点数 */
    public Preference.PrefInt mNormalPtsSaidai;
    /** 役満和了り回数 */
    public Preference.PrefInt mYakumanCnt;
    /** 一番大きかった振り込み */
    public Preference.PrefInt mFurikomiSaidai;
    /** 一番大きかった連荘 */
    public Preference.PrefInt mRenchanSaidai;
    /** 半荘で一番高かった和了り回数 */
    public Preference.PrefInt mAgariNum1HalfSaidai;
    /** 半荘で一番多かった放銃回数 */
    public Preference.PrefInt mFurikomiNum1HalfSaidai;
    /** 半荘で一番多かった持ち点 */
    public Preference.PrefInt mPts1HalfSaidai;
    /** 半荘で一番少なかった持ち点 */
    public Preference.PrefInt mPts1HalfSaisyou;
    /** 半荘順位 */
    public Preference.PrefInt mResultHalf1stNum;
    /**
     * Together with the 1st-place count, seisan increments exactly one of these four rank counters
     * per call, but only in PLAY_MODE_TAIKYOKU_HALF.
     */
    public Preference.PrefInt mResultHalf2ndNum;
    public Preference.PrefInt mResultHalf3rdNum;
    public Preference.PrefInt mResultHalf4thNum;
    /** 他家への精算結果（互いに相手のデータを保持する） */
    public int mResultOthPointPlus[] = new int[PLAYER_NUM];
    /**
     * Per-seat settlement totals added to by seisanMinus, indexed the same way as
     * mResultOthPointPlus.
     */
    public int mResultOthPointMinus[] = new int[PLAYER_NUM];
    /**
     * Persisted copies of the two settlement arrays; load fills the arrays from them, and
     * seisanPlus and seisanMinus pass the arrays back with setData.
     */
    public Preference.PrefIntArray mResultOthPointPlusPref;
    public Preference.PrefIntArray mResultOthPointMinusPref;
    
    /** 収支合計（自分のだけ保持） */
    public Preference.PrefInt mPointSumAll;
    /** 1半荘の内での和了り回数 */
    public Preference.PrefInt mAgariNumLast;
    /** 1半荘の内での支払い回数 */
    public Preference.PrefInt mShiharaiNumLast;
    /** 1半荘の内での収支 */
    public Preference.PrefInt mPtsLast;
    /** 対戦相手ごとの和了り点数 */
    public int mAgariAiteSum[] = new int[PLAYER_NUM];
    /**
     * Persisted twin of mAgariAiteSum, refreshed by agariRon after each change to the array.
     */
    public Preference.PrefIntArray mAgariAiteSumPref;
    /** 対戦相手ごとの和了り回数 */
    public int mAgariAiteNum[] = new int[PLAYER_NUM];
    public Preference.PrefIntArray mAgariAiteNumPref;
    /** 対戦相手ごとの振込点数 */
    public int mFurikomiAiteSum[] = new int[PLAYER_NUM];
    /**
     * Persisted twin of mFurikomiAiteSum, refreshed by furikomiRon; haraiTsumo leaves both
     * per-opponent payment arrays untouched.
     */
    public Preference.PrefIntArray mFurikomiAiteSumPref;
    /** 対戦相手ごとの振込回数 */
    public int mFurikomiAiteNum[] = new int[PLAYER_NUM];
    public Preference.PrefIntArray mFurikomiAiteNumPref;
    
    /**
     * コンストラクタ
     * @param prefFactory プレファレンスファクトリクラスへの参照
     * @param profTag プロフィールタグ（活動単位で分ける）
     */
    public PlayerProfile(PreferenceFactory prefFactory, int profTag) {

        // The same factory is used for every preference below, so the one passed in here decides
        // where all of this profile's data lives.
        mPrefFactory = prefFactory;
        mProfId = profTag;

        // プリファレンスのキーを登録。
        // プリファレンス変数への参照を初期化
        // データバージョンはint型のバージョンフラグで持つ。
        mPlayMode = prefFactory.createIntPref(mProfId + "mPlayMode", -1);
        // Each key is the numeric tag prefixed to the field name, so tag 2 yields keys like
        // 2mVersion and profiles with different tags never share stored values. Defaults are 0,
        // except mPlayMode at -1 (PLAY_MODE_TAIKYOKU_UNKNOWN) and mPts1HalfSaisyou at 27000.
        mVersion = mPrefFactory.createIntPref(mProfId + "mVersion", 0);
        mPlayNum = mPrefFactory.createIntPref(mProfId + "mPlayNum", 0);
        mResetNum = mPrefFactory.createIntPref(mProfId + "mResetNum", 0);
        mHaipaiNum = mPrefFactory.createIntPref(mProfId + "mHaipaiNum", 0);
        mAgariSum = mPrefFactory.createIntPref(mProfId + "mAgariSum", 0);
        mAgariNum = mPrefFactory.createIntPref(mProfId + "mAgariNum", 0);
        mTsumoAgariNum = mPrefFactory.createIntPref(mProfId + "mTsumoAgariNum", 0);
        mShiharaiSum = mPrefFactory.createIntPref(mProfId + "mShiharaiSum", 0);
        mShiharaiNum = mPrefFactory.createIntPref(mProfId + "mShiharaiNum", 0);
        mRyuukyokuTenpai = mPrefFactory.createIntPref(mProfId + "mRyuukyokuTenpai", 0);
        mRyuukyokuNoten = mPrefFactory.createIntPref(mProfId + "mRyuukyokuNoten", 0);
        mNagareManganGet = mPrefFactory.createIntPref(mProfId + "mNagareManganGet", 0);
        mNagareManganPay = mPrefFactory.createIntPref(mProfId + "mNagareManganPay", 0);
        mHanSaidai = mPrefFactory.createIntPref(mProfId + "mHanSaidai", 0);
        mFuSaidai = mPrefFactory.createIntPref(mProfId + "mFuSaidai", 0);
        mPtsSaidai = mPrefFactory.createIntPref(mProfId + "mPtsSaidai", 0);
        mNormalPtsSaidai = mPrefFactory.createIntPref(mProfId + "mNormalPtsSaidai", 0);
        mYakumanCnt = mPrefFactory.createIntPref(mProfId + "mYakumanCnt", 0);
        mFurikomiSaidai = mPrefFactory.createIntPref(mProfId + "mFurikomiSaidai", 0);
        mRenchanSaidai = mPrefFactory.createIntPref(mProfId + "mRenchanSaidai", 0);
        mAgariNum1HalfSaidai = mPrefFactory.createIntPref(mProfId + "mAgariNum1HalfSaidai", 0);
        mFurikomiNum1HalfSaidai = mPrefFactory.createIntPref(mProfId + "mFurikomiNum1HalfSaidai", 0);
        mPts1HalfSaidai = mPrefFactory.createIntPref(mProfId + "mPts1HalfSaidai", 0);
        // The lowest-points record starts at 27000, so it only drops once a half-game ends below
        // that value.
        mPts1HalfSaisyou = mPrefFactory.createIntPref(mProfId + "mPts1HalfSaisyou", 27000);
        mResultHalf1stNum = mPrefFactory.createIntPref(mProfId + "mResultHalf1stNum", 0);
        mResultHalf2ndNum = mPrefFactory.createIntPref(mProfId + "mResultHalf2ndNum", 0);
        mResultHalf3rdNum = mPrefFactory.createIntPref(mProfId + "mResultHalf3rdNum", 0);
        mResultHalf4thNum = mPrefFactory.createIntPref(mProfId + "mResultHalf4thNum", 0);
        // Each array preference is stored whole under one key; its int array counterpart is filled
        // only when load runs.
        mResultOthPointPlusPref = mPrefFactory.createIntArrayPref(mProfId + "mResultOthPointPlus", "");
        mResultOthPointMinusPref = mPrefFactory.createIntArrayPref(mProfId + "mResultOthPointMinus", "");
        mPointSumAll = mPrefFactory.createIntPref(mProfId + "mPointSumAll", 0);
        mAgariNumLast = mPrefFactory.createIntPref(mProfId + "mAgariNumLast", 0);
        mShiharaiNumLast = mPrefFactory.createIntPref(mProfId + "mShiharaiNumLast", 0);
        mPtsLast = mPrefFactory.createIntPref(mProfId + "mPtsLast", 0);
        mAgariAiteSumPref = mPrefFactory.createIntArrayPref(mProfId + "mAgariAiteSumPref", "");
        mAgariAiteNumPref = mPrefFactory.createIntArrayPref(mProfId + "mAgariAiteNumPref", "");
        mFurikomiAiteSumPref = mPrefFactory.createIntArrayPref(mProfId + "mFurikomiAiteSumPref", "");
        mFurikomiAiteNumPref = mPrefFactory.createIntArrayPref(mProfId + "mFurikomiAiteNumPref", "");
    }

    /**
     * プロファイルを読む
     */
    public void load() {

    	// The return value of each get call is ignored here; only the call's effect on the wrapper
    	// object is used.
    	mPlayMode.get();
    	mVersion.get();
        mPlayNum.get();
        mResetNum.get();
        mHaipaiNum.get();
        mAgariSum.get();
        mAgariNum.get();
        mTsumoAgariNum.get();
        mShiharaiSum.get();
        mShiharaiNum.get();
        mRyuukyokuTenpai.get();
        mRyuukyokuNoten.get();
        mNagareManganGet.get();
        mNagareManganPay.get();
        mHanSaidai.get();
        mFuSaidai.get();
        mPtsSaidai.get();
        mNormalPtsSaidai.get();
        mYakumanCnt.get();
        mFurikomiSaidai.get();
        mRenchanSaidai.get();
        mAgariNum1HalfSaidai.get();
        mFurikomiNum1HalfSaidai.get();
        mPts1HalfSaidai.get();
        mPts1HalfSaisyou.get();
        mResultHalf1stNum.get();
        mResultHalf2ndNum.get();
        mResultHalf3rdNum.get();
        mResultHalf4thNum.get();
        mPointSumAll.get();
        mAgariNumLast.get();
        mShiharaiNumLast.get();
        mPtsLast.get();

        // For each array preference, get comes first, and analyzeData then copies up to PLAYER_NUM
        // values into the matching int array.
        mResultOthPointPlusPref.get();
        mResultOthPointPlusPref.analyzeData(mResultOthPointPlus, PLAYER_NUM);
        mResultOthPointMinusPref.get();
        mResultOthPointMinusPref.analyzeData(mResultOthPointMinus, PLAYER_NUM);

        mAgariAiteSumPref.get();
        mAgariAiteSumPref.analyzeData(mAgariAiteSum, PLAYER_NUM);
        mAgariAiteNumPref.get();
        mAgariAiteNumPref.analyzeData(mAgariAiteNum, PLAYER_NUM);
        mFurikomiAiteSumPref.get();
        mFurikomiAiteSumPref.analyzeData(mFurikomiAiteSum, PLAYER_NUM);
        mFurikomiAiteNumPref.get();
        mFurikomiAiteNumPref.analyzeData(mFurikomiAiteNum, PLAYER_NUM);
    }

    /**
     * プロファイルの半チャンの分だけ初期化する。
     */
    public void reset(int playMode) {
    	// A negative playMode, such as PLAY_MODE_TAIKYOKU_UNKNOWN, keeps the stored mode. Setting
    	// it before chkVersion matters because reset() never touches mPlayMode, so a new mode
    	// survives a first-run wipe.
    	if (playMode >= 0) {
    		mPlayMode.mData = playMode;
    	}

        // When no data exists yet, chkVersion clears and writes everything, including mResetNum
        // and mPtsLast at 0. The lines below then set the per-half values, so that first call
        // leaves mResetNum at 1 and mPtsLast at 27000, in memory only.
        chkVersion();
        mAgariNumLast.mData = 0;
        mShiharaiNumLast.mData = 0;
        // Each half-game starts from 27000 points, the same figure used as the starting
        // lowest-points record; none of these changes is written until putAll.
        mPtsLast.mData = 27000;
        mResetNum.mData++;
    }
    
    /**
     * 半チャン開始時にプロファイルを初期化する。（半チャンごとの初期化以外は呼ばない。）
     */
    public void init(int playMode) {
    	// Same steps as reset(int): only a non-negative mode replaces the stored one, then the
    	// version check may wipe the profile before the per-half counters are set.
    	if (playMode >= 0) {
    		mPlayMode.mData = playMode;
    	}

    	chkVersion();
        mAgariNumLast.mData = 0;
        mShiharaiNumLast.mData = 0;
        mPtsLast.mData = 27000;
        mResetNum.mData++;
    }
    
    /**
     * データのバージョンチェック。
     * データが無い場合は、一旦このアプリで使用するデータを全部初期化する。
     */
    public void chkVersion() {
    	// Version 0 (PREF_VER_NON) means no stored data; because reset() writes version 1 first,
    	// later calls find a nonzero version and skip the wipe.
    	if (mVersion.mData == PREF_VER_NON) {
    		// データ作り直し
    		reset();
    	}
    }

    /**
     * プロファイルをリセットする（データを空にする）
     */
    public void reset() {
    	// バージョンだけ先書き上げ。
    	mVersion.mData = PREF_VER_HISTORY_FIRST_XML;
    	// Writing the version immediately marks the data as created before any other field is
    	// cleared.
    	mVersion.put();

    	// The lowest-points record goes back to its 27000 starting value rather than 0, so the
    	// first finished half-game can lower it.
    	mPts1HalfSaisyou.mData = 27000;
    	mPts1HalfSaisyou.put();
    	
    	mPlayNum.mData = 0;
        mPlayNum.put();
        mResetNum.mData = 0;
        mResetNum.put();
        mHaipaiNum.mData = 0;
        mHaipaiNum.put();
        mAgariSum.mData = 0;
        mAgariSum.put();
        mAgariNum.mData = 0;
        mAgariNum.put();
        mTsumoAgariNum.mData = 0;
        mTsumoAgariNum.put();
        mShiharaiSum.mData = 0;
        mShiharaiSum.put();
        mShiharaiNum.mData = 0;
        mShiharaiNum.put();
        mRyuukyokuTenpai.mData = 0;
        mRyuukyokuTenpai.put();
        mRyuukyokuNoten.mData = 0;
        mRyuukyokuNoten.put();
        mNagareManganGet.mData = 0;
        mNagareManganGet.put();
        mNagareManganPay.mData = 0;
        mNagareManganPay.put();
        mHanSaidai.mData = 0;
        mHanSaidai.put();
        mFuSaidai.mData = 0;
        mFuSaidai.put();
        mPtsSaidai.mData = 0;
        mPtsSaidai.put();
        mNormalPtsSaidai.mData = 0;
        mNormalPtsSaidai.put();
        mYakumanCnt.mData = 0;
        mYakumanCnt.put();
        mRenchanSaidai.mData = 0;
        mRenchanSaidai.put();
        mFurikomiSaidai.mData = 0;
        mFurikomiSaidai.put();
        mAgariNum1HalfSaidai.mData = 0;
        mAgariNum1HalfSaidai.put();
        mFurikomiNum1HalfSaidai.mData = 0;
        mFurikomiNum1HalfSaidai.put();
        mPts1HalfSaidai.mData = 0;
        mPts1HalfSaidai.put();
        mResultHalf1stNum.mData = 0;
        mResultHalf1stNum.put();
        mResultHalf2ndNum.mData = 0;
        mResultHalf2ndNum.put();
        mResultHalf3rdNum.mData = 0;
        mResultHalf3rdNum.put();
        mResultHalf4thNum.mData = 0;
        mResultHalf4thNum.put();
        mPointSumAll.mData = 0;
        mPointSumAll.put();
        mAgariNumLast.mData = 0;
        mAgariNumLast.put();
        mShiharaiNumLast.mData = 0;
        mShiharaiNumLast.put();
        mPtsLast.mData = 0;
        mPtsLast.put();
        // The plain int arrays and their preference twins are separate state, so both are cleared:
        // the arrays here, and the preferences below through setDefault and put.
        Arrays.fill(mResultOthPointPlus, 0);
        Arrays.fill(mResultOthPointMinus, 0);
        Arrays.fill(mAgariAiteSum, 0);
        Arrays.fill(mAgariAiteNum, 0);
        Arrays.fill(mFurikomiAiteSum, 0);
        Arrays.fill(mFurikomiAiteNum, 0);
        mResultOthPointPlusPref.setDefault();
        mResultOthPointPlusPref.put();
        mResultOthPointMinusPref.setDefault();
        mResultOthPointMinusPref.put();

        mAgariAiteSumPref.setDefault();
        mAgariAiteSumPref.put();
        mAgariAiteNumPref.setDefault();
        mAgariAiteNumPref.put();
        mFurikomiAiteSumPref.setDefault();
        mFurikomiAiteSumPref.put();
        mFurikomiAiteNumPref.setDefault();
        mFurikomiAiteNumPref.put();
    }

    /**
     * ロンで和了った
     * @param yaku　和了った役クラス
     * @param honba　本場
     * @param riichiLeft　リーチ棒
     * @param myOya　自分が親かどうか
     * @param loser 振り込み相手    
     */
    public void agariRon(Yaku yaku, int honba, int riichiLeft, boolean myOya, int loser, int myRank) {
    	// An opponent index at or above PLAYER_NUM would fall outside the per-opponent arrays, so
    	// such a call records nothing, not even the win count.
    	if (loser >= PLAYER_NUM) {
    		return;
    	}
        // The gain is the hand value plus honba*100*(myRank-1). For mTensuu 8000, honba 2 and
        // myRank 4 that is 8000 + 2*100*3 = 8600. Riichi sticks are not part of mAgariSum.
        mAgariSum.mData += yaku.mTensuu
                 + honba * 100 * (myRank - 1);
        mAgariNum.mData++;

        mAgariAiteSum[loser] += yaku.mTensuu
                + honba * 100 * (myRank - 1);
        // The preference twin is refreshed after every change so that putAll writes the current
        // array.
        mAgariAiteSumPref.setData(mAgariAiteSum, mAgariAiteSum.length);
        mAgariAiteNum[loser]++;
        mAgariAiteNumPref.setData(mAgariAiteNum, mAgariAiteNum.length);

        // The overall balance and the half-game points also take riichiLeft*1000; with the example
        // above and one stick, both rise by 9600.
        mPointSumAll.mData += yaku.mTensuu
                      + honba * 100 * (myRank - 1)
                      + riichiLeft * 1000;
        mAgariNumLast.mData++;
        mPtsLast.mData += yaku.mTensuu
                 + honba * 100 * (myRank - 1)
                 + riichiLeft * 1000;

        // Records are checked against the value without riichi sticks, which is 8600 in the
        // example.
        updateAgariSaidai(yaku, yaku.mTensuu
                + honba * 100 * (myRank - 1), honba, myOya, myRank);
    }

    /**
     * ツモで和了った
     * @param yaku　和了った役クラス
     * @param honba　本場
     * @param riichiLeft　リーチ棒
     * @param myOya　自分が親かどうか
     */
    public void agariTsumo(Yaku yaku, int honba, int riichiLeft, boolean myOya, int myRank) {
        int tmpointTotal;
        // The extra 100 applies only when myRank is 3, and it is cleared below when half of mKo is
        // a multiple of 100.
        int incGio = (myRank == 3) ? 100 : 0;
        // Integer division truncates, so an odd mKo loses its half point. For mKo 1300, mototen is
        // 650 and 650 % 100 is 50, so the extra 100 stays.
        int mototen = yaku.mKo / 2;
        // 子の支払いの半分が100点単位で割り切れる場合は加算しない
        if ( (mototen % 100) == 0 ) {
        	incGio = 0;
        }
        // For myRank 2 or less, the hand's mTensuu is used unchanged.
        if (myRank <= 2) {
        	tmpointTotal = yaku.mTensuu;
        }
        else {
        	// Otherwise the total is built from the payments: as oya it is three times mKo plus
        	// the extra, and otherwise two mKo plus mOya plus the extra. For myRank 3, myOya true
        	// and mKo 1300 that gives 3900 + 100 = 4000. For myRank 4, myOya false, mKo 1000 and
        	// mOya 2000 it gives 2000 + 2000 = 4000.
        	tmpointTotal = myOya ? (yaku.mKo * 3 + incGio) : (yaku.mKo * 2 + yaku.mOya + incGio);
        }

        // Honba and riichi are added exactly as in agariRon, but no per-opponent array changes,
        // since this method takes no payer index.
        mAgariSum.mData += tmpointTotal
                 + honba * 100 * (myRank - 1);
        mAgariNum.mData++;
        // Only tsumo wins increment this counter; mAgariNum counts both kinds.
        mTsumoAgariNum.mData++;

        mPointSumAll.mData += tmpointTotal
                      + honba * 100 * (myRank - 1)
                      + riichiLeft * 1000;
        mAgariNumLast.mData++;
        mPtsLast.mData += tmpointTotal
                 + honba * 100 * (myRank - 1)
                 + riichiLeft * 1000;

        updateAgariSaidai(yaku, tmpointTotal
                + honba * 100 * (myRank - 1), honba, myOya, myRank);
    }

    /**
     * 和了り時の最大値を更新。
     * @param yaku　和了った役クラス
     * @param tmpointTotal　和了り点数
     * @param honba　本場
     * @param myOya　自分が親かどうか
     */
    public void updateAgariSaidai(Yaku yaku, int tmpointTotal, int honba, boolean myOya, int myRank) {
        // 最大値データを記録。
        if (mHanSaidai.mData < yaku.mHan) {
            // Each record is a running maximum compared against the current hand; an equal value
            // leaves it unchanged.
            mHanSaidai.mData = yaku.mHan;
        }

        if (mFuSaidai.mData < yaku.mFu) {
            mFuSaidai.mData = yaku.mFu;
        }

        if (mPtsSaidai.mData < tmpointTotal) {
            mPtsSaidai.mData = tmpointTotal;
        }

        // Yakuman hands never enter the normal-points record. Instead mYakumanCnt grows by
        // mYakuman, so a value of 2 adds 2.
        if (yaku.mYakuman == 0) {
            if (mNormalPtsSaidai.mData < tmpointTotal) {
                mNormalPtsSaidai.mData = tmpointTotal;
            }
        } else {
            mYakumanCnt.mData += yaku.mYakuman;
        }

        // The renchan record is taken from the honba count passed with the winning hand.
        if (mRenchanSaidai.mData < honba) {
            mRenchanSaidai.mData = honba;
        }
    }

    /**
     * 振り込んだ
     * @param tmpoint　振込点数
     * @param loser 振り込み先
     */
    public void furikomiRon(int tmpoint, int loser) {
    	// Same upper bound as agariRon: an index at or above PLAYER_NUM leaves every counter
    	// unchanged.
    	if (loser >= PLAYER_NUM) {
    		return;
    	}
    	
        mShiharaiSum.mData += tmpoint;
        mShiharaiNum.mData++;

        mFurikomiAiteSum[loser] += tmpoint;
        mFurikomiAiteSumPref.setData(mFurikomiAiteSum, mFurikomiAiteSum.length);
        mFurikomiAiteNum[loser]++;
        mFurikomiAiteNumPref.setData(mFurikomiAiteNum, mFurikomiAiteNum.length);

        // The payment lowers both the lifetime balance and the current half-game points, and it
        // raises the per-half payment count that seisan compares.
        mPointSumAll.mData -= tmpoint;
        mShiharaiNumLast.mData++;
        mPtsLast.mData -= tmpoint;

        // mFurikomiSaidai is shared with haraiTsumo, so it holds the largest single payment of
        // either kind.
        if (mFurikomiSaidai.mData < tmpoint) {
            mFurikomiSaidai.mData = tmpoint;
        }
    }

    /**
     * ツモ和了りに対して払った
     * @param tmpoint　払う点数
     */
    public void haraiTsumo(int tmpoint) {
        // Unlike furikomiRon, there is no payer index check and no per-opponent update; everything
        // else matches.
        mShiharaiSum.mData += tmpoint;
        mShiharaiNum.mData++;

        mPointSumAll.mData -= tmpoint;
        mShiharaiNumLast.mData++;
        mPtsLast.mData -= tmpoint;

        if (mFurikomiSaidai.mData < tmpoint) {
            mFurikomiSaidai.mData = tmpoint;
        }
    }

    /**
     * 流局でテンパイした。
     * @param point テンパイ時の点数
     */
    public void ryuukyokuTempai(int point) {
        // Tenpai income goes into mAgariSum, but mAgariNum is not increased, so these points count
        // without a win.
        mAgariSum.mData += point; // 和了り点数合算と同じ項目にする
        mPointSumAll.mData += point;
        mRyuukyokuTenpai.mData++;

        mPtsLast.mData += point;
    }

    /**
     * 流局でノーテンだった。
     * @param point ノーテンで支払った点数
     */
    public void ryuukyokuNoten(int point) {
        // Noten payments increase mShiharaiSum without raising mShiharaiNum or the per-half
        // payment count.
        mShiharaiSum.mData += point;
        mPointSumAll.mData -= point;
        mRyuukyokuNoten.mData++;

        mPtsLast.mData -= point;
    }

    /**
     * 流局で流し満貫になった。
     * @param point 流し満貫の場合の点数
     */
    public void nagareManganGet(int point) {
        // Like tenpai income, this adds points to mAgariSum without a win count.
        mAgariSum.mData += point;
        mPointSumAll.mData += point;
        mNagareManganGet.mData++;

        mPtsLast.mData += point;
    }

    /**
     * 流局で流し満貫が出来た。
     * @param point 流し満貫の場合の点数
     */
    public void nagareManganPay(int point) {
        // Paying-side counterpart of nagareManganGet; mShiharaiNum stays unchanged.
        mShiharaiSum.mData += point;
        mPointSumAll.mData -= point;
        mNagareManganPay.mData++;

        mPtsLast.mData -= point;
    }

    /**
     * 半チャン精算
     * @param rank 順位 0: 1位, 1: 2位, 2: 3位, 3: 4位
     */
    public void seisan(int rank) {
        // The play count grows in every mode, while rank tallies and per-half records are kept
        // only when mPlayMode equals PLAY_MODE_TAIKYOKU_HALF (1).
        mPlayNum.mData++;

        if (mPlayMode.mData == 1) {
	    	if (rank == 0) {
	            mResultHalf1stNum.mData++;
	    	}
	    	else if (rank == 1) {
	    		mResultHalf2ndNum.mData++;
	    	}
	    	else if (rank == 2) {
	    		mResultHalf3rdNum.mData++;
	    	}
	    	else {
	    		// Any rank other than 0, 1 or 2 counts as fourth place.
	    		mResultHalf4thNum.mData++;
	    	}
	
	        // seisan does not clear the per-half values compared here; only reset(int), init(int)
	        // and reset() set them back.
	        if (mAgariNum1HalfSaidai.mData < mAgariNumLast.mData) {
	            mAgariNum1HalfSaidai.mData = mAgariNumLast.mData;
	        }
	
	        if (mFurikomiNum1HalfSaidai.mData < mShiharaiNumLast.mData) {
	            mFurikomiNum1HalfSaidai.mData = mShiharaiNumLast.mData;
	        }
	
	        if (mPts1HalfSaidai.mData < mPtsLast.mData) {
	            mPts1HalfSaidai.mData = mPtsLast.mData;
	        }
	
	        // With the 27000 starting record, a half ending at 25000 lowers it to 25000, while one
	        // ending at 30000 leaves it alone.
	        if (mPts1HalfSaisyou.mData > mPtsLast.mData) {
	            mPts1HalfSaisyou.mData = mPtsLast.mData;
	        }
        }
    }

    /**
     * プラス精算
     * @param kaze 提供元の風
     * @param point 精算する点数
     */
    public void seisanPlus(int kaze, int point) {

    	// A seat index at or above PLAYER_NUM is ignored.
    	if (kaze >= PLAYER_NUM) {
    		return;
    	}

        // The value is added as given, so the caller decides its sign.
        mResultOthPointPlus[kaze] += point;
        mResultOthPointPlusPref.setData(mResultOthPointPlus, mResultOthPointPlus.length);
    }

    /**
     * マイナス精算
     * @param kaze 提供元の風
     * @param point 精算する点数
     */
    public void seisanMinus(int kaze, int point) {

    	if (kaze >= PLAYER_NUM) {
    		return;
    	}

    	// Like seisanPlus, point is added rather than subtracted; keeping the two arrays apart is
    	// what separates the two totals.
    	mResultOthPointMinus[kaze] += point;
        mResultOthPointMinusPref.setData(mResultOthPointMinus, mResultOthPointMinus.length);
    }

    /**
     * リーチをかけた。
     */
    public void doReach() {
        // The 1000-point deposit lowers both balances but is not counted in mShiharaiSum. A later
        // agariRon or agariTsumo adds riichi sticks back through riichiLeft.
        mPointSumAll.mData -= 1000;
        mPtsLast.mData -= 1000;
    }

    /**
     * 配牌した数を＋１
     */
    public void doHaipai() {
        // Only reset() otherwise changes mHaipaiNum, setting it to 0.
        mHaipaiNum.mData++;
    }

    /**
     * 全データをPreferenceに書き込む。
     */
    public void putAll() {
        // Every in-memory value goes to storage here, including mPlayMode, which reset() never
        // writes. The array preferences are written as last set through setData or load.
        mPlayMode.put();
        mVersion.put();
        mPlayNum.put();
        mResetNum.put();
        mHaipaiNum.put();
        mAgariSum.put();
        mAgariNum.put();
        mTsumoAgariNum.put();
        mShiharaiSum.put();
        mShiharaiNum.put();
        mRyuukyokuTenpai.put();
        mRyuukyokuNoten.put();
        mNagareManganGet.put();
        mNagareManganPay.put();
        mHanSaidai.put();
        mFuSaidai.put();
        mPtsSaidai.put();
        mNormalPtsSaidai.put();
        mYakumanCnt.put();
        mFurikomiSaidai.put();
        mRenchanSaidai.put();
        mAgariNum1HalfSaidai.put();
        mFurikomiNum1HalfSaidai.put();
        mPts1HalfSaidai.put();
        mPts1HalfSaisyou.put();
        mResultHalf1stNum.put();
        mResultHalf2ndNum.put();
        mResultHalf3rdNum.put();
        mResultHalf4thNum.put();
        mPointSumAll.put();
        mAgariNumLast.put();
        mShiharaiNumLast.put();
        mPtsLast.put();
        mResultOthPointPlusPref.put();
        mResultOthPointMinusPref.put();

        mAgariAiteSumPref.put();
        mAgariAiteNumPref.put();
        mFurikomiAiteSumPref.put();
        mFurikomiAiteNumPref.put();
    }
}
