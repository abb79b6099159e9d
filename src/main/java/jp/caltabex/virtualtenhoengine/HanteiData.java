/*
 * Static tables for hand judging, indexed by tile ID: 0-8 characters, 9-17 circles, 18-26 bamboo,
 * 27-30 winds, 31-33 dragons. HAI_YAO and HAI_TYPE classify each tile. HANTEI_LIST holds the count
 * patterns a hand can be split into from a start tile, and HAI_PTN_TYPE marks which tiles may
 * start a run. The ID_ constants are indices into HANTEI_LIST, so the two orders must stay in
 * step.
 */
package jp.caltabex.virtualtenhoengine;

public class HanteiData {

	//--------------------------------------------------------------------
	//-- 牌ＩＤ定数定義
	//--------------------------------------------------------------------
	// 牌種類
	public static final int HID_WAN_BASE = 0; // 萬子基準値 0
	public static final int HID_PIN_BASE = (HID_WAN_BASE + 9); // 筒子基準値 9
	public static final int HID_SOU_BASE = (HID_PIN_BASE + 9); // 索子基準値 18
	/**
	 * Each suit takes nine IDs, so honors begin at 27, the same value as KAZE_TON.
	 */
	public static final int HID_KAZE_BASE = (HID_SOU_BASE + 9); // 風牌基準値 27

	// 風牌ID
	public static final int KAZE_TON = 27;
	public static final int KAZE_NAN = 28;
	public static final int KAZE_SHA = 29;
	public static final int KAZE_PEI = 30;

	// 牌タイプ
	static final int P_NUM = 0; // 数牌
	static final int P_CHR = 1; // 字牌
	
	//--------------------------------------------------------------------
	//-- 判定ＩＤ定義
	//--------------------------------------------------------------------
	static final int ID_AAAABBBBCCCC = 0;
	static final int ID_AAAABBCC = 1;
	static final int ID_AAAABC = 2;
	static final int ID_AAABC = 3;
	static final int ID_AAA = 4;
	static final int ID_AABBCC = 5;
	static final int ID_AA = 6;
	static final int ID_ABC = 7;
	static final int ID_AAABBBCCC = 8;
	/**
	 * HanteiElement only tries indices 0 to 8, so this pattern is never collected there.
	 */
	static final int ID_IGNORE = 9; // 判定を無視するパターン
	
	//--------------------------------------------------------------------
	//-- 定数定義
	//--------------------------------------------------------------------
	public static final int CHUNCHAN = 0;
	/**
	 * CHUNCHAN, YAO13, ROTO and SAN are flags OR-ed together in HAI_YAO and tested by mask. WAN,
	 * PIN, SOU, FON and JIHAI are tile-type values for HAI_TYPE, so the same number means
	 * different things in the two groups.
	 */
	public static final int YAO13 = 1; // 1、9、字牌
	public static final int WAN = 0;
	public static final int PIN = 1;
	public static final int SOU = 2;
	public static final int JIHAI = 4;
	public static final int SAN = 4;
	public static final int ROTO = 2;
	public static final int FON = 3;

	// 牌ごとのヤオ九牌属性
	public static final int[] HAI_YAO = new int[] {
			ROTO|YAO13, CHUNCHAN, CHUNCHAN, CHUNCHAN, CHUNCHAN, CHUNCHAN, CHUNCHAN,
			CHUNCHAN, ROTO|YAO13, ROTO|YAO13, CHUNCHAN, CHUNCHAN, CHUNCHAN, CHUNCHAN,
			CHUNCHAN, CHUNCHAN, CHUNCHAN, ROTO|YAO13, ROTO|YAO13, CHUNCHAN, CHUNCHAN,
			CHUNCHAN, CHUNCHAN, CHUNCHAN, CHUNCHAN, CHUNCHAN, ROTO|YAO13,
			SAN|YAO13, SAN|YAO13, SAN|YAO13, SAN|YAO13, SAN|YAO13, SAN|YAO13, SAN|YAO13
	};
	
	// 牌のタイプを表す
	public static final int[] HAI_TYPE = new int[] {
		WAN,WAN,WAN,WAN,WAN,WAN,WAN,WAN,WAN,
		PIN,PIN,PIN,PIN,PIN,PIN,PIN,PIN,PIN,
		SOU,SOU,SOU,SOU,SOU,SOU,SOU,SOU,SOU,
		FON,FON,FON,FON, /* 風牌 */
		JIHAI,JIHAI,JIHAI /* 三元牌 */
	};

