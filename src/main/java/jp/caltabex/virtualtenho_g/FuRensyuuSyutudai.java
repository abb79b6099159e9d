/*
 * Builds random fu-counting drills. createMondai fills mLevel+1 rows of mFuPtn, each with a tile
 * id, group type, open/closed value and fu, then moves a pair row to the end. getFu sums the row
 * fu, and isFu compares an answer with that sum. setLevel, setKaze and the type setters take
 * effect only if called before createMondai, which reads them.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Random;

/**
 * 符計算の練習用に、問題を簡易作成するクラス
 *
 */
public class FuRensyuuSyutudai {
	/**
	 * Column indices into each mFuPtn row.
	 */
	public static final int FIDX_HID	= 0;
	public static final int FIDX_TYPE	= FIDX_HID+1;
	public static final int FIDX_AM		= FIDX_TYPE+1;
	public static final int FIDX_FU		= FIDX_AM+1;
	
	public static final int MTYPE_SEQ = 0;
	public static final int MTYPE_TRI = 1;
	public static final int MTYPE_QUAD = 2;
	public static final int MTYPE_PAIR = 3;

	/**
	 * 符テーブル
	 */	
	static final int[][] FU_NORMAL =
	{
		{	0,	0 }, // 順子
		{	4,	2 }, // 刻子
		{	16,	8 }, // 槓子
		{	0,	0 },// 対子
	};
	
	// 作り用各牌テーブル
	static final int[] NUM_MTYPE_N = {1,2,3,4,5,10,11,12,13,14,19,20,21,22,23}; 			// 順子：么九牌を含まない
	/**
	 * Run tables hold the lowest tile of each run; starts 0 and 6 give runs containing tile 0 or
	 * 8, the ends of the suit. FU_NORMAL rows follow the MTYPE order, and its FIDX_AM column 0 is
	 * worth twice column 1.
	 */
	static final int[] NUM_MTYPE_Y = {0,6,9,15,18,24}; 										// 順子：么九牌を含む
	static final int[] PQ_MTYPE_N = {1,2,3,4,5,6,7,10,11,12,13,14,15,16,19,20,21,22,23,24,25}; // 刻子・槓子・対子：中張牌
	static final int[] PQ_MTYPE_Y = {0,8,9,17,18,26,27,28,29,30}; 							// 刻子・槓子・対子：么九牌
	/**
	 * -1 and -2 are replaced by 27+mBakaze and 27+mJikaze after the tile is drawn.
	 */
	static final int[] PQ_MTYPE_H = {-1,-2,31,32,33}; 			// 役牌（-1:場風、-2:自風）
	
	// 問題プール
	public int[][] mFuPtn = {{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}};
	public int mMentsuNum = 0;
	// 場風・自風
	public int mBakaze = 0;
	public int mJikaze = 0;
	
	// 難易度（メンツ数）
	private int mLevel = 0;

	// らんだむ
	Random mRnd = new Random();
	
	// 指定タイプ
	private int mCreateType = 0;
	private int mCreateFType = 0;

	// 以下はセッター
	public void setCreateType(int type) {mCreateType = type;};
	public void setCreateFType(int type) {mCreateFType = type;};
	public void setKaze(int bakaze,int jikaze) {mBakaze = bakaze;mJikaze = jikaze;};

	// 難易度を設定する
	public void setLevel(int level)
	{
		// Clamps to 0-3, so a problem has 1 to 4 groups and fits the four rows of mFuPtn.
		if(level < 0) level = 0;
		else if (level > 3) level = 3;
		mLevel = level;
	}
	
