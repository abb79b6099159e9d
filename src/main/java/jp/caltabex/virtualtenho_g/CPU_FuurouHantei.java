/*
 * Scores discard candidates for each way the CPU could call mTsumohai. Each judge call reads the
 * inherited mMentsuCnt, mKoutsuPtn and mSyuntsuPtn. It adds random weights into the array of every
 * call the hand allows (pon, or a chi with the tile low, middle or high) and sets the matching
 * flag. When no call fits, it adds them into mSuteKouhoNormal instead. Arrays and flags are never
 * cleared in this class, so points sum over all judge calls.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Random;

import jp.caltabex.virtualtenhoengine.HanteiContext;
import jp.caltabex.virtualtenhoengine.TehaiData;

class CPU_FuurouHantei extends HanteiContext
{
	// メンツ数合計
	int mMentsuSum = 0;
	
	// 副露ごとの捨て候補ポイント
    public int[] mSuteKouhoNormal = new int[34];
    /**
     * Each array is indexed by tile 0-33: 0-26 are three suits of nine, and 27-33 are the tiles
     * after them.
     */
    public int[] mSuteKouhoPon = new int[34];
    public boolean mFuurouPon = false;
    
    public int[] mSuteKouhoChiOXX = new int[34];
    public boolean mFuurouOXX = false;
    public int[] mSuteKouhoChiXOX = new int[34];
    public boolean mFuurouXOX = false;
    public int[] mSuteKouhoChiXXO = new int[34];
    public boolean mFuurouXXO = false;
	
    // 鳴きが有効かどうか
	protected boolean mPon = false;
	protected boolean mChi = false;
	
	// メンツ優先
	boolean mMentsuYuusen;

	// 字牌捨て重視度
	int mZihaiSutePnt;
		
	// らんだむ
	Random mRnd;
	
	// コンストラクタ
	public CPU_FuurouHantei(TehaiData tehaiData, Random rnd, int zihaiSutePnt, int hanteiElementsort,
			boolean pon, boolean chi, boolean mentsuYuusen)
	{
		super(tehaiData, hanteiElementsort);

		mMentsuYuusen = mentsuYuusen;
		mZihaiSutePnt = zihaiSutePnt;
		mRnd = rnd;
		
		mEnableIgnore = false;
		
		mPon = pon;
		mChi = chi;
	}
	
	/**
	 * Returns a whole number from 0 to bai-1, because nextFloat stays below 1; bai 20 gives 0-19,
	 * and bai 0 gives 0.
	 */
	protected int getRnd(int bai)
	{
		float a = mRnd.nextFloat();
		return (int)(a * bai);
	}
	
	/*
	 * まずは、ポンするとき・しないときのチェック
	 */
	@Override
	protected void judge()
	{
		// メンツが合計値より少なければダメ！
		if((mMentsuYuusen)&&(mMentsuSum>mMentsuCnt)) return;
		// Keeps the highest count seen so far; with mMentsuYuusen a later call with a lower count
		// returns above, while equal or higher counts still add points.
		mMentsuSum = mMentsuCnt;
		
		boolean isDanha = false;
		
		// ポン判定
		if((mPon)&&(mKoutsuPtn[mTehaiData.mTsumohai]!=0))
		{
			judgePtn(mSuteKouhoPon);
			mFuurouPon = true;
			isDanha = true;
		}
		// チー判定
		if(mChi)
		{
			// The tile is the low end of the run; a position of 6 or less keeps tile+2 in the same
			// suit.
			if(((mTehaiData.mTsumohai%9) <= 6)&&(mSyuntsuPtn[mTehaiData.mTsumohai]!=0))
			{
				judgePtn(mSuteKouhoChiOXX);
				mFuurouOXX = true;
				isDanha = true;
			}
			if(((mTehaiData.mTsumohai%9) >= 1)&&((mTehaiData.mTsumohai%9)<=7)&&(mSyuntsuPtn[mTehaiData.mTsumohai-1]!=0))
			{
				judgePtn(mSuteKouhoChiXOX);
				mFuurouXOX = true;
				isDanha = true;
			}
			// The return skips the normal branch, so isDanha need not be set here.
			if(((mTehaiData.mTsumohai%9) >= 2)&&(mSyuntsuPtn[mTehaiData.mTsumohai-2]!=0))
			{
				judgePtn(mSuteKouhoChiXXO);
				mFuurouXXO = true;
				return;
			}			
		}
		// ポン/チーされない場合、普通に見なす
		if((!isDanha)&&(mTehaiData.mHaiMaisuuInner[mTehaiData.mTsumohai] > 0))
		{
			// Reached only when no call fits and the tile is held in the inner hand.
			judgePtn(mSuteKouhoNormal);
		}
    }
    
	/**
	 * パターンでの取り捨てランダムを作成する
	 */
	protected void judgePtn(int[] sutePnt)
	{
        // 数牌
		int s;
		// Triplets gain 0-1. A tile whose right neighbour is held gains 0-2 while the neighbour
		// loses 0-5. A gap shape gains 0-9, with the middle tile losing 0-2. A lone tile gains
		// 0-19. Tiles not held inside but counted in mHaiMaisuuAll lose 10-29.
		for(s = 0; s < 27; s++)
		{
			if(mTehaiData.mHaiMaisuuInner[s] > 0)
			{
				// 3枚あれば取り捨てない
				if(mTehaiData.mHaiMaisuuInner[s] > 2)
				{
					sutePnt[s] += getRnd(2);			
				}
				else if(mTehaiData.mHaiMaisuuInner[s] <= 3)
				{
					// リャンメン以上は取り捨てないように
					if(((s%9) <= 7)&&(mTehaiData.mHaiMaisuuInner[s+1] > 0))
					{
						// The position test of 7 or less keeps s+1 in the suit, and 6 or less in
						// the next test does the same for s+2.
						sutePnt[s] += getRnd(3);
						sutePnt[s+1] -= getRnd(6);			
					}
					// カンチャン取り捨てにくく
					else if(((s%9) <= 6)&&(mTehaiData.mHaiMaisuuInner[s+2] > 0))
					{
						sutePnt[s] += getRnd(10);
						sutePnt[s+1] -= getRnd(3);
					}
					
					// 孤立牌からまず取り捨ててしまえ
					else
					{
						sutePnt[s] += getRnd(20);
					}
				}
			}
			else if(mTehaiData.mHaiMaisuuAll[s] > 0)
			{
				sutePnt[s] -= getRnd(20) + 10;
			}
		}
		// 全牌に対して、2枚までなら字牌捨て重視度で加点する
		for(s = 0; s < 34; s++)
		{
			// Second pass over all 34 tiles: a tile held once or twice gains 10 plus 0 to
			// mZihaiSutePnt-1, so a lone number tile collects both passes, and tiles only in
			// mHaiMaisuuAll take the 10-29 penalty again.
			if(mTehaiData.mHaiMaisuuInner[s] > 0)
			{
				// 3枚あれば取り捨てない
				if(mTehaiData.mHaiMaisuuInner[s] > 2)
				{
					sutePnt[s] += getRnd(2);			
				}
				else if(mTehaiData.mHaiMaisuuInner[s] <= 3)
				{
					sutePnt[s] += getRnd(mZihaiSutePnt) + 10;
				}
			}
			else if(mTehaiData.mHaiMaisuuAll[s] > 0)
			{
				sutePnt[s] -= getRnd(20) + 10;
			}
		}
	}
}
