/*
 * Builds a starting hand by drawing tiles from the shared pool mPeeHai and adding them to
 * mTehaiData as a pair, sequences, triplets and quads, some of them called. all_rnd drives the
 * process: it makes the pair first, then asks generateMentsuType for each later group and calls
 * seq_rnd, tri_rnd or quad_rnd until five groups exist, or it builds seven pairs when
 * mFlgSevenPair is set. Each picker draws random tile ids that pass the mRnd filters and keeps a
 * table of tried ids, stopping when the pool holds enough copies or when no untried candidate
 * remains, which gives -1. Counters kept across calls steer later choices. The first group that
 * fixes a wait sets mWaitHaiId, and complete() must run last.
 */
package jp.caltabex.virtualtenhoengine;

import java.util.Random;

//配牌生成ユーティリティ

//#################################################################################	
//
//TG_Util
//
//#################################################################################	

public class TG_Util
{

	/**
	 * Static, so every instance shares it; rndInt and the shuffles all draw from this one
	 * generator.
	 */
	static Random mRnd = new Random();

	//ユーティリティ用ワーク
	GroundData mGround = null;
	/**
	 * Cached from ground.mPeeHai by the constructor. chkSeq, chkPTQ and the draw methods work on
	 * it, while single() goes through mGround.mPeeHai.
	 */
	PeeHai mPeeHai = null;
	TehaiData mTehaiData = null;
	int mJikaze	 = 0;
	int mSPKaze	 = 0;
	
	/**
	 * Group counters for sequences, called sequences, triplets, called triplets, quads and called
	 * quads. all_rnd adds the plain ones to mPair to count groups, and the F ones are checked
	 * against the per-kind call limits.
	 */
	int mSSum	 = 0;
	int mSFSum	 = 0;
	int mTSum	 = 0;
	int mTFSum	 = 0;
	int mQSum  = 0;
	int mQFSum = 0;
	
	/**
	 * Count of pairs built and the id of the latest one. complete() uses mPairId as the wait when
	 * no group fixed one.
	 */
	int mPair = 0;
	int mPairId = 0;
	
	/**
	 * Called groups of every kind, checked against mFuurouMin/mFuurouMax by the *_rnd methods.
	 */
	int mCombineSum = 0;
	
	/**
	 * Passed to rndInt as upper bounds, so a free choice picks a quad with chance 1 in 31 and a
	 * triplet with chance 1 in 5.
	 */
	int mQPsent = 30;
	int mTPsent = 4;
	
	//面子枚数制御
	int mTriMin  = 0;
	/**
	 * These maxima and the matching minima are read by generateMentsuType and the *_rnd methods;
	 * the set*Num methods pin each min and max pair to one value.
	 */
	int mTriMax  = 3;
	int mQuadMin = 0;
	int mQuadMax = 3;
	int mFuurouMin = 0;
	int mFuurouMax = 4;
	int mFuurouSMin = 0;
	int mFuurouSMax = 4;
	int mFuurouTMin = 0;
	int mFuurouTMax = 4;
	int mFuurouQMin = 0;
	int mFuurouQMax = 4;
	
	//七対子生成
	boolean mFlgSevenPair = false;
	
	//待ち制御
	boolean mWaitSet = false;
	/**
	 * Meaningful only once mWaitSet is true. complete() discards this id and draws it back.
	 */
	int mWaitHaiId = 0;
	
	//ランダム制御
	WAIT_SETTING mRndWait = WAIT_SETTING.RND;
	/**
	 * NONE and COMBINE both allow calls, and NO_COMBINE blocks them. The other four fields limit
	 * which ids the pickers accept.
	 */
	COMBINE_SETTING mRndMenzen = COMBINE_SETTING.NONE;
	YAO_SETTING mRndYao = YAO_SETTING.NONE;
	NUM_SETTING mRndNum = NUM_SETTING.NONE;
	CH_SETTING mRndChar = CH_SETTING.NONE;
	PTQ_TYPE mRndPTQ = PTQ_TYPE.NONE;

	/**
	 * With RND each group rolls its own wait kind. SYAN is handled only by triNoCombine and pair,
	 * RYAN/KAN/PEN only by seqNoCombine, and TAN by no method here, so complete() then falls back
	 * to the pair.
	 */
	enum WAIT_SETTING
	{
		RND,
		RYAN,
		KAN,
		PEN,
		SYAN,
		TAN
	}

	enum COMBINE_SETTING
	{
		NONE,
		NO_COMBINE,
		COMBINE
	}

	enum YAO_SETTING
	{
		NONE,
		TANYAO,
		CHANTA
	}

	enum NUM_SETTING
	{
		NONE,
		WAN,
		PIN,
		SOU
	}

