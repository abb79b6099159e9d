/*
 * Holds one player's hand as per-kind counts over 34 kinds. One array counts every tile including
 * melds, the other counts only tiles still in hand. It also tracks a single drawn tile and up to
 * four meld records. haipai builds the starting hand, tsumo and sutehai move tiles in and out, and
 * the do* methods turn hand tiles into melds while updating the counts, mInnerHaiNum and
 * mFoorouNum. toString writes the state as comma-separated integers, and parse reads the same
 * order back.
 */
package jp.caltabex.virtualtenhoengine;

import java.util.ArrayList;
import java.util.List;

import jp.caltabex.utility.CSVData;

//手牌：牌種ごとの枚数と副露の状態を保持する。
//配牌、ツモ、捨て牌、チー、ポン、カンの処理を行う。
public class TehaiData{
	public		int[]		mHaiMaisuuAll = {
					0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0 };		//牌種ごとの枚数（副露を含む）
	/**
	 * Raised by haipai and lowered by three for each meld; tsumo and sutehai leave it alone.
	 */
	public		int			mInnerHaiNum;			//副露を除いた手牌の枚数
	public		int[]		mHaiMaisuuInner = {
					0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0 };		//牌種ごとの枚数（副露を除く）
	
	public		int			mTsumohai   = -1;		//ツモ牌  -1 の場合は牌無し
	public		int			mTsumohaiNum;		//ツモ牌の有無 0 or 1

	/**
	 * The four slots are filled in order at index mFoorouNum, so at most four meld calls fit in
	 * one hand.
	 */
	public		FoorouData[]	mFuurouList	= new FoorouData[] { new FoorouData(), new FoorouData(), new FoorouData(), new FoorouData() };
	public		boolean		mMenzen         = true;
	public		int			mFoorouNum;

	
	public TehaiData(TehaiData		cpy) {
			copy(cpy);
	}

	public TehaiData(){
	}
	
	public TehaiData copy(TehaiData cpy){
			// Values go into this object's own arrays and meld objects, which are reused rather
			// than replaced.
			for(int i = 0; i < mHaiMaisuuAll.length; i++) {
				mHaiMaisuuAll[i]   = cpy.mHaiMaisuuAll[i];
				mHaiMaisuuInner[i] = cpy.mHaiMaisuuInner[i];
			}
			mInnerHaiNum = cpy.mInnerHaiNum  ;
			mTsumohai    = cpy.mTsumohai     ;
			mFoorouNum   = cpy.mFoorouNum    ;
			mMenzen      = cpy.mMenzen       ;
			mTsumohaiNum = cpy.mTsumohaiNum  ;
			for(int i = 0; i < mFuurouList.length; i++) {
				mFuurouList[i].copy(cpy.mFuurouList[i]);
			}
			return this;
		}
	
		
	public		void		reset(){
				mInnerHaiNum    = 0 ;
				mTsumohai		= -1; 
				mFoorouNum		=  0;
				mMenzen			=  true;  
				mTsumohaiNum	=  0; 
				for(int i = 0; i < mHaiMaisuuAll.length; i++) {
					mHaiMaisuuAll[i]   = 0;
					mHaiMaisuuInner[i] = 0;
				}
				
				for(FoorouData _fuurou : mFuurouList){
					   _fuurou.reset();
				}
		}


	//配牌で1枚加える。負の値は無視。
	public		void		haipai(int val) {
			if(val < 0)
				return;
			mInnerHaiNum++;
			mHaiMaisuuAll[val]++;
			mHaiMaisuuInner[val]++;
		}

	
	/**
	 * Negative kinds are ignored. At most one drawn tile is tracked, and its kind is counted in
	 * both arrays.
	 */
	public void		tsumo(int iNewTsumo){
			if(iNewTsumo < 0)
				return;
			mTsumohai = iNewTsumo;
			if(mTsumohaiNum > 0) {//既にツモ牌がある場合
				mHaiMaisuuAll[ iNewTsumo ]--;
				mHaiMaisuuInner[ iNewTsumo ]--;
			}
			mTsumohaiNum = 1;//１牌限定
			mHaiMaisuuAll[ iNewTsumo ]++;
			mHaiMaisuuInner[ iNewTsumo ]++;
		}
	public		void		cancelTsumo()	//ツモ牌を取り消す
		{
			// Undoes the counts tsumo added; with no drawn tile held it does nothing.
			if(mTsumohaiNum > 0) {
				mHaiMaisuuAll[mTsumohai]--;
				mHaiMaisuuInner[mTsumohai]--;

				//ツモ牌の設定を戻す。
				mTsumohaiNum = 0;
				mTsumohai = -1;
			}
		}

