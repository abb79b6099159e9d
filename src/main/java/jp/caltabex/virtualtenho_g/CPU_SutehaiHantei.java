/*
 * Scores discard candidates in mSuteKouho, summing random weights over judge calls without
 * clearing them. With mMentsuYuusen, calls whose mMentsuCnt is below the highest seen so far add
 * nothing. Number tiles are weighted by shape in the first pass, and tiles 27-33 by mZihaiSutePnt
 * in the second. mManager and mPlayer are stored but not read in this class.
 */
package jp.caltabex.virtualtenho_g;

import java.util.Random;

import jp.caltabex.virtualtenhoengine.HanteiContext;
import jp.caltabex.virtualtenhoengine.TehaiData;

class CPU_SutehaiHantei extends HanteiContext
{
	// メンツ数合計
	int mMentsuSum = 0;
	// 捨て候補ポイント
	int[] mSuteKouho = new int[34];
	// 戦局
	TaikyokuManager mManager = null;
	// プレイヤー（自分）
	CPUPlayer mPlayer = null;
	
	// メンツ優先
	boolean mMentsuYuusen;

	// 字牌捨て重視度
	int mZihaiSutePnt;
		
	// らんだむ
	Random mRnd;

	// コンストラクタ
	public CPU_SutehaiHantei(TaikyokuManager manager, CPUPlayer player, TehaiData tehaiData, Random rnd, int zihaiSutePnt, int hanteiElementsort,
			boolean mentsuYuusen)
	{
		super(tehaiData, hanteiElementsort);

		mMentsuYuusen = mentsuYuusen;
		mZihaiSutePnt = zihaiSutePnt;
		mRnd = rnd;
		
		mEnableIgnore = false;
		
		// 戦局と自プレイヤー
		mManager = manager;
		mPlayer = player;
	}
	
	protected int getRnd(int bai)
	{
		float a = mRnd.nextFloat();
		return (int)(a * bai);
	}
	
	@Override
	protected void judge()
	{
		// メンツが合計値より少なければダメ！
		if((mMentsuYuusen)&&(mMentsuSum>mMentsuCnt)) return;
		// Records the highest count so far; a later call with a lower count returns above before
		// adding points.
		mMentsuSum = mMentsuCnt;
		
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
					else if(((s%9) <= 6)&&(mTehaiData.mHaiMaisuuInner[s+2] > 0))
					{
						// Gap shapes weigh less here than in the call scorer: s gains 0-5 and s+1
						// loses 0-2.
						mSuteKouho[s] += getRnd(6);
						mSuteKouho[s+1] -= getRnd(3);
					}
					
					// 孤立牌からまず取り捨ててしまえ
					else
					{
						// Lone number tiles gain 0-9 here.
						mSuteKouho[s] += getRnd(10);
					}
				}
			}
			else if(mTehaiData.mHaiMaisuuAll[s] > 0)
			{
				mSuteKouho[s] -= getRnd(20) + 10;
			}
		}
		// 字牌は、2枚までなら字牌捨て重視度で加点する
		for(s = 27; s < 34; s++)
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
					// Example: mZihaiSutePnt 10 gives a lone tile of 27-33 between 10 and 19
					// points.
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