	/**
	 * Honor filter for isTargetRndPTQ. NOT_SP keeps honors that are neither type 4 nor a matching
	 * wind, and ONLY_SP keeps only those. PRI_KAZE/PRI_SAN want type 3 or type 4 first and switch
	 * to the other type on the retry pass.
	 */
	enum CH_SETTING
	{
		NONE,
		DISABLE,
		NOT_SP,
		ONLY_SP,
		KAZE,
		SAN,
		PRI_KAZE,
		PRI_SAN,
	}

	/**
	 * ONLY_NUM rejects ids whose HAI_YAO has bit 4 set, and ONLY_CH requires that bit.
	 */
	enum PTQ_TYPE
	{
		NONE,
		ONLY_NUM,
		ONLY_CH
	}

	
	/**
	 * DEFAULT only marks "not yet chosen" inside generateMentsuType and is never returned.
	 */
	enum MENTU_TYPE
	{
		DEFAULT,
		SEQ,
		TRI,
		QUAD
	}
	
	//コンストラクタ
	TG_Util(
		GroundData	 ground,
		TehaiData	tehaiData,
		int			jikaze,
		int			spkaze
	){
		//ワーク設定
		mGround = ground;
		// Only references are stored, so every generator changes the caller's ground, pool and
		// hand in place.
		mPeeHai = ground.mPeeHai;
		mTehaiData = tehaiData;
		mJikaze	 = jikaze;
		mSPKaze	 = spkaze;
	}
	
	//面子枚数制御
	
	int setmTriNum(int num)
	{
		// Setting min and max to the same value makes generateMentsuType ask for TRI until mTSum
		// reaches num and then force SEQ. For example, 2 gives two triplets followed by sequences
		// only.
		mTriMax = num;
		mTriMin = num;
		return num;
	}
	
	int setmQuadNum(int num)
	{
		mQuadMax = num;
		mQuadMin = num;
		return num;
	} 
	
	
	/**
	 * The *_rnd methods force a call while mCombineSum < num and allow none after that. For
	 * example, 1 makes only the first random group a call, provided calls are allowed.
	 */
	int setFuurouNum(int num)
	{
		mFuurouMax = num;
		mFuurouMin = num;
		return num;
	}
	
	int setFuurouSNum(int num)
	{
		mFuurouSMax = num;
		mFuurouSMin = num;
		return num;
	}

	int setFuurouTNum(int num)
	{
		mFuurouTMax = num;
		mFuurouTMin = num;
		return num;
	}

	int setFuurouQNum(int num)
	{
		mFuurouQMax = num;
		mFuurouQMin = num;
		return num;
	} 
	
	//ユーティリティ関数
	public static int rndInt(int max)
	{
		// The range is inclusive, 0..max, so rndInt(2) yields 0, 1 or 2 and rndInt(1) is a coin
		// flip. A negative max makes Random.nextInt throw IllegalArgumentException.
		return mRnd.nextInt(max + 1);
	}

	public static void createSansyokuTypeRnd(int[] outTypeArray, int typeCount)
	{
		//初期化
		for (int i = 0; i < typeCount; i++)
		{
			// Fills slots 0..typeCount-1 with their own index before permuting them; slots beyond
			// typeCount are left untouched.
			outTypeArray[i] = i;
		}

		shuffleData(outTypeArray, typeCount, 5);//5はもうどれくらいでもいい
		
	}
	
	/**
	 * Does shuffleCount swaps of two random indices in 0..dataNum-1. The two indices can be equal,
	 * which makes that swap a no-op. dataNum must be at least 1.
	 */
	public static void shuffleData(int data[], int dataNum, int shuffleCount)
	{
		int i;
		int irand0;
		int irand1;

		for (i = 0; i < shuffleCount; i++)
		{
			irand0 = TG_Util.rndInt(dataNum - 1);
			irand1 = TG_Util.rndInt(dataNum - 1);

			int temp = data[irand0];
			data[irand0] = data[irand1];
			data[irand1] = temp;
		}
	}

	//基礎シーケンス生成
	public static int	generateRndSeqBase(YAO_SETTING yaoset)
	{
		// Returns the 0-based rank, within its suit, of a sequence's lowest tile. TANYAO gives
		// 1..5 (runs 2-3-4 to 6-7-8), CHANTA gives 0 or 6 (1-2-3 or 7-8-9), and any other setting
		// gives 0..6.
		int		yaoNo; 

		if (yaoset == YAO_SETTING.TANYAO)
		{
			//幺牌以外
			yaoNo = 1;
			yaoNo += TG_Util.rndInt(4);
		}
		else if (yaoset == YAO_SETTING.CHANTA)
		{
			//さんちゃん
			yaoNo = TG_Util.rndInt(1) == 0 ? 0 : 6;
		}
		else
		{
			//どうでもいい
			yaoNo = TG_Util.rndInt(6);
		}

		return yaoNo;
	}