	public		void		sutehai(int iSuteHai)				//枚数が0の場合は減らさない
			{
			if(iSuteHai < 0)
				return;
			// Any discard empties the drawn slot, whatever kind is thrown. Counts never go below
			// zero, and mInnerHaiNum is untouched.
			mTsumohaiNum = 0;	//捨て牌
			mTsumohai = -1;
			if(mHaiMaisuuAll[iSuteHai] > 0)
				mHaiMaisuuAll[iSuteHai]--;
			if(mHaiMaisuuInner[iSuteHai] > 0)
				mHaiMaisuuInner[iSuteHai]--;
		}

	
	public void    doChi(int iBaseHai, int iRotate){
			mMenzen = false;
			// Three tiles leave the closed count. iRotate is the position of the claimed tile
			// within the run.
			mInnerHaiNum -= 3;

			mFuurouList[mFoorouNum].doChi(iBaseHai,iRotate);
			mFoorouNum++;

			//牌カウンターの移動
			for(int i = 0; i<3; i++){
					if(iRotate != i){
							mHaiMaisuuInner[iBaseHai + i] -= 1;
						}else{
							mHaiMaisuuAll[iBaseHai + i] += 1;
						}
				}
			//手牌の中で最も大きい牌をツモ牌扱いにする
			mTsumohai = -1;
			// The highest kind still held becomes mTsumohai. The loop stops before index 0, so a
			// hand holding only kind 0 leaves mTsumohai at -1.
			for(int idx = 33; idx > 0 && mTsumohai < 0; idx--){
					if(mHaiMaisuuInner[idx] > 0)
						mTsumohai = idx;
				}
		}

	public void    doPon(int iBaseHai, int iRotate){
			mMenzen = false;
			mInnerHaiNum -= 3;
			mFuurouList[mFoorouNum].doPon(iBaseHai,iRotate);
			mFoorouNum++;

			//牌カウンターの移動
			mHaiMaisuuAll[iBaseHai] += 1;
			mHaiMaisuuInner[iBaseHai] -= 2;

			//ツモ牌設定
			mTsumohai = -1;
			for(int idx = 33; idx > 0 && mTsumohai < 0; idx--){
					if(mHaiMaisuuInner[idx] > 0)
						mTsumohai = idx;
				}
		}
	
	public void    doMinKan(int iBaseHai,  int iRotate){
			mMenzen = false;
			mInnerHaiNum -= 3;
			mFuurouList[mFoorouNum].doMinKan(iBaseHai,iRotate);
			mFoorouNum ++;
			mHaiMaisuuAll[iBaseHai] += 1;
			mHaiMaisuuInner[iBaseHai] = 0;
			mTsumohai = -1;
			mTsumohaiNum = 0;
		}
	
	public void    doAnKan(int iBaseHai){
			//門前は維持する
			mInnerHaiNum -= 3;
			mFuurouList[mFoorouNum].doAnKan(iBaseHai);
			mFoorouNum++;
			mHaiMaisuuInner[iBaseHai] = 0;
			mTsumohai = -1;
			mTsumohaiNum = 0;
		}
	
	public void    doAddKan(int iBaseHai){
			mMenzen = false;
			// Only the first meld with a matching base kind is upgraded; setting i to mFoorouNum
			// ends the search.
			for(int i = 0; i< mFoorouNum; i++){
				if(mFuurouList[i].mBaseHai == iBaseHai){
					mFuurouList[i].doAddKan();
					i = mFoorouNum;
				}
			}
			mHaiMaisuuInner[iBaseHai] = 0;
			mTsumohai = -1;
			mTsumohaiNum = 0;
		}
	
		//副露データの種類に応じて鳴きを行う。
		public void doFoorou(FoorouData _fuu){
			// Only CHI, PON and MIN_KAN are replayed; any other type changes nothing.
			if(_fuu.mType == FoorouData.FOOROU_TYPE.CHI)
				doChi(_fuu.mBaseHai, _fuu.mRotateIndex);
			else if(_fuu.mType == FoorouData.FOOROU_TYPE.PON)
				doPon(_fuu.mBaseHai, _fuu.mRotateIndex);
			else if(_fuu.mType == FoorouData.FOOROU_TYPE.MIN_KAN)
				doMinKan(_fuu.mBaseHai, _fuu.mRotateIndex);
		}
	
		public String toString(){
			// The order is 34 all counts, mInnerHaiNum, 34 inner counts, mTsumohai, mTsumohaiNum,
			// mMenzen as an int, mFoorouNum, then the four melds. parse reads them back in the
			// same order.
			ArrayList<Integer> arry = new ArrayList<Integer>();
			CSVData.appendArray(arry,mHaiMaisuuAll);
			arry.add(mInnerHaiNum);
			CSVData.appendArray(arry,mHaiMaisuuInner);
			arry.add(mTsumohai);
			arry.add(mTsumohaiNum);
			arry.add(CSVData.toInt(mMenzen));
			arry.add(mFoorouNum);
			String str = CSVData.convertIntArrayToString(arry);
			for(FoorouData foorou : mFuurouList) {
				str += "," + foorou.toString();
			}
			return str;
		}
	
		public int parse(List<Integer> arry, int ofs){
			try {
				// p counts the values consumed from ofs and is returned so the caller can continue
				// from there. On any exception the trace is printed and 0 is returned, and any
				// fields read so far stay overwritten.
				int p = 0;
				p += CSVData.convertArrayListToIntArray(arry, ofs + p, this.mHaiMaisuuAll);
				this.mInnerHaiNum = arry.get(ofs + p++);
				p += CSVData.convertArrayListToIntArray(arry, ofs + p, this.mHaiMaisuuInner);
				this.mTsumohai = arry.get(ofs + p++);
				this.mTsumohaiNum = arry.get(ofs + p++);
				this.mMenzen = CSVData.toBool(arry.get(ofs + p++));
				this.mFoorouNum = arry.get(ofs + p++);
				for(FoorouData foorou : this.mFuurouList) {
					p += foorou.parse(arry, ofs + p);
				}
				return p;
			}catch(Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	
}
