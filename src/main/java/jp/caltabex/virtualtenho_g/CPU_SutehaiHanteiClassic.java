/*
 * Discard scorer without the mentsu-count filter, so every judge call adds points. Gap shapes gain
 * 0-9 and lone tiles 0-19. Its second pass covers all 34 tiles, so number tiles held once or twice
 * also gain 10 plus 0 to mZihaiSutePnt-1.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Random;

import jp.caltabex.virtualtenhoengine.TehaiData;

class CPU_SutehaiHanteiClassic extends CPU_SutehaiHantei
{

	// コンストラクタ
	public CPU_SutehaiHanteiClassic(TaikyokuManager manager, CPUPlayer player, TehaiData tehaiData, Random rnd, int zihaiSutePnt, int hanteiElementsort,
			boolean mentsuYuusen)
	{
		super(manager, player, tehaiData, rnd, zihaiSutePnt, hanteiElementsort,
				mentsuYuusen);
	}
	
	/**
	 * mMentsuSum stays unused in this override.
	 */
	@Override
	protected void judge()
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
					mSuteKouho[s] += getRnd(2);			
				}
				else if(mTehaiData.mHaiMaisuuInner[s] <= 3)
				{
					// リャンメン以上は取り捨てないように
					if(((s%9) <= 7)&&(mTehaiData.mHaiMaisuuInner[s+1] > 0))
					{
						mSuteKouho[s] += getRnd(3);
						mSuteKouho[s+1] -= getRnd(6);			
					}
					// カンチャン取り捨てにくく
					else if(((s%9) <= 6)&&(mTehaiData.mHaiMaisuuInner[s+2] > 0))
					{
						mSuteKouho[s] += getRnd(10);
						mSuteKouho[s+1] -= getRnd(3);
					}
					
					// 孤立牌からまず取り捨ててしまえ
					else
					{
						mSuteKouho[s] += getRnd(20);
					}
				}
			}
			else if(mTehaiData.mHaiMaisuuAll[s] > 0)
			{
				mSuteKouho[s] -= getRnd(20) + 10;
			}
		}
		// 全牌に対して、2枚までなら字牌捨て重視度で加点する
		for(s = 0; s < 34; s++)
		{
			// Number tiles are included here, so a lone number tile collects 0-19 from the first
			// pass plus at least 10 more.
			if(mTehaiData.mHaiMaisuuInner[s] > 0)
			{
				// 3枚あれば取り捨てない
				if(mTehaiData.mHaiMaisuuInner[s] > 2)
				{
					mSuteKouho[s] += getRnd(2);			
				}
				else if(mTehaiData.mHaiMaisuuInner[s] <= 3)
				{
					mSuteKouho[s] += getRnd(mZihaiSutePnt) + 10;
				}
			}
			else if(mTehaiData.mHaiMaisuuAll[s] > 0)
			{
				mSuteKouho[s] -= getRnd(20) + 10;
			}
		}
    }
}