	//シーケンス生成
	public static int generateRndSeq(YAO_SETTING yaoset, NUM_SETTING numset)
	{
		// Adds the suit offset: 0 for WAN, 9 for PIN, 18 for SOU, or a random one of these for
		// NONE. For example, CHANTA with SOU yields 18 or 24.
		int seqId = generateRndSeqBase(yaoset);

		if (numset != NUM_SETTING.WAN)
		{
			if(numset == NUM_SETTING.PIN)
			{
				seqId += 9;
			}
			else if(numset == NUM_SETTING.SOU)
			{
				seqId += 18;
			}
			else
			{
				seqId += TG_Util.rndInt(2) * 9;
			}
		}
		
		return seqId;
	}
	
	//成立シーケンス生成
	public int generateRndEnableSeq(YAO_SETTING yaoset, NUM_SETTING numset)
	{
		// Tries random candidates until chkSeq finds all three tiles in the pool. Candidates can
		// repeat; only updateTryTableSeq decides when every allowed start has failed, and then -1
		// is returned.
		int		seqId;
		{
			//生成ループ
			int  i;
			boolean try_continue = true;
			// Indexed by a sequence's lowest tile id; 27 slots cover three suits of nine.
			boolean try_table[]= new boolean[27];

			//トライテーブル初期化
			for (i = 0; i < 27; i++)
			{
				try_table[i] = false;
			}
			
			seqId = -1;//失敗コード
			do
			{
				int tryId = generateRndSeq(yaoset, numset);
				
				//シーケンスが成立可能か検査
				if (chkSeq(tryId))
				{
					//成立
					seqId = tryId;
					try_continue = false;
				}
				else
				{
					//不成立
					//トライテーブルを更新、完了していればループ脱出
					try_continue = updateTryTableSeq(yaoset, numset, try_table, tryId);
				}
			}
			while (try_continue);
		}
		
		return seqId;
	}
	
	public boolean updateTryTableSeq(
		YAO_SETTING yaoset,
		NUM_SETTING numset,
		boolean[] io_try_table,
		int seqId
	){
		// Marks seqId as tried and returns true while an untried id still passes the generator's
		// own filters: the numset suit, and rank 1..5 for TANYAO, 0 or 6 for CHANTA, 0..6
		// otherwise. For example, CHANTA with PIN allows only 9 and 15.
		int i;
		boolean result = false;

		io_try_table[seqId] = true;

		for (i = 0; i < 27 && result == false; i++)
		{
			//牌種
			if (numset != NUM_SETTING.NONE)
			{
				// Skips ids whose HAI_TYPE differs from the requested suit (0, 1 and 2 for WAN,
				// PIN and SOU).
				if (!(numset == NUM_SETTING.WAN && HanteiData.HAI_TYPE[i] == 0) && !(numset == NUM_SETTING.PIN && HanteiData.HAI_TYPE[i] == 1) && !(numset == NUM_SETTING.SOU && HanteiData.HAI_TYPE[i] == 2))
				{
					continue;
				}
			}

			if (yaoset != YAO_SETTING.TANYAO)
			{
				int yaoNo = i % 9;
			
				//チャンタ: 1・7始まりのみ、未試行のもの
				if (yaoset == YAO_SETTING.CHANTA)
				{
					if ((yaoNo == 0 || yaoNo == 6) == false) continue;
					if (io_try_table[i]) continue;

				}
				else
				{
					//8・9始まりは除外
					if (yaoNo > 6) continue;
					if (io_try_table[i]) continue;
				}

			}
			else
			{
				int	  yaoNo;

				//幺牌以外
				yaoNo = i % 9;
				if (yaoNo < 1 || yaoNo > 5) continue;
				if (io_try_table[i]) continue;

			}

			//成立
			result = true;
		}

		return result;
	}
	
	//PTQ牌生成
	public int generateRndPTQNum()
	{
		// Returns a rank within a suit: 1..7 for TANYAO, 0 or 8 for CHANTA, and 0..8 otherwise.
		int total_num;

		if (mRndYao == YAO_SETTING.TANYAO)
		{
			//幺牌以外
			total_num = 1;
			total_num += TG_Util.rndInt(6);
		}
		else if (mRndYao == YAO_SETTING.CHANTA)
		{
			total_num = TG_Util.rndInt(1) == 0 ? 0 : 8;
		}
		else
		{
			//どうでもいい
			total_num = TG_Util.rndInt(8);
		}

		return total_num;
	}
		
	
	
