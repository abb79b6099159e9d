/*
 * Stores the 14 dead-wall tiles as 4 replacement tiles, 5 dora indicators and 5 ura-dora
 * indicators, along with how many replacement tiles have been taken. isDora uses that count to
 * decide how many indicators are open, and setEnable can switch dora off entirely. setHai and
 * createHaiList convert between the flat 14-entry array and the three arrays. toString and parse
 * write and read the state as comma-separated integers.
 */
package jp.caltabex.virtualtenhoengine;

import java.util.ArrayList;
import java.util.List;

import jp.caltabex.utility.CSVData;

//王牌（嶺上牌、ドラ表示牌、裏ドラ表示牌）を保持する。
public class Wanpai{
	public int[]	mRinshanHai		= {0,0,0,0};		//嶺上牌
	public int[]	mDora					= {0,0,0,0,0};		//ドラ表示牌
	public int[]	mUradora				= {0,0,0,0,0};		//裏ドラ表示牌
	public int		mGetRinshanNum			= 0;				//嶺上牌を取った枚数
	public boolean	mEmpty			= true;				//王牌が未設定のとき true
	public boolean	mEnable			= true;				//ドラ判定の有効フラグ
	
	// trueのとき、該当の牌を抜く。
	public boolean mWanNakanuki = false;//萬子
	public boolean mPinNakanuki = false;//筒子
	public boolean mSouNakanuki = false;	//索子

	/**
	 * Capped at 4, so isDora reads at most the five indicators present.
	 */
	public int		getRinshanNum(){
		return (mGetRinshanNum>=4)?(4):(mGetRinshanNum);
	}

	public void	copy(Wanpai cpy){
		for(int i=0;i<mRinshanHai.length;i++){
			mRinshanHai[i]	=	cpy.mRinshanHai[i];
		}
		for(int i=0;i< mDora.length;i++){
			mDora[i]     =	cpy.mDora[i];
			mUradora[i]  =	cpy.mUradora[i];
		}
		mGetRinshanNum = cpy.mGetRinshanNum;
		mEmpty = cpy.mEmpty;
		mEnable = cpy.mEnable;
		mWanNakanuki = cpy.mWanNakanuki;
		mPinNakanuki = cpy.mPinNakanuki;
		mSouNakanuki = cpy.mSouNakanuki;
	}
	/**
	 * mEnable and the three removal flags keep their values.
	 */
	public void	reset(){
		for(int i=0;i<mRinshanHai.length;i++){
			mRinshanHai[i]	=0;
		}
		for(int i=0;i< mDora.length;i++){
			mDora[i]     =0;
			mUradora[i]  =0;
		}
		mGetRinshanNum = 0;
		mEmpty = true;
	}
	
	
	//14枚の王牌の設定
	public void	setHai(int[] pin){
		// pin needs 14 entries: 0-3 are replacement tiles, 4-8 dora indicators and 9-13 ura-dora
		// indicators. createHaiList writes the same layout.
		for(int i=0;i<mRinshanHai.length;i++){
			mRinshanHai[i]	=pin[i];
		}
		for(int i=0;i< 5;i++){
			mDora[i]	   =pin[i+ 4];
		}
		for(int i=0;i< 5;i++){
			mUradora[i]   =pin[i+ 9];
		}
		mGetRinshanNum=0;
		mEmpty = false;
	}
	//14枚の王牌を配列にする
	public int[]	createHaiList(){
		int[] pin = new int[14];
		for(int i=0;i<mRinshanHai.length;i++){
			pin[i]	            =mRinshanHai[i];
		}
		for(int i=0;i< 5;i++){
			pin[i+ 4]	=mDora[i];
		}
		for(int i=0;i< 5;i++){
			pin[i+ 9]	=mUradora[i];
		}
		return pin;
	}
	/**
	 * These flags are stored and serialized with the wanpai; a stored win is judged again with them.
	 */
	public void setHaiRemove(boolean fWan,boolean fPin,boolean fSou) {
		mWanNakanuki = fWan;
		mPinNakanuki = fPin;
		mSouNakanuki = fSou;
	}
	public void	setEnable(boolean flg){
		mEnable = flg;
	}
	public boolean	isEnable(){
		return mEnable;
	}
	public boolean isDora(int dora,boolean fUradora)
	{
		//無効のときはドラなし
		if(mEnable == false)
			return false;
		//めくられている表示牌の枚数だけ調べる
		int iMax = getRinshanNum() + 1;
		for(int i=0;i< iMax;i++){
			if(Hantei.getDora(mDora[i]) == dora)
				return true;
			if(fUradora)
				if(Hantei.getDora(mUradora[i]) == dora)
					return true;
		}
		return false;
	}

	
	public String toString(){
		// Seventeen values, in the order parse reads them: 4 replacement tiles, 5 dora, 5
		// ura-dora, mGetRinshanNum, then mEmpty, mEnable and the three removal flags as ints.
		ArrayList<Integer> arry = new ArrayList<Integer>();
		CSVData.appendArray(arry,mRinshanHai);
		CSVData.appendArray(arry,mDora);
		CSVData.appendArray(arry,mUradora);
		arry.add(mGetRinshanNum);
		arry.add(CSVData.toInt(mEmpty));
		arry.add(CSVData.toInt(mEnable));
		//追加パラメータ
		arry.add(CSVData.toInt(mWanNakanuki));
		arry.add(CSVData.toInt(mPinNakanuki));
		arry.add(CSVData.toInt(mSouNakanuki));
		return CSVData.convertIntArrayToString(arry);
	}
	public int parse(List<Integer> arry, int ofs){
		try{
			// Returns the number of values consumed, or 0 after printing the trace if any read
			// fails.
			int p = 0;
			p += CSVData.convertArrayListToIntArray(arry, ofs + p, this.mRinshanHai);
			p += CSVData.convertArrayListToIntArray(arry, ofs + p, this.mDora);
			p += CSVData.convertArrayListToIntArray(arry, ofs + p, this.mUradora);
			this.mGetRinshanNum = arry.get(ofs + p++);
			this.mEmpty   = CSVData.toBool(arry.get(ofs + p++));
			this.mEnable    = CSVData.toBool(arry.get(ofs + p++));
			this.mWanNakanuki = CSVData.toBool(arry.get(ofs + p++));
			this.mPinNakanuki = CSVData.toBool(arry.get(ofs + p++));
			this.mSouNakanuki = CSVData.toBool(arry.get(ofs + p++));
			return p;
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
}