	//--------------------------------------------------------------------
	//-- 判定パターン定義
	//-- 判定条件   各牌の枚数 >= mPtn[n]
	//--------------------------------------------------------------------
	static final HanteiPtn PTN_AAAABBBBCCCC = new HanteiPtn(new int[] { 4, 4,
			4 }, false, 4, 4, 0);
	/**
	 * mPtn is the minimum count needed of the start tile and the next two IDs. In every pattern
	 * mMentsu equals mSyuntsu plus mKoutsu, plus one when mJongtou is set, so the pair counts as a
	 * group. Example: AAAABBCC needs counts 4,2,2 and yields two runs and a pair, 3 groups.
	 */
	static final HanteiPtn PTN_AAAABBCC     = new HanteiPtn(new int[] { 4, 2, 2 }, true,  3, 2, 0);
	static final HanteiPtn PTN_AAAABC       = new HanteiPtn(new int[] { 4, 1, 1 }, false, 2, 1, 1);
	static final HanteiPtn PTN_AAABC        = new HanteiPtn(new int[] { 3, 1, 1 }, true,  2, 1, 0);
	static final HanteiPtn PTN_AAA          = new HanteiPtn(new int[] { 3, 0, 0 }, false, 1, 0, 1);
	static final HanteiPtn PTN_AABBCC       = new HanteiPtn(new int[] { 2, 2, 2 }, false, 2, 2, 0);
	static final HanteiPtn PTN_AA           = new HanteiPtn(new int[] { 2, 0, 0 }, true,  1, 0, 0);
	static final HanteiPtn PTN_ABC          = new HanteiPtn(new int[] { 1, 1, 1 }, false, 1, 1, 0);
	/**
	 * Needs three of each of three consecutive tiles and counts as three runs; it sits at index 8,
	 * matching ID_AAABBBCCC.
	 */
	static final HanteiPtn PTN_AAAABBBCCC   = new HanteiPtn(new int[] { 3, 3, 3 }, false, 3, 3, 0);
	static final HanteiPtn PTN_IGNORE       = new HanteiPtn(new int[] { 0, 0, 0 }, false, 0, 0, 0);

	//--------------------------------------------------------------------
	//-- 判定パターン
	//--------------------------------------------------------------------
	static final HanteiPtn[] HANTEI_LIST = new HanteiPtn[] {
			PTN_AAAABBBBCCCC,
			PTN_AAAABBCC, 
			PTN_AAAABC,
			PTN_AAABC,
			PTN_AAA,
			PTN_AABBCC,
			PTN_AA,
			PTN_ABC,
			PTN_AAAABBBCCC,
			PTN_IGNORE
	};
	
	//--------------------------------------------------------------------
	//-- 立直判定用パターン定義
	//--------------------------------------------------------------------
	static final int PR_AA = 0;
	static final int PR_AB = 1;
	static final int PR_AC = 2;
	/**
	 * HAI_RCH_PTN_TYPE gives PR_AL to suit tiles 1 to 7, PR_AB to each 8, and PR_AA to each 9 and
	 * to every honor.
	 */
	static final int PR_AL = 3;

	// 牌ごとに順子の起点になれるか(P_NUM)、なれないか(P_CHR)を表す
	static final int[] HAI_PTN_TYPE = {
		/*    1,    2,    3,    4,    5,    6,    7,    8,    9 萬子 */
			P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_CHR,P_CHR,
		/*    1,    2,    3,    4,    5,    6,    7,    8,    9 筒子 */
			P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_CHR,P_CHR,
		/*    1,    2,    3,    4,    5,    6,    7,    8,    9 索子 */
			P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_NUM,P_CHR,P_CHR,
		/* 東南西北 白發中 */
			P_CHR,P_CHR,P_CHR,P_CHR,P_CHR,P_CHR,P_CHR
	};

	// 牌ごとの立直判定用パターン
	static final int[] HAI_RCH_PTN_TYPE = {
		/*    1,    2,    3,    4,    5,    6,    7,    8,    9 萬子 */
			PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AB,PR_AA,
		/*    1,    2,    3,    4,    5,    6,    7,    8,    9 筒子 */
			PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AB,PR_AA,
		/*    1,    2,    3,    4,    5,    6,    7,    8,    9 索子 */
			PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AL,PR_AB,PR_AA,
		/* 東南西北 白發中 */
			PR_AA,PR_AA,PR_AA,PR_AA,PR_AA,PR_AA,PR_AA
	};
	
	/**
	 * Every member is static, so no instance is needed.
	 */
	protected HanteiData() {
	}
	
	//--------------------------------------------------------------------
	//-- 判定パターン定義クラス
	//--------------------------------------------------------------------
	static class HanteiPtn {
		
		/**
		 * Minimum counts for three consecutive tile IDs, starting at the tile being checked.
		 */
		int[] mPtn;
		boolean mJongtou; // 雀頭を適用するか
		int mMentsu;    // 作る面子数
		int mSyuntsu;   // 作る順子数
		int mKoutsu;    // 作る刻子数

		HanteiPtn(int[] ptn, boolean jongtou, int menntsu, int syuntsu, int koutsu) {
			// Copies only the first three entries into a new array, so a longer argument is cut
			// short and a shorter one throws.
			mPtn = new int[3]; // 連続する３牌分を設定
			mPtn[0] = ptn[0]; // 1枚目の牌の判定条件個数値
			mPtn[1] = ptn[1]; // 2枚目の牌の判定条件個数値
			mPtn[2] = ptn[2]; // 3枚目の牌の判定条件個数値
			mJongtou = jongtou;
			mMentsu = menntsu;
			mSyuntsu = syuntsu;
			mKoutsu = koutsu;
		}
	}
}