	boolean isTargetRndPTQ(int haiId, boolean priorityOrder)
	{
		// The PTQ_TYPE result is stored here and applied only after the yao checks. TANYAO rejects
		// ids with HAI_YAO bit 1 and CHANTA requires it. Number tiles then face the suit filter
		// and honors the CH_SETTING filter.
		boolean ptq_split_chk;

		ptq_split_chk = true;
		
		//字牌 or 数牌 の指定をチェック
		if (mRndPTQ == PTQ_TYPE.ONLY_CH &&
			!((HanteiData.HAI_YAO[haiId] & 4) == 4)
		){
			ptq_split_chk = false;
		}
		//字牌 or 数牌 の指定をチェック
		if (mRndPTQ == PTQ_TYPE.ONLY_NUM &&
			(HanteiData.HAI_YAO[haiId] & 4) == 4
		){
			ptq_split_chk = false;
		}
		
		//幺九or中張牌or風or三 指定チェック

		//タンヤオ
		if (mRndYao == YAO_SETTING.TANYAO &&
			(HanteiData.HAI_YAO[haiId] & 1) == 1
		){
			return false;
		}
		
		if (mRndYao == YAO_SETTING.CHANTA &&
			(HanteiData.HAI_YAO[haiId] & 1) != 1
		){
			return false;
		}

		if (ptq_split_chk == false)	return false;

		
		//数牌
		if ((HanteiData.HAI_YAO[haiId] & 4) != 4)
		{
			//--------------------------------------------------------
			//数牌種別指定
			if (mRndNum == NUM_SETTING.WAN &&
				HanteiData.HAI_TYPE[haiId] != 0
			){
				return false;
			}
			
			if (mRndNum == NUM_SETTING.PIN &&
				HanteiData.HAI_TYPE[haiId] != 1
			){
				return false;
			}
			
			if (mRndNum == NUM_SETTING.SOU &&
				HanteiData.HAI_TYPE[haiId] != 2
			){
				return false;
			}
		}
		//字牌
		else
		{
			//--------------------------------------------------------
			//字牌disableならreturn
			if (mRndChar == CH_SETTING.DISABLE) return false;

			//--------------------------------------------------------
			
			//三元牌指定・場風・自風disable指定
			if (mRndChar == CH_SETTING.NOT_SP ||
				mRndChar == CH_SETTING.ONLY_SP
			){
				// An honor counts as special when its type is 4 or its id equals 27 plus the round
				// wind, mJikaze or mSPKaze. For example, with mJikaze 1, id 28 is special. Both
				// branches return at once and skip the later honor checks.
				if (HanteiData.HAI_TYPE[haiId] != 4 &&
					mGround.mBaKaze + 27 != haiId &&
					mJikaze + 27 != haiId &&
					mSPKaze + 27 != haiId
				){
					//場風・自風・三元でないので

					//役牌排除の場合は合格
					if (mRndChar == CH_SETTING.NOT_SP) return true;
					
					//役牌のみの場合は不合格
					return false;
				}
				else
				{
					//場風・自風・三元なので

					//役牌のみの場合は合格
					if (mRndChar == CH_SETTING.ONLY_SP) return true;

					//役牌排除の場合は不合格
					return false;
				}
			}

			//風牌指定のチェック
			if (mRndChar == CH_SETTING.KAZE &&
				HanteiData.HAI_TYPE[haiId] != 3
			){
				return false;
			}
		
			//三元牌指定のチェック
			if (mRndChar == CH_SETTING.SAN &&
				HanteiData.HAI_TYPE[haiId] != 4
			){
				return false;
			}
			
			//風指定のチェック
			if (mRndChar == CH_SETTING.PRI_KAZE)
			{
				// The first pass wants type 3, and the retry from generateRndEnablePTQ wants type
				// 4; PRI_SAN below does the reverse.
				if (priorityOrder == false)
				{
					if (HanteiData.HAI_TYPE[haiId] != 3) return false;
				}
				else
				{
					if (HanteiData.HAI_TYPE[haiId] != 4) return false;
				}
			}
		
			//三元牌指定のチェック
			if (mRndChar == CH_SETTING.PRI_SAN)
			{
				if (priorityOrder == false)
				{
					if (HanteiData.HAI_TYPE[haiId] != 4) return false;
				}
				else
				{
					if (HanteiData.HAI_TYPE[haiId] != 3) return false;
				}
			}
		}

		
		return true;
	}

	public int generateRndPTQ(boolean priorityOrder)
	{
		int haiId;
		
		do
		{
			// Draws from 0..33 and repeats until isTargetRndPTQ accepts the id, so any returned id
			// passes the filters.
			haiId = TG_Util.rndInt(33);//字牌まで
		}
		while(isTargetRndPTQ(haiId, priorityOrder) == false);
		
		return haiId;
	}