	/**
	 * 問題作成
	 */	
	public void createMondai()
	{
		// 作成済みメンツ数
		mMentsuNum = 0;
		// 対子作成済みフラグ
		boolean kuttsuki = false;
		
		// 難易度は、メンツ構成で定義される
		while(mMentsuNum <= mLevel)
		{
			// 種類指定されているときは指定タイプ
			int type;
			// A set type other than 0 and at most 3 is forced. Otherwise all four types can be
			// drawn until a pair exists, then only the first three, which keeps random problems to
			// one pair.
			if((mCreateType!=MTYPE_SEQ)&&(mCreateType<=MTYPE_PAIR)) type = mCreateType;
			else type = mRnd.nextInt(kuttsuki?3:4);
			
			int tehai_am;
			int hanttei_am;
			switch (type)
			{
			// 刻子・槓子・対子
			case MTYPE_PAIR:
				// Falls through so pairs share the tile choice below.
				kuttsuki = true;
			case MTYPE_QUAD:
			case MTYPE_TRI:
				// 明暗
				mFuPtn[mMentsuNum][FIDX_TYPE] = type;
				if(type==MTYPE_PAIR) mFuPtn[mMentsuNum][FIDX_AM] = 0;
				else
				{
					// mCreateFType 1 or 2 fixes the value at 0 or 1; pairs always take 0.
					if((mCreateFType==1)||(mCreateFType==2)) mFuPtn[mMentsuNum][FIDX_AM] = mCreateFType - 1;
					else mFuPtn[mMentsuNum][FIDX_AM] = mRnd.nextInt(2);
				}
				// 役牌・頭か
				hanttei_am = mRnd.nextInt(3);
				// Draw 1 picks from the terminal table and 2 from the value-tile table, both
				// doubling fu through tehai_am; 0 picks a simple. Example: a triplet with value 0
				// on a terminal gets 4*2=8, while runs and pairs get 0 from the table.
				if(hanttei_am == 1)
				{
					mFuPtn[mMentsuNum][FIDX_HID] = PQ_MTYPE_Y[mRnd.nextInt(PQ_MTYPE_Y.length)];
					tehai_am = 2;
				}
				// 役牌
				else if(hanttei_am == 2)
				{
					mFuPtn[mMentsuNum][FIDX_HID] = PQ_MTYPE_H[mRnd.nextInt(PQ_MTYPE_H.length)];
					tehai_am = 2;
				}
				else
				{
					mFuPtn[mMentsuNum][FIDX_HID] = PQ_MTYPE_N[mRnd.nextInt(PQ_MTYPE_N.length)];
					tehai_am = 1;
				}
				break;
				
			default:
				// 明暗
				mFuPtn[mMentsuNum][FIDX_TYPE] = MTYPE_SEQ;
				mFuPtn[mMentsuNum][FIDX_AM] = mRnd.nextInt(2);
				// 役牌・頭か
				if(mRnd.nextInt(2)==1) mFuPtn[mMentsuNum][FIDX_HID] = NUM_MTYPE_Y[mRnd.nextInt(NUM_MTYPE_Y.length)];
				else mFuPtn[mMentsuNum][FIDX_HID] = NUM_MTYPE_N[mRnd.nextInt(NUM_MTYPE_N.length)];
				tehai_am = 1;
				break;
			}
			// 符計算
			mFuPtn[mMentsuNum][FIDX_FU] = FU_NORMAL[mFuPtn[mMentsuNum][FIDX_TYPE]][mFuPtn[mMentsuNum][FIDX_AM]] * tehai_am;
			// 役牌・頭補正
			int yaku_hosei = 0;
			if(mFuPtn[mMentsuNum][FIDX_HID] == -1) mFuPtn[mMentsuNum][FIDX_HID] = 27 + mBakaze ;
			else if(mFuPtn[mMentsuNum][FIDX_HID] == -2) mFuPtn[mMentsuNum][FIDX_HID] = 27 + mJikaze ;
			if(type==MTYPE_PAIR)
			{
				// Ids below 31 add fu only when they equal 27+mBakaze or 27+mJikaze: 2, or 4 when
				// both winds match; ids 31-33 always add 2. Example: mBakaze 0, mJikaze 0 and pair
				// 27 give 4.
				if(mFuPtn[mMentsuNum][FIDX_HID] < 31)
				{
					if((mFuPtn[mMentsuNum][FIDX_HID] == 27 + mBakaze)||
							(mFuPtn[mMentsuNum][FIDX_HID] == 27 + mJikaze))
					{
						// 連風牌は4、それ以外の場風・自風は2
						if(mBakaze!=mJikaze) yaku_hosei = 2;
						else yaku_hosei = 4;
					}
					else yaku_hosei = 0;
				}
				else yaku_hosei = 2;
				mFuPtn[mMentsuNum][FIDX_FU] += yaku_hosei;
			}
			mMentsuNum++;
		}
		// 対子は末尾のメンツへ入れ替えていく
		for(int mi = 0; mi < mMentsuNum - 1 ; mi++)
		{
			// Each swap pushes the pair one row down, and the loop then meets it again, so a pair
			// at row 0 of three ends at row 2.
			if(mFuPtn[mi][FIDX_TYPE] == MTYPE_PAIR)
			{
				for(int k = 0; k < mFuPtn[mi].length; k++)
				{
					int tmp = mFuPtn[mi][k];
					mFuPtn[mi][k] = mFuPtn[mi+1][k];
					mFuPtn[mi+1][k] = tmp;
				}
			}
		}
	}

	
	/**
	 *　符計算と比較
	 */	
	boolean isFu(int fuKouho)
	{
		return (fuKouho == getFu());
	}
	
	/**
	 *　符計算
	 */	
	int getFu()
	{
		// Only the group fu are summed; no other fu is added.
		int fuSummary = 0;
		
		// 各メンツの符の合計
		for(int m = 0; m < mMentsuNum; m++)
		{
			fuSummary += mFuPtn[m][FIDX_FU];
		}

		return fuSummary;
	}
}
