/*
 * Call scorer whose judge drops the mentsu-count filter, so every judge call adds points whatever
 * mMentsuCnt is. Its judgePtn keeps the parent's weights, but the neighbour tests check s+1 and
 * s+2 for every number tile with no position-in-suit condition. As a result tile 8 treats tile 9
 * as its neighbour, and tile 26 reads entries 27 and 28.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Random;

import jp.caltabex.virtualtenhoengine.TehaiData;

class CPU_FuurouHanteiClassic extends CPU_FuurouHantei
{

	// コンストラクタ
	public CPU_FuurouHanteiClassic(TehaiData tehaiData, Random rnd, int zihaiSutePnt, int hanteiElementsort,
			boolean pon, boolean chi, boolean mentsuYuusen)
	{
		super(tehaiData, rnd, zihaiSutePnt, hanteiElementsort, pon, chi, mentsuYuusen);
	}
	
	/**
	 * mMentsuSum is neither read nor updated here.
	 */
	@Override
	protected void judge()
	{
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
			// Returning here leaves mSuteKouhoNormal untouched, as in the parent.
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
			judgePtn(mSuteKouhoNormal);
		}
    }
    
	/**
	 * パターンでの取り捨てランダムを作成する
	 */
	@Override
	protected void judgePtn(int[] sutePnt)
	{
        // 数牌
		int s;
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
					if(mTehaiData.mHaiMaisuuInner[s+1] > 0)
					{
						// Example: holding tiles 8 and 9 once each, tile 8 gains 0-2 and tile 9
						// loses 0-5, though they sit in different suits.
						sutePnt[s] += getRnd(3);
						sutePnt[s+1] -= getRnd(6);			
					}
					// カンチャン取り捨てにくく
					else if(mTehaiData.mHaiMaisuuInner[s+2] > 0)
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
			// Every tile held once or twice gains 10 plus 0 to mZihaiSutePnt-1, number tiles
			// included.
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