	/**
	 * Returns an id that still has headPTNum copies in the pool (2 for a pair, 3 for a triplet, 4
	 * for a quad), or -1 when every accepted id has been tried. For PRI_KAZE/PRI_SAN, an exhausted
	 * first pass restarts once with priorityOrder true. The try table is kept, so number tiles
	 * that already failed are not retried.
	 */
	public int generateRndEnablePTQ(int headPTNum)
	{
		int haiId;

		//生成ループ
		boolean try_continue = true;
		boolean try_table[] = new boolean[34];
		boolean priorityOrder = false;
		
		//トライテーブル初期化
		for (int t = 0; t < 34; t++) try_table[t] = false;
		
		haiId = -1;//失敗コード
		
		do
		{
			int tryId = generateRndPTQ(priorityOrder);
		
			//チェック
			if (chkPTQ(tryId, headPTNum))
			{
				//成立
				haiId = tryId;
				try_continue = false;
			}
			else
			{
				//不成立
				//トライテーブルを更新、完了していればループ脱出
				try_continue = updateTryTablePTQ(try_table, tryId, priorityOrder);
			}
			//priorityOrder対策
			if (try_continue == false && haiId < 0 &&
				(mRndChar == CH_SETTING.PRI_KAZE ||
				 mRndChar == CH_SETTING.PRI_SAN) &&
					priorityOrder == false
			){
				//やり直し
				priorityOrder = true;
				try_continue = true;
			}
		}
		while (try_continue);
		
		return haiId;
	}

	public boolean updateTryTablePTQ(
		boolean[] io_try_table,
		int haiId,
		boolean priorityOrder
	){
		// Marks haiId as tried and reports whether any id in 0..33 that isTargetRndPTQ accepts for
		// this priorityOrder is still untried.
		int i;
		boolean result = false;

		io_try_table[haiId] = true;

		for (i = 0; i < 34 && result == false; i++)
		{
			if (isTargetRndPTQ(i, priorityOrder) == false) continue;
						
			if (io_try_table[i]) continue;

			//成立
			result = true;
		}

		return result;
	}

	
	//---------------------------------------------------------
	//成立・不成立に関わらない生成
	//---------------------------
	//シングル
	public boolean single(int haiId)
	{
		// The id returned by mPeeHai.get is what goes into the hand.
		if (mGround.mPeeHai.mDeHai[haiId] >= 4) return false;//mDeHaiが4枚以上なら不成立

		mTehaiData.haipai(mGround.mPeeHai.get(haiId));
		return true;
	}
	
	//シーケンス
	public boolean seq(int seqId, int seqIdx)
	{
		// seqIdx 0..2 makes a chi, and the index names which of the three tiles was claimed. Any
		// other value, such as seq_rnd's -1, builds a closed sequence.
		if (seqIdx >= 0 && seqIdx <= 2)
		{
			//鳴き
			return seqCombine(seqId, seqIdx);
		}
		
		//面前
		return seqNoCombine(seqId);
	}
	
	//
	public boolean seq_rnd()
	{
		int seqId;
		// -1 means closed. Unless mRndMenzen is NO_COMBINE, a call is forced when COMBINE is set
		// and the hand has no call yet, or while mCombineSum < mFuurouMin. Under mFuurouMax a call
		// is also forced while mSFSum < mFuurouSMin; otherwise, under mFuurouSMax, the chance is 1
		// in 6.
		int seqIdx = -1;

		if (mRndMenzen != COMBINE_SETTING.NO_COMBINE)
		{
			//鳴き面子なので強制鳴き
			if (mRndMenzen == COMBINE_SETTING.COMBINE &&
				mTehaiData.mFoorouNum == 0
			){
				seqIdx = TG_Util.rndInt(2);
			}
			else if (mCombineSum < mFuurouMin)
			{
				seqIdx = TG_Util.rndInt(2);
			}
			else if (mCombineSum < mFuurouMax)
			{
				if (mSFSum < mFuurouSMin)
				{
					seqIdx = TG_Util.rndInt(2);
				}
				else if (mSFSum < mFuurouSMax)
				{
					//確率的に付与
					if (TG_Util.rndInt(5) == 0)
					{
						seqIdx = TG_Util.rndInt(2);
					}
				}
			}
		}

		seqId = generateRndEnableSeq(mRndYao, mRndNum);
		
		return seq(seqId, seqIdx);
	}
	
	//面前シーケンス
	public boolean seqNoCombine(int seqId)
	{
		if (!chkSeq(seqId)) return false;

		drawSeq(seqId);
		//順子
		mTehaiData.haipai(seqId + 0);

		mTehaiData.haipai(seqId + 1);
		mTehaiData.haipai(seqId + 2);
		mSSum++;		
		
		// Only the first group that fixes a wait writes mWaitHaiId; later groups keep it.
		if (!mWaitSet)
		{
			//待ち確率
			WAIT_SETTING wait_set = WAIT_SETTING.RND;
			// Each rndInt(3) == 0 is a 1 in 4 chance, so RND yields KAN 1/4, PEN 3/16 and RYAN
			// 9/16.
			if (mRndWait == WAIT_SETTING.RND)
			{
				//ランダムならここで方向決定
				if (TG_Util.rndInt(3) == 0)
				{
					wait_set = WAIT_SETTING.KAN;
				}
				else if (TG_Util.rndInt(3) == 0)
				{
					wait_set = WAIT_SETTING.PEN;
				}
				else
				{
					wait_set = WAIT_SETTING.RYAN;
				}
			}

			if (mRndWait == WAIT_SETTING.KAN ||
				wait_set == WAIT_SETTING.KAN
			){
				// The wait is the middle tile; for example, seqId 10 waits on 11.
				mWaitHaiId = seqId + 1;
				
				mWaitSet = true;
			}
			else
			{
				//以下は方向が決まっていないとき

				if (mRndWait == WAIT_SETTING.PEN ||
					wait_set == WAIT_SETTING.PEN
				){
					int modNo = seqId % 9;
					// Only runs at rank 0 or 6 take this wait: rank 0 waits on its third tile and
					// rank 6 on its first, so seqId 15 waits on 15. Other runs set nothing here
					// and also skip the RYAN branch, which leaves the wait to a later group.
					if (modNo == 0 || modNo == 6)
					{
						if (modNo == 0) mWaitHaiId = seqId + 2;
						else mWaitHaiId = seqId;
						//ペン張待ち
						mWaitSet = true;
						
						//ペン戻り
						return true;
					}

				}
				
				if (mRndWait == WAIT_SETTING.RYAN ||
					wait_set == WAIT_SETTING.RYAN
				){

					//両面待ち決定
					if(TG_Util.rndInt(1) == 0)
					{
						mWaitHaiId = seqId;
					}
					else
					{
						mWaitHaiId = seqId + 2;
					}
					
					mWaitSet = true;
				}
			}
		}

		return true;
	}
	
	//シーケンス鳴き
	public boolean seqCombine(int seqId, int seqIdx)
	{
		int i;
		if (!chkSeq(seqId)) return false;
		
		if (seqIdx > 2 || seqIdx < 0) seqIdx = 0;

		drawSeq(seqId);

		//鳴き用に手牌へ裏返し

		for (i = 0; i < 3; i++)
		{
			// Only the two unclaimed tiles enter the hand. mInnerHaiNum is raised by one before
			// doChi records the call.
			if (i != seqIdx) mTehaiData.haipai(seqId + i);
		}

		//作業中カウンタ加算
		mTehaiData.mInnerHaiNum++; 

		mTehaiData.doChi(seqId, seqIdx);

		mSSum++;
		mSFSum++;
		
		mCombineSum++;
		
		return true;
	}

	//シーケンス成立チェック
	public boolean chkSeq(int seqId)
	{
		// seqId should be a run start of rank 0..6 so that all three ids stay in one suit.
		return mPeeHai.isRemaining(seqId) && mPeeHai.isRemaining(seqId + 1) && mPeeHai.isRemaining(seqId + 2);
	}
	
	//シーケンス引っ張り
	public void drawSeq(int seqId)
	{
		mPeeHai.get(seqId);
		mPeeHai.get(seqId + 1);
		mPeeHai.get(seqId + 2);
	}

	
	//PTQ成立チェック
	public boolean chkPTQ(int haiId, int headPTNum)
	{
		return mPeeHai.isRemaining(haiId, headPTNum);
	}

	//PTQ引っ張り
	public void drawPTQ(int haiId, int headPTNum)
	{
		int i;
		// Takes headPTNum copies of the same id; callers check chkPTQ first.
		for (i = 0; i < headPTNum; i++)
		{
			mPeeHai.get(haiId);
		}
	}

	//刻子
	public boolean tri(int haiId, int seqIndex)
	{
		// Any seqIndex in 0..2 makes a pon, but triCombine always receives 0, so the random index
		// only decides called versus closed.
		if (seqIndex >= 0 && seqIndex <= 2)
		{
			//鳴き
			return triCombine(haiId, 0);
		}
		
		//暗刻
		return triNoCombine(haiId);
	}

	//
	public boolean tri_rnd()
	{
		int haiId;
		// Makes the same call decision as seq_rnd, but uses mTFSum and mFuurouTMin/mFuurouTMax.
		int combineId = -1;

		if (mRndMenzen != COMBINE_SETTING.NO_COMBINE)
		{
			//鳴き面子なので強制鳴き
			if (mRndMenzen == COMBINE_SETTING.COMBINE &&
				mTehaiData.mFoorouNum == 0
			){
				combineId = TG_Util.rndInt(2);
			}
			else if (mCombineSum < mFuurouMin)
			{
				combineId = TG_Util.rndInt(2);
			}
			else if (mCombineSum < mFuurouMax)
			{
				if (mTFSum < mFuurouTMin)
				{
					combineId = TG_Util.rndInt(2);
				}
				else if (mTFSum < mFuurouTMax)
				{
					//確率的に付与
					if (TG_Util.rndInt(5) == 0)
					{
						combineId = TG_Util.rndInt(2);
					}
				}
			}
		}

		haiId = generateRndEnablePTQ(3);
		
		return tri(haiId, combineId);
	}

	public boolean triNoCombine(int haiId)
	{
		if (!chkPTQ(haiId, 3)) return false;

		drawPTQ(haiId, 3);
		
		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);

		mTSum++;

		// Under RND or SYAN a concealed triplet becomes the wait; complete() then discards one
		// copy and draws it back.
		if (!mWaitSet)
		{
			if (mRndWait == WAIT_SETTING.RND ||
				mRndWait == WAIT_SETTING.SYAN
			){
				mWaitHaiId = haiId;
				
				mWaitSet = true;
			}
		}

		return true;
	}

	public boolean triCombine(int haiId, int combineType)
	{
		if (!chkPTQ(haiId, 3)) return false;
		
		// Two copies enter the hand and mInnerHaiNum is raised by one before doPon receives the
		// call type.
		if (combineType > 2 || combineType < 0) combineType = 0;

		drawPTQ(haiId, 3);

		//鳴き用に手牌へ裏返し
		mTehaiData.haipai(haiId);	
		mTehaiData.haipai(haiId);	

		//作業中カウンタ加算
		mTehaiData.mInnerHaiNum++; 

		mTehaiData.doPon(haiId, combineType);

		mTSum++;
		mTFSum++;
		
		mCombineSum++;
		
		return true;
	}

	//槓子
	public boolean quad(int haiId, int combineType)
	{
		// As with tri, the random value only selects a call; quadCombine always receives type 0.
		if (combineType >= 0 && combineType <= 2)
		{
			//鳴き
			return quadCombine(haiId, 0);
		}
		
		//暗槓
		return quadNoCombine(haiId);
	}

	//
	public boolean quad_rnd()
	{
		int haiId;
		int combineId = -1;
		
		// Like tri_rnd, except that the COMBINE force tests mCombineSum == 0 rather than the
		// hand's call count, and the optional call chance is 1 in 4.
		if (mRndMenzen != COMBINE_SETTING.NO_COMBINE)
		{
			if (mRndMenzen == COMBINE_SETTING.COMBINE &&
				mCombineSum == 0
			){
				combineId = TG_Util.rndInt(2);
			}
			else if ( mCombineSum < mFuurouMin)
			{
				combineId = TG_Util.rndInt(2);
			}
			else if (mCombineSum < mFuurouMax)
			{
				if ( mQFSum < mFuurouQMin)
				{
					combineId = TG_Util.rndInt(2);
				}
				else if (mQFSum < mFuurouQMax)
				{
					if (TG_Util.rndInt(3) == 0)
					{
						combineId = TG_Util.rndInt(2);
					}
				}
			}
		}

		haiId = generateRndEnablePTQ(4);
		
		return quad(haiId, combineId);
	}

	public boolean quadNoCombine(int haiId)
	{
		if (!chkPTQ(haiId, 4)) return false;

		drawPTQ(haiId, 4);
		
		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);
		// All four copies are in the hand before doAnKan. A replacement draw is then counted and
		// mInnerHaiNum is lowered by one. No quad path sets the wait.
		mTehaiData.doAnKan(haiId);

		//嶺上牌の取得数を加算
		mGround.mWanpai.mGetRinshanNum++;

		//面子1つなので控除
		mTehaiData.mInnerHaiNum--; 

		mQSum++;
		return true;
	}

	public boolean quadCombine(int haiId, int combineType)
	{
		if (!chkPTQ(haiId, 4)) return false;
				
		if (combineType > 2 || combineType < 0) combineType = 0;

		drawPTQ(haiId, 4);

		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);

		// Three copies enter the hand and doMinKan takes the call type. Unlike the pon path,
		// mInnerHaiNum is not raised.
		mTehaiData.doMinKan(haiId, combineType);

		//リンシャンからツモ
		mGround.mWanpai.mGetRinshanNum++;
		
		mQSum++;
		mQFSum++;
		
		mCombineSum++;
		
		return true;
	}
	
	public boolean tri_quad(int haiId, int combineType, int selector)
	{
		// Selector 0 means a quad and any other value a triplet; the three methods below follow
		// the same rule.
		if (selector == 0)
		{
			return quad(haiId, combineType);
		}
		else
		{
			return tri(haiId, combineType);
		}
	}

	public boolean tri_quad_rnd(int selector)
	{
		if (selector == 0)
		{
			return quad_rnd();
		}
		else
		{
			return tri_rnd();
		}
	}

	public boolean tri_quadNoCombine(int haiId, int selector)
	{
		if (selector == 0)
		{
			return quadNoCombine(haiId);
		}
		else
		{
			return triNoCombine(haiId);
		}
	}
	
	public boolean tri_quadCombine(int haiId, int combineType, int selector)
	{
		if (selector == 0)
		{
			return quadCombine(haiId, combineType);
		}
		else
		{
			return triCombine(haiId, combineType);
		}
	}

	//対子
	public boolean pair(int haiId)
	{
		if (!chkPTQ(haiId, 2)) return false;
		
		drawPTQ(haiId, 2);
		mTehaiData.haipai(haiId);
		mTehaiData.haipai(haiId);

		mPair++;
		// Under RND or SYAN the first pair also fixes the wait.
		mPairId = haiId;
		
		if (!mWaitSet)
		{
			if (mRndWait == WAIT_SETTING.RND ||
				mRndWait == WAIT_SETTING.SYAN
			){
				mWaitHaiId = haiId;
				
				mWaitSet = true;
			}
		}
		return true;
	}

	public boolean pair_rnd()
	{
		// Needs an id that passes the filters and still has two copies in the pool.
		return pair(generateRndEnablePTQ(2));
	}

	public MENTU_TYPE generateMentsuType()
	{
		MENTU_TYPE type = MENTU_TYPE.DEFAULT;//準備

		// While triplets are below mTriMin, a quad is forced if quads are below mQuadMin, and a
		// triplet otherwise.
		if (mTSum < mTriMin)
		{
			if (mQSum < mQuadMin)
			{
				type = MENTU_TYPE.QUAD;
			}
			else
			{
				type = MENTU_TYPE.TRI;
			}
		}
		
		boolean isEnableQuad = true;
		if ( mQSum >= mQuadMax )
		{
			isEnableQuad = false;
		}
		// Reaching mTriMax forces SEQ and overrides the forced choice above, so free quads stop
		// too. For example, setmTriNum(0) yields only sequences.
		if (mTSum >= mTriMax)
		{
			type = MENTU_TYPE.SEQ;
		}
		
		if (type == MENTU_TYPE.DEFAULT)
		{
			// Free choice: a quad with chance 1/(mQPsent+1) while under mQuadMax, then a triplet
			// with 1/(mTPsent+1), and otherwise a sequence.
			if (isEnableQuad &&
				TG_Util.rndInt(mQPsent) == 0
			){
				type = MENTU_TYPE.QUAD;
			}
			else if (TG_Util.rndInt(mTPsent) == 0)
			{
				type = MENTU_TYPE.TRI;
			}
			else
			{
				type = MENTU_TYPE.SEQ;
			}
		}

		return type;
	}

	
	//生成ルーチン
	//全部ランダム
	public boolean all_rnd()
	{
		
		int remain_sum;
		
		if (mFlgSevenPair)
		{
			return all_rnd_sevenpairs();
		}
		
		// Groups built before all_rnd count toward the five: one pair and four melds.
		remain_sum = mPair + mSSum + mTSum + mQSum;
		
		boolean result = true;
		// Stops at five groups or at the first failed step. After a failure complete() is skipped
		// and the tiles drawn so far stay in the hand.
		while(remain_sum < 5 && result)
		{
			if (mPair == 0)
			{
				//対子優先
				result = this.pair_rnd();
			}
			else
			{
				MENTU_TYPE type = generateMentsuType();
				if (type == MENTU_TYPE.QUAD)
				{
					result = this.quad_rnd();
				}
				else if (type == MENTU_TYPE.TRI)
				{
					result = this.tri_rnd();
				}
				else
				{
					result = this.seq_rnd();
				}
			}
			
			remain_sum ++;
		}
		
		if (result)
		{
			complete();
		}

		return result;
	}
	//セブンペア
	protected boolean all_rnd_sevenpairs()
	{
		// Continues from any existing pairs up to seven. The first failure returns false without
		// calling complete().
		for (int t = mPair; t < 7; t++)
		{
			if (!pair_rnd())
			{
				return false;
			}
		}

		complete();

		return true;
	}

	
	public void complete()
	{
		//待ち牌
		if (mWaitSet == false)
		{
			mWaitHaiId = mPairId;
		}

		// mInnerHaiNum is lowered, then the wait tile is discarded and drawn back with tsumo,
		// which makes it the hand's drawn tile.
		mTehaiData.mInnerHaiNum--; 
		mTehaiData.sutehai(mWaitHaiId);
		mTehaiData.tsumo(mWaitHaiId);
		
	}
	
	//手牌にある牌をランダムに選んで打牌し、それをツモって待ち牌にする
	public void shuffleWaitHai()
	{
		boolean captured = false;
		
		// Tries up to 100 random ids in 0..33; the first one present in mHaiMaisuuInner becomes
		// the new wait and is discarded and drawn back. If none is hit, the hand and mWaitHaiId
		// stay unchanged.
		for(int i = 0; i < 100 && captured == false; i++)//無限ループ防止
		{
			int rndId = TG_Util.rndInt(33);
			
			if(mTehaiData.mHaiMaisuuInner[rndId] > 0)
			{
				captured = true;
				mWaitHaiId = rndId;
				
				mTehaiData.sutehai(rndId);
				mTehaiData.tsumo(mWaitHaiId);
			}
		}
	}
}
